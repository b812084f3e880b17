package com.lenovo.webkit.video;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lenovo.browser.core.ui.ViewUtils;

import java.util.List;

/**
 * The share targets of the web video's share popup, one icon above its name each; a tap hands
 * the target to the GrideOnClick listener.
 */
public class VideoShareItemAdapter extends BaseAdapter {

    public interface GrideOnClick {
        void grideOnClick(LeVideoShareBean bean);
    }

    private final Context mContext;
    private final List<LeVideoShareBean> mBeans;
    private GrideOnClick mListener;

    public VideoShareItemAdapter(Context context, List<LeVideoShareBean> beans) {
        mContext = context;
        mBeans = beans;
    }

    public void setGrideOnClickListener(GrideOnClick listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mBeans.size();
    }

    @Override
    public LeVideoShareBean getItem(int position) {
        return mBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mBeans.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView item = (TextView) convertView;
        if (item == null) {
            item = new TextView(mContext);
            item.setGravity(Gravity.CENTER);
            item.setCompoundDrawablePadding(ViewUtils.dpToPx(mContext, 6));
        }
        final LeVideoShareBean bean = mBeans.get(position);
        item.setCompoundDrawablesWithIntrinsicBounds(0, bean.getHeadPic(), 0, 0);
        item.setText(bean.getName());
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.grideOnClick(bean);
                }
            }
        });
        return item;
    }
}
