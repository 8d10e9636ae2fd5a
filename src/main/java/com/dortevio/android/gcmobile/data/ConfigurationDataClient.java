/*
 * Downloads the app configuration, stores the raw text in the offline cache and parses it into a
 * ConfigurationModel. When the network is down, DataClient calls loadOfflineData instead, which
 * parses the cached text stored earlier under the same cache key and shortCache flag. Both paths
 * share one parser and one OfflineTextManager, created by Initialize from either constructor.
 */
package com.dortevio.android.gcmobile.data;

import com.dortevio.android.gcmobile.models.config.ConfigurationModel;
import com.dortevio.android.gcmobile.parsers.ConfigurationParser;
import com.dortevio.android.gcmobile.util.Utilities;
import com.dortevio.android.gcmobile.webmethods.WebClient;
import com.dortevio.android.gcmobile.webmethods.WebError;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.client.ClientProtocolException;
import org.xml.sax.SAXException;

public class ConfigurationDataClient extends DataClient<ConfigurationModel>  {
	
	private ConfigurationParser parser;
	private OfflineTextManager offlineManager;

	public ConfigurationDataClient() { 
		super();
		// Both constructors call Initialize so the parser and cache manager exist whichever
		// thread-pool setup the base class chose.
		Initialize();
	}
	
	public ConfigurationDataClient(int threadPoolSize) {
		super(threadPoolSize);
		Initialize();
	}
	
	private void Initialize() { 
		parser = new ConfigurationParser();
		offlineManager = new OfflineTextManager();
	}
	
	@Override
	protected ConfigurationModel loadOnlineData(String url, DataClientSettings settings)
			throws ClientProtocolException, IOException, WebError,
			ParserConfigurationException, SAXException {
		
		WebClient webClient = new WebClient(
				settings.getConnectionTimeout(),
				settings.getSocketTimeout());
		
		InputStream inputStream = webClient.get(url);
		
		try { 
			String data = Utilities.ReadStreamToEnd(inputStream);
			// The raw text is cached before it is parsed, so text that later fails to parse is
			// still stored under the cache key.
			offlineManager.store(settings.getCacheKey(), settings.isShortCache(), data);
			return parser.ParseConfiguration(data);
		} finally {
			inputStream.close();
		}
	}

	@Override
	protected ConfigurationModel loadOfflineData(String url, DataClientSettings settings)
			throws IOException, ParserConfigurationException, SAXException {
		
		// Try to load up the cached data
		String data = offlineManager.retrieve(settings.getCacheKey(), settings.isShortCache());
		
		// An empty cache is raised as an exception, which DataClient.Fetch catches and passes to
		// the callback's notifyError rather than completing with null.
		if(data == null) { 
			throw new NullPointerException();
		}
		
		return parser.ParseConfiguration(data);
	}
}
