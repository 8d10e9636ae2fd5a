/*
 * Fetches an audio schedule over HTTP and parses it into an AudioSchedule, running inside
 * DataClient's thread pool and retry loop. The request uses the connection and socket timeouts
 * from DataClientSettings, and the whole response body is read into a string before
 * AudioScheduleParser sees it. Nothing is written to the offline cache, and loadOfflineData has no
 * cached copy to read.
 */
package com.dortevio.android.gcmobile.data;

import com.dortevio.android.gcmobile.models.AudioSchedule;
import com.dortevio.android.gcmobile.parsers.AudioScheduleParser;
import com.dortevio.android.gcmobile.util.Utilities;
import com.dortevio.android.gcmobile.webmethods.WebClient;
import com.dortevio.android.gcmobile.webmethods.WebError;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.client.ClientProtocolException;
import org.xml.sax.SAXException;

public class AudioScheduleDataClient extends DataClient<AudioSchedule> {

		@Override
		protected AudioSchedule loadOnlineData(String url,
				DataClientSettings settings) throws ClientProtocolException,
				IOException, WebError, ParserConfigurationException, SAXException {
			
			WebClient webClient = new WebClient(
					settings.getConnectionTimeout(),
					settings.getSocketTimeout());
			
			// The stream is opened outside the try, so it is closed by the finally block only once
			// get has succeeded; a failure here propagates to DataClient, which retries.
			InputStream inputStream = webClient.get(url);
			
			try { 
				String data = Utilities.ReadStreamToEnd(inputStream);
				AudioScheduleParser parser = new AudioScheduleParser();
				return parser.parseResponse(data);
			} finally {
				// Closing happens whether reading or parsing fails, so a parse error still
				// releases the connection before DataClient tries again.
				inputStream.close();
			}
			
		}

		@Override
		protected AudioSchedule loadOfflineData(String url,
				DataClientSettings settings) throws IOException,
				ParserConfigurationException, SAXException {
			return null;
		}
	}
