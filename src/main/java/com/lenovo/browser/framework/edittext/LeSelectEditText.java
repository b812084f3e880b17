/*
 * An EditText that replaces the platform's text-selection UI with its own: a center cursor handle,
 * left and right selection handles, and popup menus for select all, copy, cut and paste.
 * onTouchEvent tracks each press; a delayed runnable turns a still press into performLongClick,
 * which enters select mode on the word under the finger, while a short tap places the cursor
 * through performClick and shows the center handle. moveCursor turns a screen point into a text
 * offset and moves one selection bound or the cursor. onSelectionChanged and onScrollChanged then
 * redraw the handles and menu from the shared mLeftOffset, mRightOffset and mInSelectMode state.
 * The popup-layout touch listener, view-tree listeners and text watcher are added in
 * onAttachedToWindow and removed in onDetachedFromWindow.
 */
package com.lenovo.browser.framework.edittext;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Vibrator;
import android.text.Layout;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ApkUtils;
import com.lenovo.browser.core.utils.DeviceUtils;
import com.lenovo.browser.framework.LeSysPopupLayout;
import com.lenovo.browser.framework.LeSysPopupLayout.LeTouchListener;
import com.lenovo.browser.theme.StatusBarHelper;
import com.lenovo.browser.titlebar.LeSuggestManager;

@SuppressLint("NewApi")
public class LeSelectEditText extends EditText implements View.OnClickListener, LeTouchListener {
    /**
     * Menu action ids, passed to addMenuItems with one drawable each; onClick matches them against
     * the clicked view's id.
     */
    protected static final int ACTION_SELECTALL = 1;
    protected static final int ACTION_COPY = 2;
    protected static final int ACTION_SEARCH = 3;
    protected static final int ACTION_SHARE = 4;
    protected static final int ACTION_EDITABLE_CUT = 5;
    protected static final int ACTION_EDITABLE_PASTE = 6;

    /**
     * Cursor handle plus the two selection handles; init builds them with the values 1, 0 and 2,
     * the same values moveCursor takes as its type.
     */
    protected LeHandleView mHandleView;
    protected LeHandleView mLeftHandleView;
    protected LeHandleView mRightHandleView;

    protected LeSysPopupLayout mLayout;
    
    /**
     * Menus are built lazily and set back to null when dismissed, so each one is rebuilt the next
     * time it is shown.
     */
    protected LeSelectionContextMenu mEdiableMenu;
    protected LeSelectionContextMenu mPasteMenu;

    /**
     * Line and character offset under the last touch, set by calcCurrLineAndOffset; performClick
     * puts the cursor at mCurrOffset.
     */
    protected int mCurrLine;
    protected int mCurrOffset;
    protected int mTouchSlop;

    /**
     * View-relative press point, which enterSelectMode uses to find the word; the raw screen
     * values below are compared with mTouchSlop to tell a tap from a drag.
     */
    protected int mDownX;
    protected int mDonwY;
    protected int mDownRawX;
    protected int mDownRawY;
    
    protected OnLongClickListener mLongClickListener;
    protected boolean mIsSingleLine = false;
    int mLastTop = 0;
    int mLastScreenWidth = 0;
    int mLastScreenHeight = 0;
    /**
     * Set by CheckForLongPress once a long click has fired, so the following ACTION_UP does not
     * also perform a click.
     */
    protected boolean mHasPerformedLongPress;
    protected boolean mInSelectMode = false;
    
    /**
     * Selection bounds as text offsets, kept with left <= right by onSelectionChanged, which puts
     * a reversed selection back in order.
     */
    protected int mLeftOffset = 0;
    protected int mRightOffset = 0;
    /**
     * Set by moveCursor when a dragged bound crosses the other one; onLeftTouchEvent and
     * onRightTouchEvent read it to pass events to the opposite handle.
     */
    protected boolean mCurrentTouchLeft = false;
    
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener;
    private ViewTreeObserver.OnScrollChangedListener mOnScrollChangedListener;
    private CheckForLongPress mPendingCheckForLongPress;
    private TextWatcher mTextWatcher;

    public LeSelectEditText(Context context) {
        super(context);
        init();
    }

