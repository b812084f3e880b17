/*
 * Callback that receives the id of a newly chosen option in the single-choice dialog.
 */
package com.lenovo.browser.framework.ui;

public interface LeSingleOptionDialogContent$LeSingleChoiceListener
{

    public abstract void onChoiceSelected(int id);
}
