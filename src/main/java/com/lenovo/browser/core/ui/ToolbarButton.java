package com.lenovo.browser.core.ui;

import android.content.Context;
import android.view.KeyEvent;

public class ToolbarButton extends IconButton {
	/**
	 * -1 means no fixed column; ToolbarGrid then places it sequentially.
	 */
	private int pos = -1;
	/** The text colour of a focused toolbar text button (set by subclasses from the theme). */
	protected int focusedTextColor;
	
	public ToolbarButton(Context context) {
		super(context);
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
