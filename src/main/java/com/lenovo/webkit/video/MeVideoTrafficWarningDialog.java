package com.lenovo.webkit.video;

import android.app.AlertDialog;
import android.content.Context;

import com.lenovo.browser.R;

/**
 * Tells the user that the web video now plays over mobile data, Wi-Fi having gone.
 */
public class MeVideoTrafficWarningDialog {
    private final AlertDialog mDialog;

    public MeVideoTrafficWarningDialog(Context context) {
        mDialog = new AlertDialog.Builder(context)
                .setTitle(R.string.video_traffic_dialog_title)
                .setMessage(R.string.video_traffic_dialog_message)
                .setPositiveButton(R.string.video_traffic_dialog_button, null)
                .create();
    }

    public void showWithAnim() {
        mDialog.show();
        if (mDialog.getWindow() != null) {
            mDialog.getWindow().setWindowAnimations(android.R.style.Animation_Dialog);
        }
    }
}
