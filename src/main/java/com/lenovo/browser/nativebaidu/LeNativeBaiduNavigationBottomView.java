package com.lenovo.browser.nativebaidu;

import android.content.Context;

import java.util.List;

/** The category links of the search page, in one row. */
public class LeNativeBaiduNavigationBottomView extends LeNativeBaiduNavigationBaseView {

    public LeNativeBaiduNavigationBottomView(Context context, OnClickListener clickListener) {
        super(context, clickListener);
    }

    @Override
    protected List getLinks() {
        return LeNativeBaiduDataManager.getInstance().getCategoryLinks();
    }

    @Override
    protected int getLinksPerRow() {
        return LeNativeBaiduDataManager.getInstance().getCategoryLinks().size();
    }
}
