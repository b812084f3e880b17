/*
 * Same STInfo-to-OnAuthenListener conversion, used by the getStData overload that passes the
 * caller's forceRegetData through.
 */
package com.lenovo.lsf.lenovoid;

final class AuthenListenerAdapter2 implements OnSTInfoListener {
	final OnAuthenListener listener;
	
	AuthenListenerAdapter2(OnAuthenListener listener) {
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
