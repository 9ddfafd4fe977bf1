/*
 * Gets a Bitmap in the background and either shows it in an ImageView or saves it with
 * BitmapTools. With a URL argument it loads the image through Web.getImageBitmap, and with no
 * argument it captures the view's drawing cache. A constructor given a path makes the task save
 * the image, and the others make it show the image in the view.
 */
package com.prirara.asynctask;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.prirara.tools.BitmapTools;
import com.prirara.tools.net.Web;

public class WebImageTask extends AsyncTask<String, Void, Bitmap> {

	private ImageView vue;
	private String path;
	private String name;
	private Boolean debug = true;


	public WebImageTask(ImageView mvue) {
		vue = mvue;
	}
	public WebImageTask(ImageView mvue, Boolean log) {
		vue = mvue;
		debug = log;
	}
	public WebImageTask(String mpath) {
		path = mpath;
	}
	public WebImageTask(String mpath, String mName) {
		path = mpath;
		name = mName;
	}
	@Override
	protected Bitmap doInBackground(String...params) {
		Bitmap bitmap= null;
		if (!isCancelled()) {
			// Only the view constructors set vue, so a path-built task run with no argument
			// returns null and nothing is saved.
			if(params.length==0){
				if (vue!=null) {

					vue.buildDrawingCache();
					bitmap = vue.getDrawingCache();
				}
			}else{
				bitmap = Web.getImageBitmap(params[0],debug);
			}
		}
		return bitmap;
	}
	@Override
	protected void onPostExecute(Bitmap result) {
		if (!isCancelled()) {
			if (result!=null) {
				if (path == null) {
					vue.setImageBitmap(result);
				} else {
					if (name!=null) {
						BitmapTools.saveBitmap(result, path, name);
					}
					else {
						BitmapTools.saveBitmap(result, path);
					}
				}
			}
		}
		super.onPostExecute(result);
	}
}
