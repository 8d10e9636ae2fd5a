package com.dortevio.android.gcmobile.data;

import com.dortevio.android.gcmobile.util.Utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * Caches strings in ".text" files using the same short/long key rules.
 */
public class OfflineTextManager extends OfflineDataManager<String> {
	private static final String fileExtension = ".text";
	
	public OfflineTextManager() { }

	/*
	 * Note: If the text is *expected* to be large (i.e. greater than a few kilobytes), then this class needs to be refactored to take a different approach.
	 * (non-Javadoc)
	 * @see com.dortevio.android.gcmobile.data.OfflineDataManager#retrieve(java.lang.String, boolean)
	 */
	@Override
	public String retrieve(String key, boolean isShortCache) throws IOException {
		String result = null;
		File cacheFile = getHashedCacheFile(key, isShortCache, fileExtension);

		if (cacheFile.exists()) {
			// Read from local storage
			FileInputStream inputStream = new FileInputStream(cacheFile);
			try {
				// The whole file is read into one String in memory.
				result = Utilities.ReadStreamToEnd(inputStream);
			} finally {
				inputStream.close();
			}
		}
		
		return result;
	}

	/*
	 * (non-Javadoc)
	 * @see com.dortevio.android.gcmobile.data.OfflineDataManager#store(java.lang.String, boolean, java.lang.Object)
	 */
	@Override
	public void store(String key, boolean isShortCache, String data) throws IOException {
		// There is no null check. A null data creates an empty file, then write throws
		// NullPointerException.
		File cacheFile = getHashedCacheFile(key, isShortCache, fileExtension);

		cacheFile.createNewFile();
		FileOutputStream outputStream = new FileOutputStream(cacheFile);
		
		// Write out the contents
		OutputStreamWriter writer = new OutputStreamWriter(outputStream);

		try {
			writer.write(data);
			writer.flush();
		} finally {
			// Closing the writer also closes outputStream; the second close has no effect.
			writer.close();
			outputStream.close();
		}
	}

}
