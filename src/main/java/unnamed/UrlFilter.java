package unnamed;

import android.text.TextUtils;

import com.lenovo.browser.core.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Network-request filter in filter-list syntax, turned into a regex when constructed.
 */
public class UrlFilter extends DomainFilter {
	
    public static final Pattern wildcardPattern = Pattern.compile("\\*+");
    public static final Pattern caretEndPattern = Pattern.compile("\\^\\|$");
    public static final Pattern nonWordPattern = Pattern.compile("\\W");
    public static final Pattern escapedStarPattern = Pattern.compile("\\\\\\*");
    public static final Pattern escapedCaretPattern = Pattern.compile("\\\\\\^");
    public static final Pattern escapedPipePairPattern = Pattern.compile("^\\\\\\|\\\\\\|");
    public static final Pattern escapedPipeStartPattern = Pattern.compile("^\\\\\\|");
    public static final Pattern escapedPipeEndPattern = Pattern.compile("\\\\\\|$");
    public static final Pattern leadingWildcardPattern = Pattern.compile("^(\\.\\*)");
    public static final Pattern trailingWildcardPattern = Pattern.compile("(\\.\\*)$");

    protected Pattern regex = null;
    private Matcher matcher = null;

    private Boolean thirdParty = null;
    private boolean matchCase = false;

    // integer based mask defining which content types the filter applies to (all types by default)
    private Integer contentTypeMask = Integer.MAX_VALUE;

    public UrlFilter(String originText, String source, Integer contentTypeMask, String domain, Boolean thirdParty, boolean matchCase) {
        super(originText, source, domain);
        if (contentTypeMask != null)
            this.contentTypeMask = contentTypeMask;

        if (thirdParty != null)
            this.thirdParty = thirdParty;

        this.matchCase = matchCase;
        compileRegex();
    }
    /**
     * Parses a line into a UrlFilter object.
     *
     * @return - UrlFilter object for the supplied filter text
     */
    public static UrlFilter parseUrlFilter(String line) {
        if (TextUtils.isEmpty(line))
            return null;

        boolean exception = ExceptionFilter.isException(line);
        if (exception) {
            // "@@" followed by nothing is rejected; the remaining text is parsed like a blocking rule.
            if (line.length() < 3)
                return null;

            line = line.substring(2);
        }

        String contents = line;
        String domain = null;
        Integer contentTypeMask = null;
        Boolean thirdParty = null;
        boolean matchCase = false;

        try {
            // check for dollar sign
            int lastDollarPos = line.indexOf("$");

            // if there's a dollar sign
            if (lastDollarPos >= 0) {
                Matcher matcher = optionsPattern.matcher(line);

                if (matcher.matches() && matcher.groupCount() > 0) {
                    String optionsString = matcher.group(1);
                    // Cuts off "$" and the options; max with 0 guards a line that starts with "$".
                    contents = line.substring(0, Math.max(matcher.start(1) - 1, 0));
                    
                    // Options are uppercased, so both names and values, including domain values,
                    // are compared and stored in upper case (an exception's key is lowered below).
                    String[] options = optionsString.toUpperCase().split(",");
                    for (int i = 0; i < options.length; i++) {
                        String optionString = options[i];
                        String optionValue = "";
                        
                        // Check if option has a value
                        int equalsPosition = optionString.indexOf("=");
                        
                        if (equalsPosition >= 0) {
                            optionValue = optionString.substring(equalsPosition + 1);
                            optionString = optionString.substring(0, equalsPosition);
                        }

                        // normalize dashes to underscores (THIRD-PARTY -> THIRD_PARTY)
                        optionString = optionString.replace('-', '_');
                        
                        // content type class
                        if (ContentType.typeMap.containsKey(optionString)) {
                            // A positive type option starts from the default mask and adds bits; a
                            // negated one starts from MAX_SIZE and clears bits.
                            if (contentTypeMask == null)
                                contentTypeMask = ContentType.defaultType;

                            contentTypeMask |= ContentType.typeMap.get(optionString);
                        } else if (optionString.charAt(0) == '~' && ContentType.typeMap.containsKey(optionString.substring(1))) {
                            if (contentTypeMask == null)
                                contentTypeMask = ContentType.MAX_SIZE;

                            contentTypeMask &= ~ContentType.typeMap.get(optionString.substring(1));
                        } else if (optionString.equals("MATCH_CASE")) {
                            matchCase = true;
                        } else if (optionString.equals("~MATCH_CASE")) {
                            matchCase = false;
                        } else if (optionString.equals("DOMAIN") && !TextUtils.isEmpty(optionValue)) {
                            // If filter only applies to certain domains, save their names.
                            domain = optionValue;
                        } else if (optionString.equals("THIRD_PARTY")) {
                            thirdParty = new Boolean(true);
                        } else if (optionString.equals("~THIRD_PARTY")) {
                            thirdParty = new Boolean(false);
                        } else {
                            // we don't recognize a provided filter option
                            return null;
                        }
                    }
                } else {
                    // a dollar sign without valid options is part of the pattern
                    contents = line;
                }
            }

            // An exception is keyed by the lower-case host it whitelists: its domain option, else its pattern.
            if (exception)
                return new ExceptionFilter(line, contents, contentTypeMask,
                        (domain != null ? domain : contents).toLowerCase(), thirdParty, matchCase);

            return new BlockingFilter(line, contents, contentTypeMask, domain, thirdParty, matchCase);
        } catch (Exception e) {
            Logger.error("AdTerminator", e.toString());
            return null;
        }
    }

