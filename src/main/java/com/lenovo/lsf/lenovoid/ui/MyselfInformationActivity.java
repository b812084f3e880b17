/*
 * Shows the com_lenovo_lsf_activity_myself_information layout; its click handler is empty and
 * onCreate attaches it to no view, so the page has no interactive behavior of its own.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.Bundle;
import android.view.View;

import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

public class MyselfInformationActivity extends BaseActivity implements View.OnClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResourceIdDirect(this, "layout", "com_lenovo_lsf_activity_myself_information"));

    }


    @Override
    public void onClick(View v) {

    }

}
