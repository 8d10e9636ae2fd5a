/*
 * Carries per-fetch options for DataClient and its subclasses: the timeouts handed to WebClient,
 * the cache key and shortCache flag passed to OfflineTextManager, the retry count for online
 * loads, and a cache-busting flag. The constructor sets the default timeouts and shortCache; the
 * other fields start at Java defaults.
 */
package com.dortevio.android.gcmobile.data;

public class DataClientSettings { 

	public static final int DEFAULT_CONNECTION_TIMEOUT = 5000;
	public static final int DEFAULT_SOCKET_TIMEOUT = 10000;
	
	private int connectionTimeout;
	private int socketTimeout;
	private boolean shortCache;
	/**
	 * Null by default; DataClient.Fetch fills it with the URL when it is null or empty.
	 */
	private String cacheKey;
	/**
	 * Zero by default, which tryLoadOnlineData treats as one attempt with no retries.
	 */
	private int retries;
	private boolean bustCache;
	
	public DataClientSettings() { 
		connectionTimeout = DEFAULT_CONNECTION_TIMEOUT;
		socketTimeout = DEFAULT_SOCKET_TIMEOUT;
		// Short-term caching is the default; the flag goes unchanged to both store and retrieve,
		// so both must use the same value to find the same entry.
		shortCache = true;
	}
	
	public int getConnectionTimeout() {
		return connectionTimeout;
	}
	
	public void setConnectionTimeout(int connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}
	
	public int getSocketTimeout() {
		return socketTimeout;
	}
	
	public void setSocketTimeout(int socketTimeout) {
		this.socketTimeout = socketTimeout;
	}
	
	public boolean isShortCache() {
		return shortCache;
	}
	
	public void setShortCache(boolean shortCache) {
		this.shortCache = shortCache;
	}
	
	public String getCacheKey() {
		return cacheKey;
	}
	
	public void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}

	public int getRetries() {
		return retries;
	}

	public void setRetries(int retries) {
		this.retries = retries;
	}

	public boolean shouldBustCache() {
		return bustCache;
	}

	public void setBustCache(boolean bustCache) {
		this.bustCache = bustCache;
	}
	
}
