/*
 * Restricts a filter to domains written as "A.COM|~B.COM", where a leading '~' excludes a domain.
 * The string is parsed into domainMap on the first call to matchesDomain, which tests the host and
 * then each parent suffix until one has an entry.
 */
package com.lenovo.browser.adterminator.filters;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.regex.Pattern;

public class ActiveDomainFilter extends FilterBase {
    public static final Pattern domainSeparator = Pattern.compile("\\|");

    protected String domains = null; // "domain1|domain2|~domain3"
    /** The domain map, form:
    * (DOMAIN1, true)
    * (DOMAIN2, true)
    * (DOMAIN3, false) */
    protected HashMap domainMap = null;
    /**
     * Set once any listed domain lacks '~'; with only exclusions, a host named nowhere still
     * matches.
     */
    protected boolean hasIncludeDomains = false;

    public ActiveDomainFilter(String origin, String body, String domains) {
        super(origin, body);
        // An empty string leaves domains null, so the filter applies on every domain.
        if (!TextUtils.isEmpty(domains)) {
            this.domains = domains;
        }
    }

    public String getDomains() {
        return domains;
    }

    /**
     * The host is upper-cased and compared with keys as stored, which RegExpFilter supplies
     * upper-cased. With "A.COM|~B.A.COM", "x.b.a.com" reaches "B.A.COM" and fails, while "c.a.com"
     * reaches "A.COM" and matches. An empty host fails whenever domains is set.
     */
    protected boolean matchesDomain(String domain) {
        boolean isMatch = false;
        if (TextUtils.isEmpty(domains)) {
            isMatch = true;
        } else if (!TextUtils.isEmpty(domain)) {
            buildDomainMap();
            if (this.domainMap != null && this.domainMap.size() != 0) {
                domain = domain.toUpperCase();
                while (!this.domainMap.containsKey(domain)) {
                    int nextDot = domain.indexOf('.');
                    // No suffix left: match only if nothing is included, so "~B.COM" lets "X.ORG"
                    // through.
                    if (nextDot < 0) {
                        return !this.hasIncludeDomains;
                    }
                    domain = domain.substring(nextDot + 1);
                }
                isMatch = (Boolean) this.domainMap.get(domain);
            }
        }
        return isMatch;
    }

    protected void buildDomainMap() {
        // Parses once; later calls reuse the map.
        if (!TextUtils.isEmpty(this.domains) && this.domainMap == null) {
            String[] allDomains = domainSeparator.split(domains);
            if (allDomains != null) {
                this.domainMap = new HashMap();
                for (int i = 0; i < allDomains.length; i++) {
                    String options = allDomains[i];
                    if (options.charAt(0) == '~') {
                        this.domainMap.put(options.substring(1), false);
                    } else {
                        this.domainMap.put(options, true);
                        this.hasIncludeDomains = true;
                    }
                }
            }
        }
    }
}
