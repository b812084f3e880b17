package com.lenovo.browser.core.ui;

/**
 * A list view's items of one type: a channel's pages of articles. Pages are appended, or put in a slot from the
 * first one upward when the list is filled again (a slot past the end is appended).
 */
public class ListModel<T> extends LeListViewModel {

    public void add(T item) {
        addItem(item);
    }

    public void set(T item, int position) {
        if (position < getCount()) {
            replaceItem(position, item);
        } else {
            addItem(item);
        }
    }

    @SuppressWarnings("unchecked")
    public T get(int position) {
        return (T) getItem(position);
    }

    public int size() {
        return getCount();
    }
}
