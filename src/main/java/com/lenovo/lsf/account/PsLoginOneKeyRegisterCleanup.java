/*
 * Runnable tied to a one-key register thread that cancels the activity's progress dialog and sets
 * the field to null, so later null checks see no open dialog.
 */
package com.lenovo.lsf.account;

class PsLoginOneKeyRegisterCleanup implements Runnable {
        PsLoginOneKeyRegisterCleanup(PsLoginOneKeyRegisterThread owner){
            this.owner = owner;
        }
        
        final PsLoginOneKeyRegisterThread owner;
        
        @Override
        public void run() {
            if (owner.activity.processDialog != null) {
                owner.activity.processDialog.cancel();
                owner.activity.processDialog = null;
            }
        }
}
