/*
 * Connects the media player's ad events to one VideoTracker per ad. The constructor registers this
 * object for status and ad events on a weakly held player. Each ad start creates a fresh tracker
 * when the remote switch is on, and later progress and completion events reach it only when their
 * ad id matches the tracker's. Player status changes, volume and stop requests go to whichever
 * tracker is current, and the last volume is remembered so a tracker created later gets it too. Ad
 * break and click events are only logged.
 */
package com.ixdenor.analytics.mobile.nby;

import com.adobe.mediacore.AdBreakCompletedEventListener;
import com.adobe.mediacore.AdBreakPlaybackEvent;
import com.adobe.mediacore.AdBreakSkippedEventListener;
import com.adobe.mediacore.AdBreakStartedEventListener;
import com.adobe.mediacore.AdClickEvent;
import com.adobe.mediacore.AdClickedEventListener;
import com.adobe.mediacore.AdCompletedEventListener;
import com.adobe.mediacore.AdPlaybackEvent;
import com.adobe.mediacore.AdProgressEventListener;
import com.adobe.mediacore.AdStartedEventListener;
import com.adobe.mediacore.MediaPlayer;
import com.adobe.mediacore.MediaPlayerEvent;
import com.adobe.mediacore.MediaPlayerStatusChangeEvent;
import com.adobe.mediacore.StatusChangeEventListener;
import com.adobe.mediacore.timeline.advertising.Ad;

import java.lang.ref.WeakReference;

class AdTrackerManager
		implements AdBreakCompletedEventListener, AdBreakSkippedEventListener, AdBreakStartedEventListener,
		AdClickedEventListener, AdCompletedEventListener, AdProgressEventListener, AdStartedEventListener,
		StatusChangeEventListener, PTTrackerManager {
	private final String partnerCode;
	/**
	 * Held weakly so this manager does not keep the player alive; every later use must cope with a
	 * collected player.
	 */
	private final WeakReference<MediaPlayer> playerRef;
	/**
	 * Tracker for the ad most recently started while the switch was on; null until then, and
	 * replaced on each such start.
	 */
	private VideoTracker tracker = null;
	/**
	 * Last volume passed to setPlayerVolume, starting at 1.0, kept so it can be applied to
	 * trackers created afterwards.
	 */
	private double volume;

	AdTrackerManager(String partnerCode, MediaPlayer player) {
		this.partnerCode = partnerCode;
		this.playerRef = new WeakReference(player);
		this.volume = 1.0D;
		// Listeners are registered only if the player still exists at this point; otherwise no
		// events ever reach this manager.
		if (this.playerRef.get() != null) {
			DebugLog.log(3, "PTTrackerManager", this, "Initialized.");
			this.playerRef.get().addEventListener(MediaPlayerEvent.STATUS_CHANGED, this);
			this.playerRef.get().addEventListener(MediaPlayerEvent.AD_BREAK_START, this);
			this.playerRef.get().addEventListener(MediaPlayerEvent.AD_START, this);
			this.playerRef.get().addEventListener(MediaPlayerEvent.AD_PROGRESS, this);
			this.playerRef.get().addEventListener(MediaPlayerEvent.AD_COMPLETE, this);
			this.playerRef.get().addEventListener(MediaPlayerEvent.AD_BREAK_COMPLETE, this);
			this.playerRef.get().addEventListener(MediaPlayerEvent.AD_BREAK_SKIPPED, this);
			this.playerRef.get().addEventListener(MediaPlayerEvent.AD_CLICK, this);
		} else {
			DebugLog.log(3, "PTTrackerManager", this, "Unable to initialize, MediaPlayer is null.");
		}

	}

	private boolean isCurrentAd(Ad ad) {
		// True only when both ids are non-null and equal, so events for an ad with a null id, or
		// any event before a tracker exists, count as another ad.
		return ad != null && ad.getId() != null && this.tracker != null && this.tracker.adId != null && this.tracker.adId.equals(ad.getId());
	}

	@Override
	public void onAdBreakCompleted(AdBreakPlaybackEvent adBreakPlaybackEvent) {
		DebugLog.logEvent(2, "PTTrackerManager", this, "onAdBreakComplete");
	}

	@Override
	public void onAdBreakSkipped(AdBreakPlaybackEvent adBreakPlaybackEvent) {
		DebugLog.logEvent(2, "PTTrackerManager", this, "onAdBreakSkipped");
	}

	@Override
	public void onAdBreakStarted(AdBreakPlaybackEvent adBreakPlaybackEvent) {
		DebugLog.logEvent(2, "PTTrackerManager", this, "onAdBreakStart");
	}

	@Override
	public void onAdClicked(AdClickEvent adClickEvent) {
		DebugLog.logEvent(2, "PTTrackerManager", this, "onAdClick");
	}

	@Override
	public void onAdCompleted(AdPlaybackEvent event) {
		// Exceptions from the id check or the tracker are reported rather than thrown back into
		// the player's event dispatch.
		try {
			if (this.isCurrentAd(event.getAd())) {
				this.tracker.finishTracking();
			} else {
				DebugLog.log(3, "PTTrackerManager", this,
						"onAdComplete for different ad@" + event.getAd().hashCode());
			}
		} catch (Exception e) {
			ErrorReporter.report(e);
		}

	}

	@Override
	public void onAdProgress(AdPlaybackEvent event) {
		try {
			if (this.isCurrentAd(event.getAd())) {
				// The progress value is truncated to int before the tracker scales it by the ad
				// duration.
				this.tracker.updateProgress(event.getAd(), (int) event.getProgress());
			} else {
				DebugLog.log(3, "PTTrackerManager", this,
						"onAdProgress for different ad@" + event.getAd().hashCode());
			}
		} catch (Exception e) {
			ErrorReporter.report(e);
		}

	}

	@Override
	public void onAdStarted(AdPlaybackEvent event) {
		try {
			// With the switch off no tracker is made, so any earlier tracker stays in place and
			// this ad's progress and completion events fail the id check.
			if (OnOffManager.getInstance().status == SwitchState.ON) {
				this.tracker = new VideoTracker(this.partnerCode, event.getAd(), this.playerRef.get());
				// 1.0 is the starting value, so only a volume changed before this ad began needs
				// to be pushed to the new tracker.
				if (this.volume != 1.0D) {
					this.setPlayerVolume(this.volume);
				}
			} else {
				DebugLog.log(3, "PTTrackerManager", this, "OnOffSwitch is off won't create tracker");
			}
		} catch (Exception e) {
			ErrorReporter.report(e);
		}

	}

	@Override
	public void onStatusChanged(MediaPlayerStatusChangeEvent mediaPlayerStatusChangeEvent) {
		try {
			// Status changes that arrive before any ad has started are ignored.
			if (this.tracker != null) {
				this.tracker.onPlayerStatusChanged(mediaPlayerStatusChangeEvent);
			}
		} catch (Exception e) {
			ErrorReporter.report(e);
		}

	}

	@Override
	public void setPlayerVolume(Double volume) {
		try {
			// Stored first so the value is kept even when no tracker exists yet; a null argument
			// fails on unboxing and is reported.
			this.volume = volume.doubleValue();
			if (this.tracker != null) {
				this.tracker.setPlayerVolume(volume);
			}
		} catch (Exception e) {
			ErrorReporter.report(e);
		}

	}

	@Override
	public void stopTracking() {
		try {
			// Stops the current tracker but keeps the reference to it.
			if (this.tracker != null) {
				this.tracker.stopTracking();
			}
		} catch (Exception e) {
			ErrorReporter.report(e);
		}

	}
}
