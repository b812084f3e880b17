package com.lenovo.browser.core.ui;

import android.view.View;

/** The drag-and-drop of items within a layer: what a view that follows a drag is told. */
public final class LeDragLayer {

	public interface DragListener {
		void onDragStart(View dragged, int index);

		void onDragProgress(int progress);

		void onDragAnimation(int drawingId, int initialPosition, int newPosition, int duration);

		void onDragEnd(View dragged, int index);
	}

	private LeDragLayer() {
	}
}
