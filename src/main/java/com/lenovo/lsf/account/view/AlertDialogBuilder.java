/*
 * Builds an alert dialog from an inflated layout whose views are all found by resource name when
 * the builder is constructed. Setters change those views directly and return the builder for
 * chaining. create() makes a plain AlertDialog, shows it and attaches the layout as extra content.
 * This object listens to both buttons: it dismisses the dialog and then forwards the click to the
 * listener given for that button.
 */
package com.lenovo.lsf.account.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.lsf.account.PsLoginActivity;

public class AlertDialogBuilder implements Button.OnClickListener{

	private Context mContext;
	private AlertDialog alertDialog;
	private LayoutInflater layoutInflater;
	private View mainView;
	private LinearLayout topPanel;
	private LinearLayout contentPanel;
	private TextView titleView;
	private TextView messageView;
	private Button positiveButton;
	private Button negativeButton;
	private View.OnClickListener positiveOnClickListener;
	private View.OnClickListener negativeOnClickListener;
	/**
	 * This flag is read only in create(), so setCancelable must be called before create() to take
	 * effect; by default the dialog is not cancelable.
	 */
	private boolean mCancelable = false;
	
	public AlertDialogBuilder(Context context){
		mContext = context;
		initViews();
	}
	
	/**
	 * Each lookup resolves an identifier by type and name at run time. Both buttons send their
	 * clicks to this object, so onClick can dismiss the dialog before calling the caller's
	 * listener.
	 */
	private void initViews(){
		layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mainView = layoutInflater.inflate(PsLoginActivity.getIdentifier(mContext, "layout", "alert_dialog_holo"), null);
		topPanel = (LinearLayout) mainView.findViewById(PsLoginActivity.getIdentifier(mContext, "id", "topPanel"));
		contentPanel = (LinearLayout) mainView.findViewById(PsLoginActivity.getIdentifier(mContext, "id", "contentPanel"));
		titleView = (TextView) mainView.findViewById(PsLoginActivity.getIdentifier(mContext, "id", "alertTitle"));
		messageView = (TextView) mainView.findViewById(PsLoginActivity.getIdentifier(mContext, "id", "message"));
		positiveButton = (Button) mainView.findViewById(PsLoginActivity.getIdentifier(mContext , "id" , "dialog_button_ok"));
		negativeButton = (Button) mainView.findViewById(PsLoginActivity.getIdentifier(mContext , "id" , "dialog_button_cancel"));
		positiveButton.setOnClickListener(this);
		negativeButton.setOnClickListener(this);
	}
	
	public AlertDialog create(){
		// The layout is attached after the dialog is already showing. The dialog returned here is
		// the one onClick later dismisses.
		alertDialog = (new AlertDialog.Builder(mContext)).create();
		alertDialog.setCancelable(mCancelable);
		alertDialog.show();
		alertDialog.addContentView(mainView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		return alertDialog;
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// The button identifiers are looked up again on each click. The dialog is dismissed before
		// the listener runs, and when no listener is set the click just closes the dialog.
		if (viewId == PsLoginActivity.getIdentifier(mContext , "id" , "dialog_button_ok")){
			if (alertDialog != null && alertDialog.isShowing())
				alertDialog.dismiss();
			if (positiveOnClickListener != null)
				positiveOnClickListener.onClick(positiveButton);
		} else if (viewId == PsLoginActivity.getIdentifier(mContext , "id" , "dialog_button_cancel")){
			if (alertDialog != null && alertDialog.isShowing())
				alertDialog.dismiss();
			if (negativeOnClickListener != null){
				negativeOnClickListener.onClick(negativeButton);
			}
		}
	}
	
	
	public AlertDialogBuilder setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        return this;
    }

	public AlertDialogBuilder setMessage(int messageId) {
		// If the layout lacks the message view, the message is skipped without any error.
		if (messageView != null)
			messageView.setText(messageId);
        return this;
    }
	

	public AlertDialogBuilder setMessage(CharSequence text) {
		if (messageView != null)
			messageView.setText(text);
        return this;
    }

	public AlertDialogBuilder setNegativeButton(int textId, View.OnClickListener listener){
		if (negativeButton != null){
			negativeButton.setText(textId);
			// Text, visibility and listener are set together, so a button keeps its layout-defined
			// state until one of these setters is called.
			negativeButton.setVisibility(View.VISIBLE);
			negativeOnClickListener = listener;
		}
		return this;
	}
	
	
    public AlertDialogBuilder setNegativeButton(CharSequence text, View.OnClickListener listener) {

        if (negativeButton != null){
			negativeButton.setText(text);
			negativeButton.setVisibility(View.VISIBLE);
			negativeOnClickListener = listener;
		}
        return this;
    }
	
	public AlertDialogBuilder setPositiveButton(int textId, View.OnClickListener listener){
		if (positiveButton != null){
			positiveButton.setText(textId);
			positiveButton.setVisibility(View.VISIBLE);
			positiveOnClickListener = listener;
		}
		return this;
	}
	
	/**
	 * Despite its name, this is the CharSequence form of setPositiveButton and sets text,
	 * visibility and listener alike.
	 */
	public AlertDialogBuilder setPositiveOnClickListener(CharSequence text, View.OnClickListener listener){
		if (positiveButton != null){
			positiveButton.setText(text);
			positiveButton.setVisibility(View.VISIBLE);
			positiveOnClickListener = listener;
		}
		return this;
	}
	
	public AlertDialogBuilder setTitle(int titleId){
		if (titleView != null){
			titleView.setText(titleId);
			// Setting a title also makes its panel visible, even when the title text is empty.
			topPanel.setVisibility(View.VISIBLE);
		}
		return this;
	}
	public AlertDialogBuilder setTitle(CharSequence title){
		if (titleView != null){
			titleView.setText(title);
			topPanel.setVisibility(View.VISIBLE);
		}
		return this;
	}
	
	public AlertDialogBuilder setView(View view){
		if (view != null){
			// A custom view hides the message area. Each call adds another child to the custom
			// frame, and a null view is ignored.
			contentPanel.setVisibility(View.GONE);
			FrameLayout customPanel = (FrameLayout) mainView.findViewById(PsLoginActivity.getIdentifier(mContext, "id", "custom"));
			customPanel.addView(view);
		}
		return this;
	}
}
