/*
 * Presents one category's news feed by combining stored list rows with network tasks and passing
 * the results to a view. isRefreshing and loadData page through stored rows using a server-order
 * cursor that moves downward, and they re-fetch any ad rows first. When storage holds nothing
 * more, loadData falls back to loadMoreNews. refreshData runs updateNews, which merges fetched
 * id-scores into the in-memory list, fetches details for the top page and stores those items with
 * fresh, increasing server orders. The maximum server order, the id range and the cursor are
 * shared state kept in preferences and fields. refreshData also stops further isRefreshing loads.
 */
package com.lenovo.browser.home.left.newslist.presenter;

import android.util.Log;

import com.lenovo.browser.core.LePrimitiveType;
import unnamed.PrefValue;
import com.lenovo.browser.core.sqlite.DatabaseManager;
import com.lenovo.browser.home.left.newslist.contract.LeDataContract;
import com.lenovo.browser.home.left.newslist.httptask.LeLoadMoreNewsTask;
import com.lenovo.browser.home.left.newslist.httptask.LeNewsAdTask;
import com.lenovo.browser.home.left.newslist.httptask.LeNewsInfoTask;
import com.lenovo.browser.home.left.newslist.httptask.LeUpdateNewsTask;
import com.lenovo.browser.home.left.newslist.model.LeAdModel;
import com.lenovo.browser.home.left.newslist.model.LeListModel;
import com.lenovo.browser.home.left.newslist.model.LeNewsIdScore;
import com.lenovo.browser.home.left.newslist.model.LeNewsModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class LeDataPresenter implements LeDataContract.Presenter {

    String category;
    /**
     * Id-score entries for the category, loaded from storage in the constructor (empty if the
     * query returns null). After an update they are sorted by score, highest first, capped at 2000
     * and written back.
     */
    ArrayList idScores;
    LeDataContract.View view;
    /**
     * Starts true and is cleared by refreshData. While it is false, isRefreshing loads nothing and
     * hasMore reports false.
     */
    private boolean enabled = true;
    /**
     * Oldest created time seen so far, in seconds. Starting at Integer.MAX_VALUE lets the first
     * item always lower it, and assignCreatedTimes(false) counts back from it.
     */
    private int minCreatedTime = Integer.MAX_VALUE;
    /**
     * Bound passed to loadModels for the next stored page. It drops by one for each news item that
     * assignServerOrders(false) gives an order.
     */
    private int serverOrderCursor;
    private PrefValue maxServerOrderPref;
    private PrefValue maxIdPref;
    private PrefValue minIdPref;
    /**
     * Count of finished ad callbacks in the current batch. It is set to 0 when a batch starts and
     * compared with the batch's ad count, so only the last callback shows the list. loadData and
     * isRefreshing batches use the same field.
     */
    int updatedCount = 0;

    public LeDataPresenter(String category, LeDataContract.View view) {
        this.category = category;
        this.view = view;

        // Preference keys include the category, so each category keeps its own maximum server
        // order and id range.
        maxServerOrderPref = new PrefValue(
                LePrimitiveType.INTEGER, "left_screen_news_max_server_order_" + category, 0);
        // The cursor starts one above the stored maximum; for example, a stored 40 gives 41.
        serverOrderCursor = maxServerOrderPref.getInt() + 1;

        // The defaults MIN_VALUE here and MAX_VALUE below make the first Math.max and Math.min in
        // assignServerOrders take the item's own id number.
        maxIdPref = new PrefValue(
                LePrimitiveType.INTEGER, "left_screen_news_max_id_" + category, Integer.MIN_VALUE);

        minIdPref = new PrefValue(
                LePrimitiveType.INTEGER, "left_screen_news_min_id_" + category, Integer.MAX_VALUE);

        idScores = queryIdScores();
        if (idScores == null) {
            idScores = new ArrayList();
        }
    }

    /**
     * Reads stored list rows for the category, passing the cursor and 8 to the query. Each row is
     * replaced in place by its full ad record (type 3) or news record (types 1 and 2) when one is
     * found. minCreatedTime is then lowered to the oldest non-null created time on the page.
     */
    private ArrayList loadModels(int serverOrderFrom){
        ArrayList list = LeListModel.queryServerOrderLessThan(this.category, serverOrderFrom, 8);
        ArrayList adPosList = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            LeListModel listModel = (LeListModel) list.get(i);
            if (listModel.getModelType() == 3) {
                // A row with no matching ad record stays a plain LeListModel, so loadData and
                // isRefreshing do not count it as an ad to refresh.
                LeAdModel adModel = LeAdModel.queryById(listModel.getId());
                if(adModel != null) {
                    adModel.clone(listModel);
                    list.set(i, adModel);
                }
                adPosList.add(i);
            } else if( listModel.getModelType() == 1 || listModel.getModelType() == 2 ){
                LeNewsModel newsModel = LeNewsModel.queryById(listModel.getId());
                if(newsModel != null){
                    newsModel.clone(listModel);
                    list.set(i, newsModel);
                }
            }
        }

        for (Object obj : list) {
            if (((LeListModel) obj).getCreatedTime() != null
                    && ((LeListModel) obj).getCreatedTime() < minCreatedTime) {
                minCreatedTime = ((LeListModel) obj).getCreatedTime();
            }
        }

        return list;
    }

    private void fetchAds(LeNewsAdTask.RequestListener listener) {
        LeNewsAdTask adTask = new LeNewsAdTask(this.category);
        adTask.setRequestListener(listener);
        adTask.execute();
    }

    /**
     * Writes each news item to both the list table and the news table. The object returned by save
     * has clone(listModel) applied and then takes the item's slot. Items that are not news are
     * left as they are.
     */
    private void replaceWithStored(ArrayList list) {
        for (int i = 0; i < list.size(); i++) {
            LeListModel listModel = (LeListModel) list.get(i);
            if (listModel instanceof LeNewsModel) {
                DatabaseManager.getTable(LeListModel.class).insert(listModel);
                LeNewsModel newsModel = (LeNewsModel) DatabaseManager.getTable(LeNewsModel.class).save((LeNewsModel) listModel);
                newsModel.clone(listModel);
                list.set(i, newsModel);
            }
        }
    }

    private void fetchNewsInfo(ArrayList idScores, LeNewsInfoTask.RequestListener listener) {
        LeNewsInfoTask newsInfoTask = new LeNewsInfoTask(this.category, idScores);

        newsInfoTask.setRequestListener(listener);
        newsInfoTask.execute();
    }

    private void assignCategory(ArrayList list, String category) {
        for (Object obj : list) {
            ((LeListModel) obj).setCategory(category);
        }
    }

    private void appendAll(ArrayList arr, ArrayList append) {
        if (arr != null && append != null) {
            arr.addAll(append);
        }
    }

    /**
     * With isCreated true, every item is stamped with the current time in seconds, and
     * minCreatedTime drops to that time if it is smaller. With false, each item is dated below the
     * one before it.
     */
    private void assignCreatedTimes(ArrayList list, boolean isCreated) {
        if (isCreated) {
            for (Object obj : list) {
                ((LeListModel) obj)
                        .setCreatedTime((int) (System.currentTimeMillis() / 1000));

                if (((LeListModel) obj).getCreatedTime() < this.minCreatedTime) {
                    this.minCreatedTime = ((LeListModel) obj).getCreatedTime();
                }
            }
        } else {
            // Each older item is placed a random amount (up to 30 minutes) before the previous oldest one.
            for (Object obj : list) {
                // The offset is 0 to 1799 seconds. For example, minCreatedTime 1,000,000 with
                // offsets 600 and then 300 gives 999,400 and then 999,100. If nothing has lowered
                // minCreatedTime yet, the chain starts just below Integer.MAX_VALUE.
                int offset = (int) (Math.random() * 60.0D * 30.0D);
                ((LeListModel) obj).setCreatedTime(this.minCreatedTime - offset);
                this.minCreatedTime = ((LeListModel) obj).getCreatedTime();
            }
        }
    }

    /**
     * Starts an update request for the category with minId; refreshData passes the stored maximum
     * id. The page's details are fetched by a second, nested request. Each failure calls
     * hideLoading and then showLoading.
     */
    private void updateNews(int minId) {
        LeUpdateNewsTask updateNewsTask = new LeUpdateNewsTask(this.category, minId);
        updateNewsTask.setRequestListener(new LeUpdateNewsTask.RequestListener() {
            private final LeDataPresenter presenter = LeDataPresenter.this;

            @Override
            public void onLoadFailed() {
                this.presenter.view.hideLoading();
                this.presenter.view.showLoading();
            }

            @Override
            public void onLoadSuccess(boolean noUpdate, ArrayList list) {
                if (list != null) {
                    this.presenter.appendAll(this.presenter.idScores, list);
                    // Sorting happens before trimming, so the entries dropped are the lowest scored.
                    this.presenter.sortByScore(this.presenter.idScores);
                    this.presenter.trimToLimit(this.presenter.idScores);
                }

                // When noUpdate is true, the page is the returned list as it is, which may be null
                // or hold more than 8 entries. Otherwise the page is the top 8 of the merged,
                // sorted list.
                ArrayList page = list;
                if (!noUpdate) {
                    page = this.presenter.firstPage(this.presenter.idScores);
                }

                if ((page != null) && (page.size() > 0)) {
                    final ArrayList ids = page;
                    this.presenter.fetchNewsInfo(page, new LeNewsInfoTask.RequestListener() {
                        private final ArrayList list = ids;
                        private final LeDataPresenter outer = LeDataPresenter.this;

                        @Override
                        public void onLoadFailed() {
                            this.outer.view.hideLoading();
                            this.outer.view.showLoading();
                        }

                        @Override
                        public void onLoadSuccess(ArrayList newsInfos) {
                            // The fetched ids leave idScores. Storage is then cleared and refilled
                            // from the remaining list, so the stored id-scores match the in-memory
                            // list.
                            this.outer.removeItems(this.outer.idScores, this.list);
                            this.outer.clearIdScores();
                            this.outer.insertIdScores(this.outer.idScores);
                            // New items get the current time and server orders above the stored
                            // maximum. Time, order and category are all set before
                            // replaceWithStored writes the rows, so the stored rows carry them.
                            this.outer.assignCreatedTimes(newsInfos, true);
                            this.outer.assignServerOrders(newsInfos, true);
                            this.outer.assignCategory(newsInfos, this.outer.category);
                            this.outer.replaceWithStored(newsInfos);
                            // deleteExpired runs after the new rows are saved, so its query also
                            // covers them.
                            this.outer.deleteExpired();
                            this.outer.view.showNews(newsInfos);
                            this.outer.view.showLoading();
                        }
                    });
                } else {
                    this.presenter.view.showEmptyView();
                    this.presenter.view.showLoading();
                }

            }
        });
        updateNewsTask.execute();
    }

    private void insertIdScores(ArrayList list) {
        LeNewsIdScore.insertList(list);
    }

    private void removeItems(ArrayList source, ArrayList toRemove) {
        if (source != null && toRemove != null) {
            source.removeAll(toRemove);
        }
    }

    /**
     * Gives each news item a server order and widens the stored min/max id range with its id
     * number. Ads and plain rows are skipped and use up no order. With isNew, the order is the
     * stored maximum plus one, and that new maximum is saved: a maximum of 10 gives 11, 12, 13 and
     * leaves 13 stored. Otherwise orders count down from the cursor: cursor 11 gives 10, 9, 8 and
     * leaves the cursor at 8, so the next loadModels call starts below this page.
     */
    private void assignServerOrders(ArrayList list, boolean isNew) {
        for (int i = 0; i < list.size(); i++) {
            LeListModel listModel = (LeListModel) list.get(i);
            if (listModel instanceof LeNewsModel) {
                if (isNew) {
                    listModel.setServerOrder(this.maxServerOrderPref.getInt() + 1);
                    this.maxServerOrderPref.setValue(this.maxServerOrderPref.getInt() + 1);
                } else {
                    listModel.setServerOrder(this.serverOrderCursor - 1);
                    this.serverOrderCursor -= 1;
                }

                LeNewsModel newsModel = (LeNewsModel) listModel;
                this.minIdPref.setValue(Math.min(this.minIdPref.getInt(), newsModel.getIdNumber()));
                this.maxIdPref.setValue(Math.max(this.maxIdPref.getInt(), newsModel.getIdNumber()));
            }
        }
    }

    /**
     * Requests news for the category with minId; loadData passes the stored minimum id when
     * storage returns no rows. The first 8 returned entries are fetched in detail, dated before
     * the oldest item seen, given orders below the cursor, stored and appended to the view.
     */
    private void loadMoreNews(int minId) {
        LeLoadMoreNewsTask loadMoreNewsTask = new LeLoadMoreNewsTask(this.category, minId);
        // Every outcome reports through showRefreshResult: failures pass (false, true), a shown
        // page passes (true, true) and an empty page passes (true, false).
        loadMoreNewsTask.setRequestListener(new LeLoadMoreNewsTask.RequestListener() {
            private final LeDataPresenter presenter = LeDataPresenter.this;

            @Override
            public void onLoadFailed() {
                this.presenter.view.hideLoading();
                this.presenter.view.showRefreshResult(false, true);
            }

            @Override
            public void onLoadSuccess(ArrayList list) {
                ArrayList page = presenter.firstPage(list);
                if ((page != null) && (page.size() > 0)) {
                    presenter.fetchNewsInfo(page, new LeNewsInfoTask.RequestListener() {
                        private final LeDataPresenter outer = LeDataPresenter.this;

                        @Override
                        public void onLoadFailed() {
                            this.outer.view.hideLoading();
                            this.outer.view.showRefreshResult(false, true);
                        }

                        @Override
                        public void onLoadSuccess(ArrayList newsInfos) {
                            this.outer.assignCreatedTimes(newsInfos, false);
                            this.outer.assignServerOrders(newsInfos, false);
                            this.outer.assignCategory(newsInfos, this.outer.category);
                            this.outer.replaceWithStored(newsInfos);
                            this.outer.view.appendNews(newsInfos);
                            this.outer.view.showRefreshResult(true, true);
                        }
                    });

                } else {
                    presenter.view.showEmptyView();
                    presenter.view.showRefreshResult(true, false);
                }

            }
        });

        loadMoreNewsTask.execute();
    }

    private void trimToLimit(ArrayList list) {
        if (list != null) {
            while (list.size() > 2000) {
                list.remove(list.size() - 1);
            }
        }
    }

    /**
     * Copies the first min(8, size) entries into a new list, so later changes to the source do not
     * change the page. A null list gives null; 20 entries give 8, and 5 entries give 5.
     */
    final ArrayList firstPage(ArrayList list) {
        if (list != null) {
            int count = Math.min(8, list.size());

            ArrayList page = new ArrayList();
            for (int i = 0; i < count; i++) {
                page.add(list.get(i));
            }

            return page;
        } else {
            return null;
        }
    }

    /**
     * For each row returned by queryPreserve for the category with 10000, deletes that id from the
     * news, ad and list tables. Deleting from all three tables covers rows of any type.
     */
    final void deleteExpired() {
        ArrayList list = LeListModel.queryPreserve(this.category, 10000);

        Iterator it = list.iterator();
        while (it.hasNext()) {
            LeListModel listModel = (LeListModel) it.next();
            LeNewsModel.deleteById(listModel.getId());
            LeAdModel.deleteById(listModel.getId());
            LeListModel.deleteById(listModel.getId());
        }
    }

    /**
     * Sorts in place by score, highest first, so scores 2, 9, 5 become 9, 5, 2. Collections.sort
     * is stable, so equal scores keep their order.
     */
    final void sortByScore(ArrayList list) {
        Collections.sort(list, new Comparator() {
            private final LeDataPresenter presenter = LeDataPresenter.this;

            public int compareScores(LeNewsIdScore left, LeNewsIdScore right) {
                if (left.getScore() < right.getScore()) {
                    return 1;
                } else if (left.getScore() > right.getScore()) {
                    return -1;
                } else {
                    return 0;
                }
            }

            @Override
            public int compare(Object left, Object right) {
                return this.compareScores((LeNewsIdScore) left, (LeNewsIdScore) right);
            }
        });
    }

    private ArrayList queryIdScores(){
        return LeNewsIdScore.queryAll(this.category);
    }

    final void clearIdScores() {
        LeNewsIdScore.deleteAll(this.category);
    }

    /**
     * Shows the next stored page and appends it to the view. If the page holds ads, each ad is
     * fetched again, and the page is appended only when every ad callback has come back, whether
     * it succeeded or failed. With no ads the page is appended at once. With no stored rows the
     * method falls back to loadMoreNews from the stored minimum id.
     */
    @Override
    public void loadData() {
        ArrayList listModels = loadModels(this.serverOrderCursor);
        ArrayList needUpdateAdPosList = new ArrayList();
        for (int i = 0; i < listModels.size(); i++) {
            LeListModel listModel = (LeListModel) listModels.get(i);
            if (listModel instanceof LeAdModel) {
                needUpdateAdPosList.add(i);
            }
        }
        Log.d("jdoe", "Ads need to update. count = " + needUpdateAdPosList.size());
        if (needUpdateAdPosList.size() > 0) {
            // The count is reset before any request starts, so the first callback counts from 0.
            this.updatedCount = 0;
            for (int i = 0; i < needUpdateAdPosList.size(); i++) {
                final int intValue = (Integer)needUpdateAdPosList.get(i);
                final LeAdModel model = (LeAdModel) listModels.get(intValue);
                final ArrayList list = listModels;
                fetchAds(new LeNewsAdTask.RequestListener() {
                     private final LeDataPresenter presenter = LeDataPresenter.this;
                     final ArrayList modelList = list;
                     final LeAdModel adModel = model;
                     final int position = intValue;
                     final ArrayList adPositions = needUpdateAdPosList;

                     @Override
                     public void onAdLoadFailed() {
                         // Failed ads still count toward the total, so the page is shown with the
                         // stored ad content even when every fetch fails.
                         if (++this.presenter.updatedCount == this.adPositions.size()) {
                             assignServerOrders(this.modelList, false);
                             this.presenter.view.appendNews(this.modelList);
                             this.presenter.view.showRefreshResult(true, true);
                         }
                         Log.d("jdoe", "title = " + this.adModel.getTitle());
                         Log.d("jdoe", "Ad updated failure updatedCount " + this.presenter.updatedCount);
                     }

                     @Override
                     public void onAdLoaded( LeAdModel newAdModel) {
                         if (newAdModel != null) {
                             // The lock on the page list guards the clone and the slot update. The
                             // ad's id and created time are saved and restored around clone, so
                             // the fetched content is written under the existing id and keeps its
                             // date.
                             synchronized (this.modelList) {
                                 String id = this.adModel.getId();
                                 int createdTime = this.adModel.getCreatedTime();
                                 this.adModel.clone(newAdModel);
                                 this.adModel.setId(id);
                                 this.adModel.setCreatedTime(createdTime);
                                 LeAdModel.update(this.adModel);
                                 this.modelList.set(this.position, this.adModel);
                             }
                         }
                         // Only the callback that brings the count up to the number of ads assigns
                         // orders and appends the page, so the page is shown once.
                         if (++this.presenter.updatedCount == this.adPositions.size()) {
                             assignServerOrders(this.modelList, false);
                             this.presenter.view.appendNews(this.modelList);
                             this.presenter.view.showRefreshResult(true, true);
                         }
                         Log.d("jdoe", "title = " + this.adModel.getTitle());
                         Log.d("jdoe", "Ad updated success updatedCount " + this.presenter.updatedCount);
                     }
                });
            }
        } else if (listModels.size() > 0) {
            assignServerOrders(listModels, false);
            this.view.appendNews(listModels);
            this.view.showRefreshResult(true, true);
        } else {
            loadMoreNews(this.minIdPref.getInt());
        }
    }

    /**
     * Works like loadData, but it replaces the view's list with showNews and reports nothing
     * through showRefreshResult. It returns true when a stored page was shown or ad fetches were
     * started. It returns false when it is disabled or storage returns no rows. The first call
     * reads from just above the stored maximum server order.
     */
    @Override
    public boolean isRefreshing() {
        boolean flag = false;
        if (this.enabled) {
            final ArrayList listModels = loadModels(this.serverOrderCursor);
            final ArrayList needUpdateAdPosList = new ArrayList();
            for (int i = 0; i < listModels.size(); i++) {
                LeListModel listModel = (LeListModel) listModels.get(i);
                if (listModel instanceof LeAdModel) {
                    needUpdateAdPosList.add(i);
                }
            }
            Log.d("jdoe", "Ads need to update. count = " + needUpdateAdPosList.size());
            if (needUpdateAdPosList.size() > 0) {
                this.updatedCount = 0;
                for (int i = 0; i < needUpdateAdPosList.size(); i++) {
                    final int intValue = (Integer)needUpdateAdPosList.get(i);
                    final LeAdModel model = (LeAdModel) listModels.get(intValue);
                    final ArrayList list = listModels;
                    fetchAds(new LeNewsAdTask.RequestListener() {
                        private final LeDataPresenter presenter = LeDataPresenter.this;
                        final LeAdModel adModel = model;
                        final ArrayList modelList = list;
                        final int position = intValue;
                        final ArrayList adPositions = needUpdateAdPosList;

                        @Override
                        public void onAdLoadFailed() {
                            if (++this.presenter.updatedCount == this.adPositions.size()) {
                                assignServerOrders(this.modelList, false);
                                this.presenter.view.showNews(this.modelList);
                            }
                            Log.d("jdoe", "old title = " + this.adModel.getTitle());
                            Log.d("jdoe", "Ad updated failure updatedCount " + this.presenter.updatedCount);
                        }

                        @Override
                        public void onAdLoaded( LeAdModel newAdModel) {
                            Log.d("jdoe", "old title = " + this.adModel.getTitle());
                            if (newAdModel != null) {
                                synchronized (this.modelList) {
                                    String id = this.adModel.getId();
                                    int createdTime = this.adModel.getCreatedTime();
                                    this.adModel.clone(newAdModel);
                                    this.adModel.setId(id);
                                    this.adModel.setCreatedTime(createdTime);
                                    LeAdModel.update(this.adModel);
                                    this.modelList.set(this.position, this.adModel);
                                }
                            }

                            if (++this.presenter.updatedCount == this.adPositions.size()) {
                                assignServerOrders(this.modelList, false);
                                this.presenter.view.showNews(this.modelList);
                            }
                            Log.d("jdoe", "new title = " + this.adModel.getTitle());
                            Log.d("jdoe", "Ad updated success updatedCount " + this.presenter.updatedCount);
                        }
                    });
                }
                // true is returned before the ads come back; the last ad callback shows the list
                // later.
                flag = true;
            } else if (listModels.size() > 0) {
                assignServerOrders(listModels, false);
                this.view.showNews(listModels);
                flag = true;
            }
        }
        return flag;
    }

    @Override
    public void refreshData() {
        updateNews(this.maxIdPref.getInt());
        this.enabled = false;
    }

    @Override
    public boolean hasMore() {
        return this.enabled;
    }
}
