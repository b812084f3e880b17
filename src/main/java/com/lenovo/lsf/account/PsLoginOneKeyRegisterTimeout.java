/*
 * Runnable for a one-key register timeout that logs a marker and cancels and clears the progress
 * dialog if there is one; unlike the error runnables, it opens no follow-up dialog.
 */
package com.lenovo.lsf.account;

import android.util.Log;

class PsLoginOneKeyRegisterTimeout implements Runnable {
    PsLoginOneKeyRegisterTimeout(PsLoginOneKeyRegisterThread owner){
        this.owner = owner;
    }
    
    final PsLoginOneKeyRegisterThread owner;
    
    @Override
        public void run() {
            Log.i("do", "6===========---------------------=====================----------------------------====================-----------------=======");
                if (owner.activity.processDialog != null) {
                    owner.activity.processDialog.cancel();
                    owner.activity.processDialog = null;
                }
        }
}
