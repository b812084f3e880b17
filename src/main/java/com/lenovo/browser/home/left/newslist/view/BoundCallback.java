/*
 * Base ItemTouchHelper callback that hands all per-item drawing, selection and reset to the
 * ItemTouchUIUtil that ItemTouchUIFactory picked for the running API level, passing it each
 * holder's itemView. Subclasses still supply the move and swipe handling that SimpleCallback
 * leaves abstract, and they pass the drag and swipe directions to the constructor.
 */
package com.lenovo.browser.home.left.newslist.view;

import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.ItemTouchUIUtil;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BoundCallback extends ItemTouchHelper.SimpleCallback {
    /**
     * Static and reassigned by every constructor call, but always to the one instance the factory
     * holds.
     */
    private static ItemTouchUIUtil touchUtil;

    public BoundCallback(int dragDirs, int swipeDirs) {
        super(dragDirs, swipeDirs);
        touchUtil = ItemTouchUIFactory.getUiUtil();
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        touchUtil.clearView(viewHolder.itemView);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        touchUtil.onDraw(c, recyclerView, viewHolder.itemView, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        touchUtil.onDrawOver(c, recyclerView, viewHolder.itemView, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // ItemTouchHelper passes a null holder when a selection ends; that case is skipped here
        // and the reset is left to clearView.
        if (viewHolder != null) {
            touchUtil.onSelected(viewHolder.itemView);
        }
    }
}
