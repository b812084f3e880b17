package com.lenovo.lsf.account;

import android.util.Log;

/**
 * Cancels any progress dialog, then shows dialog 11.
 */
class PsLoginActivity$6$2 implements Runnable {
    PsLoginActivity$6$2(PsLoginActivity$6 owner){
        this.owner = owner;
    }
    
    final PsLoginActivity$6 owner;
    
    @Override
    public void run() {
        Log.i("do", "2==========---------------------=====================----------------------------====================-----------------========");
        if (owner.activity.processDialog != null) {
            owner.activity.processDialog.cancel();
            owner.activity.processDialog = null;
        }

        // Shown even when no progress dialog existed.
        owner.activity.showDialog(11);
       
    }
}
