package com.lenovo.lsf.lenovoid;

/**
 * Receives the user's profile (uki) info.
 */
public interface OnUkiInfoListener {
	void onResult(UkiInfo info);
}
