/*
 * Tracks a single ad on top of BaseTracker, supplying the ad's metadata, duration, playhead and
 * view size. The constructor captures the ad id and duration and builds the metadata from the ad's
 * network extensions. It hands that metadata, with the player's view, to the base tracker.
 * AdTrackerManager then drives it: status changes and progress updates trigger state reports, and
 * finishTracking ends it. The player is held weakly, and the availability checks report a
 * collected player.
 */
package com.ixdenor.analytics.mobile.nby;

import android.text.TextUtils;
import android.view.View;

import com.adobe.mediacore.MediaPlayer;
import com.adobe.mediacore.MediaPlayerStatus;
import com.adobe.mediacore.MediaPlayerStatusChangeEvent;
import com.adobe.mediacore.timeline.advertising.Ad;
import com.adobe.mediacore.timeline.advertising.AdAsset;
import com.adobe.mediacore.timeline.advertising.NetworkAdInfo;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class VideoTracker extends BaseTracker {
	private final WeakReference<MediaPlayer> playerRef;
	private final long durationMs;
	/**
	 * Compared by AdTrackerManager to route progress and completion events to this tracker.
	 */
	protected String adId;
	/**
	 * Playhead derived from the last progress update; -1 until the first update arrives.
	 */
	private int lastProgress = -1;

	VideoTracker(String partnerCode, Ad ad, MediaPlayer player) {
		super(partnerCode);
		this.playerRef = new WeakReference(player);
		this.durationMs = ad.getDuration();
		this.adId = ad.getId();
		DebugLog.log(3, "PTVideoTracker", this, "Initializing.");
		DebugLog.logStatus("[SUCCESS] ", this.getTrackerName() + " created");
		// The player must be non-null here, since its view is read directly.
		super.initialize(this.buildAdMetadata(ad), player.getView());
	}

	private String extractNetworkInfo(NetworkAdInfo networkAdInfo) {
		String networkInfo = null;
		if (networkAdInfo != null) {
			if (networkAdInfo.getExtensions() != null) {
				// Extensions are joined with semicolons, so a and b give "a;b"; null means there
				// is no info or no extensions.
				networkInfo = TextUtils.join(";", networkAdInfo.getExtensions());
			} else {
				DebugLog.log(3, "PTVideoTracker", this, "No Extensions Found");
			}
		} else {
			DebugLog.log(3, "PTVideoTracker", this, "No NetworkAdInfo Found");
		}

		return networkInfo;
	}

	private Map<String, String> buildAdMetadata(Ad ad) {
		Map metadata = new HashMap();
		metadata.put("level1", String.valueOf(ad.getId()));
		String extractedValue = "-";
		// Levels and slicers are fixed placeholders.
		metadata.put("level2", "-");
		metadata.put("level3", "-");
		metadata.put("level4", "-");
		metadata.put("slicer1", "-");
		metadata.put("slicer2", "-");
		AdAsset primaryAsset = ad.getPrimaryAsset();
		String childValue = null;
		if (primaryAsset != null) {
			String parentValue = this.extractNetworkInfo(primaryAsset.getNetworkAdInfo());
			String childExtractedValue = primaryAsset.getNetworkAdInfo() == null ? null
					: this.extractNetworkInfo(primaryAsset.getNetworkAdInfo().getChildAdInfo());
			// Parent extensions win, and the child's are used only when the parent has none.
			// Example: parent "a;b" and child "c" give "a;b" plus a separate child entry "c"; no
			// parent and child "c" give "c" with no child entry; if neither has extensions, the
			// value becomes null.
			extractedValue = parentValue != null ? parentValue : childExtractedValue;
			if (parentValue != null && childExtractedValue != null) {
				childValue = childExtractedValue;
			}
		} else {
			DebugLog.log(3, "PTVideoTracker", this, "No Primary Asset Found");
		}

		// Stays "-" only when the ad has no primary asset.
		metadata.put("zMoatPT", extractedValue);
		DebugLog.log(3, "PTVideoTracker", this, "zMoatPT = " + (String) metadata.get("zMoatPT"));
		if (childValue != null) {
			metadata.put("zMoatPTChild", childValue);
			DebugLog.log(3, "PTVideoTracker", this, "zMoatPTChild = " + (String) metadata.get("zMoatPTChild"));
		}

		return metadata;
	}

	@Override
	String getTrackerName() {
		return "PTVideoTracker";
	}

	void onPlayerStatusChanged(MediaPlayerStatusChangeEvent e) {
		// Only pause, play and error states cause a report; other statuses are ignored.
		if (e.getStatus() == MediaPlayerStatus.PAUSED || e.getStatus() == MediaPlayerStatus.PLAYING
				|| e.getStatus() == MediaPlayerStatus.ERROR) {
			try {
				super.reportState();
			} catch (Exception ex) {
				ErrorReporter.report(ex);
			}
		}

	}

	void updateProgress(Ad ad, int currentPosition) {
		try {
			// A null ad or already finished tracking ends tracking instead of reporting.
			if (ad == null || this.isTrackingFinished()) {
				DebugLog.log(3, "PTVideoTracker", this, ad == null ? "Ad became null" : "Ad is done with playback");
				this.endTracking();
			} else {
				// The division is done first in integers. A duration of 30000 and progress 25 give
				// 25 * 300 = 7500, and any duration under 100 gives 0.
				this.lastProgress = currentPosition * (this.getDuration().intValue() / 100);
				super.reportState();
			}
		} catch (Exception e) {
			// Any failure while updating also ends tracking before it is reported.
			this.endTracking();
			ErrorReporter.report(e);
		}

	}

	@Override
	void validate(List<String> errors) throws ErrorReporter {
		// Fails validation once the weakly held player has been collected.
		if (!this.isPlayerAvailable()) {
			errors.add("Player is null");
		}

		super.validate(errors);
	}

	@Override
	protected Map<String, Object> getPlayerInfo() {
		HashMap props = new HashMap();
		int width = 0;
		int height = 0;
		// viewRef comes from BaseTracker; a collected view reports a size of 0 by 0.
		View view = this.viewRef.get();
		if (view != null) {
			width = view.getWidth();
			height = view.getHeight();
		}

		props.put("width", Integer.valueOf(width));
		props.put("height", Integer.valueOf(height));
		props.put("duration", this.getDuration());
		return props;
	}

	@Override
	boolean isPlayerAvailable() {
		return this.playerRef != null && this.playerRef.get() != null;
	}

	@Override
	protected Integer getPlayheadPosition() {
		return Integer.valueOf(this.lastProgress);
	}

	@Override
	protected boolean isMuted() {
		return false;
	}

	@Override
	protected boolean isPlaying() {
		return this.playerRef.get() != null
				&& this.playerRef.get().getStatus() == MediaPlayerStatus.PLAYING;
	}

	@Override
	protected Integer getDuration() {
		// The long duration is narrowed to int, so values beyond Integer.MAX_VALUE wrap.
		return Integer.valueOf((int) this.durationMs);
	}

	void finishTracking() {
		this.stopTracking();
	}
}
