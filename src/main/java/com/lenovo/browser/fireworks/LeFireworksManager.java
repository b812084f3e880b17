package com.lenovo.browser.fireworks;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.LeThreadTask;
import com.lenovo.browser.core.SafeRunnable;

import java.util.ArrayList;
import java.util.List;

/**
 * The fireworks card feed: shows the card list full screen (from the home grid), fills it from the
 * feed task (stored cards first, then the newer ones from the server), opens an item in a detail
 * page with its toolbar (pulling the list down asks for newer cards, its end for older ones), keeps the praises and the video card that is playing.
 */
public class LeFireworksManager extends LeBasicManager implements LeFireworksTask.LeFireworksHttpListener {
    private static LeFireworksManager sInstance;

    private LeFireworksView mView;
    private LeFireworksListViewLoader mLoader;
    private final LeCardDataModel mDataModel = new LeCardDataModel();
    private LeFireworksTask mTask;
    private LeVideoCard mCurrentPlayCard;

    private LeFireworksDisplayView mDisplayView;
    private LeFireworksToolBar mToolBar;

    public static synchronized LeFireworksManager getInstance() {
        if (sInstance == null || !sInstance.reuse()) {
            sInstance = new LeFireworksManager();
        }
        return sInstance;
    }

    private LeFireworksManager() {
    }

    /** Shows the card list; the first time it loads the stored cards, then asks for newer ones. */
    public void showForHome() {
        if (mView == null) {
            mView = new LeFireworksView(sBasicActivity);
            mLoader = new LeFireworksListViewLoader(mDataModel);
            LeFireworksListView listView = mView.getListView();
            listView.setAdapter(mLoader);
            listView.setOnScrollListener(mLoader);
            listView.setRecyclerListener(mLoader);
            listView.setXListViewListener(new XListView.IXListViewListener() {
                @Override
                public void onRefresh() {
                    mTask.startUpdate();
                }

                @Override
                public void onLoadMore() {
                    mTask.fetchNext();
                }
            });
            mTask = new LeFireworksTask();
            mTask.setHttpListener(this);
            mTask.load();
        }
        LeControlCenter.getInstance().showFullScreen(mView);
    }

    /** Opens the item of a card in a page of its own, with the back / praise toolbar below it. */
    public void showFireworksDetailView(LeBasicCardData cardData) {
        if (mDisplayView != null) {
            mDisplayView.recycle();
        }
        FrameLayout detail = new FrameLayout(sBasicActivity);
        mDisplayView = new LeFireworksDisplayView(sBasicActivity, false);
        detail.addView(mDisplayView);
        mToolBar = new LeFireworksToolBar(sBasicActivity, cardData);
        detail.addView(mToolBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                mToolBar.getToolBarHeight(), Gravity.BOTTOM));
        mDisplayView.loadUrl(cardData.getUrl());
        LeUserExploreManager.getInstance().calUserProfile(cardData.getUrl(), cardData.getTitle(), false);
        LeControlCenter.getInstance().showFullScreen(detail);
    }

    /** The page asks (event 125) to slide the detail toolbar away while it scrolls, or back. */
    public void hideToolBarWithAnimation(boolean hide) {
        if (mToolBar != null) {
            mToolBar.animate().translationY(hide ? mToolBar.getToolBarHeight() : 0).setDuration(200).start();
        }
    }

    /** Stores (or drops) the user's praise of a card, off the UI thread. */
    public void addOnePraise(final int id, final boolean praised) {
        LeControlCenter.getInstance().postToBackground(new LeThreadTask() {
            @Override
            public void runSafely() {
                LeFireworksPraiseModel.setPraised(id, praised);
            }
        });
    }

    public LeVideoCard getCurrentPlayCard() {
        return mCurrentPlayCard;
    }

    public void setCurrentPlayCard(LeVideoCard card) {
        mCurrentPlayCard = card;
    }

    // Wraps the feed items in card data and groups them into list rows.
    private static List toGroups(List models) {
        List cards = new ArrayList(models.size());
        for (Object model : models) {
            cards.add(new LeBasicCardData((LeFireworksModel) model));
        }
        return LeCardDataModel.groupCards(cards);
    }

    private void showGroups(final List models, final boolean atTop, final boolean replace) {
        final List groups = models != null ? toGroups(models) : new ArrayList();
        LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
            @Override
            public void runSafely() {
                if (replace) {
                    mDataModel.clear();
                }
                if (atTop) {
                    mDataModel.insertGroups(0, groups);
                } else {
                    mDataModel.addGroups(groups);
                }
                loadCompleted();
            }
        });
    }

    private void loadCompleted() {
        if (mView != null) {
            mView.getListView().setIsLoadCompleted(true);
            mView.getListView().stopLoading();
            mLoader.notifyDataSetChanged();
            mView.getListView().invalidate();
        }
    }

    @Override
    public void onCacheLoadSuccess(List list) {
        showGroups(list, false, true);
        mTask.startUpdate();
    }

    /** Nothing stored and no cache file: the cards come from the server. */
    @Override
    public void onCacheLoadFail() {
        mTask.startUpdate();
    }

    @Override
    public void onUpdateSuccess(List list) {
        showGroups(list, true, false);
    }

    @Override
    public void onUpdateFail() {
        failed();
    }

    @Override
    public void onFetchNextSuccess(List list) {
        showGroups(list, false, false);
    }

    @Override
    public void onFetchNextFail() {
        failed();
    }

    private void failed() {
        LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
            @Override
            public void runSafely() {
                loadCompleted();
            }
        });
    }

    @Override
    protected boolean onRelease() {
        if (mDisplayView != null) {
            mDisplayView.recycle();
        }
        return true;
    }
}
