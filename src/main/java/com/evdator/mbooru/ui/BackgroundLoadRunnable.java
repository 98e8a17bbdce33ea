/*
 * Makes the blurred background off the main thread and hands it to
 * BackgroundFragment.postBackground. Without a source bitmap it blurs the decoded bundled picture
 * and caches nothing; with one it tries the image cache under a key built from URL and size,
 * otherwise it blurs and stores the result. Cache hits are posted without a fade.
 */
package com.evdator.mbooru.ui;

import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader;

/**
 * Blurs the post's image, or the bundled picture when there is no image, on the load thread and
 * posts the result. A post's blurred image is kept in the image cache under the fragment's key.
 */
public class BackgroundLoadRunnable implements Runnable {

    /**
     * Shrink factor before blurring: 1080x1920 becomes 135x240, which makes the blur cheap.
     */
    private static final int SCALE = 8;
    /**
     * Pixels on each side: a window of up to 7, with fewer at the edges.
     */
    private static final int RADIUS = 3;

    final BackgroundFragment fragment;
    final String url;
    final int width;
    final int height;
    final Bitmap bitmap;

    public BackgroundLoadRunnable(BackgroundFragment fragment, String url, int width, int height, Bitmap bitmap) {
        this.fragment = fragment;
        this.url = url;
        this.width = width;
        this.height = height;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        if (bitmap == null) {
            Bitmap picture = BackgroundFragment.decodeBackground(fragment, width, height);
            // A picture that fails to decode posts null, which clears the image.
            BackgroundFragment.postBackground(fragment, picture == null ? null : blur(picture), true);
            return;
        }
        String key = BackgroundFragment.buildCacheKey(fragment, url, width, height);
        ImageLoader.ImageCache cache = BackgroundFragment.getImageCache(fragment);
        if (BackgroundFragment.hasCachedBitmap(fragment, key)) {
            BackgroundFragment.postBackground(fragment, cache.getBitmap(key), false);
            return;
        }
        Bitmap blurred = blur(bitmap);
        // An interrupted thread drops the blurred result, neither caching nor showing it.
        if (Thread.currentThread().isInterrupted())
            return;
        cache.putBitmap(key, blurred);
        BackgroundFragment.postBackground(fragment, blurred, true);
    }

    /**
     * A box blur of the image at an eighth of its size; the image view scales it up smoothly.
     */
    private static Bitmap blur(Bitmap source) {
        // Math.max keeps at least 1 pixel, so an image under 8 pixels wide still blurs.
        int w = Math.max(1, source.getWidth() / SCALE);
        int h = Math.max(1, source.getHeight() / SCALE);
        int[] pixels = new int[w * h];
        int[] turned = new int[w * h];
        Bitmap.createScaledBitmap(source, w, h, true).getPixels(pixels, 0, w, 0, 0, w, h);
        blurRows(pixels, turned, w, h);
        blurRows(turned, pixels, h, w);
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * Averages each pixel with its neighbours in the row and writes the result turned by a
     * quarter, so a second pass blurs the columns and turns the image back.
     */
    private static void blurRows(int[] in, int[] out, int w, int h) {
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int r = 0, g = 0, b = 0, n = 0;
                // At x = 0 the window is 0..3, so n is 4 and the edge averages fewer pixels
                // instead of reading outside the row.
                for (int i = Math.max(0, x - RADIUS); i <= Math.min(w - 1, x + RADIUS); i++, n++) {
                    int c = in[y * w + i];
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                // Alpha is forced to full, so transparent source pixels come out opaque.
                out[x * h + y] = 0xff000000 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
