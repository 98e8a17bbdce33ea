package com.evdator.mbooru.toolbox.volley;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.http.AndroidHttpClient;
import android.os.Build;
import android.widget.ImageView;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.ImageLoader;
import com.evdator.mbooru.MyApplication;
import com.evdator.mbooru.toolbox.debug.Log;
import com.evdator.mbooru.toolbox.utils.PrefUtils;
import com.evdator.mbooru.toolbox.utils.Utils;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RequestManager {

/**
 * Default socket timeout in milliseconds
 */
    public static final int DEFAULT_TIMEOUT_MS = 25000;

    /**
     * Default number of retries
     */
    public static final int DEFAULT_MAX_RETRIES = 1;
    /**
     * Default backoff multiplier
     */
    public static final float DEFAULT_BACKOFF_MULT = 1.0F;

    /**
     * Static fields initialise in textual order, so imageCache and requestQueue must stay above
     * imageLoader or it receives null. The queue is built on first use of this class, from
     * MyApplication.getInstance().
     */
    private static ImageLoader.ImageCache imageCache = new LruBitmapCache();

    // requestQueue and imageloader init
    private static RequestQueue requestQueue = newRequestQueue(MyApplication.getInstance());
    private static ImageLoader imageLoader = new ImageLoader(requestQueue, imageCache);

    private RequestManager() {
    }

    public static ImageLoader.ImageCache getCache() {
        return imageCache;
    }

    public static ImageLoader getImageLoader() {
        return imageLoader;
    }

    public static void startProcessingQueue() {
        requestQueue.start();
    }

    public static void stopProcessingQueue() {
        requestQueue.stop();
    }

    public static ImageLoader.ImageListener getImageListener(ImageView view, Drawable errImg) {
        return new ImageViewListener(errImg, view);
    }

    /**
     * Creates a default instance of the worker pool and calls {@link RequestQueue#start()} on it.
     *
     * @param context A {@link Context} to use for creating the cache dir.
     * @return A started {@link RequestQueue} instance.
     */
    public static RequestQueue newRequestQueue(Context context) {
        return newRequestQueue(context, null);
    }

    /**
     * Creates a default instance of the worker pool and calls {@link RequestQueue#start()} on it.
     *
     * @param context A {@link Context} to use for creating the cache dir.
     * @param stack   An {@link HttpStack} to use for the network, or null for default.
     * @return A started {@link RequestQueue} instance.
     */
    public static RequestQueue newRequestQueue(Context context, HttpStack stack) {

        if (stack == null) {
            String agent = buildUserAgent(context);
            // API 9 and later use HttpURLConnection; earlier versions use the Apache client.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
                stack = new MyHurlStack(agent);
            else
                stack = new MyHttpClientStack(AndroidHttpClient.newInstance(agent));
        }
        Log.e(stack.toString());

        Network network = new BasicNetwork(stack);
        // The disk cache shares the images directory that Utils measures and clears.
        RequestQueue queue = new RequestQueue(createCache(context), network);

        queue.start();

        return queue;
    }

    /**
     * Builds the app name and version followed by the parenthesized part of the
     * system "http.agent" property (or the whole property if it has none).
     */
    private static String buildUserAgent(Context context) {
        String agent = Utils.getAppName(context);
        String sys = System.getProperty("http.agent");
        // Non-greedy, so only the first parenthesised group is kept. For example, "Dalvik/1.6.0
        // (Linux; U; Android 4.4)" becomes the app name and version, then " (Linux; U; Android
        // 4.4)".
        Pattern pattern = Pattern.compile("\\(.*?\\)");
        Matcher matcher = pattern.matcher(sys);
        if (matcher.find()) {
            sys = matcher.group();
        }
        return agent + " " + sys;
    }

    private static Cache createCache(Context context) {

        // Converts MB to bytes, e.g. 100 gives 104,857,600. This stays within int only up to 2047
        // MB.
        int maxCacheSize = PrefUtils.getMaxCacheSize(context) * 1024 * 1024;


        File cacheDir = Utils.getCacheDir(context);

        return new DiskBasedCache(cacheDir, maxCacheSize);
    }

    public static void addRequest(Request<?> req) {

        requestQueue.add(req);
    }

    /**
     * A null request is ignored, and a null tag leaves the request's own tag in place.
     */
    public static void addRequest(Request<?> req, Object tag) {
        if (req != null) {
            if (tag != null) {
                req.setTag(tag);
            }
            addRequest(req);

        }

    }

    public static void cancelAll(Object tag) {
        // tag must not be null: Volley rejects it, and toString is called on it.
        requestQueue.cancelAll(tag);
        Log.i("cancelAll " + tag.toString());
    }
}
