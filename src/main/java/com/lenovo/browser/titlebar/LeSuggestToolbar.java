/*
 * Lays out and paints a fixed-height strip of quick-input buttons. Text buttons are packed from
 * the left edge in the order they were added, and icon buttons are packed against the right edge.
 * Short vertical separators are drawn between neighbours within each group, with a full-width line
 * along the bottom. The add methods keep each button both as a child view and in a typed list, and
 * measure, layout and draw all walk those lists, so a button only gets positioned if it is added
 * through them. Left and right D-pad presses that no child consumes move focus sideways within the
 * strip.
 */
package com.lenovo.browser.titlebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.framework.ui.LeFrameViewGroup;
import com.lenovo.browser.framework.ui.LeToolbarTextButton;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LeSuggestToolbar extends LeFrameViewGroup {
	/**
	 * Text buttons in insertion order; each one is placed right after all earlier ones.
	 */
	private List textButtons;
	private List iconButtons;
	private Drawable dividerDrawable;
	private Drawable leftDivider;
	
	public LeSuggestToolbar(Context context) {
		super(context);
		setTag("suggest_toolbar");
		textButtons = new ArrayList();
		iconButtons = new ArrayList();
		setWillNotDraw(false);
		onThemeChanged();
	}
	
	/**
	 * Returns true for left/right key-down, so the key is consumed even when no further view lies
	 * that way. In that case focus is re-requested on the current view so it stays put. Key-up and
	 * all other keys return false.
	 */
	private boolean handleKeyNavigation(KeyEvent event) {
		View focusView = null;
		boolean navKey = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			View currentFocus = findFocus();
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				focusView = FocusFinder.getInstance().findNextFocus(this,
						currentFocus, View.FOCUS_LEFT);
				navKey = true;
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				focusView = FocusFinder.getInstance().findNextFocus(this,
						currentFocus, View.FOCUS_RIGHT);
				navKey = true;
				break;
			}
			if (focusView != null) {
				focusView.requestFocus();
			} else if (navKey) {
				currentFocus.requestFocus();
			}
		}
		return navKey;
	}
	
	public void addIconButton(LeSuggestView$LeSuggestToolbarIconButton iconButton) {
		iconButtons.add(iconButton);
		addView(iconButton);
	}
	
	public void addTextButton(LeSuggestView$LeSuggestToolbarTextButton textButton) {
		textButtons.add(textButton);
		addView(textButton);
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The separator is 12dp tall and vertically centred; with the 46dp height from onMeasure,
		// its top sits 17dp down.
		int divideLineHeight = ViewUtils.dpToPx(getContext(), 12);
		int divideLineTop = (getMeasuredHeight() - divideLineHeight) / 2;
		
		if (textButtons.size() > 1) {
			int left = 0;
			// Separator i goes at the right edge of button i-1, so n buttons get n-1 separators;
			// its width is taken from the drawable's intrinsic height.
			for (int i = 1; i < textButtons.size(); i++) {
				left += ((LeSuggestView$LeSuggestToolbarTextButton) textButtons.get(i - 1)).getMeasuredWidth();
				dividerDrawable.setBounds(left, divideLineTop, left + dividerDrawable.getIntrinsicHeight(), divideLineTop + divideLineHeight);
				dividerDrawable.draw(canvas);
			}
		}
		
		int toolbarWidth = 0;
		for (int i = 0; i < iconButtons.size(); i++) {
			toolbarWidth += ((LeSuggestView$LeSuggestToolbarIconButton)iconButtons.get(i)).getMeasuredWidth();
		}
		
		// This is the same right-aligned origin that onLayout uses; for example, two 40dp icon
		// buttons give startLeft = width - 80dp and one separator at width - 40dp.
		int startLeft = getMeasuredWidth() - toolbarWidth;
		if (iconButtons.size() > 1) {
			int left = startLeft;
			for (int i = 1; i < iconButtons.size(); i++) {
				left += ((LeSuggestView$LeSuggestToolbarIconButton) iconButtons.get(i - 1)).getMeasuredWidth();
				dividerDrawable.setBounds(left, divideLineTop, left + dividerDrawable.getIntrinsicHeight(), divideLineTop + divideLineHeight);
				dividerDrawable.draw(canvas);
			}
		}
		// The bottom line spans the whole width and is as thick as the drawable's intrinsic
		// height.
		leftDivider.setBounds(0, getMeasuredHeight() - leftDivider.getIntrinsicHeight(), getMeasuredWidth(), getMeasuredHeight());
		leftDivider.draw(canvas);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Children get the key first; only events they leave unconsumed reach the sideways focus
		// handling.
		return super.dispatchKeyEvent(event) || handleKeyNavigation(event);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (Iterator i = textButtons.iterator(); i.hasNext();) {
			LeToolbarTextButton textButton = (LeToolbarTextButton)i.next();
			ViewUtils.layoutAt(textButton, left, 0);
			left += textButton.getMeasuredWidth();
		}
		int toolbarWidth = 0;
		for (int i = 0; i < iconButtons.size(); i++) {
			toolbarWidth += ((LeSuggestView$LeSuggestToolbarIconButton)iconButtons.get(i)).getMeasuredWidth();
		}
		left = getMeasuredWidth() - toolbarWidth;
		for (Iterator i = iconButtons.iterator(); i.hasNext();) {
			LeSuggestView$LeSuggestToolbarIconButton button = (LeSuggestView$LeSuggestToolbarIconButton)i.next();
			ViewUtils.layoutAt(button, left, 0);
			left += button.getMeasuredWidth();
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = ViewUtils.dpToPx(getContext(), 46);
		setMeasuredDimension(width, height);
		// Buttons receive the parent's specs, but the button classes shown size themselves from
		// their own text or fixed dp values.
		for (int i = 0; i < textButtons.size(); i++) {
			((LeSuggestView$LeSuggestToolbarTextButton)textButtons.get(i)).measure(widthMeasureSpec, heightMeasureSpec);
		}
        for (int i = 0; i < iconButtons.size(); i++) {
        	((LeSuggestView$LeSuggestToolbarIconButton)iconButtons.get(i)).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}
	@Override
	public void onThemeChanged() {
		// Drawables and the background colour are re-read here so a theme switch takes effect on
		// the next draw; the constructor calls this once so both drawables exist before the first
		// draw.
		leftDivider = LeTheme.getDrawable("suggest_toolbar_divide_line");
		dividerDrawable = LeTheme.getDrawable("suggest_toolbar_divide_line");
		setBackgroundColor(LeThemeOldApi.getSuggestToolbarBg());
	}
}
