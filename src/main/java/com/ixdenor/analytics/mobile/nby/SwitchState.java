package com.ixdenor.analytics.mobile.nby;

/**
 * Remote on/off state of the tracking.
 */

enum SwitchState {
	/**
	 * OFF is the starting state until a status response arrives.
	 */
	OFF, ON;
}
