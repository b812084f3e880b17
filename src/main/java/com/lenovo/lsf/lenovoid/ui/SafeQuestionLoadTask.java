/*
 * Prepares the safe question page while a loading dialog is shown. The background step fetches an
 * st for the current user and exchanges it for an sdk code. The UI step then either loads the URL
 * the activity builds from that code into its web view, or, when no code came back, closes the
 * dialog and shows a network error.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuth;
import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.LoadingDialog;

/**
 * Fetches the st and sdk code, then opens the safe question page.
 */
final class SafeQuestionLoadTask extends AsyncTask {

    final SafeQuestionActivity activity;

    SafeQuestionLoadTask(SafeQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Stores the st info on the activity as a side effect; its st is read straight after, so
        // the fetch must return a non-null object.
        activity.stInfo = NormalSingleUserAuth.fetchStForCurrentUser(
                activity,
                "lenovoid_example.lenovo.com",
                false);
        return LenovoIdServerApi.getSdkCode(activity,
                activity.stInfo.getSt());
    }

    @Override
    protected final void onPostExecute(Object result) {
        String sdkCode = (String) result;
        SafeQuestionActivity.clearLoadTask(activity);
        if (sdkCode != null) {
            String url = activity.buildSelectUrl(sdkCode);
            activity.webView.setWebViewClient(activity.webViewClient);
            activity.webView.loadUrl(url);
        } else {
            // On success the loading dialog stays up, and the web view client closes it when the
            // page finishes.
            LoadingDialog.dismiss();
            ErrorDialogs.showNetworkError(activity);
        }
    }

    @Override
    protected final void onPreExecute() {
        LoadingDialog.show(
                activity,
                activity
                        .getStringResource("common_msg_loading"));
    }
}
