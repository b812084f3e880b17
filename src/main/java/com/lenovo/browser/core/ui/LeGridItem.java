package com.lenovo.browser.core.ui;

import android.content.Context;
import android.view.ViewGroup;

/** One cell of a LeGridView; the grid gives it its column (posX) and row (posY). */
public abstract class LeGridItem extends ViewGroup implements LeThemable {

	private int posX;
	private int posY;

	public LeGridItem(Context context) {
		super(context);
	}

	public int getPosX() {
		return posX;
	}

	public int getPosY() {
		return posY;
	}

	void setPos(int x, int y) {
		posX = x;
		posY = y;
	}

	@Override
	public void onThemeChanged() {
	}
}
