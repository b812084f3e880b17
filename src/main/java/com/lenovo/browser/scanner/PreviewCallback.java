/*
 * Receives camera preview frames and hands one frame to a handler as a message carrying the
 * preview width, the height and the raw bytes. setHandler arms the callback. Once a frame is sent
 * the handler is cleared, so it must be armed again for each decode request. Every frame, sent or
 * not, is reported to the activity.
 */
package com.lenovo.browser.scanner;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * 相机预览帧回调，将预览数据转交给handler
 */
final class PreviewCallback implements Camera.PreviewCallback {
    private static final String TAG = PreviewCallback.class.getSimpleName();

    private final CameraConfigurationManager configManager;
    private final CaptureActivity activity;
    private Handler handler;
    private int messageId;

    PreviewCallback(CameraConfigurationManager configManager, CaptureActivity activity) {
        this.configManager = configManager;
        this.activity = activity;
    }

    void setHandler(Handler handler, int messageId) {
        this.handler = handler;
        this.messageId = messageId;
    }

    /**
     * 实现Camera.PreviewCallback接口对应方法onPreviewFrame，获取预览数据
     */
    public void onPreviewFrame(byte[] data, Camera camera) {
        Point cameraResolution = configManager.getCameraResolution();
        Handler thePreviewHandler = handler;
        if (cameraResolution != null && thePreviewHandler != null) {
            //发送预览数据给handler，只发送一次
            Message message = thePreviewHandler.obtainMessage(messageId, cameraResolution.x,
                    cameraResolution.y, data);
            message.sendToTarget();
            // Clearing here makes delivery one-shot; later frames only log until setHandler is
            // called again.
            handler = null;
        } else {
            Log.d(TAG, "Got preview callback, but no handler or resolution available");
        }
        activity.onPreviewFrameReceived();
    }

}
