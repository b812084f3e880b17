/*
 * Worker thread that requests verify info with the activity's stored username and password, closes
 * the progress dialog and then shows one of two result dialogs on the UI thread.
 */
package com.lenovo.lsf.account;

class PsLoginResendThread extends Thread {
        
	PsLoginResendThread(PsLoginActivity activity){
		this.activity = activity;
	}
	final PsLoginActivity activity;
	
        @Override
        public void run() 
        {
        	int result = LenovoIDSdkInnerService.getVerifyInfo(activity, activity.username, activity.password);
            
            // If the activity has set its dead flag while the request ran, the thread stops
            // without touching the dialog or the UI.
            if(activity.mDeadFlag) {
                return;
            }
            
            if (activity.processDialog != null) {
                activity.processDialog.dismiss();
                activity.processDialog = null;
            }
            
            // A result of 0 shows dialog 6; any other value, for example -1, shows dialog 7.
            if (result == 0) 
            {
            	activity.runOnUiThread(new Runnable() {
            		@Override
            		public void run() {
            			activity.showDialog(6);
            		}
            	});
            	
            }
            else 
            {
            	activity.runOnUiThread(new Runnable() {
            		@Override
            		public void run() {
            			activity.showDialog(7);
            		}
            	});
            }
        }
    }
