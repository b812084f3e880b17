/*
 * Hosts the messaging screen as a view group that stacks a title bar over a message list and an
 * empty-state view, with the list and the empty view sharing the area below the title bar. The
 * constructor sizes the parts, builds the children, then attaches itself to the presenter held by
 * LeMessagingManager and asks it to refresh. List updates from the presenter may arrive on any
 * thread; each is re-posted to the UI thread before any view is touched. Title-bar and list
 * actions come back through this view to the presenter. An item view bound by the list is tracked
 * until a touch outside its remove button or a read mark resets it, and detaching from the window
 * detaches the presenter.
 */
package com.lenovo.browser.messaging.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.LeThemable;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.messaging.LeMessagingManager;
import com.lenovo.browser.messaging.contract.LeListViewContract;
import com.lenovo.browser.messaging.contract.LeMessagingPresenterContract;
import com.lenovo.browser.messaging.contract.LeTitleBarContract;
import com.lenovo.browser.messaging.model.LeMessageListModel;
import com.lenovo.browser.messaging.model.LeMessageModel;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.StatusBarHelper;
import com.lenovo.browser.theme.LeTheme;

public class LeMessagingView extends ViewGroup implements LeThemable, LeListViewContract.MessagingView, LeMessagingPresenterContract.MessagingView, LeTitleBarContract.MessagingView {

    /**
     * Assigned in the constructor from the manager; the callbacks still check it for null before
     * use.
     */
    private LeMessagingPresenterContract.MessagingPresenter presenter;

    private LeTitleBarContract.TitleBar titleBar;
    private LeListViewContract.ListView listView;
    private LeMessagingEmptyView emptyView;
    /**
     * Holds the status bar height as well on KitKat or later, so the title bar is measured tall
     * enough to reach under the status bar.
     */
    private int titleBarHeight;
    private int statusBarHeight;

    /**
     * Item view last bound by the list; while it is non-null, each intercepted touch is tested
     * against its remove button.
     */
    private LeMessagingItemView itemView;

    public LeMessagingView(Context context) {
        super(context);

        // Order matters: the padding set in initViews needs statusBarHeight, and the children must
        // exist before the presenter is attached, because the view callbacks it can call use them
        // without null checks.
        initDimensions();
        initViews();
        initPresenter();

        applyWallpaper();
    }

    private void initDimensions() {
        // Example: a 48 px title bar with a 24 px status bar gives titleBarHeight 72, and the
        // title bar gets 24 px of top padding so its content starts below the status bar.
        titleBarHeight = ThemeDimens.getTitlebarHeight();
        statusBarHeight = 0;
        if (StatusBarHelper.isKitKatOrLater()) {
            statusBarHeight = ViewUtils.getStatusBarHeight(getContext());
            titleBarHeight += statusBarHeight;
        }
    }

    private void initViews() {
        titleBar = new LeMessagingTitleBar(getContext());
        titleBar.setMessagingView(this);
        titleBar.getView().setPadding(0, statusBarHeight, 0, 0);
        addView(titleBar.getView());

        listView = new LeMessagingListView(getContext());
        listView.setMessagingView(this);
        addView(listView.getView());

        // Added last, so it draws above the list; the two occupy the same rectangle and only their
        // visibility changes.
        emptyView = new LeMessagingEmptyView(getContext());
        addView(emptyView);
    }

    private void initPresenter() {
        // attachView comes before refresh so any result from refresh already has a view to deliver
        // to.
        presenter = LeMessagingManager.getInstance().getMessagingPresenter();
        presenter.attachView(this);
        presenter.refresh();
    }

    @Override
    public void onClearClicked() {
        // The clear action leaves this full-screen page through the control center rather than
        // changing the list here.
        LeControlCenter.getInstance().backFullScreen();
    }

    @Override
    public void showMessageRead(int position, LeMessageModel model) {
        if (null != presenter) {
            presenter.markAsRead(position, model);

            // Once the message is marked read, the open item is collapsed and unbound so later
            // touches are no longer intercepted for it.
            if (null != itemView) {
                itemView.resetPosition();
                itemView = null;
            }
        }
    }

