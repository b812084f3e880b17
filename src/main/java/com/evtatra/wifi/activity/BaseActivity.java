package com.evtatra.wifi.activity;

import android.app.Activity;
import android.os.Bundle;

import com.evtatra.wifi.WifiPassword;

/**
 * Base of the wifi pages that the host opens first: makes sure the part knows the application
 * context even when the host did not start its provider.
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (WifiPassword.getContext() == null) {
            WifiPassword.init(this);
        }
    }
}
