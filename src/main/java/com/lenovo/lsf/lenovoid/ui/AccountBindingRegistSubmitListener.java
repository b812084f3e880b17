/*
 * Click handler for the binding screen's submit button. It ignores rapid repeat clicks, shows the
 * network error dialog when offline, and otherwise opens the image-code dialog through
 * showImageCodeDialog.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;
import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;

final class AccountBindingRegistSubmitListener implements android.view.View.OnClickListener {
    final AccountBindingRegistActivity activity;

    AccountBindingRegistSubmitListener(AccountBindingRegistActivity accountBindingRegistActivity) {
        activity = accountBindingRegistActivity;
    }

    @Override
    public final void onClick(View view) {
        // The rapid-click check comes first, so a quick second tap produces neither a network
        // dialog nor a second image-code dialog.
        if(activity.isRapidClick())
        {
            return;
        }
        if(!NetworkUtil.isNetworkAvailable(activity))
        {
            ErrorDialogs.showNetworkError(activity);
            return;
        }
        AccountBindingRegistActivity.showImageCodeDialog(activity);
    }
}
