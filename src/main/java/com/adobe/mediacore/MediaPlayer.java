package com.adobe.mediacore;

import android.content.Context;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.adobe.mediacore.drm.DRMManager;
import com.adobe.mediacore.metadata.Metadata;
import com.adobe.mediacore.metadata.Notification;
import com.adobe.mediacore.qos.metrics.PlaybackMetrics;
import com.adobe.mediacore.system.NetworkStateReceiver;
import com.adobe.mediacore.timeline.Timeline;
import com.adobe.mediacore.timeline.advertising.CustomAdHandler;
import com.adobe.mediacore.utils.TimeRange;

import java.util.List;

/**
 * 
 * <p>
 * MediaPlayer provides functions and attributes which allow a developer to load
 * and control audio/video content. Display of the audio/video content is handled
 * by MediaPlayerView.
 * </p>
 * <p>
 * MediaPlayer also provides the notion of a timeline which may be used for displaying 
 * timed metadata or advertising.
 * </p>
 */

public class MediaPlayer {
    
	private final long INTERNAL_TIMER_PERIOD = 250;

	private ABRControlParameters mABRControlParameters = null;

	private BufferControlParameters mBufferControlParameters = null;

	private Runnable internalTimer;

	private boolean mInternalTimerRunning;

	private boolean mShouldStopInternalTimer;

	private Context mContext = null;
    
	private TextFormat mTextFormat = null;

	private MediaPlayerView mMediaPlayerView = null;

	private MediaPlayerPlaybackMetrics mMediaPlayerPlaybackMetrics = null;

	private MediaPlayerItemImpl mMediaPlayerItem = null;
	private DRMManager mDRMManager = null;
	private NetworkStateReceiver mNetworkStateReceiver = null;
	private CustomAdPlaybackHandler mCustomAdPlaybackHandler = null;

	static Handler mHandler;

