/*
 * A RegExpFilter for ordinary blocking rules, priority 2: above element hiding (0), below
 * whitelist (3).
 */
package com.lenovo.browser.adterminator.filters;

public class BlockingFilter extends RegExpFilter {
    public BlockingFilter(String origin, String body, Integer contentTypes, String domains, Boolean thirdParty,
            boolean matchCase) {
        super(origin, body, contentTypes, domains, thirdParty, matchCase);
        setPriority(2);
    }
}
