/*
 * Sends every option-view request straight to onOptionClick; the constructor hands the base only
 * zero and nulls.
 */
package com.lenovo.browser.settinglite;

public class LeOptionSettingItem extends LeSettingItem {
    @Override
    public void showOptionView(LeOptionView optionView) {
        onOptionClick(optionView);
    }

    protected LeOptionSettingItem() {
        super(0, null, null, null, null, null, null, null);

    }
}
