/*
 * Makes the address bar's text field navigate and adds its own touch handling. onTouchEvent counts
 * taps: a single tap waits 200 ms in mHandler so that a second tap can turn it into a word
 * selection, and a long press vibrates and enters select mode. The context menu offers
 * paste-and-go, which pastes and then runs navigate. navigate chooses between a search and a
 * direct URL, rewrites some search-host URLs through addBaiduTradeId, opens the result in the
 * current window type and logs searches.
 */
package com.lenovo.browser.framework.edittext;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.StatusBarHelper;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.titlebar.InputHistory;
import com.lenovo.browser.titlebar.LeSearchManager;
import com.lenovo.browser.titlebar.LeSearchRecordManager;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

public class LeAddressEditText extends LeEditText {

    /**
     * Menu item ids that onClick matches against the clicked view's id; showEditableMenu lists
     * them next to the parent's own ids.
     */
    private static final int ACTION_SELECT = 8;
    private static final int ACTION_EDITABLE_PASTE_AND_GOTO = 7;
    private static final int MSG_SINGLE_CLICK = 1;
    /**
     * Taps seen since the last reset: each ACTION_DOWN adds one, and a move past the touch slop, a
     * long press, a fired single click or a double click sets it back to 0.
     */
    private int mClickCount = 0;

    /**
     * Runs on the main looper and ignores msg.what, so any message it receives clears the tap
     * count and performs the click once the 200 ms double-tap window has passed.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            mClickCount = 0;
            performClick();
        }
    };

    public LeAddressEditText(Context context) {
        super(context);
    }

    public LeAddressEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeAddressEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private String addBaiduTradeId(String url) {
        if (url.startsWith("baidu.com") || url.startsWith("baidu.cn")) {
            url = "m." + url;
        }
        if (url.startsWith("http://baidu.com")) {
            url = url.replace("http://baidu.com", "http://m.baidu.com");
        }
        if (url.startsWith("http://baidu.cn")) {
            url = url.replace("http://baidu.cn", "http://m.baidu.cn");
        }

        String ORI_PARAM = "m.baidu.com";
        String ORI_PARAM1 = "www.baidu.com";
        String ORI_PARAM2 = "wap.baidu.com";
        String ORI_PARAM4 = "www.baidu.cn";

        String MY_PARAM = "?from=BAIDU_FROM_ID";
        String MY_PARAM1 = "/?from=BAIDU_FROM_ID";
        String MY_PARAM2 = "/";
        if (url.equals("http://" + ORI_PARAM)
                || url.equals("http://" + ORI_PARAM1)
                || url.equals("http://" + ORI_PARAM2)
                || url.equals(ORI_PARAM) || url.equals(ORI_PARAM1)
                || url.equals(ORI_PARAM2)) {
            // Once "/?from=..." is appended, the trailing-slash check below no longer matches, so
            // the parameter is added only once.
            url = url + MY_PARAM1;
        }
        if (url.equals("http://" + ORI_PARAM + "" + MY_PARAM2)
                || url.equals("http://" + ORI_PARAM1 + "" + MY_PARAM2)
                || url.equals("http://" + ORI_PARAM2 + "" + MY_PARAM2)
                || url.equals(ORI_PARAM + "" + MY_PARAM2)
                || url.equals(ORI_PARAM1 + "" + MY_PARAM2)
                || url.equals(ORI_PARAM2 + "" + MY_PARAM2)) {
            url = url + MY_PARAM;
        }


        String ORI_PARAM3 = "m.baidu.cn";
        String ORI_PARAM5 = "wap.baidu.cn";
        // The same two checks for the second host group, which also uses the www form declared
        // above.
        if (url.equals("http://" + ORI_PARAM3)
                || url.equals("http://" + ORI_PARAM4)
                || url.equals("http://" + ORI_PARAM5)
                || url.equals(ORI_PARAM3) || url.equals(ORI_PARAM4)
                || url.equals(ORI_PARAM5)) {
            url = url + MY_PARAM1;
        }
        if (url.equals("http://" + ORI_PARAM3 + "" + MY_PARAM2)
                || url.equals("http://" + ORI_PARAM4 + "" + MY_PARAM2)
                || url.equals("http://" + ORI_PARAM5 + "" + MY_PARAM2)
                || url.equals(ORI_PARAM3 + "" + MY_PARAM2)
                || url.equals(ORI_PARAM4 + "" + MY_PARAM2)
                || url.equals(ORI_PARAM5 + "" + MY_PARAM2)) {
            url = url + MY_PARAM;
        }
        return url;
    }

    /**
     * Hides input and then reads the whole field. Text that is not a URL is recorded as a search
     * and sent through the current engine's search URL. URL text is used as is and goes into input
     * history only outside private browsing. Both results pass through addBaiduTradeId. When the
     * current window is not home, explore or video home, nothing opens, but a search is still
     * logged.
     */
    private void navigate() {
        LeControlCenter.getInstance().backFullScreenAndHideInput();

        // 搜索
        String allText = getText().toString();
        String searchUrl = null;
        String searchWorld = null;
        // Set only for typed URLs outside private browsing; later it marks the current explore
        // wrapper as reached from typed input.
        boolean urlFlag = false;
        String engineName = null;

        if (!ChannelUtils.isUrl(allText)) {
            LeSearchRecordManager.getInstance().addRecord(allText);
            searchUrl = LeSearchManager.getInstance().buildSearchUrl(allText);
            searchWorld = allText;
            engineName = LeSearchManager.getInstance().getSearchEngineName();
        } else {
            searchUrl = allText;
            if (!LeExploreManager.getPrivateBrowsingEnableSafely()) {
                urlFlag = true;
                InputHistory.recordInput(searchUrl, "");
            }
        }

        // 直跳Url补充百度统计ID
        searchUrl = addBaiduTradeId(searchUrl);

        // Home and video home open the URL through goUrl, while an explore window loads it in
        // place.
        if (LeControlCenter.getInstance().isCurrentHomeWindow()) {
            LeControlCenter.getInstance().goUrl(searchUrl);
        } else if (LeControlCenter.getInstance().isCurrentExploreWindow()) {
            LeControlCenter.getInstance().goUrlInCurrentWindow(searchUrl);
        } else if (LeControlCenter.getInstance().isCurrentVideoHomeWindow()) {
            LeControlCenter.getInstance().goUrl(searchUrl);
        }

        LeExploreManager wrapper = LeControlCenter.getInstance().getCurrentExploreWrapper();
        if (urlFlag && wrapper != null) {
            wrapper.belongToInputUrl(true);
        }

        // 埋点统计搜索
        if (searchWorld != null) {
            ParamMap pMap = new ParamMap();
            pMap.put(1, "type", "direct");
            // The engine entry is added only when an engine name was found.
            if (engineName != null) {
                pMap.put(3, "engine", engineName);
            }
            LeStatisticsManager.trackEvent(
                    "search_address",
                    "search",
                    searchWorld,
                    0,
                    pMap);
        }
    }

