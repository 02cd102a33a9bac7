// Stand-in for the AmniX skin-smoothing library (com.amnix.skinsmoothness), a native library that
// no reachable registry serves. Plain Java: smoothing blends in a box blur, whitening lifts each
// channel towards white. The pixels are held in the static field a between a(Bitmap) and a_5().
package com.amnix.skinsmoothness;

import android.graphics.Bitmap;

public class AmniXSkinSmooth {
    private static final AmniXSkinSmooth INSTANCE = new AmniXSkinSmooth();

    /** The stored ARGB pixels, or null when no bitmap is stored. */
    public static int[] a;
    private static int width;
    private static int height;

    private AmniXSkinSmooth() {
    }

    public static AmniXSkinSmooth a() {
        return INSTANCE;
    }

    /** Stores a copy of the bitmap's pixels; a null bitmap clears the store. */
    public void a(Bitmap bitmap) {
        if (bitmap == null) {
            jniUninitBeauty();
            return;
        }
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        a = pixels;
    }

    /** Prepares for filtering; nothing is needed beyond what a(Bitmap) stored. */
    public void a_4() {
    }

    /**
     * Blends a box blur into the stored pixels by min(1, level / 800), over the 0..800 that the
     * smoothing bar passes (progress × 8); 0 leaves them as they are.
     */
    public void jniStartSkinSmooth(float level) {
        int[] src = a;
        float t = Math.min(1f, Math.max(0f, level / 800f));
        if (src == null || t == 0f) {
            return;
        }
        int radius = Math.max(2, Math.min(width, height) / 150);
        int[] blurred = boxBlur(boxBlur(src, width, height, radius, true), width, height, radius, false);
        for (int i = 0; i < src.length; i++) {
            int c = src[i];
            int b = blurred[i];
            src[i] = (c & 0xff000000)
                    | mix(c >> 16 & 0xff, b >> 16 & 0xff, t) << 16
                    | mix(c >> 8 & 0xff, b >> 8 & 0xff, t) << 8
                    | mix(c & 0xff, b & 0xff, t);
        }
    }

    /** Brightens the stored pixels: c + (255 - c) * min(1, level / 20) * 0.5; 0 leaves them as they are. */
    public void jniStartWhiteSkin(float level) {
        int[] src = a;
        float t = Math.min(1f, Math.max(0f, level / 20f)) * 0.5f;
        if (src == null || t == 0f) {
            return;
        }
        for (int i = 0; i < src.length; i++) {
            int c = src[i];
            src[i] = (c & 0xff000000)
                    | mix(c >> 16 & 0xff, 255, t) << 16
                    | mix(c >> 8 & 0xff, 255, t) << 8
                    | mix(c & 0xff, 255, t);
        }
    }

    /** Returns the stored pixels as a new ARGB_8888 bitmap (null if none) and frees them. */
    public Bitmap a_5() {
        int[] src = a;
        if (src == null) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(src, width, height, Bitmap.Config.ARGB_8888);
        a = null;
        return result;
    }

    public void jniUninitBeauty() {
        a = null;
        width = 0;
        height = 0;
    }

    private static int mix(int from, int to, float t) {
        return Math.round(from + (to - from) * t);
    }

    /** One pass of a box blur along rows (horizontal) or columns, clamping at the edges. */
    private static int[] boxBlur(int[] src, int w, int h, int r, boolean horizontal) {
        int[] out = new int[src.length];
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        int step = horizontal ? 1 : w;
        int span = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int base = horizontal ? line * w : line;
            int sr = 0;
            int sg = 0;
            int sb = 0;
            for (int k = -r; k <= r; k++) {
                int p = src[base + clamp(k, len) * step];
                sr += p >> 16 & 0xff;
                sg += p >> 8 & 0xff;
                sb += p & 0xff;
            }
            for (int i = 0; i < len; i++) {
                out[base + i * step] = 0xff000000 | (sr / span) << 16 | (sg / span) << 8 | (sb / span);
                int add = src[base + clamp(i + r + 1, len) * step];
                int sub = src[base + clamp(i - r, len) * step];
                sr += (add >> 16 & 0xff) - (sub >> 16 & 0xff);
                sg += (add >> 8 & 0xff) - (sub >> 8 & 0xff);
                sb += (add & 0xff) - (sub & 0xff);
            }
        }
        return out;
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}
