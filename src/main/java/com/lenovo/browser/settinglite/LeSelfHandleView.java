/*
 * Plain LeView subtype, passed to self-handle click callbacks as their view type.
 */
package com.lenovo.browser.settinglite;

import android.content.Context;

import com.lenovo.browser.core.ui.LeView;

public class LeSelfHandleView extends LeView {

	public LeSelfHandleView(Context context) {
		super(context);
	}

}
