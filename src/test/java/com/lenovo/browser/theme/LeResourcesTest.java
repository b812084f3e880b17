package com.lenovo.browser.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lenovo.browser.core.CoreContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Theme lookups: the app's own resources by name, while no theme package is loaded. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LeResourcesTest {

	@Before
	public void setUp() {
		CoreContext.sContext = RuntimeEnvironment.getApplication();
		LeResources.getInstance().setOutterResources(null);
	}

	@Test
	public void colorsAndDrawablesAreFoundByNameAndMissingOnesAreReportedSo() {
		LeResources res = LeResources.getInstance();
		assertTrue(res.hasColor("common_theme"));
		assertEquals(0xFF5BCC67, res.getColor("common_theme"));
		assertFalse(res.hasColor("no_such_colour"));
		assertEquals(0, res.getColor("no_such_colour"));
		assertNotNull(res.getDrawable("add_bookmark_dark"));
		assertNull(res.getDrawable("no_such_drawable"));
		assertNull(res.getOutterDrawable("add_bookmark_dark"));
	}
}
