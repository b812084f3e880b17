package unnamed;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Pattern helpers of the ad filter: every match of a pattern in a text, and the host of a URL.
 */
public class RegexHelper {

    /** The matches in order, never overlapping; null for a null pattern or input. */
    public static List<String> findAll(Pattern pattern, String input) {
        if (pattern == null || input == null) {
            return null;
        }
        List<String> matches = new ArrayList<String>();
        Matcher matcher = pattern.matcher(input);
        while (matcher.find()) {
            matches.add(matcher.group());
        }
        return matches;
    }

    /** The URL's host in lower case, or "" when it has none. */
    public static String extractDomain(String url) {
        if (url == null) {
            return "";
        }
        String host = Uri.parse(url.trim()).getHost();
        return host == null ? "" : host.toLowerCase();
    }
}
