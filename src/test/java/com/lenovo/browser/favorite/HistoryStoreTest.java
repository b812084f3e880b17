package com.lenovo.browser.favorite;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;

import com.lenovo.browser.database.StoreTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppDatabase;
import unnamed.HistoryItem;
import unnamed.HistoryStore;

@RunWith(RobolectricTestRunner.class)
public class HistoryStoreTest {

    private HistoryStore store;

    @Before
    public void setUp() throws Exception {
        StoreTestSupport.start();
        store = HistoryStore.getInstance();
    }

    private HistoryItem find(String url) {
        for (HistoryItem item : store.queryRecent(0)) {
            if (url.equals(item.getUrl())) {
                return item;
            }
        }
        return null;
    }

    @Test
    public void visitsAreRecordedCountedAndTheSessionIsClearedOnExit() throws Exception {
        // A page seen before this session started.
        ContentValues old = new ContentValues();
        old.put("title", "Yesterday");
        old.put("url", "http://news.example/");
        old.put("visits", 1);
        old.put("date", 1000L);
        AppDatabase.getWritableDatabaseWhenReady().insert("history", null, old);
        long sessionStart = System.currentTimeMillis() - 1;

        store.addVisit("Mail", "http://mail.example/");
        StoreTestSupport.await(() -> find("http://mail.example/") != null);
        assertEquals("Mail", find("http://mail.example/").getTitle());
        store.addVisit("Mail", "http://mail.example/");
        StoreTestSupport.await(() -> find("http://mail.example/").getVisits() == 2);
        // Newest first.
        assertEquals("http://mail.example/", store.queryRecent(1)[0].getUrl());

        // Clear on exit removes what this session visited and keeps older history.
        store.deleteNewerThan(sessionStart);
        assertEquals(1, store.queryRecent(0).length);
        assertEquals("Yesterday", store.queryRecent(0)[0].getTitle());

        // Clearing all history removes the rest.
        store.requestRefresh();
        StoreTestSupport.await(() -> store.queryRecent(0).length == 0);
    }
}
