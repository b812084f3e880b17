/*
 * Checked exception carrying only a message, for an invalid player state.
 */
package org.chromium.media;

public class InvalidPlayerStateException extends java.lang.Exception {
    public InvalidPlayerStateException(String message) {
        super(message);
    }
}
