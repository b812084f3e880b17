/*
 * Replaces the platform text-selection UI of an EditText with its own floating cursor handle, two
 * selection handles and copy/cut/paste menus, all hosted in a shared SysPopupLayout. onTouchEvent
 * records the down point and posts a delayed long-press runnable. A short tap goes to
 * performClick, which places the cursor and shows the center handle, while a long press goes to
 * enterSelectMode, which picks the word under the finger and shows both side handles and the edit
 * menu. The fields mLeftOffset, mRightOffset, mCurrOffset, mCurrLine and mInSelectMode are the
 * shared state that onSelectionChanged, onScrollChanged and the global-layout listener use to
 * reposition the popups, and handle drags feed back into it through moveCursor. init must run
 * before attachment, because onAttachedToWindow registers the listeners it builds; text edits,
 * focus loss, the back key and touches outside the view all close the popups.
 */
package com.lenovo.browser.framework.edittext;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Vibrator;
import android.text.Editable;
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
import com.lenovo.browser.theme.StatusBarHelper;
import com.lenovo.browser.titlebar.LeSuggestManager;

import unnamed.SysPopupLayout;

@SuppressLint("NewApi")
public class SelectableEditText extends EditText 
	implements View.OnClickListener, SysPopupLayout.SysPopupTouchListener{
	
	/**
	 * Menu item ids: they are passed to addMenuItems together with this view as the click
	 * listener, and onClick matches them against v.getId().
	 */
	protected static final int ACTION_SELECTALL = 1;
	protected static final int ACTION_COPY = 2;
	protected static final int ACTION_SEARCH = 3;
	protected static final int ACTION_SHARE = 4;
	protected static final int ACTION_EDITABLE_CUT = 5;
	protected static final int ACTION_EDITABLE_PASTE = 6;
	
	/**
	 * Both menus are built lazily and set to null when hidden, so each show that follows a hide
	 * builds a fresh menu.
	 */
	protected EditMenuBase mPasteMenu;
	protected EditMenuBase mEdiableMenu;
	protected boolean mInSelectMode = false;
	/**
	 * Screen coordinates of the last ACTION_DOWN, used for the touch-slop tests on move and up.
	 */
	protected int mDownRawX;
	protected int mDownRawY;
	protected SelectionHandle mHandleView;
	/**
	 * mCurrOffset and mCurrLine hold the text offset and layout line under the last touch;
	 * mLeftOffset and mRightOffset are the selection bounds, kept ordered left <= right by
	 * onSelectionChanged.
	 */
	protected int mCurrOffset;
	protected int mCurrLine;
	protected int mLeftOffset = 0;
	protected int mRightOffset = 0;
	/**
	 * View-local coordinates of the last ACTION_DOWN; enterSelectMode uses them to find the word
	 * under a long press.
	 */
	protected int mDownX;
	protected int mDonwY;
	/**
	 * Set once the delayed long-press runnable has fired, so the following ACTION_UP does not also
	 * count as a tap.
	 */
	protected boolean mHasPerformedLongPress;
	private LongPressChecker mPendingCheckForLongPress;
	protected int mTouchSlop;
	protected OnLongClickListener mLongClickListener;
	protected SysPopupLayout mLayout;
	private TextWatcher mTextWatcher ;
	private ViewTreeObserver.OnScrollChangedListener mOnScrollChangedListener;
	private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener;
	protected SelectionHandle mLeftHandleView;
	protected SelectionHandle mRightHandleView;
	
	protected boolean mIsSingleLine = false;
	/**
	 * mLastTop is the view's last seen screen Y. A screen size of 0 means no size has been
	 * recorded yet, so the first layout pass never counts as a rotation.
	 */
	private int mLastTop = 0;
	private int mLastScreenWidth = 0;
	private int mLastScreenHeight = 0;
	
	/**
	 * Set by moveCursor when one side handle is dragged past the other; onLeftTouchEvent and
	 * onRightTouchEvent use it to hand the rest of the gesture to the opposite handle.
	 */
	protected boolean mCurrentTouchLeft = false;
	public void setCurrentTouchLeft(boolean currentTouchLeft){
		this.mCurrentTouchLeft = currentTouchLeft;
	}
	
	public SelectableEditText(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public SelectableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SelectableEditText(Context context) {
		super(context);
		init();
	}
	
	/**
	 * The menu is anchored to calcSelectionRect, so mLeftOffset and mRightOffset must be current
	 * before this is called.
	 */
	protected void showEditableMenu(){
		if(mEdiableMenu == null){
			mEdiableMenu = new EditMenuBase(this);	
			mEdiableMenu.addMenuItems(
				new int[]{ACTION_SELECTALL, ACTION_COPY, ACTION_EDITABLE_CUT, ACTION_EDITABLE_PASTE}, 
				new int[]{R.string.action_selectall,R.string.action_copy,R.string.action_cut,R.string.action_paste}, this);
		}
		Rect selection = calcSelectionRect();
		showSelectionContextMenu(mEdiableMenu, selection);
	}
	
	/**
	 * Centers the menu over the selection and clamps it to an 8dp margin. For example, with a
	 * 1080px screen, a 400px menu and a 24px margin, an anchor at x=1000 gives menuLeft 800;
	 * 800+400+24 exceeds 1080, so menuLeft becomes 656. The menu is placed above the selection
	 * unless that would rise past the top of mLayout plus the status bar, and the final position
	 * is converted to coordinates relative to this view's screen origin.
	 */
	protected void showSelectionContextMenu(EditMenuBase edit, Rect selection_rect){
		edit.setSelectionPoint(selection_rect);
		Point anchor = new Point((selection_rect.left+selection_rect.right)/2, selection_rect.top);
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		int menuWidth = edit.getMenuWidth();
		int menuHeight = edit.getMenuHeight();
		int margin = ViewUtils.dpToPx(getContext(),  8);
		int menuLeft = anchor.x - menuWidth/2;
		if(menuLeft < margin){ menuLeft = margin;	}
		if(menuLeft +menuWidth + margin > dm.widthPixels){ menuLeft =dm.widthPixels - menuWidth - margin;	}
		int menuTop = selection_rect.top - menuHeight - margin;
		int statusBarHeight = 0;
		if(StatusBarHelper.isKitKatOrLater()){
			statusBarHeight = ViewUtils.getStatusBarHeight(LeMainActivity.currentActivity);
		}
		// no room above the selection: show the menu below it
		if(menuTop < ViewUtils.getScreenY(mLayout) + statusBarHeight){ 
				menuTop = selection_rect.bottom + mHandleView.getHandleHeight()/2 ;
		}
		
		edit.setAnchorPosition(menuLeft - ViewUtils.getScreenX(this), menuTop - ViewUtils.getScreenY(this));
		edit.show();
	}
	
	protected void hideEditableMenu(){
		if(mEdiableMenu != null){
			mEdiableMenu.detach();
			mEdiableMenu = null;
		}
	}

	/**
	 * The handles must exist before the listeners are built, because the listeners detach and
	 * reposition them.
	 */
	private void init(){
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		initLayout();
		
		// handle types: 0 left, 1 center, 2 right
		mLeftHandleView = new SelectionHandle(0, this);
		mHandleView = new SelectionHandle(1, this);
		// Long-pressing the center cursor handle enters select mode, just as a long press on the
		// text does.
		mHandleView.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				performLongClick();
				return true;
			}
		});
		mRightHandleView = new SelectionHandle(2, this);
		
		// Any scroll in the view tree cancels a pending long press, so a scroll gesture never
		// turns into a selection.
		mOnScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				removeLongPressCallback();
			}
		};
		mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				DisplayMetrics dm = getResources().getDisplayMetrics();
				// Treated as a rotation only when both width and height differ from nonzero
				// recorded values; the selection then collapses to its end and every popup closes.
				if(mLastScreenWidth != 0 && mLastScreenHeight != 0 &&
				   mLastScreenWidth != dm.widthPixels && mLastScreenHeight != dm.heightPixels){
					hideSelectPopups();
					setSelection(getSelectionEnd());
					mHandleView.detach();
					hidePasteMenu();
				}
			    mLastScreenWidth = dm.widthPixels;
			    mLastScreenHeight = dm.heightPixels;
					    
			    // Popups are placed in screen coordinates, so when the view moves on screen, the
			    // visible ones are shown again at the new position.
			    if(ViewUtils.getScreenY(SelectableEditText.this) != mLastTop){	
			    	mLastTop = ViewUtils.getScreenY(SelectableEditText.this);
			    	if(mInSelectMode){
						showLeftHandleView();
						showRightHandleView();
						showEditableMenu();
					}
			    	if(mHandleView.isShowing()){
			    		showHandleView();
			    	}
				}
			}
		};
		// Any text change closes the handles and menus and collapses the selection, because the
		// stored offsets may no longer match the text.
		mTextWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				hideSelectPopups();
				setSelection(getSelectionEnd());
				mHandleView.detach();
				hidePasteMenu();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		};
	}
	
	private void initLayout(){
		// Uses the app-wide popup layout when one exists and otherwise makes a private one, so
		// mLayout is never null after this.
		mLayout = LeControlCenter.getInstance().getSysPopupLayout();
		if(mLayout == null){
			mLayout = new SysPopupLayout(getContext());
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		// Everything registered here is removed in onDetachedFromWindow, so reattaching never
		// stacks duplicate listeners.
		mLayout.addListener(this);
		ViewTreeObserver vto = getViewTreeObserver();
		vto.addOnScrollChangedListener(mOnScrollChangedListener);
		vto.addOnGlobalLayoutListener(mOnGlobalLayoutListener);
		addTextChangedListener(mTextWatcher);
		super.onAttachedToWindow();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		mLayout.removeListener(this);
		ViewTreeObserver vto = getViewTreeObserver();
		vto.removeOnScrollChangedListener(mOnScrollChangedListener);
		vto.removeGlobalOnLayoutListener(mOnGlobalLayoutListener);
		removeTextChangedListener(mTextWatcher);
		super.onDetachedFromWindow();
	}
	
	/**
	 * An empty override, so the platform context menu is not built; the menus in this class take
	 * its place.
	 */
	@Override
	protected void onCreateContextMenu(ContextMenu menu) {
	}
	
	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		if(!focused){
			losedFoucs();
		}
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}
	
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// The back key collapses the selection to its end and hides the popups, but the event
		// still goes to super, so the IME handling goes on as before.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			int cursorPos = getSelectionEnd();
			setSelection(cursorPos);
			losedFoucs();
		} 
		return super.onKeyPreIme(keyCode, event);
	}
	
	private void losedFoucs(){
		mHandleView.detach();
		hidePasteMenu();
		hideSelectPopups();
	}
	
	/**
	 * On empty text this shows only the edit menu at offset 0, which gives the user a paste entry.
	 * Otherwise it selects the word under the down point; for the text "abc" with mRightOffset 4,
	 * the clamp sets the bounds to 2..3.
	 */
	protected void enterSelectMode(){
		mInSelectMode = true;
		mHandleView.detach();
		hidePasteMenu();
		if(getText().length() == 0){
			mLeftOffset = 0;
			mRightOffset = 0;
			showEditableMenu();
		}else{
			calcCurrLineAndOffset(mDownX, mDonwY);
			selectWord();
			// clamp the selection to the text length
			if(mRightOffset > getText().length() || mLeftOffset >= getText().length()){
				mRightOffset = getText().length();
				mLeftOffset = mRightOffset - 1;
			}
		}
		
		showLeftHandleView();
		showRightHandleView();
		
		// When the selection already equals the bounds, onSelectionChanged would not fire, so the
		// menu is shown directly; otherwise select() triggers onSelectionChanged, which shows the
		// handles and menu because mInSelectMode is true.
		if(mLeftOffset == getSelectionStart() && mRightOffset ==  getSelectionEnd()){
			showEditableMenu();
		}else{
			select(mLeftOffset, mRightOffset);
		}
	}
	
	/**
	 * Converts view-local coordinates to layout coordinates by removing the padding and adding the
	 * scroll; without a layout, the previous line and offset are kept.
	 */
	protected void calcCurrLineAndOffset(int curr_x, int curr_y){
		Layout layout = getLayout();
	    if(layout != null){
	    	int y = curr_y - getPaddingTop() + getScrollY();
	    	mCurrLine = layout.getLineForVertical(y); 
	    	mCurrOffset = layout.getOffsetForHorizontal(mCurrLine, curr_x - getPaddingLeft() + getScrollX());
	    } 
	}
	
	/**
	 * Returns the selection bounds in screen coordinates. A selection on one line spans its exact
	 * glyph extent, a selection over several lines spans the whole view width, and the result is
	 * shifted by the scroll and the gravity offset from getLayoutOffsetY.
	 */
	protected Rect calcSelectionRect(){
		int select_top;
		int select_bottom;
		int select_left;
		int select_right;
		if(getLayout() != null){
			int left_line = getLayout().getLineForOffset(mLeftOffset);
			select_top = ViewUtils.getScreenY(this) + getLayout().getLineTop(left_line);
			int right_line = getLayout().getLineForOffset(mRightOffset);
			select_bottom = ViewUtils.getScreenY(this) + getLayout().getLineBottom(right_line);
			select_left = ViewUtils.getScreenX(this);
			select_right = ViewUtils.getScreenRight(this);
			if(left_line == right_line){//in one line
				select_left = ViewUtils.getScreenX(this) + (int)(getPaddingLeft() + getLayout().getPrimaryHorizontal(mLeftOffset));
				select_right = ViewUtils.getScreenX(this) + (int)(getPaddingLeft() + getLayout().getPrimaryHorizontal(mRightOffset));
			}
		}else{
			select_top = ViewUtils.getScreenY(this);
			select_bottom = ViewUtils.getScreenY(this);
			select_left = ViewUtils.getScreenX(this);
			select_right = ViewUtils.getScreenRight(this);
		}
		
		int y = 0;
		if(getLayout() != null){	
			y = getLayoutOffsetY();
		}
		return new Rect(select_left - getScrollX(), select_top - getScrollY() + y, select_right - getScrollX(), select_bottom - getScrollY() + y);
	}

	/**
	 * Records the window attach count, so a runnable posted before a detach and reattach does
	 * nothing when it fires.
	 */
	protected void checkForLongClick() {
		mHasPerformedLongPress = false;
		removeLongPressCallback();
		if (mPendingCheckForLongPress == null) {
			mPendingCheckForLongPress = new LongPressChecker();
		}
		mPendingCheckForLongPress.recordAttachCount();
		postDelayed(mPendingCheckForLongPress, ViewConfiguration.getLongPressTimeout());
	}
	
	protected void removeLongPressCallback(){
		if (mPendingCheckForLongPress != null) {
			removeCallbacks(mPendingCheckForLongPress);
		}
	}

	private final class LongPressChecker implements Runnable {

		private int attachCount;

		public void recordAttachCount() {
			attachCount = getWindowAttachCount();
		}

		@Override
		public void run() {
			if (getParent() != null && attachCount == getWindowAttachCount() && performLongClick()) {
				mHasPerformedLongPress = true;
			}
		}
	}
	
	protected void hidePasteMenu(){
		if(mPasteMenu != null){
			mPasteMenu.detach();
			mPasteMenu = null;
		}
	}
	
	/**
	 * Returns the layout's vertical offset under the current gravity. For example, height 120,
	 * compound padding 10 top and 10 bottom, and a 60px layout give 100px of content; centered,
	 * that is 10 + 40/2 = 30.
	 */
	private int getLayoutOffsetY(){
		int top = getCompoundPaddingTop();
		int bottom = getCompoundPaddingBottom();
		int paddingContent = getHeight() - top - bottom;
		int layoutHeight = getLayout().getHeight();
		
		final int gravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
		switch (gravity) {
		case Gravity.TOP:
			break;
		case Gravity.BOTTOM:
			top += paddingContent - layoutHeight;
			break;
		case Gravity.CENTER_VERTICAL:
		default:
			top += (paddingContent - layoutHeight) / 2;
			break;
		}
		return top;
	}
	
	@Override
	public boolean performClick() {
		// When mCurrOffset is beyond the text, for example after the text shrank, the click falls
		// back to the default behaviour.
		if(getEditableText() == null || getEditableText().length() < mCurrOffset){
			return super.performClick();
		}
		// With empty text, a click on a nonempty clipboard opens the edit menu so the user can
		// paste; with an empty clipboard, the click is simply consumed.
		if(getText().length() == 0){
			ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
			if(!clipboard.hasPrimaryClip()){
				return true;
			}
			enterSelectMode();
		}else{
			if(mHandleView != null){
				mHandleView.initContainer();
			}
			// Puts the cursor at the tapped offset and shows the center handle; an active
			// selection is closed and collapsed to its end.
			Selection.setSelection(getEditableText(), mCurrOffset);
			showHandleView();
			mHandleView.isVisibleInWindow();
			if(mInSelectMode){
				hideSelectPopups();
				setSelection(getSelectionEnd());
			}
		}
		super.performClick();
		return true;
	}
	
	@Override
	public boolean performLongClick() {
		// A 25 ms vibration confirms the long press before selection starts.
		Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(25);
		enterSelectMode();
		if(mLongClickListener != null){
			mLongClickListener.onLongClick(SelectableEditText.this);
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handle = false;
		if(getMovementMethod() != null){
			handle |= getMovementMethod().onTouchEvent(this, getText(), event);
		}
		InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.viewClicked(this);
		imm.showSoftInput(SelectableEditText.this, 0);
		switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				mHasPerformedLongPress = false;
				mDownX = (int) event.getX();
				mDonwY = (int) event.getY();
				mDownRawX = (int) event.getRawX();
				mDownRawY = (int) event.getRawY();
				requestFocus();
				checkForLongClick();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// UP and CANCEL are handled alike; a press counts as a tap only if it moved less
				// than the touch slop on both axes.
				calcCurrLineAndOffset((int) event.getX(), (int) event.getY());
				if(!mHasPerformedLongPress){
					// This is a tap, so remove the longpress check
					removeLongPressCallback();
					if (Math.abs(event.getRawX() - mDownRawX) < mTouchSlop
							&& Math.abs(event.getRawY() - mDownRawY) < mTouchSlop) {
						performClick();
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (Math.abs(event.getRawX() - mDownRawX) > mTouchSlop
						|| Math.abs(event.getRawY() - mDownRawY) > mTouchSlop) {
					removeLongPressCallback();
				}
	            break;
		}
		return handle;
	}
	
	protected void select(int start, int end){
		Selection.setSelection(getEditableText(), start, end);
	}

	@Override
	public void onClick(View v) {
		// When the view is focused, the bounds are ordered and floored at 0, because the selection
		// start can be past its end; otherwise the whole text is used.
		int selectionStart = 0 ;
		int selectionEnd = getText().length();
		if(isFocused()){
			int start = getSelectionStart();
			int end = getSelectionEnd();
			selectionStart = Math.max(0, Math.min(start, end));
			selectionEnd = Math.max(0, Math.max(start, end));
		}
		switch(v.getId()){	
		case ACTION_SELECTALL:
			hideSelectPopups();
			mInSelectMode = true;
			selectAllText();
			showEditableMenu();
			LeSuggestManager.getInstance().setToolBarButtonSelectAll();
			break;
		case ACTION_COPY:
			hideSelectPopups();
			setSelection(getSelectionEnd());
			// The bounds were taken before setSelection collapses the selection, so the copied
			// range is still the selected one.
			setPrimaryClip(ClipData.newPlainText(null, getTransformedText(selectionStart, selectionEnd)));
			break;
		case ACTION_EDITABLE_CUT:
			hideSelectPopups();
			setSelection(getSelectionEnd());
			setPrimaryClip(ClipData.newPlainText(null, getTransformedText(selectionStart, selectionEnd)));
			// The clip is set before the delete, so the removed text stays on the clipboard.
			getText().delete(selectionStart, selectionEnd);
			break;
		case ACTION_EDITABLE_PASTE:
			hideSelectPopups();
			setSelection(getSelectionEnd());
			paste(selectionStart, selectionEnd);
			break;
		}
	}
	
	CharSequence getTransformedText(int start, int end){
		return getText().subSequence(start, end);
	}
	
	private void setPrimaryClip(ClipData clipData){
		ClipboardManager cliboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
		cliboard.setPrimaryClip(clipData);

		// Only nonempty copied text is handed on to ApkUtils.processClipboardText.
		if (clipData != null && clipData.getItemAt(0) != null && 
				!TextUtils.isEmpty(clipData.getItemAt(0).getText())) {
			CharSequence content = clipData.getItemAt(0).getText();
			if (content != null && !TextUtils.isEmpty(content.toString())) {
				ApkUtils.processClipboardText(content.toString());
			}
		}
	}
	
	/**
	 * Shows a paste-only menu at the cursor, as a zero-width selection, and does nothing when the
	 * clipboard is empty.
	 */
	private void showPasteMenu(){
		ClipboardManager cliboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
		if(!cliboard.hasPrimaryClip()){
			return;
		}
		hideSelectPopups();
		
		if(mPasteMenu == null){
			mPasteMenu = new EditMenuBase(this);
			mPasteMenu.addMenuItems(new int[]{ACTION_EDITABLE_PASTE}, new int[]{R.string.action_paste}, this);
		}
		
		mLeftOffset = mRightOffset = mCurrOffset;
		Rect selection_rect = calcSelectionRect();
		showSelectionContextMenu(mPasteMenu, selection_rect);
	}
	
	protected void showHandleView(){
		if (getLayout() == null) return;
		Point point = getHandleViewPos(mCurrLine, mCurrOffset);
		mHandleView.dragTo(point.x, point.y);
		mHandleView.show();
	}
	
	/**
	 * Returns a point in view coordinates: the x of the offset plus left padding, and the top of
	 * the line plus the gravity offset, both less the scroll.
	 */
	protected Point getHandleViewPos(int line, int offset){
		int dy = getLayoutOffsetY();
		Point point = new Point();
		point.x = (int) (getLayout().getPrimaryHorizontal(offset) + getPaddingLeft()) - getScrollX();
		point.y = getLayout().getLineTop(line) - getScrollY() + dy;
		return point;
	}
	
	/**
	 * Needs a non-null layout, unlike showHandleView, which checks for one.
	 */
	protected void showLeftHandleView(){
		Point point = getHandleViewPos(getLayout().getLineForOffset(mLeftOffset), mLeftOffset);
		mLeftHandleView.dragTo(point.x, point.y);
		mLeftHandleView.show();
	}
	
	protected void showRightHandleView(){
		Point point = getHandleViewPos(getLayout().getLineForOffset(mRightOffset), mRightOffset);
		mRightHandleView.dragTo(point.x, point.y);
		mRightHandleView.show();
	}
	
	@Override
	protected void onSelectionChanged(int selStart, int selEnd) {
		if(mHandleView != null && mHandleView.isShowing()){
			mCurrOffset = selStart;
			showHandleView();
		}
		if(mInSelectMode){
			if(selStart < selEnd){
				mLeftOffset = selStart;
				mRightOffset = selEnd;
			}else{
				mLeftOffset = selEnd ;
				mRightOffset = selStart;
			}
			showLeftHandleView();
			showRightHandleView();
			showEditableMenu();
		}
		super.onSelectionChanged(selStart, selEnd);
	}
	
	@Override
	protected void onScrollChanged(int horiz, int vert, int oldHoriz,
			int oldVert) {

		// Scrolling moves the text under the popups, so each popup that is showing is placed
		// again.
		if(mHandleView != null && mHandleView.isShowing()){
			showHandleView();
		}
		
		if(mInSelectMode){
			showLeftHandleView();
			showRightHandleView();
			showEditableMenu();
		}
		super.onScrollChanged(horiz, vert, oldHoriz, oldVert);
	}

	/**
	 * The listener is not passed to super; it is only called from performLongClick, after select
	 * mode has started.
	 */
	@Override
	public void setOnLongClickListener(OnLongClickListener l) {
		mLongClickListener = l;
	}
	
	@Override
	public void onEndBatchEdit() {
		super.onEndBatchEdit();
		if(DeviceUtils.isTablet()){
			hideSelectPopups();
			mHandleView.detach();
			hidePasteMenu();
		}else{
			DisplayMetrics dm = getResources().getDisplayMetrics();
			if(dm.heightPixels <= dm.widthPixels){
				hideSelectPopups();
				mHandleView.detach();
				hidePasteMenu();
			}
		}
	}
	
	boolean selectAllText(){
		final int length = getText().length();
		Selection.setSelection(getText(), 0, length);
		return length > 0;
	}
	
	/**
	 * At the end of the text, the offset steps back one character. A character that encodes to
	 * more than one byte selects only itself; otherwise the text is split on / = . ? space &. For
	 * example, "a.com/x" at offset 3 finds "com" at index 2, since 3 lies in [2, 5], and selects
	 * 2..5. When no segment matches, the bounds keep their old values.
	 */
	protected void selectWord(){
		String word;
		if(getText().length() == mCurrOffset){
			mCurrOffset -= 1;
		}
		word = getText().toString().substring(mCurrOffset, mCurrOffset+1);
		if(word.getBytes().length != 1){
			mLeftOffset = mCurrOffset;
			mRightOffset = mLeftOffset + 1;
			return;
		}
		word = getText().toString();
		String[] splits = word.split("/|=|\\.|\\?| |&");
		int left = 0;
		int right = 0;
		for(String string:splits){
			if(!string.equals("")){
				left = word.indexOf(string, left + right);
				right = string.length();
				if(mCurrOffset >= left && mCurrOffset <=  left + right){
					mLeftOffset = left;
					mRightOffset = left + right;
					break;
				}
			}
		}
	}
	
	/**
	 * Clearing mInSelectMode first stops the selection callbacks from showing the handles again.
	 */
	protected void hideSelectPopups(){
		mInSelectMode = false;
		hideSelectHandle();
		hideEditableMenu();
	}
	
	private void hideSelectHandle(){
		if(mLeftHandleView.isShowing()){
			mLeftHandleView.detach();
		}
		if(mRightHandleView.isShowing()){
			mRightHandleView.detach();
		}
	}
	
	public void onCenterHandleHide(){
		hidePasteMenu();
	}

	@Override
	public void onSysPopupLayoutTouched(MotionEvent event, boolean touchSelf) {
		if(touchSelf){
			return;
		}
		int touchX = (int) event.getRawX();
		int touchY = (int) event.getRawY();
		if(touchX < ViewUtils.getScreenX(this) || touchX > ViewUtils.getScreenRight(this) || 
			touchY < ViewUtils.getScreenY(this) || touchY > ViewUtils.getScreenBottom(this)){
			losedFoucs();
		}
	}
	
	/**
	 * Maps a drag point in screen coordinates to a text offset. It returns (-1, -1) when a side
	 * handle would cross the other; in that case it flips mCurrentTouchLeft so that the opposite
	 * handle takes over the drag.
	 */
	public Point moveCursor(int handlerLocationType, int rawX, int rawY){
		Point ret = null;
		Layout layout = getLayout();
		int horizontalOffset = getScrollX() + rawX - ViewUtils.getScreenX(this) - getPaddingLeft();
		int currentLine = layout.getLineForVertical(getScrollY() + rawY - ViewUtils.getScreenY(this) - getPaddingTop());
		int curOffset = layout.getOffsetForHorizontal(currentLine, horizontalOffset);
		ret = new Point(-1, -1);
		
		switch(handlerLocationType){
			case 0 : {	// left handle
				/*
				 * In order to ensure drag&drop handler can select character normally, 
				 * keep handler out of right_offset, remove left_offset handler in exclusive right_offset
				 */
				if(curOffset <= mRightOffset){
					mLeftOffset = curOffset;
					select(mRightOffset, mLeftOffset);
					ret  = getHandleViewPos(currentLine, curOffset);
				}else{
					mCurrentTouchLeft = false;
				}
				break;
			}
			case 2:{	// right handle
				/*
				 * In order to ensure drag&drop can select character normally, 
				 * keep handler out of left_offset, remove right_offset handler in exclusive left_offset
				 */
				if(curOffset >= mLeftOffset){
					// Past the right end of a line that is not the last, the selection extends one
					// offset further and the handle moves to the start of the next line.
					if(!mIsSingleLine && rawX > layout.getLineRight(currentLine) && currentLine < layout.getLineCount() -1){
						mRightOffset = curOffset + 1;
						select(mLeftOffset, mRightOffset);
						ret = new Point();
						ret.x = (int) (layout.getPrimaryHorizontal(0) + getPaddingLeft());
						ret.y = layout.getLineBottom(currentLine + 1) + getPaddingTop();
					}else{
						mRightOffset = curOffset;
						select(mLeftOffset, mRightOffset);
						ret  = getHandleViewPos(currentLine, curOffset);
					}
				}else{
					mCurrentTouchLeft = true;
				}
				break;
			}
			case 1:{	// center handle
				// The center handle uses the same rule: past the right end of a wrapped line, the
				// cursor moves to the next line's start.
				if(!mIsSingleLine && rawX > layout.getLineRight(currentLine) && currentLine < layout.getLineCount() -1){
					Selection.setSelection(getEditableText(), curOffset+1);
					ret = new Point();
					ret.x = (int) (layout.getPrimaryHorizontal(0) + getPaddingLeft());
					ret.y = layout.getLineBottom(currentLine + 1) + getPaddingTop();
				}else{
					Selection.setSelection(getEditableText(), curOffset);
					ret  = getHandleViewPos(currentLine, curOffset);
				}
				break;
			}
			default:
				ret  = getHandleViewPos(currentLine, curOffset);
				break;
		}
		
		return ret;
	}

	/**
	 * The cursor moves to max first. The first non-null clip item replaces min..max, and each
	 * later item is inserted at the cursor after a newline.
	 */
	protected void paste(int min, int max) {
		ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = clipboard.getPrimaryClip();
		if (clip != null) {
			boolean didFirst = false;
			CharSequence paste;
			for (int i=0; i<clip.getItemCount(); i++) {
				paste = clip.getItemAt(i).coerceToText(getContext());
				if (paste != null) {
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
	public void setSingleLine() {
		mIsSingleLine = true;
		super.setSingleLine();
	}
	
	/**
	 * While a drag of the left handle has been handed to the right handle, its touches are
	 * forwarded there and true is returned.
	 */
	public boolean onLeftTouchEvent(MotionEvent event){
		if(!mCurrentTouchLeft){
			mRightHandleView.onTouchEvent(event);
			return true;
		}
		return false;
	}
	
	public boolean onRightTouchEvent(MotionEvent event){
		if(mCurrentTouchLeft){
			mLeftHandleView.onTouchEvent(event);
			return true;
		}
		return false;
	}
}
