/*
 * Holds sharing and commenting settings: URL and text templates for app store, email, Facebook and
 * Twitter sharing, the comments provider URL, and a list of compiled login URL patterns. Setting
 * the comments provider URL also decides whether commenting is available, so the two values always
 * stay in step. Login patterns are compiled once, as each one is added, and the list only grows.
 */
package com.dortevio.android.gcmobile.models.config;

import com.dortevio.android.gcmobile.util.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class FeedbackConfig {

    private String appStoreUrl;
    private String commentsProviderUrl;
    /**
     * Has no setter of its own: only setCommentsProviderUrl changes it, and it stays false until
     * that method is called.
     */
    private boolean commentingAvailable;
    private String facebookShareUrlTemplate;
    private String emailSubjectTemplate;
    private String emailBodyTemplate;
    private String twitterShareUrlTemplate;
    private String sharingTwitterStatusFormat;
    /**
     * Final list that starts empty; this class only appends to it and never removes entries.
     */
    private final List<Pattern> commentLoginUrls = new ArrayList<Pattern>();

    public void setAppStoreUrl(String appStoreUrl) {
        this.appStoreUrl = appStoreUrl;
    }

    public String getAppStoreUrl() {
        return appStoreUrl;
    }

    public String getCommentsProviderUrl() {
        return commentsProviderUrl;
    }

    public void setCommentsProviderUrl(String commentsProviderUrl) {
        // For example, when Utilities.isNullOrEmptyString reports the value as null or empty,
        // commenting turns off, and any other URL turns it on; the URL itself is stored in both
        // cases.
        if(Utilities.isNullOrEmptyString(commentsProviderUrl)) {
            this.commentingAvailable = false;
        } else {
            this.commentingAvailable = true;
        }
        this.commentsProviderUrl = commentsProviderUrl;
    }

    public void setEmailBodyTemplate(String emailBodyTemplate) {
        this.emailBodyTemplate = emailBodyTemplate;
    }

    public String getEmailBodyTemplate() {
        return emailBodyTemplate;
    }

    public void setEmailSubjectTemplate(String emailSubjectTemplate) {
        this.emailSubjectTemplate = emailSubjectTemplate;
    }

    public String getEmailSubjectTemplate() {
        return emailSubjectTemplate;
    }

    public void setFacebookShareUrlTemplate(String facebookShareUrlTemplate) {
        this.facebookShareUrlTemplate = facebookShareUrlTemplate;
    }

    public String getFacebookShareUrlTemplate() {
        return facebookShareUrlTemplate;
    }

    public void setSharingTwitterStatusFormat(String sharingTwitterStatusFormat) {
        this.sharingTwitterStatusFormat = sharingTwitterStatusFormat;
    }

    public String getSharingTwitterStatusFormat() {
        return sharingTwitterStatusFormat;
    }

    public void setTwitterShareUrlTemplate(String twitterShareUrlTemplate) {
        this.twitterShareUrlTemplate = twitterShareUrlTemplate;
    }

    public String getTwitterShareUrlTemplate() {
        return twitterShareUrlTemplate;
    }

    public boolean isCommentingAvailable() {
        return commentingAvailable;
    }

    /**
     * Compiles case-insensitively when the pattern is added, so an invalid pattern throws
     * PatternSyntaxException here rather than later during matching, and a null argument also
     * fails here.
     */
    public void addCommentLoginUrl(String urlPattern) {
        commentLoginUrls.add(Pattern.compile(urlPattern, Pattern.CASE_INSENSITIVE));
    }

    /**
     * Returns the live list, so callers see later additions and can change its contents.
     */
    public List<Pattern> getCommentLoginUrls() {
        return commentLoginUrls;
    }
}
