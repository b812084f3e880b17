package com.lenovo.browser.core.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.lenovo.browser.core.CoreContext;
import com.lenovo.browser.core.LeThreadCore;
import com.lenovo.browser.titlebar.InputHistory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.List;

/** The entity tables of b/core/sqlite, through the address bar's input history. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SqliteEntityTest {

	private EntityDatabase database;

	@Before
	public void setUp() {
		CoreContext.sContext = RuntimeEnvironment.getApplication();
		database = new EntityDatabase("input_test.db", 1);
		database.addTable(InputHistory.buildTableInfo());
		assertTrue(database.open(RuntimeEnvironment.getApplication()));
	}

	@After
	public void tearDown() {
		database.close();
		LeThreadCore.getInstance().quit();
	}

	private static InputHistory entry(String url, long created) {
		InputHistory h = new InputHistory();
		h.inputUrl = url;
		h.inputType = "InputUrl";
		h.inputUrlTitle = "title of " + url;
		h.created = created;
		return h;
	}

	@Test
	public void rowsAreStoredQueriedInOrderUpdatedAndDeleted() {
		SqliteEntity.insertFetch(entry("http://a.example/", 100));
		SqliteEntity.insertFetch(entry("http://b.example/it's", 200));

		List<InputHistory> all = InputHistory.queryAll();
		assertEquals(2, all.size());
		assertEquals("http://b.example/it's", all.get(0).inputUrl);
		assertEquals("title of http://a.example/", all.get(1).inputUrlTitle);

		InputHistory first = all.get(1);
		first.created = 300;
		assertEquals(1, SqliteEntity.update(first));
		assertEquals("http://a.example/", InputHistory.queryAll().get(0).inputUrl);

		assertEquals(2, InputHistory.deleteAll());
		assertTrue(InputHistory.isEmpty());
	}

	@Test
	public void theAsyncUrlLookupMatchesPartsOfAddressesAndQuotesTheValue() throws Exception {
		LeThreadCore.getInstance().start();
		SqliteEntity.insertFetch(entry("http://news.example/today", 1));
		SqliteEntity.insertFetch(entry("http://other.example/", 2));
		final List[] found = new List[1];
		InputHistory.queryByUrlAsync("news.example", new QueryCallback() {
			@Override
			public void onQueryResult(List result) {
				found[0] = result;
			}
		});
		for (int i = 0; i < 100 && found[0] == null; i++) {
			Thread.sleep(20);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, found[0].size());
		assertEquals("http://news.example/today", ((InputHistory) found[0].get(0)).inputUrl);

		InputHistory.queryByUrlAsync("x' OR '1'='1", new QueryCallback() {
			@Override
			public void onQueryResult(List result) {
				found[0] = result;
			}
		});
		found[0] = null;
		for (int i = 0; i < 100 && found[0] == null; i++) {
			Thread.sleep(20);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(found[0].isEmpty());
		assertFalse(SqliteEntity.insertUnique(entry("http://other.example/", 3),
				InputHistory.buildTableInfo().getColumns().get(0), "http://other.example/"));
	}

	@Test
	public void recordingAnAddressThatIsOnlyPartOfAKeptOneAddsItAndLeavesTheOtherAlone() throws Exception {
		LeThreadCore.getInstance().start();
		SqliteEntity.insertFetch(entry("http://news.example/today", 1));
		InputHistory.recordInput("news.example", "News");
		for (int i = 0; i < 100 && InputHistory.queryAll().size() < 2; i++) {
			Thread.sleep(20);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
		List<InputHistory> all = InputHistory.queryAll();
		assertEquals(2, all.size());
		assertEquals("news.example", all.get(0).inputUrl);
		assertEquals(1, all.get(1).created);
	}
}
