package com.ixdenor.analytics.mobile.nby;

/**
 * Basic interface for web ad trackers.
 *
 */
public interface WebAdTracker
{
    /**
     * Instruct the tracker to start tracking.
     */
    public void startTracking();

    /**
     * Instruct the tracker to stop tracking.
     */
    public void stopTracking();
}
