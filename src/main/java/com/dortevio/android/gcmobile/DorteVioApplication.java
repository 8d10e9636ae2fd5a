/*
 * Holds process-wide state for the app: a single instance reachable through getInstance, the
 * shared image, feed, auth, tour info and tracking managers, the HTML scorecard templates, and the
 * current player, match and feed item selections. The constructor builds the managers that need no
 * configuration, and onCreate loads the templates and picks the phone or tablet config path.
 * setConfiguration must then be called with the downloaded configuration before getAuthManager,
 * getTourInfoManager or shouldPromptRefresh are used, since they rely on what it sets.
 * pauseApplication and resumeApplication together track how long the app was away, feeding the
 * background count and the refresh prompt.
 */
package com.dortevio.android.gcmobile;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Display;
import android.view.WindowManager;

import com.dortevio.android.gcmobile.data.AuthManager;
import com.dortevio.android.gcmobile.data.FeedDataClient;
import com.dortevio.android.gcmobile.data.FeedDataManager;
import com.dortevio.android.gcmobile.data.ImageDataClient;
import com.dortevio.android.gcmobile.data.ImageDataManager;
import com.dortevio.android.gcmobile.data.TourDataManager;
import com.dortevio.android.gcmobile.data.TourInfoDataManager;
import com.dortevio.android.gcmobile.models.FeedItem;
import com.dortevio.android.gcmobile.models.FeedModel;
import com.dortevio.android.gcmobile.models.Match;
import com.dortevio.android.gcmobile.models.Player;
import com.dortevio.android.gcmobile.models.config.ConfigurationModel;
import com.dortevio.android.gcmobile.models.config.OmnitureConfig;
import com.dortevio.android.gcmobile.util.AudioUtils;
import com.dortevio.android.gcmobile.util.Logger;
import com.dortevio.android.gcmobile.util.OmnitureManager;
import com.dortevio.android.gcmobile.util.Utilities;
import com.cydavan.DorteVio.R;

