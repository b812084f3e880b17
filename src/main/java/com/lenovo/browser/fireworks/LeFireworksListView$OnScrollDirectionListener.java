package com.lenovo.browser.fireworks;

/**
 * Receives scroll direction and top-boundary events from LeFireworksListView while a listener is
 * set.
 */
public interface LeFireworksListView$OnScrollDirectionListener {
    // Finger moved down past the touch slop while the list scrolled
    void onPullDown();

    // Finger moved up past the touch slop while the list scrolled
    void onPullUp();

    // First visible item reached the header area
    void onReachTop();

    // List scrolled away from the header area
    void onLeaveTop();
}
