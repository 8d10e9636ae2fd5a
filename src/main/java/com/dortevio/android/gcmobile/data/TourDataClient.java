/*
 * Downloads a tour's scoring data and parses it with the parser for the tour type given to the
 * constructor, either stroke play or match play. The whole response is read into a string before
 * parsing. The stream is closed whether parsing succeeds or not. Any other type yields null, and
 * the offline path always returns null, so no tour is served from a local cache.
 */
package com.dortevio.android.gcmobile.data;

import com.dortevio.android.gcmobile.models.TourInfoModel;
import com.dortevio.android.gcmobile.models.TourModel;
import com.dortevio.android.gcmobile.parsers.MatchPlayParser;
import com.dortevio.android.gcmobile.parsers.StrokePlayParser;
import com.dortevio.android.gcmobile.parsers.TourParser;
import com.dortevio.android.gcmobile.util.Utilities;
import com.dortevio.android.gcmobile.webmethods.WebClient;
import com.dortevio.android.gcmobile.webmethods.WebError;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.client.ClientProtocolException;
import org.xml.sax.SAXException;

public class TourDataClient extends DataClient<TourModel> {

	private TourInfoModel.TourType tourType;
	
	public TourDataClient(TourInfoModel.TourType tourType) {
		this.tourType = tourType;
	}
	
	public TourDataClient(int threadPoolSize) {
		super(threadPoolSize);
	}
	
	@Override
	protected TourModel loadOnlineData(String url, DataClientSettings settings) throws ClientProtocolException,
			IOException, WebError, ParserConfigurationException, SAXException {
		WebClient webClient = new WebClient(settings.getConnectionTimeout(), settings.getSocketTimeout());
		InputStream inputStream = webClient.get(url);
		TourModel tour = null;
		
		try {
			String data = Utilities.ReadStreamToEnd(inputStream);
			TourParser<?> parser = null;
	
			// Picks the parser by type; the default case leaves parser null, so the method returns
			// null instead of failing.
			switch (tourType) {
				case STROKEPLAY:
					parser = new StrokePlayParser();
					break;
				case MATCHPLAY:
					parser = new MatchPlayParser();
					break;
				default:
					break;
			}
			
			if (parser != null) {
				tour = parser.ParseTour(data);
			}
		} finally {
			// Closes the stream even when reading or parsing throws; the exception then propagates
			// to the caller.
			inputStream.close();
		}
		
		return tour;
	}

	@Override
	protected TourModel loadOfflineData(String url, DataClientSettings settings) throws IOException,
			ParserConfigurationException, SAXException {
		
		// Nothing is read offline, so an offline load always yields null.
		return null;
	}

}
