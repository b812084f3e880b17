/*
 * Shows the activity's avatarCircle drawable in accountLogo; PortraitSaveRunnable posts it with
 * runOnUiThread so the view is touched on the UI thread.
 */
package com.lenovo.lsf.lenovoid.ui;

final class PortraitDisplayRunnable implements Runnable {
    final PortraitSaveRunnable parent;

    PortraitDisplayRunnable(PortraitSaveRunnable parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        parent.task.activity.accountLogo.setImageDrawable(
                parent.task.activity.avatarCircle);
    }
}
