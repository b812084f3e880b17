package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtatra.wifi.dao.WifiPoint;
import com.evtatra.wifi.widget.pinnedheaderlistview.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the wifi list: each non-empty group is a header row (title and count) followed by its
 * points (SSID, and whether it is the connected one or its signal).
 */
public class WifiListAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderAdapter {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private final Context context;
    private final List<WifiGroup> groups = new ArrayList<WifiGroup>();
    /** Per row: the group index, and the child index (-1 for the header). */
    private final List<int[]> rows = new ArrayList<int[]>();
    private String currentSsid = "";

    public WifiListAdapter(Context context) {
        this.context = context;
    }

    public void setGroups(SparseArray<WifiGroup> headerGroups) {
        groups.clear();
        for (int i = 0; i < headerGroups.size(); i++) {
            WifiGroup group = headerGroups.valueAt(i);
            if (group != null && !group.getPoints().isEmpty()) {
                groups.add(group);
            }
        }
    }

    public void setCurrentSsid(String ssid) {
        currentSsid = ssid == null ? "" : ssid;
    }

    @Override
    public void notifyDataSetChanged() {
        rows.clear();
        for (int g = 0; g < groups.size(); g++) {
            rows.add(new int[]{g, -1});
            for (int c = 0; c < groups.get(g).getPoints().size(); c++) {
                rows.add(new int[]{g, c});
            }
        }
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        int[] row = rows.get(position);
        return row[1] == -1 ? groups.get(row[0]) : getItem(row[0], row[1]);
    }

    /** The point of the group's child, or null. */
    public Object getItem(int groupPosition, int childPosition) {
        if (groupPosition < 0 || groupPosition >= groups.size()) {
            return null;
        }
        List<WifiPoint> points = groups.get(groupPosition).getPoints();
        return childPosition >= 0 && childPosition < points.size() ? points.get(childPosition) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public boolean isHeader(int position) {
        return position >= 0 && position < rows.size() && rows.get(position)[1] == -1;
    }

    @Override
    public int getGroupPosition(int position) {
        return rows.get(position)[0];
    }

    @Override
    public int getChildPosition(int position) {
        return rows.get(position)[1];
    }

    @Override
    public View getHeaderView(int groupPosition, View convertView, ViewGroup parent) {
        TextView header = convertView instanceof TextView ? (TextView) convertView : newText(14, true);
        WifiGroup group = groups.get(groupPosition);
        header.setText(group.getTitle() + " (" + group.getPoints().size() + ")");
        header.setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
        return header;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] row = rows.get(position);
        if (row[1] == -1) {
            return getHeaderView(row[0], convertView, parent);
        }
        LinearLayout item = convertView instanceof LinearLayout ? (LinearLayout) convertView : newItem();
        WifiPoint point = (WifiPoint) getItem(row[0], row[1]);
        ((TextView) item.getChildAt(0)).setText(point.getSsid());
        ((TextView) item.getChildAt(1)).setText(point.getSsid().equals(currentSsid) ? "已连接"
                : "信号 " + point.getRssi() + " dBm");
        return item;
    }

    private LinearLayout newItem() {
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setBackgroundColor(Color.WHITE);
        item.addView(newText(16, false));
        TextView detail = newText(12, false);
        detail.setTextColor(Color.GRAY);
        item.addView(detail);
        return item;
    }

    private TextView newText(int sizeSp, boolean bold) {
        TextView text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        text.setTextColor(Color.BLACK);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        text.setPadding(2 * padding, padding, 2 * padding, padding);
        if (bold) {
            text.setTypeface(Typeface.DEFAULT_BOLD);
        }
        return text;
    }
}
