/*
 * Shows a full-screen text page under a title bar whose back action leaves full screen, and turns
 * the privacy policy and user agreement titles inside the text into tappable coloured links.
 * setDetailString builds the spans through buildLinkedText; each link opens PrivacyActivity with a
 * URL chosen by comparing the link text with those two string resources. onMeasure and onLayout
 * stack the title bar and the text by hand, and the text gets all the height left below the bar.
 */
package com.lenovo.browser.settinglite;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lenovo.browser.PrivacyActivity;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.framework.ui.BaseContainerView;
import com.lenovo.browser.framework.ui.StatusBarView;
import com.lenovo.browser.framework.ui.TitleBar;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;

import java.util.ArrayList;
import java.util.List;

public class PermissionDetailView extends BaseContainerView {
    private TitleBar titleBar;
    private TextView detailView;

    public PermissionDetailView(Context context, int titleResId) {
        super(context);
        setTag("about");
        setWillNotDraw(false);
        initViews(titleResId);
        applyTheme();
    }

    /**
     * Marks only the first occurrence of each link text in content; later occurrences stay plain.
     * Empty content yields empty text, and an empty entry anywhere in the list returns content
     * with no spans at all, dropping spans already set for earlier entries.
     */
    private SpannableString buildLinkedText(String content, List<String> linkedTextList) {
        if (TextUtils.isEmpty(content)) {
            return new SpannableString("");
        }
        SpannableString contentBuilder = new SpannableString(content);
        for (int i = 0; i < linkedTextList.size(); i++) {
            String linkedText = linkedTextList.get(i);
            if (TextUtils.isEmpty(linkedText)) {
                return new SpannableString(content);
            }

            // a missing link text gives an empty span at the start
            int start = content.indexOf(linkedText) == -1 ? 0 : content.indexOf(linkedText);
            // For content "Read the Privacy Policy" and link text "Privacy Policy", start is 9 and
            // end is 23.
            int end = content.indexOf(linkedText) == -1 ? 0 : start + linkedText.length();

            contentBuilder.setSpan(new ClickableSpan() {

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Keeps the span's colour handling but turns off the underline that
                    // ClickableSpan draws by default.
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    String url = "";
                    // Each span captures its own linkedText from its loop pass; a text that
                    // matches neither resource opens PrivacyActivity with an empty URL.
                    if (TextUtils.equals(linkedText, getContext().getString(R.string.privacy_title))) {
                        url = "https://privacy.example/products/policy.html";
                    } else if (TextUtils.equals(linkedText, getContext().getString(R.string.user_protocol_title))) {
                        url = "https://browser.example/browser/privacy";
                    }
                    PrivacyActivity.start(getContext(), url, linkedText);
                }

            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The colour span covers the same range, so links show in one fixed colour whatever
            // the theme.
            contentBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#3367D6")), start, end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return contentBuilder;
    }

    private void applyTheme() {
        if (LeThemeManager.getInstance().isNightTheme()) {
            setBackgroundColor(getContext().getResources().getColor(R.color.black));
        } else {
            LeTheme.setFeatureWallpaper(this);
        }
        detailView.setTextColor(LeTheme.getColor("Settings_AboutContentView_AboutIconTextColor"));
    }

    private void initViews(int titleResId) {
        titleBar = new StatusBarView(getContext(), getResources().getString(titleResId));
        titleBar.setBackAction(new SafeRunnable() {
            @Override
            public void runSafely() {
                LeControlCenter.getInstance().backFullScreen();
            }
        });
        addView(titleBar);
        detailView = new TextView(getContext());
        detailView.setTextSize(16);
        detailView.setGravity(Gravity.TOP);
        detailView.setPadding(20,20,20,0);
        // LinkMovementMethod is what delivers taps to the ClickableSpans; without it the spans
        // would be drawn but never clicked.
        detailView.setMovementMethod(LinkMovementMethod.getInstance());
        addView(detailView);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int itemX = 0;
        int itemY = 0;
        ViewUtils.layoutAt(titleBar, itemX, itemY);
        // The text is placed directly below the title bar, at the bar's measured height.
        itemY += titleBar.getMeasuredHeight();

        ViewUtils.layoutAt(detailView, itemX, itemY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int selfWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int selfHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(selfWidth, selfHeight);

        // A spec of 0 is UNSPECIFIED with size 0, so the bar picks its own height.
        titleBar.measure(widthMeasureSpec, 0);
        // For example, a 1920 px tall page with a 144 px bar leaves 1776 px for the text.
        selfHeight -= titleBar.getMeasuredHeight();
        ViewUtils.measureView(detailView, selfWidth, selfHeight);
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    public void setDetailString(String string) {
        List<String> linkedTextList = new ArrayList<>();
        // Both titles are read from resources on every call, so the link texts follow the current
        // locale.
        linkedTextList.add(getContext().getString(R.string.privacy_title));
        linkedTextList.add(getContext().getString(R.string.user_protocol_title));
        SpannableString spannableContent = buildLinkedText(string, linkedTextList);
        detailView.setText(spannableContent);
    }
}
