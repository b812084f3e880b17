/*
 * Reacts to keyboard state changes reported by KeyboardLayout by posting a delayed message to the
 * activity's handler.
 */
package com.lenovo.lsf.account;

import com.lenovo.lsf.account.view.KeyboardLayout;

class PsLoginKeyboardListener implements KeyboardLayout.onKybdsChangeListener {
	
	PsLoginKeyboardListener(PsLoginActivity activity){
		this.activity = activity;
	}
	
	final PsLoginActivity activity;
	
	@Override
	public void onKeyBoardStateChange(int state) {
		
		int orientation = activity.getResources().getConfiguration().orientation;
		// only react when the keyboard change did not come with a rotation
		if (activity.oldOrientation == orientation) {
			switch (state) {
			// Only state -3 posts message 5, after 100 ms; every other state does nothing.
			case -3:
				activity.mHandler.sendEmptyMessageDelayed(5, 100);
				break;
			default:
				break;
			}
		}
		// Updated on every call, so the next change is compared against this orientation.
		activity.oldOrientation = orientation;
	}
}
