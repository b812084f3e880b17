/*
 * Reports a login's start, failure, or success with the server's result object.
 */
package com.lenovo.browser.login;

import org.json.JSONObject;

public interface LoginCallback {
    void onLoginStart(boolean interactive);

    void onLoginFailed(boolean interactive);

    void onLoginSuccess(JSONObject rsp, boolean interactive);

}
