package com.lenovo.lsf.lenovoid;

/**
 * Told when the SDK has been initialised.
 */
public interface OnInitFinishListener {
	void onInitFinish();
}
