/*
 * Loads images cache-first. Unless the settings ask to bust the cache, it looks up the cache key
 * in its own OfflineImageManager and returns a hit at once. Otherwise it fetches through
 * ImageDataClient, stores a non-null result under the same key and then delivers it. A null
 * download becomes an error, and a failed store is only logged, so the caller still gets the
 * image.
 */
package com.dortevio.android.gcmobile.data;

import android.graphics.Bitmap;

import com.dortevio.android.gcmobile.util.Logger;
import com.dortevio.android.gcmobile.util.OperationCallback;

import java.io.IOException;

public class ImageDataManager {

	private static final String TAG = "GCImageDataManager";
	
	private final ImageDataClient dataClient;
    private final OfflineImageManager imageCache;
    
    public ImageDataManager(ImageDataClient dataClient) {
    	this.dataClient = dataClient;
    	this.imageCache = new OfflineImageManager();
    }
    
    public void loadImage(final String url, final DataClientSettings settings, final OperationCallback<Bitmap> callback) {
    	try {
	    	Bitmap bmp = null;
	    	
	    	// Busting skips only the lookup; the downloaded image is still stored afterwards,
	    	// replacing the cached copy.
	    	if(!settings.shouldBustCache()) {
	    		// Try to load it from the cache
	    		bmp = imageCache.retrieve(settings.getCacheKey(), settings.isShortCache());
	    	}
	    	
	    	if(bmp != null) {
	    		callback.notifyCompleted(bmp);
	    	} else {
	    		dataClient.Fetch(url, settings, new OperationCallback<Bitmap>(){

					@Override
					protected void onCompleted(Bitmap result) {
						// Try to cache the image
						if(result != null) {
							try {
								imageCache.store(settings.getCacheKey(), settings.isShortCache(), result);
							} catch(IOException e) {
								Logger.e(TAG, "Unable to cache image", e);
							}
							
							// Called after the store attempt, so when storing succeeds the file is
							// on disk before the caller sees the image.
							callback.notifyCompleted(result);
						} else {
							callback.notifyError(new Throwable("Image not found."));
						}
					}

					@Override
					protected void onError(Throwable error) {
						callback.notifyError(error);
					}});
	    	}
    	} catch(Exception err) {
    		// Catches failures from the cache read, such as an IOException from retrieve, and from
    		// starting the fetch.
    		callback.notifyError(err);
    	}
    }
    
    public void loadImage(final String url, final OperationCallback<Bitmap> callback) {
    	DataClientSettings settings = new DataClientSettings();
    	// Short cache keyed by the URL, so the image lands under a hashed name in the per-launch
    	// short folder.
    	settings.setShortCache(true);
    	settings.setCacheKey(url);
    	
    	loadImage(url, settings, callback);
    }
}
