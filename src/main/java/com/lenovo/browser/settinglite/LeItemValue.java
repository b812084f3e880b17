/*
 * Wraps a stored preference value for the setting items, with one subclass per kind of control:
 * option list, check box, switch, confirm dialog and text. Each typed setValue first marks the
 * value as changed through the base method. It then writes to the PrefValue only when the argument
 * has the expected type, so a wrong type still sets changed without storing anything. Readers go
 * straight to the PrefValue, so they see what was last written there. LeOptionValue also keeps the
 * option list and resolves which entry the stored index points at.
 */
package com.lenovo.browser.settinglite;

import unnamed.PrefValue;

import java.util.ArrayList;

public class LeItemValue {
    protected PrefValue unit;
    /**
     * Set by every setValue call whatever its argument; nothing here clears it.
     */
    protected boolean changed;

    public LeItemValue(PrefValue unit){
        this.unit = unit;
    }
    protected void setValue(Object value) {
        changed = true;
    }

    protected boolean hasUnit(){
        return unit != null;
    }
    /**
     * Null when no PrefValue was given, as with LeConfirmValue, which passes null.
     */
    protected Object getValue(){
        return unit != null ? unit.getValue() : null;
    }

    /**
     * One choice in an option list: the label shown to the user, the value it stands for and an
     * optional description, which is null with the two-argument constructor.
     */
    public static class LeOptionItem {
        String label;
        Object value;
        String description;

        public LeOptionItem(String label, Object value){
            this(label, value, null);
        }
        public LeOptionItem(String label,Object value, String description){
            this.label = label;
            this.value = value;
            this.description = description;
        }

        public void setValue(Object value){
            this.value = value;
        }
    }

    public static class LeOptionValue extends LeItemValue {
        ArrayList<LeOptionItem> items;
        /**
         * selectedItem follows the raw stored value while currentItem follows unit.getInt();
         * setValue later moves only currentItem.
         */
        LeOptionItem selectedItem;
        public LeOptionItem currentItem;
        String title;
        String summary;

        public LeOptionValue(PrefValue unit, LeOptionItem[] items, String updateTitle, String updateSummary) {
            super(unit);
            // index used when the stored value is not an integer
            int uniqueMax = 0;
            // With a null or empty array, items stays null and neither selection is set.
            if (items != null) {
                for(int i = 0; i < items.length; i++) { 
                    LeOptionItem item = items[i];
                    if (this.items == null) {
                        this.items = new ArrayList<>();
                    }
                    this.items.add(item);
                    Object value = unit.getValue();
                    int uniqueId = unit.getInt();
                    int maxId;
                    // A stored Integer 2 picks the third item; a non-Integer value falls back to
                    // uniqueMax, so the first item is picked.
                    maxId = (value != null && value instanceof Integer ? (Integer) value : uniqueMax);
                    if (i == maxId) {
                        selectedItem = item;
                    }
                    if(i == uniqueId) {
                    	currentItem = item;
                    }
                }
            }
            this.title = updateTitle;
            this.summary = updateSummary;
        }

        @Override
        protected void setValue(Object value) {
            super.setValue(value);
            if (value != null && value instanceof Integer) {
                int selectedIndex = (Integer) value;
                // The index must lie within items, or ArrayList.get throws before the preference
                // is written; non-Integer values leave both the item and the preference untouched.
                currentItem = items.get(selectedIndex);
                unit.setValue(selectedIndex);
            }
        }

        public LeOptionItem getCurrentItem(){
            return currentItem;
        }

    }

    public static class LeCheckValue extends LeItemValue {
        public LeCheckValue(PrefValue unit){
            super(unit);
        }

        @Override
        protected void setValue(Object value) {
            super.setValue(value);
            if (value != null && value instanceof Boolean) {
                unit.setValue(value);
            }
        }

        public boolean isChecked(){
            return unit.getBoolean();
        }
    }
    public static class LeSwitchValue extends LeItemValue {
        public LeSwitchValue(PrefValue unit){
            super(unit);
        }

        @Override
        protected void setValue(Object value) {
            super.setValue(value);
            if (value != null && value instanceof Boolean) {
                unit.setValue(value);
            }
        }

        public boolean isOn(){
            return unit.getBoolean();
        }
    }

    /**
     * Carries only the dialog title and message; with its null unit, hasUnit is false and getValue
     * returns null.
     */
    public static class LeConfirmValue extends LeItemValue {
        String title;
        String message;
        public LeConfirmValue(String title, String message){
            super(null);
            this.title = title;
            this.message = message;
        }
    }
    public static class LeStringValue extends LeItemValue {
        public LeStringValue(PrefValue unit){
            super(unit);
        }

        @Override
        protected void setValue(Object value) {
            super.setValue(value);
            if(value != null && value instanceof String){
                unit.setValue(value);
            }
        }

        public String getString(){
            return unit.getString();
        }
    }
}
