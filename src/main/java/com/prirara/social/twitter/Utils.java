/*
 * Builds Twitter clients from the credentials in Const. Each method creates a new
 * ConfigurationBuilder on every call, with debug logging on and the same four OAuth values, so
 * every call returns an independent client. One client is synchronous; the other dispatches its
 * calls and reports through listeners.
 */
package com.prirara.social.twitter;

import twitter4j.AsyncTwitter;
import twitter4j.AsyncTwitterFactory;
import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;

public class Utils {

	

	public static Twitter getTwitterInstance()
	{
		final ConfigurationBuilder cb = new ConfigurationBuilder();
		// The Const fields are read at call time, so values assigned to them beforehand are used
		// by the next client built.
		cb.setDebugEnabled(true)
		  .setOAuthConsumerKey(Const.consumer_token)
		  .setOAuthConsumerSecret(Const.consumer_secret)
		  .setOAuthAccessToken(Const.oauth_token)
		  .setOAuthAccessTokenSecret(Const.oauth_token_secret);
		
		return new TwitterFactory(cb.build()).getInstance();
	}

	public static AsyncTwitter getAsyncTwitterInstance()
	{
		final ConfigurationBuilder cb = new ConfigurationBuilder();
		cb.setDebugEnabled(true)
		  .setOAuthConsumerKey(Const.consumer_token)
		  .setOAuthConsumerSecret(Const.consumer_secret)
		  .setOAuthAccessToken(Const.oauth_token)
		  .setOAuthAccessTokenSecret(Const.oauth_token_secret);
		

		return new AsyncTwitterFactory(cb.build()).getInstance();
	}
}
