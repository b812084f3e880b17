package com.lenovo.browser.scanner;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * Opens the camera, runs its preview into the scanner's surface, hands single preview frames to
 * the decode thread, switches the torch, and keeps the framing rectangle: a square of 5/8 of the
 * layout's width, centred a little above the middle, and the same square in preview coordinates,
 * where the decoder crops the frame.
 */
final class CameraManager {

    private final CameraConfigurationManager configManager;
    private final PreviewCallback previewCallback;
    private Camera camera;
    private Rect framingRect;
    private Rect framingRectInPreview;
    private boolean previewing;

    CameraManager(Context context, CaptureActivity activity) {
        configManager = new CameraConfigurationManager(context);
        previewCallback = new PreviewCallback(configManager, activity);
    }

    synchronized void openDriver(SurfaceHolder holder) throws IOException {
        Camera theCamera = camera;
        if (theCamera == null) {
            theCamera = Camera.open();
            if (theCamera == null) {
                throw new IOException("no camera");
            }
            camera = theCamera;
        }
        theCamera.setPreviewDisplay(holder);
        configManager.initFromCameraParameters(theCamera);
        configManager.setDesiredCameraParameters(theCamera);
    }

    synchronized boolean isOpen() {
        return camera != null;
    }

    synchronized void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            framingRect = null;
            framingRectInPreview = null;
        }
    }

    synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
            previewCallback.setHandler(null, 0);
            previewing = false;
        }
    }

    /** The next preview frame goes to the handler under what, as (width, height, data). */
    synchronized void requestPreviewFrame(Handler handler, int what) {
        if (camera != null && previewing) {
            previewCallback.setHandler(handler, what);
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    Camera getCamera() {
        return camera;
    }

    CameraConfigurationManager getConfigManager() {
        return configManager;
    }

    synchronized void setTorch(boolean on) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    /** Null until the camera is open. */
    synchronized Rect getFramingRect() {
        if (camera == null) {
            return null;
        }
        if (framingRect == null) {
            Point size = configManager.getViewSize();
            if (size == null) {
                size = configManager.getScreenResolution();
            }
            if (size == null || size.x == 0 || size.y == 0) {
                return null;
            }
            int side = size.x * 5 / 8;
            int left = (size.x - side) / 2;
            int top = (size.y - side) / 2 - side / 6;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    synchronized void setFramingRect(Rect rect) {
        framingRect = rect;
    }

    /**
     * The framing rectangle in the preview frame's coordinates. The preview is landscape and shown
     * rotated on the portrait layout, so the layout's y runs along the preview's x.
     */
    synchronized Rect getFramingRectInPreview() {
        if (framingRectInPreview == null) {
            Rect frame = getFramingRect();
            Point camera = configManager.getCameraResolution();
            Point size = configManager.getViewSize();
            if (size == null) {
                size = configManager.getScreenResolution();
            }
            if (frame == null || camera == null || size == null) {
                return null;
            }
            int left = frame.top * camera.x / size.y;
            int right = frame.bottom * camera.x / size.y;
            int top = frame.left * camera.y / size.x;
            int bottom = frame.right * camera.y / size.x;
            framingRectInPreview = new Rect(Math.max(0, left), Math.max(0, top),
                    Math.min(camera.x, right), Math.min(camera.y, bottom));
        }
        return framingRectInPreview;
    }

    synchronized void setFramingRectInPreview(Rect rect) {
        framingRectInPreview = rect;
    }

    /** The luminance of the framing rectangle of one preview frame, or null when there is none. */
    PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRectInPreview();
        if (rect == null || rect.isEmpty() || rect.right > width || rect.bottom > height) {
            return null;
        }
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
                rect.width(), rect.height(), false);
    }
}
