/*
 * Forwards a launch to one of the numbered real activities. It copies any extras into a new
 * intent, asks the shared assigner for a slot using the liter.id extra and the data URI, and
 * starts the class named by that slot. With no data URI nothing starts, and it finishes itself
 * either way.
 */
package com.lenovo.browser.lite;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lenovo.browser.LeBasicActivity;

public class LeLiterActivity extends LeBasicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent();
        Uri data = getIntent().getData();
        String literID = "";
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            literID = bundle.getString("liter.id");
            intent.putExtras(bundle);
        }
        if (data != null) {
            // Route to one of the numbered real activities picked by the assigner
            String activityName = LeLiterRealActivity.class.getName()
                    + LeLiterActivityAssigner.getInstance().assign(literID, data.toString());
            intent.setClassName(this, activityName);
            intent.setData(data);
            startActivity(intent);
        }
        finish();
    }
}
