/*
 * Supplies Bitmaps to the generic DataClient in two ways. Online loads download the image through
 * a WebClient built from the settings' connection and socket timeouts. Offline loads read an image
 * that OfflineImageManager stored earlier, using the URL as the key.
 */
package com.dortevio.android.gcmobile.data;

import android.graphics.Bitmap;

import com.dortevio.android.gcmobile.webmethods.WebClient;
import com.dortevio.android.gcmobile.webmethods.WebError;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.client.ClientProtocolException;
import org.xml.sax.SAXException;

public class ImageDataClient extends DataClient<Bitmap> {

	private final OfflineImageManager offlineManager;
	
	public ImageDataClient() {
		offlineManager = new OfflineImageManager();
	}
	
	public ImageDataClient(int threadPoolSize) {
		super(threadPoolSize);
		offlineManager = new OfflineImageManager();
	}
	

	@Override
	protected Bitmap loadOnlineData(String url, DataClientSettings settings) throws ClientProtocolException,
			IOException, WebError, ParserConfigurationException, SAXException {
		WebClient webClient = new WebClient(settings.getConnectionTimeout(), settings.getSocketTimeout());
		return webClient.downloadImage(url);
	}

	@Override
	protected Bitmap loadOfflineData(String url, DataClientSettings settings) throws IOException,
			ParserConfigurationException, SAXException {
		
		// The URL is the key here; isShortCache picks between the hashed name in the short cache
		// folder and the underscore-escaped name in the long one.
		return offlineManager.retrieve(url, settings.isShortCache());
	}

}
