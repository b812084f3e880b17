package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.lenovo.browser.core.CoreContext;
import com.lenovo.browser.core.LePrimitiveType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Typed preferences that persist. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrefValueTest {

	@Before
	public void setUp() {
		CoreContext.sContext = RuntimeEnvironment.getApplication();
		PrefValue.reset();
		PrefValue.setProvider(new StoreProvider() {
			@Override
			public PrefStore createStore() {
				return new PrefStore("test_sp");
			}
		});
	}

	@Test
	public void aValueSetUnderAKeyIsReadBackByANewPreferenceOfThatKey() {
		new PrefValue(LePrimitiveType.INTEGER, "card_width", 0).setValue(320);
		new PrefValue(LePrimitiveType.BOOLEAN, "night_theme", false).setValue(true);
		new PrefValue(LePrimitiveType.STRING, "welcomepage", "").setValue("about:blank");

		PrefValue.reset();
		assertEquals(320, new PrefValue(LePrimitiveType.INTEGER, "card_width", 0).getInt());
		assertTrue(new PrefValue(LePrimitiveType.BOOLEAN, "night_theme", false).isEnabled());
		assertEquals("about:blank", new PrefValue(LePrimitiveType.STRING, "welcomepage", "").getString());
		Context context = CoreContext.sContext;
		assertEquals(320, context.getSharedPreferences("test_sp", Context.MODE_PRIVATE).getInt("card_width", 0));
	}

	@Test
	public void anUnsetKeyGivesTheDefaultAndACachedValueIgnoresOtherWritersUntilRefreshed() {
		PrefValue mine = new PrefValue(LePrimitiveType.LONG, "last_check", 7L);
		assertEquals(7L, mine.getLong());
		new PrefValue(LePrimitiveType.LONG, "last_check", 7L).setValue(99L);
		assertEquals(7L, mine.getLong());
		assertEquals(99L, ((Long) mine.loadValue(null, null, true)).longValue());
		assertFalse(new PrefValue(LePrimitiveType.BOOLEAN, "absent", false).getBoolean());
		assertNull(new PrefValue(LePrimitiveType.STRING, "absent_text", null).getString());
	}

	@Test
	public void aMultiProcessPreferenceReadsTheStoreAfreshEachTime() {
		Context context = CoreContext.sContext;
		MultiProcessPrefs writer = new MultiProcessPrefs(LePrimitiveType.STRING, "hot_Search_Data", "");
		MultiProcessPrefs reader = new MultiProcessPrefs(LePrimitiveType.STRING, "hot_Search_Data", "");
		writer.setValue(context, "first");
		assertEquals("first", reader.readMultiProcessString(context));
		writer.setValue(context, "second");
		assertEquals("second", reader.readMultiProcessString(context));
	}
}
