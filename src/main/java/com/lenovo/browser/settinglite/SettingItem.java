/*
 * Holds the model of one settings row: its id, texts, type, value, grid position and action
 * listener. It builds and keeps a single row view whose class depends on the type, and registers
 * itself as that view's ItemListener. When the view reports a new value, the item marks the
 * SettingValue as changed, repaints the view and calls onValueSaved. A later notifyPendingChange
 * delivers onValueSet once and clears the changed flag. Opening an option list or a sub-page is
 * passed on to one static ItemEventListener that all items share.
 */
package com.lenovo.browser.settinglite;

import android.content.Context;
import android.view.View;

public class SettingItem implements SettingItemStateView.ItemListener {

    /**
     * Grid position of an item. nextRow and nextColumn change this object and return a new one at
     * the same new position. For example, nextRow on (2,3) makes this object (3,0) and returns
     * (3,0).
     */
    public static class ItemLayoutParams{
        int row;
        int column;
        public ItemLayoutParams(int r, int c){
            row =r;
            column = c;
        }
        public ItemLayoutParams nextRow(){
            row++;
            column=0;
            return new ItemLayoutParams(row,0);
        }
        public ItemLayoutParams nextColumn(){
            column++;
            return new ItemLayoutParams(row, column);
        }
    }

    public enum ItemType {
        OPTION,
        SWITCH,
        CONFIRM,
        SELF_HANDLE,
        CHECK,
        SINGLE_SHOW;
    }

    interface ItemEventListener {
        void onItemEvent(SettingItem item, OptionView optionView);

        void onItemEvent(SettingItem item, SettingPage subPage);
    }

    /**
     * Only onAction must be implemented. onValueLoaded is called from the ItemState constructor,
     * onValueSaved from onValueChanged and onValueSet from notifyPendingChange.
     */
    public interface ItemActionListener {
        default void onStart() {
        }

        default void onValueSet(SettingValue value) {
        }

        default void onValueLoaded(SettingValue value) {
        }

        default void onValueSaved(SettingValue value) {
        }

        void onAction();
    }

    public class ItemState {
        int itemId;
        String title;
        String summary;
        String statusText;
        ItemType type;
        SettingValue value;
        ItemLayoutParams position;
        ItemActionListener listener;
        /**
         * index and count are not assigned by the constructor, so they start at 0.
         */
        int index;
        int count;

        public ItemState(int id, String t, String s, String statusText, ItemType typ, SettingValue v, ItemLayoutParams p, ItemActionListener l) {
            itemId = id;
            title = t;
            summary = s;
            type = typ;
            value = v;
            position = p;
            listener = l;
            this.statusText = statusText;

            // The listener sees the initial value as soon as the state is built, before the
            // enclosing constructor has set tag and showTag.
            if (listener != null) {
                listener.onValueLoaded(v);
            }
        }
    }

    private SettingItem() {
    }

    public SettingItem(int id, String t, String s, String statusText, ItemType typ, SettingValue v, ItemLayoutParams pos, ItemActionListener l) {
        // Uses an empty tag by default.
        this(id, t, s, statusText, typ, v, pos, l, "");
    }

    public SettingItem(int id, String t, String s, String statusText, ItemType typ, SettingValue v, ItemLayoutParams pos, ItemActionListener l, String tag) {
        state = new ItemState(id, t, s, statusText, typ, v, pos, l);
        this.tag = tag;
        this.showTag = false;
    }

    ItemState state;
    SettingItemStateView view;
    public String tag;
    public boolean showTag;

    /**
     * This field is static, so every SettingItem reports to the same listener, and setting it
     * again replaces the listener for all items.
     */
    private static ItemEventListener eventListener;

    public static void setEventListener(ItemEventListener listener) {
        SettingItem.eventListener = listener;
    }

    /**
     * The view is created once per item and reused; later calls only refresh the tag and showTag.
     * The row class follows the item type, and any other type falls back to the plain
     * SettingItemStateView.
     */
    SettingItemStateView createView(Context context) {
        if (view == null) {
            view = (state.type == ItemType.SWITCH) ? new SettingItemStateView.ToggleItemView(context, state)
                    : (state.type == ItemType.OPTION ? new SettingItemStateView.QuoteItemView(context, state)
                    : (state.type == ItemType.CONFIRM ? new SettingItemStateView.DialogItemView(context, state)
                    : state.type == ItemType.SELF_HANDLE ? new SettingItemStateView.PageItemView(context, state)
                    : state.type == ItemType.CHECK ? new SettingItemStateView.CheckBoxItemView(context, state)
                    : state.type == ItemType.SINGLE_SHOW ? new SettingItemStateView.PageJumpItemView(context, state)
                        : new SettingItemStateView(context, state)));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click makes the view run initResources again.
                    SettingItem.this.view.initResources();
                }
            });
            // The view calls back into this item for option opening, sub-page opening and value
            // changes.
            view.setItemListener(this);
        }

        // These two calls run on every call, so a later change to tag or showTag reaches the
        // existing view.
        view.setTag(tag);
        view.setShowTag(showTag);

        return view;
    }


    /**
     * A SWITCH item's value (a SwitchValue) as a Boolean, an OPTION item's current option value.
     */
    public Object getValue2() {
        if (state.type == ItemType.SWITCH) {
            return ((SettingValue.SwitchValue) state.value).isChecked();
        } else if (state.type == ItemType.OPTION) {
            return ((SettingValue.OptionValue) state.value).getCurrentOption().value;
        } else {
            // Any type other than SWITCH and OPTION gives null.
            return null;
        }
    }


    @Override
    public void onOptionOpened(OptionView optionView) {
        // If no listener has been set, the event is dropped.
        if (eventListener != null) {
            eventListener.onItemEvent(this, optionView);
        }
    }

    @Override
    public void onSubPageOpened(SettingPage subPage) {
        if (eventListener != null) {
            eventListener.onItemEvent(this, subPage);
        }
    }

    @Override
    public void onValueChanged(Object value) {
        // The value is updated first, so the repaint and onValueSaved both see the new value.
        state.value.markChanged(value);


        if (SettingItem.this.view != null) {
            // postInvalidate is used, so this can also be reached from a thread other than the UI
            // thread.
            SettingItem.this.view.postInvalidate();
        }

        if (state.listener != null) {
            state.listener.onValueSaved(state.value);
        }
    }

    public void setShowTag(boolean isTrue){
        showTag = isTrue;
        if(view != null){
            view.setShowTag(showTag);
        }
    }

    public String getOptionLabel() {
        if (state.type == ItemType.OPTION) {
            // The cast assumes that an OPTION item always holds an OptionValue. Other types return
            // null.
            return ((SettingValue.OptionValue) state.value).getCurrentOption().label;
        } else {
            return null;
        }
    }

    void notifyPendingChange() {
        // The flag is cleared only after onValueSet has run, so repeated calls report a change
        // once. If there is no listener, the flag stays set.
        if (state.value != null && state.value.changed && state.listener != null) {
            state.listener.onValueSet(state.value);
            state.value.changed = false;
        }
    }

    public void reset() {
        // Sends the value's current getValue() result back through onValueChanged, which marks it
        // changed, repaints the view and calls onValueSaved.
        if (state.value != null && state.value.hasSource() == true) {
            onValueChanged(state.value.getValue());
        }
    }

    public ItemState getState(){
        return state;
    }

}
