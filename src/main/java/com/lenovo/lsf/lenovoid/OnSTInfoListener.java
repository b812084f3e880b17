package com.lenovo.lsf.lenovoid;

/**
 * Receives the full result of a service-token request.
 */
public interface OnSTInfoListener {
	void onFinished(STInfo info);
}
