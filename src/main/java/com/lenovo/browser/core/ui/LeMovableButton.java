package com.lenovo.browser.core.ui;

import android.content.Context;
import android.graphics.Rect;
import android.widget.ImageView;

/**
 * A floating icon button the user can drag within its bounds (null: its parent); a tap goes to
 * its listener.
 */
public class LeMovableButton extends LeMovableController implements ThemeListener {

	public interface LeOnMovableClickListener {
		void onMovableClick(LeMovableButton button);
	}

	private final ImageView mIcon;
	private final Rect mBounds;
	private LeOnMovableClickListener mClickListener;

	public LeMovableButton(Context context, Rect bounds) {
		super(context);
		mBounds = bounds;
		mIcon = new ImageView(context);
		addView(mIcon);
	}

	@Override
	protected Rect getMovableArea() {
		return mBounds;
	}

	public void setIcon(int resId) {
		mIcon.setImageResource(resId);
	}

	public void setOnMovableClickListener(LeOnMovableClickListener listener) {
		mClickListener = listener;
	}

	@Override
	protected void onMovableClick() {
		if (mClickListener != null) {
			mClickListener.onMovableClick(this);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mIcon.measure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(resolveSize(mIcon.getMeasuredWidth(), widthMeasureSpec),
				resolveSize(mIcon.getMeasuredHeight(), heightMeasureSpec));
	}

	/** Called after a theme change (LeThemeManager walks the view tree); subclasses refresh their colours here. */
	@Override
	public void onThemeChanged() {
	}
}
