/*
 * Long-click handler that returns true, so the long press counts as consumed and the view's own
 * long-press handling does not run.
 */
package com.lenovo.lsf.account;

import android.view.View;

class PsLoginNoLongClickListener implements View.OnLongClickListener {
        
	PsLoginNoLongClickListener(PsLoginActivity activity){
		this.activity = activity;
	}
	final PsLoginActivity activity;
	
	//remove long click text
        @Override
        public boolean onLongClick(View v) {
                       
                return true;

        }
}
