/*
 * Sends analytics page views and link events through the AppMeasurement library, using account and
 * server settings held in the instance. Initialize stores those settings, and each public track
 * method maps its arguments onto the positional parameters of send or trackLink. Those two build a
 * fresh AppMeasurement for the single call, copy in the settings, set the variables and fire it.
 * Page views go through send and track(); video events go through trackLink. Both attach the same
 * fixed app-wide values.
 */
package com.dortevio.android.gcmobile.util;

import android.content.Context;

import com.dortevio.android.gcmobile.DorteVioApplication;
import com.dortevio.android.gcmobile.models.FeedItem;
import com.omniture.AppMeasurement;

public class OmnitureManager
{
	/**
	 * These settings are set only by Initialize, so tracking before it runs sends null account and
	 * server values.
	 */
	private String account;
	private String trackingServer;
	private String trackingServerSecure;
	private boolean useSsl;
	private boolean debugTracking;
    
    public OmnitureManager()
    {
    }

    /**
     * Stores the settings that send and trackLink copy into every AppMeasurement they build.
     */
    public void Initialize(Context context, String account, String trackingServer, String trackingServerSecure, boolean useSsl, boolean debugTracking)
    {
    	this.account = account;
    	this.trackingServer = trackingServer;
    	this.trackingServerSecure = trackingServerSecure;
    	this.useSsl = useSsl;
    	this.debugTracking = debugTracking;
    }
    
    public void trackStoryView(FeedItem feedItem)
    {
    	// The subsection is the parent feed's title, the page name is the item title, the content
    	// type is the feed type's string form and the URL is the item link, under the News
    	// channel.
    	String subsection = feedItem.getFeed().getTitle();
    	String pageName = feedItem.getTitle();
    	String contentType = feedItem.getFeedType().toString();
    	String url = feedItem.getLink();
    	this.send(subsection, pageName, contentType, url, "News", "event6", null);
    }
    
    public void trackGalleryItem(String feedTitle, String caption, String galleryUrl, String photoUrl)
    {
    	// The photo URL becomes the page URL and the gallery URL goes into the misc slot; no
    	// channel is set.
    	this.send(feedTitle, caption, "Gallery", photoUrl, null, "event6", galleryUrl);
    }
    
    public void trackChat(String feedTitle, String caption, String feedItemUrl)
    {
    	this.send(feedTitle, caption, "Chat", feedItemUrl, null, "event6", null);
    }
    
    public void trackLeaderboardView(String eventName, String tourName)
    {
    	// The tour name is the subsection and the event name is the page name; no content type or
    	// URL is sent.
    	this.send(tourName, eventName, null, null, "Leaderboard", "event6", null);
    }
    
    public void trackScorecardView(String playerName, String eventName, String tourName)
    {
    	// Uses the same channel as the leaderboard, with the player as page name and the event
    	// name moved to the misc slot.
    	this.send(tourName, playerName, null, null, "Leaderboard", "event6", eventName);
    }
    
    public void trackExplorerView()
    {
    	this.send("News Landing", "News Landing", null, null, "News", "event6", null);
    }
    
    public void trackVideoPlay(String videoUrl, String videoName, int length, String feedTitle)
    {
    	// The page name gets a prefix, so a video called Final Round reports as "Video: Final
    	// Round". The feed title goes to prop25 and eVar5 in trackLink.
    	this.trackLink("Video: " + videoName, "event3", videoUrl, "o", "Video", feedTitle);
    }
    
    public void trackVideoComplete(String videoUrl, String videoName, String feedTitle)
    {
    	this.trackLink("Video: " + videoName, "event7", videoUrl, "o", "Video", feedTitle);
    }
    
    public void trackVideoClosed(String videoUrl, String videoName, String feedTitle)
    {
    }
    
