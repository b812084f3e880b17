/*
 * Acts as an invisible relay that passes the push bundle from its launching intent to
 * PushSdkService and then closes itself at once.
 */
package com.lenovo.pushsdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

public class WizardActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate, and a NoDisplay activity must finish before
        // onResume completes, which the finish() at the end ensures.
        setTheme(android.R.style.Theme_NoDisplay);
        super.onCreate(savedInstanceState);
        Log.d("WizardActivity", "onCreate");

        Intent intent = getIntent();

        if (intent != null) {
            // Addressed by explicit class name in this app's own package, so only PushSdkService
            // here receives it.
            Intent service = new Intent("com.lenovo.pushsdk.message");
            service.setClassName(
                    getPackageName(), "com.lenovo.pushsdk.impl.PushSdkService");
            service.putExtra("bundle", intent.getBundleExtra("bundle"));
            try {
                Log.d("WizardActivity", "startService");
                // On Android 8 and later a start from the background can throw; the fallback below
                // uses a foreground start instead.
                startService(service);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("WizardActivity", "start service failed #######################");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    //普通启动失败时改用前台服务启动，并通知服务调用 startForeground
                    Log.d("WizardActivity", "startForegroundService");
                    service.putExtra("startForeground", true);
                    startForegroundService(service);
                }
            }

        }

        Log.d("WizardActivity", "finish");
        // Runs whether or not either start worked.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("WizardActivity", "onDestroy");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
