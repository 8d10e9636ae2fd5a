/*
 * Performs blocking HTTP GETs with per-instance timeouts. get returns the open body stream of a
 * 2xx reply. downloadImage runs get, decodes that stream into a Bitmap and closes it. Network
 * failures reach the caller as IOException.
 */
package com.dortevio.android.gcmobile.webmethods;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dortevio.android.gcmobile.data.DataClientSettings;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/** Plain HTTP GET over Apache httpclient. */
public class WebClient {

	private final int connectionTimeout;
	private final int socketTimeout;

	public WebClient() {
		// Takes the app-wide default timeouts.
		this(DataClientSettings.DEFAULT_CONNECTION_TIMEOUT, DataClientSettings.DEFAULT_SOCKET_TIMEOUT);
	}

	/** Timeouts in milliseconds; a socket timeout of 0 waits without limit. */
	public WebClient(int connectionTimeout, int socketTimeout) {
		this.connectionTimeout = connectionTimeout;
		this.socketTimeout = socketTimeout;
	}

	/** Returns the body of the answer to a GET of the url; a status other than 2xx throws WebError. */
	public InputStream get(String url) throws ClientProtocolException, IOException, WebError {
		// A new client is built for each call and configured with this instance's timeouts.
		DefaultHttpClient client = new DefaultHttpClient();
		HttpParams params = client.getParams();
		HttpConnectionParams.setConnectionTimeout(params, connectionTimeout);
		HttpConnectionParams.setSoTimeout(params, socketTimeout);
		HttpResponse response = client.execute(new HttpGet(url));
		int status = response.getStatusLine().getStatusCode();
		HttpEntity entity = response.getEntity();
		if (status < 200 || status > 299) {
			// The body is read to its end so the connection is released before the error is
			// thrown.
			EntityUtils.consume(entity);
			throw new WebError("HTTP " + status + " for " + url);
		}
		// The caller owns this stream and must close it.
		return entity.getContent();
	}

	/** Downloads and decodes an image; null when the body is no image. */
	public Bitmap downloadImage(String url) throws ClientProtocolException, IOException, WebError {
		InputStream in = get(url);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			// In finally, so the stream is closed whether decoding succeeds, returns null or
			// throws.
			in.close();
		}
	}
}
