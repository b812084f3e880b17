package com.lenovo.browser.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lenovo.browser.LeApplication;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.database.StoreTestSupport;
import com.lenovo.browser.core.ui.ModelListView;
import com.lenovo.browser.framework.ui.ButtonBar;
import com.lenovo.browser.framework.ui.SlideDialogWithButtons;
import com.lenovo.browser.start.RunningBrowserTest;
import com.lenovo.browser.start.BrowserProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Bookmarks through the screens the started browser shows: the menu's add-bookmark item (BookmarkAddView
 * with its folder chooser) and bookmarks item (BookmarkView, its manage mode and the screens it opens).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LeApplication.class)
public class BookmarkScreensTest extends RunningBrowserTest {

    private static final String PAGE = "http://www.browser.example/start.html";

    private LeControlCenter center;

    @Override
    public void start() throws Exception {
        StoreTestSupport.forgetProcess();
        super.start();
        center = LeControlCenter.getInstance();
        // The bookmarks the tests start from (the first start of a process also files the home tiles as bookmarks).
        BookmarkManager.getInstance().deleteAll();
        for (String name : new String[]{"Sites", "Weather", "Novels", "Video", "News"}) {
            BookmarkManager.getInstance().addBookmark(0, name, "https://" + name.toLowerCase() + ".example/", 2);
        }
        BrowserProcess.settle(500);
        LeBookmarkManager.getInstance().refreshDataSync();
    }

    @Test
    public void menuAddsTheCurrentPageToAFolderMadeInTheChooserOrToTheLauncher() {
        center.goUrl(PAGE);
        BrowserProcess.settle();
        menuItem(R.id.menu_add_bookmark_item);
        BookmarkAddView add = LeBookmarkManager.getInstance().getBookmarkAddView();
        assertTrue(center.isFullScreening(add));
        EditText title = (EditText) add.findViewWithTag("addbookmark_titleedittext");
        assertEquals(PAGE, ((EditText) add.findViewWithTag("addbookmark_linkedittext")).getText().toString());
        title.setText("Start page");

        // Choose folder -> the chooser's new-folder button -> name it -> pick it in the chooser.
        tap(add.findViewById(R.id.select_positon));
        View chooser = center.getCurrentFeatureView();
        assertTrue(chooser instanceof BookmarkFolderChooserView);
        tap(chooser.findViewWithTag("bookmark_manage_titlebar_addbutton"));
        View addFolder = center.getCurrentFeatureView();
        ((EditText) addFolder.findViewWithTag("bookmark_addfolder_edittext1")).setText("Reading");
        tap(addFolder.findViewWithTag("bookmark_addfolder_save"));
        assertTrue(center.isFullScreening(chooser));
        tap(row(chooser, 1));
        assertTrue(center.isFullScreening(add));
        tap(add.findViewWithTag("addbookmark_save"));

        assertFalse(center.isFullScreening(add));
        Bookmark saved = stored("Start page");
        assertEquals(PAGE, saved.getUrl());
        assertEquals("Reading", titleOf(saved.getLastModified()));

        menuItem(R.id.menu_add_bookmark_item);
        title.setText("Start page");
        tap(add.findViewById(R.id.add_to_launcher));
        tap(add.findViewWithTag("addbookmark_save"));
        List<ShortcutInfo> pinned = activity.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals("Start page", pinned.get(0).getShortLabel().toString());
        assertEquals(PAGE, pinned.get(0).getIntent().getDataString());
    }

    @Test
    public void tappingABookmarkOpensItsPage() {
        menuItem(R.id.menu_bookmark_item);
        View bookmarks = center.getCurrentFeatureView();
        assertTrue(bookmarks instanceof BookmarkView);

        tap(titled(bookmarks, "News"));

        assertFalse(center.isFullScreening());
        assertEquals("https://news.example/", center.getCurrentUrl());
    }

    @Test
    public void manageModeMakesRenamesAndFillsAFolderWhichThenOpens() {
        menuItem(R.id.menu_bookmark_item);
        View bookmarks = center.getCurrentFeatureView();
        tap(bookmarks.findViewById(R.id.bookmark_edit));
        assertTrue(LeBookmarkManager.sInManage);
        tap(button(bookmarks, 1));
        View addFolder = center.getCurrentFeatureView();
        ((EditText) addFolder.findViewWithTag("bookmark_addfolder_edittext1")).setText("Work");
        tap(addFolder.findViewWithTag("bookmark_addfolder_save"));
        assertTrue(center.isFullScreening(bookmarks));
        assertFalse(LeBookmarkManager.sInManage);

        // Rename: the folder row's edit button in manage mode.
        tap(bookmarks.findViewById(R.id.bookmark_edit));
        tap(titled(bookmarks, "Work").findViewWithTag("bookmark_manage_list_edit"));
        addFolder = center.getCurrentFeatureView();
        ((EditText) addFolder.findViewWithTag("bookmark_addfolder_edittext1")).setText("Projects");
        tap(addFolder.findViewWithTag("bookmark_addfolder_save"));
        assertEquals(null, titled(bookmarks, "Work"));
        long projects = stored("Projects").getId();

        // Move: check News, "move to", pick the folder in the chooser.
        tap(bookmarks.findViewById(R.id.bookmark_edit));
        tap(titled(bookmarks, "News"));
        tap(button(bookmarks, 0));
        tap(row(center.getCurrentFeatureView(), 1));
        assertTrue(center.isFullScreening(bookmarks));
        assertEquals(projects, stored("News").getLastModified());
        assertEquals(null, titled(bookmarks, "News"));

        // The folder opens in place; the back key goes up to its parent, then closes the screen.
        tap(titled(bookmarks, "Projects"));
        assertEquals("[News]", titles(bookmarks).toString());
        back();
        assertTrue(center.isFullScreening(bookmarks));
        assertNotNull(titled(bookmarks, "Projects"));
        back();
        assertFalse(center.isFullScreening(bookmarks));
    }

