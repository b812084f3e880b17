/*
 * AsyncTask that fetches st data for a third-party login in the background, then closes the
 * progress dialog on the UI thread and finishes the login with the result.
 */
package com.lenovo.lsf.account;

import android.os.AsyncTask;

class PsLoginThirdLoginFinishTask extends AsyncTask<String, Integer, String> {

        PsLoginThirdLoginFinishTask(PsLoginActivity activity){
			this.activity = activity;
		}
		
		final PsLoginActivity activity;

        @Override
        protected String doInBackground(String... params) {
            String st = null;
            // The first execute argument is required; calling execute with no arguments throws
            // ArrayIndexOutOfBoundsException here.
            st = LenovoIDSdkInnerService.getStData(activity, params[0], activity.username);
            return st;
        }

        @Override
        protected void onPostExecute(String result) {
    		
        	if (activity.processDialog != null) {
    			activity.processDialog.dismiss();
    			activity.processDialog = null;
    		}

    		activity.finishLogin(true, result);
    		// The third-login flag is cleared only after finishLogin has run with the fetched
    		// value.
    		activity.isThirdLogining = false;
        }
    }