	static {
		// The library must be loaded before any native method is called, including
		// nativeInitMediaPlayer just below.
		System.loadLibrary("AVEAndroid");
		nativeInitMediaPlayer();
		// Events posted by the native layer are fired on the main thread
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				// The message carries no data; each one only triggers a pass of
				// nativeFirePostedEvents, so extra messages just cause extra passes.
				nativeFirePostedEvents();
			}
		};
	}

	private long mPrevItemPeerObj = 0;
	private long peerObject = 0;
	/**
	 * A Java-side flag only. setPlayBackgroundAudio is the separate call that reaches the native
	 * layer.
	 */
	private boolean mBackgroundAudioEnabled = false;

	/**
	 * Position value denoting the live point.
	 */
	public static final long LIVE_POINT = -2;

	public enum Visibility {
		VISIBLE, INVISIBLE
	}

	/**
	 * Fills the inherited metric fields from the native layer on each update.
	 */
	class MediaPlayerPlaybackMetrics extends PlaybackMetrics {



		@Override
		protected void doUpdate() {
			// update internal variables
			try {
				nativeGetPlaybackMetrics(this);
			} catch (Exception e) {
			}
		}

		/**
		 * The range objects are stored by reference, not copied.
		 */
		void updateMetrics(long time, TimeRange playbackRange,
				TimeRange seekableRange, TimeRange bufferedRange,
				float frameRate, long droppedFramesCount, long bitrate,
				long bufferTime, long bufferLength) {
			_time = time;
			_playbackRange = playbackRange;
			_seekableRange = seekableRange;
			_bufferedRange = bufferedRange;
			_frameRate = frameRate;
			_droppedFramesCount = droppedFramesCount;
			_bitrate = bitrate;
			_bufferTime = bufferTime;
			_bufferLength = bufferLength;
		}

	}

	/**
	 * Forwards every connectivity change, connected or not, to the native layer.
	 */
	class MediaPlayerNetworkReceiver implements
			NetworkStateReceiver.NetworkStateListener {
		@Override
		public void onConnectionStateChanged(NetworkInfo networkInfo,
				boolean isConnected) {

			Log.i("MediaPlayerNetworkReceiver",
					"Connection State changed: "
							+ ((isConnected) ? "connected" : "not connected"));
			nativeNotifyConnectionStateChanged(isConnected);
		}
	}

	/**
	 * Keeps the screen-on flag and the timer flags in step with playback status.
	 */
	private StatusChangeEventListener statusChangeEventListener = new StatusChangeEventListener() {
		@Override
		public void onStatusChanged(MediaPlayerStatusChangeEvent event) {
			MediaPlayerStatus status = event.getStatus();
			switch (status) {
			case PLAYING:
				mMediaPlayerView.setKeepScreenOn(true);
				if (!mInternalTimerRunning)
					startInternalTimer();
				break;
			// PAUSED falls through to COMPLETE: both stop the timer and release the screen lock,
			// and only COMPLETE also drops the cached item.
			case PAUSED:		
			case COMPLETE:
				stopInternalTimer();
				mMediaPlayerView.setKeepScreenOn(false);
				// Clearing the cached item makes the next getCurrentItem build a fresh wrapper
				// even if the native peer value is unchanged.
				if (status == MediaPlayerStatus.COMPLETE)
					mMediaPlayerItem = null;
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Calling this while the timer is already running leaves both flags unchanged.
	 */
	private void startInternalTimer() {
		if(mInternalTimerRunning)
			return;
		mShouldStopInternalTimer = false;
		mInternalTimerRunning = true;
	}

	/**
	 * Can be called any number of times; it always ends in the stopped state.
	 */
	private void stopInternalTimer() {
		mShouldStopInternalTimer = true;
		mInternalTimerRunning = false;
	}

	/**
	 * Queues one empty message on the shared handler, so events are fired on the handler's thread
	 * rather than on the caller's.
	 */
	static void EventPosted() {
		mHandler.sendMessage(mHandler.obtainMessage());
	}
	
	private void failIfNotUIThread() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			// MediaPlayerException is thrown from methods with no throws clause, so it is
			// unchecked.
			throw new MediaPlayerException(
					PSDKErrorCode.ACCESS_FROM_DIFFERENT_THREAD,
					"Called from wrong thread.");
		}
	}

	/**
	 * @param aContext
	 * @throws MediaPlayerException
	 */
	public MediaPlayer(Context aContext) {
		// The check runs before anything is created, so a call from the wrong thread throws
		// without building a view or a native player.
		failIfNotUIThread();

		mContext = aContext;

		// The view is created before the native player because nativeCreateMediaPlayer takes it as
		// an argument.
		mMediaPlayerView = new MediaPlayerView(aContext, this);
		nativeCreateMediaPlayer(mMediaPlayerView, mContext);

		// The manager is created eagerly so that getDRMManager and finalize can always call
		// setPeerObject on it.
		mDRMManager = new DRMManager(mContext);

		nativeSetLocalStoragePath(mContext.getFilesDir().getAbsolutePath());
		
		addEventListener(MediaPlayerEvent.STATUS_CHANGED, statusChangeEventListener);
		// Connectivity broadcasts are forwarded to the native layer through
		// MediaPlayerNetworkReceiver.
		mNetworkStateReceiver = new NetworkStateReceiver(new MediaPlayerNetworkReceiver());
		mContext.registerReceiver(mNetworkStateReceiver, new IntentFilter(
				"android.net.conn.CONNECTIVITY_CHANGE"));
		
		return;
	}
	
	/**
	 * Listener removal errors are swallowed so that the DRM peer reset and nativeFinalize always
	 * run. The peer is cleared before the native object is finalized.
	 */
	@Override
	protected void finalize() {

		internalTimer = null;
		
		try {
			removeEventListener(MediaPlayerEvent.STATUS_CHANGED, statusChangeEventListener);
		} catch (Exception MPException) {
					
		}
		
		// mDRMManager is created in the constructor, so it is non-null here.
		mDRMManager.setPeerObject(0L);
		nativeFinalize();
	}

	private static final native void nativeInitMediaPlayer();

	private static final native void nativeSetLocalStoragePath(String aPath);

	private native void nativeFinalize();

	private native void nativeSetCustomConfiguration(String custConfig);

	private native void nativeCreateMediaPlayer(MediaPlayerView playerView,Context context);

	private native void nativeSeek(long time);

	private native void nativeSeekToLocal(long time);

	private static native void nativeFirePostedEvents();

	private native void nativePlay();

	private native void nativePause();

	private native void nativeSetVolume(int volume);

	private native int nativeGetVolume();

	private native void nativeNotifyClick();

	private native void nativeNotifyConnectionStateChanged(boolean isConnected);

	private native void nativePrepareBuffer();

	private native void nativePrepareToPlay(long mediaPlayerItem);

	private native void nativePrepareToPlayToLive();

	private native void nativeRelease();

	private native void nativeSuspend();
	
	private native void nativeRegisterCurrentItemInBackground(MediaPlayerItemConfig config);
	
	private native void nativeUnregisterCurrentBackgroundItem();

	private native void nativeReset();

	private native void nativeRestore();

	private native void nativeReplaceCurrentResource(String urlString,
			String mimeType, Metadata metadata,MediaPlayerItemConfig config,
			MediaPlayerView playerView);

	private native void nativeReplaceCurrentItem(long peerObject,MediaPlayerView playerView);

	private native void nativeSetRate(float rate);

	private native float nativeGetRate();

	private native long nativeGetCurrentTime();

	private native void nativeSetRevenueOptimizationReportingLevel(String level);

	private native String nativeGetRevenueOptimizationReportingLevel();
	
	private native long nativeGetLocalTime();

	private native long nativeGetCurrentTimeUpdateInterval();

	private native void nativeSetCurrentTimeUpdateInterval(long timeInterval);

	private native TimeRange nativeGetPlaybackRange();

	private native TimeRange nativeGetSeekableRange();

	private native TimeRange nativeGetBufferedRange();

	private native void nativeAddEventListener(String type,
			EventListener listener);

	private native void nativeRemoveEventListener(String type,
			EventListener listener);

	private native Timeline nativeGetTimeline();

	private native void nativeGetPlaybackMetrics(PlaybackMetrics metrics);

	private native int nativeGetStatus();

	private native void nativeSetCCVisibility(boolean b);

	private native boolean nativeGetCCVisibility();

	private native void nativeSetCCStyle(TextFormat format);

	private native void nativeSetDRMScheme(String protectionScheme);

	private native void nativeSetPartialAdBreakPref(boolean value);

	private native boolean nativeGetPartialAdBreakPref();

	private native long nativeGetCurrentItem();

	private native void nativeSetPlayBackgroundAudio(boolean enableBackgroundAudio);

	private native CustomAdPlaybackHandler nativeGetCustomAdView();

	private native void nativeSetABRControlParameters(long initialBitrate, long minBitrate, long maxBitrate, int policy, long minTrickBitrate, long maxTrickBitrate, long maxTrickBandwidth, double maxTrickPlayoutRate);

	private native void nativeSetBufferControlParameters(long initialBufferTime, long bufferTime);

	private native long nativeGetDRMManager();
	
	private native void nativeAlwaysUseAC3OnSupportedDevices(boolean alwaysUseAc3Here);

	private native void nativeAlwaysUseAudioOutputLatency(boolean alwaysUseAudioOutputLatency);

	/**
	 * Adds a new event listener to all events of a particular type.<br>
	 * 
	 * @param type -
	 *            The type of event to listen for.
	 * @param listener -
	 *            The listener to receive notification when an event of the
	 *            specified type occurs. This must be an instance of the
	 *            {@link EventListener} class
	 */
	public void addEventListener(MediaPlayerEvent type, EventListener listener) {
		nativeAddEventListener(type.getMediaPlayerEvent(), listener);
	}

	/**
	 * 
	 * Use standard AC3 Audio for devices that can handle it.
	 * 
	 * @param alwaysUseAc3Here
	 *            true if you want to use the standard AC3 decoder
	 */
	public void alwaysUseAC3OnSupportedDevices(boolean alwaysUseAc3Here) {
		nativeAlwaysUseAC3OnSupportedDevices(alwaysUseAc3Here);
	}

	/**
	 * 
	 * Force using AudioOutputLatency method of calculating AV Sync.
	 * 
	 * @param alwaysUseAudioOutputLatency
	 *            true if you want to force use latency sync algorithm
	 */
	public void alwaysUseAudioOutputLatency(boolean alwaysUseAudioOutputLatency) {
		nativeAlwaysUseAudioOutputLatency(alwaysUseAudioOutputLatency);
	}

	/**
	 * Dismisses the custom ad view
	 */
	public void disposeCustomAdView() {
		failIfNotUIThread();

		Log.i("MediaPlayer", "inside disposeCustomAdView");
		if (mCustomAdPlaybackHandler != null) {
			mCustomAdPlaybackHandler.dispose();
		}
	}

	/**
	 * Retrieves the Android Context
	 * 
	 * @return the Android context
	 */
	Context getContext() {
		return (mContext);
	}

	/**
	 * Enables or disables whether current {@link MediaPlayerItem} will play
	 * audio in the background.
	 * 
	 * @param enable
	 */
	public void enableAudioPlaybackInBackground(boolean enable) {
		failIfNotUIThread();
		mBackgroundAudioEnabled = enable;
	}

	/**
	 * Instructs the current {@link MediaPlayerItem} to get ready for playback.<br>
	 */
	public void prepareBuffer() {
		nativePrepareBuffer();
	}

	/**
	 * Instructs the player to prepare the specific MediaPlayerItem object.<br>
	 * 
	 * @param mediaPlayerItem
	 */
	public void prepareToPlay(long mediaPlayerItem) {
		failIfNotUIThread();
		// The argument is a raw native item handle, not a Java object.
		nativePrepareToPlay(mediaPlayerItem);
	}

	/**
	 * Prepares current {@link MediaPlayerItem} to play.
	 */
	public void prepareToPlay() {
		failIfNotUIThread();
		nativePrepareToPlayToLive();
	}

	/**
	 * Releases current {@link MediaPlayerItem}.
	 */
	public void reset() {
		// The timer flags are cleared before the thread check, so they change even if the call
		// then throws.
		stopInternalTimer();
		failIfNotUIThread();
		nativeReset();
	}

	/**
	 * Restore the player to its previous state after having been stopped.
	 */
	public void restore() {
		failIfNotUIThread();
		nativeRestore();
	}

	/**
	 * Suspends playback.
	 */
	public void suspend() {
		stopInternalTimer();
		failIfNotUIThread();
		nativeSuspend();
	}

	/**
	 * Releases current {@link MediaPlayerItem}.
	 */
	public void release() {
		stopInternalTimer();
		failIfNotUIThread();
		// The connectivity receiver registered at construction is unregistered with the player.
		if (mNetworkStateReceiver != null) {
			mContext.unregisterReceiver(mNetworkStateReceiver);
			mNetworkStateReceiver = null;
		}
		nativeRelease();
	}

	/**
	 * Instructs the current {@link MediaPlayerItem} to play.<br>
	 */
	public void play() {
		failIfNotUIThread();
		nativePlay();
	}

	/**
	 * Instructs the current {@link MediaPlayerItem} to pause playback.<br>
	 */
	public void pause() {
		failIfNotUIThread();
		nativePause();
	}

	/**
	 * Seeks playback to the provided time.<br>
	 * 
	 * @param time
	 *            in milliseconds relative to the start of playback
	 */
	public void seek(long time) {
		failIfNotUIThread();
		nativeSeek(time);
	}

	/**
	 * Seek playback to the provided local time.<br>
	 * 
	 * @param time
	 *            in milliseconds relative to January 1, 1970 00:00:00.000
	 *            Greenwich Mean Time
	 */
	public void seekToLocal(long time) {
		failIfNotUIThread();
		nativeSeekToLocal(time);
	}

	/**
	 * Sets the rate of playback.
	 * 
	 * @param rate
	 *            Sets the rate of playback
	 */
	public void setRate(float rate) {
		failIfNotUIThread();
		nativeSetRate(rate);
	}

	/**
	 * Retrieves the current MediaPlayer playback state
	 * 
	 * @return The current MediaPlayer {@link MediaPlayerStatus} 
	 */
	public MediaPlayerStatus getStatus() {

		MediaPlayerStatus[] status = MediaPlayerStatus.values();

		// The native status is used as an index into MediaPlayerStatus.values(), so the
		// declaration order of that enum must match the native numbering; a value outside the
		// array throws ArrayIndexOutOfBoundsException.
		return (status[nativeGetStatus()]);
	}

	/**
	 * Retrieves the player rate.
	 * 
	 * @return current playback rate
	 */
	public float getRate() {
		failIfNotUIThread();
		return (nativeGetRate());
	}

	/**
	 * Retrieves the current player time.
	 * 
	 * @return The current playhead position in milliseconds
	 */
	public long getCurrentTime() {
		failIfNotUIThread();
		return nativeGetCurrentTime();
	}

	/**
	 * Retrieves the current local time.
	 * 
	 * @return The current local playhead time in milliseconds
	 */
	public long getLocalTime() {
		failIfNotUIThread();
		return nativeGetLocalTime();
	}

	/**
	 * Retrieves the interval at which currentTimeChange
	 * events are fired, in milliseconds.
	 * 
	 * @return The CurrentTimeUpdateInterval time interval
	 */
	public long getCurrentTimeUpdateInterval() {
		failIfNotUIThread();
		return nativeGetCurrentTimeUpdateInterval();
	}

	/**
	 * Sets the interval at which currentTimeChange events 
	 * are fired, in milliseconds.<br>
	 * 
	 * @param time
	 *            The time interval
	 */
	public void setCurrentTimeUpdateInterval(long time) {
		failIfNotUIThread();
		nativeSetCurrentTimeUpdateInterval(time);
	}

	/**
	 * 
	 * @return The Seekable time-interval
	 */
	public TimeRange getSeekableRange() {
		failIfNotUIThread();
		return (nativeGetSeekableRange());
	}

	/**
	 * 
	 * @return The buffered time-interval, The time interval that has already downloaded. 
	 */
	public TimeRange getBufferedRange() {
		failIfNotUIThread();
		return (nativeGetBufferedRange());
	}

	/**
	 * 
	 * @return the playback time-interval.  
	 */
	public TimeRange getPlaybackRange() {
		failIfNotUIThread();
		return (nativeGetPlaybackRange());
	}

	/**
	 * Retrieves the timeline.
	 * 
	 * @return The Timeline instance for the primary resource
	 */
	public Timeline getTimeline() {
		failIfNotUIThread();
		return (nativeGetTimeline());
	}

	/**
	 * Retrieves a reference to the PlaybackMetrics object associated with the current playback.

	 * @return the {@link PlaybackMetrics} object describing the qualitative information about the playback completed so far
	 */
	public PlaybackMetrics getPlaybackMetrics() {
		failIfNotUIThread();

		// A single metrics object is created lazily and reused. It is refreshed on every call, so
		// references returned earlier see the new values.
		if (null == mMediaPlayerPlaybackMetrics) {
			mMediaPlayerPlaybackMetrics = new MediaPlayerPlaybackMetrics();
		}

		mMediaPlayerPlaybackMetrics.update();
		return mMediaPlayerPlaybackMetrics;
	}

	/**
	 * 
	 * @return - the current {@link MediaPlayerItem}
	 */
	public MediaPlayerItem getCurrentItem() {
		// The wrapper is rebuilt only when the native peer changes or the cache was cleared. For
		// example, peer 0x10 twice returns the same wrapper, and peer 0x20 next builds a new one.
		// A peer of 0 is still wrapped, so this never returns null.
		long currentItem = nativeGetCurrentItem();
		if (mMediaPlayerItem == null || mPrevItemPeerObj != currentItem) {
			mMediaPlayerItem = new MediaPlayerItemImpl(currentItem);
		}
		mPrevItemPeerObj = currentItem;
		return mMediaPlayerItem;
	}

	/**
	 * Retrieves the current CC visibility
	 * 
	 * @return The current visibility state
	 */

	public Visibility getCCVisibility() {
		return (nativeGetCCVisibility()) ? Visibility.VISIBLE
				: Visibility.INVISIBLE;
	}

	/**
	 * Sets the current CC visibility
	 */
	public void setCCVisibility(Visibility vis) {
		// Any value other than VISIBLE, including null, hides the captions.
		nativeSetCCVisibility((vis == Visibility.VISIBLE) ? true : false);
	}

	/**
	 * 
	 * @return ClosedCaption Text format style
	 */
	public TextFormat getCCStyle() {
		failIfNotUIThread();

		// The default style is built and cached locally, but is not sent to the native layer until
		// setCCStyle is called.
		if (mTextFormat == null) {
			mTextFormat = new TextFormatBuilder().toTextFormat();
		}
		return mTextFormat;
	}

	/**
	 * 
	 * @param textFormat
	 *            The {@link TextFormat} CC style
	 */
	public void setCCStyle(TextFormat textFormat) {
		failIfNotUIThread();

		// The style is stored as given, null included, before it is passed to the native layer.
		mTextFormat = textFormat;

		nativeSetCCStyle(mTextFormat);
	}

	/**
	 * Associates the underlying MediaPlayerView with the MediaPlayer.
	 * 
	 * @param view
	 *            The view to associate
	 */
	public void setView(MediaPlayerView view) {
		// Only the Java reference is replaced. Later replace calls pass this view to the native
		// layer, and the status listener uses it for keep-screen-on.
		mMediaPlayerView = view;
	}

	/**
	 * Returns the MediaPlayerView associated with the MediaPlayer.
	 * 
	 * @return The MediaPlayerView
	 */
	public MediaPlayerView getView() {
		return (mMediaPlayerView);
	}

	/**
	 * Retrieves the playback volume.
	 * 
	 * @return The current volume
	 */
	public float getVolume() {
		failIfNotUIThread();
		// The native int is widened to float, so the result is always a whole number.
		return nativeGetVolume();
	}

	/**
	 * Sets the playback volume. The value is truncated to an integer.
	 * 
	 * @param volume
	 *            The volume to set
	 */
	public void setVolume(float volume) {
		failIfNotUIThread();
		// The cast truncates toward zero, so 7.9 becomes 7 and -0.5 becomes 0.
		nativeSetVolume((int) volume);
	}

	/**
	 * Removes an existing event listener from all events of a particular type.<br>
	 * 
	 * @param type
	 *            The type of event. Valid constants are defined by the
	 *            {@link MediaPlayerEvent} class.
	 * @param listener
	 *            The listener to be removed. This must be an instance of the
	 *            {@link EventListener} class.
	 */
	public void removeEventListener(MediaPlayerEvent type,
			EventListener listener) {
		nativeRemoveEventListener(type.getMediaPlayerEvent(), listener);
	}

	/**
	 * Performs the provided notification task when the user interacts with the
	 * player.<br>
	 */
	public void notifyClick() {
		failIfNotUIThread();
		nativeNotifyClick();
	}

	/**
	 * Replaces the current resource(MediaResource) of the player with a new
	 * one.<br>
	 * 
	 * @param resource
	 *            The resource to set
	 * @throws MediaPlayerException
	 */
	public void replaceCurrentResource(MediaResource resource) {
		failIfNotUIThread();
		// This overload passes a null item configuration to the native layer.
		nativeReplaceCurrentResource(resource.getUrl(), resource.getType()
				.getValue(), resource.getMetadata(),null,
				mMediaPlayerView);

	}
	
	/**
	 * Replaces the current resource and corresponding configuration (MediaPlayerItemConfig) of player with a new
	 * one.<br>
	 * 
	 * @param resource
	 *            The resource to set
	 * @param config
	 *            The corresponding config for the resource           
	 * @throws MediaPlayerException
	 */
	public void replaceCurrentResource(MediaResource resource,
			MediaPlayerItemConfig config) {
		failIfNotUIThread();
		nativeReplaceCurrentResource(resource.getUrl(), resource.getType()
				.getValue(), resource.getMetadata(), config,
				mMediaPlayerView);
	}

	/**
	 * Replaces the current MediaPlayerItem of player with a new MediaPlayerItem
	 * 
	 * @param item
	 *            The MediaPlayerItem to set
	 * @throws MediaPlayerException
	 */
	public void replaceCurrentItem(MediaPlayerItem item) {
		failIfNotUIThread();
		// The item must be a MediaPlayerItemImpl, since only its native peer is passed on; any
		// other implementation throws ClassCastException.
		nativeReplaceCurrentItem(((MediaPlayerItemImpl) item).getPeerObj(),mMediaPlayerView);
	}
	
	/**
	 * Registers a MediaPlayerItem for playback to occur either fully or partially while app is in the background.
	 * @param config
	 */
	public void registerCurrentItemInBackground(MediaPlayerItemConfig config) {
		nativeRegisterCurrentItemInBackground(config);
	}

	/**
	 * Unregisters a currently registered MediaPlayerItem.
	 */
	public void unregisterCurrentBackgroundItem() {
		nativeUnregisterCurrentBackgroundItem();
	}
	

	/**
	 * Sets the revenue optimization reporting level.
	 * 
	 * @param level
	 *            The reporting level to set to
	 */
	public void setRevenueOptimizationReportingLevel(Notification.Type level) {
		String revenueOptimizationReportingLevel = null;
		// Only the four listed types are mapped. Any other type returns without a native call, and
		// a null level throws NullPointerException.
		switch (level) {
		case INFO: {
			revenueOptimizationReportingLevel = "INFO";
			break;
		}
		case WARNING: {
			revenueOptimizationReportingLevel = "WARNING";
			break;
		}
		case ERROR: {
			revenueOptimizationReportingLevel = "ERROR";
			break;
		}
		case NONE: {
			revenueOptimizationReportingLevel = "NONE";
			break;
		}
		default: {
			return;
		}
		}

		nativeSetRevenueOptimizationReportingLevel(revenueOptimizationReportingLevel);
	}

	/**
	 * Retrieves the revenue optimization reporting level.
	 * 
	 * @return An indicator of the currently selected revenue optimization
	 *         reporting level
	 */
	public String getRevenueOptimizationReportingLevel() {
		return (nativeGetRevenueOptimizationReportingLevel());
	}
	
	/**
	 * Sets the custom configuration options
	 * 
	 * @param custConfig is the custom configuration string
	 */
	public void setCustomConfiguration(String custConfig) {
		
		// The deprecation note is logged before the thread and null checks, so it appears even
		// when the call is then rejected.
		if ((custConfig != null) && custConfig.equalsIgnoreCase("forceOMXAL")) {
			Log.i("MediaPlayer", "setCustomConfiguration function with configuration \"forceOMXAL\" is depracated and should not be used");
		}
		
		failIfNotUIThread();
		
		// A null configuration is rejected only after the thread check has passed.
		if (custConfig == null) {
			throw new MediaPlayerException(
					PSDKErrorCode.NULL_POINTER,
					"Custom Configuration parameter cannot be null.");
		}

		nativeSetCustomConfiguration(custConfig);
	}

	/**
	 * sets the DRM scheme for the elementary stream
	 * 
	 * @param protectionScheme
	 *            e.g. PlayReady "com.microsoft.playready", Widevine "com.widevine.alpha"
	 */

	public void setDRMScheme(String protectionScheme) {

		// Only the case of the two known schemes is normalized, so "COM.WIDEVINE.ALPHA" becomes
		// "com.widevine.alpha". Other strings pass through unchanged, and null throws
		// NullPointerException.
		if (protectionScheme.equalsIgnoreCase("com.microsoft.playready"))
		{
			protectionScheme = "com.microsoft.playready";     // playready
		}
		else if (protectionScheme.equalsIgnoreCase("com.widevine.alpha"))
		{
			protectionScheme = "com.widevine.alpha";
		}
		
		nativeSetDRMScheme(protectionScheme);
	}

	/**
	 * sets the preference regarding partial ad breaks, to be called before resource is added
	 * 
	 * @param preference - if application requires full ad break, pass in false
	 */

	public void setPartialAdBreakPref(boolean preference) {

		nativeSetPartialAdBreakPref(preference);
	}

	/**
	 * getter for preference regarding partial ad breaks
	 */

	public boolean getPartialAdBreakPref() {

		return nativeGetPartialAdBreakPref();
	}
	
	/**
	 * Indicates whether audio playback in the background has been enabled
	 * through {@link #enableAudioPlaybackInBackground(boolean)}.
	 * 
	 * @return true if enabled
	 */
	public boolean isBackgroundAudioEnabled() {
		failIfNotUIThread();
		return mBackgroundAudioEnabled;
	}
	
	/**
	 * Sets whether audio keeps playing when the app is in background.
	 * 
	 * @param enabled
	 */
	public void setPlayBackgroundAudio(boolean enabled) {
		nativeSetPlayBackgroundAudio(enabled);
	}
	
	/**
	 * Gives access to manage DRM related functions
	 * 
	 * @return - returns DRMManager instance, or null if none is available
	 */
	public DRMManager getDRMManager() {
		failIfNotUIThread();
		long obj = nativeGetDRMManager();		
		
		// The peer is set even when it is 0, so the DRMManager never keeps a stale native handle.
		// Callers get null in that case, not a manager with no peer.
		mDRMManager.setPeerObject(obj);
		if(obj == 0){
			return null;
		}
		return this.mDRMManager;
	}
	
	/**
	 * Sets the timeout of the custom ad playback handler.<br>
	 * 
	 * @param timeout
	 *            The timeout value
	 */
	public void setCustomAdTimeout(int timeout) {
		Log.i("MediaPlayer", "inside setCustomAdTimeout");
		
		// A handler taken from the advertising factory is used only for this call and is not
		// cached. An empty handler list returns without setting any timeout.
		CustomAdPlaybackHandler customAdPlaybackHandler = mCustomAdPlaybackHandler;
		if (customAdPlaybackHandler == null) {
			MediaPlayerItem item = getCurrentItem();
			if (item == null) {
				return;
			}
			MediaPlayerItemConfig config = item.getConfig();
			if (config == null) {
				return;
			}
			List<CustomAdHandler> customAdHandlers = config.getAdvertisingFactory().retrieveCustomAdPlaybackHandlers(item);
			if (customAdHandlers.size() <= 0) {
				return;
			}
			// The first handler must be a CustomAdPlaybackHandler, or the cast throws
			// ClassCastException.
			customAdPlaybackHandler = (CustomAdPlaybackHandler)customAdHandlers.get(0);
		}
		customAdPlaybackHandler.setTimeout(timeout);
	}
	
	/**
	 * Retrieves the custom ad view
	 * 
	 * @return CustomAdView
	 */
	public CustomAdView getCustomAdView() {
		// A non-null handler from the native layer is cached for good. A null one is not cached,
		// so the next call asks the native layer again.
		if (mCustomAdPlaybackHandler == null) {
			CustomAdPlaybackHandler customAdPlaybackHandler = nativeGetCustomAdView();
			if (customAdPlaybackHandler == null) {
				return null;
			}
			mCustomAdPlaybackHandler = customAdPlaybackHandler;
		}
		return mCustomAdPlaybackHandler.getCustomAdView();
	}

	/**
	 * Sets the ABR algorithm control parameters to those specified in the ABRControlParameters object.  
	 * If this method is not called then default values as specified by the ABRControlParameters class 
	 * will be used.
	 * @param params 
	 */
	public void setABRControlParameters(ABRControlParameters params) {
		failIfNotUIThread();
		if (params == null) {
			throw new MediaPlayerException(PSDKErrorCode.INVALID_ARGUMENT,"ABRControlParameters cannot be null.");	
		}
	    // The params are stored before the native call, so if that call throws,
	    // getABRControlParameters already returns the new values.
	    mABRControlParameters = params;
	    
	    android.util.Log.d("MediaPlayer", "Setting ABR Params initial: " + mABRControlParameters.getInitialBitRate() +
	    					", min: " + mABRControlParameters.getMinBitRate() +
	    					", Max: " + mABRControlParameters.getMaxBitRate() +
	    					", policy: " + mABRControlParameters.getPolicyType());
	    
	    nativeSetABRControlParameters(mABRControlParameters.getInitialBitRate(), mABRControlParameters.getMinBitRate(),
				mABRControlParameters.getMaxBitRate(), mABRControlParameters.getPolicyType(),
				mABRControlParameters.getMinTrickPlayBitRate(), mABRControlParameters.getMaxTrickPlayBitRate(),
				mABRControlParameters.getMaxTrickPlayBandwidthUsage(), mABRControlParameters.getMaxPlayoutRate());
	}
	
	/**
	 * Retrieves the current ABR algorithm control parameters.  If the setABRControlParameters
	 * method has not been called, then the default values as specified by the ABRControlParameters 
	 * class will be returned.
	 * @return ABRControlParameters 
	 */
	public ABRControlParameters getABRControlParameters() {
		if (mABRControlParameters != null) {
			return mABRControlParameters;
		}
		// Defaults are built once and cached, but not pushed to the native layer.
		mABRControlParameters = (new ABRControlParametersBuilder()).toABRControlParameters();
		return mABRControlParameters;
	}
	
	/**
	 * Sets the buffer control parameters to those specified in the BufferControlParameters object.  
	 * If this method is not called then default values as specified by the BufferControlParameters class 
	 * will be used.
	 * @param params 
	 */
	public void setBufferControlParameters(BufferControlParameters params) {
		failIfNotUIThread();
		if (params == null) {
			throw new MediaPlayerException(PSDKErrorCode.INVALID_ARGUMENT,"BufferControlParameters cannot be null.");	
		}
		
	    // Unlike the ABR setter, the native call comes first, so if it throws, the previously
	    // stored params are kept.
	    nativeSetBufferControlParameters(params.getInitialBufferTime(), params.getPlayBufferTime());
	    
	    mBufferControlParameters = params;
	}
	
	/**
	 * Retrieves the current buffer control parameters.  If the setBufferControlParameters
	 * method has not been called, then the default values as specified by the BufferControlParameters 
	 * class will be returned.
	 * @return BufferControlParameters 
	 */
	public BufferControlParameters getBufferControlParameters() {
		
		// A cached value is returned without the thread check. Only the call that builds the
		// defaults is checked, and those defaults are never sent to the native layer.
		if (mBufferControlParameters != null) {
			return mBufferControlParameters;
		}
		
		failIfNotUIThread();
		
		mBufferControlParameters = (new BufferControlParametersBuilder()).toBufferControlParameters();
		
		return mBufferControlParameters;
	}
}
