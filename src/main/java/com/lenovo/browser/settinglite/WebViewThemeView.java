/*
 * Lets the user pick one of four web page background colors from a row of round buttons along the
 * bottom, under a title bar, a heading and a description. The chosen button index is stored in
 * webviewBgColorSetting. Its static helpers turn that index into the background and border colors
 * handed to LeWebViewController, with index 0 meaning the override is off. A tap stores the index,
 * updates the selection and this view's background, reports the chosen color, reapplies the web
 * view colors and broadcasts an event. Layout depends on orientation, so configuration changes
 * redo the padding and request a new layout.
 */
package com.lenovo.browser.settinglite;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.TextButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.framework.ui.BaseContainerView;
import com.lenovo.browser.framework.ui.StatusBarView;
import com.lenovo.browser.framework.ui.TitleBar;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeResources;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.view.LeThemeOldApi;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.webkit.LeWebViewController;

import java.util.ArrayList;

import unnamed.PrefValue;

public class WebViewThemeView extends BaseContainerView implements View.OnClickListener {

    private ArrayList<TextButton> fontButtons;
    private TitleBar titleBar;
    private TextView titleText;
    private TextView contentText;

    /**
     * Index of the selected button, 0 to 3 as written by onClick; the default 0 selects the first
     * button and turns the web content color override off.
     */
    public static final PrefValue webviewBgColorSetting = new PrefValue(LePrimitiveType.INTEGER, "webview_bg_color_id", 0);

    public WebViewThemeView(Context context) {
        super(context);
        initViews();
        applyTheme();
    }

    private void reportColorSelected(int color) {
        ParamMap p = new ParamMap();
        // Reports the resolved color value as a decimal string, not the button index.
        p.put(1, "status", color + "");
        LeStatisticsManager.trackEvent("eye_color", "theme", null, 0, p);
    }

    public static void applyWebViewColors() {
        // The colors for the stored index are looked up and passed even when the flag is false.
        LeWebViewController.setOverrideWebContentsColorsEnabled(isOverrideColorsEnabled(),
                getWebViewThemeBgColor(), getWebViewThemeBorderColor());
    }

    public static boolean isOverrideColorsEnabled() {
        return (webviewBgColorSetting.getInt()) != 0;
    }

    private void applyTheme() {
        if(LeThemeManager.getInstance().isDarkTheme()){
            setBackgroundResource(R.color.black);
        } else {
            // Outside the dark theme the screen previews the stored color index.
            setBackgroundColor(LeThemeOldApi.getWebviewBgColor(webviewBgColorSetting.getInt()));
        }
        titleText.setTextColor(LeTheme.getColor("Settings_WebviewThemeView_SubTitleColor"));
        contentText.setTextColor(LeTheme.getColor("Settings_WebviewThemeView_ContentTextColor"));
    }
    
    public static int getWebViewThemeBgColor() {
        return LeThemeOldApi.getWebviewBgColor((webviewBgColorSetting.getInt()));
    }
    
    public static int getWebViewThemeBorderColor() {
        return LeThemeOldApi.getWebviewBorderColor((webviewBgColorSetting.getInt()));
    }

