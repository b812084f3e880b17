package com.lenovo.lsf.account;

/**
 * Cancels and clears the progress dialog if one exists.
 */
class PsLoginActivity$6$6 implements Runnable {
        PsLoginActivity$6$6(PsLoginActivity$6 owner){
            this.owner = owner;
        }
        
        final PsLoginActivity$6 owner;
        
        @Override
        public void run() {
            if (owner.activity.processDialog != null) {
                owner.activity.processDialog.cancel();
                owner.activity.processDialog = null;
            }
        }
}
