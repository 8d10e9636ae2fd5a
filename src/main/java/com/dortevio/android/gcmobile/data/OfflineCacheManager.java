/*
 * Maintains two folders under the app's system cache: a lasting "LongCache" folder and a
 * per-launch short folder named "Cache" plus a timestamp. The static fields stay null until
 * initializeCache runs, so it must come before the other methods. With a network it creates a
 * fresh short folder and deletes the other folders on a background thread. Without one it reuses
 * the newest existing "Cache" folder, so earlier downloads stay readable. Long-cache lookups fall
 * back to the short folder.
 */
package com.dortevio.android.gcmobile.data;

import com.dortevio.android.gcmobile.DorteVioApplication;
import com.dortevio.android.gcmobile.util.Logger;
import com.dortevio.android.gcmobile.util.NetworkMonitor;

import java.io.File;
import java.io.FilenameFilter;

public class OfflineCacheManager {
	private static final String LONG_CACHE_NAME = "LongCache";
	private static final String TAG = "GC:OfflineCacheManager";
	
	private static File shortCacheDirectory;
	private static File longCacheDirectory;
	
	public OfflineCacheManager() { }
	
	public static File getShortCacheDirectory() {
		return shortCacheDirectory;
	}
	
	public static File getLongCacheDirectory() {
		return longCacheDirectory;
	}
	
	public static void initializeCache() {
		// Get the system cache directory
		File systemCacheDirectory = DorteVioApplication.getInstance().getCacheDir();
		
		// Set up the Long Cache if it doesn't exists
		File[] existingLongCache = systemCacheDirectory.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				// dir is the listed parent folder, so only the entry's name decides the match.
				return dir.isDirectory() && LONG_CACHE_NAME.equals(filename);
			}
		});
		
		// Exactly one match is reused; none means the folder is created.
		if (existingLongCache.length == 1) {
			longCacheDirectory = existingLongCache[0];
		} else {
			longCacheDirectory = new File(systemCacheDirectory, LONG_CACHE_NAME);
			longCacheDirectory.mkdir();
		}
		
		// If the network is available,  we'll create a new cache directory and clean up old existing cache directories.
		// Otherwise, we'll find, and use the existing cache directory
		if (NetworkMonitor.isNetworkAvailable()) {
			// Create a new temporary cache folder and assign it
			final String shortCacheDirectoryName = "Cache" + System.currentTimeMillis();
			
			shortCacheDirectory = new File(systemCacheDirectory, shortCacheDirectoryName);
			shortCacheDirectory.mkdir();
			
			// Clean up old cache folders
			Runnable task = new Runnable() {
				@Override
				public void run() {
					cleanUpCacheDirectories();
				}
			};
			// Cleanup runs on its own thread so initialization does not wait; both static fields
			// it reads are already set at this point.
			new Thread(task).start();
		} else {
			findLocalCacheDirectory();
		}
	}
	
	public static File createNewCacheFile(String filename, boolean longCache) {
		// Builds a path only, with no existence check; the caller creates the file.
		return longCache ? new File(longCacheDirectory, filename) : new File(shortCacheDirectory, filename);
	}
	
	/**
	 * A long lookup falls back to the short folder; a short lookup checks only the short folder;
	 * null means neither has the file.
	 */
	public static File retrieveCacheFile(String filename, boolean longCache) {
		File cacheFile;
		
		if (longCache) {
			cacheFile = new File(longCacheDirectory, filename);
			
			if (cacheFile.exists()) {
				return cacheFile;
			}
		}
		
		cacheFile = new File(shortCacheDirectory, filename);
		
		if (cacheFile.exists()) {
			return cacheFile;
		} else {
			return null;
		}
	}
	
	private static void findLocalCacheDirectory() {
		File systemCacheDirectory = DorteVioApplication.getInstance().getCacheDir();
		File[] cacheFolders = systemCacheDirectory.listFiles();
		
		// The newest short cache, named by its creation time, holds the last online launch's data.
		shortCacheDirectory = null;
		// String comparison picks the newest, e.g. "Cache200" over "Cache100"; "LongCache" lacks
		// the prefix and is skipped, and with no match the field stays null.
		for (File folder : cacheFolders) {
			if (folder.getName().startsWith("Cache")
					&& (shortCacheDirectory == null || folder.getName().compareTo(shortCacheDirectory.getName()) > 0))
				shortCacheDirectory = folder;
		}
	}
	
	private static void cleanUpCacheDirectories() {
		File systemCacheDirectory = DorteVioApplication.getInstance().getCacheDir();
		File[] cacheFolders = systemCacheDirectory.listFiles();
		int clearedItems = 0;
		
		if (cacheFolders != null) {
			for (File f: cacheFolders) {
				// Every entry except the current short and long folders is passed on;
				// clearCacheFolder ignores plain files.
				if (!f.getName().equals(shortCacheDirectory.getName()) && !f.getName().equals(longCacheDirectory.getName())) {				
					clearedItems += clearCacheFolder(f);
				}
			}
		}
		
		Logger.i(TAG, "Items cleared: %s", clearedItems);
	}
	
	/**
	 * Recursive: contents go first, then the folder itself; the count covers deleted children,
	 * including subfolders, but not the top folder.
	 */
	private static int clearCacheFolder(File folder) {
		int items = 0;
		
		if (folder != null && folder.isDirectory()) {
			try {
				File[] children = folder.listFiles();
				for (File child: children) {
					if (child.isDirectory()) {
						items += clearCacheFolder(child);
					}
					
					if (child.delete()) {
						items += 1;
					}
				}
				
				folder.delete();
			} catch (Exception e) {
				Logger.e(TAG, "Failed to clean the cache", e);
			}
		}
		
		return items;
	}
}
