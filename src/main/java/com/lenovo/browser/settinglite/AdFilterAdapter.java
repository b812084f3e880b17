/*
 * Binds a list of blocked-ad entries to reusable rows that show each entry's domain and a delete
 * label, styled by whether filtering is on and by the night theme. The owning view passes in the
 * list and the flag, later swaps them through updateItems, and learns of delete taps through
 * FilterDeleteListener. Each tap reports the entry and row position captured when the row was
 * bound. getView inflates a row only when no recycled view is given, and otherwise reuses the
 * ViewHolder kept in the row's tag.
 */
package com.lenovo.browser.settinglite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.theme.LeThemeManager;

import java.util.List;

import unnamed.AdImageInfo;

public class AdFilterAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private List<AdImageInfo> items;
    private FilterDeleteListener listener;
    private Context context;
    /**
     * When false, rows are drawn greyed out and the delete label is disabled, so taps on it do not
     * reach the listener.
     */
    private boolean showEnabled;

    public AdFilterAdapter(Context context, List<AdImageInfo> shieldItems, boolean showEnabled) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = shieldItems;
        this.showEnabled = showEnabled;
    }

    public void setFilterListener(FilterDeleteListener listener) {
        this.listener = listener;
    }

    public interface FilterDeleteListener {
        void onFilterDelete(AdImageInfo item, int position);
    }

    /**
     * Replaces both the list reference and the enabled flag, then redraws every visible row with
     * the new styling.
     */
    public void updateItems(List<AdImageInfo> shieldItems, boolean enabled) {
        this.showEnabled = enabled;
        this.items = shieldItems;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they shift when an entry before them is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ad_filter_list_item, parent, false);
            holder = new ViewHolder();
            holder.webUrlText = (TextView) convertView.findViewById(R.id.tv_web_url);
            holder.deleteText = (TextView) convertView.findViewById(R.id.tv_filter_delete);
            holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.ll_root);
            holder.divider = convertView.findViewById(R.id.view_line);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final AdImageInfo item = items.get(position);
        if (showEnabled) {
            // Clears the background a recycled row may still carry from the disabled day-theme
            // branch below.
            holder.rootLayout.setBackgroundDrawable(null);

            if (LeThemeManager.getInstance().isNightTheme()) {
                holder.webUrlText.setTextColor(context.getResources().getColor(
                        R.color.ad_filter_list_no));
            } else {
                holder.webUrlText.setTextColor(context.getResources().getColor(
                        R.color.ad_filter_list_name));
            }
            holder.deleteText.setTextColor(context.getResources().getColor(
                    R.color.ad_filter_list_dele));
            holder.deleteText.setEnabled(true);
        } else {
            if (LeThemeManager.getInstance().isNightTheme()) {
                holder.webUrlText.setTextColor(context.getResources().getColor(
                        R.color.ad_filter_list_no));
            } else {
                // Only the disabled day-theme case paints the whole row, marking it as inactive.
                holder.rootLayout.setBackgroundResource(R.color.ad_filter_list_no);
                holder.webUrlText.setTextColor(context.getResources().getColor(
                        R.color.ad_filter_list_no_txt));
            }

            holder.deleteText.setTextColor(context.getResources().getColor(
                    R.color.ad_filter_list_no_txt));
            holder.deleteText.setEnabled(false);
        }
        // The divider color depends only on the theme, not on whether filtering is enabled.
        if (LeThemeManager.getInstance().isNightTheme()) {
            holder.divider.setBackgroundResource(R.color.night_line);
        } else {
            holder.divider.setBackgroundResource(R.color.ad_filter_list_header);
        }

        holder.webUrlText.setText(item.getDomain());
        // Set again on every bind, so a recycled row reports the entry and position it now shows
        // rather than those of its previous use.
        holder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFilterDelete(item, position);
            }
        });

        return convertView;
    }

    class ViewHolder {
        private TextView webUrlText = null;
        private TextView deleteText = null;
        private LinearLayout rootLayout = null;
        private View divider = null;
    }
}
