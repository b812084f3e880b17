/*
 * RecyclerView that shows the message list using its own LeMessagingAdapter, a slower
 * smooth-scrolling layout manager and a thin divider under every child. The constructor sets the
 * dimensions before the views because the divider decoration reads dividerInset and divider at
 * draw time. setMessageList replaces the whole list and redraws everything. removeItems only tells
 * the adapter that a range was removed, so the caller must already have removed those entries from
 * the model. MessagingView callbacks are passed on to the adapter.
 */
package com.lenovo.browser.messaging.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.lenovo.browser.core.ui.ThemeListener;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.theme.LeTheme;

import com.lenovo.browser.messaging.model.LeMessageListModel;
import unnamed.MessagingListContract;

public class LeMessagingListView extends RecyclerView implements MessagingListContract.ListView, ThemeListener {
    private int dividerInset;
    private Drawable divider;
    private LeMessagingAdapter adapter;

    public LeMessagingListView(Context context) {
        super(context);

        initDimensions();
        setupViews();
        setupDecorations();
        refreshTheme();
    }

    private void initDimensions() {
        // The divider is inset 20 dp from both sides of each row.
        dividerInset = ViewUtils.dpToPx(getContext(), 20);
        divider = LeTheme.getDrawable("divide_line");
    }

    private void setupViews() {
        setOverScrollMode(OVER_SCROLL_NEVER);

        adapter = new LeMessagingAdapter();
        setAdapter(adapter);

        setLayoutManager(new SmoothLayoutManager(getContext()));

        addItemDecoration(new ItemDecoration() {
            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, State state) {
                super.onDrawOver(c, parent, state);

                // Runs after the children are drawn and paints one divider along the bottom pixel
                // of each visible child. At density 1, a child spanning 0 to 360 px gets a line
                // from 20 to 340 px.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    divider.setBounds(
                            child.getLeft() + dividerInset,
                            child.getBottom() - 1,
                            child.getRight() - dividerInset,
                            child.getBottom()
                    );
                    divider.draw(c);
                }
            }
        });
    }

    private void setupDecorations() {
    }

    private void refreshTheme() {
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void removeItems(int start, int count) {
        // Only notifies the adapter; the entries must already be gone from the list model so that
        // getItemCount agrees with the change.
        adapter.notifyItemRangeRemoved(start, count);
    }

    @Override
    public void onThemeChanged() {
        refreshTheme();
    }

    public void setMessageList(LeMessageListModel set) {
        adapter.setMessageList(set);
        // A full refresh is used because the whole model object may have changed.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setMessagingView(MessagingListContract.MessagingView messaging) {
        adapter.setMessagingCallback(messaging);
    }

    /**
     * LinearLayoutManager whose smooth scrolls move at a fixed speed per pixel.
     */
    private static class SmoothLayoutManager extends LinearLayoutManager {

        public SmoothLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, State state,
                                           final int position) {
            LinearSmoothScroller smoothScroller =
                    new LinearSmoothScroller(recyclerView.getContext()) {
                        @Override
                        public PointF computeScrollVectorForPosition(int targetPosition) {
                            // Scroll direction comes from the layout manager, so the scroller
                            // knows which way to move toward the target.
                            return SmoothLayoutManager.this
                                    .computeScrollVectorForPosition(targetPosition);
                        }

                        @Override
                        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                            // Milliseconds per pixel is 100 divided by the screen dpi; at 400 dpi
                            // that is 0.25 ms, so a 1000 px scroll takes about 250 ms.
                            return 100f / displayMetrics.densityDpi;
                        }
                    };
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }
    }
}
