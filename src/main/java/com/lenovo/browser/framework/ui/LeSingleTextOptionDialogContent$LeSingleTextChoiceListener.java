/*
 * Callback that receives the id of the row picked in the dialog.
 */
package com.lenovo.browser.framework.ui;

public interface LeSingleTextOptionDialogContent$LeSingleTextChoiceListener {
    void onChoiceSelected(int i);
}
