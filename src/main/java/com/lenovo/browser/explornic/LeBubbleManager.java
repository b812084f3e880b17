/*
 * Collects pages opened in the background into a floating bubble anchored to the toolbar's
 * multi-window button. A URL is loaded into a background explore manager, and a meteor animation
 * flies from the last touch point to the bubble's edge. Clicking the bubble switches to or closes
 * the collected windows. A lazily created singleton registers one event observer when built and
 * unregisters it when recycled, while the static sState and sEnable hold the mode between calls.
 * The fly and switch methods read mBubbleView without a null check, so showHideBubbleDragger must
 * have created the bubble first.
 */
package com.lenovo.browser.explornic;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.center.LeEventCenter.EventListener;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.window.LeWindowWrapper;

import java.util.ArrayList;
import java.util.List;

import unnamed.AnimationSwitch;
import unnamed.UiUtils;
import unnamed.ControlView;
import unnamed.ToolbarView;

public class LeBubbleManager extends LeBasicContainer {
    private static final boolean DEBUG = false;

    /**
     * Created by getInstance and cleared by recycle, so the next getInstance builds a fresh
     * manager that registers its observers again.
     */
    private static LeBubbleManager sInstance;

    /**
     * The same observer instance is registered for three event ids in the constructor and
     * unregistered for the same three in release.
     */
    EventListener mEventObserver = new BubbleEventObserver(this);

    /**
     * Static so getState works without an instance; the constructor and release reset it to OFF,
     * and on(true) moves it from OFF to RESET.
     */
    static BubbleState sState = BubbleState.OFF;

    /**
     * Given in dp and converted to pixels once, in the constructor.
     */
    private static final int FLY_GAP = 4;
    // 用于增大飞行的终点，避免和该bubble碰撞
    private int mFlyGap;

    /**
     * Null until createBubble runs; flyEnd, remove, exitBubbleMode and the other public entry
     * points check for null before using it.
     */
    BubbleView mBubbleView;

    /**
     * Read only by shouldShowBubble; written through enable by enterBubbleMode and release.
     */
    static boolean sEnable = false;

