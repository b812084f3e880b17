package com.lenovo.lsf.lenovoid.utility;

/**
 * Told when a code's resend countdown (SendCodeTimer) has finished: the screen then offers a voice code.
 */
public interface VoiceHintCallback {
    void showVoiceHint();
}