    private void removeSingleClickCallback() {
        mHandler.removeMessages(MSG_SINGLE_CLICK);
    }

    /**
     * Replaces any pending single click with a new one 200 ms later, so only the latest tap can
     * fire it.
     */
    private void checkForSingleClick() {
        removeSingleClickCallback();
        Message message = mHandler.obtainMessage(MSG_SINGLE_CLICK);
        mHandler.sendMessageDelayed(message, 200);
    }

    /**
     * Selects the word under the last down point. If the word search leaves an offset at or past
     * the end, the selection falls back to the last character: with 5 characters and a left offset
     * of 5, the range becomes 4 to 5. Always returns true; on empty text it only zeroes the
     * offsets.
     */
    protected boolean performDoubleClick() {
        // Nothing to select when there is no text.
        if (getText().length() == 0) {
            mLeftOffset = 0;
            mRightOffset = 0;
            return true;
        }

        mHandleView.detach();
        hideSelectPopups();

        // Select the text.
        mInSelectMode = true;
        mLeftOffset = getSelectionStart();
        mRightOffset = getSelectionEnd();
        calcCurrLineAndOffset(mDownX, mDonwY);
        selectWord();
        if (mRightOffset > getText().length() || mLeftOffset >= getText().length()) {
            mRightOffset = getText().length();
            mLeftOffset = mRightOffset - 1;
        }
        select(mLeftOffset, mRightOffset);
        showLeftHandleView();
        showRightHandleView();
        showEditableMenu();
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Without focus the range is the whole text. With focus it is the selection, put in order
        // and clamped to at least 0, since start and end may be reversed or -1.
        int minSelection = 0;
        int maxSelection = getText().length();

        if (isFocused()) {
            int selStart = getSelectionStart();
            int selEnd = getSelectionEnd();

            minSelection = Math.max(0, Math.min(selStart, selEnd));
            maxSelection = Math.max(0, Math.max(selStart, selEnd));
        }
        switch (v.getId()) {
            case ACTION_EDITABLE_PASTE_AND_GOTO:
                hideSelectPopups();
                // The caret moves to the selection end, but the paste still covers the range taken
                // above, and navigate then reads the whole text after the paste.
                setSelection(getSelectionEnd());
                paste(minSelection, maxSelection);
                navigate();
                break;
            case ACTION_SELECT:
                hideSelectPopups();
                // Nothing to select when there is no text.
                if (getText().length() == 0) {
                    mLeftOffset = 0;
                    mRightOffset = 0;
                    break;
                }
                // The same word selection as performDoubleClick, except that enterSelectMode
                // finishes it instead of showEditableMenu.
                calcCurrLineAndOffset(mDownX, mDonwY);
                selectWord();
                if (mRightOffset > getText().length() || mLeftOffset >= getText().length()) {
                    mRightOffset = getText().length();
                    mLeftOffset = mRightOffset - 1;
                }
                select(mLeftOffset, mRightOffset);
                showLeftHandleView();
                showRightHandleView();
                enterSelectMode();
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The return value is only what the movement method reports, so it is false when there is
        // none.
        boolean ret = false;
        MovementMethod movementMethod = getMovementMethod();
        if (movementMethod != null) {
            ret |= movementMethod.onTouchEvent(this, getText(), event);
        }

        // 模拟点击，主要用来在点击后显示键盘
        Context context = getContext();
        context = getContext();
        // This runs for every touch action, not only on release.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.viewClicked(this);
        imm.showSoftInput(this, 0);

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN: {

                mHasPerformedLongPress = false;
                mDownX = (int) event.getX();
                mDonwY = (int) event.getY();
                mDownRawX = (int) event.getRawX();
                mDownRawY = (int) event.getRawY();
                // Each down adds a tap, and on release the count decides between a single and a
                // double tap.
                mClickCount += 1;
                requestFocus();
                checkForLongClick();
            }
            break;

            case MotionEvent.ACTION_MOVE:
                // Moving past the slop on either axis cancels the long press and any pending tap.
                if (Math.abs(event.getRawX() - mDownRawX) > mTouchSlop
                        || Math.abs(event.getRawY() - mDownRawY) > mTouchSlop) {
                    removeLongPressCallback();
                    mClickCount = 0;
                    removeSingleClickCallback();
                }
                break;
            case MotionEvent.ACTION_UP:
            // A cancel is handled like a release, so a cancelled gesture still inside the slop
            // counts as a tap.
            case MotionEvent.ACTION_CANCEL:
                calcCurrLineAndOffset((int) event.getX(), (int) event.getY());
                if (!mHasPerformedLongPress) {
                    // This is a tap, so remove the longpress check
                    removeLongPressCallback();
                    if (Math.abs(event.getRawX() - mDownRawX) < mTouchSlop
                            && Math.abs(event.getRawY() - mDownRawY) < mTouchSlop) {
                        // A first tap waits 200 ms for a second. If the second tap's down comes
                        // first, the count is 2 on its release and the pending click is dropped in
                        // favour of a double click.
                        if (mClickCount == 1) {
                            checkForSingleClick();
                        } else if (mClickCount == 2) {
                            mClickCount = 0;
                            removeSingleClickCallback();
                            performDoubleClick();
                        }
                    }
                }
            default:
                break;
        }

        return ret;
    }

