/*
 * Adds chooser state to a bookmark: a checked flag, a nesting depth used for indenting, and a
 * top-level flag.
 */
package com.lenovo.browser.favorite;

public class BookmarkNode extends Bookmark {
	private boolean selected = false;
	private boolean topLevel = false;
	private int depth = 0;

	@Override
	public void setType(int aType) {
		super.setType(aType);

		// Type 0 marks the node top level and any other type clears it, overriding an earlier
		// setTopLevel call.
		if (aType == 0) {
			topLevel = true;
		} else {
			topLevel = false;
		}
	}

	public void setSelected(boolean aSelected) {
		selected = aSelected;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setDepth(int aDepth) {
		depth = aDepth;
	}

	public void setTopLevel(boolean aTopLevel) {
		topLevel = aTopLevel;
	}

	public boolean isTopLevel() {
		return topLevel;
	}

	public int getDepth() {
		return depth;
	}
}
