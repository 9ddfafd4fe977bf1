/*
 * Holds the OAuth consumer and access values that Utils reads each time it builds a Twitter
 * client; all four fields are public and assignable.
 */
package com.prirara.social.twitter;

public class Const {
public static String oauth_token = "YOUR_OAUTH_TOKEN";
public static String oauth_token_secret = "YOUR_OAUTH_TOKEN_SECRET";
public static String consumer_token = "YOUR_CONSUMER_TOKEN"; //your consumer token
public static String consumer_secret = "YOUR_CONSUMER_SECRET";
}
