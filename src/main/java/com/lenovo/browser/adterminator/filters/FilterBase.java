/*
 * Sorts a raw rule line into a comment, element-hiding rule or URL rule and hands it to the
 * matching factory. preProcess tags the rule (4 comment, 0 element hiding, 1 otherwise, -1 empty),
 * parseFilter dispatches on the tag, and subclasses set a priority and may override matches2.
 */
package com.lenovo.browser.adterminator.filters;

import android.text.TextUtils;
import android.util.Log;

import java.util.regex.Pattern;

public class FilterBase {
    /**
     * For an empty rule, type stays -1 and text null.
     */
    static class PreProcessResult {
        String text = null;
        int type = -1;
    }

    private String origin = null;
    private String body = null;
    /**
     * -1 until a subclass sets it: 0 element hiding, 2 blocking, 3 whitelist.
     */
    private int priority = -1;

    public static final Pattern optionsPattern =
            Pattern.compile("^.*\\$(~?[\\w\\-]+(?:=[^,\\s]+)?(?:,~?[\\w\\-]+(?:=[^,\\s]+)?)*)$");
    public static final Pattern whitespacePattern =
            Pattern.compile("[^\\S ]");
    public static final Pattern spacePattern =
            Pattern.compile("\\s");

    /**
     * Null for empty rules, comments, and rules the chosen factory rejects.
     */
    public static FilterBase parseFilter(String rule) {
        FilterBase filter = null;
        do {
            if (TextUtils.isEmpty(rule))
                break;

            PreProcessResult result = preProcess(rule);
            if (result.type == 0) {
                filter = ElemHideFilter.createFilter(rule);
            } else if (result.type == 4) { // comment
                Log.d("AdTerminator", "Comment! :" + rule);
            } else {
                filter = RegExpFilter.createFilter(rule);
            }
        } while (false);

        return filter;
    }

    public FilterBase(String origin, String body) {
        this.origin = origin;
        this.body = body;
    }

    public static PreProcessResult preProcess(String rule) {
        PreProcessResult result = new PreProcessResult();
        do {
            if (TextUtils.isEmpty(rule))
                break;
            // Comments are tested first, so "!a##b" counts as a comment.
            if (CommentFilter.isComment(rule)) {
                result.type = 4;
                result.text = rule.trim();
            } else if (ElemHideFilter.isElemHideRule(rule)) {
                result.type = 0;
                result.text = rule;
            } else {
                result.type = 1;
                result.text = rule;
            }
        } while (false);

        return result;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Returns false here; RegExpFilter overrides it.
     */
    public boolean matches2(String url, String contentType, String domain, boolean thirdParty) {
        return false;
    }

    public String getOrigin() {
        return this.origin;
    }

    public String getBody() {
        return this.body;
    }

    public int getPriority() {
        return this.priority;
    }
}
