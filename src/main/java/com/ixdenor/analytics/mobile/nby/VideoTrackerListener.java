package com.ixdenor.analytics.mobile.nby;

/**
 * A listener for video-specific events that fire on video trackers.
 *
 */
public interface VideoTrackerListener
{   /**
     * Called every time a video event is reported.
     *
     * @param type The type of event reported.
     */
    void onVideoEventReported(MoatAdEventType type);
}
