package com.lenovo.browser.settinglite;

/**
 * Setting item that passes option views to its listener instead of showing them itself.
 */
public class LeOptionSettingItem extends LeSettingItem {
    private LeItemListener itemListener;
    @Override
    public void showOptionView(LeOptionView optionView) {
        // itemListener is never assigned here, so it stays null unless set elsewhere, and then the
        // option view is dropped.
        if (itemListener != null) {
            itemListener.onOptionClick(this, optionView);
        }
    }

    protected LeOptionSettingItem() {
        super(0, null, null, null, null, null, null, null);

    }
}
