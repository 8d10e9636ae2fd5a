package com.dortevio.android.gcmobile.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Caches bitmaps as PNG files with the ".image" extension.
 */
public class OfflineImageManager extends OfflineDataManager<Bitmap> {
	private static final String fileExtension = ".image";
	
	public OfflineImageManager() { }
	
	/*
	 * Returns the cached image, or null if there is no cache file for the key.
	 * 
	 * (non-Javadoc)
	 * @see com.dortevio.android.gcmobile.data.OfflineDataManager#retrieve(java.lang.String, boolean)
	 */
	@Override
	public Bitmap retrieve(String key, boolean isShortCache) throws IOException {
		
		Bitmap result = null;
		File cacheFile = getHashedCacheFile(key, isShortCache, fileExtension);

		// A missing file yields null rather than an exception. BitmapFactory also returns null for
		// data it cannot decode.
		if (cacheFile.exists()) {
			// Read from local storage
			FileInputStream inputStream = new FileInputStream(cacheFile);
			try {
				result = BitmapFactory.decodeStream(inputStream);
			} finally {
				inputStream.close();
			}
		}
		
		return result;
	}
	
	/*
	 * If the image is null, then it doesn't make sense to cache this.
	 * (non-Javadoc)
	 * @see com.dortevio.android.gcmobile.data.OfflineDataManager#store(java.lang.String, boolean, java.lang.Object)
	 */
	@Override
	public void store(String key, boolean isShortCache, Bitmap data) throws IOException {
		
		// A null bitmap writes nothing and leaves any existing file as it is.
		if(data != null) {
			File cacheFile = getHashedCacheFile(key, isShortCache, fileExtension);

			// If the file already exists, the output stream truncates it, so the new image
			// replaces the old one.
			cacheFile.createNewFile();
			FileOutputStream outputStream = new FileOutputStream(cacheFile);
			
			try {
				// PNG is lossless, so the quality value 90 has no effect.
				data.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
				outputStream.flush();
			} finally {
				outputStream.close();
			}
		}
	}

}
