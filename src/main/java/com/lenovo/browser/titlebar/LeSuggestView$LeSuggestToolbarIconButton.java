/*
 * Arrow button that moves the title bar cursor, firing once on a tap and repeatedly while held;
 * touch handling arms the repeat handler and cancels it on move, release or cancel.
 */
package com.lenovo.browser.titlebar;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.MotionEvent;

import com.lenovo.browser.core.ui.ToolbarButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.view.LeThemeOldApi;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

public class LeSuggestView$LeSuggestToolbarIconButton extends ToolbarButton {
	private int downX;
	private int downY;
	/**
	 * Set by the repeat handler, so a release after any repeat does not add an extra click.
	 */
	boolean longPressTriggered;
	Handler handler;
	private int mSize;
	final LeSuggestView suggestView;
	
	public LeSuggestView$LeSuggestToolbarIconButton(LeSuggestView suggesView, Context context) {
		super(context);
		suggestView = suggesView;
		longPressTriggered = false;
		mSize = ViewUtils.dpToPx(getContext(), 20);
		onThemeChanged();
		// Reads the title bar's text, so suggestView.titlebar must already exist when the button
		// is built.
		updateState();
		handler = new LeSuggestView$LeSuggestToolbarIconButton$1(this, suggesView);
	}
	
	private void updateState() {
		// Empty text dims the button with the pressed colour and makes it non-clickable; non-empty
		// text leaves its state unchanged.
		if (suggestView.titlebar.getEditTextView().getText().length() == 0) {
			setNormalColor(LeThemeOldApi.getSuggestToolbarTextPressed());
			setClickable(false);
		}
	}
	
	public void cancelPendingClicks() {
		handler.removeMessages(0);
		handler.removeMessages(1);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// The icon is a 20dp square centred in the 40x46dp cell.
		int left = (getMeasuredWidth() - mSize) / 2;
		int top = (getMeasuredHeight() - mSize) /  2;
		icon.setBounds(left, top, left + mSize, top + mSize);
		icon.draw(canvas);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = ViewUtils.dpToPx(getContext(), 40);
		int height = ViewUtils.dpToPx(getContext(), 46);
		setMeasuredDimension(width, height);
	}
	
	@Override
	public void onThemeChanged() {
		setNormalColor(LeThemeOldApi.getSuggestToolbarText());
		setPressedColor(LeThemeOldApi.getSuggestToolbarTextPressed());
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			cancelPendingClicks();
			longPressTriggered = false;
			setPressed(true);
			downX = x;
			downY = y;
			// The first repeat fires 150 ms after the press. Holding for 400 ms clicks at 150 and
			// 300 ms and the release adds none; a 100 ms tap gets one click on release.
			if (getId() == 5)
			    handler.sendMessageDelayed(handler.obtainMessage(0), 150);
			else
			    handler.sendMessageDelayed(handler.obtainMessage(1), 150);
			break;
		case MotionEvent.ACTION_MOVE:
			// Drifting more than 20 px on either axis stops the repeating and unpresses the
			// button.
			if (Math.abs(downX - x) > 20 || Math.abs(downY - y) > 20) {
				cancelPendingClicks();
				setPressed(false);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			cancelPendingClicks();
			setPressed(false);
			// Cancel is handled like up, so a cancelled short touch still clicks.
			if (!longPressTriggered && Math.abs(downX - x) < 20 && Math.abs(downY - y) < 20) {
				performClick();
			}
			break;
		default:
			break;
		}
		// Always true, so this view receives the whole gesture.
		return true;
	}
	
	@Override
	public boolean performClick() {
		String quickInput = "";
		// Does not call super, so no OnClickListener runs; ids other than 5 and 6 only log an
		// empty quick-input value.
		switch (getId()) {
		case 5: //left
			suggestView.titlebar.moveCursor(true);
			suggestView.titlebar.updateButtons();
			quickInput = "left";
			break;
		case 6: //right
			suggestView.titlebar.moveCursor(false);
			suggestView.titlebar.updateButtons();
			quickInput = "right";
			break;
		}
		ParamMap param = new ParamMap();
		param.put(1, "quick_input", quickInput);
		LeStatisticsManager.trackEvent("address_quick_input", "click", null, 0, param);
		return true;
	}
}
