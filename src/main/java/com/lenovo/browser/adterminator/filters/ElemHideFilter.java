/*
 * Parses "domain##selector" and "domain##$type=...,action={"..."}" rules and registers each filter
 * in static maps keyed by the exact domain string. Lookups walk a host from its full name through
 * each parent suffix and gather the action values met, so rules must pass through createFilter
 * before pages query them. BLOCKBOTTOMFIXED rules only set a per-domain flag, and JS filters are
 * built but stored in no map.
 */
package com.lenovo.browser.adterminator.filters;

import android.text.TextUtils;

import com.lenovo.browser.core.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

public class ElemHideFilter extends ActiveDomainFilter {
    public enum ActionType {
        CSS_SELECTOR, CSS_STYLE, JS, COOKIE, LOCAL, BLOCKBOTTOMFIXED, INVALID
    }

    public static final Pattern elemHidePattern = Pattern.compile("^([^\\/\\*\\|\\@\"!]*?)#(\\@)?(?:([\\w\\-]+|\\*)((?:\\([\\w\\-]+(?:[$^*]?=[^\\(\\)\"]*)?\\))*)|#([^{}]+))$");
    public static final Pattern elemHideActionPattern = Pattern.compile("^([^\\/\\*\\|\\@\"!]*?)##\\$type=(\\w+),action=\\{\"(.*)\"\\}$");
    public static final Pattern separatorPattern = Pattern.compile("##");

    public ActionType actionType = ActionType.INVALID;
    /**
     * CSS_SELECTOR: the selector; COOKIE and JS: text between action={" and the last quote; LOCAL:
     * that text with its quotes.
     */
    public String actionValue = null;

    /**
     * Each map sends a domain string to a list of filters; nothing here removes entries.
     */
    private static HashMap selectorFilters = new HashMap();// (Domain, ArrayList[ElemHideFilter])
    private static HashMap cookieFilters = new HashMap();
    private static HashMap localFilters = new HashMap();
    private static HashMap bottomFixedFilters = new HashMap();

    public ElemHideFilter(String origin,
                          String body,
                          String domains,
                          ActionType type,
                          String value) {
        super(origin, body, domains);

        setPriority(0);
        actionValue = value;
        actionType = type;

        // Every CSS, cookie or local filter constructed, even a duplicate, is appended to a shared
        // list.
        HashMap targetMap = null;
        // CSS_STYLE shares the selector map, so getCssForDomain emits its value too.
        if (actionType == ActionType.CSS_SELECTOR || actionType == ActionType.CSS_STYLE) {
            targetMap = selectorFilters;
        } else if (actionType == ActionType.COOKIE) {
            targetMap = cookieFilters;
        } else if (actionType == ActionType.LOCAL) {
            targetMap = localFilters;
        } else if(actionType == ActionType.BLOCKBOTTOMFIXED){
            bottomFixedFilters.put(domains, true);
        }

        if (targetMap != null) {
            if (!targetMap.containsKey(domains)) {
                ArrayList actions = new ArrayList();
                actions.add(this);
                targetMap.put(domains, actions);
            } else {
                ArrayList actions = (ArrayList) targetMap.get(domains);
                if (actions != null) {
                    actions.add(this);
                }
            }
        }
    }

