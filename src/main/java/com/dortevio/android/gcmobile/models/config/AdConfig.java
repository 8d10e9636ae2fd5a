/*
 * Plain holder for advertising settings. It keeps ad tag templates for the scores, scorecard,
 * header, news and engaged-state screens, popup cooldowns and last-dismissal times for the scores
 * and news modes, a sponsor logo override with its bitmap, and a nested startup ad config. Every
 * field except the startup ad config has a setter that replaces it outright. Strings and the
 * bitmap stay null until set, numbers start at zero and the popup flag starts false.
 */
package com.dortevio.android.gcmobile.models.config;

import android.graphics.Bitmap;

public class AdConfig {

    /**
     * False until set, so popup ads stay off unless the configuration turns them on.
     */
    private boolean enablePopupAd;
    /**
     * Cooldown values are stored as raw ints with no range check or unit conversion.
     */
    private int cooldownScoresMode;
    private int cooldownNewsMode;
    /**
     * Dismissal times start at 0 until set, and nothing here converts or checks the unit callers
     * store.
     */
    private long lastDismissedNewsAdTime;
    private long lastDismissedScoresAdTime;
    /**
     * Final and created together with this config, so getStartUpAd never returns null and callers
     * change the startup ad settings in place.
     */
    private final StartupAdConfig startUpAd = new StartupAdConfig();
    private String playerSponsorshipLogoUrlOverride;
    private String scoresAdTagTemplate;
    private String scorecardAdTemplate;
    private String scoresHeaderAdTagTemplate;
    private String photoGalleryEngagedStateAdTagTemplate;
    private String chatEngagedStateAdTagTemplate;
    /**
     * Holds a decoded Bitmap object in memory rather than a URL, and it is null until set.
     */
    private Bitmap playerSponsorBitmap;
    private String newsAdTagTemplate;
    private String newsHeaderAdTagTemplate;

    public StartupAdConfig getStartUpAd() {
        return startUpAd;
    }

    public String getPlayerSponsorshipLogoUrlOverride() {
        return playerSponsorshipLogoUrlOverride;
    }

    public void setPlayerSponsorshipLogoUrlOverride(String playerSponsorshipLogoUrlOverride) {
        this.playerSponsorshipLogoUrlOverride = playerSponsorshipLogoUrlOverride;
    }

    public String getScoresAdTagTemplate() {
        return scoresAdTagTemplate;
    }

    public void setScoresAdTagTemplate(String scoresAdTagTemplate) {
        this.scoresAdTagTemplate = scoresAdTagTemplate;
    }

    public String getScorecardAdTemplate() {
        return scorecardAdTemplate;
    }

    public void setScorecardAdTemplate(String scorecardAdTemplate) {
        this.scorecardAdTemplate = scorecardAdTemplate;
    }

    public String getScoresHeaderAdTagTemplate() {
        return scoresHeaderAdTagTemplate;
    }

    public void setScoresHeaderAdTagTemplate(String scoresHeaderAdTagTemplate) {
        this.scoresHeaderAdTagTemplate = scoresHeaderAdTagTemplate;
    }

    public String getPhotoGalleryEngagedStateAdTagTemplate() {
        return photoGalleryEngagedStateAdTagTemplate;
    }

    public void setPhotoGalleryEngagedStateAdTagTemplate(String photoGalleryEngagedStateAdTagTemplate) {
        this.photoGalleryEngagedStateAdTagTemplate = photoGalleryEngagedStateAdTagTemplate;
    }

    public String getChatEngagedStateAdTagTemplate() {
        return chatEngagedStateAdTagTemplate;
    }

    public void setChatEngagedStateAdTagTemplate(String chatEngagedStateAdTagTemplate) {
        this.chatEngagedStateAdTagTemplate = chatEngagedStateAdTagTemplate;
    }

    public Bitmap getPlayerSponsorBitmap() {
        return playerSponsorBitmap;
    }

    public void setPlayerSponsorBitmap(Bitmap playerSponsorBitmap) {
        this.playerSponsorBitmap = playerSponsorBitmap;
    }

    public String getNewsAdTagTemplate() {
        return newsAdTagTemplate;
    }

    public void setNewsAdTagTemplate(String newsAdTagTemplate) {
        this.newsAdTagTemplate = newsAdTagTemplate;
    }

    public String getNewsHeaderAdTagTemplate() {
        return newsHeaderAdTagTemplate;
    }

    public void setNewsHeaderAdTagTemplate(String newsHeaderAdTagTemplate) {
        this.newsHeaderAdTagTemplate = newsHeaderAdTagTemplate;
    }

    public boolean isEnablePopupAd() {
        return enablePopupAd;
    }

    /**
     * Overwrites the flag with no other effect, so cooldowns and templates are left as they are.
     */
    public void setEnablePopupAd(boolean enablePopupAd) {
        this.enablePopupAd = enablePopupAd;
    }

    public int getCooldownNewsMode() {
        return cooldownNewsMode;
    }

    public void setCooldownNewsMode(int cooldownNewsMode) {
        this.cooldownNewsMode = cooldownNewsMode;
    }

    public int getCooldownScoresMode() {
        return cooldownScoresMode;
    }

    public void setCooldownScoresMode(int cooldownScoresMode) {
        this.cooldownScoresMode = cooldownScoresMode;
    }

    public long getLastDismissedNewsAdTime() {
        return lastDismissedNewsAdTime;
    }

    public void setLastDismissedNewsAdTime(long lastDismissedNewsAdTime) {
        this.lastDismissedNewsAdTime = lastDismissedNewsAdTime;
    }

    public long getLastDismissedScoresAdTime() {
        return lastDismissedScoresAdTime;
    }

    /**
     * Overwrites the earlier time without checking that the new value is later.
     */
    public void setLastDismissedScoresAdTime(long lastDismissedScoresAdTime) {
        this.lastDismissedScoresAdTime = lastDismissedScoresAdTime;
    }
}
