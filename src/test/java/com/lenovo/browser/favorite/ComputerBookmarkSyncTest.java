package com.lenovo.browser.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;

import com.lenovo.browser.database.StoreTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class ComputerBookmarkSyncTest {

    private final List<Integer> results = new ArrayList<>();
    private Messenger messenger;

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        StoreTestSupport.start();
        messenger = new Messenger(new Handler(Looper.getMainLooper(), message -> {
            if (message.what == LeBookmarkManager.PC_BOOKMARK_MSG) {
                results.add(message.arg1);
            }
            return true;
        }));
    }

    private List<String> storedTitles() {
        List<String> titles = new ArrayList<>();
        for (Bookmark node : ComputerBookmarkDb.getInstance().getNodes()) {
            titles.add(node.getTitle());
        }
        return titles;
    }

    @Test
    public void theAccountsComputerBookmarksAreFetchedStoredAndThenServedFromStore() throws Exception {
        LeComputerBookmarkBridger bridger = new LeComputerBookmarkBridger();
        assertTrue(bridger.syncBookMarkData("U1", messenger, false, true));
        StoreTestSupport.await(() -> !results.isEmpty());
        assertEquals(Integer.valueOf(1), results.get(0));
        List<String> titles = storedTitles();
        assertTrue(titles.toString(), titles.containsAll(List.of("Example News", "Work", "Mail", "Docs")));
        assertEquals(4, titles.size());

        // Asked again within 20 minutes without forcing: the stored copy is fresh, no request.
        results.clear();
        assertTrue(bridger.syncBookMarkData("U1", messenger, false, false));
        StoreTestSupport.await(() -> !results.isEmpty());
        assertEquals(Integer.valueOf(0), results.get(0));
    }

    @Test
    public void anAccountWithoutComputerBookmarksFails() throws Exception {
        assertTrue(new LeComputerBookmarkBridger().syncBookMarkData("U9", messenger, false, true));
        StoreTestSupport.await(() -> !results.isEmpty());
        assertEquals(Integer.valueOf(-1), results.get(0));
        assertEquals(0, storedTitles().size());
    }
}
