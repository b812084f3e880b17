package com.lenovo.browser.framework;

import static com.lenovo.browser.framework.UiShellTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.ui.PopupLayer;
import com.lenovo.browser.framework.ui.PopupDialog;
import com.lenovo.browser.global.GlobalSettings;
import com.lenovo.browser.titlebar.TitleBarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.ControlCenterPanel;
import unnamed.NavigationBar;

@RunWith(RobolectricTestRunner.class)
public class DialogAndFeatureTest {
    private LeMainActivity activity;
    private LeControlCenter center;

    @Before
    public void setUp() {
        activity = UiShellTestSupport.startBrowser();
        center = LeControlCenter.getInstance();
    }

    @Test
    public void dialogShowsInRootViewAndBackDismissesIt() {
        PopupDialog dialog = new PopupDialog(activity);
        dialog.setContentView(new TextView(activity));
        dialog.showWithAnim();
        settle();
        assertTrue(PopupDialog.hasDialog());
        assertTrue(dialog.isShowing());
        assertTrue(center.getRootView().isDialogVisible());

        assertTrue(center.onBackPressed());
        settle();
        assertFalse(PopupDialog.hasDialog());
        assertFalse(center.getRootView().isDialogVisible());
    }

    @Test
    public void newDialogReplacesTheShownOneAndClearDialogEmptiesTheLayerAtOnce() {
        PopupDialog first = new PopupDialog(activity);
        first.setContentView(new TextView(activity));
        first.show();
        PopupDialog second = new PopupDialog(activity);
        second.setContentView(new TextView(activity));
        second.show();
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());

        // Dismissing the replaced dialog leaves the shown one open.
        first.dismiss();
        settle();
        assertTrue(second.isShowing());
        assertTrue(center.getRootView().isDialogVisible());

        center.clearDialog();
        assertFalse(PopupDialog.hasDialog());
        assertFalse(center.getRootView().isDialogVisible());
    }

    @Test
    public void floatViewHiddenAndShownAgainStaysShown() {
        View view = new View(activity);
        center.showFloatView(view, null);
        center.hideFloatView(view);
        center.showFloatView(view, null);
        settle();
        assertNotNull(view.getParent());
    }

    @Test
    public void popupShownNearACornerStaysBetweenTheBarsAndInsideTheWindow() {
        PopupLayer layer = center.getRootView().getPopupView();
        View popup = new View(activity);
        center.showPopup(popup, new FrameLayout.LayoutParams(200, 100),
                new Point(center.getRootView().getWidth() - 50, center.getRootView().getHeight() - 50), null);
        settle();
        assertSame(popup, layer.getShowingPopup());
        assertTrue(popup.getRight() <= layer.getWidth());
        assertTrue(popup.getBottom() <= layer.getHeight() - NavigationBar.getToolbarHeight(activity));

        center.showPopup(popup, new FrameLayout.LayoutParams(200, 100), new Point(0, 0), null);
        settle();
        assertTrue(popup.getTop() >= TitleBarView.getTitleBarHeight(activity));
    }

    @Test
    public void exitDialogCancelKeepsTheBrowser() {
        // The setting as a new install has it (it is kept in memory, and an earlier test may have ticked it).
        GlobalSettings.exitNotRemind.setValue(Boolean.FALSE);
        activity.checkExitConfirm(true);
        settle();
        assertTrue(PopupDialog.hasDialog());
        View dialog = center.getRootView().findViewWithTag("dialog_cancel");
        dialog.performClick();
        settle();
        assertFalse(PopupDialog.hasDialog());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void featurePagesStackAndBackPopsThemOneByOne() {
        View first = new View(activity);
        View second = new View(activity);
        center.showFullScreen(first);
        settle();
        center.showFullScreen(second);
        settle();
        assertTrue(center.isFullScreening());
        assertSame(second, center.getCurrentFeatureView());

        assertTrue(center.backFullScreen(false));
        settle();
        assertSame(first, center.getCurrentFeatureView());

        assertTrue(center.backFullScreen(false));
        settle();
        assertFalse(center.isFullScreening());
        assertEquals(View.VISIBLE, center.getRootView().getMainView().getVisibility());
    }

    @Test
    public void pageThatHandlesBackGetsItAndClosingTellsEveryPage() {
        final int[] backs = {0};
        final int[] exits = {0};
        ControlCenterPanel.PlaybackControlsAdapter callback = new ControlCenterPanel.PlaybackControlsAdapter() {
            @Override
            public boolean handlesBack() {
                return true;
            }

            @Override
            public void onBack() {
                backs[0]++;
            }

            @Override
            public void onExit(View view) {
                exits[0]++;
            }
        };
        center.showFullScreen(new View(activity), callback);
        settle();
        center.getRootView().dispatchBackKey(4);
        assertEquals(1, backs[0]);
        assertTrue(center.isFullScreening());

        assertTrue(center.exitFullScreen());
        settle();
        assertFalse(center.isFullScreening());
        assertEquals(1, exits[0]);
        assertNull(center.getFeatureView().getCurrentTargetView());
    }

    @Test
    public void backToIndexLeavesOnlyTheFirstPages() {
        for (int i = 0; i < 4; i++) {
            center.showFullScreen(new View(activity));
            settle();
        }
        View second = center.getFeatureView().getChildAt(1);
        assertTrue(center.backToIndexFullScreen(1));
        assertSame(second, center.getCurrentFeatureView());
        assertFalse(center.backToIndexFullScreen(5));
    }

    @Test
    public void edgeSwipePastAThirdClosesADismissiblePageAndAShortOneKeepsIt() {
        center.showFullScreen(new View(activity), new ControlCenterPanel.PlaybackControlsAdapter() {
            @Override
            public boolean isDismissible() {
                return true;
            }
        });
        settle();
        ControlCenterPanel panel = center.getFeatureView();
        int width = panel.getWidth();
        assertTrue(width > 0);

        swipe(panel, width * 0.2f);
        assertTrue(center.isFullScreening());
        assertEquals(0f, panel.getTranslationX(), 0f);
        assertEquals(View.GONE, center.getRootView().getMainView().getVisibility());

        swipe(panel, width * 0.6f);
        assertFalse(center.isFullScreening());
        assertEquals(View.VISIBLE, center.getRootView().getMainView().getVisibility());
    }

    private static void swipe(View view, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX / 2, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, toX, 100, 0));
        settle();
    }

    @Test
    public void pageThatIsNotDismissibleIgnoresTheEdgeSwipe() {
        center.showFullScreen(new View(activity));
        settle();
        swipe(center.getFeatureView(), center.getFeatureView().getWidth() * 0.8f);
        assertTrue(center.isFullScreening());
    }
}
