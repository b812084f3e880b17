package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.lenovo.browser.core.ui.BaseContainer;

/**
 * Container holding one content view plus a listener for key events and close requests.
 */
public class KeyInterceptView extends BaseContainer {
	public KeyListener keyListener;

	public KeyInterceptView(Context paramContext) {
		super(paramContext);
	}

	public void attachContent(View paramView, KeyListener paramKeyListener) {
		addView(paramView);
		this.keyListener = paramKeyListener;
	}

	public static abstract interface KeyListener {
		public abstract void onRequestClose();

		public abstract boolean onKeyEvent(KeyEvent paramKeyEvent);
	}

}
