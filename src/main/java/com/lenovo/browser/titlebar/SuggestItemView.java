/*
 * Draws and drives one row of a suggestion list, choosing its look and behaviour from the model's
 * action string. setItemModel swaps in a new model, rebuilds the trailing button and the cover
 * loader when the action or tag changes, re-lays the highlighted sub text and schedules a redraw.
 * onMeasure and onLayout place the single hosted button: the download/open button for
 * "AppDownload" and "QuickApp" rows, the arrow button for every other row. onDraw then paints the
 * matching row style. Theme drawables and buttonWidth come from onThemeChanged, so it must run
 * before the first measure or draw.
 */
package com.lenovo.browser.titlebar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.utils.DeviceUtils;
import com.lenovo.browser.core.ui.LeButton;
import com.lenovo.browser.core.ui.IconButton;
import com.lenovo.browser.core.ui.TextButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ApkUtils;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.core.utils.ColorFilters;
import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.download.facade.LeDownloadManager;
import com.lenovo.browser.framework.ui.BaseContainerView;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.view.LeThemeOldApi;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

import unnamed.CoverLoader;

public class SuggestItemView extends BaseContainerView implements View.OnClickListener, CoverLoader.CoverListener {
    /**
     * The row's data; read by nearly every method, replaced through setItemModel.
     */
    protected SuggestItemModel itemModel;
    protected SuggestButton downloadButton;
    protected IconButton arrowButton;
    protected Drawable searchIcon;
    protected Drawable webListIcon;


    private Drawable background;
    protected Drawable divider;


    /**
     * Scaled app cover, null until the CoverLoader delivers one; refreshButtons clears it so a
     * changed item never shows the old cover.
     */
    private Bitmap coverBitmap;
    /**
     * Side length in pixels, 32 dp, that loaded covers are scaled to before drawing.
     */
    private int coverSize;
    private Paint coverPaint;
    private CoverLoader coverLoader;

    protected int paddingStart;
    /**
     * Space left for the sub text, computed in updateTextLayout and also reused as the title width
     * by drawSearchItem.
     */
    protected int textWidth;
    protected int buttonGap;
    private int normalHeight;
    private int specialHeight;
    /**
     * Stays 0 until onThemeChanged sets it to 54 dp; onMeasure, onLayout and updateTextLayout all
     * depend on it.
     */
    private int buttonWidth;
    protected int iconWidth;
    protected int iconX;
    /**
     * One dp nudge added to the vertical centre of app and quick-app icons.
     */
    private int topOffset;

    /**
     * Built only in updateTextLayout, which runs only from setItemModel, so rows drawn by
     * drawIconAndText need a setItemModel call before their first draw.
     */
    private StaticLayout subTextLayout;
    protected Spannable titleSpannable;
    private TextPaint textPaint;
    /**
     * Colours the matched query range inside the sub text.
     */
    private ForegroundColorSpan selectSpan;

    private Drawable defaultAppIcon;
    private Drawable historyIcon;
    private Drawable bookmarkIcon;
    private Drawable webIcon;

    /**
     * Title bars cached from the last arrow-button click that found their panel showing.
     */
    private SearchTitleBar searchTitlebar;
    private SuggestTitleBar suggestTitlebar;
    public SuggestItemView(Context context, SuggestItemModel model) {
        super(context);
        itemModel = model;
        // Container views skip onDraw by default; this row paints itself.
        setWillNotDraw(false);
        // Order matters: onThemeChanged uses coverPaint from initPaints and both buttons from
        // initButtons, and the cover loader reads the model passed in.
        initPaints();
        initButtons();
        initCoverLoader();
        setFocusable(true);
        onThemeChanged();
    }

