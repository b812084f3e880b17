/*
 * ListView that draws the current section's header pinned at its top, fed by an adapter
 * implementing PinnedHeaderAdapter. On each scroll it finds the section of the first visible row,
 * gets or reuses a header view from the adapter and lays it out at the list's width. It then works
 * out a vertical offset so that the next section row pushes the header up, and dispatchDraw paints
 * the header over the rows. The view stays the ListView's scroll listener and forwards events to
 * any listener set through setOnScrollListener.
 */
package com.lenovo.browser.favorite;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lenovo.browser.core.ui.ThemeListener;

public class ThemedListView extends ListView implements AbsListView.OnScrollListener, ThemeListener {
    private PinnedHeaderAdapter adapter;
    private View headerView;
    private int headerSection = 0;
    private float headerOffset;
    private boolean pinHeaders = true;
    private OnScrollListener scrollListener;
    private int widthMode;
    private int heightMode;
    private int headerPosition= 0;
    
    public interface PinnedHeaderAdapter{

        public abstract boolean isSectionPosition(int position);
        public abstract int getSectionForPosition(int position);

        public abstract View getSectionView(int section, View convertView, ViewGroup parent);
        public abstract int getPositionForSection(int section);
        public abstract int getCount();
    }

    public ThemedListView(Context context) {
        super(context);
        super.setOnScrollListener(this);
    }
    private View getHeaderView(int section, View convertView) {
        // A header is measured and laid out again only for another section or when no view is
        // passed for reuse; otherwise the adapter's returned view keeps its earlier layout.
        boolean shouldLayout = section != headerPosition || convertView == null;
        View header = adapter.getSectionView(section, convertView, this);
        if(shouldLayout) {
            layoutHeader(header);
            headerPosition = section;
        }
        return header;
    }
    
    private void layoutHeader(View header) {
        // Uses the width mode recorded in onMeasure and an unspecified height, so the header takes
        // its natural height.
        header.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(),widthMode), MeasureSpec.UNSPECIFIED);
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
    }
    
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (adapter == null || !pinHeaders || headerView == null) {
            return;
        }
        // Shifts the canvas by the push-up offset and clips to the header's height, so the header
        // covers only the top strip of the list.
        int saveCount = canvas.save();
        canvas.translate(0, headerOffset);
        canvas.clipRect(0, 0, getWidth(), headerView.getMeasuredHeight());
        headerView.draw(canvas);
        canvas.restoreToCount(saveCount);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        widthMode = MeasureSpec.getMode(widthMeasureSpec);
        heightMode = MeasureSpec.getMode(heightMeasureSpec);
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if(scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // No pinned header while the list is empty, pinning is off or list header views are still
        // on screen; rows hidden by earlier scrolling are made visible again.
        if (adapter == null || adapter.getCount() == 0 || !pinHeaders
                || firstVisibleItem < getHeaderViewsCount()) {
            headerView = null;
            headerOffset = 0f;
            for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
                View header = getChildAt(i - firstVisibleItem);
                if (header != null)
                    header.setVisibility(View.VISIBLE);
            }
            return;
        }
        // Shifts positions past the ListView's own header views so they match adapter positions.
        firstVisibleItem -= getHeaderViewsCount();
        int section = adapter.getSectionForPosition(firstVisibleItem);
        int nextSectionPosition = adapter.getPositionForSection(section);
        // The old header view is passed for reuse only when the section position is unchanged
        // since the last scroll.
        headerView = getHeaderView(section, headerSection == nextSectionPosition ? headerView : null);
        layoutHeader(headerView);
        headerSection = nextSectionPosition;
        headerOffset = 0.0f;
        // A section row reaching the pinned header pushes it up; rows scrolled under it are hidden
        for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
            if (adapter.isSectionPosition(i)) {
                View rIndexItem = getChildAt(i - firstVisibleItem);
                float end = rIndexItem.getTop();
                rIndexItem.setVisibility(View.VISIBLE);
                if (headerView.getMeasuredHeight() >= end && end > 0) {
                    // Example: a header 40 px tall and a section row 40 px tall whose top is at 25
                    // give an offset of -15, so the pinned header sits right above the incoming
                    // row.
                    headerOffset = end - rIndexItem.getHeight();
                } else if (end <= 0) {
                    rIndexItem.setVisibility(View.INVISIBLE);
                }
            }
        }
        invalidate();
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }

    }
    /**
     * The adapter must implement PinnedHeaderAdapter or the cast throws ClassCastException; the
     * pinned header is dropped until the next scroll picks a new one.
     */
    public void setAdapter(ListAdapter adapter) {
        headerView = null;
        this.adapter = (PinnedHeaderAdapter) adapter;
        super.setAdapter(adapter);
    }
    public void setOnItemClickListener(ItemClickListener l) {
        super.setOnItemClickListener(l);
    }
    public abstract static class ItemClickListener implements AdapterView.OnItemClickListener {
    }
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Stores the listener instead of replacing this view, which stays registered from the
        // constructor and forwards each event.
        scrollListener = l;
    }
    public void setPinHeaders(boolean pinHeaders) {
        this.pinHeaders = pinHeaders;
    }
    @Override
    public void onThemeChanged() {
        
    }
}
