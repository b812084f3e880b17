/*
 * Parses element-hiding lines, either domains##selector or domains##$type=...,action={"..."}, into
 * rules. Each rule's constructor files it in a static map keyed by the raw text before ## (CSS,
 * cookie or local), or for blockbottomfixed in a domain set. Lookups go through collectRules,
 * which walks a host and each parent suffix and gathers the stored action strings; buildCssBlock
 * turns the CSS ones into a stylesheet. Registration is a side effect of construction, so parsing
 * is what fills the lookups, and nothing here removes entries: parsing the same CSS, cookie or
 * local line twice lists it twice.
 */
package unnamed;

import android.text.TextUtils;

import com.lenovo.browser.core.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

public class ElementHideRule extends DomainFilter {

    /**
     * CSS_SELECTOR and CSS_STYLE share one map; parseRule yields every type except CSS_STYLE and
     * INVALID, and JS rules are built but filed in no map.
     */
    public static enum RuleType { CSS_SELECTOR,CSS_STYLE, JS, COOKIE, LOCAL,BLOCKBOTTOMFIXED, INVALID };

    public static final Pattern elementPattern = Pattern
            .compile("^([^\\/\\*\\|\\@\"!]*?)#(\\@)?(?:([\\w\\-]+|\\*)((?:\\([\\w\\-]+(?:[$^*]?=[^\\(\\)\"]*)?\\))*)|#([^{}]+))$");
    public static final Pattern actionPattern = Pattern.compile("^([^\\/\\*\\|\\@\"!]*?)##\\$type=(\\w+),action=\\{\"(.*)\"\\}$");
    public static final Pattern separatorPattern = Pattern.compile("##");

    private static HashMap<String, ArrayList<ElementHideRule>> cssRules = new HashMap<String, ArrayList<ElementHideRule>>();
    private static HashMap<String, ArrayList<ElementHideRule>> cookieRules = new HashMap<String, ArrayList<ElementHideRule>>();
    private static HashMap<String, ArrayList<ElementHideRule>> localRules = new HashMap<String, ArrayList<ElementHideRule>>();
    private static HashMap<String, Boolean> blockBottomFixedDomains = new HashMap<String, Boolean>();

    public RuleType type = RuleType.INVALID;
    /**
     * Text handed back by lookups: the selector or style block for CSS rules, the payload inside
     * action={"..."} for typed rules, with its quotes kept only for LOCAL.
     */
    public String action = null;

    public ElementHideRule(String originText, String source,String domains , RuleType type, String action) {
        super(originText, source, domains);
        // 0: element rule
        setOption(0);

        this.action = action;
        this.type = type;

        HashMap<String, ArrayList<ElementHideRule>> ruleContainer = null;
        if(type == RuleType.CSS_SELECTOR || type == RuleType.CSS_STYLE) {
            ruleContainer = cssRules;
        } else if(type == RuleType.COOKIE){
            ruleContainer = cookieRules;
        } else if(type == RuleType.LOCAL) {
            ruleContainer = localRules;
        } else if(type == RuleType.BLOCKBOTTOMFIXED) {
            blockBottomFixedDomains.put(domains,true);
        }
        if(ruleContainer != null) {
            // The key is the whole domain text, so "a.com,b.com" is stored as one key, matched
            // only by a host or suffix equal to that whole string.
            if(!ruleContainer.containsKey(domains)) {
                ArrayList<ElementHideRule> rules = new ArrayList<ElementHideRule>();
                rules.add(this);
                ruleContainer.put(domains, rules);
            } else {
                ArrayList<ElementHideRule> rules = ruleContainer.get(domains);
                if(rules != null) {
                    rules.add(this);
                }
            }
        }
    }

    /**
     * Gathers actions for the host and then each suffix after a dot, most specific first:
     * "ads.example.com" looks up "ads.example.com", "example.com" and "com". Returns null for an
     * empty host and an empty list when nothing matches.
     */
    private static ArrayList<String> collectRules(String domain,HashMap<String, ArrayList<ElementHideRule>> ruleSets) {
        if(TextUtils.isEmpty(domain) || ruleSets == null) {
            return null;
        }
        ArrayList<String> rulesText = new ArrayList<String>();
        while(true) {
            if(ruleSets.containsKey(domain)) {
                ArrayList<ElementHideRule> rules = ruleSets.get(domain);
                if (rules != null) {
                    for (int i = 0; i < rules.size(); i++) {
                        ElementHideRule rule = rules.get(i);
                        if (rule != null) {
                            rulesText.add(rule.action);
                        }
                    }
                }
            }
            int index = domain.indexOf('.');
            if(index < 0) {
                break;
            } else {
                try {
                    domain = domain.substring(index + 1);
                }catch(Exception e) {
                    Logger.error(e);
                }
            }
        }
        return rulesText;
    }

    /**
     * Returns null when the host and its suffixes have no CSS rules; otherwise the pieces are
     * joined with no separator, which stays valid CSS because each ends in a brace.
     */
    public static String buildCssBlock(String domain) {
        if(TextUtils.isEmpty(domain)) {
            return null;
        }
        ArrayList<String> cssRules =  collectRules(domain, ElementHideRule.cssRules);
        if(cssRules == null || cssRules.size() <= 0) {
            return null;
        }
        StringBuilder style = new StringBuilder();
        for(int i=0; i<cssRules.size(); i++) {
            String rule = cssRules.get(i);
            if(!TextUtils.isEmpty(rule)) {
                style.append(rule);
                // A bare selector gets a hiding block: ".ad" becomes ".ad{display:none
                // !important}", while "div.x{height:0}" is used as written.
                if(!isBlockStyle(rule)) {
                    style.append("{display:none !important}");
                }
            }
        }
        return style.toString();
    }

