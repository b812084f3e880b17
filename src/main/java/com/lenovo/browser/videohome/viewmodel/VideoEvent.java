/*
 * Event with an int type, which the models' post uses as the broadcast key, and an optional typed
 * payload.
 */
package com.lenovo.browser.videohome.viewmodel;

public class VideoEvent<T> {


    public int type;
    public T payload;

    public VideoEvent(int type) {
        this.type = type;
    }

    public VideoEvent(int type, T payload) {
        this.type = type;
        this.payload = payload;
    }

}
