/*
 * Turns URL rules into java.util.regex patterns and tests requests against them. createFilter
 * splits the "$options" tail into content-type bits, domain list, third-party and match-case
 * settings and builds a BlockingFilter, or a WhiteListFilter for "@@" rules. matches2 checks type,
 * third-party state and domain before running the pattern on the URL.
 */
package com.lenovo.browser.adterminator.filters;

import android.text.TextUtils;

import com.lenovo.browser.adterminator.ContentType;
import com.lenovo.browser.core.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegExpFilter extends ActiveDomainFilter {
    public static final Pattern starPattern = Pattern.compile("\\*+");
    public static final Pattern trailingCaretPattern = Pattern.compile("\\^\\|$");
    public static final Pattern nonWordPattern = Pattern.compile("\\W");
    public static final Pattern escapedStarPattern = Pattern.compile("\\\\\\*");
    public static final Pattern escapedCaretPattern = Pattern.compile("\\\\\\^");
    public static final Pattern leadingDoublePipePattern = Pattern.compile("^\\\\\\|\\\\\\|");
    public static final Pattern leadingPipePattern = Pattern.compile("^\\\\\\|");
    public static final Pattern trailingPipePattern = Pattern.compile("\\\\\\|$");

    public static final Pattern leadingWildcardPattern = Pattern.compile("^(\\.\\*)");
    public static final Pattern trailingWildcardPattern = Pattern.compile("(\\.\\*)$");

    protected Pattern regex = null;
    /**
     * A single Matcher, reset with each URL.
     */
    private Matcher matcher = null;
    /**
     * Null applies the rule to first- and third-party requests alike.
     */
    private Boolean thirdParty = null;
    private boolean matchCase = false;
    /**
     * All bits but the sign bit, so without type options any type in ContentType.typeFlags passes.
     */
    private Integer contentTypes = Integer.MAX_VALUE;

    public RegExpFilter(String origin,
                        String body,
                        Integer types,
                        String domains,
                        Boolean thirdParty,
                        boolean matchCase) {
        super(origin, body, domains);

        if (types != null) {
            contentTypes = types;
        }
        if (thirdParty != null) {
            this.thirdParty = thirdParty;
        }
        this.matchCase = matchCase;
        compileRegex();
    }

    public static RegExpFilter createFilter(String rule) {
        RegExpFilter filter = null;
        do {
            if (TextUtils.isEmpty(rule))
                break;

            if (WhiteListFilter.isWhiteList(rule)) {
                if (rule.length() >= 3) {
                    // The remainder after "@@" serves as origin, body and domain string; its
                    // options are not parsed.
                    String temp = rule.substring("@@".length());
                    filter = new WhiteListFilter(temp, temp, null, temp, null, false);
                }
            } else {
                try {
                    String matchText = rule;
                    String matchDomain = null;
                    Integer contentTypes = null;
                    Boolean bThirdParty = null;
                    boolean bMatchCase = false;

                    if (rule.indexOf("$") >= 0) {
                        Matcher optionsMatcher = FilterBase.optionsPattern.matcher(rule);
                        // "||ads.com^$script,third-party" gives matchText "||ads.com^" and keys
                        // "SCRIPT" and "THIRD_PARTY", since options are upper-cased and '-'
                        // becomes '_'. A tail not fitting optionsPattern stays in the pattern.
                        if (optionsMatcher.matches() && optionsMatcher.groupCount() > 0) {
                            String options = optionsMatcher.group(1);
                            int separatorIndex = Math.max(optionsMatcher.start(1) - 1, 0);
                            matchText = rule.substring(0, separatorIndex);
                            String[] optionsArray = options.toUpperCase().split(",");
                            for (int i = 0; i < optionsArray.length; i++) {
                                String key = optionsArray[i];
                                String value = "";
                                int position = key.indexOf("=");
                                if (position >= 0) {
                                    value = key.substring(position + 1);
                                    key = key.substring(0, position);
                                }
                                key = key.replace('-', '_');
                                if (ContentType.typeFlags.containsKey(key)) {
                                    // A positive type starts from zeroValue and ORs its flag; a
                                    // negated one starts from typeNotSupport and clears its flag.
                                    if (contentTypes == null) {
                                        contentTypes = ContentType.zeroValue;
                                    }
                                    contentTypes |= (Integer) ContentType.typeFlags.get(key);
                                } else if (key.charAt(0) == '~'
                                        && ContentType.typeFlags.containsKey(key.substring(1))) {
                                    if (contentTypes == null) {
                                        contentTypes = ContentType.typeNotSupport;
                                    }
                                    contentTypes &= ~(Integer) ContentType.typeFlags.get(key.substring(1));
                                } else if (key.equals("MATCH_CASE")) {
                                    bMatchCase = true;
                                } else if (key.equals("~MATCH_CASE")) {
                                    bMatchCase = false;
                                } else if (key.equals("DOMAIN") && !TextUtils.isEmpty(value)) {
                                    matchDomain = value;
                                } else if (key.equals("THIRD_PARTY")) {
                                    bThirdParty = new Boolean(true);
                                } else if (key.equals("~THIRD_PARTY")) {
                                    bThirdParty = new Boolean(false);
                                } else {
                                    return filter;
                                }
                            }
                        }
                    }
                    filter = new BlockingFilter(rule, matchText, contentTypes, matchDomain, bThirdParty, bMatchCase);
                } catch (Exception e) {
                    Logger.log("AdTerminator", e.toString());
                }
            }

        } while (false);

        return filter;
    }

    /**
     * Escaping every non-word character first lets later steps find rule syntax as \*, \^ and \|.
     * "||ads.example.com^" becomes the scheme prefix, ads\.example\.com, then the caret group.
     */
    private void compileRegex() {
        do {
            String body = getBody();
            if (TextUtils.isEmpty(body))
                break;

            // Star runs collapse to one and a trailing "^|" to "^" before escaping.
            String rawString = starPattern.matcher(body).replaceAll("*");
            rawString = trailingCaretPattern.matcher(rawString).replaceAll("^");
            rawString = nonWordPattern.matcher(rawString).replaceAll("\\\\$0");
            // Star becomes ".*"; caret becomes the replacement's character class or end of input.
            rawString = escapedStarPattern.matcher(rawString).replaceAll(".*");
            rawString = escapedCaretPattern.matcher(rawString).replaceAll("(?:[\\\\x00-\\\\x24\\\\x26-\\\\x2C\\\\x2F\\\\x3A-\\\\x40\\\\x5B-\\\\x5E\\\\x60\\\\x7B-\\\\x7F]|\\$)");
            // Handled before the single pipe, which would take its first '|'.
            rawString = leadingDoublePipePattern.matcher(rawString).replaceAll("^[\\\\w\\\\-]+:\\\\/+(?!\\\\/)(?:[^\\\\/]+\\\\.)?");
            rawString = leadingPipePattern.matcher(rawString).replaceAll("^");
            rawString = trailingPipePattern.matcher(rawString).replaceAll("\\$");
            // find() searches anywhere, so outer ".*" is dropped: "*ad*" ends as "ad".
            rawString = leadingWildcardPattern.matcher(rawString).replaceAll("");
            rawString = trailingWildcardPattern.matcher(rawString).replaceAll("");
            if (!matchCase) {
                regex = Pattern.compile(rawString, Pattern.CASE_INSENSITIVE);
            } else {
                regex = Pattern.compile(rawString);
            }

            matcher = regex.matcher("");
        } while (false);
    }

    @Override
    public boolean matches2(String url, String type, String domain, boolean thirdParty) {
        boolean result = true;
        Integer typeFlag = (Integer) ContentType.typeFlags.get(type);
        // Unknown type names fail; a known one needs a bit shared with contentTypes.
        if (typeFlag == null || (typeFlag.intValue() & contentTypes.intValue()) == 0) {
            result = false;
        }
        if (result && this.thirdParty != null) {
            if (!this.thirdParty.equals(Boolean.valueOf(thirdParty))) {
                result = false;
            }
        }
        if (result && !matchesDomain(domain)) {
            result = false;
        }
        if (result) {
            // With an empty body matcher stays null and every URL passing the checks above
            // matches.
            if (regex == null || matcher == null) {
                compileRegex();
            }
            if (matcher != null && !matcher.reset(url).find()) {
                result = false;
            }
        }
        return result;
    }

    @Override
    public String toString() {
        String checkedFlagString;
        if (contentTypes != null) {
            // Hex with a 0X prefix, e.g. 0X1F for 31.
            checkedFlagString = String.format("%#X", new Object[]{contentTypes});
        } else {
            checkedFlagString = null;
        }
        return (new StringBuilder())
                .append("origin text: ").append(getOrigin()).append('\n')
                .append(" reg text: ").append(regex != null ? regex.toString() : null).append('\n')
                .append(" content type: ").append(checkedFlagString).append('\n')
                .append(" third party: ").append(thirdParty).append('\n')
                .append(" match case: ").append(matchCase).toString();
    }
}