    /**
     * Draws the plain icon, title and highlighted sub text row used for URL, bookmark, history and
     * navigation suggestions.
     */
    private void drawIconAndText(Canvas canvas, Drawable icon) {
        String title = "";
        if (isPressed()) {
            LeThemeOldApi.getIconPressPaint();
        } else if (isFocused()) {
            LeThemeOldApi.getIconFocusPaint();
        } else {
            LeThemeOldApi.getIconPaint()
                    .setColorFilter(ColorFilters.createColorFilter(LeTheme.getColor("common_suggest_icon")));
        }

        // The icon sits at iconX and is centred vertically.
        ViewUtils.drawDrawable(canvas, icon, iconX, (getMeasuredHeight() - icon.getIntrinsicHeight()) / 2);

        // Text starts after the icon column: 32 + 12 + 16 = 60 dp from the left edge.
        int textX = iconWidth + buttonGap + paddingStart;
        // Title baseline is 9 dp plus the text size, so the first line's top sits about 9 dp below
        // the row top.
        int textY = (int) (ViewUtils.dpToPx(getContext(), 9) + LeThemeOldApi.getTextPaint().getTextSize());
        title = LeTextUtil.ellipsize(itemModel.getTag(), LeThemeOldApi.getTextPaint(), textWidth);
        canvas.drawText(title, textX, textY, isFocused() ? LeThemeOldApi.getTextFocusPaint() : LeThemeOldApi.getTextPaint());

        int subTextX = iconWidth + buttonGap + paddingStart;
        // The sub text block starts at a fixed 31 dp from the top; the canvas is translated
        // because StaticLayout draws from its own origin.
        int subTextY = ViewUtils.dpToPx(getContext(), 31);
        canvas.save();
        canvas.translate(subTextX, subTextY);
        if (isFocused()) {
            // The layout's paint is textPaint itself, so this colour change persists until the
            // next draw resets it.
            subTextLayout.getPaint().setColor(LeThemeOldApi.getFocusColor());
        } else {
            subTextLayout.getPaint().setColor(LeThemeOldApi.getSubTextColor());
        }
        subTextLayout.draw(canvas);
        canvas.restore();
    }

    /**
     * Quick-app row: cover or default icon, the title on the first line and the model's icon
     * string as a second line.
     */
    private void drawQuickAppItem(Canvas canvas) {
        final Paint textPaint = LeThemeOldApi.getTextPaint();
        final Paint summaryPaint = LeThemeOldApi.getSubTextPaint();
        int startX = paddingStart;
        // The icon box is centred on the default icon's height plus topOffset; a loaded cover is
        // scaled into an iconWidth square at the same spot.
        int iconTop = (getMeasuredHeight() - defaultAppIcon.getIntrinsicHeight()) / 2;
        iconTop = iconTop + topOffset;
        RectF rect = new RectF(startX, iconTop, startX + iconWidth, iconTop + iconWidth);
        if (null != coverBitmap) {
            canvas.drawBitmap(coverBitmap, null, rect, coverPaint);
            // Tells the loader the cover has been painted, after each draw that used it.
            coverLoader.onCoverDrawn();
        } else {
            ViewUtils.drawDrawable(canvas, defaultAppIcon, startX, iconTop);
        }

        int textStartX = iconWidth + buttonGap + paddingStart;
        SuggestItemModel itemModel = getItemModel();
        if (itemModel != null) {
            String title;

            int titleStartY = this.getMeasuredHeight() / 2;
            int titleStartX = textStartX;
            // Text width leaves room for the gap and the download button, e.g. at 1 px per dp on a
            // 360 px row: 360 - 60 - 12 - 54 = 234 px.
            int width = this.getMeasuredWidth() - titleStartX - buttonGap - downloadButton.getMeasuredWidth();

            title = LeTextUtil.ellipsize(itemModel.getTag(), textPaint, width);
            if (isFocused()) {
                canvas.drawText(title, textStartX, titleStartY, LeThemeOldApi.getTextFocusPaint());
            } else {
                canvas.drawText(title, textStartX, titleStartY, textPaint);
            }

            // The second line's baseline is one title text size below the first, whose baseline is
            // at half the row height.
            int summaryStartY = titleStartY + (int) textPaint.getTextSize();
            title = LeTextUtil.ellipsize(itemModel.getIcon(), LeThemeOldApi.getTextPaint(), width);
            if (isFocused()) {
                canvas.drawText(title, textStartX, summaryStartY, LeThemeOldApi.getSubTextFocusPaint());
            } else {
                canvas.drawText(title, textStartX, summaryStartY, summaryPaint);
            }
        }
    }

