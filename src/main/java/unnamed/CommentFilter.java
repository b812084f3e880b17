/*
 * Marks a rule line as a comment. isComment accepts only text whose very first character is '!',
 * and instances carry no text or options.
 */
package unnamed;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class CommentFilter extends Filter {

    public static final Pattern COMMENT_PATTERN = Pattern.compile("^\\s*!");

    public static boolean isComment(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        } else if (text.startsWith("!")) {
            return true;
        }
        return false;
    }

    protected CommentFilter() { //注释Filter
        super(null, null);
    }

}
