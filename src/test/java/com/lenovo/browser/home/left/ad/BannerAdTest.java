package com.lenovo.browser.home.left.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lenovo.browser.LeApplication;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.home.contract.left.LeAdViewContract$LeftView;
import com.lenovo.browser.home.left.ad.view.LeAdView;
import com.lenovo.browser.start.RunningBrowserTest;
import com.lenovo.browser.start.BrowserProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The left screen's banner ad. Only the older left screen (LeLeftView, out of the build with its host
 * LeHomeView) creates it; the running left screen (LeftPanelView) has no ad view. So the banner is joined here as
 * LeLeftView joins it, on the started browser: a LeAdView with a host told when it shows or goes. Its presenter asks
 * the server's banner (data/navbanner/get) and Picasso loads its image; a tap opens its link, the corner closes it,
 * and a closed banner stays closed until the server sends a newer one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LeApplication.class)
public class BannerAdTest extends RunningBrowserTest {

    /** What the host heard: true shown, false gone. */
    private final List<Boolean> heard = new ArrayList<>();

    /** The banner as LeLeftView makes it: built, told its host, laid out across the screen's top. */
    private LeAdView banner() {
        LeAdView banner = new LeAdView(activity);
        banner.setLeftView(new LeAdViewContract$LeftView() {
            @Override
            public void onAdViewDisplayed() {
                heard.add(true);
            }

            @Override
            public void onAdViewDisappeared() {
                heard.add(false);
            }
        });
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(banner,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 200));
        // The window lays out again. (When the release service offers an update, the start's update check answers on
        // a background thread and LeCheckUpdateManager.onResponse sets the menu's tag visibility there: the
        // CalledFromWrongThreadException leaves every view up to the decor marked for layout with no traversal
        // asked, so a view added later is never laid out unless the window is asked directly.)
        activity.getWindow().getDecorView().requestLayout();
        return banner;
    }

    private void until(BooleanSupplier condition) {
        for (int i = 0; i < 40 && !condition.getAsBoolean(); i++) {
            BrowserProcess.settle(500);
        }
        assertTrue(heard.toString(), condition.getAsBoolean());
    }

    @Test
    public void bannerShowsOpensItsLinkAndStaysClosed() {
        LeAdView banner = banner();
        until(() -> heard.contains(true));
        // the image, the ad mark, the close corner (shown in mode 4)
        View image = banner.getChildAt(0);
        View corner = banner.getChildAt(2);
        assertEquals(View.VISIBLE, corner.getVisibility());

        image.performClick();
        BrowserProcess.settle();
        assertEquals("https://www.example/offers/spring", LeControlCenter.getInstance().getCurrentUrl());

        corner.performClick();
        BrowserProcess.settle(1000);
        assertEquals(Boolean.FALSE, heard.get(heard.size() - 1));

        // the next start asks with the version it has seen: no newer banner, the user's close stands
        heard.clear();
        banner();
        BrowserProcess.settle();
        assertTrue(heard.toString(), !heard.contains(true));
    }
}
