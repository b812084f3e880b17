/*
 * Recognises comment rules; FilterBase.preProcess uses isComment, so parseFilter logs such lines
 * and builds no filter.
 */
package com.lenovo.browser.adterminator.filters;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class CommentFilter extends FilterBase {
    public static final Pattern commentPattern = Pattern.compile("^\\s*!");
    public static boolean isComment(String rule) {
        return !TextUtils.isEmpty(rule) && rule.startsWith("!");
    }

    protected CommentFilter() {
        super(null, null);
    }
}
