package com.lenovo.browser.fireworks.imageloader;

import android.graphics.Bitmap;

/**
 * Result of one LeFireworksImageRequest. The token is the one the request carried.
 */
public interface LeFireworksImageResponse$OnImageLoadListener {
    // Image found in memory and handed over on the UI thread
    void onUiImageLoaded(Bitmap bitmap, Object token);

    // Fetch or decode failed; name is the image url
    void onImageLoadError(String name, Object token);

    // Image fetched and decoded on the loader's worker thread
    void onWorkerImageLoaded(Bitmap bitmap, Object token);
}
