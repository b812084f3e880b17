/*
 * Base for popups drawn over an LeSelectEditText. Each popup becomes a child of a shared
 * container: the control center's system popup layout or, when that is null, a new FrameLayout. It
 * is placed with top-left margins computed from screen coordinates: edit text position plus
 * anchor, minus the popup's own offset and the container's position. setAnchorPosition stores the
 * anchor and shows the popup. While the popup is shown, a scroll listener on the edit text's view
 * tree re-places it and hides it when the anchor is off screen. dismiss removes both.
 */
package com.lenovo.browser.framework.edittext;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.ui.ViewUtils;

public class LeSelectEditTextPopup extends FrameLayout {
	protected FrameLayout container;
	protected int offsetX, offsetY;
	
	private int anchorX, anchorY;
	private LeSelectEditText editText4;
	
	private final ViewTreeObserver.OnScrollChangedListener scrollListener;

	public LeSelectEditTextPopup(LeSelectEditText textView) {
		super(textView.getContext());
		editText4 = textView;
		initContainer();
		scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				updateLayoutParams();
				if (isAnchorVisible()) {
					setVisibility(View.VISIBLE);
				}else{
					setVisibility(View.INVISIBLE);
				}

			}
		};
	}

	private void initContainer() {
		container = LeControlCenter.getInstance().getSysPopupLayout();
		if (container == null) {
			container = new FrameLayout(getContext());
		}
	}

	private FrameLayout.LayoutParams createLayoutParams(int left, int top) {
		LayoutParams l = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		l.setMargins(left, top, 0, 0);
		l.gravity = Gravity.NO_GRAVITY;
		return l;
	}

	private boolean isAnchorVisible() {
		boolean pickupR = false;
		if (ViewUtils.isVisibleOnScreen(editText4)) {
			pickupR = true;
		}		
	
		if (pickupR) {
			// Assumes the popup's context is an Activity; the parent walk stops at its decor view.
			View decorView = ((Activity) getContext()).getWindow().getDecorView();
			ViewGroup parent = (ViewGroup) editText4.getParent();
			// Hidden once the edit text has scrolled above the top of an enclosing ScrollView
			while (!parent.equals(decorView)) {
			
				if (parent instanceof ScrollView) {
					if (ViewUtils.getScreenBottom(editText4) <= ViewUtils.getScreenY(parent)) {
						return false;
					}
				}
				parent = (ViewGroup) parent.getParent();
			}
			return true;
		} else {
			return false;
		}
	}

	private void updateLayoutParams() {
		setLayoutParams(createLayoutParams(getContainerPositionX(), getContainerPositionY()));
	}

	private int getContainerPositionX() {
		// For example, an edit text at screen x 40, anchor 100, offsetX 22 and a container at 0
		// give a left margin of 118.
		return ViewUtils.getScreenX(editText4) + anchorX - offsetX - ViewUtils.getScreenX(container);
	}

	private int getContainerPositionY() {
		return ViewUtils.getScreenY(editText4) + anchorY - offsetY - ViewUtils.getScreenY(container);
	}

	void setAnchorPosition(int anchorX, int anchorY) {
		this.anchorX = anchorX;
		this.anchorY = anchorY;

		showPopup();
	}

	void dismiss() {
		container.removeView(this);
		editText4.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
	}

	void showPopup() {
		updateLayoutParams();
		this.postInvalidate();

		// The scroll listener is registered only when the popup is first added, matching the
		// single removal in dismiss.
		int count = container.indexOfChild(this);
		if (count < 0) {
			editText4.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
			container.addView(this);
		}
	}
	
	boolean isShowing() {
		return container.indexOfChild(this) >= 0;
	}

}
