package com.evdator.mbooru.toolbox.volley;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;
import com.evdator.mbooru.toolbox.debug.Log;

/**
 * Volley adapter for Androids LruCache. A simple LruCache based in memory cache for image loading.
 */
public class LruBitmapCache extends LruCache<String, Bitmap> implements ImageCache {
    public LruBitmapCache() {
        this(getDefaultLruCacheSize());
    }

    public LruBitmapCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // Size in KB to match the KB limit. For example, a 1000x1000 ARGB_8888 bitmap is 4000 ×
        // 1000 / 1024 = 3906. Bitmaps under 1 KB count as 0.
        return value.getRowBytes() * value.getHeight() / 1024;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }

    // Returns a cache size of one eighth of the maximum heap, in kilobytes.
    public static int getDefaultLruCacheSize() {
        final int maxMem = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // For example, a 64 MB heap is 65536 KB, giving 8192 KB.
        final int cacheSize = Math.round(0.125f * maxMem);
        Log.i("maxMemory: " + maxMem);
        Log.i("cacheSize: " + cacheSize);
        return cacheSize;
    }

}
