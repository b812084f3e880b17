package com.lenovo.browser.settinglite;

import java.util.ArrayList;

import unnamed.PrefValue;

/**
 * Links a preference value to a setting; changed becomes true on any markChanged call, even when
 * the value is ignored.
 */
public class SettingValue {

    protected boolean changed;

    protected PrefValue source;

    public SettingValue(PrefValue source) {
        this.source = source;
    }

    protected void markChanged(Object value) {
        changed = true;
    }

    protected boolean hasSource() {
        return source != null;
    }

    /**
     * Returns the preference's default value rather than the current one.
     */
    protected Object getValue() {
        if (source != null) {
            return source.getDefaultValue();
        }
        return null;
    }

    public static class OptionValue extends SettingValue {
        ArrayList<OptionEntry> options;
        OptionEntry initialOption;
        public OptionEntry currentOption;
        String title;
        String description;

        public OptionValue(PrefValue source, OptionEntry[] options,
                             String title, String description) {
            super(source);

            // A null options array leaves options null, and markChanged then fails on an integer.
            if (options != null) {
                for (int i = 0; i < options.length; ++i) {
                    OptionEntry option = options[i];
                    if (this.options == null) {
                        this.options = new ArrayList<OptionEntry>();
                    }
                    this.options.add(option);
                    // Reading source here means a OptionValue with options needs a non-null
                    // source.
                    Object o = source.getDefaultValue();
                    int defValue = this.source.getInt();
                    int value = 0;
                    if (o != null && o instanceof Integer) {
                        value = (Integer) o;
                    }
                    // The initial option is the one at the default's index; the current one is at
                    // the stored int's index. An index out of range leaves it null.
                    if (i == value) {
                        initialOption = option;
                    }
                    if (i == defValue) {
                        currentOption = option;
                    }
                }
            }

            this.title = title;
            this.description = description;
        }

        @Override
        protected void markChanged(Object o) {
            super.markChanged(o);
            if (o != null && o instanceof Integer) {
                int value = (Integer) o;
                // The integer is a list index; a value outside 0 to size-1 throws before the
                // preference is written.
                currentOption = options.get(value);
                source.setValue(value);
            }
        }

        public OptionEntry getCurrentOption() {
            return currentOption;
        }
    }

    public static class ConfirmValue extends SettingValue {
        String title;
        String detail;

        public ConfirmValue(String title, String detail) {
            super(null);
            this.title = title;
            this.detail = detail;
        }
    }

    public static class PathValue extends SettingValue {

        public PathValue(PrefValue source) {
            super(source);
        }

        @Override
        protected void markChanged(Object o) {
            super.markChanged(o);
            // Values that are not strings are marked changed but are not stored.
            if (o != null && o instanceof String) {
                source.setValue(o);
            }
        }

        public String getText() {
            return source.getString();
        }
    }

    public static class SwitchValue extends SettingValue {

        public SwitchValue(PrefValue source) {
            super(source);
        }

        @Override
        protected void markChanged(Object o) {
            super.markChanged(o);
            // Only Boolean values reach the preference; anything else only sets the changed flag.
            if (o != null && o instanceof Boolean) {
                source.setValue(o);
            }
        }

        public boolean isChecked() {
            return source.isEnabled();
        }
    }

    /** A check box's value, kept as a switch's is. */
    public static class CheckValue extends SwitchValue {

        public CheckValue(PrefValue source) {
            super(source);
        }
    }

    public static class OptionEntry {
        String key;
        Object value;
        String label;

        public OptionEntry(String key, Object value) {
            this(key, value, null);
        }

        public OptionEntry(String key, Object value, String label) {
            this.key = key;
            this.value = value;
            this.label = label;
        }

        public void setValue(Object value) {
            this.value = value;
        }
    }

}