    @Override
    public void showMessages(final LeMessageListModel model) {
        // Off the UI thread, the same call is posted with the captured arguments; on the UI thread
        // the re-run passes this check and takes the first branch.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            listView.setMessageList(model);

            // Clear and the list are shown only for a non-null model with unread messages; a list
            // of three messages that are all read shows the empty view.
            titleBar.setClearEnabled(null != model && model.getUnreadCount() > 0);

            if (null != model && model.getUnreadCount() > 0) {
                emptyView.setVisibility(INVISIBLE);
                listView.getView().setVisibility(VISIBLE);
            } else {
                emptyView.setVisibility(VISIBLE);
                listView.getView().setVisibility(INVISIBLE);
            }

            if (null != presenter) {
                // The presenter gets the model only after the list has been updated with it.
                presenter.setMessageList(model);
            }
        } else {
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    showMessages(model);
                }
            });
        }
    }

    @Override
    public void notifyItemsInserted(final LeMessageListModel model, final int start, final int count) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            // Only the inserted range is signalled to the list; unlike showMessages and removal,
            // the model is not passed back to the presenter here.
            listView.notifyItemsInserted(start, count);

            titleBar.setClearEnabled(null != model && model.getUnreadCount() > 0);

            if (null != model && model.getUnreadCount() > 0) {
                emptyView.setVisibility(INVISIBLE);
                listView.getView().setVisibility(VISIBLE);
            } else {
                emptyView.setVisibility(VISIBLE);
                listView.getView().setVisibility(INVISIBLE);
            }
        } else {
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    notifyItemsInserted(model, start, count);
                }
            });
        }
    }

    @Override
    public void bindItemView(LeMessagingItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void onTitleClicked() {
        if (null != presenter) {
            presenter.markAllAsRead();
        }
    }

    @Override
    public void showMessageSeen(int position, LeMessageModel model) {
        if (null != presenter) {
            presenter.onClickMessage(position, model);
        }
    }

    @Override
    public void notifyItemsRemoved(final LeMessageListModel model, final int start, final int count) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            // Same visibility rule as insertion, so removing the last unread message switches to
            // the empty view.
            listView.notifyItemsRemoved(start, count);

            titleBar.setClearEnabled(null != model && model.getUnreadCount() > 0);

            if (null != model && model.getUnreadCount() > 0) {
                emptyView.setVisibility(INVISIBLE);
                listView.getView().setVisibility(VISIBLE);
            } else {
                emptyView.setVisibility(VISIBLE);
                listView.getView().setVisibility(INVISIBLE);
            }

            if (null != presenter) {
                presenter.setMessageList(model);
            }
        } else {
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    notifyItemsRemoved(model, start, count);
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // presenter was already dereferenced in the constructor, so it is set by the time the view
        // detaches.
        presenter.detach();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // a touch outside the open item's remove button closes the item and is consumed
        if (null != itemView) {
            // Raw event coordinates are screen coordinates, like the rect built below, so the two
            // line up wherever this view sits.
            final int x = (int) event.getRawX();
            final int y = (int) event.getRawY();

            View removeView = itemView.getRemoveButton();
            int[] pos = new int[2];
            removeView.getLocationOnScreen(pos);
            // Screen position plus measured size gives the button's on-screen bounds, in the same
            // space as the raw touch point.
            Rect rect = new Rect(pos[0], pos[1], pos[0] + removeView.getMeasuredWidth(), pos[1] + removeView.getMeasuredHeight());
            if (!rect.contains(x, y)) {
                itemView.resetPosition();
                itemView = null;
                // Returning true takes the gesture away from the children, which the framework
                // notifies with ACTION_CANCEL.
                return true;
            }
        }

        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The bounds passed in are ignored; children are placed in this view's own coordinates,
        // with the list and the empty view both starting right under the title bar.
        int top = 0;

        ViewUtils.layoutAt(titleBar.getView(), 0, top);
        top += titleBar.getView().getMeasuredHeight();

        ViewUtils.layoutAt(listView.getView(), 0, top);

        ViewUtils.layoutAt(emptyView, 0, top);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super sets this view's own size from the specs, and that measured height is what the
        // remaining space is computed from below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        titleBar.getView().measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(titleBarHeight, MeasureSpec.EXACTLY));

        // Example: a 1920 px tall view with a 72 px title bar gives the list and the empty view
        // exactly 1848 px each.
        listView.getView().measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getMeasuredHeight() - titleBar.getView().getMeasuredHeight(), MeasureSpec.EXACTLY));

        emptyView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getMeasuredHeight() - titleBar.getView().getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    public void onThemeChanged() {
        applyWallpaper();
    }

    /**
     * Also called from onThemeChanged, so a theme switch redraws the background.
     */
    private void applyWallpaper() {
        LeTheme.setFeatureWallpaper(this);
    }
}
