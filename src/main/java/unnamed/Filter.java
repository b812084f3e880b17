/*
 * Base type for parsed filter-list lines: parseLine sorts a line with classifyLine, then hands it
 * to ElementHideRule.parseRule or UrlFilter.parseUrlFilter. It returns null for comments, empty
 * input or lines those parsers reject. Subclasses record their kind with setOption, and matches2
 * here always returns false, leaving matching to overrides.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import java.util.regex.Pattern;

public class Filter {
	
    public static final Pattern optionsPattern = Pattern
            .compile("^.*\\$(~?[\\w\\-]+(?:=[^,\\s]+)?(?:,~?[\\w\\-]+(?:=[^,\\s]+)?)*)$");
    public static final Pattern controlCharPattern = Pattern.compile("[^\\S ]");
    public static final Pattern whitespacePattern = Pattern.compile("\\s");

    private String originText = null;
    private String source = null;
    /**
     * Stays -1 until a subclass sets it, e.g. 0 for element rules and 3 for exceptions.
     */
    private int option = -1;

    public Filter(String originText, String source) {
        this.originText = originText;
        this.source = source;
    }

    static class ParseResult {
        String text = null;
        // 0: element rule, 1: url filter, 4: comment
        int type = -1;
    }

    public static Filter parseLine(String line) {
        if (TextUtils.isEmpty(line))
            return null;
        
        ParseResult pr = classifyLine(line);
        Filter filter = null;
        if (pr.type == 0){
        	filter = ElementHideRule.parseRule(line);
        } else if (pr.type == 4) {
        	Log.d("AdTerminator", "Comment! :" + line);
        	return null;
        } else {
        	// Every line that is neither a comment nor an element rule reaches the URL parser,
        	// which returns null for options it does not recognize.
        	filter = UrlFilter.parseUrlFilter(line);
        }
        
        return filter;
    }
    
    public static ParseResult classifyLine(String line) {
        ParseResult pr = new ParseResult();
        if (TextUtils.isEmpty(line))
            return pr;
		if (CommentFilter.isComment(line)) {
			pr.type = 4;
			line = line.trim();
        } else {
            if (ElementHideRule.isElementRule(line)) {
                pr.type = 0;
            } else {
                pr.type = 1;
            }
        }
        pr.text = line;
        
        return pr;
    }
    
    public void setOption(int option) {
        this.option = option;
    }
    
    public boolean matches2(String url, String contentType, String domain, boolean thirdParty) {
        return false;
    }

    public String getOriginText() {
        return originText;
    }
    
    public String getSource() {
        return source;
    }

    public int getOption() {
        return option;
    }

}
