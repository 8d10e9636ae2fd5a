package com.ixdenor.analytics.mobile.nby;

/**
 * A listener for tracker events.
 *
 *
 */
public interface TrackerListener
{

    /**
     * The three callbacks cover start, failure to start and stop, and each receives a message
     * string.
     */
    void onTrackingStarted(String msg);

    void onTrackingFailedToStart(String msg);

    void onTrackingStopped(String msg);
}
