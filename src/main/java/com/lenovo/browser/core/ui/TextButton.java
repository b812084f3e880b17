package com.lenovo.browser.core.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.theme.ThemeDimens;

/**
 * A button that draws one line of text, centred, in the colour of its state (normal, pressed,
 * selected, disabled), or in the colours of a LeStateColor.
 */
public class TextButton extends LeButton {

	protected String text;
	protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private int mTextColor = Color.BLACK;
	private int mTextPressedColor;
	private int mTextSelectedColor;
	private int mTextDisabledColor;
	private LeStateColor mStateColor;

	public TextButton(Context context) {
		super(context);
		textPaint.setTextSize(ThemeDimens.getTextSize());
	}

	public TextButton(Context context, String text) {
		this(context);
		this.text = text;
	}

	public TextButton(Context context, int resId) {
		this(context, context.getString(resId));
	}

	public void setText(String text) {
		this.text = text;
		requestLayout();
		invalidate();
	}

	public void setText(int resId) {
		setText(getContext().getString(resId));
	}

	public String getText() {
		return text;
	}

	public void setTextColor(int color) {
		mTextColor = color;
		mStateColor = null;
		invalidate();
	}

	/** Colours by state from the LeStateColor, in place of the single colours. */
	public void setTextColor(LeStateColor stateColor) {
		mStateColor = stateColor;
		if (stateColor != null) {
			stateColor.updateState(getDrawableState());
		}
		invalidate();
	}

	public void setTextPressedColor(int color) {
		mTextPressedColor = color;
	}

	public void setTextSelectedColor(int color) {
		mTextSelectedColor = color;
	}

	public void setTextDisabledColor(int color) {
		mTextDisabledColor = color;
	}

	/** In pixels. */
	public void setTextSize(float size) {
		textPaint.setTextSize(size);
		requestLayout();
		invalidate();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		if (mStateColor != null) {
			mStateColor.updateState(getDrawableState());
		}
	}

	/** The text's colour in the present state. */
	protected int currentTextColor() {
		if (mStateColor != null) {
			return mStateColor.getCurrentColor();
		}
		if (!isEnabled() && mTextDisabledColor != 0) {
			return mTextDisabledColor;
		}
		if (isPressed() && mTextPressedColor != 0) {
			return mTextPressedColor;
		}
		if (isSelected() && mTextSelectedColor != 0) {
			return mTextSelectedColor;
		}
		return mTextColor;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = (int) (text == null ? 0 : textPaint.measureText(text)) + getPaddingLeft() + getPaddingRight();
		int h = LeTextUtil.getTextHeight(textPaint) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (text == null) {
			return;
		}
		textPaint.setColor(currentTextColor());
		String shown = LeTextUtil.ellipsize(text, textPaint, getWidth() - getPaddingLeft() - getPaddingRight());
		canvas.drawText(shown, LeTextUtil.getCenteredTextX(getWidth(), textPaint, shown),
				LeTextUtil.getTextBaseline(getHeight(), textPaint), textPaint);
	}
}
