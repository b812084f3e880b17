/*
 * Receives the image results for one card. Results from a worker thread are reposted to the UI
 * thread with a 50 ms delay through LeCardImageLoadUiRunnable, while UI-thread results are handled
 * here directly. A result is accepted only if its token is still the card's model.
 */
package com.lenovo.browser.fireworks;

import android.graphics.Bitmap;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.fireworks.imageloader.LeFireworksImageResponse$OnImageLoadListener;

class LeCardImageLoadListener implements LeFireworksImageResponse$OnImageLoadListener {
    final LeBasicCard card;

    LeCardImageLoadListener(LeBasicCard card) {
        this.card = card;
    }



    @Override
    public void onUiImageLoaded(Bitmap bitmap, Object token) {
        // The token is the model that was bound when the request was made, so a result arriving
        // after a rebind is dropped.
        if (card.model != null && token == card.model) {
            card.model.addBitmap(bitmap);
            card.fadeInImage(bitmap);

            // loading -> loaded once every image has arrived
            if (card.model.state == 1
                    && card.model.bitmaps.size() == card.imageCount) {
                card.model.state = 2;
            }
        }
    }

    @Override
    public void onImageLoadError(String name, Object token) {
        if (card.model != null && token == card.model) {
            // One failed image marks the whole model failed, so a later bind through
            // updateImageState releases it and reloads every image.
            card.model.state = 3;
        }
        Logger.debug("fireworks",  "fetchImage Fail : " + name);
    }

    @Override
    public void onWorkerImageLoaded(Bitmap bitmap, final Object token) {
        LeControlCenter.getInstance().postToUiThread(new LeCardImageLoadUiRunnable(this, token, bitmap), 50);
    }
}
