package com.vallalio.makemeslimbodyshape;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's in-memory bitmaps by key. Nothing is evicted: entries stay until replaced or until
 * clearMemoryCache.
 */
public class CacheManager {

	/**
	 * One instance for the whole process, created when the class loads.
	 */
	private static final CacheManager instance = new CacheManager();

	/**
	 * A plain HashMap with no locking, so every call belongs on one thread.
	 */
	private final Map<String, Bitmap> memoryCache = new HashMap<>();

	public static CacheManager getInstance() {
		return instance;
	}

	/** Stores bitmap under key, replacing the bitmap held there before. */
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		memoryCache.put(key, bitmap);
	}

	/** The bitmap under key, or null. */
	public Bitmap getBitmapFromMemCache(String key) {
		return memoryCache.get(key);
	}

	public void clearMemoryCache() {
		memoryCache.clear();
	}
}
