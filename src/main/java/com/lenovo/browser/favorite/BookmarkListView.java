/*
 * Drag-sortable container that builds its list as a BookmarkManageListView and forwards header and
 * model calls to it.
 */
package com.lenovo.browser.favorite;

import android.annotation.SuppressLint;
import android.content.Context;

import com.lenovo.browser.core.ui.DragListContainer;
import com.lenovo.browser.core.ui.DragListView;
import com.lenovo.browser.core.ui.ObservableList;

@SuppressLint("ViewConstructor")
public class BookmarkListView extends DragListContainer {
    private BookmarkManageListView bookmarkList;
    private boolean inManage;

    public BookmarkListView(Context context, ObservableList<?> model) {
        super(context, model);
    }

    public BookmarkListView(Context context, ObservableList<?> model, boolean inManage) {
        super(context, model);
        this.inManage = inManage;
        // The header is added only when the view is built for manage mode and createListView has
        // already stored the list by this point.
        if (bookmarkList != null) {
            if (this.inManage) {
                bookmarkList.addHeaderView();
            }
        }
    }

    @Override
    protected DragListView createListView(ObservableList<?> model) {
        bookmarkList = new BookmarkManageListView(getContext(), model);
        return bookmarkList;
    }

    /**
     * Needs createListView to have run first, since bookmarkList is used without a null check.
     */
    public void setHeaderShown(boolean shown) {
        bookmarkList.setHeaderShown(shown);
    }

    public void setHeaderDisable(boolean disable) {
        bookmarkList.setHeaderDisable(disable);
    }

    public void setModel(ObservableList<?> model) {
        bookmarkList.setModel(model);
    }
}
