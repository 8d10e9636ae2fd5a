/*
 * Parses one inline Atom feed with StoryParser.parseFeed and checks which entries become FeedItems
 * and what each keeps. Of seven entries only three survive. The chat entry, the entry without a
 * localId and the two entries from the non-numeric thr:total onward are all absent.
 */
package com.dortevio.android.gcmobile.parsers;

import static org.junit.Assert.assertEquals;

import com.dortevio.android.gcmobile.models.FeedItem;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoryParserTest {

	@Test
	public void storiesKeepTheirOwnPartsAndABadCountEndsThePage() throws Exception {
		ArrayList<FeedItem> stories = new StoryParser().parseFeed(
				"<feed xmlns='http://www.w3.org/2005/Atom' xmlns:thr='http://purl.org/syndication/thread/1.0'><title>F</title>"
				+ "<entry type='article'><localId>a1</localId><title>One &amp;amp; two</title><author><name>Ann</name></author>"
				+ "<published>2024-04-13T23:30:00Z</published><thr:total>12</thr:total>"
				+ "<content type='html'><![CDATA[<p>Hi</p><embed src=\"x.swf\"/>SWFObject]]></content></entry>"
				+ "<entry type='chat'><localId>c1</localId><title>Chat</title></entry>"
				+ "<entry type='gallery'><localId>g1</localId><title>Photos</title><link rel='enclosure' href='http://x/1.png'/>"
				+ "<link rel='enclosure' href='http://x/2.png'/><content type='image/jpeg' url='http://x/1.png'>"
				+ "<title>First</title><description>Tee</description></content></entry>"
				+ "<entry type='article'><title>No id</title></entry>"
				+ "<entry type='video'><localId>v1</localId><title>Clip</title><content type='MP4' src='http://x/v.mp4'/>"
				+ "<content type='url' src='http://x/page'><title>Not this</title></content></entry>"
				+ "<entry type='article'><localId>late</localId><thr:total>many</thr:total></entry>"
				+ "<entry type='article'><localId>never</localId></entry></feed>");
		assertEquals(3, stories.size());
		FeedItem article = stories.get(0);
		// After XML parsing the title text is "One &amp; two", which the parser decodes once more
		// to a bare ampersand. The body loses the embed element and everything after it. The time
		// is checked as UTC epoch milliseconds.
		assertEquals("One & two|Ann|12|<p>Hi</p>|1713051000000", article.getTitle() + "|" + article.getAuthor() + "|"
				+ article.getCommentsCount() + "|" + article.getBody() + "|" + article.getPublicationDate().getTime());
		FeedItem gallery = stories.get(1);
		// The cover is the first enclosure link, and the image/jpeg content becomes the first
		// gallery item with its own title and description.
		assertEquals("Photos http://x/1.png First Tee", gallery.getTitle() + " " + gallery.getCoverImage() + " "
				+ gallery.getGalleryItems().get(0).getTitle() + " " + gallery.getGalleryItems().get(0).getDescription());
		// Only the MP4 content sets the content URL; the url-typed content and its title change
		// neither the content URL nor the title.
		assertEquals("Clip http://x/v.mp4", stories.get(2).getTitle() + " " + stories.get(2).getContentUrl());
	}
}
