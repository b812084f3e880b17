/*
 * Callback that LeVideoClock invokes once per one-second tick while this listener is registered.
 */
package com.lenovo.browser.video;

public interface LeVideoClock$OnClockTickListener {
    void onClockTick();
}
