/*
 * Plain stand-in for the Weibo SDK's share handler (the Weibo SDK is not served). shareMessage
 * hands the text to the Weibo client (package com.sina.weibo) with a send intent; the client
 * answers by an intent whose extra "_weibo_resp_errcode" is 0 (done), 1 (cancelled) or 2 (failed),
 * which doResultIntent reports. With no client on the device the share fails at once.
 */
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    public static final String KEY_ERRCODE = "_weibo_resp_errcode";
    private final Activity activity;
    private boolean registered;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        registered = true;
        return true;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage("com.sina.weibo");
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, message.textObject == null ? "" : message.textObject.text);
        try {
            if (!registered) throw new ActivityNotFoundException("not registered");
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            if (activity instanceof WbShareCallback) ((WbShareCallback) activity).onWbShareFail();
        }
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || callback == null) return;
        int code = intent.getIntExtra(KEY_ERRCODE, -1);
        if (code == 0) callback.onWbShareSuccess();
        else if (code == 1) callback.onWbShareCancel();
        else if (code == 2) callback.onWbShareFail();
    }
}