import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class DorteVioApplication extends Application {
    private static final String TAG = "GC:DorteVioApplication";

    /**
     * Set in the constructor, so it is non-null once the platform has created the application
     * object; getInstance returns it.
     */
    private static DorteVioApplication instance = null;

    /**
     * Threshold in display pixels on the shorter side of the default display; a tablet below it
     * counts as a small tablet.
     */
    private static final int MIN_TABLET_WIDTH = 785;
    /**
     * All feed managers share one FeedDataClient built with this single-thread pool size, so their
     * fetches run one at a time.
     */
    private static final int FeedDownloadThreadPoolSize = 1;
    /**
     * The image client gets two threads so two image downloads can run in parallel.
     */
    private static final int ImageDownloadThreadPoolSize = 2;

    private String configPath;
    private String scorecardTemplate;
    private String scorecardRoundTemplate;
    private String matchScorecardTemplate;
    private String matchScoreHoleTemplate;
    private String matchTeamScorecardTemplate;

    private ConfigurationModel configuration;

    private AuthManager authManager;
    private TourInfoDataManager tourInfoManager;
    private final ImageDataManager imageManager;
    private final OmnitureManager omnitureManager;
    private final FeedDataClient feedDataClient;
    /**
     * Maps a feed id to its manager so each feed has exactly one FeedDataManager, reused across
     * screens; entries are never removed in this class.
     */
    private final Hashtable<Integer, FeedDataManager> feedManagers;

    private Player currentPlayer;
    private Match currentMatch;

    /**
     * Starts true with a zero pausedStamp, so the first resumeApplication measures the time since
     * the epoch and counts as a return from background.
     */
    private final AtomicBoolean isPaused = new AtomicBoolean(true);
    private final AtomicLong pausedStamp = new AtomicLong();
    /**
     * Number of resumes that followed a pause longer than two seconds; resetBackgroundCount sets
     * it to -1.
     */
    private int backgroundCount;
    /**
     * Time in millis of the last recorded refresh or pause; zero means none yet, which keeps
     * shouldPromptRefresh false.
     */
    private long lastDataRefresh = 0;
    private FeedItem currentFeedItem;

    private boolean isTablet;
    private boolean isSmallTablet;

    public DorteVioApplication() {
        super();

        omnitureManager = new OmnitureManager();

        feedManagers = new Hashtable<Integer, FeedDataManager>();
        feedDataClient = new FeedDataClient(FeedDownloadThreadPoolSize);
        
        ImageDataClient imageDataClient = new ImageDataClient(ImageDownloadThreadPoolSize);
        imageManager = new ImageDataManager(imageDataClient);
        
        // Publishing the instance here, before onCreate runs, makes getInstance usable as soon as
        // the object exists.
        instance = this;
    }

    public static DorteVioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Load templates
        scorecardTemplate = Utilities.loadFromResource(this, R.raw.scorecard_template);
        scorecardRoundTemplate = Utilities.loadFromResource(this, R.raw.scorecard_round_template);
        matchScorecardTemplate = Utilities.loadFromResource(this, R.raw.match_scorecard_template);
        matchScoreHoleTemplate = Utilities.loadFromResource(this, R.raw.match_scoreholeset_template);
        matchTeamScorecardTemplate = Utilities.loadFromResource(this, R.raw.team_match_scorecard_template);

        // Check if we're on a tablet.
        int screenSize = getResources().getConfiguration().screenLayout;
        // The masked size class is compared by value, so both large and extra-large layouts count
        // as tablets.
        isTablet = (screenSize & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;

        // For tablets determine the minimum display size to use.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Uses the shorter display side so rotation does not change the result: a 600 by 1024
        // tablet is small (600 < 785), an 800 by 1280 one is not.
        isSmallTablet = isTablet && Math.min(display.getHeight(), display.getWidth()) < MIN_TABLET_WIDTH;

        // Setup the proper configuration path
        if (isTablet)
            configPath = "http://www.sports-app.example/components/webservices/mobileapp/config.android.tablet.v3.5.xml";
        else
            configPath = "http://www.sports-app.example/components/webservices/mobileapp/config.android.phone.v3.5.xml";
    }

    /**
     * Sets the Configuration, should do this early in the startup process. Sets
     * initial configuration used by the application.
     * 
     * @param configuration
     *            Configuration to use.
     */
    public void setConfiguration(ConfigurationModel configuration) {
        if (configuration == null)
            Logger.e(TAG, "configuration is null in setConfiguration.");

        // Each call builds new auth and tour info managers below, so their getters return null
        // until the first call and a new instance after every later call.
        this.configuration = configuration;

        // Start audio streaming scheduler
        AudioUtils.startScheduler(this);

        // Setup omniture
        OmnitureConfig omnitureConfig = configuration.getOmnitureConfig();
        // Passes the account, normal and secure tracking servers, the SSL choice and the debug
        // flag from the configuration's tracking section.
        omnitureManager.Initialize(this, omnitureConfig.getAccount(), omnitureConfig.getTrackingServer(), omnitureConfig.getTrackingServerSecure(), omnitureConfig.useSsl(),
                omnitureConfig.isDebugTrackingEnabled());

        // Initialize auth manager
        this.authManager = new AuthManager(this);

        // Initialize tour info manager
        this.tourInfoManager = new TourInfoDataManager(configuration.getTourInfoFeed());
    }

    /**
     * Gets the AuthManager.
     * 
     * @return Authorization manager.
     */
    public AuthManager getAuthManager() {
        return authManager;
    }

    /**
     * Gets the TourInfoManager.
     * 
     * @return Tour information manager.
     */
    public TourInfoDataManager getTourInfoManager() {
        return tourInfoManager;
    }

    /**
     * Gets the OmnitureManager.
     * 
     * @return Omniture manager.
     */
    public OmnitureManager getOmnitureManager() {
        return omnitureManager;
    }

    /**
     * Get application configuration.
     * 
     * @return Configuration in use.
     */
    public ConfigurationModel getConfiguration() {
        return configuration;
    }

    /**
     * Gets the ImageDataManager.
     * 
     * @return Image manager.
     */
    public ImageDataManager getImageDataManager() {
        return imageManager;
    }

    /**
     * Returns an instance of the FeedDataManager that matches the id of the
     * feed model. If one doesn't exist then a new one is created and added to
     * collection.
     * 
     * @param feed
     *            Feed to get manager for.
     * @return FeedDataManager instance.
     */
    public FeedDataManager getFeedDataManager(FeedModel feed) {
        // Lookup is by the feed's id alone, so two FeedModel objects with the same id share the
        // manager created for whichever was requested first.
        Integer id = feed.getId();
        FeedDataManager result = feedManagers.get(id);
        if (result == null) {
            result = new FeedDataManager(feed, feedDataClient);
            feedManagers.put(id, result);
        }

        return result;
    }

    /**
     * Used to retrieve a FeedDataManager by id, if it exists.
     * 
     * @param id
     *            Id of feed manager.
     * @return Feed manager or null if not found.
     */
    public FeedDataManager getFeedDataManagerById(int id) {
        // Returns null for an id never passed through getFeedDataManager; the int is boxed to
        // Integer for the lookup.
        return feedManagers.get(id);
    }

    /**
     * Gets the current selected player.
     * 
     * @return Currently selected player.
     */
    public Player getCurrentPlayer() {
        return currentPlayer;
    }

    /**
     * Set the current selected player.
     * 
     * @param player
     *            Currently selected player.
     */
    public void setCurrentPlayer(Player player) {
        currentPlayer = player;
    }

    /**
     * Get the currently selected match.
     * 
     * @return Currently selected match.
     */
    public Match getCurrentMatch() {
        return currentMatch;
    }

    /**
     * Set the currently selected match.
     * 
     * @param match
     *            Currently selected match.
     */
    public void setCurrentMatch(Match match) {
        currentMatch = match;
    }

    /**
     * Gets the scorecard template.
     * 
     * @return Scorecard html template.
     */
    public String getScorecardTemplate() {
        return scorecardTemplate;
    }

    /**
     * Gets the scorecard round template.
     * 
     * @return Scorecard round html template.
     */
    public String getScorecardRoundTemplate() {
        return scorecardRoundTemplate;
    }

    /**
     * Gets the match scorecard html template.
     * 
     * @return Match scorecard template.
     */
    public String getMatchScorecardTemplate() {
        return matchScorecardTemplate;
    }

    /**
     * Gets the team match scorecard html template.
     * 
     * @return Team match scorecard template.
     */
    public String getTeamMatchScorecardTemplate() {
        return matchTeamScorecardTemplate;
    }

    /**
     * Gets match score hole html template.
     * 
     * @return Match score hole template.
     */
    public String getMatchScoreHoleTemplate() {
        return matchScoreHoleTemplate;
    }

    /**
     * Indicates whether the screen should prompt to load more up to date data.
     * 
     * @return true if the deactivation timeout has elapsed since the last update.
     */
    public boolean shouldPromptRefresh() {
        // Until updateDeactivationTimeout or pauseApplication has run, lastDataRefresh is zero and
        // no prompt is shown.
        if (lastDataRefresh > 0) {
            long elapsed = System.currentTimeMillis() - lastDataRefresh;
            // Example: with a 300000 ms timeout, a refresh at t and a check at t + 300000 returns
            // true, while a check at t + 299999 returns false.
            if (elapsed >= configuration.getDeactivationTimeoutMillis())
                return true;
        }
        return false;
    }

    public void updateDeactivationTimeout() {
        // Also called from pauseApplication, so going to the background starts the timeout too.
        lastDataRefresh = System.currentTimeMillis();
    }

    public void resumeApplication() {
        // getAndSet makes only the first resume after a pause do the measurement; repeated resumes
        // without a pause in between skip it.
        if (isPaused.getAndSet(false)) {
            long elapsed = System.currentTimeMillis() - pausedStamp.get();
            Logger.d(TAG, "App paused for %s", elapsed);
            // Example: paused at 10000 and resumed at 12500 gives 2500, which increments the
            // count; a gap of exactly 2000 does not.
            if (elapsed > 2000) {
                Logger.i(TAG, "App has resumed from background.");
                backgroundCount++;
                Logger.d(TAG, "Background count %s", backgroundCount);
            }
        }
    }

    public int getBackgroundCount() {
        return backgroundCount;
    }

    public void resetBackgroundCount() {
        // Set to -1 rather than 0, so the next counted resume brings it back to 0.
        backgroundCount = -1;
    }

    public void pauseApplication() {
        // The flag is set before the stamp is written; resumeApplication reads the stamp only
        // after clearing the flag.
        isPaused.set(true);
        pausedStamp.set(System.currentTimeMillis());
        updateDeactivationTimeout();
    }

    public FeedItem getCurrentFeedItem() {
        return currentFeedItem;
    }

    public void setCurrentFeedItem(FeedItem currentFeedItem) {
        this.currentFeedItem = currentFeedItem;
    }

    public boolean isTablet() {
        return isTablet;
    }

    public boolean isSmallTablet() {
        return isSmallTablet;
    }
    
    public String getConfigPath() {
        return configPath;
    }
    
    @Override
    public void onLowMemory() {
    	Logger.w(TAG, "onLowMemory()");
    	super.onLowMemory();
    	
    	// Clear static references.
    	TourDataManager.clearInstanceCache();
    }
}