    /**
     * App download row; identical layout to the quick-app row except that the second line shows a
     * formatted size.
     */
    private void drawAppItem(Canvas canvas) {
        final Paint textPaint = LeThemeOldApi.getTextPaint();
        final Paint summaryPaint = LeThemeOldApi.getSubTextPaint();
        int startX = paddingStart;
        int iconTop = (getMeasuredHeight() - defaultAppIcon.getIntrinsicHeight()) / 2;
        iconTop = iconTop + topOffset;
        RectF rect = new RectF(startX, iconTop, startX + iconWidth, iconTop + iconWidth);
        if (null != coverBitmap) {
            canvas.drawBitmap(coverBitmap, null, rect, coverPaint);
            coverLoader.onCoverDrawn();
        } else {
            ViewUtils.drawDrawable(canvas, defaultAppIcon, startX, iconTop);
        }

        int textStartX = iconWidth + buttonGap + paddingStart;
        SuggestItemModel itemModel = getItemModel();
        if (itemModel != null) {
            String title;

            int titleStartY = this.getMeasuredHeight() / 2;
            int titleStartX = textStartX;
            // Same width rule as the quick-app row, so both lines end before the button.
            int width = this.getMeasuredWidth() - titleStartX - buttonGap - downloadButton.getMeasuredWidth();

            title = LeTextUtil.ellipsize(itemModel.getTag(), textPaint, width);
            if (isFocused()) {
                canvas.drawText(title, textStartX, titleStartY, LeThemeOldApi.getTextFocusPaint());
            } else {
                canvas.drawText(title, textStartX, titleStartY, textPaint);
            }

            // second line shows the package size
            int summaryStartY = titleStartY + (int) textPaint.getTextSize();
            // formatFileSize turns the byte count into a localised string such as "1.2 MB" before
            // ellipsizing.
            title = LeTextUtil.ellipsize(Formatter.formatFileSize(getContext(), itemModel.getTime()),
                    LeThemeOldApi.getTextPaint(), width);
            if (isFocused()) {
                canvas.drawText(title, textStartX, summaryStartY, LeThemeOldApi.getSubTextFocusPaint());
            } else {
                canvas.drawText(title, textStartX, summaryStartY, summaryPaint);
            }
        }
    }

