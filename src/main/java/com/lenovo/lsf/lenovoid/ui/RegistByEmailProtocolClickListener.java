/*
 * On click, opens the service protocol page from RegistByEmailActivity by passing "protocol". The
 * tap is ignored when the activity reports a rapid click.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

final class RegistByEmailProtocolClickListener
    implements android.view.View.OnClickListener
{

    RegistByEmailProtocolClickListener(RegistByEmailActivity registByEmailActivity)
    {
        activity = registByEmailActivity;
    }

    @Override
    public final void onClick(View view)
    {
        if(activity.isRapidClick())
            return;
        RegistByEmailActivity.openServiceProtocol(activity, "protocol");
    }

    final RegistByEmailActivity activity;
}
