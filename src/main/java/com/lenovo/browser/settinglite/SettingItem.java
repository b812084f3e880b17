package com.lenovo.browser.settinglite;

import java.util.ArrayList;

import unnamed.PrefValue;

/**
 * Links a preference value to a setting; changed becomes true on any markChanged call, even when
 * the value is ignored.
 */
public class SettingItem {

    protected boolean changed;

    protected PrefValue source;

    public SettingItem(PrefValue source) {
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

    public static class ChoiceSetting extends SettingItem {
        ArrayList<SettingOption> options;
        SettingOption initialOption;
        public SettingOption currentOption;
        String title;
        String description;

        public ChoiceSetting(PrefValue source, SettingOption[] options,
                             String title, String description) {
            super(source);

            // A null options array leaves options null, and markChanged then fails on an integer.
            if (options != null) {
                for (int i = 0; i < options.length; ++i) {
                    SettingOption option = options[i];
                    if (this.options == null) {
                        this.options = new ArrayList<SettingOption>();
                    }
                    this.options.add(option);
                    // Reading source here means a ChoiceSetting with options needs a non-null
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

        public SettingOption getCurrentOption() {
            return currentOption;
        }
    }

    public static class InfoSetting extends SettingItem {
        String title;
        String detail;

        public InfoSetting(String title, String detail) {
            super(null);
            this.title = title;
            this.detail = detail;
        }
    }

    public static class StringSetting extends SettingItem {

        public StringSetting(PrefValue source) {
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

    public static class ToggleSetting extends SettingItem {

        public ToggleSetting(PrefValue source) {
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

    public static class CheckSetting extends SettingItem {

        public CheckSetting(PrefValue source) {
            super(source);
        }

        @Override
        protected void markChanged(Object o) {
            super.markChanged(o);
            if (o != null && o instanceof Boolean) {
                source.setValue(o);
            }
        }

        public boolean isChecked() {
            return source.isEnabled();
        }
    }

    public static class SettingOption {
        String key;
        Object value;
        String label;

        public SettingOption(String key, Object value) {
            this(key, value, null);
        }

        public SettingOption(String key, Object value, String label) {
            this.key = key;
            this.value = value;
            this.label = label;
        }

        public void setValue(Object value) {
            this.value = value;
        }
    }

}
