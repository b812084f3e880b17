/*
 * Keeps one category's news items in memory, newest at index 0, and mirrors them to a shared store
 * through background tasks. Items from the network pass through prependItems or appendItems, which
 * stamp a publish time, the category and a descending count on each before inserting them, then
 * widen a per-category id range kept in preferences. loadPartialAsync reads more items from the
 * store and adds them on the UI thread, while saveItems, deleteItemsAsync and clipRealmAsync write
 * to the store off the UI thread. The count on the last in-memory item links the list to the
 * stored pages, and minTime links the times of successive appends.
 */
package com.lenovo.browser.home.left.newslist.model;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.browser.core.SafeRunnable;

import unnamed.NewsListContract;
import unnamed.NewsListDaoManager;
import unnamed.PrefValue;
import unnamed.Providers;

public class NewsListModel  implements NewsListContract.Model {
    /**
     * Live list handed out by getItems; index 0 is the newest item and counts fall toward the end.
     */
    private ArrayList<NewsItem> items = new ArrayList<>();
    private String category;
    /**
     * Stored per category under a key ending in the category name; it starts at Integer.MIN_VALUE
     * (and the minimum at Integer.MAX_VALUE), so the first numeric id seen replaces both defaults.
     */
    private PrefValue maxIdSetting;
    private PrefValue minIdSetting;
    /**
     * Smallest publish time, in seconds, given out so far; Long.MAX_VALUE means none yet.
     */
    private long minTime = Long.MAX_VALUE;

    public NewsListModel(String category) {
        this.category = category;
        this.maxIdSetting = new PrefValue(LePrimitiveType.INTEGER, "news_list_max_id_" + category, Integer.MIN_VALUE);
        this.minIdSetting = new PrefValue(LePrimitiveType.INTEGER, "news_list_min_id_" + category, Integer.MAX_VALUE);
    }

    private void applyCategory(ArrayList<NewsItem> list, String cat) {
        for (NewsItem item : list) {
            item.setCategory(cat);
        }
    }

    /**
     * Prepended items get the current time in seconds. Appended items are placed just below
     * minTime (the current time while nothing has been loaded), so times keep falling toward the
     * end of the list.
     */
    private void assignTimestamps(ArrayList<NewsItem> list, boolean prepend) {
        if (prepend) {
            for (NewsItem item : list) {
                item.setPublishTime(System.currentTimeMillis() / 1000);
                if (item.getPublishTimeValue() < minTime) {
                    minTime = item.getPublishTimeValue();
                }
            }
            return;
        }

        // Older items get a random offset of up to 30 minutes below the current oldest time, or
        // below the current time while nothing has been loaded yet
        if (minTime == Long.MAX_VALUE) {
            minTime = System.currentTimeMillis() / 1000;
        }
        for (NewsItem item : list) {
            // The offset is a whole number of seconds in [0, 1800). With minTime 1000 and offsets
            // 300 then 120, the items get 700 then 580, because each item lowers minTime for the
            // next.
            long offset = (long) (Math.random() * 60.0 * 30.0);
            item.setPublishTime(minTime - offset);
            minTime = item.getPublishTimeValue();
        }
    }

    /**
     * Counts descend across the whole list, so the tail's count marks how far the list reaches.
     * Prepending three items onto a head count of 10 gives 13, 12, 11, and appending three after a
     * tail count of 5 gives 4, 3, 2. On an empty model the start is 0, so prepends end at 1 and
     * appends begin at -1.
     */
    private void assignIds(ArrayList<NewsItem> list, boolean prepend) {
        int start = 0;

        if (prepend) {
            if (this.items.size() > 0) {
                start = this.items.get(0).getCountValue();
            }
            for (int i = 0; i < list.size(); i++) {
                NewsItem item = list.get(i);
                item.setCount(list.size() + start - i);
            }
            return;
        }

        if (this.items.size() > 0) {
            start = this.items.get(this.items.size() - 1).getCountValue();
        }
        for (int i = 0; i < list.size(); i++) {
            NewsItem item = list.get(i);
            item.setCount(start - i - 1);
        }
    }

