/*
 * Renders the user's games in an AdapterView, one item layout per bean, showing either a game tile
 * with icon and name or a 'more' tile chosen by the bean's type. Views are recycled with a
 * GameHolder kept in each view's tag. Night-mode colours are read from LeThemeManager and applied
 * on every bind. notifyDatas swaps the backing list and triggers a redraw.
 */
package com.lenovo.browser.home.game.biz;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lenovo.browser.R;
import com.lenovo.browser.theme.LeThemeManager;

import java.util.List;

public class LeUserGameAdapter extends BaseAdapter {

    public static final int TYPE_GEMG = 0;
    public static final int TYPE_MORE = 1;
    private List<LeGameBean> leGameBeans;

    public LeUserGameAdapter(List<LeGameBean> leGameBeans) {
        this.leGameBeans = leGameBeans;
    }

    @Override
    public int getCount() {
        // A null list is reported as zero items, so the view asks for none.
        return null != leGameBeans ? leGameBeans.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return leGameBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids are not stable across notifyDatas.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GameHolder holder;
        Context context = parent.getContext();
        // Inflates and caches the holder only for new views; a recycled view brings its holder in
        // the tag.
        if (null == convertView) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_game, parent, false);
            holder = new GameHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GameHolder) convertView.getTag();
        }
        LeGameBean bean = leGameBeans.get(position);
        boolean isNightMode = LeThemeManager.getInstance().isNightTheme();
        // Both branches set the visibility of both containers because a recycled view may last
        // have shown the other tile type.
        if (bean.type == TYPE_MORE) {
            holder.ll_more_bg.setVisibility(View.VISIBLE);
            holder.ll_game_bg.setVisibility(View.GONE);
            holder.ll_more_bg.setAlpha(isNightMode ? 0.4f : 1);
        } else {
            holder.ll_more_bg.setVisibility(View.GONE);
            holder.ll_game_bg.setVisibility(View.VISIBLE);
            // The colour filter and text colour are set in both themes, so a recycled view never
            // keeps the other theme's look; night mode overlays a colour on the icon with
            // SRC_OVER.
            if (!isNightMode) {
                holder.iv_user_game_bg.clearColorFilter();
                holder.tv_user_game_name.setTextColor(context.getResources().getColor(R.color.user_center_title_txt_color));
            } else {
                holder.iv_user_game_bg.setColorFilter(ContextCompat.getColor(context, R.color.bookmark_item_bg_pressed), PorterDuff.Mode.SRC_OVER);
                holder.tv_user_game_name.setTextColor(context.getResources().getColor(R.color.user_center_nickname_color_night));
            }

            holder.tv_user_game_name.setText(bean.name);
            if (!TextUtils.isEmpty(bean.imageUrl)) {
                Glide.with(convertView.getContext()).load(bean.imageUrl).into(holder.iv_user_game_bg);
            }
        }
        return convertView;
    }

    /**
     * Replaces the list reference without copying it and redraws; passing null shows an empty
     * list.
     */
    public void notifyDatas(List<LeGameBean> leGameBeanList) {
        this.leGameBeans = leGameBeanList;
        notifyDataSetChanged();
    }

    /**
     * Caches the four child views, found once per inflated item.
     */
    class GameHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_game_bg;
        LinearLayout ll_more_bg;
        ImageView iv_user_game_bg;
        TextView tv_user_game_name;

        public GameHolder(View itemView) {
            super(itemView);
            ll_game_bg = itemView.findViewById(R.id.ll_game_bg);
            ll_more_bg = itemView.findViewById(R.id.ll_more_bg);
            iv_user_game_bg = itemView.findViewById(R.id.iv_user_game_bg);
            tv_user_game_name = itemView.findViewById(R.id.tv_user_game_name);
        }
    }
}
