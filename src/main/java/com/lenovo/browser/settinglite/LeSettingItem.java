/*
 * Holds one setting entry: a model with its title, type, value, page position and optional task,
 * plus a lazily built row view. createView picks the row class from the setting type and caches
 * it, and the row reports back through this item as its listener. Value changes go into the
 * model's value, redraw the row and notify the task. Option and self-handle clicks are forwarded
 * to one listener shared by all items.
 */
package com.lenovo.browser.settinglite;

import android.content.Context;
import android.view.View;

public class LeSettingItem implements LeItemView.LeItemViewListener {

    /**
     * Selects the row view class in createView; only SWITCH and OPTION yield a value from
     * getValue.
     */
    public enum SETTING_TYPE {
        OPTION, SWITCH, CONFIRM, SELF_HANDLE, CHECK, SINGLE_SHOW
    }

    interface LeItemListener {
        void onOptionClick(LeSettingItem item, LeOptionView view);

        void onSelfHandleClick(LeSettingItem item,LeSelfHandleView view);
    }

    public static interface LeItemTask {

        void onLoad(LeItemValue value);

        void onEnter();

        void onSave(LeItemValue value);

        void onLeave();

        void onValueChanged(LeItemValue value);
    }

    public static class LeSettingPosition {

        int page;
        int index;

        public LeSettingPosition(int page2, int index2) {
            page = page2;
            index = index2;
        }

        /**
         * Moves this cursor to the start of the next page and returns a separate copy; from (1,4)
         * the cursor becomes (2,0), so later moves leave copies already handed out untouched.
         */
        public LeSettingPosition nextPage() {
            page++;
            index = 0;
            return new LeSettingPosition(page, index);
        }

        /**
         * Advances the cursor within its page; from (2,0) it becomes (2,1), and a copy of (2,1) is
         * returned.
         */
        public LeSettingPosition nextIndex() {
            index++;
            return new LeSettingPosition(page, index);
        }
    }

    static class LeItemModel {
        final LeSettingItem owner;
        int group;
        /**
         * index and groupSize are filled in by LeSettingContentView's processor from the sorted
         * page group, not from position.
         */
        int index;
        int groupSize;
        String title;
        String detail;
        LeItemValue value;
        LeSettingPosition position;
        LeItemTask task;
        SETTING_TYPE type;
        String description;

        public LeItemModel(LeSettingItem leSettingItem, int group2,
                String title2, String detail2, String description2,
                SETTING_TYPE type2, LeItemValue value2,
                LeSettingPosition position2, LeItemTask task2) {
            owner = leSettingItem;
            group = group2;
            title = title2;
            detail = detail2;
            type = type2;
            value = value2;
            position = position2;
            task = task2;
            description = description2;
            // The task loads the stored value as soon as the model is built, before any view
            // exists.
            if (task != null) {
                task.onLoad(value);
            }
        }

    }

    /**
     * Static, so one listener serves every item; until setListener is called it is null and clicks
     * are dropped.
     */
    private static LeItemListener listener;
    public String tag;
    public boolean showTag;
    LeItemView view;
    LeItemModel model;

    public static void setListener(LeItemListener l) {
        listener = l;
    }

    private LeSettingItem() {
    }

    public LeSettingItem(int group, String title, String detail,
            String description, SETTING_TYPE type, LeItemValue value,
            LeSettingPosition position, LeItemTask task) {
        this(group, title, detail, description, type, value, position, task, "");
    }

    public LeSettingItem(int group, String title, String detail,
            String description, SETTING_TYPE type, LeItemValue value,
            LeSettingPosition position, LeItemTask task, String tag) {
        model = new LeItemModel(this, group, title, detail, description, type,
                value, position, task);
        this.tag = tag;
        showTag = false;
    }

    LeItemView createView(Context context) {
        // The row is built only once; later calls reuse it but still re-apply the current tag and
        // tag visibility.
        if (view == null) {
            if (model.type == SETTING_TYPE.SWITCH) {
                view = new LeItemView.LeSwitchItemView(context, model);
            } else if (model.type == SETTING_TYPE.OPTION) {
                view = new LeItemView.LeOptionItemView(context, model);
            } else if (model.type == SETTING_TYPE.CONFIRM) {
                view = new LeItemView.LeConfirmView(context, model);
            } else if (model.type == SETTING_TYPE.SELF_HANDLE) {
                view = new LeItemView.LeSelfHandleItemView(context, model);
            } else if (model.type == SETTING_TYPE.CHECK) {
                view = new LeItemView.LeCheckItemView(context, model);
            } else if (model.type == SETTING_TYPE.SINGLE_SHOW) {
                view = new LeItemView.LeSingleShowItemView(context, model);
            } else {
                view = new LeItemView(context, model);
            }
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    view.initPaints();
                }
            });
            // Routes the row's option, self-handle and value callbacks back to this item.
            view.setItemListener(this);
        }
        view.setTag(tag);
        view.setShowTag(showTag);
        return view;
    }

    public Object getValue() {
        // Returns a Boolean for switches and the selected option item's value for options; every
        // other type gives null.
        if (model.type == SETTING_TYPE.SWITCH) {
            return ((LeItemValue.LeSwitchValue) model.value).isOn();
        } else if (model.type == SETTING_TYPE.OPTION) {
            return ((LeItemValue.LeOptionValue) model.value).getCurrentItem().value;
        } else {
            return null;
        }
    }

    @Override
    public void onOptionClick(LeOptionView v) {
        if (listener != null) {
            listener.onOptionClick(this, v);
        }
    }

    @Override
    public void onSelfHandleClick(LeSelfHandleView v) {
        if (listener != null) {
            listener.onSelfHandleClick(this,v);
        }
    }

    @Override
    public void onValueSet(Object value) {
        // Stores the value, redraws the row if it has been built, then tells the task; for an
        // option chooser the value is the picked row's index.
        model.value.setValue(value);
        if (view != null) {
            view.postInvalidate();
        }

        if (model.task != null) {
            model.task.onValueChanged(model.value);
        }

    }

    public void setShowTag(boolean exitTag) {
        showTag = exitTag;
        if (view != null) {
            view.setShowTag(showTag);
        }
    }

    void loadValue() {
        // Only a value marked changed is handed to the task's onSave, and the flag is cleared so
        // repeat calls do not save again.
        if (model.value != null && model.value.changed && model.task != null) {
            model.task.onSave(model.value);
            model.value.changed = false;
        }
    }

    void applyValue() {
        // When the value reports a unit, its current value is set again through onValueSet, which
        // redraws the row and fires onValueChanged.
        if (model.value != null && model.value.hasUnit()) {
            onValueSet(model.value.getValue());
        }

    }

    LeItemModel getModel() {
        return model;
    }

}
