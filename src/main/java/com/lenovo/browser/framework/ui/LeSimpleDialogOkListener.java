/*
 * Handles the dialog's positive button. It dismisses the popup first, with dismissWithoutHideInput
 * when the owner's hideInputOnClick is set and dismiss otherwise. It then calls onPositiveClick on
 * the owner's listener, if one is set.
 */
package com.lenovo.browser.framework.ui;

import android.view.View;

class LeSimpleDialogOkListener
    implements android.view.View.OnClickListener
{

    public void onClick(View view)
    {
        if (owner.hideInputOnClick)
            dialog.dismissWithoutHideInput();
        else
            dialog.dismiss();
        if (owner.clickListener != null)
            owner.clickListener.onPositiveClick();
    }

    final LeSimpleDialog owner;
    final PopupDialog dialog;

    LeSimpleDialogOkListener(LeSimpleDialog leSimpleDialog, PopupDialog leDialog)
    {
        super();
        owner = leSimpleDialog;
        dialog = leDialog;
    }
}
