package com.evtatra.wifi.widget.pinnedheaderlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list of groups whose rows are a header per group followed by its children; the header of
 * the group at the top stays pinned there while the group scrolls, and the next header pushes it
 * up. Clicks report the group and child of the row.
 */
public class PinnedHeaderListView extends ListView {

    /**
     * What the list's adapter tells about its rows.
     */
    public interface PinnedHeaderAdapter extends ListAdapter {
        boolean isHeader(int position);

        int getGroupPosition(int position);

        int getChildPosition(int position);

        View getHeaderView(int groupPosition, View convertView, ViewGroup parent);
    }

    public static abstract class OnHeaderItemClickListener {
        /** A child row was clicked. */
        public abstract void onHeaderItemClick(AdapterView<?> parent, View view, int groupPosition, int childPosition,
                long id);

        /** A header row was clicked. */
        public abstract void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    private View pinnedHeader;
    private int pinnedGroup = -1;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(final OnHeaderItemClickListener listener) {
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PinnedHeaderAdapter adapter = (PinnedHeaderAdapter) getAdapter();
                if (adapter.isHeader(position)) {
                    listener.onItemClick(parent, view, position, id);
                } else {
                    listener.onHeaderItemClick(parent, view, adapter.getGroupPosition(position),
                            adapter.getChildPosition(position), id);
                }
            }
        });
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        ListAdapter listAdapter = getAdapter();
        if (!(listAdapter instanceof PinnedHeaderAdapter) || listAdapter.getCount() == 0 || getChildCount() == 0) {
            return;
        }
        PinnedHeaderAdapter adapter = (PinnedHeaderAdapter) listAdapter;
        int first = getFirstVisiblePosition();
        int group = adapter.getGroupPosition(first);
        pinnedHeader = adapter.getHeaderView(group, group == pinnedGroup ? pinnedHeader : null, this);
        pinnedGroup = group;
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        pinnedHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        pinnedHeader.layout(0, 0, width, pinnedHeader.getMeasuredHeight());
        int offset = 0;
        View next = getChildAt(1);
        if (next != null && adapter.isHeader(first + 1) && next.getTop() < pinnedHeader.getHeight()) {
            offset = next.getTop() - pinnedHeader.getHeight();
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        pinnedHeader.draw(canvas);
        canvas.restore();
    }
}
