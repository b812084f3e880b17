package com.lenovo.browser.explornic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.lenovo.browser.core.CoreContext;
import com.lenovo.browser.core.LePrimitiveType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.PrefValue;

/** Job 5: links that are not web pages go to the apps that handle them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExternalUrlHandlerTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        CoreContext.sContext = app;
    }

    @Test
    public void telAndSmsLinksOpenTheDialerAndMessagesWhileWebLinksLoad() {
        assertTrue(ExternalUrlHandler.handleUrl(app, null, "tel:10086"));
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:10086"), dial.getData());

        assertTrue(ExternalUrlHandler.handleUrl(app, null, "sms:10010?body=hello"));
        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("sms:10010"), sms.getData());
        assertEquals("hello", sms.getStringExtra("sms_body"));

        assertFalse(ExternalUrlHandler.handleUrl(app, null, "https://news.example/a/1.html"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anAppSchemeOpensAtOnceOnlyWhileTheRememberedAllowHolds() {
        ComponentName handler = new ComponentName("com.example.reader", "com.example.reader.Open");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(handler);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("reader");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(handler, filter);

        // "Allow" remembered a day ago: the app opens without asking.
        new PrefValue(LePrimitiveType.LONG, "readeropen", -1L).setValue(System.currentTimeMillis() - 24L * 3600 * 1000);
        assertTrue(ExternalUrlHandler.handleUrl(app, null, "reader://book/42"));
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("reader://book/42"), open.getData());

        // "Do not allow" remembered an hour ago: the link is swallowed and nothing opens.
        new PrefValue(LePrimitiveType.LONG, "readeropen", -1L).setValue(-(System.currentTimeMillis() - 3600L * 1000));
        assertTrue(ExternalUrlHandler.handleUrl(app, null, "reader://book/42"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
