/*
 * Fetches the list of available tours. Online loads read the whole response into a string, parse
 * it with TourInfoParser and close the stream either way. Offline loads return an empty list, so
 * no tour list is kept for offline use.
 */
package com.dortevio.android.gcmobile.data;

import com.dortevio.android.gcmobile.models.TourInfoModel;
import com.dortevio.android.gcmobile.parsers.TourInfoParser;
import com.dortevio.android.gcmobile.util.Utilities;
import com.dortevio.android.gcmobile.webmethods.WebClient;
import com.dortevio.android.gcmobile.webmethods.WebError;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.client.ClientProtocolException;
import org.xml.sax.SAXException;

public class TourInfoDataClient extends DataClient<ArrayList<TourInfoModel>> {

	public TourInfoDataClient() {
	}
	
	public TourInfoDataClient(int threadPoolSize) {
		super(threadPoolSize);
	}
	
	@Override
	protected ArrayList<TourInfoModel> loadOnlineData(String url, DataClientSettings settings) throws ClientProtocolException,
			IOException, WebError, ParserConfigurationException, SAXException {
		WebClient webClient = new WebClient(settings.getConnectionTimeout(), settings.getSocketTimeout());
		InputStream inputStream = webClient.get(url);
		ArrayList<TourInfoModel> tours;
		
		try {
			String data = Utilities.ReadStreamToEnd(inputStream);
			// Parser exceptions propagate after the finally block closes the stream.
			tours = new TourInfoParser().ParseTourInfo(data);
		} finally {
			inputStream.close();
		}
		
		return tours;
	}

	@Override
	protected ArrayList<TourInfoModel> loadOfflineData(String url, DataClientSettings settings) throws IOException,
			ParserConfigurationException, SAXException {
		// Returns a new empty list each time, never null.
		return new ArrayList<TourInfoModel>();
	}

}
