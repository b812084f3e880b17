/*
 * Runnable for a one-key register server failure: it logs a marker, cancels and clears any
 * progress dialog, then shows dialog id 11.
 */
package com.lenovo.lsf.account;

import android.util.Log;

class PsLoginOneKeyRegisterServerFailure implements Runnable {
        PsLoginOneKeyRegisterServerFailure(PsLoginOneKeyRegisterThread owner){
            this.owner = owner;
        }
        
        final PsLoginOneKeyRegisterThread owner;
        
        @Override
        public void run() {
            Log.i("do", "4==========---------------------=====================----------------------------====================-----------------========");
            if (owner.activity.processDialog != null) {
                owner.activity.processDialog.cancel();
                owner.activity.processDialog = null;
            }
            // Shown even when no progress dialog was present.
            owner.activity.showDialog(11);
        }
}
