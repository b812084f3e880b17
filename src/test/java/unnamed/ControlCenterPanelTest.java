package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The page hooks the full-screen panel calls: lock and back blocking, the edge swipe, and the order
 * in which a page that leaves is told.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlCenterPanelTest {
    private final List<String> calls = new ArrayList<>();
    private Activity activity;
    private ControlCenterPanel panel;

    /** A dismissible page that records the hooks the panel calls. */
    private class Page extends ControlCenterPanel.PlaybackControlsAdapter {
        boolean blockBack;
        boolean locked;
        boolean animate;

        @Override
        public boolean isDismissible() {
            return true;
        }

        @Override
        public boolean isLocked() {
            return locked;
        }

        @Override
        public boolean shouldBlockBack(boolean isSwipeBack) {
            calls.add("block:" + isSwipeBack);
            return blockBack;
        }

        @Override
        public boolean shouldAnimate() {
            return animate;
        }

        @Override
        public void onReset() {
            calls.add("reset");
        }

        @Override
        public void onDetach() {
            calls.add("detach");
        }

        @Override
        public void onExit(View view) {
            calls.add("exit");
        }

        @Override
        public void onHideFinished() {
            calls.add("hideFinished");
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        panel = new ControlCenterPanel(activity, new ControlCenterPanel.FeatureListener() {
            @Override
            public void onTriggerStart() {
            }

            @Override
            public void onProgress(float position, View bottomView, ActionRouter.ActionRouterHandler router) {
            }

            @Override
            public void onTriggered(View container, ActionRouter.ActionRouterHandler router) {
                calls.add("swipe");
            }

            @Override
            public void onScrollStart() {
            }

            @Override
            public void onScrolled(boolean recover, View trigger, ActionRouter.ActionRouterHandler router) {
                calls.add("leave:" + recover);
            }
        });
        panel.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        panel.layout(0, 0, 900, 1600);
        panel.showView(new View(activity), null, false, -1, null);
    }

    @Test
    public void pushedPageIsAnimatedWhenItAsksAndToldInOrderWhenPopped() {
        Page page = new Page();
        page.animate = true;
        View view = new View(activity);
        panel.pushView(view, page, false, null);
        assertTrue(panel.isAnimating());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertSame(view, panel.getCurrentTargetView());

        page.animate = false;
        panel.popTopView(false);
        assertEquals("[detach, exit, hideFinished]", calls.toString());
        assertEquals(1, panel.getChildCount());
    }

    @Test
    public void backIsKeptFromALockedOrBlockingPage() {
        Page page = new Page();
        page.blockBack = true;
        View view = new View(activity);
        panel.pushView(view, page, false, null);
        panel.handleBackKey(4);
        page.blockBack = false;
        page.locked = true;
        panel.handleBackKey(4);
        assertSame(view, panel.getCurrentTargetView());
        assertTrue(calls.contains("block:false"));
    }

    @Test
    public void edgeSwipeIgnoresALockedPageAndABlockingPageSnapsBack() {
        Page page = new Page();
        page.locked = true;
        panel.pushView(new View(activity), page, false, null);
        swipe(600);
        assertEquals("[]", calls.toString());

        page.locked = false;
        page.blockBack = true;
        swipe(600);
        page.blockBack = false;
        swipe(600);
        assertEquals("[swipe, block:true, reset, leave:false, swipe, block:true, leave:true]", calls.toString());
    }

    private void swipe(float toX) {
        long t = SystemClock.uptimeMillis();
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 100, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX / 2, 100, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, 100, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, toX, 100, 0));
    }
}
