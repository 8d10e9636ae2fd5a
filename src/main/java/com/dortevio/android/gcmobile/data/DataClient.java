/*
 * Runs loads in the background for subclasses that supply an online and an offline loader for one
 * result type. Fetch fills in a default cache key, then submits a task to the thread pool that
 * checks the network and calls either tryLoadOnlineData, which retries the subclass's
 * loadOnlineData, or loadOfflineData once. The result or any Throwable goes to the callback on the
 * pool thread, so callers must switch threads themselves before touching the UI.
 */
package com.dortevio.android.gcmobile.data;

import com.dortevio.android.gcmobile.util.Logger;
import com.dortevio.android.gcmobile.util.NetworkMonitor;
import com.dortevio.android.gcmobile.util.OperationCallback;
import com.dortevio.android.gcmobile.util.Utilities;
import com.dortevio.android.gcmobile.webmethods.WebError;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.client.ClientProtocolException;
import org.xml.sax.SAXException;

public abstract class DataClient<T> { 

	private static final String TAG = "GC:DataClient";
	/**
	 * The no-argument constructor uses a cached pool that adds threads as needed; the sized
	 * constructor caps the number of fetches running at once.
	 */
	private final ExecutorService threadPool;
	
	public DataClient() { 
		threadPool = Executors.newCachedThreadPool();
	}
	
	public DataClient(int threadPoolSize) { 
		threadPool = Executors.newFixedThreadPool(threadPoolSize);
	}
	
	// Fetches the data from the web service when the network is available, otherwise from the local cache.
	public void Fetch(final String url, final OperationCallback<T> callback) { 
		
		Fetch(url, new DataClientSettings(), callback);
	}
	
	/**
	 * The settings object is changed in place when its cache key is empty, so a settings instance
	 * reused for another URL keeps the first URL as its key.
	 */
	public void Fetch(final String url, final DataClientSettings settings, final OperationCallback<T> callback) { 
		
		// Default the cache key to the url
		if(Utilities.isNullOrEmptyString(settings.getCacheKey())) { 
			settings.setCacheKey(url);
		}
		
		Runnable asyncHandler = new Runnable() {
			@Override
			public void run() {
				
				try { 
					T result;
					// Network availability is checked once per fetch; the offline path has no
					// retry loop.
					if (NetworkMonitor.isNetworkAvailable()) { 
						result = tryLoadOnlineData(url, settings);
					} else { 
						result = loadOfflineData(url, settings);
					}
					// Called on the pool thread; a null result from a loader is delivered here as
					// a normal completion.
					callback.notifyCompleted(result);
				} catch(Throwable t) { 
					// Every failure, including one thrown by notifyCompleted itself, is logged and
					// routed to notifyError.
					Logger.e(TAG, "Error fetching data for: %s", t, url);
					callback.notifyError(t);
				}
			}
		};
		
		threadPool.execute(asyncHandler);
	}
	
	
	// Loads the data from the Web service, retrying up to the configured number of times.
	private T tryLoadOnlineData(String url, DataClientSettings settings) throws Throwable {
		
		T retval = null;
		boolean success = false;
		int retryCount = 0;
		Throwable lastException = null;
		
		// retryCount counts attempts, so the loop makes getRetries plus one tries: with 0 retries
		// one attempt, with 2 retries up to three.
		while(!success && retryCount <= settings.getRetries()) { 
			retryCount++;
			
			try { 
				retval = loadOnlineData(url, settings);
				success = true;
			} catch (Throwable t) { 
				// Only the last failure is kept and rethrown; earlier ones are dropped without
				// being logged.
				lastException = t;
			}
		}
		
		if(!success) { 
			lastException.printStackTrace();
			throw lastException;
		}
		
		return retval;
	}
	
	// Loads the cached data from the local cache.
	protected abstract T loadOfflineData(String url, DataClientSettings
			settings) throws IOException, ParserConfigurationException, SAXException;
	
	// Loads the data from the Web service.
	protected abstract T loadOnlineData(String url, DataClientSettings
			settings) throws ClientProtocolException, IOException,
			WebError, ParserConfigurationException, SAXException;
	
}
