/*
 * Drag container that builds a LeBookmarkDragListView through the createListView factory and keeps
 * it, so setModel can forward new models to it.
 */
package com.lenovo.browser.favorite;

import android.annotation.SuppressLint;
import android.content.Context;

import com.lenovo.browser.core.ui.LeDragListView;
import com.lenovo.browser.core.ui.LeDragView;
import com.lenovo.browser.core.ui.LeListViewModel;

@SuppressLint("ViewConstructor")
public class LeBookmarkDragView extends LeDragView {

    private LeBookmarkDragListView dragListView;

    public LeBookmarkDragView(Context context, LeListViewModel model) {
        super(context, model);
    }

    @Override
    protected LeDragListView createListView(LeListViewModel model) {
        dragListView = new LeBookmarkDragListView(getContext(), model);
        return dragListView;
    }

    /**
     * Relies on createListView having run, because dragListView is only assigned there.
     */
    public void setModel(LeListViewModel model) {
        dragListView.setModel(model);
    }
}
