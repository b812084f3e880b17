/*
 * Parses rule text into Filter objects line by line and keeps a title that AdBlocker uses to avoid
 * loading the same source twice.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class Subscription {

    /**
     * A run of CR and LF splits as one, so blank lines leave no empty entries between rules.
     */
    private static final Pattern NEWLINE_PATTERN = Pattern.compile("[\\r\\n]+");

    public ArrayList<Filter> filters = new ArrayList<>();

    // title作为订阅的标识
    private String title = "";


    public Subscription(String text, String title) {   //1. 按行拆分, 每一行用Filter.parseLine转换成Filter对象
        if (!TextUtils.isEmpty(text)) {
            String[] lines = NEWLINE_PATTERN.split(text);
            Filter f;
            for (int i = 0; i < lines.length; ++i) {
                f = Filter.parseLine(lines[i]);
                if(f!= null){
                    this.filters.add(f);
                }
            }
        }
        this.title = title;

        Log.d("AdTerminator", "Subscription " + title
                + " have " + filters.size() + " filters"
                + " and " + ElementHideRule.getRuleCount() + " elemhide filters");
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Both titles must be non-empty, so a subscription without a title never matches.
     */
    public boolean matchesTitle(String title) {
        if (TextUtils.isEmpty(this.title) || TextUtils.isEmpty(title)) {
            return false;
        }
        return this.title.equals(title);
    }
}
