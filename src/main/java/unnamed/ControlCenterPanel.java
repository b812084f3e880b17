package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The full-screen feature layer of the root view: a stack of pages (bookmarks, history, settings,
 * the read mode page...) shown over the main view. Only the top page is visible; back pops one
 * page, and the root view closes the layer when the last one goes.
 */
public class ControlCenterPanel extends FrameLayout {

    /**
     * Told by the panel how a page entered, behaves and left.
     */
    public interface FeatureEntryCallback {
        Animation getEnterAnimation(ControlCenterPanel panel);

        Animation getExitAnimation(ControlCenterPanel panel);

        /**
         * True when the page does not cover the whole screen, so what is below stays visible.
         */
        boolean needsMask();

        /**
         * The page was added to the panel.
         */
        void onShow(View view);

        /**
         * The page finished entering.
         */
        void onShown();

        /**
         * The page left the panel.
         */
        void onExit(View view);

        /**
         * True when the page takes back itself, through onBack(), instead of being closed.
         */
        boolean handlesBack();

        void onBack();

        /**
         * True when the page may be dragged away from the left edge of the screen.
         */
        boolean isDismissible();

        /**
         * The distance a swipe of size pixels (left to right when ltr) moves the page.
         */
        int onSwipeOffset(boolean ltr, int size);

        /**
         * True while the page may not be swiped or backed away.
         */
        boolean isLocked();

        /**
         * True when back (or the edge swipe, isSwipeBack) must not close the page now.
         */
        boolean shouldBlockBack(boolean isSwipeBack);

        /**
         * The page's view was taken out of the panel.
         */
        void onDetach();

        /**
         * A released edge swipe left the page in place: it comes back and starts afresh.
         */
        void onReset();

        /**
         * The page's exit animation ended (or it left without one).
         */
        void onHideFinished();

        /**
         * True when the page enters and leaves with its animations even when the caller did not ask
         * for them.
         */
        boolean shouldAnimate();
    }

    /**
     * Told by the panel of the swipe that drags a page in or out.
     */
    public interface FeatureListener {
        void onTriggerStart();

        void onProgress(float position, View bottomView, ActionRouter.ActionRouterHandler router);

        void onTriggered(View container, ActionRouter.ActionRouterHandler router);

        void onScrollStart();

        void onScrolled(boolean recover, View trigger, ActionRouter.ActionRouterHandler router);
    }

    /**
     * Defaults for a page: a full-screen page that slides in from the right and out to the right,
     * closed by back and not by the edge drag.
     */
    public static class PlaybackControlsAdapter implements FeatureEntryCallback {
        @Override
        public Animation getEnterAnimation(ControlCenterPanel panel) {
            return createSlide(panel, true);
        }

        @Override
        public Animation getExitAnimation(ControlCenterPanel panel) {
            return createSlide(panel, false);
        }

        /**
         * A page that is not full screen is shown over a mask.
         */
        public boolean isFullScreen() {
            return true;
        }

        @Override
        public boolean needsMask() {
            return !isFullScreen();
        }

        @Override
        public void onShow(View view) {
        }

        @Override
        public void onShown() {
        }

        @Override
        public void onExit(View view) {
        }

        @Override
        public boolean handlesBack() {
            return false;
        }

        @Override
        public void onBack() {
        }

        @Override
        public boolean isDismissible() {
            return false;
        }

        @Override
        public int onSwipeOffset(boolean ltr, int size) {
            return size;
        }

        @Override
        public boolean isLocked() {
            return false;
        }

        @Override
        public boolean shouldBlockBack(boolean isSwipeBack) {
            return false;
        }

        @Override
        public void onDetach() {
        }

        @Override
        public void onReset() {
        }

        @Override
        public void onHideFinished() {
        }

        @Override
        public boolean shouldAnimate() {
            return false;
        }
    }

    /**
     * A page for a web view shown full screen (the read mode page); the runnable addFeature returns
     * takes it away, and onBack(source) tells the request it left.
     */
    public static class FeatureRequest extends PlaybackControlsAdapter {
        final View view;
        final View source;

        public FeatureRequest(View view, View source) {
            this.view = view;
            this.source = source;
        }

        public void onBack(View source) {
        }

        @Override
        public void onExit(View view) {
            onBack(source);
        }
    }

    /**
     * Runs the enter and exit animations of the panel and moves the views below while a page is
     * dragged.
     */
    public class Transition {
        private int running;

        /**
         * Pages of a feature request slide over the main view and take it with them.
         */
        public boolean hasCustomTransition(FeatureEntryCallback callback) {
            return callback instanceof FeatureRequest;
        }

        public void playEnter(ControlCenterPanel panel, ActionRouter.ActionRouterHandler router,
                              SafeRunnable end) {
            router.setTargetVisibility(View.VISIBLE, "playEnter");
            panel.setVisibility(View.VISIBLE);
            runAnimation(panel, createSlide(panel, true), end);
        }

        public void playExit(ControlCenterPanel panel, ActionRouter.ActionRouterHandler router,
                             SafeRunnable end) {
            router.setTargetVisibility(View.VISIBLE, "playExit");
            runAnimation(panel, createSlide(panel, false), end);
        }

