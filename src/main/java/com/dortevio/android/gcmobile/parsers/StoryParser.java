/*
 * Turns an Atom-style XML feed string into a list of FeedItem stories using a SAX handler.
 * parseFeed runs the parse with this object as its content handler. startElement opens a story for
 * each entry and reads attribute data such as links, media URLs and flags, and characters collects
 * each element's text into currentValue. endElement copies that text into the open story or
 * gallery item, and adds the finished story to the list. The flag fields carry which section is
 * open between these callbacks, so one instance holds the state of one parse at a time.
 */
package com.dortevio.android.gcmobile.parsers;

import android.text.Html;

import com.dortevio.android.gcmobile.DorteVioApplication;
import com.dortevio.android.gcmobile.models.FeedItem;
import com.dortevio.android.gcmobile.models.FeedItem.FeedType;
import com.dortevio.android.gcmobile.models.GalleryItem;
import com.dortevio.android.gcmobile.util.Logger;
import com.dortevio.android.gcmobile.util.Utilities;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class StoryParser extends DefaultHandler {

    private static final String TAG = "GC:StoryParser";

    /**
     * Reads timestamps shaped like yyyy-MM-ddTHH:mm:ss followed by a literal Z. Because the Z is
     * quoted text rather than a zone pattern, the value is taken in UTC through the time zone set
     * below.
     */
    private final SimpleDateFormat dateParser;
    private final boolean isTablet;

    public StoryParser() {
    	// Read once per parser; on a non-tablet device endElement drops chat entries.
    	isTablet = DorteVioApplication.getInstance().isTablet();
    	dateParser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
    	dateParser.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Set from an entry's type attribute and not cleared between entries, so an entry without that
     * attribute keeps the type of the entry before it. It chooses between MP4 and url content and
     * drives the chat filter.
     */
    private FeedType feedType;

    private FeedItem story;
    private ArrayList<FeedItem> stories;
    private GalleryItem galleryItem;
    /**
     * Text of the element being read; reset to empty at each start tag and appended to by
     * characters.
     */
    private String currentValue;
    private boolean insideElement;
    private boolean isInAuthorTag;
    private boolean isInGalleryItem;
    private boolean isInContent;
    private boolean isBodyTag;

    /**
     * A new list is made on each call, so a list returned by an earlier call is not touched by
     * this parse.
     */
    public ArrayList<FeedItem> parseFeed(String data) throws ParserConfigurationException, SAXException, IOException {
        stories = new ArrayList<FeedItem>();

        InputSource source = new InputSource(new StringReader(data));

        SAXParserFactory spf = SAXParserFactory.newInstance();
        // Namespace awareness makes the reader fill localName, which every element check below
        // compares.
        spf.setNamespaceAware(true);
        SAXParser sp = spf.newSAXParser();
        XMLReader xr = sp.getXMLReader();
        xr.setContentHandler(this);

        // Any failure, including one thrown from a callback, is logged rather than rethrown, and
        // the stories completed before it are still returned.
        try {
            xr.parse(source);
        } catch (Throwable t) {
            Logger.e(TAG, "Unable to parse feed.", t);
        }

        return stories;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // Each start tag drops text gathered so far, so currentValue only holds text read after
        // the latest start tag.
        currentValue = "";
        insideElement = true;
        isBodyTag = false;

        if (localName.equalsIgnoreCase("entry")) {
            story = new FeedItem();
            String type = attributes.getValue("type");
            if (null != type) {
                feedType = FeedType.createFromString(type);
                story.setFeedType(feedType);
            }
        } else if (story != null) {
            if (localName.equalsIgnoreCase("link")) {
                String rel = attributes.getValue("rel");
                if (rel != null) {
                    // A replies link only marks the story as having comments; the alternate and
                    // enclosure checks below run separately on the same rel value.
                    if (rel.equalsIgnoreCase("replies")) {
                        story.setHasComments(true);
                    }
                    if (rel.equalsIgnoreCase("alternate")) {
                        story.setLink(attributes.getValue("href"));
                    } else
                    if (rel.equalsIgnoreCase("enclosure")) {
                    	// Only the first enclosure becomes the cover image; later ones are ignored
                    	// once one is set.
                    	if (Utilities.isNullOrEmptyString(story.getCoverImage())) {
	                        story.setCoverImage(attributes.getValue("href"));
                    	}
                    }
                }
            } else if (localName.equalsIgnoreCase("content")) {
                isInContent = true;
                String isDefault = attributes.getValue("isDefault");
                String type = attributes.getValue("type");
                // A content element with isDefault set to true supplies the thumbnail from its url
                // attribute, and the type checks are skipped.
                if (null != isDefault && isDefault.equalsIgnoreCase("true")) {
                    story.setThumbnailUrl(attributes.getValue("url"));
                } else {
                    if (null != type) {
                        // Video stories take their content URL from an MP4 content element, and
                        // other stories take it from one typed url. For a video story a url-typed
                        // element matches none of these branches.
                        if (feedType == FeedType.VIDEO && type.equalsIgnoreCase("MP4")) {
                            story.setContentUrl(attributes.getValue("src"));
                        } else
                        if (feedType != FeedType.VIDEO && type.equalsIgnoreCase("url")) {
                            story.setContentUrl(attributes.getValue("src"));
                        } else
                        if (type.equalsIgnoreCase("html")) {
                            // The body is read when this content element ends; the flag is cleared
                            // again by the next start tag.
                            isBodyTag = true;
                        } else
                        if (type.equalsIgnoreCase("image/jpeg")) {
                            // A JPEG content element starts a gallery item. Its title and
                            // description come from child elements, and it is attached to the
                            // story when the content element closes.
                            galleryItem = new GalleryItem();
                            galleryItem.setUrl(attributes.getValue("url"));
                            isInGalleryItem = true;
                        }
                    }
                }
            } else if (localName.equals("author")) {
                isInAuthorTag = true;
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        insideElement = false;
        if (localName.equalsIgnoreCase("entry")) {
        	// Chat entries are kept only on tablets, and an entry without a localId is dropped.
        	if (isTablet || feedType != FeedType.CHAT) {
        		if (story.getId() != null)
        		stories.add(story);
        	}
        } else if (localName.equalsIgnoreCase("author")) {
            isInAuthorTag = false;
        } else if (localName.equalsIgnoreCase("content")) {
            isInContent = false;
            if (isBodyTag) {
                // Embed markup is stripped from the HTML body before it is stored.
                story.setBody(eliminateEmbeddedTags(this.currentValue));
            } else if (isInGalleryItem) {
                isInGalleryItem = false;
                story.addGalleryItem(galleryItem);
            }
        } else if (story != null && currentValue != null) {
            if (isInGalleryItem) {
                // Inside a gallery item, title and description go to the item with HTML markup
                // removed, and no story field is set.
                if (localName.equalsIgnoreCase("title")) {
                    galleryItem.setTitle(Html.fromHtml(currentValue).toString());
                } else if (localName.equalsIgnoreCase("description")) {
                    galleryItem.setDescription(Html.fromHtml(currentValue).toString());
                }
            } else
            	if (localName.equalsIgnoreCase("localId")) {
                    story.setId(currentValue);
            	} else
                if (isInAuthorTag) {
                    if (localName.equalsIgnoreCase("name")) {
                        story.setAuthor(currentValue);
                    } else if (localName.equalsIgnoreCase("email")) {
                        story.setAuthorEmail(currentValue);
                    }
                } else if (localName.equalsIgnoreCase("title")) {
	                // A title nested in a content element is not the story title, so it is ignored
	                // here.
	                if (!isInContent) {
	                    story.setTitle(Html.fromHtml(currentValue).toString());
	                }
                } else if (localName.equalsIgnoreCase("published")) {
                    try {
                        // A timestamp that does not match the pattern is logged and leaves the
                        // publication date unset.
                        story.setPublicationDate(dateParser.parse(currentValue));
                    } catch (ParseException ex) {
                        Logger.e(TAG, "Parse Exception", ex);
                    }
                } else if (localName.equalsIgnoreCase("total")) {
                    // The total must be a plain integer. A NumberFormatException leaves endElement
                    // and ends the whole parse through the catch in parseFeed.
                    story.setCommentsCount(Integer.parseInt(currentValue));
                } else if (localName.equalsIgnoreCase("summary")) {
                    story.setSummary(Html.fromHtml(currentValue).toString());
                }
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (insideElement) {
            // A parser may deliver one text node in several chunks, so each chunk is appended.
            currentValue = currentValue + new String(ch, start, length);
        }
    }

    // Removes <embed> tags and SWFObject references from the body HTML.
    private String eliminateEmbeddedTags(String inputHtml) {
        // replaceAll removes every matching embed tag. The character class includes newline and
        // whitespace, so a tag spread over several lines is still matched.
        String outputHtml = inputHtml.replaceAll("<embed[a-zA-Z0-9_\\^\\$\\.\\|\\{\\[\\}\\]\\(\\)\\*\\+\\?\\\\~`!@#%&-=;:'\",/\\n\\s]*>", "");
        outputHtml = outputHtml.replace("SWFObject", "");
        return outputHtml;
    }
}
