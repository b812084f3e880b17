package com.lenovo.browser.framework.ui;

import android.content.Context;

import com.lenovo.browser.core.ui.LeGallery;
import com.lenovo.browser.core.ui.LeTab$LeTabListener;
import com.lenovo.browser.core.ui.LeTabButton;
import com.lenovo.browser.core.ui.TabBar;

import java.util.ArrayList;
import java.util.List;

/**
 * A strip of tabs over a gallery, one per screen, each at least the minimum width; scrolled by the tab offset, with
 * room kept free at its right end. A tap selects the tab and tells the listener.
 */
public class LeFrameTab extends TabBar {

	private final List<LeTabButton> tabButtons = new ArrayList<LeTabButton>();
	private LeTab$LeTabListener listener;
	private LeGallery gallery;

	public LeFrameTab(Context context) {
		super(context);
	}

	public void setTabListener(LeTab$LeTabListener listener) {
		this.listener = listener;
	}

	public void setGallery(LeGallery gallery) {
		this.gallery = gallery;
	}

	public void addTabButton(LeTabButton button) {
		tabButtons.add(button);
		addTabView(button);
	}

	public List<LeTabButton> getTabButtons() {
		return tabButtons;
	}

	public void setTabOffsetX(int offsetX) {
		scrollTo(offsetX, 0);
	}

	@Override
	protected void onTabClicked(int index) {
		if (listener != null) {
			listener.onTabSelected(index);
		}
	}
}
