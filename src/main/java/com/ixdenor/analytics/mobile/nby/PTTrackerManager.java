package com.ixdenor.analytics.mobile.nby;

/**
 * Interface for ad tracking components wrapping the Adobe Primetime MediaPlayer.
 *
 */
public interface PTTrackerManager
{
    /**
     * Set a player volume, in case volume cannot be determined internally.
     *
     * @param volume The volume level
     *
     */
    void setPlayerVolume(Double volume);

    /**
     * Stops tracking the status of the components wrapped by this class.
     */
    public void stopTracking();
}
