/*
 * Adapts a list of NewsItem objects into card views for a list host. It picks a card class from
 * each item's card mode and reuses a recycled view when its class fits. setData copies the model's
 * items into the adapter's own list, and selectFirstUnread marks one item that getView binds as
 * selected. Closing a card removes it at once when the item has no dislike info; otherwise a
 * DislikeDialog opens and its confirm removes the item. Both removal paths report a "delete_news"
 * event, ask the item to delete its article and call notifyDataSetChanged, and every listener set
 * beforehand is injected into each card bound afterwards.
 */
package com.lenovo.browser.home.left.newslist.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.home.left.newslist.model.NewsItem;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

import java.util.ArrayList;

import org.json.JSONArray;

import unnamed.AdNewsCard;
import unnamed.MultiPictureCard;
import unnamed.MultiPictureNewsCard;
import unnamed.NarrowNewsCard;
import unnamed.NewsCardBase;
import unnamed.NewsCardView;
import unnamed.NewsListContract;
import unnamed.NewsImageCard;
import unnamed.NewsListItemView;
import unnamed.NewsTextCardView;
import unnamed.StandardNewsCard;
import unnamed.VideoCardView;

public class NewsListAdapter extends BaseAdapter {
    private ArrayList<NewsItem> newsItems = new ArrayList<>();
    private NewsItem selectedItem;
    private DeleteListener deleteListener;
    private ItemBindListener itemBindListener;

    private VideoCardView.VideoCardListener videoCardListener;

    private NewsCardBase.RefreshListener newsCardListener;

    private DislikeDialog confirmDialog;


    /**
     * Sends a "delete_news"/"delete" statistics event with four indexed parameters: category,
     * type, content id and the close reason. Both callers here pass an empty reason.
     */
    private void reportDelete(NewsItem item, String closedLabel) {
        ParamMap map = new ParamMap();
        map.put(1, "category", item.getCategoryValue()); //新闻分类
        map.put(2, "type", item.getTypeValue());
        map.put(3, "id", item.getContentId());
        map.put(4, "reason", closedLabel);
        LeStatisticsManager.trackEvent("delete_news", "delete", null, 0, map);
    }


    /**
     * Bounds-checked lookup that returns null for a negative or too-large position, e.g. position
     * 5 on a 5-item list. getItemViewType and getView use the result without a null check, so they
     * rely on the host only asking for positions below getCount.
     */
    public NewsItem getNewsAt(int position) {
        return newsItems != null && position >= 0 && position < newsItems.size() ? newsItems.get(position) : null;
    }

    /**
     * Only a dialog that is showing is dismissed. The dismiss listener set in getView clears the
     * field afterwards.
     */
    public void dismissConfirmDialog() {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
    }


    /**
     * Called when a card's close control fires, with the item and its card view. It runs before
     * the item is removed or the dislike dialog is shown.
     */
    public interface DeleteListener {
        void onDelete(NewsItem item, View view);
    }

    /**
     * Copies the model's items into a new ArrayList, so removals here leave the model's list
     * untouched. No notifyDataSetChanged is issued here, so the caller must trigger the refresh.
     */
    public void setData(NewsListContract.Model data) {
        newsItems = new ArrayList<>(data.getItems());
    }

    public void setNewsCardListener(NewsCardBase.RefreshListener newsCardListener) {
        this.newsCardListener = newsCardListener;
    }

    public void setContext(Context context) {
    }

    public void setDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setItemBindListener(ItemBindListener bindListener) {
        itemBindListener = bindListener;
    }

    public void setVideoCardListener(VideoCardView.VideoCardListener listener) {
        videoCardListener = listener;
    }

    /**
     * Returns the live list rather than a copy, so changes made through it show up in getCount and
     * getView.
     */
    public ArrayList<NewsItem> getNewsList() {
        return newsItems;
    }

    /**
     * Selects the first item that is not a banner and has card type 1. When nothing matches, or
     * the list is empty, the earlier selection is kept.
     */
    public void selectFirstUnread() {
        if (newsItems == null || newsItems.size() <= 0) {
            return;
        }
        for (int i = 0; i < newsItems.size(); i++) {
            NewsItem item = newsItems.get(i);
            if (!item.isBannerValue() && item.getCardType() == 1) {
                this.selectedItem = item;
                return;
            }
        }
    }

    @Override
    public int getCount() {
        return newsItems == null ? 0 : newsItems.size();
    }

