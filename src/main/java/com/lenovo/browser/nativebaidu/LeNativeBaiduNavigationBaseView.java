package com.lenovo.browser.nativebaidu;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.ViewUtils;

import java.util.List;

/**
 * Rows of quick links, a few to a row. Each link is a text whose id is nativebaidu_nav_item and
 * whose tag is its url; a tap goes to the given click listener (the search page opens the url).
 */
public abstract class LeNativeBaiduNavigationBaseView extends LinearLayout {

    public LeNativeBaiduNavigationBaseView(Context context, OnClickListener clickListener) {
        super(context);
        setOrientation(VERTICAL);
        List links = getLinks();
        int perRow = getLinksPerRow();
        LinearLayout row = null;
        for (int i = 0; i < links.size(); i++) {
            if (i % perRow == 0) {
                row = new LinearLayout(context);
                row.setOrientation(HORIZONTAL);
                addView(row);
            }
            LeNativeBaiduLink link = (LeNativeBaiduLink) links.get(i);
            TextView item = new TextView(context);
            item.setId(R.id.nativebaidu_nav_item);
            item.setTag(link.getUrl());
            item.setText(link.getTitle());
            item.setTextColor(Color.DKGRAY);
            item.setGravity(Gravity.CENTER);
            int padding = ViewUtils.dpToPx(context, 8);
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(clickListener);
            row.addView(item);
        }
    }

    protected abstract List getLinks();

    protected abstract int getLinksPerRow();
}
