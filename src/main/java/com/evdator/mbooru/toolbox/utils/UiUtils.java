/*
 * Two stand-alone helpers: one pads a view clear of the system bars using SystemBarTintManager's
 * measurements, the other picks a bitmap decode step from measured bounds.
 */
package com.evdator.mbooru.toolbox.utils;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.View;

import com.readystatesoftware.systembartint.SystemBarTintManager;

public class UiUtils {

    /**
     * Pads the view by the system bars' insets (the top one including the action bar), as
     * MainActivity offsets its drawers.
     */
    public static void setInsets(Activity activity, View view) {
        SystemBarTintManager.SystemBarConfig config = new SystemBarTintManager(activity).getConfig();
        // Left padding stays 0, and any padding the view had before is replaced.
        view.setPadding(0, config.getPixelInsetTop(true), config.getPixelInsetRight(), config.getPixelInsetBottom());
    }

    /**
     * The largest power of two that keeps both decoded sides above the requested size. The options
     * must hold the bounds from an inJustDecodeBounds pass.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // For a 4000x3000 image and a 1000x700 request: 2000>1000 and 1500>700 give 2, then
        // 1000>1000 fails, so 2 is returned.
        while (options.outWidth / (inSampleSize * 2) > reqWidth
                && options.outHeight / (inSampleSize * 2) > reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
