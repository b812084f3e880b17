/*
 * Runs on the decode thread's looper and turns messages into ZXing decode attempts: what 0 decodes
 * a preview frame (bytes in obj, width in arg1, height in arg2), what 7 decodes a still Bitmap,
 * and what 4 stops the handler and quits its looper. Each attempt reports to the activity's
 * handler: a frame sends 2 with the Result and a thumbnail bundle, or 1 on failure; a bitmap sends
 * 9 with the Result, or 8 on failure. One MultiFormatReader, set up with the given hints, is
 * reused and reset after every attempt. Still bitmaps are converted from ARGB to a buffer whose
 * first plane is the luminance ZXing reads.
 */
package com.lenovo.browser.scanner;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import com.lenovo.browser.core.Logger;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

final class DecodeHandler extends Handler {

    private static final String TAG = "g";
    private final CaptureActivity activity;
    private final MultiFormatReader reader;
    /**
     * Once cleared by the quit message, every later message is dropped.
     */
    private boolean running = true;

    DecodeHandler(CaptureActivity activity, Map<DecodeHintType, Object> hints) {
        reader = new MultiFormatReader();
        reader.setHints(hints);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        switch (message.what) {
            case 0: // decode a preview frame
                decodeFrame((byte[]) message.obj, message.arg1,
                        message.arg2);
                break;
            case 4: // quit
                running = false;
                // This handler runs on the decode thread, so this quits that thread's looper and
                // ends Looper.loop in DecodeThread.run.
                Looper.myLooper().quit();
                break;
            case 7: // decode a still bitmap
                Bitmap bitmap = (Bitmap) message.obj;
                decodeBitmap(bitmap, bitmap.getWidth(),
                        bitmap.getHeight());
                break;
        }
    }

    /**
     * Puts a JPEG of the source thumbnail at quality 50 into the bundle, with the ratio of the
     * thumbnail width to source.getWidth().
     */
    private static void saveBarcodeBitmap(PlanarYUVLuminanceSource source, Bundle bundle) {
        int[] pixels = source.renderThumbnail();
        int width = source.getThumbnailWidth();
        Bitmap barcodeBitmap = Bitmap.createBitmap(pixels, 0, width,
                width, source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        barcodeBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
        bundle.putByteArray("barcode_bitmap", out.toByteArray());
        float scaleFactor = (float) width / (float) source.getWidth();
        bundle.putFloat("barcode_scaled_factor", scaleFactor);
    }

    private synchronized void decodeBitmap(Bitmap bitmap, int width, int height) {
        long start = System.currentTimeMillis();
        Result rawResult = null;

        // Try decreasing downscale factors until a barcode is found
        for (int i = 10; null == rawResult && i > 2; --i) {
            // i runs from 10 down to 3, so a 3000x4000 picture is tried at 300x400, then 333x444,
            // and so on up to 1000x1333; the first Result ends the loop.
            int scaledWidth = width / i;
            int scaledHeight = height / i;
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);

            byte[] yuvData = bitmapToLuminance(scaledBitmap.getWidth(), scaledBitmap.getHeight(), scaledBitmap);
            // The source covers the whole scaled image and is not mirrored horizontally.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(yuvData, scaledBitmap.getWidth(),
                    scaledBitmap.getHeight(), 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), false);
            BinaryBitmap binBitmap = new BinaryBitmap(new HybridBinarizer(source));

            Logger.debug("tmk", "decode in " + i);
            try {
                // Any exception counts as nothing found at this scale, and the next, larger scale
                // is tried.
                rawResult = reader.decodeWithState(binBitmap);
                Logger.debug("tmk", "decode in " + i + ", succeed!");
            } catch (Exception exception) {
            }
        }

        // Reset once, after all scales have been tried.
        reader.reset();

        // With no activity handler, the outcome is dropped without a message.
        Handler handler = activity.getHandler();
        if (rawResult != null) {
            long end = System.currentTimeMillis();
            Log.d(TAG, "Found barcode in " + (end - start) + " ms");
            if (handler != null) {
                Message message = Message.obtain(handler,
                        9, rawResult);
                handler.sendMessage(message);
            }
        } else {
            if (handler != null) {
                Message message = Message.obtain(handler,
                        8);
                handler.sendMessage(message);
            }
        }
    }

    private void decodeFrame(byte[] data, int width, int height) {
        long start = System.currentTimeMillis();
        Result rawResult = null;
        // A null source skips decoding and is reported as failure.
        PlanarYUVLuminanceSource source = activity.getCameraManager().buildLuminanceSource(data, width, height);
        if (source != null) {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            try {
                rawResult = reader.decodeWithState(bitmap);
            } catch (Exception re) {
                // continue
            } finally {
                // Reset in finally so the reader's state is cleared after both success and
                // failure.
                reader.reset();
            }
        }
        Handler handler = activity.getHandler();
        if (rawResult != null) {
            long end = System.currentTimeMillis();
            Log.d(TAG, "Found barcode in " + (end - start) + " ms");
            if (handler != null) {
                Message message = Message.obtain(handler,
                        2, rawResult);
                Bundle bundleWithBarcode = new Bundle();
                // source is non-null here, because a Result is only produced when a source was
                // built.
                saveBarcodeBitmap(source, bundleWithBarcode);
                message.setData(bundleWithBarcode);
                message.sendToTarget();
            }
        } else {
            if (handler != null) {
                Message message = Message.obtain(handler, 1);
                message.sendToTarget();
            }
        }
    }

    private byte[] bitmapToLuminance(int width, int height, Bitmap mbitmap) {
        int[] pixels = new int[height * width];
        mbitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Three bytes per pixel; the Y plane fills the first width*height bytes, which is all the
        // luminance source reads, and chroma follows it.
        byte[] yuvData = new byte[width * height * 3];
        rgbToYuv(yuvData, pixels, width, height);
        return yuvData;
    }

    /**
     * Converts ARGB to YUV with integer coefficients; for example, white (R=G=B=255) gives
     * Y=(56228>>8)+16=235, U=128 and V=128.
     */
    void rgbToYuv(byte[] yuvData, int[] pixels, int width, int height) {
        int C1 = width * height;

        int yIndex = 0;
        int uvIndex = C1;

        int index = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int R = pixels[index];
                int G = pixels[index];
                int B = pixels[index];
                R = (R & 0x00FF0000) >> 16;
                G = (G & 0x0000FF00) >> 8;
                B = (B & 0x000000FF) >> 0;

                int Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                int U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                int V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;
                // Each component is clamped to 0..255 before it is stored as a byte.
                Y = Y < 0 ? 0 : (Y > 255 ? 255 : Y);
                U = U < 0 ? 0 : (U > 255 ? 255 : U);
                V = V < 0 ? 0 : (V > 255 ? 255 : V);
                yuvData[yIndex++] = (byte) Y;
                // Chroma is written only when row j and the running index are both even, V before
                // U, after the luminance plane.
                if ((j % 2 == 0) && (index % 2 == 0)) {
                    yuvData[uvIndex++] = (byte) V;
                    yuvData[uvIndex++] = (byte) U;
                }
                index++;
            }
        }
    }

}