    @Override
    protected void showEditableMenu() {

        // A menu is built only when none is held, and its items depend on the state at that
        // moment. Empty text gets paste and paste-and-go, a non-empty selection adds copy and cut,
        // and a bare caret gets paste, select and select all. Each id is paired by position with
        // the label in the second array.
        if (mEdiableMenu == null) {
            if (getText().length() == 0) {
                mEdiableMenu = new EditMenuView(this);
                mEdiableMenu.addMenuItems(
                        new int[]{6, ACTION_EDITABLE_PASTE_AND_GOTO},
                        new int[]{R.string.action_paste, R.string.action_paste_and_goto},
                        this);
            } else if (getSelectionStart() != getSelectionEnd()) {
                mEdiableMenu = new EditMenuView(this);
                mEdiableMenu.addMenuItems(
                        new int[]{2, 5, 6, ACTION_EDITABLE_PASTE_AND_GOTO},
                        new int[]{R.string.action_copy, R.string.action_cut, R.string.action_paste,
                                R.string.action_paste_and_goto}, this);
            } else {
                mEdiableMenu = new EditMenuView(this);
                mEdiableMenu.addMenuItems(
                        new int[]{6, ACTION_SELECT, 1},
                        new int[]{R.string.action_paste, R.string.action_select, R.string.action_selectall},
                        this);
            }
        }
        Rect selectionRect = calcSelectionRect();

        showSelectionContextMenu(mEdiableMenu, selectionRect);
    }

    @Override
    protected void enterSelectMode() {
        mInSelectMode = true;
        mHandleView.detach();
        hidePasteMenu();

        // Empty text gives a zero-width range at 0; otherwise the range is the current selection.
        if (getText().length() == 0) {
            mLeftOffset = mRightOffset = 0;
        } else {
            mLeftOffset = getSelectionStart();
            mRightOffset = getSelectionEnd();
        }
        showEditableMenu();
    }