    /**
     * Items without a numeric id are skipped; every other id widens the range, calling setValue on
     * both preferences for each item.
     */
    private void updateIdRange(ArrayList<NewsItem> list) {
        for (NewsItem item : list) {
            if (item.getNumericId() != null) {
                int id = item.getNumericId();
                PrefValue maxIdPref = this.maxIdSetting;
                maxIdPref.setValue(Math.max(id, maxIdPref.getInt()));
                PrefValue minIdPref = this.minIdSetting;
                minIdPref.setValue(Math.min(id, minIdPref.getInt()));
            }
        }
    }

    /**
     * Lowers minTime to the oldest time in a batch loaded from the store, so later appends
     * continue below it.
     */
    private void updateMinTime(ArrayList<NewsItem> list) {
        for (NewsItem item : list) {
            if (item.getPublishTimeValue() < minTime) {
                minTime = item.getPublishTimeValue();
            }
        }
    }

    @Override
    public ArrayList<NewsItem> getItems() {
        // Returns the live list, not a copy; callers that change it change the model.
        return this.items;
    }

    @Override
    public void clipRealmAsync(NewsListContract.Model.ClipCallback listener) {
        // Any exception while creating or starting the task is logged and swallowed, and the
        // callback is then never called.
        try {
            Log.i("ListModel", "clisp start time:" + System.currentTimeMillis());
            new ClipRealmTask(listener).execute(new Void[0]);
        } catch (Exception e) {
            Log.i("ListModel", "  clip e:" + e.toString());
        }
    }

    @Override
    public void loadPartialAsync(NewsListContract.Model.LoadCallback listener) {
        try {
            new LoadPartialTask(listener).execute(new Void[0]);
        } catch (Exception e) {
            Log.i("ListModel", "loadPartialFromRealm Exception:" + e);
        }
    }

    @Override
    public void deleteItemsAsync(ArrayList<NewsItem> list) {
        // Unlike the other async starters, this one lets exceptions reach the caller.
        new DeleteItemsTask(list).execute(new Void[0]);
    }

    @Override
    public void clipOverLoadedModel() {
        int clipCount = 0;
        int originSize = this.items.size();
        // Drops items from the tail, which holds the oldest items, until at most 2000 remain; for
        // example, 2005 items lose the last 5.
        while (this.items.size() > 2000) {
            this.items.remove(this.items.size() - 1);
            clipCount++;
        }
        Log.d("ListModel", "ListModel.clipOverLoadedModel() size = " + originSize + " clipped count = " + clipCount);
    }

    @Override
    public void prependItems(ArrayList<NewsItem> list) {
        assignTimestamps(list, true);
        applyCategory(list, this.category);
        // assignIds reads the current head's count, so it must run before the batch is inserted;
        // afterwards it would read a count from this same batch.
        assignIds(list, true);
        this.items.addAll(0, list);
        updateIdRange(list);
    }

    @Override
    public void appendItems(ArrayList<NewsItem> list) {
        assignTimestamps(list, false);
        applyCategory(list, this.category);
        assignIds(list, false);
        // The tail count is likewise read before this batch lands at the end.
        this.items.addAll(list);
        updateIdRange(list);
    }

    @Override
    public void filterNewItems(ArrayList<NewsItem> list) {
        // Removes, in place, each incoming item whose content id is already in the model;
        // duplicates within the incoming list itself are kept.
        java.util.HashSet<String> known = new java.util.HashSet<>();
        for (NewsItem item : this.items) {
            known.add(item.getContentId());
        }
        java.util.Iterator<NewsItem> it = list.iterator();
        while (it.hasNext()) {
            if (known.contains(it.next().getContentId())) {
                it.remove();
            }
        }
    }

    @Override
    public void saveItems() {
        // The background task gets a copy of the list, so later changes on the UI thread do not
        // alter what it iterates; the items themselves are shared.
        new SaveItemsTask(new ArrayList<>(this.items)).execute(new Void[0]);
    }

    private class SaveItemsTask extends AsyncTask<Void, Void, Void> {
        private ArrayList<NewsItem> items;

        public SaveItemsTask(ArrayList<NewsItem> list) {
            this.items = list;
        }

