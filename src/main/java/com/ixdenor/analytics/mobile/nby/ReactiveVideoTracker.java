/*
 * Declares an empty interface, so it adds no methods to implementers.
 */
package com.ixdenor.analytics.mobile.nby;

public interface ReactiveVideoTracker
{
}
