package com.dortevio.android.gcmobile.models.config;

import com.dortevio.android.gcmobile.models.FeedModel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

/**
 * Shape of the cached dynamic configuration data.
 */
public class ConfigurationModel {
    /**
     * Timeout before we consider the app deactivated, in millis.
     */
    private int deactivationTimeoutMillis;

    /**
     * Flag indicating the user should be prompted when a timeout occurs.
     */
    private boolean promptUserOnDeactivationTimeout;

    /**
     * Frequency in seconds to check for timestamp updates.
     */
    private int timestampUpdateFrequencySeconds;

    /**
     * Url of the tour info feed.
     */
    private String tourInfoFeed;

    /**
     * Url of the default player image.
     */
    private String defaultPlayerImageUrl;

    /**
     * Url of authentication service.
     */
    private String authenticationServiceUrl;

    /**
     * Url of terms of use.
     */
    private String termsOfUseUrl;

    /**
     * Url of the privacy policy.
     */
    private String privacyPolicyUrl;

    /**
     * Default number of stories to show in the news listing.
     */
    private int defaultStoryCount;

    /**
     * Number of stories to load once the default number of stories have been displayed.
     */
    private int moreStoriesCount;

    /**
     * Feeds in this configuration.
     */
    private final TreeSet<FeedModel> feeds = new TreeSet<FeedModel>(new FeedsComparator());

    /**
     * Minimum number of comments before the indicator is activated.
     */
    private int commentIndicatorThreshold;

    /**
     * Url to the air time schedule json data.
     */
    private String airTimeTvScheduleUrl;

    /**
     * Ad related config.
     */
    private final AdConfig adConfig = new AdConfig();

    /**
     * Feedback related config.
     */
    private final FeedbackConfig feedbackConfig = new FeedbackConfig();

    /**
     * Omniture related config.
     */
    private final OmnitureConfig omnitureConfig = new OmnitureConfig();

    /**
     * Video related config.
     */
    private final VideoConfig videoConfig = new VideoConfig();

    /**
     * Audio related config.
     */
    private final AudioConfig audioConfig = new AudioConfig();

    /**
     * Each sub-config is final and created with this model. Their getters never return null, and
     * callers update them in place.
     */
    public AdConfig getAdConfig() {
        return adConfig;
    }

    public VideoConfig getVideoConfig() {
        return videoConfig;
    }

    public AudioConfig getAudioConfig() {
        return audioConfig;
    }

    public FeedbackConfig getFeedbackConfig() {
        return feedbackConfig;
    }

    public OmnitureConfig getOmnitureConfig() {
        return omnitureConfig;
    }

    public void setPromptUserOnDeactivationTimeout(boolean promptUserOnDeactivationTimeout) {
        this.promptUserOnDeactivationTimeout = promptUserOnDeactivationTimeout;
    }

    public boolean getPromptUserOnDeactivationTimeout() {
        return promptUserOnDeactivationTimeout;
    }

    public void setTimestampUpdateFrequencySeconds(int timestampUpdateFrequencySeconds) {
        this.timestampUpdateFrequencySeconds = timestampUpdateFrequencySeconds;
    }

    public int getTimestampUpdateFrequencySeconds() {
        return timestampUpdateFrequencySeconds;
    }

    public void setDefaultStoryCount(int defaultStoryCount) {
        this.defaultStoryCount = defaultStoryCount;
    }

    public int getDefaultStoryCount() {
        return defaultStoryCount;
    }

    public void setMoreStoriesCount(int moreStoriesCount) {
        this.moreStoriesCount = moreStoriesCount;
    }

    public int getMoreStoriesCount() {
        return moreStoriesCount;
    }

    /**
     * The TreeSet compares feeds only by getOrder. A feed whose order matches one already held
     * counts as a duplicate and is not added.
     */
    public void addFeed(FeedModel feed) {
        this.feeds.add(feed);
    }

    /**
     * Builds a new list in ascending order on each call. Changing the returned list does not
     * affect the stored feeds.
     */
    public List<FeedModel> getFeedList() {
        ArrayList<FeedModel> list = new ArrayList<FeedModel>();
        for (FeedModel f : feeds) {
            list.add(f);
        }
        return list;
    }

    /**
     * Comparator implementation for sorting feeds.
     */
    class FeedsComparator implements Comparator<FeedModel> {
        @Override
        public int compare(FeedModel f1, FeedModel f2) {
            // Sorts ascending by getOrder. Feeds with equal order compare as 0, which is why the
            // set drops a second feed with the same order.
            return Integer.valueOf(f1.getOrder()).compareTo(Integer.valueOf(f2.getOrder()));
        }
    }

    public void setDeactivationTimeoutSeconds(int deactivationTimeoutSeconds) {
        // The value comes in as seconds and is kept as millis, so 45 becomes 45000. Values above
        // 2147483 seconds exceed the int range and wrap around.
        this.deactivationTimeoutMillis = deactivationTimeoutSeconds * 1000;
    }

    /**
     * Already in millis. Returns 0 until setDeactivationTimeoutSeconds is called.
     */
    public int getDeactivationTimeoutMillis() {
        return deactivationTimeoutMillis;
    }

    public String getTourInfoFeed() {
        return tourInfoFeed;
    }

    public void setTourInfoFeed(String tourInfoFeed) {
        this.tourInfoFeed = tourInfoFeed;
    }

    public String getDefaultPlayerImageUrl() {
        return defaultPlayerImageUrl;
    }

    public void setDefaultPlayerImageUrl(String defaultPlayerImageUrl) {
        this.defaultPlayerImageUrl = defaultPlayerImageUrl;
    }

    public String getAuthenticationServiceUrl() {
        return authenticationServiceUrl;
    }

    public void setAuthenticationServiceUrl(String authenticationServiceUrl) {
        this.authenticationServiceUrl = authenticationServiceUrl;
    }

    public String getTermsOfUseUrl() {
        return termsOfUseUrl;
    }

    public void setTermsOfUseUrl(String termsOfUseUrl) {
        this.termsOfUseUrl = termsOfUseUrl;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public void setPrivacyPolicyUrl(String privacyPolicyUrl) {
        this.privacyPolicyUrl = privacyPolicyUrl;
    }

    public int getCommentIndicatorThreshold() {
        return commentIndicatorThreshold;
    }

    public void setCommentIndicatorThreshold(int commentIndicatorThreshold) {
        this.commentIndicatorThreshold = commentIndicatorThreshold;
    }

    public String getAirTimeTvScheduleUrl() {
        return airTimeTvScheduleUrl;
    }

    public void setAirTimeTvScheduleUrl(String airTimeTvScheduleUrl) {
        this.airTimeTvScheduleUrl = airTimeTvScheduleUrl;
    }
}
