/*
 * Thread that creates a new verify id, downloads the matching captcha image and updates the
 * activity's image view and error text on the UI thread.
 */
package com.lenovo.lsf.account;

import android.graphics.drawable.Drawable;

import java.util.UUID;

class PsLoginVerifyImageRefreshThread extends Thread {
	PsLoginVerifyImageRefreshThread(PsLoginActivity activity){
		this.activity = activity;
	}
	final PsLoginActivity activity;
	
    @Override
    public void run() 
    {
        activity.VerifyId = UUID.randomUUID().toString().replaceAll("-", "");
        // The UUID string is 36 characters with four hyphens; removing them leaves 32 hex
        // characters, and the first 20 of those become the id sent to the server.
        activity.VerifyId = activity.VerifyId.substring(0, 20);
        
        
        final Drawable mImage = PsCaptServerToolkit.captGetImage(activity, activity.VerifyId);
        
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() 
            {
                if(mImage != null)
                {
                	activity.VerifyImage.setImageDrawable(mImage);
                	activity.VerifyImage.invalidate();
                	
                	// The error line is hidden only if it shows the image-load error, so other
                	// error messages stay visible.
                	if(activity.mError.getText().toString().equals(activity.getResources().getString(PsLoginActivity.getIdentifier(PsLoginActivity.mContext, "string", "lenovouser_register_error6"))))
                	{
                		activity.hideErrorMessage();
                	}

                }                    	
                else
                {
                    // A failed download reports an error only on the register page; on other pages
                    // it passes silently.
                    if(activity.isRegistPage)
                    	activity.showErrorMessage(PsLoginActivity.getIdentifier(PsLoginActivity.mContext, "string", "lenovouser_register_error6"));
                }

                // The progress indicator is turned off whether or not the image loaded.
                activity.setProgressBarIndeterminateVisibility(false);
            }   
        });
    }
}
