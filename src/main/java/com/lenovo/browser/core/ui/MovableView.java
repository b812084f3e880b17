package com.lenovo.browser.core.ui;

import android.content.Context;

/** A floating window view the user can drag about its window; a tap goes to its OnMovableClickListener. */
public class MovableView extends BaseView {

	public interface OnMovableClickListener {
		void onMovableClick(MovableView movableView);
	}

	private OnMovableClickListener mClickListener;

	public MovableView(Context context) {
		super(context, null);
	}

	public void setOnMovableClickListener(OnMovableClickListener listener) {
		mClickListener = listener;
	}

	@Override
	protected void onMovableClick() {
		if (mClickListener != null) {
			mClickListener.onMovableClick(this);
		}
	}
}
