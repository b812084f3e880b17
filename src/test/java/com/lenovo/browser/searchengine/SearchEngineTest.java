package com.lenovo.browser.searchengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.core.LeThreadCore;
import com.lenovo.browser.start.BrowserProcess;
import com.lenovo.browser.titlebar.SuggestFetcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import localserver.LocalServer;
import unnamed.UnifyVersionStore;

/** The address-bar engines, built in at first and replaced by the server's list; their suggestions. */
@RunWith(RobolectricTestRunner.class)
public class SearchEngineTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        BrowserProcess.startCore();
    }

    @After
    public void tearDown() {
        LeThreadCore.getInstance().quit();
    }

    @Test
    public void theServersListReplacesTheDefaultsAndNamesTheDefaultEngine() throws Exception {
        // A fresh start: the managers of an earlier run released (as LeMainActivity's end does), no list fetched yet.
        LeBasicManager.lazyRecycle();
        UnifyVersionStore.getInstance().setOldVersion("default_search", "0");
        LeSearchEngineManager manager = LeSearchEngineManager.getInstance();
        SearchEngineCategory address = manager.getAddressSearchEngineModel();
        assertEquals(5, address.getEngines().size());

        // The start asks for the list when the universion answer names a new default_search.
        UnifyVersionStore.getInstance().setNewVersion("default_search", "1");
        manager.loadSearchEngineFromServer();
        for (int i = 0; i < 200 && !"1".equals(UnifyVersionStore.getInstance().getOldVersion("default_search")); i++) {
            Thread.sleep(25);
        }

        assertEquals(4, address.getEngines().size());
        assertEquals("https://m.baidu.com/s?from=BAIDU_PARTNER_ID&word=", address.getDefaultEngine().getUrl());
    }

    @Test
    public void anEngineTheAppDoesNotKnowIsLeftOutAndTheRestOfTheListApplies() {
        List<String> added = new ArrayList<>();
        AddressSearchEngineTask task = new AddressSearchEngineTask(new AddressSearchEngineTask.AddressOperator() {
            public void clear() { added.clear(); }
            public void add(SearchEngine engine) { added.add(engine.getUrl()); }
            public boolean contains(SearchEngine engine) { return false; }
            public void remove(SearchEngine engine) { }
        });
        String data = "{\"err_no\":0,\"version\":\"2\",\"result\":["
                + "{\"name\":\"New\",\"name_id\":\"search_new\",\"link\":\"https://new.example/?q=\",\"img\":\"\",\"status\":2},"
                + "{\"name\":\"Bing\",\"name_id\":\"search_bing\",\"link\":\"https://cn.bing.com/search?q=\",\"img\":\"\",\"status\":2}]}";
        assertTrue(task.parseContent(null, data, false, true));
        assertEquals(List.of("https://cn.bing.com/search?q="), added);
    }

    @Test
    public void aTypedWordGetsTheSearchEnginesSuggestionsFromTheNetwork() throws Exception {
        // What the address bar asks for each typed word (LeSuggestManager.generateSearchSuggest).
        List<String> words = new CopyOnWriteArrayList<>();
        new SuggestFetcher(words::add).requestSuggestions("news", 2);
        for (int i = 0; i < 200 && !words.contains("news headlines"); i++) {
            Thread.sleep(25);
        }
        assertTrue(words.toString(), words.contains("news headlines"));
    }
}