    /**
     * Converts filter text into regular expression string
     */
    private void compileRegex() {
        String regex;
        String text = getSource();

        if (TextUtils.isEmpty(text))
            return;

        // Order matters: special characters are escaped before "*", "^" and "|" are turned back
        // into regex syntax, so each later step searches for the escaped form.
        regex = wildcardPattern.matcher(text).replaceAll("*");    // remove multiple wildcards
        regex = caretEndPattern.matcher(regex).replaceAll("^");     // remove anchors following separator placeholder
        regex = nonWordPattern.matcher(regex).replaceAll("\\\\$0");  // escape special symbols
        regex = escapedStarPattern.matcher(regex).replaceAll(".*");   // replace wildcards by .*
        // Separator placeholder: any char outside letters, digits, "_", "-", "." and "%", or end
        // of input.
        regex = escapedCaretPattern.matcher(regex).replaceAll("(?:[\\\\x00-\\\\x24\\\\x26-\\\\x2C\\\\x2F\\\\x3A-\\\\x40\\\\x5B-\\\\x5E\\\\x60\\\\x7B-\\\\x7F]|\\$)");  // process separator placeholders
        regex = escapedPipePairPattern.matcher(regex).replaceAll("^[\\\\w\\\\-]+:\\\\/+(?!\\\\/)(?:[^\\\\/]+\\\\.)?");  // process extended anchor at expression start
        regex = escapedPipeStartPattern.matcher(regex).replaceAll("^"); // process anchor at expression start
        regex = escapedPipeEndPattern.matcher(regex).replaceAll("\\$");  // process anchor at the end

        // find() already searches anywhere, so leading and trailing ".*" add nothing.
        regex = leadingWildcardPattern.matcher(regex).replaceAll("");   // remove leading wildcards
        regex = trailingWildcardPattern.matcher(regex).replaceAll("");  // remove trailing wildcards

        if (!matchCase)
            this.regex = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        else
            this.regex = Pattern.compile(regex);

        // One reusable matcher per filter, reset on every call, so concurrent calls on the same
        // filter share state.
        matcher = this.regex.matcher("");
    }

    /**
     * Determines whether given URL and associated information is matched by the filter.
     *
     * @param urlString  - URL to be matched against the filter
     * @param contentType - content type of the resource to match; filters might apply only to elements of a certain content types
     * @param domain - document domain checked against the filter's domain option
     * @param thirdParty - whether the request is a third-party one
     * @return true if URL matches the filter, false otherwise
     */
    @Override
    public boolean matches2(String urlString, String contentType,
                            String domain, boolean thirdParty) {
        // check content type
        Integer type = ContentType.typeMap.get(contentType);
        // Unknown content types never match.
        boolean selected = type != null && (type & contentTypeMask) != 0;

        // check the third-party option
        selected &= (this.thirdParty == null) || this.thirdParty.equals(thirdParty);

        if (!selected)
            return false;

        // check domain
        selected &= isDomainAllowed(domain);

        // check the filter expression
        if (!selected)
            return false;

        if (regex == null || matcher == null)
            compileRegex();

        try {
            matcher.reset(urlString);

            // A regex error leaves selected as it was, i.e. true.
            selected &= matcher.find();
        } catch (Exception e) {
        }

        return selected;
    }
    
    @Override
    public String toString() {
        return "origin text: " + getOriginText() + "\n" +
            " reg text: " + (regex != null ? regex.toString() : null) + "\n" +
            " content type: " + (contentTypeMask != null ? String.format("%#X", contentTypeMask) : null) + "\n" +
            " third party: " + thirdParty + "\n" +
            " match case: " + matchCase;
    }

}
