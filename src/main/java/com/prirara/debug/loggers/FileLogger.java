/*
 * Writes each logged value, prefixed with the caller tag, to a file through FileTools; the level
 * is ignored.
 */
package com.prirara.debug.loggers;

import android.os.Environment;

import com.prirara.debug.dumpers.DefaultDumper;
import com.prirara.tools.FileTools;

public class FileLogger extends AsbtractLogger {
	
	/**
	 * One dumper is shared by all FileLogger instances.
	 */
	private static DefaultDumper dumper = new DefaultDumper();
	private String filename = null;
	public FileLogger(){}
	
	public FileLogger(String path){
		this.filename = path;
	}
	
	@Override
    public void log(Object val, int level, String callFunction) {
		// Dumped with the shared dumper's static default depth.
		storeFile(this.filename,callFunction+":"+dumper.dump(val));
    }
	
	public void storeFile(String filename,String content)
	{
		String filepath = filename;
		// With no path given, the target is a file named "log" in the external storage root.
		if(filepath==null)
			filepath = Environment.getExternalStorageDirectory().getPath()+"/log";
		FileTools.storeFile(filepath, content, null);
	}

}
