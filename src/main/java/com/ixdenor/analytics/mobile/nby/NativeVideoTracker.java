package com.ixdenor.analytics.mobile.nby;

/**
 * A tracker for native videos.
 *
 */
public interface NativeVideoTracker
{
}
