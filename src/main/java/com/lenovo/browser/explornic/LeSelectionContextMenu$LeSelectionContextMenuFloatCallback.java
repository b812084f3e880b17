/*
 * Supplies a float view with the position of a selection context menu by returning the layoutPosX
 * and layoutPosY that the menu's computeLayout last stored.
 */
package com.lenovo.browser.explornic;

import com.lenovo.browser.framework.LeFloatView;
import com.lenovo.browser.framework.LeFloatView$LeFloatCallback;

/**
 * ContextMenu call back
 */
class LeSelectionContextMenu$LeSelectionContextMenuFloatCallback extends LeFloatView$LeFloatCallback {
	LeSelectionContextMenu menu;

	LeSelectionContextMenu$LeSelectionContextMenuFloatCallback(LeSelectionContextMenu menu) {
		this.menu = menu;
	}

	@Override
	public int computeLayoutX(LeFloatView view) {
		return menu.layoutPosX;
	}

	@Override
	public int computeLayoutY(LeFloatView view) {
		return menu.layoutPosY;
	}

}
