/*
 * Popup for the simple dialog that runs the parent's dismissWithoutRemove and then reports
 * onCancel to the owner's click listener, if one is set.
 */
package com.lenovo.browser.framework.ui;

import android.content.Context;

class LeSimplePopupDialog extends PopupDialog
{

    public void dismissWithoutRemove()
    {
        super.dismissWithoutRemove();
        if (owner.clickListener != null)
            owner.clickListener.onCancel();
    }

    final LeSimpleDialog owner;

    LeSimplePopupDialog(LeSimpleDialog leSimpleDialog, Context context)
    {
        super(context);
        owner = leSimpleDialog;
    }
}
