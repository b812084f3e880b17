/*
 * Wraps one CommentItemView in a row that can be dragged left to uncover a delete button along its
 * right edge. Horizontal drags past the touch slop are taken from the comment, and each move
 * shifts the comment's left margin, clamped between zero and minus the button width, while the
 * button's margin follows so it fills the uncovered strip. On release a Scroller animates the row
 * fully open or fully closed depending on the drag direction, feeding deltas through computeScroll
 * into the same moveContent path. An OperationListener hears comment clicks, delete clicks and
 * each time the row reaches fully open; animateClose lets the owner shut the row.
 */
package com.lenovo.browser.messaging.view;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.lenovo.browser.core.ui.ThemeListener;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.theme.LeTheme;

import com.lenovo.browser.messaging.model.LeMessageModel;

public class SwipeToDeleteView extends FrameLayout implements ThemeListener {
    /**
     * comment item
     */
    private CommentItemView commentView;

    /**
     * remove button
     */
    private TextView removeButton;

    /**
     * width of remove button
     */
    private int removeButtonWidth;

    private OperationListener operationListener;
    /**
     * X at ACTION_DOWN, compared with the release x to tell which way the drag went.
     */
    private float downX;
    private Scroller scroller;
    /**
     * Last x fed to moveContent: a touch x while dragging, or a scroller position while animating,
     * which is why it is reset to 0 before each startScroll.
     */
    private float lastX;
    private int touchSlop;
    /**
     * Set once a move passes the touch slop; while true, touches go to onTouchEvent instead of the
     * comment.
     */
    private boolean dragging;

    public SwipeToDeleteView(Context context) {
        super(context);
        initValues();
        createViews();
        bindListeners();
        applyTheme();
    }

    private void initValues(){
        removeButtonWidth = ViewUtils.dpToPx(getContext(), 87);
        // The system touch slop keeps small finger jitter from starting a swipe.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        scroller = new Scroller(getContext());
    }

    private void createViews(){
        //create remove button
        removeButton = new TextView(getContext());
        removeButton.setText("删除");
        removeButton.setTextSize(15f);
        removeButton.setGravity(Gravity.CENTER);
        // The remove button starts zero wide, so it stays hidden until moveContent first gives it
        // a width and position.
        LayoutParams removeParam = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        addView(removeButton, removeParam);

        //create comment item
        commentView = new CommentItemView(getContext());
        LayoutParams commentParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(commentView, commentParam);
    }

    private void bindListeners(){
        commentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(operationListener != null)
                    operationListener.onCommentClick();
            }
        });
        removeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(operationListener != null)
                    operationListener.onDeleteClick();
            }
        });
    }

    private void applyTheme(){
        removeButton.setBackgroundColor(LeTheme.getColor("MessagingItemView_RemoveButton_BackgroundColor"));
        removeButton.setTextColor(LeTheme.getColor("MessagingItemView_RemoveButton_TextColor"));
    }

    public void animateClose() {
        LayoutParams lp = (LayoutParams) commentView.getLayoutParams();
        lastX = 0;
        // Animates the margin back to zero over 400ms: a margin of -261 gives dx = +261, starting
        // from scroller x 0 to match lastX.
        scroller.startScroll(0, 0, 0 - lp.leftMargin, 0, 400);
        postInvalidate();
    }

    public void bindComment(LeMessageModel item) {
        commentView.bindComment(item);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // The scroller reports an absolute position, so only the change since the last frame
            // is passed to moveContent.
            float curX = scroller.getCurrX();
            moveContent(curX - lastX);
            postInvalidate();
            lastX = curX;
        }
    }

    public View getRemoveButton() {
        return removeButton;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stopping any running animation lets a new touch catch the row where it is.
                scroller.forceFinished(true);
                lastX = ev.getX();
                downX = ev.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Until a drag starts, lastX is the down x, so with a slop of 24 a 30px horizontal
                // move begins dragging and tells the list not to take the gesture.
                if (Math.abs(ev.getX() - lastX) >= touchSlop) {
                    dragging = true;
                    lastX = ev.getX();
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        // Returning true from here on sends the rest of the gesture to onTouchEvent and cancels it
        // for the comment.
        return dragging;
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                moveContent(event.getX() - lastX);
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                LayoutParams lp = (LayoutParams) commentView.getLayoutParams();
                // A row released exactly open reports itself. A partly open row released at or
                // left of the down point animates open: a margin of -100 with a 261px button gives
                // dx = -161. One released right of the down point animates closed with dx =
                // -margin.
                if (lp.leftMargin == -removeButtonWidth) {
                    if (operationListener != null)
                        operationListener.onSwipeOpened(this);
                } else if (lp.leftMargin < 0 && downX >= event.getX()) {
                    lastX = 0;
                    scroller.startScroll(0, 0, -removeButtonWidth - lp.leftMargin, 0, 400);
                    postInvalidate();
                } else if (lp.leftMargin > -removeButtonWidth && downX < event.getX()) {
                    lastX = 0;
                    scroller.startScroll(0, 0, 0 - lp.leftMargin, 0, 400);
                    postInvalidate();
                }
                // Lets the parent intercept touches again once this gesture is over.
                getParent().requestDisallowInterceptTouchEvent(false);
                dragging = false;
                break;
        }
        // Always consuming keeps the remaining move and up events coming to this view.
        return true;
    }

    private void moveContent(float distance) {
        LayoutParams lp = (LayoutParams) commentView.getLayoutParams();
        // The new margin is clamped to [-removeButtonWidth, 0]: in a 1080px row with a 261px
        // button, a -100px drag from 0 gives margin -100, and the button's left edge goes to 1080
        // - 100 = 980, right against the comment's new right edge.
        int newOffset = (int) (lp.leftMargin + distance);
        newOffset = Math.min(newOffset, 0);
        newOffset = Math.max(newOffset, -removeButtonWidth);
        lp.leftMargin = newOffset;
        // Fixing the width to the row's width keeps the comment full width whatever its margin, so
        // it slides instead of resizing.
        lp.width = getMeasuredWidth();
        commentView.setLayoutParams(lp);

        LayoutParams removeLp = (LayoutParams) removeButton.getLayoutParams();
        removeLp.width = removeButtonWidth;
        removeLp.leftMargin = getMeasuredWidth() + newOffset;
        removeLp.height = getMeasuredHeight();
        removeButton.setLayoutParams(removeLp);

        // This fires on every move that ends fully open, so the listener can be told more than
        // once for the same opening.
        if(newOffset == -removeButtonWidth && operationListener != null)
            operationListener.onSwipeOpened(this);
    }

    public void setOperationListener(OperationListener opLs) {
        this.operationListener = opLs;
    }

    /**
     * listener
     */
    public interface OperationListener {
        /**
         * will be called if delete button have been clicked.
         */
        void onDeleteClick();

        /**
         * Called when the comment area itself is tapped.
         */
        void onCommentClick();

        /**
         * 侧滑删除按钮出现后回调
         * @param view
         */
        void onSwipeOpened(SwipeToDeleteView view);
    }
}
