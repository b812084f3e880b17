/*
 * Toolbar text key that sizes itself to its text plus 3dp padding on each side at a fixed 46dp
 * height, and draws the text centred in its pressed or normal colour.
 */
package com.lenovo.browser.titlebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.framework.ui.LeToolbarTextButton;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.view.LeThemeOldApi;

public class LeSuggestView$LeSuggestToolbarTextButton extends LeToolbarTextButton {
    private int normalColor;
	private int pressedColor;
	private Paint textPaint;
	final LeSuggestView suggestView;

    public LeSuggestView$LeSuggestToolbarTextButton(LeSuggestView suggestView, Context context) {
		super(context);
		this.suggestView = suggestView;
		initPaint();
		onThemeChanged();
	}

    private void initPaint() {
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int left = LeTextUtil.getCenteredTextX(getMeasuredWidth(), textPaint, getText());
	    // The baseline is shifted down by the inherited shadowOffsetY.
	    int top = LeTextUtil.getTextBaseline(getMeasuredHeight(), textPaint) + shadowOffsetY;
        // The colour is picked on every draw, so the pressed look follows setPressed without extra
        // state.
        if (isPressed()) {
            textPaint.setColor(pressedColor);
        } else {
            textPaint.setColor(normalColor);
        }
	    canvas.drawText(getText(), left, top, textPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// For example, text 60 px wide with 3dp equal to 6 px gives 60 + 12 = 72 px.
		int width = (int) textPaint.measureText(getText()) + ThemeDimens.dpToPx(3) * 2;
		int height = ViewUtils.dpToPx(getContext(), 46);
		setMeasuredDimension(width, height);
	}

	@Override
	public void onThemeChanged() {
		// The guard lets this run before initPaint has created the paint; the colours are still
		// updated.
		if (textPaint != null) {
			textPaint.setTextSize(ThemeDimens.getTextSize());
		}
		normalColor = LeThemeOldApi.getSuggestToolbarText();
		pressedColor = LeThemeOldApi.getSuggestToolbarTextPressed();
	}
}
