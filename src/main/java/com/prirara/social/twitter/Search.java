/*
 * Runs a Twitter search and writes each matching tweet into a TextView. doInBackground builds the
 * query and starts it on the async client. The searched callback formats every tweet and publishes
 * it, and onProgressUpdate appends it on the UI thread. onPostExecute drops the static instance so
 * that the next Instance call builds a fresh task.
 */
package com.prirara.social.twitter;

import android.os.AsyncTask;
import android.widget.TextView;

import java.util.ArrayList;

import twitter4j.AsyncTwitter;
import twitter4j.Query;
import twitter4j.QueryResult;
import twitter4j.Tweet;
import twitter4j.TwitterAdapter;
import twitter4j.TwitterException;
import twitter4j.TwitterMethod;

public class Search extends AsyncTask<String, String, Void>{
	private TextView txtv;
	private static Search _instance=null;
	private Search(TextView t){
		this.txtv = t;
		this.txtv.setText("");
	}
	private int maxResult = 10;
	/**
	 * Sets the results per page; it is read in doInBackground, so it only affects the query when
	 * called before execute. The default is 10.
	 */
	public void setMaxResult(int max){
		this.maxResult = max;
	}
	/**
	 * While a task is held, this returns it unchanged and ignores the TextView passed in; only a
	 * new task clears its view.
	 */
	public static Search Instance(TextView t){
		if(_instance==null)
			_instance = new Search(t);
		return _instance;
	}

	@Override
	protected Void doInBackground(String... params) {

		AsyncTwitter twitter = Utils.getAsyncTwitterInstance();
		// Only the last argument is used as the query text: execute("a", "b") searches "b". With
		// no arguments the index is -1 and this line throws.
		Query query = new Query (params[params.length -1]);
		query.setRpp(maxResult);
		// The listener is added before the search starts, so a quick result is not missed.
		twitter.addListener(new TwitterAdapter(){
			@Override public void searched(QueryResult result)
			{
				super.searched(result);
				ArrayList<Tweet> tweets = (ArrayList<Tweet>) result.getTweets();
				Tweet t;
				for (int i = 0; i < tweets.size(); i++){
					t = tweets.get(i);
					publishProgress( "Tweet by " + t.getFromUser() + " at " + t.getCreatedAt() + ": " + t.getText() + "\n\n");
				}
			}

			@Override public void onException(TwitterException ex, TwitterMethod method)
			{
				super.onException(ex, method);

				ex.printStackTrace();
			}
		});
		// The async client dispatches the search and returns at once, so doInBackground and
		// onPostExecute can finish before the searched callback runs.
		twitter.search(query);
		return null;
	}
	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
		txtv.append(values[0]);
	}
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		_instance=null;
	}
	
	
}
