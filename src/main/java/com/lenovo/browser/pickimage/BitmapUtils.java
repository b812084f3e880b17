package com.lenovo.browser.pickimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;

import java.io.Closeable;
import java.io.IOException;

/**
 * Bitmap and small utility helpers of the image picker and cropper.
 */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    public static void closeSilently(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            // nothing to do
        }
    }

    /**
     * Throws when an internal rule does not hold.
     */
    public static void check(boolean condition) {
        if (!condition) {
            throw new AssertionError();
        }
    }

    public static <T> int indexOf(T[] array, T item) {
        for (int i = 0; i < array.length; i++) {
            if (array[i] == item) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The bitmap turned by degrees (a multiple of 90); the same bitmap when there is nothing to turn.
     */
    public static Bitmap rotate(Bitmap b, int degrees) {
        if (degrees == 0 || b == null) {
            return b;
        }
        Matrix m = new Matrix();
        m.setRotate(degrees, b.getWidth() / 2f, b.getHeight() / 2f);
        Bitmap rotated = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
        if (rotated != b) {
            b.recycle();
        }
        return rotated;
    }

    /**
     * The largest power-of-two reduction of an image of the measured bounds that keeps its shorter side at least
     * minSideLength (-1: no limit) while its pixels exceed maxPixels.
     */
    public static int sampleSize(BitmapFactory.Options bounds, int minSideLength, int maxPixels) {
        int sample = 1;
        while ((long) (bounds.outWidth / sample) * (bounds.outHeight / sample) > maxPixels
                && (minSideLength <= 0 || Math.min(bounds.outWidth, bounds.outHeight) / (sample * 2) >= minSideLength)) {
            sample *= 2;
        }
        return sample;
    }

    /**
     * Runs the job on its own thread; the message names the thread.
     */
    public static void startBackgroundJob(Context context, String message, Runnable job, Handler handler) {
        new Thread(job, message).start();
    }

    /**
     * Scales the source to cover targetWidth x targetHeight, keeping its proportions, and cuts the middle out
     * (a source smaller than the target is only centred unless scaleUp). The source is recycled when recycle is set
     * and a new bitmap was made.
     */
    public static Bitmap transform(Matrix scaler, Bitmap source, int targetWidth, int targetHeight, boolean scaleUp,
                                   boolean recycle) {
        int deltaX = source.getWidth() - targetWidth;
        int deltaY = source.getHeight() - targetHeight;
        if (!scaleUp && (deltaX < 0 || deltaY < 0)) {
            Bitmap padded = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(padded);
            int left = Math.max(0, deltaX / 2);
            int top = Math.max(0, deltaY / 2);
            Rect src = new Rect(left, top, left + Math.min(targetWidth, source.getWidth()),
                    top + Math.min(targetHeight, source.getHeight()));
            int dstX = (targetWidth - src.width()) / 2;
            int dstY = (targetHeight - src.height()) / 2;
            Rect dst = new Rect(dstX, dstY, targetWidth - dstX, targetHeight - dstY);
            c.drawBitmap(source, src, dst, null);
            if (recycle) {
                source.recycle();
            }
            return padded;
        }
        float bitmapAspect = (float) source.getWidth() / source.getHeight();
        float viewAspect = (float) targetWidth / targetHeight;
        float scale = bitmapAspect > viewAspect ? (float) targetHeight / source.getHeight()
                : (float) targetWidth / source.getWidth();
        if (scale < .9F || scale > 1F || scaleUp) {
            scaler.setScale(scale, scale);
        } else {
            scaler = null;
        }
        Bitmap scaled = scaler != null
                ? Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), scaler, true) : source;
        if (recycle && scaled != source) {
            source.recycle();
        }
        int excessX = Math.max(0, scaled.getWidth() - targetWidth);
        int excessY = Math.max(0, scaled.getHeight() - targetHeight);
        Bitmap cropped = Bitmap.createBitmap(scaled, excessX / 2, excessY / 2, targetWidth, targetHeight);
        if (cropped != scaled && (recycle || scaled != source)) {
            scaled.recycle();
        }
        return cropped;
    }

    /**
     * A thumbnail: the bitmap fitted to width x height as transform does, the source recycled when asked.
     */
    public static Bitmap createScaledBitmap(Matrix scaler, Bitmap source, int width, int height, boolean scaleUp,
                                            boolean recycle) {
        return transform(scaler, source, width, height, scaleUp, recycle);
    }

    /**
     * A blurred copy (box blur passes of the given radius); with canReuseInBitmap the source itself is blurred.
     */
    public static Bitmap blur(Bitmap source, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap = canReuseInBitmap ? source : source.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int[] out = new int[pix.length];
        // Two box passes per axis approach the stack blur's weights.
        boxBlur(pix, out, w, h, radius, true);
        boxBlur(out, pix, w, h, radius, false);
        boxBlur(pix, out, w, h, radius, true);
        boxBlur(out, pix, w, h, radius, false);
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            long a = 0, red = 0, g = 0, b = 0;
            int window = 2 * r + 1;
            for (int i = -r; i <= r; i++) {
                int p = in[index(line, clamp(i, length), w, horizontal)];
                a += p >>> 24; red += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                out[index(line, i, w, horizontal)] = (int) ((a / window) << 24 | (red / window) << 16
                        | (g / window) << 8 | (b / window));
                int pOut = in[index(line, clamp(i - r, length), w, horizontal)];
                int pIn = in[index(line, clamp(i + r + 1, length), w, horizontal)];
                a += (pIn >>> 24) - (pOut >>> 24);
                red += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                b += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    private static int index(int line, int i, int w, boolean horizontal) {
        return horizontal ? line * w + i : i * w + line;
    }
}
