/*
 * Shows bookmark nodes in a draggable list and lets the user reorder them in manage mode. Dragging
 * is driven by static flags on LeBookmarkManager. Each gesture begins with sInDrag cleared; once
 * something sets the flag and records a drag item model, onTouchEvent shows a floating copy of
 * that row, keeps it under the finger and moves the target slot. On release or cancel, onDrop
 * saves the new order through LeBookmarkManager using the ids of the dropped item's neighbours and
 * reloads the bookmark view.
 */
package com.lenovo.browser.favorite;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;

import com.lenovo.browser.core.ui.DragListView;
import com.lenovo.browser.core.ui.ObservableList;
import com.lenovo.browser.theme.ThemeDimens;

@SuppressLint("ViewConstructor")
public class BookmarkManageListView extends DragListView {
    private ComputerBookmarkHeaderView headerView;

    public BookmarkManageListView(Context context, ObservableList<?> model) {
        super(context, model);
        this.setTag("bookmark_manage_list_view");
        setDisallowTouchEvent(true);
    }

    @Override
    protected View createItemView(int index, View recycledView) {
        BookmarkItemView itemView;
        // New rows are built for the current manage state and attached to the drag layer; recycled
        // rows are reused and only get a new model.
        if (recycledView == null) {
            itemView = new BookmarkItemView(getContext(), LeBookmarkManager.sInManage);
            itemView.setDragView(dragLayer);
        } else {
            itemView = (BookmarkItemView) recycledView;
        }

        BookmarkNode itemModel = (BookmarkNode) model.getItem(index);
        itemView.setItemModel(itemModel);
        if (LeBookmarkManager.sInDrag && LeBookmarkManager.sInManage) {
            int height = ThemeDimens.getItemHeight();
            // While dragging, the row at the drag start index slides in from one row below when
            // moving down (start < target) or from one row above otherwise, ending at its normal
            // place.
            if (index == dragStartIndex) {
                int fromYPosition;
                if (dragStartIndex < dragTargetIndex) {
                    fromYPosition = height;
                } else {
                    fromYPosition = -height;
                }
                TranslateAnimation anim = new TranslateAnimation(0, 0, fromYPosition, 0);
                anim.setDuration(height);
                itemView.startAnimation(anim);
            }
        }
        return itemView;
    }

    @Override
    protected void onDrop(Object afterDragItemModel) {
        int targetIndex;
        long lastId = -1;
        long nextId = -1;
        // With no model nothing can be located, so the view is only reloaded.
        if (model == null) {
            LeBookmarkManager.getInstance().getBookmarkView().reload();
            return;
        }
        targetIndex = model.indexOf(afterDragItemModel);
        if (targetIndex < 0) {
            return;
        }
        // Neighbour ids stay -1 at the ends: a drop at index 0 of 3 items sends lastId -1 and the
        // id of item 1 as nextId.
        if (targetIndex > 0) {
            BookmarkNode lastItem = (BookmarkNode) model.getItem(targetIndex - 1);
            if (lastItem != null)
                lastId = lastItem.getId();
        }
        if (targetIndex < model.size() - 1) {
            BookmarkNode nextItem = (BookmarkNode) model.getItem(targetIndex + 1);
            if (nextItem != null)
                nextId = nextItem.getId();
        }
        if (afterDragItemModel != null) {
            LeBookmarkManager.getInstance().moveItem(((BookmarkNode) afterDragItemModel).getId(), lastId, nextId);
        }
        LeBookmarkManager.getInstance().getBookmarkView().reload();
    }

    public void setHeaderShown(boolean shown) {
        // Does nothing until addHeaderView has created the header.
        if (headerView != null) {
            if (shown) {
                setHeader(headerView);
            } else {
                removeHeader();
            }
        }
    }

    public void addHeaderView() {
        headerView = new ComputerBookmarkHeaderView(getContext());
        // Both specs 0 mean UNSPECIFIED, so the header takes its natural size before it is
        // installed.
        headerView.measure(0, 0);
        setHeader(headerView);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Each new gesture starts out of drag mode, and drag mode has to be switched on again
        // before move events drag anything.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            LeBookmarkManager.sInDrag = false;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        View dragView = dragLayer.getDragItem();
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int eventY = (int) e.getY();
                // Auto-scroll while touching near the top or bottom edge
                if (eventY < getItemHeight()) {
                    scrollBy(0, -10);
                }
                if (eventY > getMeasuredHeight() - getItemHeight()) {
                    scrollBy(0, 10);
                }
                touchY = eventY;
                // First event after drag mode starts while the floating view is still hidden:
                // records where the finger sits inside its row, finds the dragged item in the
                // model and fills the floating view from it.
                if (LeBookmarkManager.sInDrag && dragView.getVisibility() == GONE) {
                    boolean selected;
                    // Finger offset inside its row in content coordinates: item height 100, touchY
                    // 250 and scrollY 30 give 280 % 100 = 80.
                    touchOffset = (touchY + getScrollY()) % getItemHeight();
                    dragItemModel = LeBookmarkManager.getInstance().getDragItemModel();
                    dragTargetIndex = model.indexOf(dragItemModel);
                    if (dragTargetIndex >= 0 && LeBookmarkManager.sInDrag) {
                        LeBookmarkManager.getInstance().getBookmarkManageView().getDeleteToolbarTextButton().setEnabled(false);
                        LeBookmarkManager.getInstance().getBookmarkManageView().getMoveToolbarButton().setEnabled(false);
                        dragView = createItemView(dragTargetIndex, dragView);
                        selected = ((BookmarkNode) dragItemModel).isSelected();
                        ((BookmarkItemView) dragView).getItemCheckBox().setChecked(selected);
                        dragView.setVisibility(VISIBLE);
                        dragView.setPressed(true);
                        refresh();
                    }
                }
                if (LeBookmarkManager.sInDrag) {
                    // Keeps that finger-to-row offset and clamps the floating view inside the
                    // list: offset 80 and touchY 250 put its top at 170, never above 0 or below
                    // measured height minus one item height.
                    int dragViewOffset = touchY - touchOffset;
                    if (dragViewOffset < 0) {
                        dragLayer.setDragItemTop(0);
                    } else if (dragViewOffset > getMeasuredHeight() - getItemHeight()) {
                        dragLayer.setDragItemTop(getMeasuredHeight() - getItemHeight());
                    } else {
                        dragLayer.setDragItemTop(dragViewOffset);
                    }
                    if (dragTargetIndex >= 0) {
                        int targetItemIndex = getCoverItemIndex();
                        moveDragItemTo(targetItemIndex);
                    }
                }
                // Consumes the event while a row is being dragged so the list itself does not
                // scroll or click.
                if (dragView.getVisibility() == VISIBLE) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // onDrop receives the dragged model before the field is set to null below.
                onDrop(dragItemModel);
                LeBookmarkManager.sInDrag = false;
                dragView.setVisibility(GONE);
                dragItemModel = null;
                dragTargetIndex = -1;
                dragStartIndex = -1;
                refresh();
                break;
            default:
                break;
        }
        invalidate();
        return super.onTouchEvent(e);
    }

    public void setHeaderDisable(boolean disable) {
        if (headerView != null) {
            headerView.setDisable(disable);
        }
    }
}
