/*
 * Base class for an extracted article page. Subclasses set url, title and content and provide the
 * paging methods. getHtml builds a whole HTML document with the read-mode CSS and the body offset,
 * and adds the night CSS in the dark theme. buildTemplateHtml instead fills the append-page script
 * with the title and content. The saved font-size level picks the suffix of the CSS classes.
 */
package com.lenovo.browser.readmode;

import com.lenovo.browser.theme.LeThemeManager;

import org.json.JSONObject;

public abstract class LeReadModePage {
    protected String url;
    protected String title;
    protected String content;

    public abstract boolean isValid();

    public abstract LeReadModePage getNextPage();

    public abstract boolean hasNext();

    /**
     * A null url is returned as "".
     */
    public String getUrl() {
        return url != null ? url : "";
    }

    public String getHtml() {
        return LeThemeManager.getInstance().isDarkTheme() ? buildDarkHtml() : buildLightHtml();
    }

    /**
     * The title is inserted as HTML without escaping; a null title adds nothing. Level 2 gives the
     * class "gtb_article_title_style2".
     */
    private void appendTitle(StringBuilder b) {
        b.append(title != null ? "<div class=\"gtb_article_title_style" + LeReadModeTitleBar.getCurrentFontSizeLevel() + "\">" + title + "</div>" : "");
    }

    private void appendContent(StringBuilder b) {
        b.append(content != null ? "<div class=\"gtb_article_content_style" + LeReadModeTitleBar.getCurrentFontSizeLevel() + "\">" + content + "</div>" : "");
    }

    public String buildLightHtml() {
        StringBuilder b = new StringBuilder();

        // The braces only group the style parts; they have no effect at runtime.
        b.append("<html><head><style type=\"text/css\">"); {
            b.append(LeReadModeResources.getReadModeStyle());

            b.append(LeReadModeResources.getBodyOffsetStyle());
        }
        b.append("</style>");
        b.append("<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,maximum-scale=1.0,minimum-scale=1.0,user-scalable=no\">");
        b.append("</head><body>");
        {
            // append title
            appendTitle(b);

            // append content
            appendContent(b);
        }
        b.append("</body></html>");

        return b.toString();
    }

    /**
     * Same as buildLightHtml, except that the night CSS is added after the other styles, so its
     * rules come last in the stylesheet.
     */
    public String buildDarkHtml() {
        StringBuilder b = new StringBuilder();

        b.append("<html><head><style type=\"text/css\">"); {
            b.append(LeReadModeResources.getReadModeStyle());

            b.append(LeReadModeResources.getBodyOffsetStyle());

            b.append(LeReadModeResources.getNightStyle());
        }
        b.append("</style>");
        b.append("<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,maximum-scale=1.0,minimum-scale=1.0,user-scalable=no\">");
        b.append("</head><body>");
        {
            // append title
            appendTitle(b);

            // append content
            appendContent(b);
        }
        b.append("</body></html>");

        return b.toString();
    }

    /**
     * Title and content go in through JSONObject.quote, so they become JavaScript string literals:
     * a title of He said "hi" becomes "He said \"hi\"", and a null title or content becomes "".
     */
    public String buildTemplateHtml() {
        String script = LeReadModeResources.getAppendPageScript();
        script = script.replace("__gtb_article_title_styleX__", "gtb_article_title_style" + LeReadModeTitleBar.getCurrentFontSizeLevel());
        script = script.replace("__gtb_article_content_styleX__", "gtb_article_content_style" + LeReadModeTitleBar.getCurrentFontSizeLevel());
        script = script.replace("__title__", JSONObject.quote(title)).replace("__content__", JSONObject.quote(content));
        return script;
    }
}
