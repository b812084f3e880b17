package com.lenovo.browser.videohome.viewmodel;

/**
 * Event that adds an integer code, which defaults to 0. It extends the raw VideoEvent type, so the
 * payload is typed as Object.
 */
public class CodedEvent extends VideoEvent {
    public int code;

    public CodedEvent(int type) {
        super(type);
    }

    public CodedEvent(int type, int code) {
        super(type);
        this.code = code;
    }

    public CodedEvent(int type, Object payload) {
        super(type, payload);
    }

    public CodedEvent(int type, Object payload, int code) {
        super(type, payload);
        this.code = code;
    }
}
