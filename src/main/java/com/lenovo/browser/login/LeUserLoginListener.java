/*
 * Adds login start, failure and success callbacks to OnAuthenListener; the boolean carries the
 * isAuto flag passed to LeUserLoginNet.login.
 */
package com.lenovo.browser.login;

import com.lenovo.lsf.lenovoid.OnAuthenListener;

import org.json.JSONObject;

public interface LeUserLoginListener extends OnAuthenListener {
    void onLoginStart(boolean dofresh);
    void onLoginFailed(boolean dofresh);
    void onLoginSuccess(JSONObject jsonObject, boolean dofresh);
}