        /**
         * Starts the animation on the view and runs the callback once it ends; the panel counts as
         * animating until then.
         */
        public void runAnimation(View view, Animation anim, final SafeRunnable callback) {
            running++;
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    running--;
                    if (callback != null) {
                        callback.runSafely();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            view.startAnimation(anim);
        }

        /**
         * While a page is dragged the views below show through; position 0 is the page in place,
         * 1 is the page moved out by its full width.
         */
        public void setProgress(ActionRouter.ActionRouterHandler router, float position) {
            router.setTargetVisibility(View.VISIBLE, "progress");
            setTranslationX(position * getMeasuredWidth());
        }

        /**
         * After a page entered or the panel closed, the panel sits in place again.
         */
        public void dispatchFeatureState(boolean noTrans, boolean shown) {
            setTranslationX(0);
        }
    }

    private static class Entry {
        final View view;
        final FeatureEntryCallback callback;
        final Object data;

        Entry(View view, FeatureEntryCallback callback, Object data) {
            this.view = view;
            this.callback = callback;
            this.data = data;
        }
    }

    public final Transition transition = new Transition();
    private final FeatureListener listener;
    private final List<Entry> entries = new ArrayList<>();
    private boolean busy;
    /**
     * The orientation the activity asked for before a page locked it; restored when the panel
     * closes.
     */
    private Integer savedOrientation;
    private float swipeStartX;
    private float swipeStartY;
    private boolean edgeTouch;
    private boolean swiping;

    public ControlCenterPanel(Context context, FeatureListener listener) {
        super(context);
        this.listener = listener;
        setClickable(true);
        setContentDescription("featureview");
    }

    private static Animation createSlide(ControlCenterPanel panel, boolean enter) {
        int width = panel.getMeasuredWidth() > 0 ? panel.getMeasuredWidth()
                : ViewUtils.getScreenWidth(panel.getContext());
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(enter ? new TranslateAnimation(width, 0, 0, 0)
                : new TranslateAnimation(0, width, 0, 0));
        set.addAnimation(enter ? new AlphaAnimation(0.5f, 1f) : new AlphaAnimation(1f, 0.5f));
        set.setDuration(250);
        return set;
    }

    private Entry top() {
        return entries.isEmpty() ? null : entries.get(entries.size() - 1);
    }

    /**
     * Shows a feature request as a page; the runnable returned closes it again.
     */
    public SafeRunnable addFeature(final FeatureRequest request, boolean noAnim) {
        LeControlCenter.getInstance().showFullScreen(request.view, request);
        return new SafeRunnable() {
            @Override
            public void runSafely() {
                if (getVisibility() == View.VISIBLE && indexOfChild(request.view) != -1) {
                    LeControlCenter.getInstance().backFullScreen(!noAnim);
                }
            }
        };
    }

    public void reset() {
        List<Entry> left = new ArrayList<>(entries);
        entries.clear();
        removeAllViews();
        for (Entry entry : left) {
            if (entry.callback != null) {
                entry.callback.onDetach();
            }
        }
        setTranslationX(0);
        busy = false;
    }

