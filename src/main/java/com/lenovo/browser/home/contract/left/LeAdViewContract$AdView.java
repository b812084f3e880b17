package com.lenovo.browser.home.contract.left;

import android.view.View;

public interface LeAdViewContract$AdView {
    View getView();

    void setLeftView(LeAdViewContract$LeftView leftView);
}
