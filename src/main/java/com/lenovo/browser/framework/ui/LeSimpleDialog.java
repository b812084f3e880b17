/*
 * Collects the message, gravity, button texts and flags, then assembles a fresh popup with a
 * message content view on each show. The two buttons are wired to listeners that hold this object.
 * Those listeners and the popup subclass read clickListener and hideInputOnClick from here when
 * events fire, so changes made after show still affect an open dialog.
 */
package com.lenovo.browser.framework.ui;

import android.content.Context;

/**
 * Builder for a message dialog; every show builds a new PopupDialog from the current settings.
 */
public class LeSimpleDialog
{

    public LeSimpleDialog(Context context, String message)
    {
        // Delegates with gravity 17, which buildDialog applies to the message view.
        this(context, message, 17);
    }

    public LeSimpleDialog(Context context, String message, int gravity)
    {
        clickListener = null;
        hasCancelButton = true;
        hideInputOnClick = false;
        this.context = context;
        this.message = message;
        this.gravity = gravity;
    }

    private PopupDialog buildDialog()
    {
        PopupDialog leDialog = new LeSimplePopupDialog(this, context);
        LeMessageDialogContent leMessageDialogContent = new LeMessageDialogContent(context);
        leMessageDialogContent.setMessage(message);
        leMessageDialogContent.setHasCancelButton(hasCancelButton);
        // Button texts are replaced only when set; otherwise the content view keeps its own
        // defaults.
        if (positiveText != null)
            leMessageDialogContent.setPositiveButtonText(positiveText);
        if (negativeText != null)
            leMessageDialogContent.setNegativeButtonText(negativeText);
        leMessageDialogContent.getOkButton().setOnClickListener(new LeSimpleDialogOkListener(this, leDialog));
        leMessageDialogContent.getCancelButton().setOnClickListener(new LeSimpleDialogCancelListener(this, leDialog));
        leDialog.setContentView(leMessageDialogContent);
        leMessageDialogContent.getMessageView().setGravity(gravity);
        return leDialog;
    }

    public LeSimpleDialog setClickListener(LeSimpleDialog$OnClickListener listener)
    {
        clickListener = listener;
        // Returns this for chaining; the other setters return void.
        return this;
    }

    public void setHasCancelButton(boolean hasCancel)
    {
        hasCancelButton = hasCancel;
    }

    public void setHideInputOnClick(boolean hide)
    {
        hideInputOnClick = hide;
    }

    public void setPositiveButtonText(String s)
    {
        positiveText = s;
    }

    public void show()
    {
        // show and show2 differ only in which PopupDialog method displays the popup.
        buildDialog().showWithAnim();
    }

    public void show2()
    {
        buildDialog().show();
    }

    private Context context;
    private String message;
    /**
     * Package-visible so the button listeners and the popup subclass can read it at event time.
     */
    LeSimpleDialog$OnClickListener clickListener;
    private String positiveText;
    private String negativeText;
    private int gravity;
    private boolean hasCancelButton;
    boolean hideInputOnClick;

}
