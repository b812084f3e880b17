package com.lenovo.browser.explornic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.SystemClock;

import com.lenovo.browser.core.CoreContext;
import com.lenovo.browser.core.LePrimitiveType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.PrefValue;

/** Links that are not web pages go to the apps that handle them. */
@RunWith(RobolectricTestRunner.class)
public class ExternalUrlHandlerTest {

    /** The page's web view hands the browser's activity to the handler. */
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoreContext.sContext = activity.getApplicationContext();
    }

    @Test
    public void telAndSmsLinksOpenTheDialerAndMessagesWhileWebLinksLoad() {
        assertTrue(ExternalUrlHandler.handleUrl(activity, null, "tel:10086"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:10086"), dial.getData());

        assertTrue(ExternalUrlHandler.handleUrl(activity, null, "sms:10010?body=hello"));
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("sms:10010"), sms.getData());
        assertEquals("hello", sms.getStringExtra("sms_body"));

        assertFalse(ExternalUrlHandler.handleUrl(activity, null, "https://news.example/a/1.html"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anAppSchemeOpensAtOnceOnlyWhileTheRememberedAllowHolds() {
        installReaderApp();

        // "Allow" remembered a day ago: the app opens without asking.
        new PrefValue(LePrimitiveType.LONG, "readeropen", -1L).setValue(System.currentTimeMillis() - 24L * 3600 * 1000);
        assertTrue(ExternalUrlHandler.handleUrl(activity, null, "reader://book/42"));
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("reader://book/42"), open.getData());

        // "Do not allow" remembered an hour ago: the link is swallowed and nothing opens.
        new PrefValue(LePrimitiveType.LONG, "readeropen", -1L).setValue(-(System.currentTimeMillis() - 3600L * 1000));
        assertTrue(ExternalUrlHandler.handleUrl(activity, null, "reader://book/42"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anIntentLinkToAnInstalledAppOpensIt() {
        installReaderApp();

        // "Allow" remembered a day ago: the app named by the intent link opens without asking.
        new PrefValue(LePrimitiveType.LONG, "readeropen", -1L).setValue(System.currentTimeMillis() - 24L * 3600 * 1000);
        assertTrue(ExternalUrlHandler.handleUrl(activity, null,
                "intent://book/42#Intent;scheme=reader;package=com.example.reader;end"));
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("reader://book/42"), open.getData());
    }

    @Test
    public void aMarketLinkOpensTheStoreEachTimeItIsTapped() {
        for (int tap = 0; tap < 2; tap++) {
            assertTrue(ExternalUrlHandler.handleUrl(activity, null, "market://details?id=com.example.reader"));
            Intent open = shadowOf(activity).getNextStartedActivity();
            assertNotNull(open);
            assertEquals(Uri.parse("market://details?id=com.example.reader"), open.getData());
            SystemClock.sleep(2000);
        }
    }

    /** An installed app that opens reader: links. */
    private void installReaderApp() {
        ComponentName handler = new ComponentName("com.example.reader", "com.example.reader.Open");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(handler);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("reader");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(handler, filter);
    }
}