    @Override
    public boolean performLongClick() {
        // Clearing the count makes the next tap start a fresh single-or-double decision.
        mClickCount = 0;
        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // A 25 ms vibration marks the long press, and the method always reports it as handled.
        vibrator.vibrate(25);
        enterSelectMode();
        if (mLongClickListener != null)
            mLongClickListener.onLongClick(this);
        return true;
    }

    @Override
    protected void showHandleView() {
        // Without a layout there are no line positions to place the handle from.
        if (getLayout() == null) {
            return;
        }

        Point handlePos = getHandleViewPos(mCurrLine, mCurrOffset);
        // The handle shows only when its x lies strictly between spacing(4) from the left edge and
        // spacing(2) from the right; otherwise it is detached instead of being drawn at the edge.
        if (handlePos.x > ThemeDimens.getSpacing(4) && handlePos.x < getMeasuredWidth() - ThemeDimens.getSpacing(2)) {
            mHandleView.setAnchorPosition(handlePos.x, handlePos.y);
            mHandleView.show();
        } else {
            mHandleView.detach();
        }
    }

    @Override
    protected void showLeftHandleView() {
        // Placed from the line that holds mLeftOffset, with the same edge limits as the caret
        // handle.
        Point handlePos = getHandleViewPos(getLayout().getLineForOffset(mLeftOffset), mLeftOffset);
        if (handlePos.x > ThemeDimens.getSpacing(4) && handlePos.x < getMeasuredWidth() - ThemeDimens.getSpacing(2)) {
            mLeftHandleView.setAnchorPosition(handlePos.x, handlePos.y);
            mLeftHandleView.show();
        } else {
            mLeftHandleView.detach();
        }
    }

    @Override
    protected void showRightHandleView() {
        Point handlePos = getHandleViewPos(getLayout().getLineForOffset(mRightOffset), mRightOffset);
        if (handlePos.x > ThemeDimens.getSpacing(4) && handlePos.x < getMeasuredWidth() - ThemeDimens.getSpacing(2)) {
            mRightHandleView.setAnchorPosition(handlePos.x, handlePos.y);
            mRightHandleView.show();
        } else {
            mRightHandleView.detach();
        }
    }

    @Override
    protected void showSelectionContextMenu(EditMenuBase ctxMenu, Rect selectionRect) {
        ctxMenu.setSelectionPoint(selectionRect);

        // The menu is centred over the middle of the selection's top edge.
        Point anchorPos = new Point((selectionRect.left + selectionRect.right) / 2, selectionRect.top);

        final DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        int menuWidth = ctxMenu.getMenuWidth();
        int menuHeight = ctxMenu.getMenuHeight();

        final int VERTICAL_GAP = ViewUtils.dpToPx(getContext(), 8);
        // VERTICAL_GAP also serves as the side margin. With a 1080 px screen, a 400 px menu and a
        // 24 px gap, an anchor at 100 gives x = 24. An anchor at 1000 gives 800, then 656, because
        // 800 + 400 + 24 exceeds 1080. The right clamp runs last, so it wins when the menu is too
        // wide.
        int x = anchorPos.x - menuWidth / 2;
        if (x < VERTICAL_GAP) x = VERTICAL_GAP;
        if (x + menuWidth + VERTICAL_GAP > metrics.widthPixels) {
            x = metrics.widthPixels - menuWidth - VERTICAL_GAP;
        }

        int y = selectionRect.top - menuHeight - VERTICAL_GAP;
        int statusBarHeight = 0;
        if (StatusBarHelper.isKitKatOrLater()) {
            statusBarHeight = ViewUtils.getStatusBarHeight(LeMainActivity.currentActivity);
        }
        // If the menu would rise above the top of mLayout on screen, plus the status bar on KitKat
        // and later, it drops below the selection. It goes half a handle height under the
        // selection while handles show or outside select mode. Otherwise it goes halfway between
        // the selection bottom and this view's bottom, so 60 and 100 give 80.
        if (y < ViewUtils.getScreenY(mLayout) + statusBarHeight) {
            if (!mInSelectMode || mLeftHandleView.isShowing() || mRightHandleView.isShowing()) {
                y = selectionRect.bottom + mHandleView.getHandleHeight() / 2;
            } else {
                y = getBottom() - (getBottom() - selectionRect.bottom) / 2;
            }
        }
        // The screen position is made relative to this view before the menu is anchored.
        ctxMenu.setAnchorPosition(x - ViewUtils.getScreenX(this), y - ViewUtils.getScreenY(this));
        ctxMenu.show();
    }


}
