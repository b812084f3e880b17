/*
 * Hosts the full-screen message page: a title bar at the top, with a comment list and an empty
 * placeholder laid over the same area below it. It is the view side of the messaging presenter,
 * which it takes from LeMessagingManager, attaches and refreshes in the constructor, and detaches
 * when the page leaves the window. Presenter callbacks all go through onDataChanged, which moves
 * to the UI thread if needed and then shows either the list or the placeholder. Title bar and list
 * callbacks (back, clear, item click, remove, swipe open) go on to the control center or the
 * presenter, and the page keeps track of the one swipe row that is open.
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
import com.lenovo.browser.core.ui.ThemeListener;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.messaging.LeMessagingManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.StatusBarHelper;
import com.lenovo.browser.theme.ThemeDimens;

import com.lenovo.browser.messaging.contract.LeMessagingPresenterContract$MessagingPresenter;
import com.lenovo.browser.messaging.contract.LeMessagingPresenterContract$MessagingView;
import com.lenovo.browser.messaging.model.LeMessageListModel;
import com.lenovo.browser.messaging.model.LeMessageModel;
import unnamed.MessagingListContract;
import unnamed.MessagingTitleContract;

public class MessagingPageView extends ViewGroup implements MessagingListContract.MessagingView, LeMessagingPresenterContract$MessagingView, MessagingTitleContract.TitleHost, ThemeListener {
    /**
     * titlebar, for back and clear button
     */
    private MessagingTitleContract.TitleBar titleBar;

    /**
     * list view of comments list
     */
    private MessagingListContract.ListView listView;

    /**
     * empty view, used when there is no comment to display
     */
    private MessagingEmptyView emptyView;

    /**
     * messaging presenter
     */
    private LeMessagingPresenterContract$MessagingPresenter presenter;

    /**
     * only one delete button is allowed in same time
     * so if this variable not null, means some button will be hidden
     */
    private SwipeToDeleteView swipeView;

    /**
     * height for titlebar
     */
    private int contentTopHeight;

    /**
     * height of status bar
     */
    private int statusBarHeight;

    public MessagingPageView(Context context) {
        super(context);
        initHeights();
        createChildViews();
        initPresenter();
        applyWallpaper();
    }

    /**
     * contentTopHeight ends as the title bar height plus, on KitKat or later, the status bar
     * height: a 144px bar and a 72px status bar give 216px. onMeasure gives the title bar exactly
     * this height.
     */
    private void initHeights(){
        //calculate height of top view
        contentTopHeight = ThemeDimens.getTitlebarHeight();

        statusBarHeight = 0;
        if (StatusBarHelper.isKitKatOrLater()) {
            statusBarHeight = ViewUtils.getStatusBarHeight(getContext());
            contentTopHeight += statusBarHeight;
        }
    }

    private void createChildViews(){
        titleBar = new MessagingTitleBar(getContext());
        titleBar.setMessagingView(this);
        // The top padding pushes the title bar's contents below the status bar band, while the bar
        // itself is measured tall enough to cover both.
        titleBar.getView().setPadding(0, statusBarHeight, 0, 0);
        addView(titleBar.getView());

        listView = new LeMessagingListView(getContext());
        listView.setMessagingView(this);
        addView(listView.getView());

        emptyView = new MessagingEmptyView(getContext());
        addView(emptyView);
    }

    /**
     * get presenter, attach this view and start loading
     */
    private void initPresenter(){
        // The presenter comes from the LeMessagingManager singleton rather than being built here;
        // refresh starts a load whose results come back through showMessages and the notify
        // methods.
        presenter = LeMessagingManager.getInstance().getMessagingPresenter();
        presenter.attachView(this);
        presenter.refresh();
    }

    private void applyWallpaper(){
        //set wallpaper
        LeTheme.setFeatureWallpaper(this);
    }

    @Override
    public void onBackClicked() {
        LeControlCenter.getInstance().backFullScreen();
    }

    @Override
    public void onItemRemove(int position, LeMessageModel item) {
        // The presenter removes the item first, then the open row is closed and forgotten so the
        // next touch check does not target a row that has gone.
        if (presenter != null){
            presenter.removeItem(position, item);
            if (swipeView != null) {
                swipeView.animateClose();
                swipeView = null;
            }
        }
    }

    @Override
    public void showMessages(LeMessageListModel messageList) {
        // The whole list is passed as the range 0..size; messageList is read here before
        // onDataChanged's null check, so it must not be null.
        onDataChanged(messageList, 0, messageList.getMessages().size());
    }

    @Override
    public void notifyItemsInserted(LeMessageListModel messageList, int positionStart, int itemCount) {
        // The count becomes an end index: start 5 and count 2 give the range 5..7.
        onDataChanged(messageList, positionStart, positionStart + itemCount);
    }

    @Override
    public void notifyItemsRemoved(LeMessageListModel messageList, int positionStart, int itemCount) {
        onDataChanged(messageList, positionStart, positionStart + itemCount);
    }

    /**
     * On the main thread it hands the whole model to the list view, enables clear only when there
     * is at least one message, and shows the placeholder instead of the list when the model is
     * null or empty. Called from any other thread, it reposts itself with the same arguments
     * through the control center, so every view change happens on the UI thread.
     */
    public void onDataChanged(final LeMessageListModel item, final int min, final int max){
        if (Looper.getMainLooper() == Looper.myLooper()){
            listView.setMessageList(item);
            titleBar.setClearEnabled(item != null && item.getMessages().size() > 0);
            if (item == null || item.getMessages().size() <= 0) {
                emptyView.setVisibility(View.VISIBLE);
                listView.getView().setVisibility(View.INVISIBLE);
            } else {
                emptyView.setVisibility(View.INVISIBLE);
                listView.getView().setVisibility(View.VISIBLE);
            }
        } else {
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    onDataChanged(item, min, max);
                }
            });
        }
    }

    @Override
    public void onItemSwipeOpened(SwipeToDeleteView view) {
        // Remembers the open row so onInterceptTouchEvent can close it when the next touch lands
        // outside its delete button.
        swipeView = view;
    }

    @Override
    public void onClearClicked() {
        if (presenter != null){
            // With no presenter, the clear tap does nothing.
            presenter.clearAll();
        }
    }

    @Override
    public void onItemClick(int position, LeMessageModel item) {
        if (presenter != null){
            presenter.onClickMessage(position, item);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaches the presenter so it stops sending updates to a page that has left the window;
        // presenter is always set by the constructor.
        presenter.detach();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // With a row open, any touch outside its delete button closes that row and is consumed
        // here, so it also does not reach the list. getRawX/getRawY are screen coordinates, like
        // the button's rect, so the check lines up wherever the page sits.
        if (swipeView != null) {
            int x = (int) motionEvent.getRawX();
            int y = (int) motionEvent.getRawY();
            View btn = swipeView.getRemoveButton();
            int[] position = new int[2];
            btn.getLocationOnScreen(position);
            Rect swipeRect = new Rect(
                    position[0],
                    position[1],
                    position[0] + btn.getMeasuredWidth(),
                    position[1] + btn.getMeasuredHeight());
            if (!swipeRect.contains(x, y)) {
                swipeView.animateClose();
                swipeView = null;
                return true;
            }
        }
        return super.onInterceptTouchEvent(motionEvent);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The list and the empty view share the same top, directly under the title bar; their
        // visibility, set in onDataChanged, decides which one shows.
        ViewUtils.layoutAt(titleBar.getView(), 0, 0);
        int listTop = titleBar.getView().getMeasuredHeight();
        ViewUtils.layoutAt(listView.getView(), 0, listTop);
        ViewUtils.layoutAt(emptyView, 0, listTop);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call runs first so getMeasuredHeight holds the page height used below: a
        // 2000px page with a 216px title bar leaves 1784px for the list and the empty view.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        titleBar.getView().measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(contentTopHeight, MeasureSpec.EXACTLY));
        listView.getView().measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getMeasuredHeight() - titleBar.getView().getMeasuredHeight(), MeasureSpec.EXACTLY));
        emptyView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getMeasuredHeight() - titleBar.getView().getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    public void onThemeChanged() {
        // Only the wallpaper is reapplied here; the child views handle their own theme changes.
        applyWallpaper();
    }
}
