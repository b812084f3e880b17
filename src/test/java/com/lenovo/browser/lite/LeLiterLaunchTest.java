package com.lenovo.browser.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.lenovo.browser.LeBasicActivity;
import com.lenovo.browser.center.LeControlCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Lite apps: a home icon launches LeLiterActivity with the app's url, which hands it to
 * one of the slot activities LeLiterRealActivity0..9, the same slot for the same app.
 * Needs the base layer (LeControlCenter) and lite's LiterView closure in the build.
 */
@RunWith(RobolectricTestRunner.class)
public class LeLiterLaunchTest {

    private static String slotFor(Intent launch) {
        LeLiterActivity liter = Robolectric.buildActivity(LeLiterActivity.class, launch).create().get();
        Intent slot = shadowOf(liter).getNextStartedActivity();
        assertEquals(launch.getData(), slot.getData());
        assertTrue(liter.isFinishing());
        return slot.getComponent().getClassName();
    }

    @Test
    public void anAppIsGivenASlotActivityAndKeepsIt() {
        LeBasicActivity home = Robolectric.buildActivity(LeBasicActivity.class).setup().get();
        assertTrue(LeControlCenter.getInstance().launchLiter(home, "https://liter.example/app1", "App one"));
        Intent launch = shadowOf(home).getNextStartedActivity();
        assertEquals(LeLiterActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals(Uri.parse("https://liter.example/app1"), launch.getData());

        String first = slotFor(launch);
        assertTrue(first.matches(".*\\.LeLiterRealActivity[0-9]"));
        assertEquals(first, slotFor(launch));
        assertDiffer(first, slotFor(new Intent(launch).setData(Uri.parse("https://liter.example/app2"))));
    }

    private static void assertDiffer(String a, String b) {
        assertTrue(a + " vs " + b, !a.equals(b));
    }
}
