/*
 * Models a feed story: its content, metadata, owning feed and gallery photos, plus whether the
 * user has read it. The read flag is the one piece of state shared with observers. setIsRead hands
 * the change to every registered listener synchronously, on the caller's thread and in
 * registration order.
 */
package com.dortevio.android.gcmobile.models;

import java.util.ArrayList;
import java.util.Date;

/**
 * One story of a feed. Title, summary, author and body are "" when unset, because the article
 * page puts them straight into its template.
 */
public class FeedItem {

	public enum FeedType {
		ARTICLE, VIDEO, GALLERY, CHAT;

		/**
		 * Matches the constant name ignoring case; anything else, null included, gives ARTICLE.
		 */
		public static FeedType createFromString(String type) {
			// For example "Video" gives VIDEO and "podcast" gives ARTICLE.
			for (FeedType feedType : values()) {
				if (feedType.name().equalsIgnoreCase(type)) {
					return feedType;
				}
			}
			return ARTICLE;
		}
	}

	/**
	 * Called with the item whose read flag was just set.
	 */
	public interface FeedItemReadChangedListener {
		void onReadChanged(FeedItem item);
	}

	private String id;
	private String title;
	private String link;
	private String coverImage;
	private String thumbnailUrl;
	private String contentUrl;
	private String body;
	private String author;
	private String authorEmail;
	private String summary;
	private Date publicationDate;
	private int commentsCount;
	private boolean hasComments;
	/**
	 * Defaults to ARTICLE, the same fallback that createFromString uses.
	 */
	private FeedType feedType = FeedType.ARTICLE;
	/**
	 * Back reference to the owning feed; null until setFeed is called.
	 */
	private FeedModel feed;
	private boolean isRead;
	/**
	 * Photos in the order addGalleryItem added them; getGalleryItems returns this list itself, so
	 * callers see and can change it.
	 */
	private final ArrayList<GalleryItem> galleryItems = new ArrayList<GalleryItem>();
	/**
	 * Listeners are held strongly, so a registered listener stays reachable until it is
	 * unregistered.
	 */
	private final ArrayList<FeedItemReadChangedListener> readListeners = new ArrayList<FeedItemReadChangedListener>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title == null ? "" : title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getCoverImage() {
		return coverImage;
	}

	public void setCoverImage(String coverImage) {
		this.coverImage = coverImage;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public String getContentUrl() {
		return contentUrl;
	}

	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}

	public String getBody() {
		return body == null ? "" : body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getAuthor() {
		return author == null ? "" : author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setAuthorEmail(String authorEmail) {
		this.authorEmail = authorEmail;
	}

	public String getSummary() {
		return summary == null ? "" : summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public Date getPublicationDate() {
		return publicationDate;
	}

	public void setPublicationDate(Date publicationDate) {
		this.publicationDate = publicationDate;
	}

	public int getCommentsCount() {
		return commentsCount;
	}

	public void setCommentsCount(int commentsCount) {
		this.commentsCount = commentsCount;
	}

	/**
	 * hasComments and commentsCount are set independently; neither is derived from the other.
	 */
	public boolean hasComments() {
		return hasComments;
	}

	public void setHasComments(boolean hasComments) {
		this.hasComments = hasComments;
	}

	public FeedType getFeedType() {
		return feedType;
	}

	public void setFeedType(FeedType feedType) {
		this.feedType = feedType;
	}

	public FeedModel getFeed() {
		return feed;
	}

	public void setFeed(FeedModel feed) {
		this.feed = feed;
	}

	public void addGalleryItem(GalleryItem item) {
		galleryItems.add(item);
	}

	public ArrayList<GalleryItem> getGalleryItems() {
		return galleryItems;
	}

	public boolean isRead() {
		return isRead;
	}

	/**
	 * Stores the flag and tells every registered listener.
	 */
	public void setIsRead(boolean isRead) {
		this.isRead = isRead;
		// Listeners are called even when the value did not change. They must not register or
		// unregister from inside onReadChanged, because the list is being iterated and changing it
		// can throw ConcurrentModificationException.
		for (FeedItemReadChangedListener listener : readListeners) {
			listener.onReadChanged(this);
		}
	}

	/**
	 * Duplicates are kept, so a listener registered twice is called twice per change.
	 */
	public void registerReadChangedListener(FeedItemReadChangedListener listener) {
		readListeners.add(listener);
	}

	public void unregisterReadChangedListener(FeedItemReadChangedListener listener) {
		// Removes only the first entry equal to the listener; a listener that was never registered
		// is ignored.
		readListeners.remove(listener);
	}
}
