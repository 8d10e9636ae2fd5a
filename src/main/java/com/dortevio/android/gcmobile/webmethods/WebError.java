/*
 * A checked exception whose message names the status and the url, as WebClient.get builds it.
 */
package com.dortevio.android.gcmobile.webmethods;

/** A web request answered with a status other than 2xx. */
public class WebError extends Exception {

	private static final long serialVersionUID = 1L;

	public WebError(String message) {
		super(message);
	}
}