    public void initViews() {
        titleBar = new StatusBarView(getContext(),
                getResources().getString(R.string.settings_custom_theme_webview));
        titleBar.setBackAction(new SafeRunnable() {
            @Override
            public void runSafely() {
                LeControlCenter.getInstance().backFullScreen();
            }
        });
        this.addView(titleBar);

        titleText = new TextView(getContext());
        titleText.setTextSize(18);
        titleText.setText(R.string.settings_custom_theme_webview);
        addView(titleText);

        contentText = new TextView(getContext());
        contentText.setTextSize(16);
        contentText.setText(R.string.settings_custom_theme_webview_descript);
        contentText.setLineSpacing(0, 1.5f);
        addView(contentText);

        fontButtons = new ArrayList<TextButton>();

        Drawable[] bgs = new Drawable[] {
                LeTheme.getDrawable("webview_theme_circle_0"),
                LeTheme.getDrawable("webview_theme_circle_1"),
                LeTheme.getDrawable("webview_theme_circle_2"),
                LeTheme.getDrawable("webview_theme_circle_3") };

        // Four buttons whose ids equal their index i, which onClick stores as the color index;
        // bgs, the text resource names and the stroke colors are all indexed by the same i.
        for (int i = 0; i < 4; i++) {
            String text = LeResources.getInstance().getString(
                    "settings_custom_theme_webview_font_" + String.valueOf(i));
            TextButton fontButton = new TextButton(getContext(), text);
            fontButton.setBackgroundDrawable(bgs[i]);
            fontButton.setTextColor(LeThemeOldApi.getWebviewStrokeColor(i));
            fontButton.setTextSelectedColor(LeThemeOldApi.getWebviewStrokeColor(i));
            fontButton.setTextSize(ViewUtils.dpToPx(getContext(), 16));
            fontButton.setOnClickListener(this);
            fontButton.setId(i);

            addView(fontButton);
            fontButtons.add(fontButton);
        }
        // Marks the stored choice; this runs only after all four buttons exist, because
        // setSelectButton reads indexes 0 to 3.
        setSelectButton(webviewBgColorSetting.getInt());
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            applyPadding(true);
        } else {
            applyPadding(false);
        }
    }

    public void applyPadding(boolean isLandScape) {
        // Portrait uses 25dp sides, 54dp above and 26dp below the heading; landscape shrinks the
        // vertical padding to 30dp and 18dp.
        int padding = ViewUtils.dpToPx(getContext(), 25);
        int paddingTop = ViewUtils.dpToPx(getContext(), 54);
        int paddingBottom = ViewUtils.dpToPx(getContext(), 26);
        if (isLandScape) {
            paddingTop = ViewUtils.dpToPx(getContext(), 30);
            paddingBottom = ViewUtils.dpToPx(getContext(), 18);
        }
        titleText.setPadding(padding, paddingTop, padding, paddingBottom);
        contentText.setPadding(padding, 0, padding, 0);
    }

    @Override
    public void onClick(View v) {
        // In the dark theme, loadNightTheme(false) is called before the color is applied; any
        // exception is only logged, so the color is still stored.
        if (LeThemeManager.getInstance().isDarkTheme()) {
            try {
                LeThemeManager.getInstance().loadNightTheme(false);
            } catch (Exception e) {
                Logger.error("xyz:" + e);
            }
        }
        // The tapped button's id is its index, so this stores a value from 0 to 3.
        webviewBgColorSetting.setValue(v.getId());
        setSelectButton(v.getId());
        setBackgroundColor(LeThemeOldApi.getWebviewBgColor(v.getId()));
        reportColorSelected(LeThemeOldApi.getWebviewBgColor(v.getId()));

        // Runs only after the preference holds the new index, because applyWebViewColors reads the
        // colors back from it.
        applyWebViewColors();
        LeEventCenter.getInstance().broadcastEvent(2000);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Both the padding and the button margins used in onLayout depend on orientation, so both
        // are recomputed here.
        applyPadding(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        requestLayout();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = 0;
        ViewUtils.layoutAt(titleBar, 0, top);
        top += titleBar.getMeasuredHeight();
        ViewUtils.layoutAt(titleText, 0, top);
        top += titleText.getMeasuredHeight();
        ViewUtils.layoutAt(contentText, 0, top);

        int buttonSize = ViewUtils.dpToPx(getContext(), 48);
        int buttonBottomMargin = ViewUtils.dpToPx(getContext(), 38);
        int buttonLeftMargin = ViewUtils.dpToPx(getContext(), 36);
        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        if (isLandscape) {
            buttonBottomMargin = ViewUtils.dpToPx(getContext(), 28);
            buttonLeftMargin = ViewUtils.dpToPx(getContext(), 82);
        }

        // Buttons sit buttonBottomMargin above the bottom edge, with equal gaps between them.
        top = getMeasuredHeight() - buttonBottomMargin - buttonSize;
        // Example at density 3 in portrait on a 1080px width: size 144, margin 108, space = (1080
        // - 216 - 576) / 3 = 96, so the buttons start at x 108, 348, 588 and 828, and the last
        // ends 108px from the right.
        int space = (getMeasuredWidth() - buttonLeftMargin * 2 - buttonSize * 4) / 3;
        for (int i = 0; i < 4; i++) {
            ViewUtils.layoutAt(fontButtons.get(i), buttonLeftMargin + buttonSize * i + space
                            * i,
                    top);
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getSize(widthSpec);
        int height = MeasureSpec.getSize(heightSpec);
        setMeasuredDimension(width, height);

        // 1.titleBar
        titleBar.measure(widthSpec, MeasureSpec.UNSPECIFIED);
        // The height left below the title bar caps both text views.
        height = height - titleBar.getMeasuredHeight();
        int widthBundles = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int heightBundles = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        contentText.measure(widthBundles, heightBundles);
        titleText.measure(widthBundles, heightBundles);

        int buttonSize = ViewUtils.dpToPx(getContext(), 48);
        for (int i = 0; i < 4; i++) {
            fontButtons.get(i).measure(buttonSize, buttonSize);
        }

    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }
    
    /**
     * Selects exactly the button at index and clears the rest; an index outside 0 to 3 leaves none
     * selected.
     */
    public void setSelectButton(int index) {
        for (int i = 0; i < 4; i++) {
            if(i == index) {
                fontButtons.get(i).setSelected(true);
            } else {
                fontButtons.get(i).setSelected(false);
            }
        }
    }
}
