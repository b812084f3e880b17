/*
 * Screen that either changes an existing password or sets a first one, chosen by the isPasswordSet
 * extra, which defaults to true. initViews builds the form for that mode, a confirm click runs the
 * matching validator, and startChangeProgress sends the passwords from a worker thread. The result
 * comes back on the UI thread as an inline error or a managed dialog. The validators and the retry
 * button share the OldPassword and NewPassword fields. A keyboard listener and MyHandler scroll
 * the first field into view when the soft keyboard opens.
 */
package com.lenovo.lsf.account;

import com.lenovo.lsf.lenovoid.data.AccountDbStorage;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lsf.account.view.AlertDialogBuilder;
import com.lenovo.lsf.account.view.KeyboardLayout;

public class ChangePasswordActivity extends Activity implements OnClickListener{

	/**
	 * Set first in onCreate and used for every resource lookup by name, including those in the
	 * worker thread and in the static handler.
	 */
	static Context con;
    /**
     * Ids passed to showDialog and matched in onCreateDialog.
     */
    private static final int DIALOG_SUCCESS = 0;
    private static final int DIALOG_FAILURE = 1;
    private final String TAG = "ChangePasswordActivity";
    /**
     * Set in onDestroy. The worker thread and its UI runnable check it so they do no UI work on a
     * destroyed activity.
     */
    boolean mDeadFlag = false;
    /**
     * Filled by whichever validator passed last and reused unchanged by the Retry button in the
     * failure dialog.
     */
    String OldPassword;
    String NewPassword;
    /**
     * Set mode only: the stored value under the "onkey" key for this account, sent in place of an
     * old password.
     */
    private static String OnekeyPassword;
    MyHandler mHandler;
    /**
     * Must match case 1 in MyHandler.handleMessage.
     */
    private final int MSG_WAIT_FOR_SOFT_KEYBOARD = 1; 
    private KeyboardLayout changeLayout;
    /**
     * Orientation seen at the last keyboard callback, so a keyboard state change that comes with a
     * rotation is ignored.
     */
    int oldOrientation = -1;
    ScrollView chageScrollView;
    /**
     * Cached screen offset of the content view's top, used to place the scrolled field just below
     * the title bar.
     */
    int topHeight=0;
    final int getTopHeight() {
        Window w = getWindow();
        View v = w.findViewById(android.R.id.content);
        return (topHeight = v.getTop());  
	}
	  /**
     * 标题相关
     */
    private ImageButton mTitleBack;
    private TextView mTitleText;
    LinearLayout ErrorLinearLayout;
    private TextView mError;
    String mAccountName;
    private LinearLayout PasswordLinearLayout;
    private RelativeLayout OldPasswordLayout;
    private TextView Title;
    private Button ChangeButton;
    EditText OldPasswordEdit;
    EditText NewPasswordEdit;
    private EditText NewPasswordAgainEdit;
    /**
     * Static so MyHandler can read it; it decides which field MyHandler scrolls to.
     */
    static boolean isPasswordSet;
    /**
     * Removing the error view from its container hides the message; showErrorMessage adds it back.
     */
    private void hideErrorMessage() {
        ErrorLinearLayout.removeView(mError);
    }
	/**
	 * Views are found through resource names resolved at run time. mAccountName must already be
	 * set, because set mode reads the stored password for that account.
	 */
	private void initViews(boolean isPasswordSet) {
		mTitleBack = (ImageButton) findViewById(PsLoginActivity.getIdentifier(this, "id", "title_back"));
		mTitleBack.setOnClickListener(this);
		mTitleText = (TextView) findViewById(PsLoginActivity.getIdentifier(this, "id", "title_text"));
		mTitleText.setOnClickListener(this);
        // 密码和网络错误提示
        changeLayout = (KeyboardLayout)findViewById(PsLoginActivity.getIdentifier(con, "id", "change_keyboardLayout"));
        chageScrollView = (ScrollView)findViewById(PsLoginActivity.getIdentifier(con, "id", "change_scrollview"));
        ErrorLinearLayout = (LinearLayout) findViewById(PsLoginActivity.getIdentifier(con, "id", "change_layout_error"));
        mError = (TextView) findViewById(PsLoginActivity.getIdentifier(con, "id", "change_text_error"));
        // The error view is in the layout from the start, so it is removed until a validation
        // fails.
        hideErrorMessage();
        PasswordLinearLayout= (LinearLayout)findViewById(PsLoginActivity.getIdentifier(con, "id", "change_layout_password"));
        OldPasswordLayout=(RelativeLayout) findViewById(PsLoginActivity.getIdentifier(con, "id", "change_layout_oldpassword"));
        Title=(TextView) findViewById(PsLoginActivity.getIdentifier(con, "id", "change_text_changepassword"));
        OldPasswordEdit=(EditText)findViewById(PsLoginActivity.getIdentifier(con, "id", "change_edit_oldpassword"));
        NewPasswordEdit=(EditText)findViewById(PsLoginActivity.getIdentifier(con, "id", "change_edit_newpassword"));
        NewPasswordAgainEdit=(EditText)findViewById(PsLoginActivity.getIdentifier(con, "id","change_edit_confirmpassword"));
    	ChangeButton=(Button)findViewById(PsLoginActivity.getIdentifier(con, "id", "change_button_confirm"));
    	ChangeButton.setOnClickListener(this);
	    // In set mode the old-password row is removed and the title and button get set-password
	    // texts.
	    if(!isPasswordSet){
			   PasswordLinearLayout.removeView(OldPasswordLayout);
			   ChangeButton.setText(PsLoginActivity.getIdentifier(con, "string", "change_string_confirmset"));	
			   Title.setText(PsLoginActivity.getIdentifier(con, "string", "change_string_setpassword"));	
			   OnekeyPassword=AccountDbStorage.getUserData(this, "onkey", mAccountName);
		   }
	}

