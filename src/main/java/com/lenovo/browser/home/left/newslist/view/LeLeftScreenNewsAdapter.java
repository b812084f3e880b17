/*
 * Feeds the left-screen news list, choosing one of four card views per item from the model's card
 * type and binding each with its "last read" flag. Refreshed items go in front of the existing
 * ones, and load-more items go at the end. Before a refresh replaces the list, the owner calls
 * saveLastReadingId, which records the id of the first news item of the old list in shared
 * preferences. After the update, the card with that id is bound as the last-read marker, which
 * shows where the previous batch started. restoreLastReadingId reloads the stored id when the
 * adapter is created.
 */
package com.lenovo.browser.home.left.newslist.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lenovo.browser.LeSharedPrefManager;
import com.lenovo.browser.home.left.newslist.model.LeListModel;
import com.lenovo.browser.home.left.newslist.model.LeNewsModel;
import com.lenovo.browser.home.left.newslist.view.cards.LeAdCard;
import com.lenovo.browser.home.left.newslist.view.cards.LeListCard;
import com.lenovo.browser.home.left.newslist.view.cards.LeListCard$OnLastReadingClickListener;
import com.lenovo.browser.home.left.newslist.view.cards.LeMultiPictureCard;
import com.lenovo.browser.home.left.newslist.view.cards.LeStandardCard;
import com.lenovo.browser.home.left.newslist.view.cards.LeTextCard;

import java.util.ArrayList;
import java.util.List;

public class LeLeftScreenNewsAdapter extends BaseAdapter {
    /**
     * Id of the news item shown as the last-read marker; -1 until it is saved or restored.
     */
    private int lastReadingId = -1;
    private LeListCard$OnLastReadingClickListener lastReadingClickListener;
    /**
     * Raw list of LeListModel items; null until the first updateItems call, which getCount treats
     * as zero items.
     */
    private List items;
    private LeLeftScreenNewsAdapter$OnDisplayListener displayListener;

    /**
     * Returns null only when no items have been set yet; an index past the end still reaches
     * List.get.
     */
    public LeListModel getModel(int i) {
        return items == null ? null : (LeListModel) items.get(i);
    }

    public List getItems() {
        return items;
    }

    /**
     * Scans the current list, not the incoming one, for its first LeNewsModel. If none is found,
     * the previous id is kept and written again. For example, for an old list [ad, news 42, news
     * 17], the stored id is 42.
     */
    public void saveLastReadingId(Context context) {
        // 遍历items，找到第一条新闻的id，存入配置文件
        if (items != null && items.size() > 0) {
            LeNewsModel moreNews;
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) instanceof LeNewsModel) {
                    moreNews = (LeNewsModel) items.get(i);
                    lastReadingId = moreNews.getIdNumber();
                    break;
                }
            }
        }
        // Persists under the same key that restoreLastReadingId reads, with the same -1 default.
        LeSharedPrefManager.getFactory().createStore().writeInt(context, "left_screen_last_reading_news_id", lastReadingId);
    }


    public void setOnDisplayListener(LeLeftScreenNewsAdapter$OnDisplayListener displayListener) {
        this.displayListener = displayListener;
    }

    public void setOnLastReadingClickListener(LeListCard$OnLastReadingClickListener lastReadingClickListener) {
        this.lastReadingClickListener = lastReadingClickListener;
    }

    /**
     * 刷新列表，新数据放在已有数据之前
     */
    public void updateItems(List newItems) {
        // On the first load, the items are copied into a new ArrayList, so the caller's list is
        // not kept.
        if (items == null) {
            items = new ArrayList();
            items.addAll(newItems);
        } else {

            // Later loads append the old items behind the new ones in the caller's list, which
            // then becomes the backing list. So new [A, B] plus old [C] gives [A, B, C].
            for (int i = 0; i < items.size(); i++) {
                newItems.add(items.get(i));
            }
            // Clearing here is safe because the old items were already copied into newItems.
            items.clear();
            items = newItems;
        }
        notifyDataSetChanged();
    }

    public void restoreLastReadingId(Context context) {
        lastReadingId = LeSharedPrefManager.getFactory().createStore().readInt(context, "left_screen_last_reading_news_id", -1);
    }

    public void appendItems(List appendedItems) {
        items.addAll(appendedItems);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getModel(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * BaseAdapter requires each value from getItemViewType to lie in 0..getViewTypeCount()-1 for
     * view recycling, so card types must stay within 0 to 4.
     */
    @Override
    public int getViewTypeCount() {
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        return getModel(position).getCardType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LeListModel model = getModel(position);
        boolean isLastRead = false;
        // Only news models carry the id compared against the saved marker, so ads and other models
        // are never flagged as last read.
        if (model instanceof LeNewsModel) {
            if (((LeNewsModel) model).getIdNumber() == lastReadingId) {
                isLastRead = true;
            }
        }
        // Recycled views come only from the same view type, so a non-null convertView already has
        // the card class matching this case.
        switch (getItemViewType(position)) {
            case 1:
                if (convertView == null) {
                    convertView = new LeStandardCard(parent.getContext());
                }
                break;
            case 2:
                if (convertView == null) {
                    convertView = new LeTextCard(parent.getContext());
                }
                break;
            case 3:
                if (convertView == null) {
                    convertView = new LeMultiPictureCard(parent.getContext());
                }
                break;
            case 4:
                if (convertView == null) {
                    convertView = new LeAdCard(parent.getContext());
                }
                // This fires on every bind of an ad card, including rebinds of a recycled view, so
                // the listener must filter out repeats itself.
                if (displayListener != null)
                    displayListener.onDisplay(model);
                break;
            // Type 0 and any unlisted type fall back to the standard card.
            default:
                if (convertView == null) {
                    convertView = new LeStandardCard(parent.getContext());
                }
                break;
        }

        ((LeListCard) convertView).bind(model, isLastRead);
        ((LeListCard) convertView).onThemeChanged();
        ((LeListCard) convertView).setNewsCardListener(lastReadingClickListener);
        return convertView;
    }
}
