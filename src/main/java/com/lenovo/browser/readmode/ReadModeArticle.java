/*
 * Base for a reader-mode page: subclasses supply paging and whether the page is local, and this
 * class renders the title and content either into a full HTML document or into an append script
 * built from a template. getHtml picks the night variant when the dark theme is active. The stored
 * font-size level from ReadModeToolbar becomes a CSS class suffix, so level 2 yields
 * "gtb_article_title_style2" and "gtb_article_content_style2".
 */
package com.lenovo.browser.readmode;

import android.text.TextUtils;

import com.lenovo.browser.theme.LeThemeManager;

import org.json.JSONObject;

public abstract class ReadModeArticle {

    protected String url;
    protected String title;
    protected String content;

    public String getUrl() {
        // Never returns null, so callers such as LeReadModeManager can call equals on the result
        // without a check.
        return null == url ? "" : url;
    }

    public abstract boolean hasNext();

    public abstract ReadModeArticle getNext();

    public abstract boolean isLocal();

    private void appendTitle(StringBuilder sb) {
        if (title != null) {
            // The title is HTML-escaped, whereas the content below is appended as raw markup.
            sb.append("<div class=\"gtb_article_title_style").
                    append(ReadModeToolbar.getCurrentFontSizeLevel()).
                    append("\">").append(TextUtils.htmlEncode(title)).append("</div>");
        }
    }

    /**
     * Nothing is emitted when the content is null, so the body can hold only the title div, or be
     * empty.
     */
    private void appendContent(StringBuilder sb) {
        if (content != null) {
            sb.append("<div class=\"gtb_article_content_style").
                    append(ReadModeToolbar.getCurrentFontSizeLevel()).
                    append("\">").append(content).append("</div>");
        }
    }

    public String getHtml() {
        if (LeThemeManager.getInstance().isDarkTheme()) {
            return buildNightHtml();
        } else {
            return buildLightHtml();
        }
    }

    /**
     * Differs from buildNightHtml only in leaving out the night CSS. The body margin keeps the
     * text below the overlaid title bar.
     */
    public String buildLightHtml() {
        StringBuilder html = new StringBuilder();
        html.append("<html>");

        html.append("<head>");

        html.append("<style type=\"text/css\">");
        html.append(ReadModeAssets.getReadModeCss());
        html.append(ReadModeAssets.getBodyMarginStyle());
        html.append("</style>");

        html.append("<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,maximum-scale=1.0,minimum-scale=1.0,user-scalable=no\">");

        html.append("</head>");

        html.append("<body>");
        appendTitle(html);
        appendContent(html);
        html.append("</body>");

        html.append("</html>");

        return html.toString();
    }

    public String buildNightHtml() {
        StringBuilder html = new StringBuilder();
        html.append("<html>");

        html.append("<head>");

        html.append("<style type=\"text/css\">");
        html.append(ReadModeAssets.getReadModeCss());
        html.append(ReadModeAssets.getBodyMarginStyle());
        // The night CSS comes after the base rules, so under CSS cascade order its rules win over
        // base rules of equal specificity.
        html.append(ReadModeAssets.getNightCss());
        html.append("</style>");

        html.append("<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,maximum-scale=1.0,minimum-scale=1.0,user-scalable=no\">");

        html.append("</head>");

        html.append("<body>");
        appendTitle(html);
        appendContent(html);
        html.append("</body>");

        html.append("</html>");

        return html.toString();
    }

    /**
     * Placeholders are replaced in order. JSONObject.quote turns title and content into quoted,
     * escaped string literals that are safe to paste into the script.
     */
    public String getTemplateHtml() {
        return ReadModeAssets.getAppendPageScript().
                replace("__gtb_article_title_styleX__", "gtb_article_title_style" + ReadModeToolbar.getCurrentFontSizeLevel()).
                replace("__gtb_article_content_styleX__", "gtb_article_content_style" + ReadModeToolbar.getCurrentFontSizeLevel()).
                replace("__title__", JSONObject.quote(title)).
                replace("__content__", JSONObject.quote(content));
    }
}
