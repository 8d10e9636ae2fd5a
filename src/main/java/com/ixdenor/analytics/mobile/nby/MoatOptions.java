package com.ixdenor.analytics.mobile.nby;

/**
 * General options for configuring the Moat SDK.
 *
 */
public class MoatOptions
{
    /**
     * Set to true to disable collection of the advertising ID. False by default.
     */
    public boolean disableAdIdCollection = false;
    /**
     * Set to true to enable automatic tracking of GMA interstitial ads. False by default.
     */
    public boolean autoTrackGMAInterstitials = false;
    /**
     * Set to true to enable logging. False by default.
     *
     */
    public boolean loggingEnabled = false;
}
