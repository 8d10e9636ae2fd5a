package com.dortevio.android.gcmobile.models;

/**
 * Plain holder for one feed's settings. Setters do no checks, so strings stay null and numbers
 * stay zero until they are set.
 */
public class FeedModel {

    private String title;
    private int id;
    private int order;
    private String headerImage;
    private String feedUrl;
    private String accentColor;
    private String defaultThumbnail;
    private SponsorModel sponsor;
    private String videoAdIdentifier;

    /**
     * @param id the id to set
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * @param order the order to set
     */
    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * @return the order
     */
    public int getOrder() {
        return order;
    }

    /**
     * @param title the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param headerImage the headerImage to set
     */
    public void setHeaderImage(String headerImage) {
        this.headerImage = headerImage;
    }

    /**
     * @return the headerImage
     */
    public String getHeaderImage() {
        return headerImage;
    }

    /**
     * @param accentColor the accentColor to set
     */
    public void setAccentColor(String accentColor) {
        this.accentColor = accentColor;
    }

    /**
     * @return the accentColor
     */
    public String getAccentColor() {
        return accentColor;
    }

    /**
     * @param feedUrl the feedUrl to set
     */
    public void setFeedUrl(String feedUrl) {
        this.feedUrl = feedUrl;
    }

    /**
     * @return the feedUrl
     */
    public String getFeedUrl() {
        return feedUrl;
    }

    /**
     * @param defaultThumbnail the defaultThumbnail to set
     */
    public void setDefaultThumbnail(String defaultThumbnail) {
        this.defaultThumbnail = defaultThumbnail;
    }

    /**
     * @return the defaultThumbnail
     */
    public String getDefaultThumbnail() {
        return defaultThumbnail;
    }

    /**
     * @param sponsor the sponsor to set
     */
    public void setSponsor(SponsorModel sponsor) {
        this.sponsor = sponsor;
    }

    /**
     * @return the sponsor
     */
    public SponsorModel getSponsor() {
        return sponsor;
    }

    /**
     * Null until set; nothing in this class gives it a default.
     */
    public String getVideoAdIdentifier() {
        return videoAdIdentifier;
    }

    public void setVideoAdIdentifier(String videoAdIdentifier) {
        this.videoAdIdentifier = videoAdIdentifier;
    }

}
