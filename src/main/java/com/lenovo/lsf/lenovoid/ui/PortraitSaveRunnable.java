/*
 * Runs on a worker thread after a successful avatar upload: when the activity holds an
 * avatarCircle, it caches that bitmap under the current account, stores the returned version
 * encrypted, notifies any registered photo listener, then hands the view update to
 * PortraitDisplayRunnable on the UI thread.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.ListenerRegistry;
import com.lenovo.lsf.lenovoid.api.AvatarResponse;
import com.lenovo.lsf.lenovoid.utility.Utility;

final class PortraitSaveRunnable implements Runnable {
    final PortraitUploadTask task;
    final AvatarResponse result;

    PortraitSaveRunnable(PortraitUploadTask task, AvatarResponse result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public final void run() {
        if (task.activity.avatarCircle != null) {
            Utility.saveCachedBitmap(task.activity, task.activity.avatarCircle.getBitmap(),
                    task.activity.currentAccount);
            task.activity.prefsStore.putEncrypted(task.activity, "protrait_version", result.getVersion());
            // The listener is called on this worker thread, not on the UI thread.
            if (ListenerRegistry.getInstance().photoCallBackListener != null) {
                ListenerRegistry.getInstance().photoCallBackListener
                        .onPhotoChanged(task.activity.avatarCircle);
            }

            task.activity.runOnUiThread(new PortraitDisplayRunnable(this));
        }
    }
}
