/*
 * Downloads a feed, caches the raw text and parses it into a list of FeedItem with StoryParser.
 * When DataClient finds no network, loadOfflineData parses the cached text stored earlier under
 * the settings' cache key and shortCache flag. A new StoryParser is made for each load, while one
 * OfflineTextManager serves all loads of this client.
 */
package com.dortevio.android.gcmobile.data;

import com.dortevio.android.gcmobile.models.FeedItem;
import com.dortevio.android.gcmobile.parsers.StoryParser;
import com.dortevio.android.gcmobile.util.Utilities;
import com.dortevio.android.gcmobile.webmethods.WebClient;
import com.dortevio.android.gcmobile.webmethods.WebError;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.client.ClientProtocolException;
import org.xml.sax.SAXException;

public class FeedDataClient extends DataClient<ArrayList<FeedItem>> {
	/**
	 * Shared by every fetch on this client; online loads write to it and offline loads read from
	 * it using the same key and flag.
	 */
	private final OfflineTextManager offlineManager;
	
	public FeedDataClient() { 
		super();
		offlineManager = new OfflineTextManager();
	}
	
	public FeedDataClient(int threadPoolSize) {
		super(threadPoolSize);
		offlineManager = new OfflineTextManager();
	}

	@Override
	protected ArrayList<FeedItem> loadOnlineData(String url,
			DataClientSettings settings) throws ClientProtocolException,
			IOException, WebError, ParserConfigurationException, SAXException {
		
		WebClient webClient = new WebClient(
				settings.getConnectionTimeout(),
				settings.getSocketTimeout());
		
		InputStream inputStream = webClient.get(url);
		
		try { 
			String data = Utilities.ReadStreamToEnd(inputStream);
			// Cached before parsing, so the stored text is there for offline use even if parsing
			// then throws.
			offlineManager.store(settings.getCacheKey(), settings.isShortCache(), data);
			StoryParser parser = new StoryParser();
			return parser.parseFeed(data);
		} finally {
			// Closed in finally so a read or parse failure still releases the stream before
			// DataClient retries.
			inputStream.close();
		}
		
	}

	@Override
	protected ArrayList<FeedItem> loadOfflineData(String url,
			DataClientSettings settings) throws IOException,
			ParserConfigurationException, SAXException {
		
		// Stays null when nothing is cached; unlike ConfigurationDataClient, DataClient then
		// reports that null through notifyCompleted rather than notifyError.
		ArrayList<FeedItem> retval = null;
		
		// Try to load up the cached data
		String data = offlineManager.retrieve(settings.getCacheKey(), settings.isShortCache());
		StoryParser parser = new StoryParser();
		if(data != null) { 
			retval = parser.parseFeed(data);
		}
		
		return retval;
	}
	
}
