package com.lenovo.browser.scanner;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import java.util.List;

/**
 * Chooses the camera preview size for the screen and keeps the sizes the scanner works with: the
 * screen, the scanner layout (view) and the chosen preview (camera resolution, landscape as the
 * camera gives it). The preview is shown rotated by 90 degrees on the portrait screen.
 */
final class CameraConfigurationManager {

    private final Context context;
    private Point screenResolution;
    private Point cameraResolution;
    private Point viewSize;

    CameraConfigurationManager(Context context) {
        this.context = context;
    }

    /** Reads the screen size and picks the preview size closest in shape to the rotated screen. */
    void initFromCameraParameters(Camera camera) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
        Camera.Parameters parameters = camera.getParameters();
        cameraResolution = findBestPreviewSize(parameters, screenResolution);
    }

    void setDesiredCameraParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        if (cameraResolution != null) {
            parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
        }
        camera.setParameters(parameters);
        camera.setDisplayOrientation(90);
    }

    private static Point findBestPreviewSize(Camera.Parameters parameters, Point screen) {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        Camera.Size current = parameters.getPreviewSize();
        if (sizes == null || sizes.isEmpty()) {
            return current == null ? null : new Point(current.width, current.height);
        }
        // The camera's long side runs along the screen's height.
        float screenRatio = (float) Math.max(screen.x, screen.y) / Math.min(screen.x, screen.y);
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            float ratio = (float) Math.max(size.width, size.height) / Math.min(size.width, size.height);
            float diff = Math.abs(ratio - screenRatio);
            if (best == null || diff < bestDiff - 0.001f
                    || (Math.abs(diff - bestDiff) <= 0.001f && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        return new Point(best.width, best.height);
    }

    Point getCameraResolution() {
        return cameraResolution;
    }

    Point getPreviewSize() {
        return cameraResolution;
    }

    Point getScreenResolution() {
        return screenResolution;
    }

    Point getViewSize() {
        return viewSize;
    }

    void setViewSize(int width, int height) {
        viewSize = new Point(width, height);
    }
}
