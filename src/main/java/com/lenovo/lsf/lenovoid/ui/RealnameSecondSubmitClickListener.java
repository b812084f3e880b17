/*
 * Handles a tap on RealnameAuthSecondActivity: rapid repeat taps are ignored, the network error is
 * shown when offline, and otherwise the image-code dialog opens.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;

final class RealnameSecondSubmitClickListener
    implements android.view.View.OnClickListener
{

    RealnameSecondSubmitClickListener(RealnameAuthSecondActivity realnameAuthSecondActivity)
    {
        activity = realnameAuthSecondActivity;
    }

    @Override
    public final void onClick(View view)
    {
        // Checked first, so a burst of taps neither repeats the network error nor opens the dialog
        // more than once.
        if(activity.isRapidClick())
            return;
        if(!NetworkUtil.isNetworkAvailable(activity))
        {
            ErrorDialogs.showNetworkError(activity);
            return;
        } else
        {
            RealnameAuthSecondActivity.showImageCodeDialog(activity);
            return;
        }
    }

    final RealnameAuthSecondActivity activity;
}
