package com.ixdenor.analytics.mobile.nby;

/**
 * Generic interface for Moat ad tracking plugins.
 *
 */
public interface MoatPlugin<T>
{
    /**
     * Creates and returns an instance of a tracker.
     *
     * @return A tracker object.
     *
     */
    T a();

    /**
     * Creates and returns an instance of a tracker that can be safely called but does nothing (NoOp).
     *
     * @return A tracker object that does nothing in every method.
     *
     */
    T b();
}
