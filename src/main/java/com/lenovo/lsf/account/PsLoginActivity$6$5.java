package com.lenovo.lsf.account;

import android.util.Log;

/**
 * Only cancels and clears the progress dialog; no other dialog is shown.
 */
class PsLoginActivity$6$5 implements Runnable {
    PsLoginActivity$6$5(PsLoginActivity$6 owner){
        this.owner = owner;
    }
    
    final PsLoginActivity$6 owner;
    
    @Override
        public void run() {
            Log.i("do", "6===========---------------------=====================----------------------------====================-----------------=======");
                if (owner.activity.processDialog != null) {
                    owner.activity.processDialog.cancel();
                    owner.activity.processDialog = null;
                }
        }
}