    public LeSelectEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LeSelectEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Distance from the view top to the first text line under the vertical gravity. Example:
     * height 100, top and bottom compound padding 10 each, text height 40 gives an available 80;
     * TOP returns 10, BOTTOM 10 + 80 - 40 = 50, center or default 10 + 40 / 2 = 30. It needs a
     * non-null layout.
     */
    private int getLayoutOffsetY(){
        int verticalOffset = 0;
        final int paddingTop = getCompoundPaddingTop();
        final int paddingBottom = getCompoundPaddingBottom();
        final int paddingOffset = paddingTop + paddingBottom;
        int availableHeight = getHeight() - paddingOffset;
        int textHeight = getLayout().getHeight();
        int gravity = (getGravity() & Gravity.VERTICAL_GRAVITY_MASK);
        switch (gravity) {
        case Gravity.TOP:
            verticalOffset = paddingTop;
            break;

        case Gravity.BOTTOM:
            verticalOffset = paddingTop + availableHeight - textHeight;
            break;

        case Gravity.CENTER_VERTICAL:
        default:
            verticalOffset = paddingTop + (availableHeight - textHeight) / 2;
            break;
        }
        return verticalOffset;
    }

    private void hideSelectHandle(){
        if(mLeftHandleView.isShowing()){
            mLeftHandleView.dismiss();
        }
        if(mRightHandleView.isShowing()){
            mRightHandleView.dismiss();
        }
    }

    /**
     * The listeners built here are only registered when the view attaches to a window.
     */
    private void init() {
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        initLayout();

        mLeftHandleView = new LeHandleView(0, this);
        mHandleView = new LeHandleView(1, this);
        // A long press on the cursor handle enters select mode the same way a long press on the
        // text does.
        mHandleView.setOnLongClickListener(new OnLongClickListener() {
            
            @Override
            public boolean onLongClick(View v) {
                performLongClick();
                return true;
            }
        });
        
        mRightHandleView = new LeHandleView(2, this);

        mOnScrollChangedListener = new ScrollChangedListener(this);
        mOnGlobalLayoutListener = new GlobalLayoutListener(this);
        mTextWatcher = new TextChangeListener(this);
    }

    /**
     * Uses the popup layout shared through the control center when it has one, otherwise a local
     * one; onAttachedToWindow adds this view as its touch listener.
     */
    private void initLayout() {
        mLayout = LeControlCenter.getInstance().getSysPopupLayout();
        if (mLayout == null) {
            mLayout = new LeSysPopupLayout(getContext());
        }
    }

    /**
     * Hides all selection UI: the cursor handle, the paste menu, both selection handles and the
     * editable menu, and it also clears mInSelectMode.
     */
    private void losedFoucs() {
        mHandleView.dismiss();
        hidePasteMenu();

        hideSelectPopups();
    }

