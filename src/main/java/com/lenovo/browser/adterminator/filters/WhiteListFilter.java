/*
 * A RegExpFilter for "@@" rules with priority 3, the highest these filters set;
 * RegExpFilter.createFilter builds it after stripping the prefix.
 */
package com.lenovo.browser.adterminator.filters;

import android.text.TextUtils;

public class WhiteListFilter extends RegExpFilter {
    public WhiteListFilter(String origin,
                           String body,
                           Integer types,
                           String domains,
                           Boolean thirdParty,
                           boolean matchCase) {
        super(origin, body, types, domains, thirdParty, matchCase);
        setPriority(3);
    }

    public static boolean isWhiteList(String rule) {
        return TextUtils.isEmpty(rule) ? false : rule.startsWith("@@");
    }
}
