package com.lenovo.browser.core.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;

import com.lenovo.browser.core.utils.LeTextUtil;

public class ToolbarButton extends IconButton {
	/**
	 * -1 means no fixed column; ToolbarGrid then places it sequentially.
	 */
	private int pos = -1;
	/** The text colour of a focused toolbar text button (set by subclasses from the theme). */
	protected int focusedTextColor;
	
	private String text;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ToolbarButton(Context context) {
		super(context);
		textPaint.setTextSize(13 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	/** A word drawn centred under any icon, for buttons that name their action. */
	public void setText(int resId) {
		text = getContext().getString(resId);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (text != null) {
			textPaint.setColor(isPressed() ? 0xff808080 : 0xff333333);
			canvas.drawText(text, LeTextUtil.getCenteredTextX(getWidth(), textPaint, text),
					LeTextUtil.getTextBaseline(getHeight(), textPaint), textPaint);
		}
	}

	private boolean isDpadDownKey(KeyEvent event) {
		return event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// DPAD-down presses are always reported as consumed so focus does not leave the toolbar
		// downward.
		return super.dispatchKeyEvent(event) || isDpadDownKey(event);
	}
	
	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}
}
