/*
 * Receives a loaded avatar bitmap and display name for a user.
 */
package com.lenovo.browser.login;

import android.graphics.Bitmap;

public interface AvatarCallback {
    public abstract void onUserInfoLoaded(Bitmap b, String name);
}
