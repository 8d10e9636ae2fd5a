/*
 * Pairs a waiting OnOffListener with its enqueue time in milliseconds, used for the one-minute
 * expiry.
 */
package com.ixdenor.analytics.mobile.nby;

class TimestampedListener {
	final Long timestamp;
	final OnOffListener listener;

	TimestampedListener(OnOffManager owner, Long timestamp, OnOffListener listener) {
		this.timestamp = timestamp;
		this.listener = listener;
	}
}
