package com.lenovo.browser.home.contract.left;

import android.view.View;

public interface LeSitePanelViewContract$SitePanelView {
    View getView();

    void refreshPanel();

    void setLeftView(LeSitePanelViewContract$LeftView leftView);

    void setTransformRatio(float ratio);
}
