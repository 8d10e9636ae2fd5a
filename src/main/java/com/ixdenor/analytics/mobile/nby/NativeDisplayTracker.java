package com.ixdenor.analytics.mobile.nby;

/**
 * A tracker for native display ads.
 *
 */
public interface NativeDisplayTracker
{
    /**
     * Only TOUCH and CLICK are defined.
     */
    enum MoatUserInteractionType
    {
        TOUCH,
        CLICK
    }
}
