/*
 * Holds a filter's domain list as a "|"-separated string, where a leading "~" marks an excluded
 * domain, and decides whether a page domain falls under it. The list is parsed into domainMap
 * lazily, on the first isDomainAllowed call.
 */
package unnamed;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.regex.Pattern;

public class DomainFilter extends Filter {

    public static final Pattern DOMAIN_SEPARATOR_PATTERN = Pattern.compile("\\|");

    protected String domains = null;
    protected HashMap<String, Boolean> domainMap = null;
    protected boolean hasIncludeDomains = false;

    public DomainFilter(String text, String options, String domains) {
        super(text, options);
        if (!TextUtils.isEmpty(domains)) {
            this.domains = domains;
        }
    }

    public String getDomains() {
        return this.domains;
    }

    /**
     * With no list everything is allowed; with a list, an empty domain is refused. The uppercased
     * domain loses one label at a time until a key is found. With keys "EXAMPLE.COM" (included)
     * and "ADS.EXAMPLE.COM" (excluded), "x.ads.example.com" hits "ADS.EXAMPLE.COM" second and
     * returns false.
     */
    protected boolean isDomainAllowed(String domain) {
        if (TextUtils.isEmpty(this.domains)) {
            return true;
        } else if (TextUtils.isEmpty(domain)) {
            return false;
        }

        parseDomains();
        if (domainMap == null || domainMap.size() == 0) {
            return false;
        }

        domain = domain.toUpperCase();
        int index = domain.indexOf('.');
        while (!domainMap.containsKey(domain)) {
            if (index < 0) {
                // No listed suffix matched: allowed only when the list holds exclusions alone.
                return !hasIncludeDomains;
            }
            domain = domain.substring(index + 1);
            index = domain.indexOf('.');
        }
        return domainMap.get(domain);
    }

    // 解析以|分隔的域名列表, 以~开头的为排除的域名
    protected void parseDomains() {
        if (TextUtils.isEmpty(this.domains) || domainMap != null) {
            return;
        }

        String[] domainPars = DOMAIN_SEPARATOR_PATTERN.split(this.domains);
        if (domainPars == null) {
            return;
        }

        domainMap = new HashMap<>();
        String tmp;
        for (int i = 0; i < domainPars.length; ++i) {
            tmp = domainPars[i];
            if (tmp.charAt(0) != '~') {
                domainMap.put(tmp, true);
                hasIncludeDomains = true;
            } else {
                domainMap.put(tmp.substring(1), false);
            }
        }
    }

}