    /**
     * Counts distinct domain keys, not rules: three CSS rules for one domain add one, and local
     * and blockbottomfixed entries are not included.
     */
    public static int getRuleCount() {
        return cssRules.size() + cookieRules.size();
    }

    public static ArrayList<String> getCookieRules(String domain) {
        if(TextUtils.isEmpty(domain)) {
            return  null;
        }
        return collectRules(domain,cookieRules);
    }

    public static ArrayList<String> getLocalRules(String domain) {
        if(TextUtils.isEmpty(domain)) {
            return  null;
        }
        return collectRules(domain,localRules);
    }

    /**
     * check the rule is either a element rule both local or css rule, or not
     */
    public static boolean isElementRule(String line) {
        // A line counts as an element rule exactly when it contains "##"; the single '#' test only
        // rejects most lines before the substring search.
        if (TextUtils.isEmpty(line)) {
            return false;
        }
        // #$type=cookie,action={"test-id"}
        if (line.indexOf('#') < 0) {
            return false;
        }
        return line.contains("##");
    }

    public static ElementHideRule parseRule(String line) {
        if (TextUtils.isEmpty(line)) {
            return null;
        }

        String[] strGroups;

        // for typed rules (cookie, js, local, blockbottomfixed)
        int cookieSeparator = line.indexOf("##$");
        // Typed rules: example.com##$type=cookie,action={"id"} yields domain "example.com", type
        // "cookie" and action "id". Nothing before ##$ leaves an empty domain key, which
        // collectRules never queries since it rejects an empty host.
        if(cookieSeparator >= 0) {
            String domain = null;
            try {
                domain = line.substring(0,cookieSeparator);
            }catch (IndexOutOfBoundsException e) {
                Logger.error(e);
            }
            String type = null;
            String action = null;
            int start = line.indexOf("type=",cookieSeparator);
            int end = -1;
            int actionStart = -1;
            if(start >= 0) {
                end = line.indexOf(',',start);
                try {
                    // Skips the five characters of "type="; with no comma after it end is -1,
                    // substring throws, type stays null and the line is rejected.
                    type = line.substring(start + 5, end);
                }catch (IndexOutOfBoundsException e) {
                    Logger.error(e);
                }
                if(TextUtils.isEmpty(type)) {
                    return null;
                }
            } else {
                return null;
            }
            if(end >= 0) {
                actionStart = line.indexOf("action={\"", end);
                if(actionStart >= 0){
                    // The action ends at the last quote on the line; if that is the opening quote
                    // itself, the substring below throws and the line is rejected.
                    end = line.lastIndexOf('\"');
                } else {
                    return null;
                }
            } else {
                return null;
            }
            if(end >= 0) {
                RuleType ruleType = RuleType.INVALID;
                if(!TextUtils.isEmpty(type)) {
                    if(RuleType.COOKIE.name().equalsIgnoreCase(type)) {
                        ruleType = RuleType.COOKIE;
                    } else if(RuleType.JS.name().equalsIgnoreCase(type)) {
                        ruleType = RuleType.JS;
                    } else if(RuleType.LOCAL.name().equalsIgnoreCase(type)) {
                        ruleType = RuleType.LOCAL;
                    } else if(RuleType.BLOCKBOTTOMFIXED.name().equalsIgnoreCase(type)) {
                        ruleType = RuleType.BLOCKBOTTOMFIXED;
                    } else {
                        return null;
                    }
                }
                try {
                    if (ruleType == RuleType.LOCAL) { // keep the surrounding quotes
                        // Skipping the nine characters of action={" gives the payload; for LOCAL
                        // the start backs up one and the end moves past the closing quote, so
                        // action={"k"} stores "k" with both quotes.
                        action = line.substring(actionStart + 9 - 1,end + 1);
                    } else {
                        action = line.substring(actionStart + 9,end);
                    }
                } catch (IndexOutOfBoundsException e) {
                    Logger.error(e);
                    return null;
                }
                // Only BLOCKBOTTOMFIXED may have an empty action, as in action={""}.
                if(ruleType == RuleType.BLOCKBOTTOMFIXED || !TextUtils.isEmpty(action)) {
                    return new ElementHideRule(line,line,domain,ruleType,action);
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }

        // Plain CSS rules split at the first ##: example.com##.banner gives domain "example.com"
        // and selector ".banner".
        int separator = line.indexOf("##");
        if(separator >= 0) {
            strGroups = new String[2];
            try {
                strGroups[0] = line.substring(0, separator);
                strGroups[1] = line.substring(separator + 2);
            } catch (IndexOutOfBoundsException e) {
                Logger.error(e);
            }
        } else {
            return null;
        }

        if (strGroups.length != 2) {
            return null;
        }

        // Both sides must be non-empty, so "##.ad" with no domain and "example.com##" are
        // rejected.
        if(TextUtils.isEmpty(strGroups[0]) || TextUtils.isEmpty(strGroups[1])) {
            return null;
        }
        return new ElementHideRule(line, line,strGroups[0], RuleType.CSS_SELECTOR, strGroups[1]);
    }

    private static boolean isBlockStyle(String rule) {
        if(TextUtils.isEmpty(rule)) {
            return  false;
        }
        return rule.endsWith("}");
    }
}
