/*
 * Turns a feed item into share actions: a clipboard copy, an email chooser intent, and Twitter and
 * Facebook share URLs. Each builder fills a template passed to the constructor by replacing
 * numbered placeholders such as {0} and {1} with item fields. String.replace swaps every
 * occurrence of a placeholder. Values placed into web share URLs are URL-encoded as UTF-8, while
 * email text is inserted raw.
 */
package com.dortevio.android.gcmobile.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.ClipboardManager;
import android.text.Html;

import com.dortevio.android.gcmobile.models.FeedItem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ShareManager 
{
    private final ClipboardManager clipboardManager;
    private final String emailSubjectTemplate;
    private final String emailBodyTemplate;
    private final String twitterStatusTemplate;
    private final String appStoreLink;
    private final String twitterShareUrlTemplate;
    private final String facebookShareUrlTemplate;
    
    public ShareManager(ClipboardManager clipboardManager, String emailSubjectTemplate, String emailBodyTemplate,
    		String twitterStatusTemplate, String appStoreLink, String twitterShareUrlTemplate, String facebookShareUrlTemplate)
    {
    	this.appStoreLink = appStoreLink;
        this.clipboardManager = clipboardManager;
        this.emailBodyTemplate = emailBodyTemplate;
        this.emailSubjectTemplate = emailSubjectTemplate;
        this.twitterStatusTemplate = twitterStatusTemplate;
        this.twitterShareUrlTemplate = twitterShareUrlTemplate;
        this.facebookShareUrlTemplate = facebookShareUrlTemplate;
    }
    
    public void copyArticleLink(FeedItem story)
    {
    	clipboardManager.setText(story.getLink());
    }

    public Intent buildShareEmailIntent(FeedItem story)
    {
        String subject = this.buildEmailSubject(story);
        String body = this.buildEmailBody(story);
        
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/html");
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        // The body is parsed as HTML into styled text, so the body template may contain markup.
        intent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(body));
        
        // Wraps the send intent in a chooser so the user picks the app; the caller must start the
        // returned intent.
        return Intent.createChooser(intent, "Select email application.");
    }

    public String buildTwitterShareUrl(FeedItem story) throws UnsupportedEncodingException
    {
        String articleLink = URLEncoder.encode(story.getLink(), "UTF-8");
        String twitterStatus = this.buildTwitterMessage(story);
        
        // {0} receives the encoded, possibly shortened status and {1} receives the encoded link.
        return twitterShareUrlTemplate.replace("{0}", twitterStatus).replace("{1}", articleLink);
    }
    
    public String buildFacebookShareUrl(FeedItem story) throws UnsupportedEncodingException
    {
    	String articleLink = URLEncoder.encode(story.getLink(), "UTF-8");
    	String imageUrl = this.buildFacebookImageUrl(story);
    	String title = URLEncoder.encode(story.getTitle(), "UTF-8");
        // Placeholders are {0} for the link, {1} for the title and {2} for the image URL, each
        // already encoded. A null or empty thumbnail leaves {2} empty.
        return facebookShareUrlTemplate.replace("{0}", articleLink).replace("{1}", title).replace("{2}", imageUrl);
    }
    
    private String buildFacebookImageUrl(FeedItem story) throws UnsupportedEncodingException
    {
    	String imageUrl = story.getThumbnailUrl();
    	if (imageUrl != null && !imageUrl.equals(""))
    	{
    		Uri uri = Uri.parse(imageUrl);
    		String query = uri.getQuery();
    		if (query != null && !query.equals(""))
    		{
    			// Removes the query text from the URL string, so a thumbnail carrying a query is
    			// shared without it.
    			imageUrl = imageUrl.replace(query, "");
    		}
    		
    		imageUrl = URLEncoder.encode(imageUrl, "UTF-8");
    	}

    	if (imageUrl == null) imageUrl = "";
    	return imageUrl;
    }
    
    private String buildTwitterMessage(FeedItem story) throws UnsupportedEncodingException
    {
        String status = twitterStatusTemplate;
        status = status.replace("{0}", story.getFeed().getTitle());
        status = status.replace("{1}", story.getTitle());
        // Caps the status at 117 characters before encoding. A 130-character status keeps its
        // first 114 characters plus three dots, 117 in all; a status of exactly 117 characters is
        // left as it is.
        if (status.length() > 117)
            status = status.substring(0, 114) + "...";
        
        return URLEncoder.encode(status, "UTF-8");
    }
    
    private String buildEmailSubject(FeedItem story)
    {
        String subject = emailSubjectTemplate;
        // The subject is inserted without encoding because it travels as an intent extra, not
        // inside a URL.
        subject = subject.replace("{0}", story.getFeed().getTitle());
        subject = subject.replace("{1}", story.getTitle());
        
        return subject;
    }
    
    private String buildEmailBody(FeedItem story) {
        String body = emailBodyTemplate;
        // The device model string from the platform fills the {3} placeholder.
        String device = Build.MODEL;

        body = body.replace("{0}", story.getTitle());
        body = body.replace("{1}", story.getLink());
        body = body.replace("{2}", this.appStoreLink);
        body = body.replace("{3}", device);
        
        return body;
    }
}