        @Override
        protected Void doInBackground(Void... params) {
            for (NewsItem item : this.items) {
                Providers.getModelCache().saveNews(item);
            }
            return null;
        }
    }

    private class DeleteItemsTask extends AsyncTask<Void, Void, Void> {
        private ArrayList<NewsItem> items;

        public DeleteItemsTask(ArrayList<NewsItem> list) {
            this.items = list;
        }

        @Override
        protected Void doInBackground(Void... params) {
            for (NewsItem item : this.items) {
                // Items with card type 2, and items whose source text contains the marker string,
                // are left in the store.
                if (item.getCardType() != 2 && !item.getSourceValue().contains("广告")) {
                    Providers.getModelCache().deleteNews(item);
                }
            }
            return null;
        }
    }

    private class LoadPartialTask extends AsyncTask<Void, Void, Void> {
        private NewsListContract.Model.LoadCallback listener;

        public LoadPartialTask(NewsListContract.Model.LoadCallback listener) {
            this.listener = listener;
        }

        @Override
        protected Void doInBackground(Void... params) {
            int count;
            List<NewsItem> listResults;
            // With items in memory, the store is queried with the category and the tail item's
            // count; with none, it asks for the recent news of this category, up to PAGE_SIZE.
            if (NewsListModel.this.items.size() > 0) {
                count = NewsListModel.this.items.get(NewsListModel.this.items.size() - 1).getCountValue();
                listResults = Providers.getModelCache().loadByCategoryAndId(NewsListModel.this.category, count);
            } else {
                listResults = Providers.getModelCache().getRecentNews(NewsListModel.this.category, NewsListDaoManager.PAGE_SIZE);
            }

            // A null result reports onEmpty directly on this background thread, not through the UI
            // thread.
            if (listResults == null) {
                if (this.listener != null) {
                    this.listener.onEmpty();
                }

                return null;
            }

            final ArrayList<NewsItem> partial = new ArrayList<>();
            count = 0;
            // At most 8 results are taken; with 20 results 8 are added, and with 0 the posted task
            // reports onEmpty.
            for (int i = 0; i < listResults.size() && count < 8; i++) {
                partial.add(listResults.get(i));
                ++count;
            }

            final int loaded = count;
            // The item list and the listener belong to the UI thread, so the result is handed to it.
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    NewsListModel.this.updateMinTime(partial);
                    NewsListModel.this.items.addAll(partial);

                    if (LoadPartialTask.this.listener != null) {
                        if (loaded > 0) {
                            LoadPartialTask.this.listener.onLoaded(loaded);
                        } else {
                            LoadPartialTask.this.listener.onEmpty();
                        }
                    }
                }
            });

            Log.d("ListModel", "ListModel.loadPartialFromRealm() count = " + count);
            return null;
        }
    }

    private class ClipRealmTask extends AsyncTask<Void, Void, Void> {
        private NewsListContract.Model.ClipCallback listener;

        public ClipRealmTask(NewsListContract.Model.ClipCallback listener) {
            this.listener = listener;
        }

        @Override
        protected Void doInBackground(Void... params) {
            List<NewsItem> listResults = Providers.getModelCache().getNewsListAsc(NewsListModel.this.category);

            if (listResults != null) {
                Log.i("ListModel", "clip listResults size:" + listResults.size() + "      mCategory:" + NewsListModel.this.category);
                int newSize = listResults.size();
                int clipCount = 0;

                // Keep only the last 20 stored items of this category
                if (listResults.size() > 0 && newSize > 20) {
                    // Deletion always takes index 0 of the returned list, so the entries at its
                    // start go first; with 25 results, 5 are deleted and 20 remain.
                    for (int i = 0; i < newSize - 20; i++) {
                        clipCount++;
                        Providers.getModelCache().deleteNews(listResults.get(0));
                        listResults.remove(0);
                    }
                }

                Log.d("ListModel", "ListModel.clipOverLoadedModelInRealm() listResults size = " + listResults.size() + " clipped count = " + clipCount);
            }

            // onDone runs on the background thread, and it also runs when the store returned null.
            if (this.listener != null) {
                this.listener.onDone();
            }

            return null;
        }
    }
}
