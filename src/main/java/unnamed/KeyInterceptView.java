/*
 * Holds one content view and keeps the listener passed with it in a public field, through which a
 * holder can ask to close and offer key events for a boolean result.
 */
package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.lenovo.browser.core.ui.BaseContainer;

public class KeyInterceptView extends BaseContainer {
	public KeyListener keyListener;

	public KeyInterceptView(Context context) {
		super(context);
	}

	/**
	 * Each call adds another child and replaces any listener stored by an earlier call.
	 */
	public void attachContent(View content, KeyListener listener) {
		addView(content);
		this.keyListener = listener;
	}

	public static abstract interface KeyListener {
		public abstract void onRequestClose();

		public abstract boolean onKeyEvent(KeyEvent event);
	}

}
