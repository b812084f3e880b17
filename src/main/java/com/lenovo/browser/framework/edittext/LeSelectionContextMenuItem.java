/*
 * Menu button that paints its own label and, while pressed, a rounded highlight. It measures to 51
 * by 32dp whatever the specs or its text. The containing menu reads getMargin as the gap between
 * neighbouring items. The label starts empty and is set with setDisplayText.
 */
package com.lenovo.browser.framework.edittext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.lenovo.browser.core.ui.LeButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.theme.LeThemeManager;

public class LeSelectionContextMenuItem extends LeButton {
	protected String text = "";
	
	private RectF rect = new RectF();
	
	protected Paint textPaint = new Paint();
	private Paint backgroundPaint;
	
	public LeSelectionContextMenuItem(Context context) {
		super(context);
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(ViewUtils.dpToPx(getContext(), 13));
		
		backgroundPaint = new Paint();
	}
	
	private int dpToPx(int dp) {
		return Math.round(getResources().getDisplayMetrics().density * dp);
	}
	
	public int getMargin(){
		// 1dp rounded to whole pixels, e.g. 2px at density 2 and 3px at density 2.625.
		return Math.round(1 * getResources().getDisplayMetrics().density);
	}
    
	@Override
	protected void onDraw(Canvas canvas) {
		// The highlight appears only while pressed. Dark and light themes use different fill and
		// label colours.
		if (isPressed()) {
			rect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
			int radius = dpToPx(4);
			if (LeThemeManager.getInstance().isDarkTheme()) {
				backgroundPaint.setColor(0xFF323439);
			} else {
				backgroundPaint.setColor(0x19000000);
			}
			backgroundPaint.setStyle(Paint.Style.FILL);
			backgroundPaint.setAntiAlias(true);
			int i = dpToPx(2);
			canvas.drawRoundRect(rect, i, i, backgroundPaint);
		}
		if (LeThemeManager.getInstance().isDarkTheme()) {
			textPaint.setColor(0x66FFFFFF);
		} else {
			textPaint.setColor(0xFFFFFFFF);
		}
		LeTextUtil.drawText(canvas, textPaint, text);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(dpToPx(51), dpToPx(32));
	}
	
	public void setDisplayText(String text) {
		this.text = text;
	}
}
