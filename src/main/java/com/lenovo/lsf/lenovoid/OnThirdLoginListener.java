package com.lenovo.lsf.lenovoid;

/**
 * Implemented by the host app: told which third-party platform the user chose on the login page,
 * so that the app can get that platform's token and hand it back.
 */
public interface OnThirdLoginListener {
	void chooseThridPlatform(String platform);
}
