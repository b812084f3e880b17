/*
 * Renders bookmark rows for a draggable list and turns touch gestures into a reorder of bookmarks.
 * State is shared through the static flags LeBookmarkManager.sInDrag and sInManage: each new touch
 * clears sInDrag, and once it is true onTouchEvent binds the floating drag item to the dragged
 * model and moves it with the finger, while getItemView animates the covered row. On release,
 * onItemDropped passes the dragged item's new neighbours to LeBookmarkManager.moveItem and
 * refreshes the bookmark view, then the drag fields are reset.
 */
package com.lenovo.browser.favorite;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;

import com.lenovo.browser.core.ui.LeDragListView;
import com.lenovo.browser.core.ui.LeListViewModel;
import com.lenovo.browser.theme.ThemeDimens;

@SuppressLint("ViewConstructor")
public class LeBookmarkDragListView extends LeDragListView {

    public LeBookmarkDragListView(Context context, LeListViewModel model) {
        super(context, model);
        setTag("bookmark_manage_list_view");
        setDisallowTouchEvent(true);
    }

    @Override
    protected View getItemView(int position, View convertView) {
        LeBookmarkListItem itemView = null;

        // New rows take the manage flag at creation time and share the list's dragView; recycled
        // rows keep what they were built with and are only rebound to this position's model.
        if (convertView == null) {
            itemView = new LeBookmarkListItem(getContext(), LeBookmarkManager.sInManage);
            itemView.setDragView(dragView);
        } else {
            itemView = (LeBookmarkListItem) convertView;
        }

        itemView.setItemModel((LeBookmarkItemModel) (listModel.getItem(position)));

        // Only during a drag in manage mode does the covered row slide into place: above the start
        // row it begins deltaY lower, otherwise deltaY higher, and moves back to zero. The offset
        // also serves as the duration in milliseconds, so an offset of 20 gives a 20 ms slide.
        if (LeBookmarkManager.sInDrag && LeBookmarkManager.sInManage) {
            int deltaY = ThemeDimens.getDragAnimationOffset();
            if (position == coverIndex) {
                int startY = coverIndex < dragStartIndex ? deltaY : -deltaY;
                TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, startY, 0);
                translateAnimation.setDuration(deltaY);
                itemView.startAnimation(translateAnimation);
            }
        }
        return itemView;
    }

    @Override
    protected void onItemDropped(Object dragObject) {
        if (listModel != null) {
            int index = listModel.indexOf(dragObject);

            // A dragged object not found in the model ends here with no move and no refresh.
            if (index < 0) {
                return;
            }

            // -1 means no neighbour: a drop at index 0 leaves originItemId at -1, and a drop on
            // the last row leaves targetItemId at -1.
            long originItemId = -1;
            long targetItemId = -1;

            if (index > 0) {
                LeBookmarkItemModel originItem = (LeBookmarkItemModel) listModel.getItem(index - 1);

                if (originItem != null) {
                    originItemId = originItem.getId();
                }
            }

            if (index < listModel.getCount() - 1) {
                LeBookmarkItemModel targetItem = (LeBookmarkItemModel) listModel.getItem(index + 1);

                if (targetItem != null) {
                    targetItemId = targetItem.getId();
                }
            }

            if (dragObject != null) {
                LeBookmarkManager.getInstance().moveItem(((LeBookmarkItemModel) dragObject).getId(), originItemId, targetItemId);
            }
        }

        LeBookmarkManager.getInstance().getBookmarkView().refresh();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {

            // With sInDrag cleared here, the drag steps in onTouchEvent only run if it becomes
            // true later in the gesture.
            case MotionEvent.ACTION_DOWN:
                LeBookmarkManager.sInDrag = false;
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View tempHangingView = dragView.getDragItem();
        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int pointY = (int) ev.getY();

                // Auto-scrolls 10 px per event while the finger is within one row height of the
                // top or bottom edge.
                if (pointY < getItemHeight()) {
                    scrollBy(0, -10);
                }

                if (pointY > getMeasuredHeight() - getItemHeight()) {
                    scrollBy(0, 10);
                }

                touchY = pointY;
                // A GONE hanging view marks the first event of a drag. touchOffsetY is the
                // finger's offset inside its row, so with 100 px rows, touchY 250 and scroll 30 it
                // is 80, and the floating item's top is 170.
                if (LeBookmarkManager.sInDrag && tempHangingView.getVisibility() == View.GONE) {
                    touchOffsetY = (touchY + getScrollY()) % getItemHeight();
                    dragObject = LeBookmarkManager.getInstance().getDragItemModel();
                    dragStartIndex = listModel.indexOf(dragObject);

                    if (dragStartIndex < 0) { // 当前位置没有item, 不能作为放入的位置
                        // do nothing
                    } else {
                        if (LeBookmarkManager.sInDrag) {
                            LeBookmarkManager.getInstance().getBookmarkManageView().getDeleteToolbarTextButton().setEnabled(false);
                            LeBookmarkManager.getInstance().getBookmarkManageView().getMoveToolbarButton().setEnabled(false);
                            // The hanging view is reused as convertView so it is rebound to the
                            // dragged model; it must be a LeBookmarkListItem for the checkbox cast
                            // below.
                            tempHangingView = getItemView(dragStartIndex, tempHangingView);
                            boolean isChecked = ((LeBookmarkItemModel) dragObject).isChecked();
                            // checkbox
                            ((LeBookmarkListItem) tempHangingView).getItemCheckBox().setChecked(isChecked);
                            tempHangingView.setVisibility(View.VISIBLE);
                            tempHangingView.setPressed(true);
                            refreshItems();
                        }
                    }
                }

                if (LeBookmarkManager.sInDrag) {
                    // Clamps the floating item's top to the range 0 to measured height minus one
                    // row.
                    int leftTop = touchY - touchOffsetY;
                    if (leftTop < 0) {
                        dragView.setDragItemTop(0);
                    } else if (leftTop > getMeasuredHeight() - getItemHeight()) {
                        dragView.setDragItemTop(getMeasuredHeight() - getItemHeight());
                    } else {
                        dragView.setDragItemTop(leftTop);
                    }

                    if (dragStartIndex >= 0) {
                        onCoverItemChanged(getCoverItemIndex());
                    }
                }

                // While the floating item is shown, the event is consumed here and never reaches
                // the base list.
                if (tempHangingView.getVisibility() == View.VISIBLE) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Runs on every release or cancel; the reset below returns the drag fields and
                // hanging view to their idle values.
                onItemDropped(dragObject);
                // 松手后恢复状态
                LeBookmarkManager.sInDrag = false;
                tempHangingView.setVisibility(View.GONE);
                dragObject = null;
                dragStartIndex = -1;
                coverIndex = -1;
                refreshItems();
                break;
        }

        invalidate();
        return super.onTouchEvent(ev);
    }
}
