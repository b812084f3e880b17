/*
 * Same STInfo-to-OnAuthenListener conversion, used by the getStData overload that also forwards a
 * needBind Bundle.
 */
package com.lenovo.lsf.lenovoid;

final class AuthenListenerAdapter3 implements OnSTInfoListener {
	final OnAuthenListener listener;
	
	AuthenListenerAdapter3(OnAuthenListener listener) {
		this.listener = listener;
	}
	
	public final void onFinished(STInfo data) {
		String stInfo;
		boolean success = data.isStinfo();
		if (data.isStinfo()) {
			stInfo = data.getSt();
		} else {
			stInfo = data.getErrorCode();
		}
		// With a null listener the result is silently dropped.
		if (this.listener != null) {
			this.listener.onFinished(success, stInfo);
		}
	}
}