    /**
     * The first page of the panel. With lockOrientation the activity keeps the given orientation
     * (a Configuration.ORIENTATION_* value) while the panel is open.
     */
    public void showView(View view, FeatureEntryCallback callback, boolean lockOrientation,
                         int orientation, Object data) {
        if (lockOrientation && orientation >= 0 && getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            savedOrientation = activity.getRequestedOrientation();
            activity.setRequestedOrientation(orientation == Configuration.ORIENTATION_LANDSCAPE
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        addEntry(view, callback, data);
    }

    /**
     * A page over the current one; the page below is hidden once the new one is in.
     */
    public void pushView(View view, FeatureEntryCallback callback, boolean anim, Object data) {
        final Entry below = top();
        addEntry(view, callback, data);
        Animation enter = callback == null ? null : callback.getEnterAnimation(this);
        SafeRunnable hideBelow = new SafeRunnable() {
            @Override
            public void runSafely() {
                if (below != null && below != top()) {
                    below.view.setVisibility(View.INVISIBLE);
                }
            }
        };
        if ((anim || callback != null && callback.shouldAnimate()) && enter != null) {
            transition.runAnimation(view, enter, hideBelow);
        } else {
            hideBelow.runSafely();
        }
    }

    private void addEntry(View view, FeatureEntryCallback callback, Object data) {
        ViewUtils.detachFromParent(view);
        view.setVisibility(View.VISIBLE);
        addView(view);
        entries.add(new Entry(view, callback, data));
        if (callback != null) {
            callback.onShow(view);
        }
    }

    /**
     * Takes the top page away and shows the one below it.
     */
    public void popTopView(boolean anim) {
        final Entry entry = top();
        if (entry == null) {
            return;
        }
        entries.remove(entry);
        Entry below = top();
        if (below != null) {
            below.view.setVisibility(View.VISIBLE);
        }
        SafeRunnable remove = new SafeRunnable() {
            @Override
            public void runSafely() {
                busy = false;
                removeView(entry.view);
                if (entry.callback != null) {
                    entry.callback.onDetach();
                    entry.callback.onExit(entry.view);
                    entry.callback.onHideFinished();
                }
            }
        };
        Animation exit = entry.callback == null ? null : entry.callback.getExitAnimation(this);
        if ((anim || (entry.callback != null && entry.callback.shouldAnimate())) && exit != null) {
            busy = true;
            transition.runAnimation(entry.view, exit, remove);
        } else {
            remove.runSafely();
        }
    }

    /**
     * Pops pages until index + 1 are left; false when there are not more than that.
     */
    public boolean popToIndex(int index) {
        if (index < 0 || entries.size() <= index + 1) {
            return false;
        }
        while (entries.size() > index + 1) {
            popTopView(false);
        }
        return true;
    }

    /**
     * The panel was closed (after its exit animation, with its views removed): every page is told
     * it left, top first, and a locked orientation is given back.
     */
    public void onClosed() {
        for (int i = entries.size() - 1; i >= 0; i--) {
            Entry entry = entries.get(i);
            if (entry.callback != null) {
                entry.callback.onDetach();
                entry.callback.onExit(entry.view);
                entry.callback.onHideFinished();
            }
        }
        entries.clear();
        if (savedOrientation != null && getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(savedOrientation);
        }
        savedOrientation = null;
    }

    public boolean isAnimating() {
        return transition.running > 0;
    }

    public boolean isBusy() {
        return busy;
    }

    public boolean isSingleView(boolean forced) {
        return forced || entries.size() <= 1;
    }

    /**
     * A page that takes back itself gets it; otherwise the control center closes the top page,
     * unless the page is locked or blocks back now.
     */
    public void handleBackKey(int keyCode) {
        Entry entry = top();
        if (entry != null && entry.callback != null && entry.callback.handlesBack()) {
            entry.callback.onBack();
        } else if (entry != null && entry.callback != null
                && (entry.callback.isLocked() || entry.callback.shouldBlockBack(false))) {
            return;
        } else {
            LeControlCenter.getInstance().backFullScreen();
        }
    }

    /**
     * The top page may take the menu key; true when it did.
     */
    public boolean onMenuKey() {
        Entry entry = top();
        return entry != null && entry.view.dispatchKeyEvent(
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
    }

    public void refreshLayout() {
        for (int i = 0; i < getChildCount(); i++) {
            ViewUtils.requestLayoutTree(getChildAt(i));
        }
        requestLayout();
    }

    /**
     * How far the panel moves up when the keyboard takes the bottom of the screen.
     */
    public int computeBottomOffset(boolean slidUp, int bottomOffset) {
        return slidUp ? bottomOffset : 0;
    }

    public View getCurrentTargetView() {
        Entry entry = top();
        return entry == null ? null : entry.view;
    }

    public FeatureEntryCallback getTopViewCallback() {
        Entry entry = top();
        return entry == null ? null : entry.callback;
    }

    public Object getTopViewData() {
        Entry entry = top();
        return entry == null ? null : entry.data;
    }

    /**
     * A drag that starts at the left edge moves a dismissible page aside to go back; it is taken
     * from the page once it runs sideways.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                swipeStartX = event.getX();
                swipeStartY = event.getY();
                swiping = false;
                Entry entry = top();
                edgeTouch = entry != null && entry.callback != null && entry.callback.isDismissible()
                        && !entry.callback.isLocked() && swipeStartX < ViewUtils.dpToPx(getContext(), 20) && !isAnimating() && !isBusy();
                break;
            case MotionEvent.ACTION_MOVE:
                checkSwipeStart(event);
                break;
            default:
                break;
        }
        return swiping;
    }

    private void checkSwipeStart(MotionEvent event) {
        float dx = event.getX() - swipeStartX;
        if (edgeTouch && !swiping && dx > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                && dx > Math.abs(event.getY() - swipeStartY)) {
            swiping = true;
            listener.onTriggered(this, null);
        }
    }

    /**
     * Follows the edge drag; released past a third of the width the page goes, otherwise it
     * comes back. Other touches that no page took end here, so they do not reach the views below.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches no page took come here directly, so the edge drag is looked for here too.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            checkSwipeStart(event);
        }
        if (swiping) {
            int dx = (int) (event.getX() - swipeStartX);
            FeatureEntryCallback callback = getTopViewCallback();
            if (callback != null) {
                dx = callback.onSwipeOffset(dx >= 0, dx);
            }
            float position = Math.max(0, Math.min(1, dx / (float) Math.max(1, getWidth())));
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    listener.onProgress(position, this, null);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    swiping = false;
                    boolean leave = event.getActionMasked() == MotionEvent.ACTION_UP && position > 1 / 3f
                            && (callback == null || !callback.shouldBlockBack(true));
                    setTranslationX(0);
                    if (!leave && callback != null) {
                        callback.onReset();
                    }
                    listener.onScrolled(leave, this, null);
                    break;
                default:
                    break;
            }
        }
        return true;
    }
}