    @Test
    public void checkedBookmarksAreDeletedAndADraggedRowKeepsItsPlace() {
        menuItem(R.id.menu_bookmark_item);
        View bookmarks = center.getCurrentFeatureView();
        tap(bookmarks.findViewById(R.id.bookmark_edit));
        tap(titled(bookmarks, "Weather"));
        tap(button(bookmarks, 2));
        tap(find(SlideDialogWithButtons.class).get(0).getOkButton());
        assertEquals("[Sites, Novels, Video, News]", titles(bookmarks).toString());
        assertEquals(null, stored("Weather"));

        // A long press on Sites picks it up (and enters manage mode); dragged two rows down by touch and let go.
        View sites = titled(bookmarks, "Sites");
        int[] rowAt = new int[2];
        int[] viewAt = new int[2];
        sites.getLocationInWindow(rowAt);
        bookmarks.getLocationInWindow(viewAt);
        long down = SystemClock.uptimeMillis();
        float y = rowAt[1] - viewAt[1] + sites.getHeight() / 2f;
        bookmarks.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, y, 0));
        BrowserProcess.settle(1500);
        assertTrue(LeBookmarkManager.sInManage && LeBookmarkManager.sInDrag);
        for (int step = 1; step <= 20; step++) {
            bookmarks.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    100, y + step * sites.getHeight() / 10f, 0));
            BrowserProcess.settle(50);
        }
        bookmarks.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100,
                y + 2 * sites.getHeight(), 0));
        // Closed (leaving manage mode) and opened again, the list shows the stored order.
        back();
        assertFalse(LeBookmarkManager.sInManage);
        menuItem(R.id.menu_bookmark_item);
        assertEquals("[Novels, Video, Sites, News]", titles(center.getCurrentFeatureView()).toString());
    }

    /** The back key, as the user presses it. */
    private void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        BrowserProcess.settle(1000);
    }

    private void menuItem(int id) {
        center.onMenuClick();
        BrowserProcess.settle(1000);
        center.getMenu().findViewById(id).performClick();
        BrowserProcess.settle(1000);
    }

    private static void tap(View view) {
        assertNotNull(view);
        view.performClick();
        BrowserProcess.settle(1000);
    }

    private static Bookmark stored(String title) {
        for (Bookmark node : BookmarkManager.getInstance().listAllBookmarks()) {
            if (title.equals(node.getTitle())) {
                return node;
            }
        }
        return null;
    }

    private static String titleOf(long id) {
        for (Bookmark node : BookmarkManager.getInstance().listAllBookmarks()) {
            if (node.getId() == id) {
                return node.getTitle();
            }
        }
        return null;
    }

    private static View button(View screen, int id) {
        return find(screen, ButtonBar.class).get(0).findViewById(id);
    }

    /** The rows a list shows, top to bottom (it keeps a spare row above its first, laid out off the list). */
    private static List<View> rows(View screen) {
        ModelListView list = find(screen, ModelListView.class).get(0);
        ViewGroup container = find(list, ModelListView.ItemContainer.class).get(0);
        List<View> rows = new ArrayList<>();
        for (int place = 0; place < list.getModel().size(); place++) {
            for (int i = 0; i < container.getChildCount(); i++) {
                if (container.getChildAt(i).getTop() == place * list.getItemHeight()) {
                    rows.add(container.getChildAt(i));
                }
            }
        }
        return rows;
    }

    static View row(View screen, int place) {
        return rows(screen).get(place);
    }

    private static List<String> titles(View bookmarks) {
        List<String> titles = new ArrayList<>();
        for (View row : rows(bookmarks)) {
            titles.add(((BookmarkItemView) row).getItemModel().getTitle());
        }
        return titles;
    }

    private static BookmarkItemView titled(View bookmarks, String title) {
        for (View row : rows(bookmarks)) {
            if (title.equals(((BookmarkItemView) row).getItemModel().getTitle())) {
                return (BookmarkItemView) row;
            }
        }
        return null;
    }
}
