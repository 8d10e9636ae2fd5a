/*
 * Shared compile-time values: a build flag, base strings and format patterns, keys for intent
 * extras, and defaults for the audio schedule and its minimum API level.
 */
package com.dortevio.android.gcmobile.util;

public class Constants {
	
	// distinguishes the amazon build from the market build
	public static final boolean AMAZON_COMPILE = false;
	
	// generic constants
	public static final String BASE_URL = "file:///android_asset/";
	public static final String USER_AGENT_STRING = "Android 2.1; DorteVio App";
	/**
	 * A String.format pattern: formatting it with "score" gives class='score'.
	 */
	public static final String CLASS_FORMAT = "class='%1$s'";
	/**
	 * Takes two arguments; formatting it with "A" and "B" gives "A - B".
	 */
	public static final String COURSE_NAME_FORMAT = "%1$s - %2$s";
	public static final String BLANK_SCORE_STRING = "-";
	public static final int MAX_BACKGROUND_DURATION = 2000;
	
	// intent extra keys
	public static final String FEED_ITEM_ID_KEY = "FeedItemId";
	public static final String FEED_ITEM_TITLE_KEY = "FeedItemTitle";
	public static final String FEED_ITEM_LINK_KEY = "FeedItemLink";
	public static final String FEED_TITLE_KEY = "FeedTitle";
	public static final String PHOTO_ID_KEY = "PhotoId";
	public static final String PHOTOS_KEY = "photos";
	public static final String TOUR_KEY_INTENT_KEY = "tourkey";
	public static final String LINKVIEW_URL_KEY = "linkUrl";
	public static final String LINKVIEW_ZOOM_KEY = "linkZoom";
	public static final String RELOAD_CONFIG_INTENT_KEY = "reloadConfig";
	public static final String COMMENT_THREAD_INTENT_KEY = "commentThread";
	public static final String COMMENT_TITLE_INTENT_KEY= "commentTitle";
	public static final String VIDEO_NAME_INTENT_KEY = "videoname";
	public static final String VIDEO_PATH_INTENT_KEY = "videopath";
	public static final String VIDEO_AD_KEY_INTENT_KEY = "videoadkey";
	public static final String CHAT_SOURCE_KEY = "chatSource";
	public static final String RETURN_INTENT_INTENT_KEY = "returnIntent";
	
	// Audio constants
	public static final long DEFAULT_AUDIO_SCHEDULE_CHECK_INTERVAL = 60000; // default to 1 minute checks
	/**
	 * Ten times the default check interval.
	 */
	public static final long DEFAULT_AUDIO_SCHEDULE_REFRESH_INTERVAL = 600000; // default to 10 minute refreshes
	/**
	 * Compared against Build.VERSION.SDK_INT to decide whether audio can play.
	 */
	public static final int DEFAULT_MIN_AUDIO_API_LEVEL = 11; // default to min API level 11, which is Android 3.0 and above
	
}
