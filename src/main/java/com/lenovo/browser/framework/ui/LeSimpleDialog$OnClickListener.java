/*
 * Empty callback base for the cancel, negative and positive dialog events; subclasses override
 * only the events they need.
 */
package com.lenovo.browser.framework.ui;

public class LeSimpleDialog$OnClickListener
{

    public LeSimpleDialog$OnClickListener()
    {
    }

    public void onCancel()
    {
    }

    public void onNegativeClick()
    {
    }

    public void onPositiveClick()
    {
    }
}
