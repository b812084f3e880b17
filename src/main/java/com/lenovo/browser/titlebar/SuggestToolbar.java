/*
 * Draws and lays out the quick-input strip beneath the suggestion title bar. Text buttons are
 * packed from the left edge and arrow buttons from the right edge, in the order they were added.
 * The matching lists feed measuring, layout and the divider drawing, so buttons must be added
 * through addTextButton and addIconButton and not through a plain addView. Left and right
 * directional keys that the children do not use move focus between buttons.
 */
package com.lenovo.browser.titlebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.framework.ui.BaseContainerView;
import com.lenovo.browser.core.ui.ToolbarButton;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.titlebar.SuggestView.ArrowButton;
import com.lenovo.browser.titlebar.SuggestView.SuggestTextButton;

import java.util.ArrayList;
import java.util.List;

public class SuggestToolbar extends BaseContainerView {

	/**
	 * Kept in insertion order; layout and divider positions both walk these lists left to right.
	 */
	private List<SuggestTextButton>	textButtons;
	private List<ArrowButton>		iconButtons;
	private Drawable				bottomLine;
	private Drawable				divider;

	public SuggestToolbar(Context context) {
		super(context);

		setTag("suggest_toolbar");
		textButtons = new ArrayList<SuggestTextButton>();
		iconButtons = new ArrayList<ArrowButton>();
		setWillNotDraw(false);
		onThemeChanged();
	}

	/**
	 * Moves focus to the nearest focusable child left or right of the focused one. If none exists,
	 * focus is requested again on the current view, so the key is still consumed at the edge.
	 */
	private boolean handleArrowKey(KeyEvent event) {
		int action = event.getAction();
		if (action != KeyEvent.ACTION_DOWN) {
			return false;
		}
		boolean handled = true;
		View next = null;
		View current = findFocus();
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			next = FocusFinder.getInstance().findNextFocus(this, current, View.FOCUS_LEFT);
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			next = FocusFinder.getInstance().findNextFocus(this, current, View.FOCUS_RIGHT);
			break;
		default:
			handled = false;
			break;
		}
		if (next != null) {
			next.requestFocus();
		} else {
			if (handled) {
				current.requestFocus();
			}
		}
		return handled;
	}

	public void addIconButton(ArrowButton button) {
		iconButtons.add(button);

		addView(button);
	}

	public void addTextButton(SuggestTextButton button) {
		textButtons.add(button);

		addView(button);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

        // Dividers are 12dp tall and centred vertically; with the 46dp bar height this leaves 17dp
        // above each one.
        int cachedDividerHeight = ViewUtils.dpToPx(getContext(), 12);
		int top = (getMeasuredHeight() - cachedDividerHeight) / 2;

		// A divider goes at the right edge of every text button except the last. For widths 50, 30
		// and 40 px they land at x=50 and x=80. The divider's width comes from its intrinsic
		// height.
		if (textButtons.size() > 1) {
			int currentRight = 0;
			for (int i = 1; i < textButtons.size(); ++i) {
				currentRight += textButtons.get(i - 1).getMeasuredWidth();
				divider.setBounds(currentRight, top, currentRight + divider.getIntrinsicHeight(), top + cachedDividerHeight);
				divider.draw(canvas);
			}
		}

		int allArrowButtonsWidth = 0;
		for (ArrowButton button : iconButtons) {
			allArrowButtonsWidth += button.getMeasuredWidth();
		}

		// Starts at the left edge of the right-aligned arrow group and adds up widths in the same
		// way as for the text buttons, so the dividers fall between arrows.
		int currentLeft = getMeasuredWidth() - allArrowButtonsWidth;
		if (iconButtons.size() > 1) {
			for (int i = 1; i < iconButtons.size(); ++i) {
				currentLeft += iconButtons.get(i - 1).getMeasuredWidth();

				divider.setBounds(currentLeft, top, currentLeft + divider.getIntrinsicHeight(), top + cachedDividerHeight);
				divider.draw(canvas);
			}
		}

		// The bottom line spans the full width, and its thickness is the drawable's intrinsic
		// height.
		bottomLine.setBounds(0, getMeasuredHeight() - bottomLine.getIntrinsicHeight(), getMeasuredWidth(), getMeasuredHeight());
		bottomLine.draw(canvas);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Children get the key first; arrow navigation only runs when no child consumed it.
		return super.dispatchKeyEvent(event) || handleArrowKey(event);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int currentX = 0;
		for (ToolbarButton button : textButtons) {
			ViewUtils.layoutAt(button, currentX, 0);
			currentX += button.getMeasuredWidth();
		}

		// The arrow group is right-aligned by subtracting its total width from the bar width. A
		// 400 px bar with two 40 px arrows puts them at x=320 and x=360.
		currentX = getMeasuredWidth();
		int advanceX = 0;
		for (ArrowButton button : iconButtons) {
			advanceX += button.getMeasuredWidth();
		}

		currentX -= advanceX;
		for (ArrowButton button : iconButtons) {
			ViewUtils.layoutAt(button, currentX, 0);

			currentX += button.getMeasuredWidth();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height is fixed at 46dp whatever the height spec says. Children receive the parent's
        // specs unchanged, and both button types set their own sizes.
        int height = ViewUtils.dpToPx(getContext(), 46);

        setMeasuredDimension(width, height);
		for (int i = 0; i < textButtons.size(); ++i) {
			textButtons.get(i).measure(widthMeasureSpec, heightMeasureSpec);
		}

		for (int i = 0; i < iconButtons.size(); ++i) {
			iconButtons.get(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public void onThemeChanged() {
		// The same themed drawable is used for the bottom line and the dividers; both are reloaded
		// on each theme change.
		bottomLine = LeTheme.getDrawable("suggest_toolbar_divide_line");
		divider = LeTheme.getDrawable("suggest_toolbar_divide_line");

		setBackgroundColor(getContext().getResources().getColor(R.color.suggest_toolbar_bg));
	}
}
