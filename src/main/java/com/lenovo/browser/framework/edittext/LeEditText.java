/*
 * Caps an edit field at MAX_LEN display units, where a full-width character counts as two, and
 * shows a toast each time the cap cuts or blocks input. init sets the theme text color and
 * installs MaxLengthFilter in place of any earlier filters. The static helpers count and classify
 * characters for that filter.
 */
package com.lenovo.browser.framework.edittext;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import com.lenovo.browser.R;
import com.lenovo.browser.core.INoProGuard;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.theme.view.LeThemeOldApi;

public class LeEditText extends SelectableEditText implements INoProGuard {
    public static final int MAX_LEN = 2000;

    public LeEditText(Context context) {
        super(context);
        init();
    }

    public LeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LeEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Counts only the full-width characters, so "ab中" gives 1, and null or empty gives 0.
     */
    public static int getFwCharNum(String s) {
        if (isNull(s)) {
            return 0;
        }

        int fwCharNum = 0;

        for (int i = 0; i < s.length(); i++) {
            if (isFullwidthCharacter(s.charAt(i))) {
                fwCharNum++;
            }
        }
        return fwCharNum;
    }

    /**
     * Display length is the char count plus one for each full-width character, so "ab中" gives 3 +
     * 1 = 4.
     */
    public static int getLength(String s) {
        if (isNull(s)) {
            return 0;
        }

        int length = s.length();

        for (int i = 0; i < s.length(); i++) {
            if (isFullwidthCharacter(s.charAt(i))) {
                length++;
            }
        }

        return length;
    }

    private void init() {
        setTextColor(LeThemeOldApi.getTextColor());
        MaxLengthFilter filter = new MaxLengthFilter(LeEditText.MAX_LEN);
        filter.setListener(new OnMaxLengthListener() {

            @Override
            public void onMaxLengthReached() {
                ChannelUtils.showToast(getContext(), R.string.edittext_reach_max_length);
            }

        });
        this.setFilters(new InputFilter[]{filter});
    }

    /**
     * Anything outside 32 to 127 and outside 65377 to 65439 counts as full width, control
     * characters below 32 included: 'a' (97) does not count, while '中' (20013) does.
     */
    public static boolean isFullwidthCharacter(char ch) {
        return !(ch >= 32 && ch <= 127)
                && !(ch >= 65377 && ch <= 65439);
    }

    public static boolean isNull(String s) {
        return (s == null)
                || ("".equals(s));
    }

    public class MaxLengthFilter extends InputFilter.LengthFilter {
        private int maxLength;
        private OnMaxLengthListener listener;

        public MaxLengthFilter(int max) {
            super(max);
            maxLength = max;
        }

        public void setListener(OnMaxLengthListener listener) {
            this.listener = listener;
        }

        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // keep is the room left once the replaced range is taken out: with 1998 units in the
            // field and nothing replaced, keep is 2.
            int keep = maxLength
                    - (LeEditText.getLength(dest.toString()) - LeEditText.getLength(dest.subSequence(dstart, dend).toString()));
            if (keep <= 0) {
                if (listener != null) {
                    listener.onMaxLengthReached();
                }
                return "";
            } else if (keep >= getLength(source.subSequence(start, end).toString())) {
                return null; // keep original
            } else {
                // This branch runs only when the source needs more than keep, so the loop always
                // stops at some i below end. For "中a" with keep 2, '中' brings the count to 2 and
                // 'a' to 3, so only "中" is returned.
                int i = start;
                int displayLen = 0;
                while (i <= end) {
                    char c = source.charAt(i);
                    if (LeEditText.isFullwidthCharacter(c)) {
                        displayLen += 2;
                    } else {
                        displayLen += 1;
                    }
                    if (displayLen > keep) {
                        break;
                    }
                    i++;
                }

                if (listener != null) {
                    listener.onMaxLengthReached();
                }
                return source.subSequence(start, i);
            }
        }
    }

    public interface OnMaxLengthListener {
        void onMaxLengthReached();
    }

}