	/**
	 * Checks run in order and the first failure shows its message and focuses its field, so only
	 * one error shows at a time. The empty and blank checks use trim, but the 4 to 20 range uses
	 * the raw length: "  ab  " is 6 characters and passes. An old password "abc" gets past the
	 * empty checks, then fails the range, and its field is cleared.
	 */
	private boolean isChangePasswordValid() {
		hideErrorMessage();
		OldPassword=OldPasswordEdit.getText().toString();
		NewPassword=NewPasswordEdit.getText().toString();
		String NewPasswordAgain=NewPasswordAgainEdit.getText().toString();
        boolean isValid = false;	
        if(OldPassword.length() == 0) {
            showErrorMessage(PsLoginActivity.getIdentifier(con, "string", "change_string_please_input_oldpassword"));
            OldPasswordEdit.requestFocus();
        }else if(OldPassword.trim().length() == 0){
            showErrorMessage(PsLoginActivity.getIdentifier(con, "string", "password_cannot_be_blank"));
            OldPasswordEdit.requestFocus();
        }else if(NewPassword.length() == 0) {
            showErrorMessage(PsLoginActivity.getIdentifier(con, "string", "change_string_please_input_newpassword"));
            NewPasswordEdit.requestFocus();
        }else if(NewPassword.trim().length() == 0){
            showErrorMessage(PsLoginActivity.getIdentifier(con, "string", "password_cannot_be_blank"));
            NewPasswordEdit.requestFocus();
        }else if(NewPasswordAgain.trim().length() == 0) {
            showErrorMessage(PsLoginActivity.getIdentifier(con, "string", "change_string_please_input_newpassword_senced"));
            NewPasswordAgainEdit.requestFocus();
        }else if ( OldPassword.length() < 4 || OldPassword.length() > 20) {	
            OldPasswordEdit.setText("");
            showErrorMessage(PsLoginActivity.getIdentifier(con, "string", "lenovouser_change_error3"));	
            OldPasswordEdit.requestFocus();	      	        	
        } else if (NewPassword.length() < 4 || NewPassword.length() > 20 ) {
            NewPasswordEdit.setText("");
            showErrorMessage(PsLoginActivity.getIdentifier(con, "string", "lenovouser_change_error3"));		                 
            NewPasswordEdit.requestFocus();	            	
        } else {	        	
            if(!NewPassword.equals(NewPasswordAgain)){
            	showErrorMessage(PsLoginActivity.getIdentifier(con, "string", "lenovouser_change_error2"));
            	NewPasswordAgainEdit.requestFocus();	            	
            }else{
            	isValid=true;	            		
            }
        }
        return isValid;
    }
	/**
	 * Old password comes from the stored value instead of a field. An empty or all-space new
	 * password gets the "please input" message, not the blank message used in change mode. The
	 * range is inclusive: 20 characters pass, 21 clear the field.
	 */
	private boolean isSetPasswordValid() {
		hideErrorMessage();
		NewPassword=NewPasswordEdit.getText().toString();
		OldPassword=OnekeyPassword;
		String NewPasswordAgain=NewPasswordAgainEdit.getText().toString();
        boolean isValid = false;	
        if(NewPassword.trim().length() == 0){
            showErrorMessage(PsLoginActivity.getIdentifier(con, "string", "change_string_please_input_newpassword"));
            NewPasswordEdit.requestFocus();
        }else if(NewPasswordAgain.trim().length() == 0) {
            showErrorMessage(PsLoginActivity.getIdentifier(con, "string", "change_string_please_input_newpassword_senced"));
            NewPasswordAgainEdit.requestFocus();
        }else if (NewPassword.length() >= 4 && NewPassword.length() <= 20) {	
        	if(!NewPassword.equals(NewPasswordAgain)){
            	showErrorMessage(PsLoginActivity.getIdentifier(con, "string", "lenovouser_change_error2"));
            	NewPasswordAgainEdit.requestFocus();	            	
            }else{
            	isValid=true;	            		
            }
        } else {	        	
            NewPasswordEdit.setText("");
           
            showErrorMessage(PsLoginActivity.getIdentifier(con, "string", "lenovouser_change_error3"));		                 
            NewPasswordEdit.requestFocus();	            	
        }

        return isValid;
    }
	
