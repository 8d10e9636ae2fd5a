/*
 * Parses a configuration XML string into a ConfigurationModel, using this object as the SAX
 * content handler. ParseConfiguration runs the parse, and startElement fills the model from
 * element attributes. The "config" element creates the model, so it has to come before the other
 * elements that write into it. Feed and sponsor objects are built at their start tags and attached
 * in endElement. Three flags mark when the parser is inside the Advertisement,
 * StartupAdvertisement or Feedback element, and while one is set only that section's nested
 * elements are examined. All of this state lives on the instance and is not reset between parses,
 * so an instance serves one parse at a time.
 */
package com.dortevio.android.gcmobile.parsers;

import android.graphics.Bitmap;

import com.dortevio.android.gcmobile.DorteVioApplication;
import com.dortevio.android.gcmobile.data.ImageDataClient;
import com.dortevio.android.gcmobile.data.ImageDataManager;
import com.dortevio.android.gcmobile.models.FeedModel;
import com.dortevio.android.gcmobile.models.SponsorModel;
import com.dortevio.android.gcmobile.models.config.AdConfig;
import com.dortevio.android.gcmobile.models.config.AudioConfig;
import com.dortevio.android.gcmobile.models.config.ConfigurationModel;
import com.dortevio.android.gcmobile.models.config.FeedbackConfig;
import com.dortevio.android.gcmobile.models.config.OmnitureConfig;
import com.dortevio.android.gcmobile.models.config.StartupAdConfig;
import com.dortevio.android.gcmobile.util.Constants;
import com.dortevio.android.gcmobile.util.Logger;
import com.dortevio.android.gcmobile.util.OperationCallback;
import com.dortevio.android.gcmobile.util.Utilities;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class ConfigurationParser extends DefaultHandler {
    private static final String TAG = "GC:ConfigurationParser";

    /**
     * Created by the "config" start tag and returned by ParseConfiguration. It stays null if no
     * config element has been seen on this instance.
     */
    private ConfigurationModel configuration;
    /**
     * Feed being built between its start and end tags; endElement adds it to the configuration and
     * then clears it.
     */
    private FeedModel currentFeed;
    /**
     * Sponsor being built; endElement hands it to currentFeed, so a sponsor element must sit
     * inside a feed element.
     */
    private SponsorModel currentSponsor;

    /**
     * While set, startElement ignores every element except StartupAdvertisement and, inside that,
     * DARTTrack.
     */
    private boolean inAdSection;
    /**
     * Set between the StartupAdvertisement start and end tags; it enables DARTTrack handling.
     */
    private boolean inStartupAd;
    /**
     * While set, only CommentAuthenticationUrlRequestPattern elements are read.
     */
    private boolean inFeedbackSection;

    /**
     * Runs the whole parse before returning, with this object receiving the callbacks. Parser
     * setup and parse errors are thrown to the caller.
     */
    public ConfigurationModel ParseConfiguration(String data)
            throws ParserConfigurationException, SAXException, IOException {
        InputSource source = new InputSource(new StringReader(data));

        SAXParserFactory spf = SAXParserFactory.newInstance();
        // Every comparison in the handler uses localName, which SAX parsers can leave empty when
        // namespace processing is off.
        spf.setNamespaceAware(true);
        SAXParser sp = spf.newSAXParser();

        XMLReader xr = sp.getXMLReader();
        // do not resolve external entities from the downloaded document
        xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
        xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        // Must be set before parse so startElement and endElement receive the events.
        xr.setContentHandler(this);
        xr.parse(source);

        // Holds whatever the last "config" start tag created, filled in by the callbacks during
        // parse.
        return configuration;
    }

    /**
     * Section flags are checked before element names, so an open section takes priority. Element
     * names are compared case-insensitively.
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // Inside Advertisement, any other element is skipped, even one that would otherwise match
        // a branch below.
        if (inAdSection) {
            if (inStartupAd) {
                // Each DARTTrack inside the startup ad with a non-null, non-empty source adds one
                // DART source.
                if ("DARTTrack".equalsIgnoreCase(localName)) {
                    String dart = attributes.getValue("source");
                    if (!Utilities.isNullOrEmptyString(dart)) {
                        configuration.getAdConfig().getStartUpAd().addDartSource(dart);
                    }
                }
            }
            else if ("StartupAdvertisement".equalsIgnoreCase(localName)) {
                inStartupAd = true;

                StartupAdConfig startUpAdConfig = configuration.getAdConfig().getStartUpAd();

                // Boolean.parseBoolean gives false for a missing value or anything other than
                // "true" in any case. A false result skips every remaining startup-ad attribute.
                startUpAdConfig.setEnabled(Boolean.parseBoolean(attributes.getValue("enabled")));

                if (startUpAdConfig.isEnabled()) {
                    startUpAdConfig.setSource(attributes.getValue("source"));
    
                    // Integer.parseInt also throws NumberFormatException on null, so a missing
                    // attribute falls back as well: connectionTimeout="abc" or no attribute both
                    // store 3000.
                    try {
                        startUpAdConfig.setConnectionTimeout(Integer.parseInt(attributes.getValue("connectionTimeout")));
                    } catch (NumberFormatException e) {
                        Logger.e(TAG, "Unable to parse connectionTimeout, defaulting to 3000", e);
                        startUpAdConfig.setConnectionTimeout(3000);
                    }
    
                    try {
                        startUpAdConfig.setSocketTimeout(Integer.parseInt(attributes.getValue("socketTimeout")));
                    } catch (NumberFormatException e) {
                        Logger.e(TAG, "Unable to parse socketTimeout, defaulting to 3000", e);
                        startUpAdConfig.setSocketTimeout(3000);
                    }
    
                    try {
                        startUpAdConfig.setDisplayTime(Integer.parseInt(attributes.getValue("displayTime")));
                    }
                    catch (NumberFormatException e) {
                        Logger.e(TAG, "Unable to parse displayTime, defaulting to 3", e);
                        startUpAdConfig.setDisplayTime(3);
                    }
    
                    // No fallback here. On failure the setter is not called, and the
                    // StartupAdConfig keeps whatever activation count it already held.
                    try {
                        final int activationCount = Integer.parseInt(attributes.getValue("activationCount"));
                        Logger.d(TAG, "Parsed activationCount: %s", activationCount);
                        startUpAdConfig.setActivationCount(activationCount);
                    }
                    catch (NumberFormatException e) {
                        Logger.e(TAG, "Unable to parse activationCount", e);
                    }
                }
            }
        }
        else if (inFeedbackSection) {
            // A missing Value attribute passes null to addCommentLoginUrl.
            if ("CommentAuthenticationUrlRequestPattern".equalsIgnoreCase(localName)) {
                configuration.getFeedbackConfig().addCommentLoginUrl(attributes.getValue("Value"));
            }
        }
        else if ("config".equalsIgnoreCase(localName)) {
            configuration = new ConfigurationModel();

            // These four integers have no catch. A missing or non-numeric value throws
            // NumberFormatException out of startElement and stops the parse.
            int defaultStoryCount = Integer.parseInt(attributes.getValue("DefaultStoryCount"));
            configuration.setDefaultStoryCount(defaultStoryCount);

            int moreStoriesCount = Integer.parseInt(attributes.getValue("MoreStoriesCount"));
            configuration.setMoreStoriesCount(moreStoriesCount);

            int timestampUpdateFrequencySeconds = Integer.parseInt(attributes
                .getValue("TimestampUpdateFrequencySeconds"));
            configuration.setTimestampUpdateFrequencySeconds(timestampUpdateFrequencySeconds);

            boolean promptUserOnDeactivationTimeout = Boolean.parseBoolean(attributes
                .getValue("PromptUserOnDeactivationTimeout"));
            configuration.setPromptUserOnDeactivationTimeout(promptUserOnDeactivationTimeout);

            int deactivationTimeoutSeconds = Integer.parseInt(attributes.getValue("DeactivationTimeoutSeconds"));
            configuration.setDeactivationTimeoutSeconds(deactivationTimeoutSeconds);

            configuration.setAuthenticationServiceUrl(attributes.getValue("AuthenticationServiceBaseUrl"));

            configuration.setTermsOfUseUrl(attributes.getValue("TermsOfUseURL"));

            configuration.setPrivacyPolicyUrl(attributes.getValue("PrivacyPolicyURL"));

            // Catches Throwable, so a failure here is only logged and the threshold keeps the
            // model's default.
            try {
                int commentThreshold = Integer.parseInt(attributes.getValue("FeedItemCommentIndicatorThreshold"));
                configuration.setCommentIndicatorThreshold(commentThreshold);
            } catch (Throwable t) {
                Logger.e(TAG, "Unable to parse FeedItemCommentIndicatorThreshold", t);
            }
        }
        else if ("feed".equalsIgnoreCase(localName)) {
            currentFeed = new FeedModel();

            currentFeed.setId(Integer.parseInt(attributes.getValue("Id")));

            currentFeed.setTitle(attributes.getValue("Title"));

            currentFeed.setOrder(Integer.parseInt(attributes.getValue("Order")));

            currentFeed.setHeaderImage(attributes.getValue("HeaderImage"));

            currentFeed.setAccentColor(attributes.getValue("AccentColor"));

            currentFeed.setFeedUrl(attributes.getValue("FeedUrl"));

            currentFeed.setDefaultThumbnail(attributes.getValue("DefaultThumbnail"));

            currentFeed.setVideoAdIdentifier(attributes.getValue("VideoAdIdentifier"));
        }
        else if ("sponsor".equalsIgnoreCase(localName)) {
            // Only the ad tag template is taken from the sponsor start tag. The sponsor object is
            // attached to the open feed when the sponsor ends.
            currentSponsor = new SponsorModel();

            currentSponsor.setArticleAdTagTemplate(attributes.getValue("ArticleAdTagTemplate"));
        }
        else if ("LeaderboardMode".equalsIgnoreCase(localName)) {
            // Each of these values is stored as read, so a missing attribute stores null.
            configuration.setTourInfoFeed(attributes.getValue("TourInfoFeed"));
            configuration.setDefaultPlayerImageUrl(attributes.getValue("DefaultPlyerImageUrl"));
            configuration.setAirTimeTvScheduleUrl(attributes.getValue("AirTimeTVScheduleUrl"));
        }
        else if ("Omniture".equalsIgnoreCase(localName)) {
            // The OmnitureConfig is taken from the model and filled in place. The two flags become
            // false unless their attribute reads "true".
            OmnitureConfig omnitureConfig = configuration.getOmnitureConfig();

            omnitureConfig.setAccount(attributes.getValue("account"));
            omnitureConfig.setTrackingServer(attributes.getValue("trackingServer"));
            omnitureConfig.setTrackingServerSecure(attributes.getValue("trackingServerSecure"));
            omnitureConfig.setUseSsl(Boolean.parseBoolean(attributes.getValue("useSsl")));
            omnitureConfig.setDebugTrackingEnabled(Boolean.parseBoolean(attributes.getValue("debugTracking")));
        }
        else if ("Advertisement".equalsIgnoreCase(localName)) {
            // Until the matching end tag, startElement reads only startup-ad elements.
            inAdSection = true;
            
            final AdConfig adConfig = configuration.getAdConfig();

            adConfig.setPhotoGalleryEngagedStateAdTagTemplate(attributes
                    .getValue("PhotoGalleryEngagedStateAdTagTemplate"));

            // Handle small tablet
            if (DorteVioApplication.getInstance().isSmallTablet()) {
                // Small tablets read the Small-prefixed attributes into the same three setters
                // used for other devices.
                adConfig.setScoresAdTagTemplate(attributes.getValue("SmallScoresAdTagTemplate"));
                adConfig.setNewsAdTagTemplate(attributes.getValue("SmallNewsAdTagTemplate"));
                adConfig.setScorecardAdTemplate(attributes.getValue("SmallScorecardAdTemplate"));
            }
            else {
                adConfig.setScoresAdTagTemplate(attributes.getValue("ScoresAdTagTemplate"));
                adConfig.setNewsAdTagTemplate(attributes.getValue("NewsAdTagTemplate"));
                adConfig.setScorecardAdTemplate(attributes.getValue("ScorecardAdTemplate"));
            }

            // This check is separate from the small-tablet check, so a device for which both are
            // true gets the Small templates plus the header templates.
            if (DorteVioApplication.getInstance().isTablet()) {
                adConfig.setNewsHeaderAdTagTemplate(attributes.getValue("NewsHeaderAdTagTemplate"));
                adConfig.setScoresHeaderAdTagTemplate(attributes.getValue("ScoresHeaderAdTagTemplate"));
            }

            adConfig.setChatEngagedStateAdTagTemplate(attributes.getValue("ChatEngagedStateAdTagTemplate"));

            adConfig.setEnablePopupAd(Boolean.parseBoolean(attributes.getValue("EnablePopupAd")));

            // The attribute is multiplied by 1000 before storing, e.g. CooldownNewsMode="30"
            // stores 30000. Any failure stores 0.
            try {
                final int cooldownNewsMode = Integer.parseInt(attributes.getValue("CooldownNewsMode"));
                adConfig.setCooldownNewsMode(cooldownNewsMode * 1000);
            } catch (Throwable t) {
                Logger.e(TAG, "Unable to parse CooldownNewsMode defaulting to: 0", t);
                adConfig.setCooldownNewsMode(0);
            }

            try {
                final int cooldownScoresMode = Integer.parseInt(attributes.getValue("CooldownScoresMode"));
                adConfig.setCooldownScoresMode(cooldownScoresMode * 1000);
            } catch (Throwable t) {
                Logger.e(TAG, "Unable to parse CooldownScoresMode defaulting to: 0", t);
                adConfig.setCooldownScoresMode(0);
            }

            final String sponsorUrl = attributes.getValue("PlayerSponsorshipLogoUrlOverride");
            adConfig.setPlayerSponsorshipLogoUrlOverride(sponsorUrl);

            // The logo bitmap reaches adConfig only through onCompleted. On error only a log line
            // is written and the bitmap stays unset.
            if (!Utilities.isNullOrEmptyString(sponsorUrl)) {
                ImageDataManager idm = new ImageDataManager(new ImageDataClient());
                idm.loadImage(sponsorUrl, new OperationCallback<Bitmap>() {
                    @Override
                    protected void onError(Throwable error) {
                        Logger.e(TAG, "Unable to load sponsor: %s", error, sponsorUrl);
                    }

                    @Override
                    protected void onCompleted(Bitmap result) {
                        adConfig.setPlayerSponsorBitmap(result);
                    }
                });
            }
        }
        else if ("Video".equalsIgnoreCase(localName)) {
            // Both values are stored as read, so a missing attribute gives null.
            configuration.getVideoConfig().setVideoUrlTemplate(attributes.getValue("VideoUrlTemplate"));
            configuration.getVideoConfig().setVideoTokenServiceUrl(attributes.getValue("VideoTokenServiceUrlTemplate"));
        }
        else if ("Audio".equalsIgnoreCase(localName)) {
            final AudioConfig audioConfig = configuration.getAudioConfig();

            // A missing or non-numeric MinAndroidApiLevel falls back to the Constants default.
            String minLevel = attributes.getValue("MinAndroidApiLevel");
            try {
                audioConfig.setMinApiLevel(Integer.parseInt(minLevel));
            } catch (NumberFormatException e) {
                audioConfig.setMinApiLevel(Constants.DEFAULT_MIN_AUDIO_API_LEVEL);
                Logger.e(TAG, "Unable to parse MinAndroidApiLevel: %s, defaulting to %s", e, minLevel,
                        Constants.DEFAULT_MIN_AUDIO_API_LEVEL);
            }

            audioConfig.setEnabled(Boolean.parseBoolean(attributes.getValue("IsEnabled")));

            // For example, ScheduleCheckInterval="60" stores 60000. On failure the Constants
            // default is stored without the multiplication.
            String scheduleCheckInterval = attributes.getValue("ScheduleCheckInterval");
            try {
                // the config provides seconds
                audioConfig.setScheduleCheckInterval(Long.parseLong(scheduleCheckInterval) * 1000);
            } catch (NumberFormatException e) {
                audioConfig.setScheduleCheckInterval(Constants.DEFAULT_AUDIO_SCHEDULE_CHECK_INTERVAL);
                Logger.e(TAG, "Unable to parse ScheduleCheckInterval: %s, defaulting to %s", e, scheduleCheckInterval,
                        Constants.DEFAULT_AUDIO_SCHEDULE_CHECK_INTERVAL);
            }

            // Handled like the check interval: the value in seconds times 1000, or the Constants
            // default when it cannot be parsed.
            String scheduleRefreshInterval = attributes.getValue("ScheduleRefreshInterval");
            try {
                // the config provides seconds
                audioConfig.setScheduleRefreshInterval(Long.parseLong(scheduleRefreshInterval) * 1000);
            } catch (NumberFormatException e) {
                audioConfig.setScheduleRefreshInterval(Constants.DEFAULT_AUDIO_SCHEDULE_REFRESH_INTERVAL);
                Logger.e(TAG, "Unable to parse ScheduleRefreshInterval: %s, defaulting to %s", e,
                        scheduleRefreshInterval, Constants.DEFAULT_AUDIO_SCHEDULE_REFRESH_INTERVAL);
            }

            audioConfig.setAudioConfigurationUrl(attributes.getValue("AudioConfigurationUrl"));
        }
        else if ("Feedback".equalsIgnoreCase(localName)) {
            // Until the Feedback end tag, startElement reads only
            // CommentAuthenticationUrlRequestPattern elements.
            inFeedbackSection = true;
            FeedbackConfig feedbackConfig = configuration.getFeedbackConfig();

            feedbackConfig.setAppStoreUrl(attributes.getValue("AppStoreUrl"));
            feedbackConfig.setEmailBodyTemplate(attributes.getValue("EmailBodyTemplate"));

            feedbackConfig.setEmailSubjectTemplate(attributes.getValue("EmailSubjectTemplate"));

            feedbackConfig.setCommentsProviderUrl(attributes.getValue("CommentProviderURLTemplate"));

            feedbackConfig.setFacebookShareUrlTemplate(attributes.getValue("FacebookShareUrlTemplate"));

            feedbackConfig.setSharingTwitterStatusFormat(attributes.getValue("SharingTwitterStatusFormat"));

            feedbackConfig.setTwitterShareUrlTemplate(attributes.getValue("TwitterShareUrlTemplate"));
        }
    }

    /**
     * Closes what startElement opened: it attaches finished feeds and sponsors and clears the
     * section flags so later siblings are dispatched again.
     */
    @Override
    public void endElement(String uri, String localName, String qName) {
        if ("feed".equalsIgnoreCase(localName)) {
            // The feed is added only once complete, and any sponsor has already been attached by
            // the sponsor end tag.
            configuration.addFeed(currentFeed);

            currentFeed = null;
        }
        else if ("sponsor".equalsIgnoreCase(localName)) {
            // A sponsor end tag needs an open feed to receive the sponsor.
            currentFeed.setSponsor(currentSponsor);

            currentSponsor = null;
        }
        else if ("Advertisement".equalsIgnoreCase(localName)) {
            // Clearing the flag lets elements after the Advertisement section reach their own
            // branches again.
            inAdSection = false;
        }
        else if ("StartupAdvertisement".equalsIgnoreCase(localName)) {
            // After this, DARTTrack elements are no longer collected, even if they are still
            // inside Advertisement.
            inStartupAd = false;
        }
        else if ("Feedback".equalsIgnoreCase(localName)) {
            inFeedbackSection = false;
        }
    }
}
