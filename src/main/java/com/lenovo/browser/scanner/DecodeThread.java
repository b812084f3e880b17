/*
 * Owns the background thread that decoding runs on: the constructor builds the ZXing hint map, run
 * creates a Looper and a DecodeHandler on the new thread, and getHandler lets other threads wait
 * for that handler. start must be called before getHandler returns, since the latch opens only
 * once run has created the handler.
 */
package com.lenovo.browser.scanner;

import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;

final class DecodeThread extends Thread {

    private final CaptureActivity activity;
    private final Map<DecodeHintType, Object> hints;
    private Handler handler;
    private final CountDownLatch handlerLatch;

    DecodeThread(CaptureActivity activity,
                 Collection<BarcodeFormat> decodeFormats,
                 Map<DecodeHintType, ?> baseHints,
                 String characterSet,
                 ResultPointCallback resultPointCallback) {

        this.activity = activity;
        handlerLatch = new CountDownLatch(1);

        // The caller's hints are copied, so the puts below never change baseHints.
        hints = new EnumMap<>(DecodeHintType.class);
        if (baseHints != null) {
            hints.putAll(baseHints);
        }

        // With no formats given, the default set is product, industrial, QR code and Data Matrix
        // formats.
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            PreferenceManager.getDefaultSharedPreferences(activity);

            decodeFormats = EnumSet.noneOf(BarcodeFormat.class);

            decodeFormats.addAll(DecodeFormatManager.PRODUCT_FORMATS);
            decodeFormats.addAll(DecodeFormatManager.INDUSTRIAL_FORMATS);
            decodeFormats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
            decodeFormats.addAll(DecodeFormatManager.DATA_MATRIX_FORMATS);

        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);

        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        // Stored even when the callback is null.
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK,
                resultPointCallback);
        Log.i("DecodeThread", "Hints: " + hints);
    }

    Handler getHandler() {
        try {
            // Blocks until run counts down; an interrupt is swallowed, and handler may then still
            // be null.
            handlerLatch.await();
        } catch (InterruptedException ie) {
        }
        return handler;
    }

    @Override
    public void run() {
        // The looper must exist first, because a Handler binds to the current thread's looper.
        Looper.prepare();
        handler = new DecodeHandler(activity, hints);
        handlerLatch.countDown();
        // Blocks here until DecodeHandler quits the looper on message 4.
        Looper.loop();
    }

}
