/*
 * A thin subclass of BaseContainer2 that only passes its two constructors through to the parent,
 * adding no behavior or state of its own.
 */
package com.lenovo.browser.framework.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.lenovo.browser.core.ui.BaseContainer2;

public class BaseContainerView extends BaseContainer2 {

    public BaseContainerView(Context context) {
        super(context);
    }

    public BaseContainerView(Context context,AttributeSet attributeSet,int defStyle) {
        super(context,attributeSet,defStyle);
    }

}
