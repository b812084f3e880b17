package com.lenovo.browser.nativebaidu;

import android.content.Context;

import java.util.List;

/** The home links of the search page, five to a row. */
public class LeNativeBaiduNavigationTopView extends LeNativeBaiduNavigationBaseView {

    public LeNativeBaiduNavigationTopView(Context context, OnClickListener clickListener) {
        super(context, clickListener);
    }

    @Override
    protected List getLinks() {
        return LeNativeBaiduDataManager.getInstance().getHomeLinks();
    }

    @Override
    protected int getLinksPerRow() {
        return 5;
    }
}