    /**
     * Moves focus between the row and its button with the D-pad; only key-down events are handled,
     * so matching key-ups pass through unconsumed.
     */
    private boolean handleKeyEvent(KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        boolean consume = true;
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                requestFocus();
                break;
            // Right goes to the download button only for "AppDownload"; any other action focuses
            // the arrow button.
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (isAppDownload()) {
                    downloadButton.requestFocus();
                } else {
                    arrowButton.requestFocus();
                }
                break;
            default:
                consume = false;
                break;
        }
        return consume;
    }

    /**
     * Creates both buttons but attaches only the one the current action needs; refreshButtons
     * later swaps them when the action changes.
     */
    private void initButtons() {
        arrowButton = new IconButton(getContext());
        downloadButton = new SuggestButton(getContext(), "", 54, 30, true);

        LeButton button;
        // An app whose required version is already installed gets an open label instead of a
        // download label.
        if (isAppDownload()) {
            if (isDownloaded())
                downloadButton.setText(R.string.download_open);
            else downloadButton.setText(R.string.to_download);
            downloadButton.setOnClickListener(this);
            button = downloadButton;
        } else if (isQuickApp()) {
            downloadButton.setSpecial(false);
            downloadButton.setText(R.string.download_qappopen);
            downloadButton.setOnClickListener(this);
            button = downloadButton;
        } else {
            arrowButton.setOnClickListener(this);
            button = arrowButton;
        }
        addView(button);
    }

    /**
     * Starts loading an app cover for "AppDownload" and "QuickApp" rows; the loader answers
     * through onCoverLoaded and onCoverUpdated.
     */
    private void initCoverLoader() {
        // The coverBitmap check means a new loader starts only after refreshButtons has cleared
        // the previous cover.
        if (null == coverBitmap && (isAppDownload() | isQuickApp())) {
            coverLoader = new CoverLoader(getContext(), itemModel.getCacheDir(),
                    itemModel.cacheKey(), itemModel.getUrl(), false);
            coverLoader.setListener(this);
            coverLoader.load();
        }
    }

    /**
     * Fixes all dp-based metrics and the default drawables once; theme-dependent ones are replaced
     * in onThemeChanged.
     */
    private void initPaints() {
        selectSpan = new ForegroundColorSpan(LeThemeOldApi.getSelectColor());
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(ThemeDimens.getSubTextSize());
        textPaint.setColor(LeThemeOldApi.getSubTextColor());
        // Both heights come from the same theme value, so app and plain rows currently measure the
        // same.
        specialHeight = ThemeDimens.getItemHeight();
        normalHeight = ThemeDimens.getItemHeight();
        topOffset = ViewUtils.dpToPx(getContext(), 1);
        buttonGap = ViewUtils.dpToPx(getContext(), 12);
        iconWidth = ViewUtils.dpToPx(getContext(), 32);
        paddingStart = ViewUtils.dpToPx(getContext(), 16);
        iconX = ViewUtils.dpToPx(getContext(), 26);
        coverSize = ViewUtils.dpToPx(getContext(), 32);
        bookmarkIcon = LeTheme.getDrawable("suggest_bookmark_icon");
        webIcon = LeTheme.getDrawable("suggest_web_icon");
        searchIcon = getResources().getDrawable(R.drawable.suggest_search_icon);
        webListIcon = getResources().getDrawable(R.drawable.suggest_web_list_icon);
        defaultAppIcon = LeTheme.getDrawable("suggest_search_app_default_icon");
        coverPaint = new Paint();
    }

    /**
     * A refresh of the buttons happens when either the action or the tag differs. Tags are
     * compared by reference.
     */
    private boolean isItemChanged(SuggestItemModel model) {
        return ((model.getAction() != itemModel.getAction()) || (model.getTag() != itemModel.getTag()));
    }

    /**
     * Static prompt shown when no quick-app engine is reported; OK opens the store page for the
     * engine if the store package is installed, otherwise downloads the engine package directly.
     */
    public static void showQuickAppDialog(final Context context) {
        boolean night = LeThemeManager.getInstance().isNightTheme();
        int theme = night ? android.R.style.Theme_DeviceDefault_Dialog_Alert :
                android.R.style.Theme_DeviceDefault_Light_Dialog_Alert;
        AlertDialog.Builder builder = new AlertDialog.Builder(context, theme);
        builder.setTitle(R.string.common_prompt);

        // Checked once when the dialog is built; the choice is captured for the OK handler, so
        // installing the store while the dialog is open does not change its action.
        final boolean isAppStoreInstalled = ApkUtils.isPackageInstalled("com.lenovo.leos.appstore");
        builder.setMessage(isAppStoreInstalled ? R.string.qapp_notice : R.string.qapp_notice_download_lestore);
        builder.setCancelable(true);
        builder.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.common_ok, new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (isAppStoreInstalled) {
                    // Any exception from starting the store, such as no activity for the scheme,
                    // is swallowed, and the statistics event is then skipped because it follows
                    // startActivity.
                    try {
                        Intent intent = new Intent();

                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("leapp://ptn/appinfo.do?packagename=com.lenovo.hyperengine&versioncode=-1&origin=17419"));
                        context.startActivity(intent);

                        LeStatisticsManager.trackEvent("quick_act_lestoredown", "quick_app", null, 0);
                    } catch (Exception e) { }
                } else {
                    // Direct download path, used when the store is absent; the event is logged
                    // right after queuing.
                    LeDownloadManager.getInstance().downloadApk("https://ams.appstore.example/ams/3.0/appdownaddress.do?dt=1&ty=2&pn=com.lenovo.hyperengine&cid=17419&tcid=17419&ic=0",
                                    "\u5feb\u5e94\u7528\u63d2\u4ef6.apk",
                                    null,
                                    false,
                                    null);
                    LeStatisticsManager.trackEvent("quick_act_urldown", "quick_app", null, 0);
                }
            }
        });
        builder.show();
    }

    /**
     * Asks the engine to run or install the quick app, sending package name and version code as
     * extras; a failed start is only logged.
     */
    private void launchInstallActivity(Context activity, String pkg, String versionCode) {
        Intent intent=new Intent();
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setAction("com.lenovo.hyperengine.action.LAUNCH");
        intent.putExtra("INNER_TYPE", "runinstall");
        intent.putExtra("pn", pkg);
        intent.putExtra("vc", versionCode);
        try{
            activity.startActivity(intent);
        } catch(Exception e){
            Log.i("Test"," startActivity e:"+e.toString());
        }
    }

    /**
     * Public counterpart of the quick-app branch in onClick, without hiding the input; does
     * nothing for other actions.
     */
    public void launchQuickApp() {
        if (isQuickApp()) {
            // An empty engine string means no engine is available, so the install prompt is shown
            // instead.
            String connect = ChannelUtils.getQuickAppEngine(getContext());
            if (TextUtils.isEmpty(connect)) {
                showQuickAppDialog(getContext());
            } else {
                // The subtitle carries the package name and the text carries the version code.
                launchInstallActivity(getContext(), itemModel.getSubtitle(), itemModel.getText());
                ParamMap params = new ParamMap();
                params.put(1, "quick_param_title", itemModel.getTag());
                LeStatisticsManager.trackEvent("quick_act_run", "quick_app", null, 0, params);
            }
        }
    }

    /**
     * Re-syncs cover and button after the action or tag changed: app rows get the styled download
     * button, other rows the arrow button.
     */
    private void refreshButtons() {
        // Clearing first lets initCoverLoader start a fresh load for the new item.
        coverBitmap = null;
        initCoverLoader();
        // The arrow button is removed before the download button is added, so the row never hosts
        // both.
        if (isAppDownload() || isQuickApp()) {
            if (indexOfChild(arrowButton) >= 0) {
                removeView(arrowButton);
            }
            if (isAppDownload()) {
                downloadButton.setSpecial(true);
                if (isDownloaded()) {
                    downloadButton.setText(R.string.download_open);
                } else {
                    downloadButton.setText(R.string.to_download);
                }
            }
            if (isQuickApp()) {
                downloadButton.setSpecial(false);
                downloadButton.setText(R.string.download_qappopen);
            }
            if (indexOfChild(downloadButton) < 0) {
                downloadButton.setOnClickListener(this);
                this.addView(downloadButton);
            }
        } else {
            // The arrow button is re-added only when the download button was attached, which keeps
            // it from being added twice.
            if (indexOfChild(downloadButton) >= 0) {
                removeView(downloadButton);
                arrowButton.setOnClickListener(this);
                this.addView(arrowButton);
            }
        }
    }

    /**
     * Rebuilds the highlighted sub text; runs on every setItemModel, even when the buttons stay
     * unchanged.
     */
    private void updateTextLayout() {

        // Example at 2 px per dp on a 720 px row: 720 - 64 - 24 - 64 - 108 = 460 px.
        textWidth = getMeasuredWidth() - iconWidth - buttonGap - paddingStart * 2 - buttonWidth;
        String text = LeTextUtil.ellipsize(itemModel.getIcon(), textPaint, textWidth);
        titleSpannable = new SpannableString(text);

        // Highlighting needs an enabled model, a non-empty query and a match end that still fits
        // inside the ellipsized text.
        if (itemModel.enabled && itemModel.getQuery().length() > 0) {
            if (itemModel.getEnd() <= text.length())
                titleSpannable.setSpan(selectSpan, itemModel.getStart(), itemModel.getEnd(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The layout spans the full view width; the span range refers to the ellipsized string,
        // not the original.
        subTextLayout = new StaticLayout(titleSpannable, textPaint, getWidth(),
                Layout.Alignment.ALIGN_NORMAL, 1, 0, false);

    }

    /**
     * True when the package in the subtitle is installed at the version in the text; a text that
     * isn't a decimal integer makes Integer.valueOf throw.
     */
    private boolean isDownloaded() {
        if (null != itemModel && ApkUtils.isVersionInstalled(itemModel.getSubtitle(), Integer.valueOf(itemModel.getText())))
            return true;
        else return false;
    }

    private boolean isAppDownload() {
        if ("AppDownload".equals(itemModel.getAction())) {
            return true;
        } else
            return false;
    }

    private boolean isQuickApp() {
        if ("QuickApp".equals(itemModel.getAction())) {
            return true;
        } else
            return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Children and the default handling get the event first; the D-pad focus moves run only
        // when nothing else consumed it.
        return super.dispatchKeyEvent(event) || handleKeyEvent(event);
    }

    public SuggestItemModel getItemModel() {
        return itemModel;
    }

    @Override
    public void onClick(View v) {
        // Download button: quick apps launch or prompt, installed apps open, everything else
        // starts an APK download.
        if (v.equals(downloadButton)) {
            // Same flow as launchQuickApp, plus leaving full screen and hiding the input.
            if (isQuickApp()) {
                String connect = ChannelUtils.getQuickAppEngine(getContext());
                if (TextUtils.isEmpty(connect)) {
                    showQuickAppDialog(getContext());
                } else {
                    launchInstallActivity(getContext(), itemModel.getSubtitle(), itemModel.getText());
                    LeControlCenter.getInstance().backFullScreenAndHideInput();
                    ParamMap params = new ParamMap();
                    params.put(1, "quick_param_title", itemModel.getTag());
                    LeStatisticsManager.trackEvent("quick_act_run", "quick_app", null, 0, params);
                }
            } else if (isDownloaded() && null != itemModel) {
                ApkUtils.launchApp(itemModel.getSubtitle());
            } else {
                itemModel.getSource();
                // The model's title holds the download URL; the tag names the file and the time
                // value is passed as the size.
                String uri = itemModel.getTitle();
                String mimeType = "application/vnd.android.package-archive";
                LeDownloadManager.getInstance().download(uri, itemModel.getTag(), "", uri, mimeType,
                        Long.valueOf(itemModel.getTime()), "", true);

                LeControlCenter.getInstance().backFullScreenAndHideInput();

                LeStatisticsManager.trackEvent("app_search_download", "click", itemModel.getTag(), 0);
            }
        } else if (v.equals(arrowButton)) {
            // copy the suggestion into whichever title bar is showing
            SuggestView suggestView = LeSuggestManager.getInstance().getSuggestView();
            SearchPanel searchView = LeSearchManager.getInstance().getSearchView();
            // The search panel's bar receives the tag and focus, and the soft keyboard is shown
            // when an edit view exists.
            if (searchView != null && searchView.isShown()) {
                searchTitlebar = searchView.getTitlebar();
                searchTitlebar.setText(itemModel.getTag());
                searchTitlebar.focusSearchInput();
                if(searchTitlebar.getEditTextView()!=null){
                    ChannelUtils.showSoftInput(searchTitlebar.getEditTextView());
                }
            }
            // Both panels are checked separately, so both are filled when both are showing.
            if (suggestView != null && suggestView.isShown()) {
                suggestTitlebar = suggestView.getSuggestTitlebar();
                // Search rows copy their tag; other rows copy the value from getDefaultIcon.
                if (itemModel.getAction().equals("Search")) {
                    suggestTitlebar.setText(itemModel.getTag());
                } else {
                    suggestTitlebar.setText(itemModel.getDefaultIcon());
                }
                suggestTitlebar.moveCursorToEnd();
                if(suggestTitlebar.getEditTextView()!=null){
                    ChannelUtils.showSoftInput(suggestTitlebar.getEditTextView());
                }
            }
        }
    }

    @Override
    public void onCoverLoaded(Bitmap bitmap) {
        // Covers are scaled to a coverSize square; postInvalidate schedules the redraw on the UI
        // thread from any thread.
        coverBitmap = LeBitmapUtil.getSuitCoverBitmap(bitmap, coverSize, coverSize);
        postInvalidate();
    }

    @Override
    public void onCoverUpdated(Bitmap bitmap) {
        // Same handling as the first load, so a refreshed cover replaces the earlier one.
        coverBitmap = LeBitmapUtil.getSuitCoverBitmap(bitmap, coverSize, coverSize);
        postInvalidate();
    }

    @Override
    public void onCoverResult(String uri, Bitmap bitmap) {
    }

    @Override
    public void onCoverProgress(byte cmd) {
    }

    @Override
    protected void onDraw(Canvas canvas) {

        background.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight() - divider.getIntrinsicHeight());
        if (itemModel != null) {
            // Chooses the row style by action; "AppDownload" is tested through isAppDownload, and
            // an unmatched action draws only the divider.
            if (itemModel.getAction().equals("SuggestUrl")) {
                drawIconAndText(canvas, webListIcon);
            } else if (itemModel.getAction().equals("Bookmark")) {
                drawIconAndText(canvas, bookmarkIcon);
            } else if (itemModel.getAction().equals("InputUrl")) {
                drawIconAndText(canvas, webListIcon);
            } else if (itemModel.getAction().equals("History")) {
                drawIconAndText(canvas, historyIcon);
            } else if (itemModel.getAction().equals("Navi")) {
                drawIconAndText(canvas, webIcon);
            } else if (isAppDownload()) {
                drawAppItem(canvas);
            } else if (itemModel.getAction().equals("Search")) {
                drawSearchItem(canvas);
            } else if (itemModel.getAction().equals("QuickApp")) {
                drawQuickAppItem(canvas);
            }
        }

        // The divider is drawn last along the bottom edge, inset from the left by the theme
        // padding and reaching the right edge.
        int dividerTop = getMeasuredHeight() - divider.getIntrinsicHeight();
        divider.setBounds(ThemeDimens.getPadding(), dividerTop, getMeasuredWidth(),
                dividerTop + divider.getIntrinsicHeight());
        divider.draw(canvas);

    }
    
    /**
     * Search row: search icon at iconX, title vertically centred by baseline.
     */
    protected void drawSearchItem(Canvas canvas) {
        String title = "";
        int titleStartX, titleStartY;

        int itemHeight = getMeasuredHeight();
        titleStartX = iconX;
        titleStartY = (getMeasuredHeight() - searchIcon.getIntrinsicHeight()) / 2;
        ViewUtils.drawDrawable(canvas, searchIcon, titleStartX, titleStartY);
        
        int textStartX = iconWidth + buttonGap + paddingStart;
        
        SuggestItemModel itemModel = getItemModel();
        if (itemModel != null) {
            Paint textPaint = LeThemeOldApi.getTextPaint();
            // Baseline from the actual height rather than the measured height.
            titleStartY = LeTextUtil.getTextBaseline(getHeight(), textPaint);

            // Reuses the width from updateTextLayout, so it is only meaningful after setItemModel.
            int width = textWidth;
            title = LeTextUtil.ellipsize(itemModel.getTag(), textPaint, width);
            if (isFocused()) {
                canvas.drawText(title, textStartX, titleStartY, LeThemeOldApi.getTextFocusPaint());
            } else {
                canvas.drawText(title, textStartX, titleStartY, LeThemeOldApi.getTextPaint());
            }
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int targetX, targetY;

        // App rows place the download button buttonWidth plus paddingStart from the right and
        // centre it vertically; e.g. at 1 px per dp on a 360 px row it starts at 360 - 54 - 16 =
        // 290.
        if (isAppDownload() || isQuickApp()) {
            targetX = getMeasuredWidth() - buttonWidth - paddingStart;
            targetY = (getMeasuredHeight() - downloadButton.getMeasuredHeight()) / 2;
            ViewUtils.layoutAt(downloadButton, targetX, targetY);
        } else {
            // The arrow button sits flush against the right edge, with no padding.
            targetX = getMeasuredWidth() - arrowButton.getMeasuredWidth();
            targetY = (getMeasuredHeight() - arrowButton.getMeasuredHeight()) / 2;

            ViewUtils.layoutAt(arrowButton, targetX, targetY);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // Width is taken from the spec as given; height depends only on the row kind.
        int height = (isAppDownload() || isQuickApp()) ? specialHeight : normalHeight;

        // Only the attached button is measured, using buttonWidth and the row height.
        LeButton view = (isAppDownload() || isQuickApp()) ? downloadButton : arrowButton;
        ViewUtils.measureView(view, buttonWidth, height);
        setMeasuredDimension(width, height);
    }

    @Override
    public void onThemeChanged() {
        // Reloads every theme-dependent drawable; it also runs from the constructor, so each one
        // is set before the first draw.
        divider = LeTheme.getDrawable("divide_line");
        downloadButton.setTextSize(ThemeDimens.getTextSize(
                DeviceUtils.isLargeScreen(getContext()) ? 0 : 1));

        historyIcon = LeTheme.getDrawable("suggest_history_icon");

        // Dark themes halve cover brightness through the cover paint; other themes clear the
        // filter.
        if (LeThemeManager.getInstance().isDarkTheme()) {
            coverPaint.setColorFilter(ColorFilters.getBrightnessFilter(50 / 100F));
        } else
            coverPaint.setColorFilter(null);
        if (LeThemeManager.getInstance().isDarkTheme()) {
            background = getResources().getDrawable(R.color.tltlebar_bg_dark);
            searchIcon = getResources().getDrawable(R.drawable.suggest_search_icon_dark);
            arrowButton.setIcon(getResources().getDrawable(R.drawable.up_to_screen_dark));
            webListIcon = getResources().getDrawable(R.drawable.suggest_web_list_icon_dark);
        } else {
            background = LeTheme.getDrawable("common_item_bg");
            searchIcon = getResources().getDrawable(R.drawable.suggest_search_icon);
            arrowButton.setIcon(getResources().getDrawable(R.drawable.up_to_screen));
            webListIcon = getResources().getDrawable(R.drawable.suggest_web_list_icon);
        }

        // Set here rather than in initPaints, so measuring before this call would see 0.
        buttonWidth = ViewUtils.dpToPx(getContext(), 54);
        ViewUtils.setDrawableBackground(this, background);
    }

    /**
     * The change check must run before itemModel is replaced, because it compares against the
     * previous model.
     */
    public void setItemModel(SuggestItemModel model) {
        boolean refresh = isItemChanged(model);
        itemModel = model;
        if (refresh) {
            refreshButtons();
        }
        // Runs even without a refresh, since the query and highlight range may change for the same
        // item.
        updateTextLayout();
        postInvalidate();
    }

    /**
     * Text button whose style depends on the special flag and the theme, always measured to a
     * fixed 54 by 30 dp.
     */
    private class SuggestButton extends TextButton {
        private boolean special;

        public SuggestButton(Context context, String text, int widthDp, int heightDp, boolean special) {
            super(context, text);
            this.special = special;
            onThemeChanged();
        }

        @Override
        public void onThemeChanged() {
            // Special buttons use the highlighted style; otherwise the default theme gets the
            // suggestion button style and other themes the generic button style.
            if (special) {
                ViewUtils.setDrawableBackground(this, LeTheme.getDrawable("special_button_bg"));
                setTextColor(LeThemeOldApi.getSpecialButtonTextColor());
                setTextPressedColor(LeThemeOldApi.getSpecialButtonTextColor());
            } else if (LeThemeManager.getInstance().isDefaultTheme()) {
                ViewUtils.setDrawableBackground(this, LeTheme.getDrawable("suggest_item_button_bg"));
                setTextColor(LeThemeOldApi.getSuggestItemButtonTextColor());
                setTextPressedColor(LeThemeOldApi.getSuggestItemButtonTextColor());
            } else {
                ViewUtils.setDrawableBackground(this, LeTheme.getDrawable("button_bg"));
                setTextColor(LeThemeOldApi.getButtonTextColor());
                setTextPressedColor(LeThemeOldApi.getButtonTextColor());
            }
        }

        @Override
        protected void onMeasure(int widthSpec, int heightSpec) {
            // Ignores the parent's specs entirely, so its size never follows the row.
            setMeasuredDimension(ViewUtils.dpToPx(getContext(), 54), ViewUtils.dpToPx(getContext(),
                    30));
        }

        /**
         * Restyles only when the flag actually changes.
         */
        public void setSpecial(boolean spec) {
            if (special != spec) {
                special = spec;
                onThemeChanged();
            }
        }
    }

}
