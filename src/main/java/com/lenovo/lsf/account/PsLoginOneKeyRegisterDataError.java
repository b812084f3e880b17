/*
 * Runnable for a one-key register data error: it logs a marker, cancels and clears the activity's
 * progress dialog if one exists, then shows dialog id 11.
 */
package com.lenovo.lsf.account;

import android.util.Log;

class PsLoginOneKeyRegisterDataError implements Runnable {
    PsLoginOneKeyRegisterDataError(PsLoginOneKeyRegisterThread owner){
        this.owner = owner;
    }
    
    final PsLoginOneKeyRegisterThread owner;
    
    @Override
    public void run() {
        Log.i("do", "2==========---------------------=====================----------------------------====================-----------------========");
        if (owner.activity.processDialog != null) {
            owner.activity.processDialog.cancel();
            owner.activity.processDialog = null;
        }

        // Shown even when no progress dialog was open.
        owner.activity.showDialog(11);
       
    }
}
