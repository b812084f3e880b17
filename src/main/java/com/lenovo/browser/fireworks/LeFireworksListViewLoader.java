/*
 * Adapter that turns the card data model into list rows, one LeCardGroup per group, and also
 * listens to the list it feeds. Card clicks and deletes raised inside a row pass through two
 * per-adapter listeners. These read the row's list position from a view tag written in getView,
 * convert it to a group index and hand it to the registered child listeners, which by default are
 * this adapter itself. Scroll callbacks pause image loading during a fling and reset the playing
 * card once it leaves the screen. groupCount caches the model's size and is refreshed only in
 * notifyDataSetChanged.
 */
package com.lenovo.browser.fireworks;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.LeThreadCore;
import com.lenovo.browser.core.LeThreadTask;
import com.lenovo.browser.fireworks.imageloader.LeImageLoader;

import java.util.List;
import java.util.Random;

public class LeFireworksListViewLoader extends BaseAdapter implements
        OnChildClickListener, OnChildRemovedListener, AbsListView.OnScrollListener, AbsListView.RecyclerListener {
    private int groupCount;
    LeCardDataModel dataModel;
    private int dividerViewType;
    OnChildClickListener childClickListener;
    OnChildRemovedListener childRemovedListener;
    private LeCardGroup$OnCardDeleteListener cardDeleteListener;//定义方法用于向后传递 Delete的监听；
    private LeCardGroup$OnCardClickListener cardClickListener;//定义方法用于向后传递Click的监听；

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 2 is AbsListView.SCROLL_STATE_FLING: image loading pauses during a fling and resumes
        // when scrolling is idle or under touch.
        if (scrollState == 2) {
            LeImageLoader.getInstance().setPaused(true);
        } else {
            LeImageLoader.getInstance().setPaused(false);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (LeFireworksManager.getInstance().getCurrentPlayCard() != null) {
            // Example: the play card is at position 10, the first visible row is 8 and 4 rows are
            // visible, giving 2. That is not above 4 - 2 = 2, so playback continues. With the
            // first visible row at 12 the result is -2 and the card is reset.
            int playPosition = LeFireworksManager.getInstance().getCurrentPlayCard().getPosition() - firstVisibleItem;//将播放卡片的位置对应到屏幕上的位置
            if (playPosition < -1 || playPosition > visibleItemCount - 2) {//如果位置小于-1，或者大于可视区域的卡片数
                LeFireworksManager.getInstance().getCurrentPlayCard().reset();
            }
        }
    }

    @Override
    public void onMovedToScrapHeap(View view) {
    }

    static class TestView extends TextView {
        private static final Random random = new Random(107);

        protected TestView() {
            super(null);
        }
    }

    public LeFireworksListViewLoader(LeCardDataModel model) {
        this.dataModel = model;
        groupCount = dataModel.getGroupCount();
        dividerViewType = 5;
        setOnChildClickListener(this);
        setOnChildRemovedListener(this);
        initListeners();
    }

    private int getGroupPosition(LeBasicCard card) {
        // A card sits two levels below its LeCardGroup, which carries the list position that
        // getView stored under the same tag key.
        LeCardGroup group = (LeCardGroup) card.getParent().getParent();
        return (Integer) group.getTag(50331648);
    }

    private void initListeners() {
        cardDeleteListener = new LeCardGroup$OnCardDeleteListener() {//加载OnCardDeleteListener
            @Override
            public void onCardDelete(View child, int cardIndex) {
                // Both listeners read childRemovedListener and childClickListener when the event
                // fires, so a later setter call also takes effect for rows already built.
                if (childRemovedListener != null) {
                    int listPosition = getGroupPosition((LeBasicCard) child);//将卡片组的位置传入，获得位置
                    childRemovedListener.onChildRemoved(child, toDataPosition(listPosition), cardIndex);
                }
            }
        };
        cardClickListener = new LeCardGroup$OnCardClickListener() {//加载OnCardClickListener
            @Override
            public void onCardClick(View child, int cardIndex) {
                if (childClickListener != null) {
                    int listPosition = getGroupPosition((LeBasicCard) child);//将卡片组的位置传入，获得位置
                    childClickListener.onChildClick(child, toDataPosition(listPosition), cardIndex);
                }
            }
        };
    }

    @Override
    public int getCount() {
        // Example: 3 groups give 5 rows, and 0 groups give 0 rather than -1.
        return groupCount != 0 ? groupCount * 2 - 1 : 0;
    }

    private boolean isDivider(int position) {
        return false;
    }

    final int toDataPosition(int listPosition) {
        // Integer halving: list positions 4 and 5 both map to group 2.
        return listPosition / 2;
    }

    @Override
    public Object getItem(int position) {
        if (isDivider(position)) {
            return null;
        } else {
            return dataModel.getGroup(toDataPosition(position));
        }
    }

    @Override
    public long getItemId(int position) {
        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        if (isDivider(position)) {
            return dividerViewType;
        } else {
            // The view type comes from the first card's type, the same type getView uses to build
            // a new LeCardGroup, so recycled rows come back matching their layout.
            LeBasicCardData data = dataModel.getCard(toDataPosition(position), 0);
            return LeFireworksUtils.getViewType(data.getType());
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (isDivider(position)) {
            LeFireworksListViewDivider divider;
            if (convertView != null) {
                divider = (LeFireworksListViewDivider) convertView;
                view = divider;
            } else {
                divider = new LeFireworksListViewDivider(parent.getContext());
                view = divider;
            }
            divider.setTag(50331648, position);
        } else {
            List<LeBasicCardData> group = dataModel.getGroup(toDataPosition(position));//得到卡片组所在的位置position
            LeCardGroup listRow;
            // Listeners are attached only when a row is created; reused rows already hold the same
            // listener objects.
            if (convertView != null) {
                listRow = (LeCardGroup) convertView;
                view = listRow;
            } else {
                final Context context = parent.getContext();
                listRow = new LeCardGroup(context, group.get(0).getType());//没有可复用的视图时，构建LeCardGroup对象
                view = listRow;
                listRow.setOnCardDeleteListener(cardDeleteListener);//设置listRow对象CardDelete监听
                listRow.setOnCardClickListener(cardClickListener);//设置listRow对象CardClick监听
            }
            // The tag must be refreshed on reuse, because getGroupPosition reads it to map a card
            // event back to its group.
            listRow.setTag(50331648, position);
            listRow.setCards(group, position);
        }
        return view;
    }

    @Override
    public int getViewTypeCount() {
        // Must exceed every value getItemViewType returns, including the divider type 5.
        return 6;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isDivider(position);
    }

    @Override
    public void notifyDataSetChanged() {
        // groupCount is reloaded before the base class notifies observers, so getCount already
        // reflects the model when the list queries it again.
        groupCount = dataModel != null ? dataModel.getGroupCount() : 0;
        super.notifyDataSetChanged();
    }

    @Override
    public void onChildClick(View child, int listIndex, int cardIndex) {
        LeBasicCardData cardData = dataModel.getCard(listIndex, cardIndex);
        // Cards without a URL ignore the click. Any other card posts click statistics to a
        // background thread and opens the detail view.
        if (!(TextUtils.isEmpty(cardData.getUrl()))) {
            LeBasicCard card = (LeBasicCard) child;
            LeControlCenter.getInstance().postToBackground(new LeThreadTask() {//在后台线程记录点击详情统计
                @Override
                public void runSafely() {
                    LeRecommendStatistics.addDetail(1);
                    LeRecommendStatistics.sendAvatarClickDetails();
                }

            });
            LeFireworksManager.getInstance().showFireworksDetailView(cardData);


        }
    }

    public void setOnChildClickListener(
            OnChildClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }


    public void setOnChildRemovedListener(
            OnChildRemovedListener childRemovedListener) {
        this.childRemovedListener = childRemovedListener;
    }

    @Override
    public void onChildRemoved(View child, final int listIndex, int cardIndex) {
        List<LeBasicCardData> group = dataModel.getGroup(listIndex);//获得卡片组的CardData
        // The id is copied out before the card may be removed from the group below, so the
        // background task deletes the right row.
        final LeBasicCardData cardData = group.get(cardIndex);
        final int id = cardData.getId();
        LeThreadCore.getInstance().post(new LeThreadTask() {//开启线程，在删除某个位置的卡片时，将cardData内的Id与删除的List共同获得用于统计信息使用
            @Override
            public void runSafely() {
                LeRecommendStatistics.addDelete(1);
                LeFireworksModel.deleteById(id);
            }
        });
        // A group with several cards loses just that card. Removing a group's last card animates
        // the whole group away, and only when the dismiss ends is the group dropped from the model
        // and the list refreshed.
        if (group.size() > 1) {//如果在卡片组中，删除卡片后依然存在多张卡片
            group.remove(cardIndex);//用于删除对应的位置的卡片
        } else {
            Logger.debug("rowan", "Group Deleted : " + listIndex);
            new LeSmoothDismissRunnable((LeCardGroup) child.getParent().getParent(),
                new LeSmoothDismissRunnable$OnDismissListener() {
                    final int groupIndexCopy = listIndex;

                    @Override
                    public void onDismiss(View dismissedView) {
                        ViewGroup.LayoutParams lp = dismissedView.getLayoutParams();
                        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;  // restore to wrap_content
                        dataModel.removeGroup(groupIndexCopy);
                        notifyDataSetChanged();
                    }
                }
            ).run();
        }
    }

}
