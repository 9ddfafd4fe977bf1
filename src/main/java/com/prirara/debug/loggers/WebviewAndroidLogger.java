package com.prirara.debug.loggers;

import android.webkit.WebView;

import com.prirara.debug.dumpers.DefaultDumper;

public class WebviewAndroidLogger extends AsbtractLogger {

    private static DefaultDumper dumper = new DefaultDumper();
    private static String lineSep = "<br />";
    private WebView webview;

    public WebviewAndroidLogger(WebView web){
    	webview = web;
        // This constructor changes the static settings that every DefaultDumper shares. After it
        // runs, all loggers show private fields and use padding made of HTML spaces.
        DefaultDumper.setShowPrivates(true);
        dumper.setLineSep(lineSep);
    	dumper.set_padding("&nbsp;&nbsp;&nbsp;");
    }
    
    @Override
    public void log(Object val, int level, String callFunction) {
        // Each call replaces the page content, so only the latest message is shown. The text is
        // not URL-encoded, so it goes through loadDataWithBaseURL, which reads % and # as they are.
        webview.loadDataWithBaseURL(null, callFunction +lineSep+ dumper.dump(val), "text/html", "UTF-8", null);
    }
}
