package com.lenovo.browser.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lenovo.browser.LeApplication;
import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.start.BrowserProcess;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = LeApplication.class)
public class HistoryScreenTest {

    private ActivityController<LeMainActivity> controller;
    private LeMainActivity activity;
    private LeControlCenter center;

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @Before
    public void start() {
        controller = BrowserProcess.launch();
        activity = controller.get();
        center = LeControlCenter.getInstance();
    }

    @After
    public void close() {
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    private void visit(String url, String title) {
        LeHistoryManager.getInstance().addHistory(title, url);
        BrowserProcess.settle(500);
    }

    @Test
    public void explore() {
        visit("http://www.browser.example/a.html", "Page A");
        visit("http://www.browser.example/b.html", "Page B");
        visit("http://www.browser.example/c.html", "Page C");
        center.onMenuClick();
        BrowserProcess.settle(1000);
        center.getMenu().findViewById(R.id.menu_history_item).performClick();
        BrowserProcess.settle(1000);
        View view = center.getCurrentFeatureView();
        BookmarkScreensTest.dump(view, "");
        HistoryItemView row = BookmarkScreensTest.find(view, HistoryItemView.class);
        System.out.println("XX row " + row.getItemModel().getTitle() + " id=" + row.getItemModel().getId());
        row.performClick();
        BrowserProcess.settle(1000);
        System.out.println("XX url=" + center.getCurrentUrl() + " fs=" + center.getCurrentFeatureView());
    }

    @Test
    public void explore6() {
        visit("http://www.browser.example/a.html", "Page A");
        visit("http://www.browser.example/b.html", "Page B");
        visit("http://www.browser.example/c.html", "Page C");
        center.onMenuClick();
        BrowserProcess.settle(1000);
        center.getMenu().findViewById(R.id.menu_history_item).performClick();
        BrowserProcess.settle(1000);
        HistoryView view = (HistoryView) center.getCurrentFeatureView();
        HistoryItemView row = BookmarkScreensTest.find(view, HistoryItemView.class);
        row.performLongClick();
        BrowserProcess.settle(1000);
        System.out.println("XX manage=" + LeHistoryManager.sIsInManage);
        row = BookmarkScreensTest.find(view, HistoryItemView.class);
        System.out.println("XX row=" + row.getItemModel().getTitle());
        row.performClick();
        BrowserProcess.settle(500);
        java.util.List<com.lenovo.browser.framework.ui.ButtonBar> bars = new java.util.ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) if (view.getChildAt(i) instanceof com.lenovo.browser.framework.ui.ButtonBar) bars.add((com.lenovo.browser.framework.ui.ButtonBar) view.getChildAt(i));
        System.out.println("XX delete enabled=" + bars.get(1).findViewById(0).isEnabled());
        bars.get(1).findViewById(0).performClick();
        BrowserProcess.settle(500);
        com.lenovo.browser.framework.ui.SlideDialogWithButtons dialog = BookmarkScreensTest.find(activity.getWindow().getDecorView(), com.lenovo.browser.framework.ui.SlideDialogWithButtons.class);
        dialog.getOkButton().performClick();
        BrowserProcess.settle(1000);
        for (unnamed.HistoryItem h : unnamed.HistoryStore.getInstance().queryRecent(0)) System.out.println("XX left " + h.getTitle());
        bars.get(0).findViewById(0).performClick();
        BrowserProcess.settle(500);
        dialog = BookmarkScreensTest.find(activity.getWindow().getDecorView(), com.lenovo.browser.framework.ui.SlideDialogWithButtons.class);
        dialog.getOkButton().performClick();
        BrowserProcess.settle(1000);
        System.out.println("XX after clear " + unnamed.HistoryStore.getInstance().queryRecent(0).length + " empty=" + view.isHistoryEmpty());
    }
}
