package com.lenovo.browser.lite;

import android.content.Intent;
import android.os.Bundle;

public class LeExpressActivity extends LeLiterRealActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Always loads this fixed page and ignores the intent's data and its scheme check.
     */
    @Override
    protected String getUrlFromIntent(Intent intent) {
        return "https://liter.example/kuaidi.html";
    }

    /** Not one of the numbered slots: -1, which the assigner holds no entry for. */
    @Override
    protected int parseActivityIndex() {
        return -1;
    }
}
