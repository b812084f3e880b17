/*
 * Runnable for a one-key register polling error that logs two markers, closes the progress dialog
 * if it is on screen and then shows dialog id 11.
 */
package com.lenovo.lsf.account;

import android.util.Log;

class PsLoginOneKeyRegisterPollError implements Runnable {
        PsLoginOneKeyRegisterPollError(PsLoginOneKeyRegisterThread owner){
            this.owner = owner;
        }
        
        final PsLoginOneKeyRegisterThread owner;
        
        @Override
        public void run() {
            Log.i("do", "3===========---------------------=====================----------------------------====================-----------------=======");
            if (owner.activity.processDialog != null) {
                // Unlike the other one-key failure runnables, the dialog is cancelled and cleared
                // only while it is showing; a dialog that exists but is hidden stays in
                // processDialog.
                if(owner.activity.processDialog.isShowing()){
                    owner.activity.processDialog.cancel();
                    owner.activity.processDialog = null;
                }
            }
            
            Log.i("do", "3.1===========---------------------=====================----------------------------====================-----------------=======");
            
            // Dialog 11 is shown in every case, after the second log marker.
            owner.activity.showDialog(11);
        }
}