	/**
	 * A view that already has a parent cannot be added again, so it is removed first; this also
	 * lets a second error replace the first.
	 */
	final void showErrorMessage(int resid) {
       
        ErrorLinearLayout.removeView(mError);
        mError.setText(resid);
        ErrorLinearLayout.addView(mError);
    }
	/**
	 * Shows a progress dialog, then on a new thread calls setPasswdInfo, where 0 means success. It
	 * logs a success or failure event named for the current mode, and on failure also logs the
	 * code, e.g. ret 101 gives "error_USS-0101". On success, cached auth tokens for the account
	 * are removed and RefreshTgt is called with the new password. The result is then posted to the
	 * UI thread.
	 */
	final void startChangeProgress(final String oldPassword,final String newPassword){
		 final ProgressDialog progress = new ProgressDialog(this);
  	   	 PsLoginActivity.showDialog(this, progress, getResources().getString(PsLoginActivity.getIdentifier(con, "string", "lenovouser_forget_progess")));
	   	 Thread t = new Thread(){
	   		 public void run(){
			   	 final int ret = LenovoIDSdkInnerService.setPasswdInfo(ChangePasswordActivity.this, oldPassword ,newPassword,mAccountName);			  
			   	 if(isPasswordSet){
			   		 if (ret == 0) {
			   			AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "YOUR_SPECIAL_TOKEN");
			   			AnalyticsTracker.getInstance().trackEvent("lenovoid_changePwd", "clk_change_pwd_r_s", mAccountName, 0);
			   		 }else{
			   			AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "YOUR_SPECIAL_TOKEN");
			   			AnalyticsTracker.getInstance().trackEvent("lenovoid_changePwd", "clk_change_pwd_r_f", mAccountName, 0);
			   			AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "YOUR_SPECIAL_TOKEN");
			   			AnalyticsTracker.getInstance().trackEvent("lenovoid_clk_change_pwd_r_f", "error_USS-0"+ret, mAccountName, 0);
			   		 }
			   	 }else{
			   		if (ret == 0) {
			   			AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "YOUR_SPECIAL_TOKEN");
			   			AnalyticsTracker.getInstance().trackEvent("lenovoid_setPwd", "clk_set_pwd_r_s", mAccountName, 0);
			   		 }else{
			   			AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "YOUR_SPECIAL_TOKEN");
			   			AnalyticsTracker.getInstance().trackEvent("lenovoid_setPwd", "clk_set_pwd_r_f", mAccountName, 0);
			   			AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "YOUR_SPECIAL_TOKEN");
			   			AnalyticsTracker.getInstance().trackEvent("lenovoid_clk_set_pwd_r_f", "error_USS-0"+ret, mAccountName, 0);
			   		 }
			   	 }
			   	 // Runs on the worker thread before the result is posted, so the new password is
			   	 // in use before the success dialog appears.
			   	 if (ret == 0) {
			   	    AccountDbStorage.removeAuthTokensByAccount(con, mAccountName);
			   	    LenovoIDSdkInnerService.RefreshTgt(con, mAccountName,newPassword ,false);
				}
			   	runOnUiThread(new Runnable() 
				{
					public void run() 
					{					
					   	// The activity may have been destroyed while the request ran; showing a
					   	// dialog then is skipped.
					   	if(mDeadFlag){
					   		return;
					   	}
					   	if(ret==0){	            		
				        	showDialog(DIALOG_SUCCESS);		                    		
				         }else if(ret==101){            		
				            showErrorMessage(PsLoginActivity.getIdentifier(con, "string", "lenovouser_change_error1"));
				            OldPasswordEdit.requestFocus();            		
				        } else if(ret==170){
				        	showErrorMessage(PsLoginActivity.getIdentifier(con, "string", "lenovouser_change_error3"));
				            OldPasswordEdit.requestFocus();  
				        }else{
				        	showDialog(DIALOG_FAILURE);
					   	}
					}
			   	 });
			   	if(mDeadFlag){
					return;
				}
				// Dismissed after the UI runnable is posted, unless the activity was destroyed.
				if(progress!=null){
					if(progress.isShowing()){
						progress.dismiss();
					}	
				}
	   		 }
	   	 };
	   	 t.start();
	   	
	}
	@Override
	public void onClick(View v) {
		// Each validator runs only for its own mode: with isPasswordSet true, && skips
		// isSetPasswordValid, and the other way round. A failed validation starts no request.
		if(v.getId()==PsLoginActivity.getIdentifier(con, "id", "change_button_confirm")){
			if(isPasswordSet&&isChangePasswordValid()){
	        	AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "YOUR_SPECIAL_TOKEN");
	        	AnalyticsTracker.getInstance().trackEvent("lenovoid_changePwd", "clk_change_pwd", mAccountName, 0);
	            startChangeProgress(OldPassword,NewPassword);	
			}else if( !isPasswordSet&&isSetPasswordValid()){
				AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "YOUR_SPECIAL_TOKEN");
				AnalyticsTracker.getInstance().trackEvent("lenovoid_setPwd", "clk_set_pwd", mAccountName, 0);
				startChangeProgress(OldPassword,NewPassword);
			}
		}else if(v.getId() == PsLoginActivity.getIdentifier(this, "id", "title_back")
				|| v.getId() == PsLoginActivity.getIdentifier(this, "id", "title_text")){
			this.onBackPressed();
		}
		
	}
	 @Override
	    public void onCreate(Bundle savedInstanceState) {    	
	        super.onCreate(savedInstanceState);
	        con = this;
	        // A custom title feature must be requested before setContentView, and setFeatureInt
	        // can only set the title layout after it.
	        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	        setContentView(PsLoginActivity.getIdentifier(con, "layout", "change"));
	        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, PsLoginActivity.getIdentifier(con, "layout", "title"));
	        mHandler = new MyHandler(this);
	        Intent intent = getIntent();
	        mAccountName=intent.getStringExtra("account");	    
	        // A missing extra means change mode.
	        isPasswordSet = intent.getBooleanExtra("isPasswordSet", true);
	        Log.d("ChangePasswordActivity","is PasswordSet "+  isPasswordSet);
	        initViews(isPasswordSet);
	        // State -3 is handled only if the orientation matches the one at the previous
	        // callback. The scroll is delayed 100 ms through the handler.
	        changeLayout.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener()  
	            {  
	                public void onKeyBoardStateChange(int state)   
	                {  
	                    int currOrientation = getResources().getConfiguration().orientation;
	                    if (oldOrientation == currOrientation) {
	                        switch (state) {
	                        // soft keyboard shown: scroll the fields into view once it has settled
	                        case -3:
	                        	mHandler.sendEmptyMessageDelayed(MSG_WAIT_FOR_SOFT_KEYBOARD, 100);
	            	        	break;
	            	        default:
	            	        	break;
	                        }
	                    }
	                    oldOrientation = currOrientation;
	                }  
	        }
	            );  
	        // Sets the starting orientation so the first keyboard callback can compare against it.
	        oldOrientation = getResources().getConfiguration().orientation;
	    }	
	 /**
	  * Holds a direct reference to the activity and does the scroll for
	  * MSG_WAIT_FOR_SOFT_KEYBOARD. It scrolls the old-password field into view in change mode, or
	  * the new-password field in set mode, because the old row was removed.
	  */
	 static class MyHandler extends Handler {
			ChangePasswordActivity activity;
			
			public MyHandler(ChangePasswordActivity activity) {
				this.activity = activity;
			}		
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
		    	    case 1:
		    	    {
		    	    	// Worked out once it is positive; a value of 0 is read again on the next
		    	    	// message.
		    	    	if (activity.topHeight <= 0) {
		    	    		activity.topHeight = activity.getTopHeight();
		    	    	}
		    	        int[]location = {-1,-1};
		    	        if(isPasswordSet){
		    	        	activity.OldPasswordEdit.getLocationOnScreen(location);
		    	        }else{
		    	        	activity.NewPasswordEdit.getLocationOnScreen(location);
		    	        }
		    	        
		    	        // Scrolls so the field ends up 10 px below the error area under the
		    	        // content top. For example, a field at y=500 with topHeight 75 and a 40 px
		    	        // error area gives a scroll of 500-75-40-10=375.
		    	        activity.chageScrollView.scrollBy(0, location[1] - activity.topHeight -activity.ErrorLinearLayout.getHeight()- 10);
		    	        break;
		    	    }
		    	    default:
		    	        break;
		             }	
			}
		}
	
	    /**
	     * Activity's managed dialogs call this once per id and reuse the dialog after that. OK on
	     * success finishes the screen. On failure the title and message are the same string, Retry
	     * resends the last validated passwords, and Cancel only closes the dialog.
	     */
	    @Override
	    protected Dialog onCreateDialog(int id) {
	        if (id == DIALOG_SUCCESS) {
	        	Dialog dialog = new AlertDialogBuilder(this)		                        	   
		                .setMessage(PsLoginActivity.getIdentifier(con, "string", "lenovouser_change_success"))	
		                .setPositiveButton(PsLoginActivity.getIdentifier(con, "string", "lenovouser_btn_ok"), new OnClickListener() {
		                    public void onClick(View v) {
		                       finish(); 
		                    }
		                })
		                .create();
	        	return dialog;
	        }else if(id == DIALOG_FAILURE) {
	        	String  resultMessage= getString(PsLoginActivity.getIdentifier(con, "string", "lenovouser_change_failure"));	        	
	        	Dialog dialog = new AlertDialogBuilder(this)
                .setTitle(resultMessage)
                .setMessage(resultMessage)
                .setPositiveButton(PsLoginActivity.getIdentifier(con, "string", "lenovouser_btn_retry"), new OnClickListener() {
                    public void onClick(View v) {                      
                    	startChangeProgress(OldPassword,NewPassword);	
                                              
                    }
                })
                .setNegativeButton(PsLoginActivity.getIdentifier(con, "string", "lenovouser_btn_cancel"), null)
                .create();
	        	return dialog;
	        }else {
	        	return super.onCreateDialog(id);
	        }
	    }
		@Override
		protected void onDestroy() {
			// Set before super.onDestroy so any pending worker callback sees it.
			mDeadFlag = true;
			super.onDestroy();
		}
	    @Override
	    protected void onPause() {
	        // Pause and resume tracking are paired so the tracker can time how long this screen is
	        // shown.
	        super.onPause();
	        AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "YOUR_SPECIAL_TOKEN");
	        AnalyticsTracker.getInstance().trackPause(this);
	    }
	    @Override
	    protected void onResume() {
	    	super.onResume();
	        AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "YOUR_SPECIAL_TOKEN");
	        AnalyticsTracker.getInstance().trackResume(this);
	    	
	    }
}
