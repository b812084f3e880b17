/*
 * Converts an STInfo result into OnAuthenListener's (success, text) form for the getStData
 * overload that passes forceRegetData as false.
 */
package com.lenovo.lsf.lenovoid;

final class AuthenListenerAdapter implements OnSTInfoListener {
	final OnAuthenListener listener;
	
	AuthenListenerAdapter(OnAuthenListener listener) {
		this.listener = listener;
	}
	
	public final void onFinished(STInfo info) {
		String stInfo;
		boolean success = info.isStinfo();
		if (info.isStinfo()) {
			stInfo = info.getSt();
		} else {
			stInfo = info.getErrorCode();
		}
		
		// With a null listener the result is silently dropped.
		if (this.listener != null) {
			this.listener.onFinished(success, stInfo);
		}
	}
}
