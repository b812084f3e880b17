package com.lenovo.browser.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.ShortcutManager;
import android.view.View;
import android.widget.EditText;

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

/** Issue 8's jobs 1-3 through the screens the started browser shows from its menu. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LeApplication.class)
public class BookmarkScreensTest {

    private static final String PAGE = "http://www.browser.example/start.html";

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

    private void menuItem(int id) {
        center.onMenuClick();
        BrowserProcess.settle(1000);
        center.getMenu().findViewById(id).performClick();
        BrowserProcess.settle(1000);
    }

    private void tap(View view) {
        assertTrue(view != null);
        view.performClick();
        BrowserProcess.settle(1000);
    }

    private View current() {
        return center.getCurrentFeatureView();
    }

    @Test
    public void x_currentPageIsAddedAsBookmarkIntoANewFolderAndAsLauncherShortcut() {
        center.goUrl(PAGE);
        BrowserProcess.settle();
        menuItem(R.id.menu_add_bookmark_item);
        BookmarkAddView add = LeBookmarkManager.getInstance().getBookmarkAddView();
        assertTrue(center.isFullScreening(add));
        EditText title = (EditText) add.findViewWithTag("addbookmark_titleedittext");
        EditText link = (EditText) add.findViewWithTag("addbookmark_linkedittext");
        System.out.println("XX title=" + title.getText() + " link=" + link.getText());
        assertEquals(PAGE, link.getText().toString());

        tap(add.findViewById(R.id.select_positon));
        View chooser = current();
        System.out.println("XX chooser=" + chooser);
        tap(chooser.findViewWithTag("bookmark_manage_titlebar_addbutton"));
        View addFolder = current();
        System.out.println("XX addFolder=" + addFolder);
        ((EditText) addFolder.findViewWithTag("bookmark_addfolder_edittext1")).setText("Reading");
        tap(addFolder.findViewWithTag("bookmark_addfolder_save"));
        assertTrue(center.isFullScreening(chooser));
        tap(row(chooser, 1));
        System.out.println("XX after pick=" + current());
        title.setText("Start page");
        tap(add.findViewWithTag("addbookmark_save"));
        BrowserProcess.settle();
        System.out.println("XX after save2=" + current());
        for (BookmarkNode2 n : BookmarkManager.getInstance().listAllBookmarks()) {
            System.out.println("XX node " + n.getId() + " " + n.getTitle() + " " + n.getUrl() + " parent=" + n.getLastModified() + " type=" + n.getType());
        }
        menuItem(R.id.menu_add_bookmark_item);
        tap(add.findViewById(R.id.add_to_launcher));
        tap(add.findViewWithTag("addbookmark_save"));
        BrowserProcess.settle();
        System.out.println("XX pinned=" + activity.getSystemService(ShortcutManager.class).getPinnedShortcuts());
    }

    @Test
    public void explore2() {
        menuItem(R.id.menu_bookmark_item);
        View view = current();
        System.out.println("XX bookmarks=" + view);
        dump(view, "");
        tap(row(view, 0));
        System.out.println("XX after tap=" + current() + " url=" + center.getCurrentUrl());
    }

    @Test
    public void explore3() {
        menuItem(R.id.menu_bookmark_item);
        BookmarkView view = (BookmarkView) current();
        tap(view.findViewById(R.id.bookmark_edit));
        System.out.println("XX manage=" + LeBookmarkManager.sInManage);
        tap(bottom(view, 1));
        View addFolder = current();
        System.out.println("XX addFolder=" + addFolder);
        ((EditText) addFolder.findViewWithTag("bookmark_addfolder_edittext1")).setText("Work");
        tap(addFolder.findViewWithTag("bookmark_addfolder_save"));
        System.out.println("XX after=" + current() + " manage=" + LeBookmarkManager.sInManage);
        BrowserProcess.settle(1000);
        dumpRows(view);
        tap(view.findViewById(R.id.bookmark_edit));
        tap(titled(view, "Work").findViewWithTag("bookmark_manage_list_edit"));
        addFolder = current();
        System.out.println("XX rename=" + addFolder);
        ((EditText) addFolder.findViewWithTag("bookmark_addfolder_edittext1")).setText("Projects");
        tap(addFolder.findViewWithTag("bookmark_addfolder_save"));
        BrowserProcess.settle(1000);
        System.out.println("XX after rename=" + current() + " manage=" + LeBookmarkManager.sInManage);
        dumpRows(view);
        tap(view.findViewById(R.id.bookmark_edit));
        tap(titled(view, "News"));
        tap(bottom(view, 0));
        View chooser = current();
        System.out.println("XX chooser=" + chooser);
        dump(chooser, "");
        tap(row(chooser, 1));
        BrowserProcess.settle(1000);
        System.out.println("XX after move=" + current() + " manage=" + LeBookmarkManager.sInManage);
        dumpRows(view);
        tap(view.findViewById(R.id.bookmark_edit));
        tap(titled(view, "Weather"));
        tap(bottom(view, 2));
        com.lenovo.browser.framework.ui.SlideDialogWithButtons dialog = find(activity.getWindow().getDecorView(), com.lenovo.browser.framework.ui.SlideDialogWithButtons.class);
        System.out.println("XX dialog=" + dialog);
        tap(dialog.getOkButton());
        BrowserProcess.settle(1000);
        System.out.println("XX after delete=" + current() + " manage=" + LeBookmarkManager.sInManage);
        dumpRows(view);
        tap(titled(view, "Projects"));
        System.out.println("XX in folder=" + current());
        dumpRows(view);
        for (BookmarkNode2 n : BookmarkManager.getInstance().listAllBookmarks()) {
            System.out.println("XX node " + n.getId() + " " + n.getTitle() + " " + n.getUrl() + " parent=" + n.getLastModified() + " type=" + n.getType());
        }
    }

    @Test
    public void explore4() {
        menuItem(R.id.menu_bookmark_item);
        BookmarkView view = (BookmarkView) current();
        dumpRows(view);
        BookmarkManageListView list = find(view, BookmarkManageListView.class);
        int[] at = new int[2];
        View sites = titled(view, "Sites");
        int y0 = sites.getTop() + sites.getHeight() / 2;
        View container = (View) sites.getParent();
        int base = container.getTop() + list.getTop() + ((View) list.getParent()).getTop();
        System.out.println("XX base=" + base + " y0=" + y0 + " list=" + list.getTop() + " parent=" + ((View) list.getParent()).getTop());
        long t = android.os.SystemClock.uptimeMillis();
        float y = base + y0;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, y, 0));
        BrowserProcess.settle(1500);
        System.out.println("XX after long press manage=" + LeBookmarkManager.sInManage + " drag=" + LeBookmarkManager.sInDrag + " dragModel=" + LeBookmarkManager.getInstance().getDragItemModel());
        for (int k = 1; k <= 8; k++) {
            list.onTouchEvent(android.view.MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_MOVE, 100, y - 72 + k * 20, 0));
            BrowserProcess.settle(50);
        }
        dumpRows(view);
        list.onTouchEvent(android.view.MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, 100, y - 72 + 160, 0));
        BrowserProcess.settle(1000);
        dumpRows(view);
        for (BookmarkNode2 n : BookmarkManager.getInstance().listAllBookmarks()) {
            System.out.println("XX node " + n.getId() + " " + n.getTitle() + " " + n.getUrl() + " parent=" + n.getLastModified() + " type=" + n.getType());
        }
    }

    static View bottom(View view, int id) {
        return find(view, com.lenovo.browser.framework.ui.ButtonBar.class).findViewById(id);
    }

    static BookmarkItemView titled(View view, String title) {
        android.view.ViewGroup rows = (android.view.ViewGroup) find(view, com.lenovo.browser.core.ui.ModelListView.ItemContainer.class);
        for (int i = 0; i < rows.getChildCount(); i++) {
            BookmarkItemView row = (BookmarkItemView) rows.getChildAt(i);
            if (row.getTop() >= 0 && row.getItemModel() != null && title.equals(row.getItemModel().getTitle())) {
                return row;
            }
        }
        return null;
    }

    static void dumpRows(View view) {
        android.view.ViewGroup rows = (android.view.ViewGroup) find(view, com.lenovo.browser.core.ui.ModelListView.ItemContainer.class);
        StringBuilder b = new StringBuilder("XX rows:");
        for (int i = 0; i < rows.getChildCount(); i++) {
            BookmarkItemView row = (BookmarkItemView) rows.getChildAt(i);
            b.append(" ").append(row.getTop()).append("=").append(row.getItemModel() == null ? null : row.getItemModel().getTitle());
        }
        System.out.println(b);
    }

    /** The row a list shows at the given place (the list lays its rows out one item height apart). */
    static View row(View screen, int index) {
        com.lenovo.browser.core.ui.ModelListView list = find(screen, com.lenovo.browser.core.ui.ModelListView.class);
        android.view.ViewGroup rows = (android.view.ViewGroup) find(list, com.lenovo.browser.core.ui.ModelListView.ItemContainer.class);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i).getTop() == index * list.getItemHeight()) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void dump(View v, String indent) {
        System.out.println("XX " + indent + v.getClass().getName() + " vis=" + v.getVisibility() + " " + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight()
                + (v instanceof BookmarkItemView ? " model=" + (((BookmarkItemView) v).getItemModel() == null ? null : ((BookmarkItemView) v).getItemModel().getTitle()) : ""));
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                dump(((android.view.ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }
}
