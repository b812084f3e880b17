/*
 * Builds the advanced settings list: it creates a group view on the owning setting view, registers
 * five built-in switch items and any custom items through addItem, then adds the filled group to
 * itself and focuses its first row. addItem counts each item, records it in the owner's
 * settingItems and adds its row view to the group.
 */
package com.lenovo.browser.settinglite;

import android.content.Context;
import android.widget.LinearLayout;

import com.lenovo.browser.core.LePrimitiveType;
import unnamed.PrefValue;
import com.lenovo.browser.core.ui.LeThemable;
import com.lenovo.browser.custom.LeCustomManager;
import com.lenovo.browser.window.LeWindow;

import java.util.List;

public class LeAdvancedSettingView$LeAdvancedSettingContentView extends LeSettingScrollContentView implements LeThemable {
	
	/**
	 * Owner whose groupView and settingItems this view fills; settingItems must already be set
	 * when this view is constructed.
	 */
	final LeAdvancedSettingView settingView;
	
    public LeAdvancedSettingView$LeAdvancedSettingContentView(LeAdvancedSettingView settingView, Context context) {
        super(context);
        this.settingView = settingView;
        setOrientation(LinearLayout.VERTICAL);
        setWillNotDraw(false);
        initItems();
    }

    private void initItems(){
        // Each built-in item takes its position from nextPage on this shared cursor, and custom
        // items start from nextIndex after them, so the call order fixes the item order.
        LeSettingItem$LeSettingPosition curPos = new LeSettingItem$LeSettingPosition(-1,-1);
        // Must exist before addItem runs, since every item's view is added to it.
        settingView.groupView = new LeGroupView(getContext());
        addItem(createPullRefreshItem(curPos.nextPage()));
        addItem(createNewWindowItem(curPos.nextPage()));
        addItem(createAutoMagnifyItem(curPos.nextPage()));
        addItem(createWindowSwitchItem(curPos.nextPage()));
        addItem(settingView.createShareToNewsItem(curPos.nextPage()));
        addCustomItems(curPos.nextIndex());
        addView(settingView.groupView);
        // The guard keeps requestFocus from being called on a null child when the group is empty.
        if(settingView.groupView.getChildCount() > 0){
            settingView.groupView.getChildAt(0).requestFocus();
        }
    }

    private void addCustomItems(LeSettingItem$LeSettingPosition startPosition) {
        List<LeSettingItem> customItems = LeCustomManager.getInstance().getSettingItemList(startPosition);
        // A null list from the custom manager adds nothing.
        if(customItems != null){
            for (LeSettingItem item : customItems){
                addItem(item);
            }
        }
    }

    private void addItem(LeSettingItem item) {
        // Increments a count on the item's model each time it is added, so adding the same item
        // twice counts twice.
        item.model.addCount++;
        settingView.settingItems.add(item);
        settingView.groupView.addView(item.createView(getContext()));
    }

    private LeSettingItem createPullRefreshItem(LeSettingItem$LeSettingPosition pos){
        // Item ids 0 to 4 follow list order; this one is stored under setting_pull_refresh and
        // defaults to off.
        return new LeSettingItem(0, getContext().getString(2131165709), null, null, LeSettingItem$SETTING_TYPE.SWITCH,
                new LeItemValue$LeSwitchValue(new PrefValue(LePrimitiveType.BOOLEAN, "setting_pull_refresh", false)), pos, new LeAdvancedSettingView$LeAdvancedSettingContentView$1(this), "setting_item_pull_fresh");
    }

    private LeSettingItem createNewWindowItem(LeSettingItem$LeSettingPosition pos){
        return new LeSettingItem(1, getContext().getString(2131165707), null, null, LeSettingItem$SETTING_TYPE.SWITCH,
                new LeItemValue$LeSwitchValue(new PrefValue(LePrimitiveType.BOOLEAN, "setting_create_new_window", false)), pos, new LeAdvancedSettingView$LeAdvancedSettingContentView$2(this), "setting_item_create_new_window");
    }

    private LeSettingItem createAutoMagnifyItem(LeSettingItem$LeSettingPosition pos){
        return new LeSettingItem(2, getContext().getString(2131165706), null, null,
        		LeSettingItem$SETTING_TYPE.SWITCH, new LeItemValue$LeSwitchValue(new PrefValue(LePrimitiveType.BOOLEAN, "setting_enable_auto_magnify_web_text_size", true)), pos, new LeAdvancedSettingView$LeAdvancedSettingContentView$3(this),
        		"setting_item_enable_magnify_web_textsize");
    }

    private LeSettingItem createWindowSwitchItem(LeSettingItem$LeSettingPosition pos){
        // Unlike the other items, this switch wraps the existing LeWindow.clockEnabled value
        // instead of a new preference, so its callback and its stored state are the same object.
        return new LeSettingItem(3, getContext().getString(2131165708), null, null, LeSettingItem$SETTING_TYPE.SWITCH,
        		new LeItemValue$LeSwitchValue(LeWindow.clockEnabled), pos, new LeAdvancedSettingView$LeAdvancedSettingContentView$4(this), "setting_item_enable_magnify_web_textsize");
    }
    
}
