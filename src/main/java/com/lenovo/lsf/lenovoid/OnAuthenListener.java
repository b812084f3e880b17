package com.lenovo.lsf.lenovoid;

/**
 * Receives the result of a login or service-token request: success and the ST, or failure and
 * the error code.
 */
public interface OnAuthenListener {
	void onFinished(boolean isSuccess, String data);
}
