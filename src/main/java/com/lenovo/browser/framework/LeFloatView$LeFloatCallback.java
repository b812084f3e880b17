/*
 * Base float callback whose add, animate and remove hooks do nothing by default; subclasses still
 * supply both layout coordinates.
 */
package com.lenovo.browser.framework;

import android.view.animation.Animation;

public abstract class LeFloatView$LeFloatCallback implements LeFloatView$CallbackInterface {
	public void onFloatAdded(LeFloatView floatView) {
	}
	
	public Animation onFloatAnimate(LeFloatView floatView) {
		return null;
	}
	
	public void onFloatRemoved(LeFloatView floatView) {
	}
}
