/*
 * Shows a guide screen whose next button opens the identity check (IdAuthActivty) with the account
 * and sub-name passed in, and closes itself once that screen returns RESULT_OK.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

public class PwdGuideActivity extends BaseActivity implements View.OnClickListener {
    private String accountName;
    private ImageButton backButton;
    private Button nextButton;
    private String subUname;

    /**
     * Any RESULT_OK closes this guide, whatever the request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == getIdResource("next_btn")) {
            Intent intent = new Intent(this, IdAuthActivty.class);
            // FLAG_ACTIVITY_SINGLE_TOP reuses the check screen if it is already on top instead of
            // stacking a second copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("current_account", this.accountName);
            intent.putExtra("subUname", this.subUname);
            // Request code 1 is not checked when the result comes back.
            startActivityForResult(intent, 1);
        } else if (id == getIdResource("base_title_imb")) {
            // The title back button closes the guide without setting a result.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResourceId(this, "layout", "activity_pwd_guide"));
        this.accountName = getIntent().getStringExtra("current_account");
        this.subUname = getIntent().getStringExtra("subUname");
        this.backButton = (ImageButton) findViewById(getIdResource("base_title_imb"));
        this.nextButton = (Button) findViewById(getIdResource("next_btn"));
        this.backButton.setOnClickListener(this);
        this.nextButton.setOnClickListener(this);
    }
}
