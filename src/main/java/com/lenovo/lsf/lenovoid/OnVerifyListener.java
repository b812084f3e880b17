package com.lenovo.lsf.lenovoid;

/**
 * Told the result of an account activation.
 */
public interface OnVerifyListener {
	void OnVerify(String result);
}