    @Override
    public Object getItem(int position) {
        return getNewsAt(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so ids cannot tell items apart.
        return 0;
    }

    /**
     * The view type is the item's card mode. The framework requires it to stay in 0..8 because
     * getViewTypeCount reports 9.
     */
    @Override
    public int getItemViewType(int position) {
        NewsItem item = getNewsAt(position);
        return item.getCardMode();
    }

    @Override
    public int getViewTypeCount() {
        return 9;
    }


    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        NewsItem item = getNewsAt(position);
        final NewsItem theItem = item;


        boolean isSelectedFirst = false;
        // Matches by instance identity, so only the exact object chosen by selectFirstUnread is
        // bound with the selected flag.
        if (item.getCardType() == 1 && theItem == selectedItem) {
            isSelectedFirst = true;
        }
        switch (getItemViewType(position)) {
            // An unlisted mode, including 0, falls through to case 1 and gets a NewsListItemView.
            default:
            case 1:
                if (view == null) {
                    view = new NewsListItemView(parent.getContext());
                }
                break;
            case 2:
                if (view == null) {
                    view = new NewsTextCardView(parent.getContext());
                }
                break;
            case 3:
                if (view == null) {
                    view = new MultiPictureCard(parent.getContext());
                }
                break;
            case 4:
                if (view == null) {
                    view = new NewsCardView(parent.getContext());
                }
                break;
            case 5:
                // Modes 5 and 6 each share one view type between two card classes chosen by
                // isLarge. A recycled view is therefore rebuilt when its class differs from the
                // needed one, e.g. a recycled NarrowNewsCard handed to a non-large mode-5 item is
                // replaced by a VideoCardView.
                if (view == null
                        || view.getClass() != (item.isLarge() ? NarrowNewsCard.class : VideoCardView.class)) {
                    if (item.isLarge()) {
                        view = new NarrowNewsCard(parent.getContext());
                    } else {
                        view = new VideoCardView(parent.getContext());
                    }
                    ((VideoCardView) view).setVideoCardListener(videoCardListener);
                }
                break;
            case 6:
                if (view == null
                        || view.getClass() != (item.isLarge() ? AdNewsCard.class : NewsImageCard.class)) {
                    if (item.isLarge()) {
                        view = new AdNewsCard(parent.getContext());
                    } else {
                        view = new NewsImageCard(parent.getContext());
                    }
                }
                break;
            case 7:
                if (view == null) {
                    view = new MultiPictureNewsCard(parent.getContext());
                }
                break;
            case 8:
                if (view == null) {
                    view = new StandardNewsCard(parent.getContext());
                }
                break;
        }
        // Every card class built above is used as a NewsCardBase and as a View through these
        // casts.
        final NewsCardBase cardView = (NewsCardBase) view;

        final View cardBaseView = (View) cardView;

        cardView.bind(item, isSelectedFirst);

        // Banner items get no close control.
        cardView.setCloseVisible(!(item.isBannerValue()));
        cardView.onThemeChanged();
        cardView.setNewsCardListener(newsCardListener);//注入刷新监听
        cardView.setNewsCardCloseListener(new NewsCardBase.ItemCloseListener() {
            @Override
            public void onItemClose(final NewsItem theItem) {

                if (theItem != null) {
                    JSONArray array = theItem.getDislikeInfo();
                    // With no dislike reasons, the item is removed at once without asking.
                    if (array == null || array.length() == 0) {
                        if (deleteListener != null) {
                            deleteListener.onDelete(theItem, cardBaseView);
                        }
                        reportDelete(theItem, "");
                        // Removes by the position captured when this card was bound.
                        newsItems.remove(position);
                        theItem.deleteArticle(theItem.getContentId());
                        notifyDataSetChanged();
                        return;
                    }
                }

                if (deleteListener != null) {
                    deleteListener.onDelete(theItem, cardBaseView);
                }
                // The dialog is built on the current activity. When there is none, handling stops
                // here, after deleteListener has already been told.
                Context context = LeMainActivity.currentActivity;

                if (context == null) {
                    return;
                }
                confirmDialog = new DislikeDialog(context, theItem);
                confirmDialog.show();
                // Clearing the field on dismiss keeps dismissConfirmDialog from acting on a
                // finished dialog.
                confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        confirmDialog = null;
                    }
                });
                confirmDialog.setListener(new DislikeDialog.DislikeListener() {
                    @Override
                    public void onConfirm() {
                        reportDelete(theItem, "");
                        confirmDialog.dismiss();
                        // This path removes by object rather than by position.
                        newsItems.remove(theItem);
                        theItem.deleteArticle(theItem.getContentId());
                        notifyDataSetChanged();
                    }
                });
            }
        });


        if (itemBindListener != null) {
            itemBindListener.onBind(view, item);
        }
        // The item is stored as the view's tag so code holding only the view can get it back.
        view.setTag(item);
        return view;
    }

    /**
     * Called after each card is bound and wired, with the card view and its item.
     */
    interface ItemBindListener {
        void onBind(View view, NewsItem item);
    }
}
