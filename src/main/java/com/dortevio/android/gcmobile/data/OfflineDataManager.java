package com.dortevio.android.gcmobile.data;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/*
 * Base class for managing offline data, local file storage of objects.
 */
public abstract class OfflineDataManager<T> {
	
	// Retrieves the "cache" file based on the whether it should be a "short term" or "long term" cache
	// and file type
	protected static File getHashedCacheFile(String key, boolean isShortCache, String fileExtension) {
		String filename;
		File cacheDirectory;
		
		// A short key becomes its hashCode plus the extension, e.g. "-123.image". Keys with equal
		// hashCodes share one file. A long key is used as the name with each '/' made a '_', so
		// the file stays in the long cache folder.
		if(isShortCache) {
			// What we request is the hashCode of the key
			filename = key.hashCode() + fileExtension;
			cacheDirectory = OfflineCacheManager.getShortCacheDirectory();
		} else {
			// No need to hash the key, it is assumed that this will be the actual url
			// or name of the file
			filename = key.replace('/', '_') + fileExtension;
			cacheDirectory = OfflineCacheManager.getLongCacheDirectory();
		}
		
		// The file may not exist; callers check.
		return new File(cacheDirectory, filename);
	}
	
	 /*
	  * Attempts to retrieve the data from its local file storage location.
	  * 
	  * A "short" cache key is hashed to build the filename; a "long" cache key
	  * is used as the filename itself.
	  */
	public abstract T retrieve(String key, boolean isShortCache) throws FileNotFoundException, IOException;
	
	/*
	 * Stores the object into the cache directory.
	 * 
	 * See the "retrieve" method for details.
	 */
	public abstract void store(String key, boolean isShortCache, T data) throws IOException;
	
}
