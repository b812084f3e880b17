/*
 * Adds the same gap to every item: spacing on the left and right and twice that below, so a
 * spacing of 8 px gives 8, 8 and 16.
 */
package com.lenovo.browser.videohome.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SmallVideoDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    public SmallVideoDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = spacing * 2;
        outRect.left = spacing;
        outRect.right = spacing;
    }
}
