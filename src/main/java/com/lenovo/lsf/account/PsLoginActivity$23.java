package com.lenovo.lsf.account;

import android.view.View;

/**
 * Consumes long clicks so no default long-click action runs.
 */
class PsLoginActivity$23 implements View.OnLongClickListener {
        
	PsLoginActivity$23(PsLoginActivity activity){
		this.activity = activity;
	}
	final PsLoginActivity activity;
	
	//remove long click text
        @Override
        public boolean onLongClick(View v) {
                       
                return true;

        }
}