    /**
     * After setting the clip, the text of its first item is also passed to ApkUtils.saveCopiedText
     * when that text is not empty.
     */
    private void setPrimaryClip(ClipData clip) {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(
                Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(clip);
        
        if(clip != null && clip.getItemAt(0) != null && !TextUtils.isEmpty(clip.getItemAt(0).getText())){
            CharSequence cs = clip.getItemAt(0).getText();
            if(cs != null && !TextUtils.isEmpty(cs.toString())){
                ApkUtils.saveCopiedText(cs.toString());
            }
        }
    }

    private void showPasteMenu() {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(
                Context.CLIPBOARD_SERVICE);
        if(clipboard.hasPrimaryClip()){
            hideSelectPopups();
            
            if (mPasteMenu == null) {
                mPasteMenu = new LeSelectionContextMenu(this);
                mPasteMenu.addMenuItems(new int[] { ACTION_EDITABLE_PASTE}, new int[] {
                        R.drawable.selection_menu_paste }, this);
            }
            mLeftOffset = mCurrOffset;
            mRightOffset = mCurrOffset;
            
            Rect caret = calcSelectionRect();
            showSelectionContextMenu(mPasteMenu, caret);
        }
    }

    /**
     * Moves a view-relative touch point into layout space by adding the scroll and taking off the
     * padding. Example: y 50, scrollY 20, top padding 10 looks up the line at layout height 60.
     * With no layout, both fields keep their old values.
     */
    protected void calcCurrLineAndOffset(int relativeX, int relativeY) {
        Layout layout = getLayout();
        if (layout != null) {
            mCurrLine = layout.getLineForVertical(getScrollY() + relativeY - getPaddingTop());
            mCurrOffset = layout.getOffsetForHorizontal(mCurrLine, getScrollX() + relativeX - getPaddingLeft());
        }
    }

    /**
     * Screen-space rectangle around the range from mLeftOffset to mRightOffset, used to place the
     * menus; its top and bottom come from the lines holding the two bounds, each moved by the
     * gravity offset and the scroll. A range over several lines spans the full view width. Without
     * a layout it is a zero-height strip at the view's top.
     */
    protected Rect calcSelectionRect() {
        Rect caret;
        if(getLayout() != null){
            int lineLeft = getLayout().getLineForOffset(mLeftOffset);
            int lineTop = getLayout().getLineTop(lineLeft) + ViewUtils.getScreenY(this);
            int lineRight = getLayout().getLineForOffset(mRightOffset);
            int lineBottom = getLayout().getLineBottom(lineRight) + ViewUtils.getScreenY(this);

            int left = ViewUtils.getScreenX(this);
            int right = ViewUtils.getScreenRight(this);
            
            // Same line: horizontal edges come from the bounds' glyph positions. Example: view at
            // screen x 100, padding 8, positions 20 and 60 give left 128 and right 168.
            if (lineLeft == lineRight) {
                int leftMargin = ViewUtils.getScreenX(this);
                int leftPadding = getPaddingLeft();
                left = (int) (getLayout().getPrimaryHorizontal(mLeftOffset) + leftPadding) + (int) leftMargin;
                right = ViewUtils.getScreenX(this) + (int) (getLayout().getPrimaryHorizontal(mRightOffset) + getPaddingLeft());
            }
            
            int vertical = getLayoutOffsetY();

            caret = new Rect(left - getScrollX(), lineTop - getScrollY() + vertical, right - getScrollX(), lineBottom - getScrollY() + vertical);
        }else{
            int lineTop = ViewUtils.getScreenY(this);
            int lineBottom = ViewUtils.getScreenY(this);

            int left = ViewUtils.getScreenX(this);
            int right = ViewUtils.getScreenRight(this);
            int vertical = 0;

            caret = new Rect(left - getScrollX(), lineTop - getScrollY() + vertical, right - getScrollX(), lineBottom - getScrollY() + vertical);
        }

        return caret;
    }

    /**
     * Clears the fired flag and any pending check, then reuses one runnable. The attach count is
     * recorded at this moment and the runnable is posted after the system long-press timeout.
     */
    protected void checkForLongClick() {
        mHasPerformedLongPress = false;
        removeLongPressCallback();
        if (mPendingCheckForLongPress == null) {
            mPendingCheckForLongPress = new CheckForLongPress(this);
        }
        mPendingCheckForLongPress.rememberWindowAttachCount();

        postDelayed(mPendingCheckForLongPress, ViewConfiguration.getLongPressTimeout());
    }

    /**
     * Sets the flag first, so the selection change made at the end redraws the handles and menu
     * through onSelectionChanged.
     */
    protected void enterSelectMode() {
        this.mInSelectMode = true;

        mHandleView.dismiss();
        hidePasteMenu();

        // Empty text gets a zero-width selection at 0 and the menu straight away, so paste stays
        // available.
        if (getText().length() == 0 ) {
            mLeftOffset = 0;
            mRightOffset = 0;
            showEditableMenu();            
        } else {
            calcCurrLineAndOffset(mDownX, mDonwY);
            selectWord();
            // Clamps a range that runs past the end or starts at it to the last character.
            // Example: length 5 and mLeftOffset 5 become the range 4 to 5.
            if (mRightOffset > getText().length() || mLeftOffset >= getText().length()) {
                mRightOffset = getText().length();
                mLeftOffset = mRightOffset - 1;
            }
        }
        showLeftHandleView();
        showRightHandleView();
        
        // If the selection already matches, the menu is shown here; otherwise select() changes the
        // selection and onSelectionChanged shows the menu.
        if (mLeftOffset == getSelectionStart() && mRightOffset == getSelectionEnd()) {
            showEditableMenu();
        } else {
            select(mLeftOffset, mRightOffset);
        }
    }

    /**
     * View-relative point at the top of line curLine, at the horizontal position of curOffset,
     * moved by padding, gravity offset and scroll; the three show-handle methods use it to place
     * their handles.
     */
    protected Point getHandleViewPos(int curLine, int curOffset){
        int vertical = getLayoutOffsetY();

        Point p = new Point();
        p.x = (int) (getLayout().getPrimaryHorizontal(curOffset) + getPaddingLeft()) - getScrollX();
        p.y = vertical + (getLayout().getLineTop(curLine) - getScrollY());

        return p;
    }

    /**
     * Returns the editable's characters from start to end, end not included, with no further
     * change.
     */
    CharSequence getTransformedText(int start, int end) {
        CharSequence charSeq = getText().subSequence(start, end);
        return charSeq;
    }

    protected void hideEditableMenu() {
        if (mEdiableMenu != null) {
            mEdiableMenu.dismiss();
            mEdiableMenu = null;
        }
    }

    protected void hidePasteMenu() {
        if (mPasteMenu != null) {
            mPasteMenu.dismiss();
            mPasteMenu = null;
        }
    }

    /**
     * Clears select mode first, so later selection changes stop redrawing the handles.
     */
    protected void hideSelectPopups() {
    	mInSelectMode = false;
        hideSelectHandle();
        hideEditableMenu();
    }
    
    /**
     * x and y are screen coordinates, turned into layout space through the view's screen origin,
     * scroll and padding. A type of 0 moves the left bound, 1 the single cursor and 2 the right
     * bound. The method returns where the handle should go, or (-1, -1) when the dragged bound
     * would cross the other one. Example: a left drag to offset 12 while mRightOffset is 10
     * changes nothing, sets mCurrentTouchLeft to false and returns (-1, -1).
     */
    public Point moveCursor(int type, int x, int y) {
        Layout layout = getLayout();
        int relativeX = getScrollX() + x - ViewUtils.getScreenX(this) - getPaddingLeft();
        int relativeY = getScrollY() + y - ViewUtils.getScreenY(this) - getPaddingTop();

        int line = layout.getLineForVertical(relativeY);
        int offset = layout.getOffsetForHorizontal(line, relativeX);

        Point p = new Point(-1, -1);

        switch (type) {
        case 0:
            if (offset <= mRightOffset) {
                mLeftOffset = offset;
                // The right bound is passed as the start, so the selection is reversed;
                // onSelectionChanged orders it again and onClick sorts it.
                select(mRightOffset, mLeftOffset);
            }else{
            	mCurrentTouchLeft = false;
            	return p;
            }

            break;
        case 1:
        	
            if (!mIsSingleLine) {
                // On a multi-line field, a finger past the right end of a line that is not the
                // last puts the cursor at offset + 1. It returns the left text edge at the bottom
                // of the next line.
                if (x > layout.getLineRight(line) && line < layout.getLineCount() - 1) {
                    Selection.setSelection(getEditableText(), offset + 1);

                    p = new Point();
                    p.x = (int) (layout.getPrimaryHorizontal(0) + getPaddingLeft());
                    p.y = layout.getLineBottom(line + 1) + getPaddingTop();
                    return p;
                }
            }
            Selection.setSelection(getEditableText(), offset);
            break;
        case 2:
        	
            // Same step to the next line as for the cursor, but it extends the right bound
            // instead.
            if (offset >= mLeftOffset) {
                if (!mIsSingleLine) {
                    if (x > layout.getLineRight(line) && line < layout.getLineCount() - 1) {
                        mRightOffset = offset + 1;
                        select(mLeftOffset, mRightOffset);

                        p = new Point();
                        p.x = (int) (layout.getPrimaryHorizontal(0) + getPaddingLeft());
                        p.y = layout.getLineBottom(line + 1) + getPaddingTop();
                        return p;
                    }
                }
                mRightOffset = offset;
                select(mLeftOffset, mRightOffset);
            }else{
            	mCurrentTouchLeft = true;
            	return p;
            }

            break;
        }

        p = getHandleViewPos(line, offset);

        return p;
    }

    /**
     * Adds the same three listeners that onDetachedFromWindow removes, so a view attached more
     * than once never keeps stale registrations.
     */
    @Override
    protected void onAttachedToWindow() {
        mLayout.addTouchListener(this);
        ViewTreeObserver vto = getViewTreeObserver();
        vto.addOnScrollChangedListener(mOnScrollChangedListener);
        vto.addOnGlobalLayoutListener(mOnGlobalLayoutListener);
        addTextChangedListener(mTextWatcher);
        super.onAttachedToWindow();
    }
    
    /**
     * Dismisses only the paste menu; the selection handles and the editable menu stay as they are.
     */
    public void onCenterHandleHide(){
        hidePasteMenu();
    }

    @Override
    public void onClick(View v) {
        // The whole text is the default range; when focused, the selection is sorted and clamped
        // at 0, because moveCursor can leave start after end and a missing selection reports -1.
        int min = 0;
        int max = getText().length();

        if (isFocused()) {
            int selStart = getSelectionStart();
            int selEnd = getSelectionEnd();

            min = Math.max(0, Math.min(selStart, selEnd));
            max = Math.max(0, Math.max(selStart, selEnd));
        }

        switch (v.getId()) {
        // hideSelectPopups clears mInSelectMode, so the flag is set again before selecting all,
        // and the menu shows again over the new range.
        case ACTION_SELECTALL:
            hideSelectPopups();
            mInSelectMode = true;
            selectAllText();
            
            showEditableMenu();
            LeSuggestManager.getInstance().setToolBarButtonSelectAll();
            break;
        case ACTION_COPY:
            hideSelectPopups();

            // The selection collapses to its end before copying; min and max were taken earlier,
            // so the old range is still what gets copied.
            setSelection(getSelectionEnd());
            ClipData clip = ClipData.newPlainText(null, getTransformedText(min, max));
            setPrimaryClip(clip);
            break;
        case ACTION_EDITABLE_CUT:
            hideSelectPopups();

            setSelection(getSelectionEnd());
            ClipData clipCut = ClipData.newPlainText(null, getTransformedText(min, max));
            setPrimaryClip(clipCut);
            // The range is deleted only after it has been placed on the clipboard.
            getText().delete(min, max);
            break;
        case ACTION_EDITABLE_PASTE:
            hideSelectPopups();

            setSelection(getSelectionEnd());
            // Replaces the range that was selected before the popups were hidden.
            paste(min, max);
            break;
        }

    }

    /**
     * Left empty, so this view adds no items to a context menu.
     */
    @Override
    protected void onCreateContextMenu(ContextMenu menu) {
    }

    @Override
    protected void onDetachedFromWindow() {
        mLayout.removeTouchListener(this);
        ViewTreeObserver vto = getViewTreeObserver();
        vto.removeOnScrollChangedListener(mOnScrollChangedListener);
        vto.removeGlobalOnLayoutListener(mOnGlobalLayoutListener);
        removeTextChangedListener(mTextWatcher);
        super.onDetachedFromWindow();
    }
    
    /**
     * Phones held in portrait keep their selection UI; tablets and landscape phones hide every
     * popup and handle when each batch edit ends.
     */
    @Override
    public void onEndBatchEdit() {
        super.onEndBatchEdit();

        if(!DeviceUtils.isTablet()){
            DisplayMetrics dm = getResources().getDisplayMetrics(); 
            if(dm.heightPixels > dm.widthPixels){
                return;
            }
        }
        
        hideSelectPopups();
        mHandleView.dismiss();
        hidePasteMenu();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Selection UI is torn down before the superclass handles the focus loss.
        if(!focused){
            losedFoucs();
        }

        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }
    
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Back collapses the selection and hides the popups; the key is still passed on to the
        // superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            setSelection(getSelectionEnd());
            losedFoucs();
        }
        return super.onKeyPreIme(keyCode, event);
    }

	/**
	 * While mCurrentTouchLeft is false, the event goes to the right handle and counts as handled.
	 * This matches moveCursor, which clears the flag when a left-bound drag crosses the right
	 * bound.
	 */
	public boolean onLeftTouchEvent(MotionEvent ev) {
		if(!mCurrentTouchLeft){
			mRightHandleView.onTouchEvent(ev);
			return true;
		}
		
		return false;
	}
	
    /**
     * The mirror case: after a right-bound drag crosses the left bound, mCurrentTouchLeft is true
     * and events go to the left handle.
     */
    public boolean onRightTouchEvent(MotionEvent ev) {
    	if(mCurrentTouchLeft){
			mLeftHandleView.onTouchEvent(ev);
			return true;
		}
    	
		return false;
	}

    /**
     * Moves the visible handles and the select-mode menu so they stay on the text while it
     * scrolls.
     */
    @Override
    protected void onScrollChanged(int left, int top, int oldl, int oldt) {
        if(mHandleView != null && mHandleView.isShowing()){
            showHandleView();
        }

        if (mInSelectMode) {
            showLeftHandleView();
            showRightHandleView();
            showEditableMenu();
        }
        super.onScrollChanged(left, top, oldl, oldt);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // The cursor handle follows selStart; the select-mode branch below orders the bounds.
        // Example: select(10, 4) from a left-handle drag gives mLeftOffset 4 and mRightOffset 10.
        if(mHandleView != null && mHandleView.isShowing()){
            mCurrOffset = selStart;
            showHandleView();
        }

        if (mInSelectMode) {
            if (selStart < selEnd) {
                mLeftOffset = selStart;
                mRightOffset = selEnd;
            } else {
                mLeftOffset = selEnd;
                mRightOffset = selStart;
            }
            showLeftHandleView();
            showRightHandleView();
            
            showEditableMenu();
        }

        super.onSelectionChanged(selStart, selEnd);
    }

    @Override
    public void onSysPopupLayoutTouched(MotionEvent event, boolean isOnce){
        // When isOnce is false, a touch on the shared popup layout whose raw point falls outside
        // this view's screen bounds hides all selection UI.
        if(!isOnce){
            int x = (int)event.getRawX();
            int y = (int)event.getRawY();

            if(x < ViewUtils.getScreenX(this) || x > ViewUtils.getScreenRight(this)
                    || y < ViewUtils.getScreenY(this) || y > ViewUtils.getScreenBottom(this)){
                losedFoucs();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        // The movement method's result is the only value returned; the extra handling below does
        // not change it.
        if (getMovementMethod() != null) {
            handled |= getMovementMethod().onTouchEvent(this, getText(), event);
        }
        
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Every touch event tells the input method manager the view was clicked and asks it to
        // show the soft keyboard.
        imm.viewClicked(this);
        imm.showSoftInput(this, 0);

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN: {
            mHasPerformedLongPress = false;
            mDownX = (int) event.getX();
            mDonwY = (int) event.getY();
            mDownRawX = (int) event.getRawX();
            mDownRawY = (int) event.getRawY();

            requestFocus();
            // Schedules the long-press check; ACTION_UP or a move past the slop cancels it.
            checkForLongClick();
        }
            break;
        case MotionEvent.ACTION_CANCEL:
        // CANCEL takes the same path as UP.
        case MotionEvent.ACTION_UP: {
            calcCurrLineAndOffset((int) event.getX(), (int) event.getY());

            if (!mHasPerformedLongPress) {
                removeLongPressCallback();

                // A tap means under mTouchSlop on both axes in raw coordinates. Example: with slop
                // 16, a 10 by 5 pixel move still clicks.
                if (Math.abs(event.getRawX() - mDownRawX) < mTouchSlop &&
                        Math.abs(event.getRawY() - mDownRawY) < mTouchSlop) {
                    performClick();
                }
            }
        }
            break;
        case MotionEvent.ACTION_MOVE: {
            if (Math.abs(event.getRawX() - mDownRawX) > mTouchSlop ||
                    Math.abs(event.getRawY() - mDownRawY) > mTouchSlop) {
                removeLongPressCallback();
            }
        }
            break;
        }
        return handled;
    }
    
    /**
     * Each item is turned into text with coerceToText, and items that give null are skipped; later
     * items use the selection end as their insertion point.
     */
    protected void paste(int min, int max) {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(
                Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        if (clip != null) {
            boolean didFirst = false;
            for (int i = 0; i < clip.getItemCount(); i++) {
                CharSequence paste = clip.getItemAt(i).coerceToText(getContext());
                if (paste != null) {
                    // The first non-empty item replaces the range, later ones are appended on new lines
                    if (!didFirst) {
                        Selection.setSelection(getText(), max);
                        getText().replace(min, max, paste);
                        didFirst = true;
                    } else {
                        getText().insert(getSelectionEnd(), "\n");
                        getText().insert(getSelectionEnd(), paste);
                    }
                }
            }
        }
    }

    @Override
    public boolean performClick() {
        // Runs only when the tap offset is within the text; otherwise it falls through to the
        // plain superclass click.
        if (getEditableText() != null && getEditableText().length() >= mCurrOffset) {
            if (getText().length() == 0) {
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(
                        Context.CLIPBOARD_SERVICE);
                // With empty text and a clip, select mode opens the menu so paste can be used;
                // without a clip it returns true without calling super.
                if(clipboard.hasPrimaryClip()){
                    enterSelectMode();
                }else{
                    return true;
                }
            } else {
            	if(mHandleView != null){
            	    mHandleView.initContainer();
            	}
                // Puts the cursor at the tapped offset and shows the cursor handle; an open
                // selection is dismissed and collapsed to its end.
                Selection.setSelection(getEditableText(), mCurrOffset);
                showHandleView();
                mHandleView.isAnchorVisible();
                if (mInSelectMode) {
                    hideSelectPopups();
                    setSelection(getSelectionEnd());
                }
            }

            super.performClick();
            
            return true;
        } else {
            return super.performClick();
        }
    }

    /**
     * Gives a 25 ms vibration, enters select mode, and then calls the listener stored by
     * setOnLongClickListener. It returns true, so CheckForLongPress marks the press as used.
     */
    @Override
    public boolean performLongClick() {
        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(25L);

    	enterSelectMode();
        if (mLongClickListener != null) {
            mLongClickListener.onLongClick(this);
        }
        return true;
    }

    protected void removeLongPressCallback() {
        if (mPendingCheckForLongPress != null) {
            removeCallbacks(mPendingCheckForLongPress);
        }
    }

    /**
     * left may be greater than right; the selection then runs backwards, and onSelectionChanged
     * orders the bounds.
     */
    protected void select(int left, int right) {
        Selection.setSelection(getEditableText(), left, right);
    }

    /**
     * Returns whether anything was selected; empty text leaves the selection at 0.
     */
    boolean selectAllText() {
        final int length = getText().length();
        Selection.setSelection(getText(), 0, length);
        return length > 0;
    }

    /**
     * Sets mLeftOffset and mRightOffset to the word at mCurrOffset and needs non-empty text; an
     * offset at the very end first steps back one character.
     */
    protected void selectWord() {
        if(getText().length() == mCurrOffset){
            mCurrOffset--;
        }
        
        // Single-byte characters are grouped into words split at URL separators
    	if(getText().toString().substring(mCurrOffset, mCurrOffset + 1).getBytes().length == 1){
    		String keyword = getText().toString();
        	String regEx = "/|=|\\.|\\?| |&";
            String[] subString = keyword.split(regEx);
            
            int strlen = 0;
            int offset = 0;
            for(String str : subString) {
                if(!str.equals("")) {
                    // Each search starts after the previous piece, so a repeated piece maps to its
                    // later place in the text.
                    offset = keyword.indexOf(str, offset + strlen);
                    strlen = str.length();
                    if(mCurrOffset >= offset && mCurrOffset <= (offset + strlen)) {
                        mLeftOffset = offset;
                        mRightOffset = offset + strlen;
                        return;
                    }
                }
            }
    	}else{
    		// A character that takes more than one byte in the default charset (UTF-8 on Android)
    		// is selected on its own.
    		mLeftOffset = mCurrOffset;
            mRightOffset = mCurrOffset + 1;		
    	}
    }
    
	public void setCurrentTouchLeft(boolean mCurrentTouchLeft) {
		this.mCurrentTouchLeft = mCurrentTouchLeft;
	}

	/**
	 * The listener is stored here and not passed to super; performLongClick calls it after select
	 * mode starts.
	 */
	@Override
	public void setOnLongClickListener(OnLongClickListener listener){
        this.mLongClickListener = listener;
    }
    
    /**
     * Only this overload sets mIsSingleLine, which turns off the next-line jump in moveCursor.
     */
    @Override
    public void setSingleLine() {
        this.mIsSingleLine = true;
        super.setSingleLine();
    }

    /**
     * Builds the four-item menu on first use and moves it to the current selection rectangle on
     * every call.
     */
    protected void showEditableMenu() {
        if (mEdiableMenu == null) {
            mEdiableMenu = new LeSelectionContextMenu(this);
            mEdiableMenu.addMenuItems(new int[] { ACTION_SELECTALL, ACTION_COPY, ACTION_EDITABLE_CUT, ACTION_EDITABLE_PASTE }, new int[] {
                    R.drawable.selection_menu_selectall, R.drawable.selection_menu_copy, 
                    R.drawable.selection_menu_cut, R.drawable.selection_menu_paste}, this);
        }
        
        Rect selectRect = calcSelectionRect();
        showSelectionContextMenu(mEdiableMenu, selectRect);
    }

    protected void showHandleView() {
        if(getLayout() != null){
            // The vertical place comes from mCurrLine and the horizontal from mCurrOffset.
            Point p = getHandleViewPos(mCurrLine, mCurrOffset);
            mHandleView.updateCursorPosition(p.x, p.y);
            mHandleView.show();
        }
    }
    
	/**
	 * Needs a non-null layout, as does showRightHandleView.
	 */
	protected void showLeftHandleView() {
		int left_line = getLayout().getLineForOffset(mLeftOffset);
		Point p = getHandleViewPos(left_line, mLeftOffset);
		mLeftHandleView.updateCursorPosition(p.x, p.y);
		mLeftHandleView.show();
	}
	
	protected void showRightHandleView() {
		int right_line = getLayout().getLineForOffset(mRightOffset);
		Point p = getHandleViewPos(right_line, mRightOffset);
		mRightHandleView.updateCursorPosition(p.x, p.y);
		mRightHandleView.show();
	}
    
    /**
     * Centers the menu above the caret rectangle, kept 8 dp inside the screen width. Example:
     * width 1080, menu 400, margin 24 px and anchor x 1000 give leftX 800; since 800 + 400 + 24 >
     * 1080, it becomes 656.
     */
    protected void showSelectionContextMenu(LeSelectionContextMenu menu, Rect caret) {
        menu.setSelectionPoint(caret);

        Point ancrePoint = new Point((caret.left + caret.right) / 2, caret.top);
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();

        int menuWidth = menu.getMenuWidth();
        int menuHeight = menu.getMenuHeight();
        int fixedDistance = ViewUtils.dpToPx(getContext(), 8);
        
        int leftX = ancrePoint.x - menuWidth / 2;
        if(leftX < fixedDistance){
            leftX = fixedDistance;
        }
        if(leftX + menuWidth + fixedDistance > dm.widthPixels){
            leftX = dm.widthPixels - menuWidth - fixedDistance;
        }
        
        int topY = (caret.top - menuHeight - fixedDistance);

        // The status bar height only counts from KitKat on, where it is added to the popup
        // layout's top as the upper limit.
        int statusBarH = StatusBarHelper.isKitKatOrLater() ? ViewUtils.getStatusBarHeight(LeMainActivity.currentActivity) : 0;
        
        // When there is no room above, the menu goes below the caret, half a handle height down.
        if(topY < ViewUtils.getScreenY(mLayout) + statusBarH){
            topY = caret.bottom + mHandleView.getHandleHeight() / 2;
        }
        
        // setPosition takes coordinates relative to this view, so the view's screen origin is
        // subtracted.
        menu.setPosition(leftX - ViewUtils.getScreenX(this), topY - ViewUtils.getScreenY(this));
        menu.show();
    }

    /**
     * Runs after the long-press timeout; it long-clicks only if the view is still attached and
     * was not re-attached since the press began.
     */
    private final class CheckForLongPress implements Runnable {
        private final LeSelectEditText view;
        private int attachCount;

        CheckForLongPress(LeSelectEditText view) {
            this.view = view;
        }

        void rememberWindowAttachCount() {
            attachCount = view.getWindowAttachCount();
        }

        @Override
        public void run() {
            if (view.getParent() != null && attachCount == view.getWindowAttachCount()) {
                if (view.performLongClick()) {
                    // Marks the press as used so the ACTION_UP that follows does not also perform
                    // a click.
                    mHasPerformedLongPress = true;
                }
            }
        }
    }
}