    private void trackLink(String pageName, String events, String linkURL, String linkType, String linkName, String feedTitle)
    {
    	// A new instance is made on each call, so no variables carry over from an earlier event.
    	AppMeasurement omniture = new AppMeasurement(DorteVioApplication.getInstance());
        
        // Basic
        omniture.debugTracking = this.debugTracking;
        omniture.trackingServer = this.trackingServer;
        omniture.trackingServerSecure = this.trackingServerSecure;
        omniture.ssl = this.useSsl;
        omniture.account = this.account;
        
        omniture.events = events;
        omniture.eVar2 = pageName;
        omniture.pageName = pageName;
        
        // Names the variables that go with the link call, so a prop or eVar added below must also
        // be listed here.
        omniture.linkTrackVars = "prop25,prop5,prop18,prop19,eVar1,eVar2,eVar3,eVar5,eVar20,eVar21,events";
        // A null or empty feed title leaves prop25 and eVar5 unset.
        if (!Utilities.isNullOrEmptyString(feedTitle))
        {
            omniture.prop25 = feedTitle;
            omniture.eVar5 = feedTitle;
        }
        omniture.linkTrackEvents = events;
        omniture.eVar1 = pageName;
        omniture.prop5 = "Golf Channel App";
        omniture.eVar3 = "Golf Channel App";
        omniture.prop19 = "Android Application";
        omniture.eVar21 = "Android Application";
        omniture.prop18 = "Golf Channel App - Android Application";
        omniture.eVar20 = "Golf Channel App - Android Application";
        
    	// Sends a link event, not a page view, with the URL, type and name passed in.
    	omniture.trackLink(linkURL, linkType, linkName);
    	omniture.clearVars();
        omniture.linkTrackVars = null;
    	omniture.linkTrackEvents = null;
    }
    
    /**
     * Each argument is applied only when it is non-null and non-empty, so callers pass null for
     * the slots they don't use. For example, trackLeaderboardView leaves pageType and pageURL
     * unset.
     */
    private void send(String subsection, String pageName, String contentType, String contentUrl, String channel, String event, String misc)
    {
    	
    	AppMeasurement omniture = new AppMeasurement(DorteVioApplication.getInstance());
        
        // Basic
        omniture.debugTracking = this.debugTracking;
        omniture.trackingServer = this.trackingServer;
        omniture.trackingServerSecure = this.trackingServerSecure;
        omniture.ssl = this.useSsl;
        omniture.account = this.account;
        if (!Utilities.isNullOrEmptyString(event))
        {
	        	omniture.events = event;
        }
        
        if (!Utilities.isNullOrEmptyString(channel))
        {
	        	omniture.channel = channel;
        }
        
        if (!Utilities.isNullOrEmptyString(pageName))
        {
	        	omniture.pageName = pageName;
	        	omniture.eVar2 = pageName;
        }
        
        if (!Utilities.isNullOrEmptyString(contentType))
        {
        		omniture.pageType = contentType;
        }
        
        if (!Utilities.isNullOrEmptyString(contentUrl))
        {
	        	omniture.pageURL = contentUrl;
        }
        
        if (!Utilities.isNullOrEmptyString(subsection))
        {
        		omniture.prop1 = subsection;
	        	omniture.eVar4 = subsection;
	        	
	        	// For the subsection Tour News this gives "Tour News - Android Application".
	        	String subSectionName = subsection + " - Android Application";
	        	omniture.prop17 = subSectionName;
	        	omniture.eVar19 = subSectionName;
        }
        
        if (!Utilities.isNullOrEmptyString(misc))
        {
	        	omniture.prop50 = misc;
	        	omniture.eVar50 = misc;
        }
        
        // Globals
        omniture.prop5 = "Golf Channel App";
        // These values match the ones trackLink sets, so page views and link events carry the same
        // app identifiers.
        omniture.eVar3 = "Golf Channel App";
        omniture.prop19 = "Android Application";
        omniture.eVar21 = "Android Application";
        omniture.prop18 = "Golf Channel App - Android Application";
        omniture.eVar20 = "Golf Channel App - Android Application";
        
        omniture.track();
    }
}
