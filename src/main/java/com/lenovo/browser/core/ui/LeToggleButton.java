package com.lenovo.browser.core.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lenovo.browser.theme.ThemeDimens;

/**
 * An on/off switch: a tap toggles it and tells the listener; it draws the background and thumb
 * of its state (the thumb at the right when on).
 */
public class LeToggleButton extends View {

	public interface ToggleButtonListener {
		void onToggled(boolean on);
	}

	private boolean mChecked;
	private Drawable mOnBg;
	private Drawable mOffBg;
	private Drawable mOnThumb;
	private Drawable mOffThumb;
	private ToggleButtonListener mListener;

	public LeToggleButton(Context context) {
		super(context);
		setClickable(true);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setChecked(!mChecked);
			}
		});
	}

	public void setToggleButtonListener(ToggleButtonListener listener) {
		mListener = listener;
	}

	public boolean isChecked() {
		return mChecked;
	}

	/** Sets the state and tells the listener. */
	public void setChecked(boolean checked) {
		setDefault(checked);
		if (mListener != null) {
			mListener.onToggled(mChecked);
		}
	}

	/** The state shown before the user touches it; the listener is not told. */
	public void setDefault(boolean checked) {
		mChecked = checked;
		invalidate();
	}

	public void setOnBg(Drawable d) {
		mOnBg = d;
		invalidate();
	}

	public void setOffBg(Drawable d) {
		mOffBg = d;
		invalidate();
	}

	public void setOnThumb(Drawable d) {
		mOnThumb = d;
		invalidate();
	}

	public void setOffThumb(Drawable d) {
		mOffThumb = d;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable bg = mChecked ? mOnBg : mOffBg;
		int w = bg != null && bg.getIntrinsicWidth() > 0 ? bg.getIntrinsicWidth() : ThemeDimens.dpToPx(48);
		int h = bg != null && bg.getIntrinsicHeight() > 0 ? bg.getIntrinsicHeight() : ThemeDimens.dpToPx(28);
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable bg = mChecked ? mOnBg : mOffBg;
		if (bg != null) {
			bg.setBounds(0, 0, getWidth(), getHeight());
			bg.draw(canvas);
		}
		Drawable thumb = mChecked ? mOnThumb : mOffThumb;
		if (thumb != null) {
			int size = getHeight();
			int left = mChecked ? getWidth() - size : 0;
			thumb.setBounds(left, 0, left + size, size);
			thumb.draw(canvas);
		}
	}
}