    /**
     * Reads the inherited sContext, so the context must be set before the first getInstance call.
     */
    private LeBubbleManager() {
        LeEventCenter.getInstance().registerObserver(mEventObserver, 114);
        LeEventCenter.getInstance().registerObserver(mEventObserver, 116);
        LeEventCenter.getInstance().registerObserver(mEventObserver, 117);
        mFlyGap = UiUtils.dp2px(sContext, FLY_GAP);
        sState = BubbleState.OFF;
        mBubbleView = null;
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building an instance.
     */
    public static LeBubbleManager getInstance() {
        if (sInstance == null) {
            synchronized (LeBubbleManager.class) {
                if (sInstance == null) {
                    sInstance = new LeBubbleManager();
                }
            }
        }
        return sInstance;
    }

    public static BubbleState getState() {
        return sState;
    }

    public static void recycle() {
        if (sInstance != null) {
            sInstance.release();
            sInstance = null;
        }
    }

    /**
     * Disabling the mode makes shouldShowBubble return false until enterBubbleMode runs again.
     */
    private void release() {
        if (mEventObserver != null) {
            LeEventCenter.getInstance().unregisterObserver(mEventObserver, 114);
            LeEventCenter.getInstance().unregisterObserver(mEventObserver, 116);
            LeEventCenter.getInstance().unregisterObserver(mEventObserver, 117);
        }
        enable(false);
        sState = BubbleState.OFF;
        mBubbleView = null;
    }

    /**
     * 是否显示悬浮球：气泡模式开启且窗口有效时显示
     */
    public boolean shouldShowBubble(String url, LeExploreManager wrapper) {
        // Starts the fly from the control center's last touch-down point, and returns true even
        // when the background load yields no manager, because the showBubble result is ignored.
        boolean ret = false;
        if (sEnable && wrapper != null
                && wrapper.getExploreWindow() != null) {
            showBubble(url,
                    LeControlCenter.getInstance().getLastDownPoint(),
                    wrapper);
            ret = true;
        }
        return ret;
    }

    /**
     * 显示气球
     */
    public boolean showBubble(String url, Point pos, LeExploreManager from) {
        // True only when a background manager was created for the URL.
        return addToBubble(url, pos, from) != null;
    }

    /**
     * 显示气球
     *
     * @param url
     * @param pos
     * @param fw
     * @return flyItem
     */
    public FlyItem addToBubble(String url, Point pos, LeExploreManager fw) {
        // When the background load returns null, no ancestry is recorded and no animation runs.
        final LeExploreManager wrapper = fetchExploreManager(url);
        final FlyItem flyItem;
        if (wrapper == null) {
            flyItem = null;
        } else {
            // Stores fw's ancestry list plus fw on the new manager, so a later close-last click
            // can return to fw.
            caculateFrom(wrapper, fw);
            flyItem = new FlyItem(sContext, wrapper);
            flyToBubble(flyItem, pos);
        }
        return flyItem;
    }

    /**
     *多窗口悬浮球飞的实现
     */
    private void flyToBubble(FlyItem flyItem, Point flyFrom) {
        // Always takes the meteor path.
        meteorFly(flyItem, flyFrom);
    }

    /**
     * 多窗口悬浮球激活状态下webcore loading动画
     */
    private void meteorFly(final FlyItem flyItem, Point flyFrom) {
        // The target centre comes from the bubble's top-left posX/posY plus half its measured
        // width on both axes. For example, posX 100, posY 300 and width 80 give centre (140, 340)
        // and radius 40.
        int diameter = mBubbleView.getMeasuredWidth();
        int radius = diameter / 2;
        int centerX = mBubbleView.posX + radius;
        int centerY = mBubbleView.posY + radius;
        Point p = caculateFlyEdgePoint(flyFrom.x, flyFrom.y, centerX,
                centerY, radius);

        LeMeteorAnimation meteor = new LeMeteorAnimation(
                sContext,
                LeControlCenter.getInstance().getRootView().p());
        meteor.setPoints(flyFrom, p);
        meteor.setListener(new MeteorFlyListener(this,flyItem));
        meteor.start();
    }

    /**
     * 非多窗口悬浮球激活状态下webcore loading动画
     *
     * @param flyItem
     * @param flyFrom
     */
    private void normalFly(FlyItem flyItem, Point flyFrom) {
        // The start point and the target centre are shifted by the same offset, so the distance
        // flown is unchanged. The caller's Point is modified in place.
        int offset = FlyItem.getOffset(sContext);
        flyFrom.x -= offset;
        flyFrom.y -= offset;
        final int toCenterX = mBubbleView.posX
                + mBubbleView.getMeasuredWidth() / 2 - offset;
        final int toCenterY = mBubbleView.posY
                + mBubbleView.getMeasuredHeight() / 2 - offset;
        LeControlCenter.getInstance().showFloatView(flyItem, new FloatViewCallback(this,toCenterY,toCenterX,flyFrom,flyItem));
    }

    /**
     * fly End
     *
     * @param flyItem
     */
    final void flyEnd(FlyItem flyItem) {
        // Removes the flown manager from the group's list, leaves close state and hides the
        // bubble; it does nothing before the bubble exists.
        if (mBubbleView != null) {
            mBubbleView.group.removeFromList(flyItem.manager);
            mBubbleView.exitCloseState();
            mBubbleView.hideBubble();
        }
    }

    /**
     * 飞行终点增加一段gap
     */
    private Point caculateFlyEdgePoint(int fromx, int fromy, int endCenterX,
                                       int endCenterY, int radius) {
        // Scales the vector from the centre to the start so its length becomes radius plus gap,
        // which lands just outside the bubble on the line toward the start. Start (140, 740),
        // centre (140, 340), radius 40 and gap 12 give factor 52/400 = 0.13 and point (140, 392).
        int deltaX = fromx - endCenterX;
        int deltaY = fromy - endCenterY;
        int dist = (int) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
        float factor = (mFlyGap + radius) / (float) dist;
        int x = (int) (deltaX * factor + endCenterX);
        int y = (int) (deltaY * factor + endCenterY);
        return new Point(x, y);
    }

    /**
     * Returns null for a null manager, a null model, or model data that is not a List.
     */
    private List fetchFromData(LeExploreManager wrapper) {
        List list = null;
        if (wrapper != null && wrapper.getModel() != null) {
            Object obj = wrapper.getModel().getData();
            if (obj != null && obj instanceof List) {
                list = (List) obj;
            }
        }
        return list;
    }

    /**
     * The new manager's model data is replaced, so any list it held before is lost.
     */
    private void caculateFrom(LeExploreManager to, LeExploreManager from) {
        List obj = fetchFromData(from);
        List list;
        if (obj != null) {
            list = new ArrayList(obj);
        } else {
            list = new ArrayList();
        }
        // The source manager is appended last, so the list is ordered oldest to newest and
        // findAncestor walks it from the end. The source's own list is copied, so the source
        // never becomes its own ancestor.
        list.add(from);

        to.getModel().setData(list);
    }

    /**
     * Attaching the listener routes the background manager's events back to this bubble manager.
     */
    private LeExploreManager fetchExploreManager(final String url) {
        LeExploreManager wrapper = LeControlCenter.getInstance()
                .goUrlInBackground(url, false);
        if (wrapper == null) {
            return null;
        }

        wrapper.setExplornicListener(new ExplornicListener(this));
        return wrapper;
    }

    public void init() {
    }

    /**
     * 多窗口气泡长按事件处理
     */
    public void onBubbleLongClicked() {
        // A long press closes every collected window and then resets the bubble view.
        clearBubble();
    }

    /**
     * 多窗口模式下气泡事件处理
     */
    final void onBubbleClicked() {
        // Clicks are ignored while the bubble is busy or has no group. In close state a click
        // closes the current window and returns to its ancestor. Otherwise it opens the group's
        // first manager, adding it to the group first when the group has no bubble entry.
        if (this.mBubbleView != null && this.mBubbleView.group != null
                && !(this.mBubbleView.isBusy(true))) {
            if (this.mBubbleView.closed) {
                closeLastOne();
                LeStatisticsManager.trackEvent("bubble_close_last", "bubble",
                        null, 0);
            } else {
                final LeExploreManager wrapper = this.mBubbleView.group
                        .getFirst();
                if (wrapper != null) {
                    if (!this.mBubbleView.group.hasBubble()) {
                        this.mBubbleView.prepareOpen();
                        this.mBubbleView.group.add(wrapper);
                    }
                    this.mBubbleView.refreshBubble();
                    switchBubbleWrapper(wrapper);
                    LeStatisticsManager.trackEvent("bubble_open_url",
                            "bubble", null, 0);
                }
            }
        }

    }

    /**
     * Closes the current window and switches to its nearest ancestor that is still open, passing
     * null when there is none. With no current window the close state is kept.
     */
    private void closeLastOne() {
        final LeExploreManager current = LeControlCenter.getInstance()
                .getCurrentExploreWrapper();
        if (current != null) {
            final LeExploreManager last = findAncestor(current);
            LeControlCenter.getInstance().closeAndSwitchWrapper(current,
                    last, null);
            this.mBubbleView.exitCloseState();
        }
    }

    /**
     * Walks from newest to oldest and returns the first manager the window manager still holds.
     * With list [A, B, C] where C is closed and B is open, B is returned.
     */
    private LeExploreManager findAncestor(LeExploreManager current) {
        if (current == null) {
            return null;
        }
        final List list = fetchFromData(current);
        if (list != null) {
            for (int index = list.size() - 1; index >= 0; index--) {
                LeExploreManager wrapper = (LeExploreManager) list
                        .get(index);
                if (LeControlCenter.getInstance().getWindowManager()
                        .hasWrraper(wrapper)) {
                    return wrapper;
                }
            }
        }
        return null;
    }

    /**
     * Once enabled, shouldShowBubble starts routing new URLs into the bubble.
     */
    public void enterBubbleMode() {
        enable(true);
        LeStatisticsManager.trackEvent("bubble_start", "bubble", null, 0);
    }

    /**
     * 退出气泡模式
     */
    public void exitBubbleMode(boolean onlyUI) {
        // In close state, clears the current window's ancestry list before leaving that state. The
        // bubble then animates out toward its own top-left corner. The finish event is tracked
        // even when no bubble exists.
        if (mBubbleView != null) {
            if (mBubbleView.closed) {
                final LeExploreManager wrapper = LeControlCenter
                        .getInstance().getCurrentExploreWrapper();
                if (wrapper != null && wrapper.getModel() != null) {
                    wrapper.getModel().setData(null);
                }
                mBubbleView.exitCloseState();
            }
            Point toPoint = new Point(mBubbleView.posX, mBubbleView.posY);
            mBubbleView.exit(toPoint, onlyUI);
        }
        LeStatisticsManager.trackEvent("bubble_finish", "bubble", null, 0);
    }

    /**
     * Does not create an instance; it returns whether one existed to receive the exit.
     */
    static boolean shouldExitBubbleMode(boolean onlyUI) {
        if (sInstance != null) {
            sInstance.exitBubbleMode(onlyUI);
            return true;
        } else {
            return false;
        }
    }

    static void enable(boolean enable) {
        sEnable = enable;
    }

    /**
     * on(true) only changes OFF to RESET and leaves other states as they are. on(false) runs a
     * full exit with onlyUI false and forces OFF, but does not clear sEnable.
     */
    public void on(boolean on) {
        if (on) {
            if (sState == BubbleState.OFF) {
                sState = BubbleState.RESET;
                Logger.debug("bubble tracing set state:" + sState);
            }
        } else {
            exitBubbleMode(false);
            sState = BubbleState.OFF;
        }
    }

    /**
     * remove bubble
     *
     * @param exploreWindow
     */
    final void remove(LeExploreManager exploreWindow) {
        // When removing the window empties the group's bubble entry, the view is hidden and
        // detached, although mBubbleView still refers to it. Otherwise, if the window was the
        // close candidate, close state is left.
        if (mBubbleView != null && mBubbleView.group != null) {
            if (mBubbleView.group.removeBubble(exploreWindow)) {
                mBubbleView.hideBubble();
                UiUtils.removeView(mBubbleView);
            } else {
                if (mBubbleView.group.isCloseCandidate(exploreWindow)) {
                    exitCloseStateIfNecessary();
                }
            }
        }
    }

    /**
     * remove all explore in bubble
     */
    private void removeAll() {
        // Each manager is closed with a null switch target.
        if (mBubbleView != null && mBubbleView.group != null
                && mBubbleView.group.items != null) {
            for (Object item : mBubbleView.group.items) {
                LeExploreManager wrapper = (LeExploreManager) item;
                LeControlCenter.getInstance()
                        .closeAndSwitchWrapper(wrapper, null,
                                null);
            }
        }
    }


    final void exitCloseStateIfNecessary() {
        if (mBubbleView != null && mBubbleView.closed) {
            mBubbleView.exitCloseState();
        }
    }

    /**
     * 多窗口气泡删除事件
     */
    private void clearBubble() {
        // The windows are closed before the view's animations are stopped and its children are
        // released.
        removeAll();
        if (mBubbleView != null) {
            mBubbleView.stopAnimations();
            mBubbleView.releaseChildren();
            mBubbleView.refreshBubble();
        }
    }

    /**
     * RELATIVE_TO_PARENT takes fractions, so the bubble centre is divided by the control view's
     * size. A centre of (540, 960) in a 1080x1920 view gives a pivot of 0.5, 0.5. The view shrinks
     * from 0.6 to 0 while fading from 0.8 to 0.3 over 200 ms.
     */
    private Animation getCloseAnimation() {
        ControlView controlView = LeControlCenter.getInstance().getControlView();
        Point centerPoint = mBubbleView.getCenterPoint();
        float pivotX = (float) centerPoint.x / controlView.getMeasuredWidth();
        float pivotY = (float) centerPoint.y / controlView.getMeasuredHeight();
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.6f, 0.0f, 0.6f, 0.0f,
                Animation.RELATIVE_TO_PARENT, pivotX,
                Animation.RELATIVE_TO_PARENT, pivotY);
        scaleAnimation.setDuration(200);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.8f, 0.3f);
        alphaAnimation.setDuration(200);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(scaleAnimation);
        set.addAnimation(alphaAnimation);
        return set;
    }

    /**
     * 从起点平移回原位的飞行动画
     */
    final Animation getFlyingAnimation(int fromX, int toX, int fromY, int toY) {
        // Starts offset by from minus to and ends at zero, so a view already at its destination
        // appears to slide in from the start point. fromX 100 and toX 400 start it at -300.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                fromX - toX, 0.0f, fromY - toY, 0.0f);
        translateAnimation.setDuration(500);
        return translateAnimation;
    }

    /**
     * Uses the same pivot calculation as the close animation, growing from 10% to full size while
     * fading in over 300 ms.
     */
    private Animation getSwitchAnimation() {
        ControlView controlView = LeControlCenter.getInstance().getControlView();
        Point centerPoint = mBubbleView.getCenterPoint();
        float pivotX = (float) centerPoint.x / controlView.getMeasuredWidth();
        float pivotY = (float) centerPoint.y / controlView.getMeasuredHeight();
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f,
                Animation.RELATIVE_TO_PARENT, pivotX,
                Animation.RELATIVE_TO_PARENT, pivotY);
        scaleAnimation.setDuration(300);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 0.8f);
        alphaAnimation.setDuration(300);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(scaleAnimation);
        set.addAnimation(alphaAnimation);
        return set;
    }

    /**
     * If the current window belongs to the group, it is closed as part of the switch; otherwise
     * the manager simply switches. The animation is null when animations are switched off.
     */
    private void switchBubbleWrapper(LeExploreManager to) {
        final LeWindowWrapper fw = LeControlCenter.getInstance()
                .getCurrentWrapper();
        final LeExploreManager toWindow = mBubbleView.group
                .findMatch(fw);
        Animation animation = null;
        if (AnimationSwitch.isEnabled()) {
            animation = this.getSwitchAnimation();
        }
        if (toWindow != null) {
            LeControlCenter.getInstance().closeAndSwitchWrapper(toWindow, to,
                    animation);
        } else {
            LeControlCenter.getInstance().switchToWindow(to, animation);
        }
    }

    /**
     * get bubbleView
     *
     * @return mBubbleView
     */
    public BubbleView getbBubbleView() {
        return mBubbleView;
    }

    /**
     * Each call replaces mBubbleView with a new view on a fresh model; the caller must add the
     * view to the layout.
     */
    public BubbleView createBubble(Context context,
                                   MultiButtonInfo multiButtonInfo, Rect mBubbleBound) {
        BubbleModel mModel = new BubbleModel();
        mBubbleView = new BubbleView(context, mModel, this,
                multiButtonInfo, mBubbleBound);
        mBubbleView.setBubbleListener(new BubbleViewListener(this));
        return mBubbleView;
    }

    /**
     * 为气泡设置拖拽和长按监听
     */
    private void setLongClickListener() {
        mBubbleView.setBubbleDragListener(new BubbleDragListener(this));
        mBubbleView
                .setOnLongClickListener(new BubbleLongClickListener(this));
    }

    /**
     * Takes the anchor's measured size and its location relative to the root view.
     */
    MultiButtonInfo getMultiButtonInfo() {
        ToolbarView.MultiWindowButton mBubbleAnchor = LeControlCenter.getInstance().getToolbarView().getMultiButton();
        int width = mBubbleAnchor.getMeasuredWidth();
        int height = mBubbleAnchor.getMeasuredHeight();
        Point location = LeControlCenter.getInstance().getLocRelativeToRoot(mBubbleAnchor);
        return new MultiButtonInfo(this,location,width,height);
    }

    /**
     * A missing location, or a width or height of zero, makes the anchor invalid.
     */
    private boolean isValidMultiButtion(MultiButtonInfo mMultiButtonInfo) {
        if (mMultiButtonInfo != null && mMultiButtonInfo.location != null
                && mMultiButtonInfo.height != 0
                && mMultiButtonInfo.width != 0) {
            return true;
        }
        return false;
    }

    /**
     * 多窗口悬浮球的显示与隐藏
     */
    public void showHideBubbleDragger() {
        // Does nothing until the anchor is valid, and uses the whole control view as the bubble's
        // bounds. In OFF state it shows the anchor, moves the state to RESET, and creates and adds
        // the bubble once. In any other state it updates the existing bubble with the new anchor
        // and bounds.
        ControlView controlView = LeControlCenter.getInstance()
                .getControlView();
        ToolbarView.MultiWindowButton mBubbleAnchor = LeControlCenter.getInstance().getToolbarView().getMultiButton();
        MultiButtonInfo multiButtonInfo = getMultiButtonInfo();
        if (isValidMultiButtion(multiButtonInfo)) {
            Rect mBubbleBound = new Rect(0, 0, controlView.getMeasuredWidth(),
                    controlView.getMeasuredHeight());
            if (sState == BubbleState.OFF) {
                mBubbleAnchor.setVisibility(View.VISIBLE);
                this.on(true);
                if (mBubbleView == null) {
                    mBubbleView = this.createBubble(sContext, multiButtonInfo,
                            mBubbleBound);
                    controlView.addBubble(mBubbleView);
                }
            } else {
                mBubbleView.update(multiButtonInfo, mBubbleBound);
                mBubbleAnchor.invalidate();
            }
        }
    }

    public void startDrag() {
        if (mBubbleView != null) {
            // Only makes an existing bubble visible; there is no effect before createBubble.
            mBubbleView.setVisibility(View.VISIBLE);
        }
    }

    public void startMultiWinDraggerAnimation() {
        if (mBubbleView != null) {
            mBubbleView.startMultiWinAnimation();
        }
    }
}