    /**
     * With entries under "example.com" and "com", host "ads.example.com" collects both, longest
     * suffix first. Returns an empty list on no match.
     */
    private static ArrayList collectActions(String domain, HashMap filters) {
        if(TextUtils.isEmpty(domain) || filters == null) {
            return null;
        }
        ArrayList actions = new ArrayList();
        while (true) {
            if(filters.containsKey(domain)) {
                ArrayList filterActions = (ArrayList) filters.get(domain);
                if(filterActions != null) {
                    for(int idx = 0; idx < filterActions.size(); ++idx) {
                        ElemHideFilter filter = (ElemHideFilter) filterActions.get(idx);
                        if(filter != null) {
                            actions.add(filter.actionValue);
                        }
                    }
                }
            }
            int nextDot = domain.indexOf('.');
            if (nextDot < 0) {
                break;
            }
            try {
                domain = domain.substring(nextDot + 1);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        return actions;
    }

    /**
     * Appends "{display:none !important}" to selectors not ending in '}': ".ad" becomes
     * ".ad{display:none !important}", "p{color:red}" stays. Null when nothing is collected.
     */
    public static String getCssForDomain(String domain) {
        String css = null;
        do {
            if(TextUtils.isEmpty(domain)) {
                break;
            }
            ArrayList selectors = collectActions(domain, selectorFilters);
            if(selectors != null && selectors.size() > 0) {
                StringBuilder cssBuilder = new StringBuilder();
                for(int idx = 0; idx < selectors.size(); ++idx) {
                    String selector = (String) selectors.get(idx);
                    if(!TextUtils.isEmpty(selector)) {
                        cssBuilder.append(selector);
                        if(!endsWithBrace(selector)) {
                            cssBuilder.append("{display:none !important}");
                        }
                    }
                }
                css = cssBuilder.toString();
            }
        } while(false);
        return css;
    }

    /**
     * Counts distinct domain keys in the selector and cookie maps, not filters.
     */
    public static int count() {
        return ElemHideFilter.selectorFilters.size() + ElemHideFilter.cookieFilters.size();
    }

    public static ArrayList getCookieActions(String domain) {
        return TextUtils.isEmpty(domain) ? null : collectActions(domain, cookieFilters);
    }

    public static ArrayList getLocalActions(String domain) {
        return TextUtils.isEmpty(domain) ? null : collectActions(domain, localFilters);
    }

    public static boolean isBottomFixed(String domain){

        return bottomFixedFilters.containsKey(domain);
    }

    /**
     * True for any rule containing "##", including the "##$" form.
     */
    public static boolean isElemHideRule(String rule) {
        boolean isElemHide = false;
        do {
            if (TextUtils.isEmpty(rule))
                break;
            if (rule.indexOf('#') < 0)
                break;
            isElemHide = rule.contains("##");
        } while (false);

        return isElemHide;
    }

    /**
     * Null for empty input, an unknown type, a missing type=, comma, action={" or quote, or an
     * empty domain or selector.
     */
    public static ElemHideFilter createFilter(String origin) {
        ElemHideFilter filter = null;
        do {
            if (TextUtils.isEmpty(origin))
                break;

            ActionType type = ActionType.INVALID;
            String body = null, domains = null, actionValue = null;
            int actionDomainSeparatorPos = -1;

            // example.com##$type=cookie,action={"k=v"} gives key "example.com", COOKIE and value
            // k=v; type=local keeps the quotes.
            int actionSeparatorPos = origin.indexOf("##$");
            if (actionSeparatorPos >= 0) {
                try {
                    body = origin.substring(0, actionSeparatorPos);
                } catch (IndexOutOfBoundsException e) {
                    Logger.error(e);
                    body = null;
                }
                domains = body;

                int actionTypePos = actionSeparatorPos, actionValuePos = -1;
                String actionTypeKey = "type=", actionValueKey = "action={\"", actionTypeValue = null;
                actionTypePos = origin.indexOf(actionTypeKey, actionSeparatorPos);
                if (actionTypePos >= 0) {
                    actionDomainSeparatorPos = origin.indexOf(',', actionTypePos);
                    try {
                        actionTypeValue = origin.substring(actionTypePos + actionTypeKey.length(), actionDomainSeparatorPos);
                    } catch (IndexOutOfBoundsException e) {
                        Logger.error(e);
                        actionTypeValue = null;
                    }
                    // The comma ends the type name and starts the search for action={".
                    if (!TextUtils.isEmpty(actionTypeValue) && actionDomainSeparatorPos >= 0) {
                        actionValuePos = origin.indexOf(actionValueKey, actionDomainSeparatorPos);
                        if (actionValuePos >= 0) {
                            // The value ends at the last quote in the rule, so inner quotes stay.
                            actionDomainSeparatorPos = origin.lastIndexOf('\"');
                            if (actionDomainSeparatorPos >= 0) {
                                if (!TextUtils.isEmpty(actionTypeValue)) {
                                    if (ActionType.COOKIE.name().equalsIgnoreCase(actionTypeValue)) {
                                        type = ActionType.COOKIE;
                                    } else if (ActionType.JS.name().equalsIgnoreCase(actionTypeValue)) {
                                        type = ActionType.JS;
                                    } else if (ActionType.LOCAL.name().equalsIgnoreCase(actionTypeValue)) {
                                        type = ActionType.LOCAL;
                                    } else if (ActionType.BLOCKBOTTOMFIXED.name().equalsIgnoreCase(actionTypeValue)) {
                                        type = ActionType.BLOCKBOTTOMFIXED;
                                    } else {
                                        // Leaves the do-while, so null is returned.
                                        break;
                                    }
                                }
                                try {
                                    if (type == ActionType.LOCAL) {
                                        actionValue = origin.substring(actionValuePos + actionValueKey.length() - 1, actionDomainSeparatorPos + 1);
                                    } else {
                                        actionValue = origin.substring(actionValuePos + actionValueKey.length(), actionDomainSeparatorPos);
                                    }
                                } catch (IndexOutOfBoundsException e) {
                                    Logger.error(e);
                                    break;
                                }
                                // BLOCKBOTTOMFIXED needs no value; other types need a non-empty
                                // one.
                                if (type == ActionType.BLOCKBOTTOMFIXED || !TextUtils.isEmpty(actionValue)) {
                                        filter = new ElemHideFilter(origin, origin, domains,
                                                type, actionValue);
                                }
                            }
                        }
                    }
                }
            } else {
                // "example.com##.ad" gives key "example.com" and selector ".ad"; "##.ad" with no
                // domain is rejected.
                actionSeparatorPos = origin.indexOf("##");
                if (actionSeparatorPos >= 0) {
                    String result[] = new String[2];
                    try {
                        result[0] = origin.substring(0, actionSeparatorPos);
                        result[1] = origin.substring(actionSeparatorPos + 2);
                    } catch (IndexOutOfBoundsException e) {
                        Logger.error(e);
                    }
                    if (result != null && result.length == 2 &&
                            !TextUtils.isEmpty(result[0]) && !TextUtils.isEmpty(result[1])) {
                        filter = new ElemHideFilter(origin, origin, result[0], ActionType.CSS_SELECTOR, result[1]);
                    }
                }
            }
        } while (false);
        return filter;
    }

    private static boolean endsWithBrace(String rule) {
        return TextUtils.isEmpty(rule) ? false : rule.endsWith("}");
    }
}
