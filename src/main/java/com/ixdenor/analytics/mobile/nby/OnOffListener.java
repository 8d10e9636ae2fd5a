/*
 * Callbacks run once the remote switch resolves to on or off.
 */
package com.ixdenor.analytics.mobile.nby;

interface OnOffListener {
	void onEnabled();

	void onDisabled();
}
