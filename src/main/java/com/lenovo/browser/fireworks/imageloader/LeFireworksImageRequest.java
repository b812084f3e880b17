package com.lenovo.browser.fireworks.imageloader;

/**
 * One image to fetch for a card: the url, the size it is scaled down to and who gets it.
 */
public class LeFireworksImageRequest {
    final String url;
    final LeFireworksImageResponse$OnImageLoadListener listener;
    final int maxWidth;
    final int maxHeight;
    final Object token;

    public LeFireworksImageRequest(String url, LeFireworksImageResponse$OnImageLoadListener listener,
            int maxWidth, int maxHeight, Object token) {
        this.url = url;
        this.listener = listener;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.token = token;
    }
}
