/*
 * Plain stand-in for the QQ open SDK's entry (the QQ SDK is not served). shareToQQ hands the
 * share's bundle to the QQ client (package com.tencent.mobileqq) for a result; with no client on
 * the device the listener gets an error at once. The client's answer comes back through the
 * activity's onActivityResult, which onActivityResultData turns into onComplete or onCancel.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
    public static final int REQUEST_QQ_SHARE = 10103;
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Intent intent = new Intent("com.tencent.mobileqq.action.SHARE");
        intent.setPackage("com.tencent.mobileqq");
        intent.putExtras(params);
        intent.putExtra("appid", appId);
        try {
            activity.startActivityForResult(intent, REQUEST_QQ_SHARE);
        } catch (ActivityNotFoundException e) {
            if (listener != null) listener.onError(new UiError(-1, "QQ client not installed", null));
        }
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_QQ_SHARE || listener == null) return false;
        if (resultCode == Activity.RESULT_OK) listener.onComplete(data == null ? null : data.getExtras());
        else listener.onCancel();
        return true;
    }
}
