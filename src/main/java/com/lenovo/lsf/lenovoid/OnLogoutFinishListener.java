package com.lenovo.lsf.lenovoid;

/**
 * Told when a logout has finished.
 */
public interface OnLogoutFinishListener {
	void onLogoutFinish();
}
