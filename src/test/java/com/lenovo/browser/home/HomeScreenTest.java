package com.lenovo.browser.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;

import com.lenovo.browser.LeApplication;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.favorite.LeBookmarkManager;
import com.lenovo.browser.home.left.hotsite.view.LeSitePanelView;
import com.lenovo.browser.home.right.main.HomeItem;
import com.lenovo.browser.home.right.main.MainPageManager;
import com.lenovo.browser.home.top.headgraph.contract.LeOperationContract$HeadGraphView;
import com.lenovo.browser.home.top.headgraph.model.LePictureModel;
import com.lenovo.browser.home.top.headgraph.model.LeWeatherModel;
import com.lenovo.browser.home.top.headgraph.presenter.LeOperationPresenter;
import com.lenovo.browser.home.view.HomeView;
import com.lenovo.browser.scanner.CaptureActivity;
import com.lenovo.browser.start.RunningBrowserTest;
import com.lenovo.browser.start.BrowserProcess;
import com.lenovo.browser.titlebar.LeSuggestManager;
import com.lenovo.browser.titlebar.hotSearch.LeHotSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import com.lenovo.browser.database.StoreTestSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import unnamed.NavigationBar;
import unnamed.NavigationPanelView;

/** The home screen from the started browser's home window (the local server answers the hot sites). */
@RunWith(RobolectricTestRunner.class)
@Config(application = LeApplication.class)
public class HomeScreenTest extends RunningBrowserTest {

    private HomeView home;

    @Override
    public void start() throws Exception {
        // A new process: the stores opened by an earlier test's start are let go.
        StoreTestSupport.forgetProcess();
        super.start();
        home = (HomeView) LeHomeManager.getInstance().getHomeViewControlInterface();
    }

    private static String currentUrl() {
        return LeControlCenter.getInstance().getCurrentUrl();
    }

    private static void goHome() {
        NavigationBar toolbar = LeControlCenter.getInstance().getToolbarView();
        toolbar.onButtonClick(toolbar.getButton(11), 11);
        BrowserProcess.settle(1000);
    }

    /** This version has no speed-dial page: the start moves the dial's sites (seeded defaults) into the bookmarks. */
    @Test
    public void speedDialSitesBecomeBookmarksAtTheStart() {
        LeBookmarkManager bookmarks = LeBookmarkManager.getInstance();
        for (String url : new String[]{"https://news.example/", "https://video.example/", "https://weather.example/"}) {
            assertTrue(url, bookmarks.containBookmarkWithUrl(0L, url));
        }
        List<HomeItem> left = new ArrayList<>();
        MainPageManager.getInstance().getChildren(0L, left);
        assertTrue(left.isEmpty());
    }

    /** The header's search box opens the suggestions; its scan button scans and opens the code's address. */
    @Test
    public void headerSearchBoxScanAndHotSearch() {
        NavigationPanelView panel = find(home, NavigationPanelView.class).get(0);
        LeControlCenter center = LeControlCenter.getInstance();

        panel.performClick();
        BrowserProcess.settle(1000);
        assertTrue(center.isFullScreening(LeSuggestManager.getInstance().getSuggestView()));
        center.backFullScreen();
        BrowserProcess.settle(1000);

        // children: search icon, hint, scan icon, scan touch area, hot-search icon
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        panel.getChildAt(3).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(0x1003, scan.requestCode);
        String page = "http://www.browser.example/scanned.html";
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(page)));
        BrowserProcess.settle(1000);
        assertEquals(page, currentUrl());

        goHome();
        panel.getChildAt(4).performClick();
        assertEquals(LeHotSearchActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The hot-sites panel shows the server's sites: a site opens its page, an empty cell nothing, the last the navigation. */
    @Test
    public void hotSitesOpenTheirPages() {
        BrowserProcess.settle(1000);
        LeSitePanelView sites = find(home, LeSitePanelView.class).get(0);
        // children: 9 icons, the "more" icon, then the 9 sites' touch areas and the "more" one
        sites.getChildAt(10 + 2).performClick();
        BrowserProcess.settle(1000);
        assertEquals("https://mail.example/", currentUrl());

        goHome();
        sites.getChildAt(10 + 5).performClick();
        BrowserProcess.settle(1000);
        assertTrue(LeControlCenter.getInstance().isCurrentHomeWindow());

        sites.getChildAt(19).performClick();
        BrowserProcess.settle(1000);
        assertTrue(currentUrl(), currentUrl().startsWith("http://portal.example/new/"));
        assertFalse(LeControlCenter.getInstance().isCurrentHomeWindow());
    }

    /**
     * The header's weather and activity picture, through the presenter the older head graph (LeHeadGraphView, out of
     * the build) creates; the running header, HeadGraphView, shows neither. The weather is the device's located city's.
     */
    @Test
    @Config(shadows = HomeScreenTest.BeijingGeocoder.class)
    public void headGraphShowsTheLocatedCitysWeatherAndTheActivityPicture() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        final List<Object> shown = new ArrayList<>();
        LeOperationPresenter presenter = new LeOperationPresenter();
        presenter.attachView(new LeOperationContract$HeadGraphView() {
            @Override
            public void showPicture(LePictureModel model) {
                shown.add(model);
            }

            @Override
            public void showWeather(LeWeatherModel model) {
                shown.add(model);
            }
        });
        presenter.start();
        BrowserProcess.settle(1000);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        shadowOf(locations).simulateLocation(fix);
        for (int i = 0; i < 20 && shown.isEmpty(); i++) {
            BrowserProcess.settle(500);
        }
        LeWeatherModel weather = (LeWeatherModel) shown.get(0);
        assertEquals("beijing", weather.getCity());
        assertEquals(12, weather.getTemperature());

        presenter.stop();
        for (int i = 0; i < 20 && shown.size() < 2; i++) {
            BrowserProcess.settle(500);
        }
        LePictureModel picture = (LePictureModel) shown.get(1);
        assertEquals("http://fw.alpha.example/static/figure/spring.png", picture.getImageUrl());
        presenter.onItemClick(picture.getText());
        BrowserProcess.settle(1000);
        assertEquals("http://fw.alpha.example/activity/spring", currentUrl());
    }

    /** The device's geocoder: every place is in Beijing. */
    @Implements(Geocoder.class)
    public static class BeijingGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.getDefault());
            address.setLocality("beijing");
            return Collections.singletonList(address);
        }
    }
}
