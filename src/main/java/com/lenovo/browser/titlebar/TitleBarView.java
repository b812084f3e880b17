/*
 * Builds and drives the browser's title bar: a custom view group that measures and places its own
 * children (address text, site or search icon, input area, QR, refresh/stop, a swappable
 * right-hand button, progress bar, divider and, once attached, the shared toolbar buttons).
 * onMeasure and onLayout each pick one of three paired schemes from multi-window mode, display
 * count, tablet check and orientation. Page callbacks (URL, title, progress, security state, host)
 * store into fields that the inner AddressView reads while drawing. Two bits in stateFlags, layout
 * suspended and top control hidden, are checked first by measure and layout and collapse the bar.
 * Touches on the input area or search button open a suggest panel; clicks start a scan, a reload
 * or a stop.
 */
package com.lenovo.browser.titlebar;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.lenovo.browser.readmode.LeReadModeManager;
import com.lenovo.browser.readmode.ReadModeHostList;
import com.lenovo.browser.LeBasicActivity;
import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.LePermissionManager;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.BaseContainer;
import com.lenovo.browser.core.ui.CustomTitleBackground;
import com.lenovo.browser.core.ui.IconButton;
import com.lenovo.browser.core.ui.ItemView;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ApkUtils;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.core.utils.ColorFilters;
import com.lenovo.browser.core.utils.DeviceUtils;
import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.core.utils.StringHelper;
import com.lenovo.browser.explornic.ExploreWindow;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.explornic.LeJsCallbacker;
import com.lenovo.browser.explornic.LeRabbitHoleApi;
import com.lenovo.browser.framework.ui.BaseContainerView;
import com.lenovo.browser.framework.ui.FocusLineView;
import com.lenovo.browser.framework.ui.ThemedToolbarButton;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.StatusBarHelper;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.view.LeThemeOldApi;
import com.lenovo.browser.utils.DisplayUtils;
import com.lenovo.browser.window.BaseWindow;
import com.lenovo.browser.window.LeWindowWrapper;
import com.lenovo.webkit.LeSecurityState;
import com.lenovo.webkit.LeWebView;

import java.net.URL;
import java.net.URLDecoder;
import java.util.List;

import unnamed.BrowserContainer;
import unnamed.SiteIconManager;
import unnamed.ToolbarView;
import unnamed.UrlConfig;

public class TitleBarView extends BaseContainerView implements View.OnClickListener, View.OnTouchListener {
    /**
     * Pixel value, not dp: the stroke width of the address view's divider paint and the height of
     * the bounds the divider drawable is drawn into.
     */
    private static final int TITLE_BAR_BOTTOM_LINE_HEIGHT = 2;
    /**
     * View tags; the two icon names below are theme resource names passed to
     * LeTheme.getDrawableWithStateColor for both the normal and the state colour.
     */
    private static final String TITLE_SEARCHBUTTON_NAME = "titlebar_search_btn";
    
    private static final String TITLE_SEARCH_ICON = "titlebar_search";
    private static final String TITLE_QRCODE_ICON = "titlebar_scan";
    
    private static final String TITLE_INPUT_AREA_NAME = "titlebar_input_area";
    private static final String TITLE_REFRESH_NAME = "titlebar_refresh";
    private static final String TITLE_STOP_NAME = "titlebar_stop";
    private static final String TITLE_QRCODE_NAME = "titlebar_qrcode";
    private static final String TITLE_ADDRESS_NAME = "titlebar_addressview";
    
    /**
     * Bits combined in stateFlags; both may be set at once, and in onMeasure and onLayout the
     * suspended bit is tested before the hidden bit.
     */
    private static final int STATE_LAYOUT_SUSPENDED = 1;
    private static final int STATE_TOP_CONTROL_HIDDEN = 1 << 1;
    
    /**
     * pageTitle wins over pageUrl when AddressView picks its text; both may be null after
     * setTitle(null) or setUrl(null), which the empty checks there treat as empty.
     */
    private String pageTitle;
    private String pageUrl;
    /**
     * Last state given to setSecurityState; getAddressBarIcon reads it and yields no icon while it
     * is null.
     */
    private LeSecurityState securityState;
    /**
     * Set by resetForUrl for special sites and cleared by onUrlChanged; while set, setLoadProgress
     * returns at once.
     */
    private boolean skipProgress;
    /**
     * Host part taken by onHostChanged; used by the favicon manager and by the safe-address icon
     * check.
     */
    private String currentHost;
    private String hintText;

    private TitlebarProgressBar progressBar;
    private DividerLineView dividerLine;
    private AddressView addressView;
    
    /**
     * Drawn only into the status-bar strip in dispatchDraw; onLayout swaps it for a black drawable
     * while layout is suspended and back to the theme drawable otherwise.
     */
    private Drawable titleBarBackground;
    private CustomTitleBackground customBackground;
    private int backgroundColor;

    /**
     * siteIcon and searchButton share one slot: each layout adds one and removes the other
     * depending on whether the home window is current.
     */
    private ImageView siteIcon;
    private IconButton searchButton;
    /**
     * Points at whichever of defaultRightButton or alternateRightButton is currently a child; the
     * switch methods compare against it by identity.
     */
    private IconButton rightButton;
    private FocusLineView inputArea;
    private IconButton qrCodeButton;
    private IconButton refreshButton;
    private IconButton stopButton;
    /**
     * These toolbar buttons stay null until setToolbarItems assigns them by id, so that call has
     * to come before showToolbarItems, layoutWide or layoutCompact run.
     */
    private ThemedToolbarButton backButton;
    private ThemedToolbarButton forwardButton;
    private ThemedToolbarButton bookmarkButton;
    private ThemedToolbarButton tabsButton;
    private ThemedToolbarButton extraButton;
    private ThemedToolbarButton downloadButton;
    private ToolbarView.MultiWindowButton menuButton;

    private List<ThemedToolbarButton> toolbarItems;
    /**
     * True while the toolbar buttons are children of this view; guards showToolbarItems and
     * hideToolbarItems so each adds or removes the set once.
     */
    private boolean toolbarAttached = false;
    /**
     * savedOrientation holds the activity's requested orientation from saveOrientationAndHide and
     * is handed back by resetTopControl.
     */
    private int stateFlags = 0, savedOrientation;
    private SiteIconManager faviconManager;

    /**
     * Bitmap drawn by onDraw while private browsing is on.
     */
    private Bitmap privateIcon;
    /**
     * Clipboard text already offered to the suggest panel; hasClipboardUrl skips a clipboard whose
     * text equals it, so the same copied URL is offered only once.
     */
    private String lastClipboardUrl;
    /**
     * One-shot guard so the address view's first draw calls refreshWindow a single time.
     */
    private boolean hasDrawnTitle;
    private Drawable safeIconDrawable;
    /**
     * Pixel sizes converted from dp once in initSizes; themeSpacing and titleBarHeight instead
     * come from ThemeDimens in applyTheme and change with the theme.
     */
    private int buttonSize;
    private int leftInset;
    private int iconGap;
    private int themeSpacing; // 根据theme尺寸，实现间距不同
    
    private int leftPadding;
    private int gap;
    private int rightPadding;
    private int innerPadding;
    private int mediumSize;
    private int smallGap;
    private int titleBarHeight;
    private int spacing;
    private int wideSize;
    /**
     * The two right-hand button candidates; both are built up front and swapped in and out as the
     * single rightButton child.
     */
    private ShareButton defaultRightButton;
    private ReadModeButton alternateRightButton;

    /**
     * getListener returns homeListener on the home window and exploreListener elsewhere;
     * hideDelegate moves the bar by translation.
     */
    private SearchSuggestView homeListener;
    private SuggestViewPresenter exploreListener;
    private TranslationController hideDelegate;
    /**
     * Order matters: the views must exist before applyTheme touches them, hideDelegate must exist
     * before refreshForWindow calls hideTitlebar on it, and rightButton and qrCodeButton must
     * exist before their visibility is set.
     */
    public TitleBarView(Context context) {
        super(context);
        setTag("titlebar");
        // Without this onDraw would be skipped for the view group, and the private-browsing icon
        // drawn there would not appear.
        setWillNotDraw(false);

        // The bar itself can take focus; the focus listener added in initViews then moves focus on
        // to the input area.
        setClickable(true);
        setFocusable(true);
        
        hideDelegate = new TranslationController(this);
        faviconManager = new SiteIconManager(UrlConfig.getInstance().safeAddressUrl());
        homeListener = new SearchSuggestView(getContext());
        exploreListener = new SuggestViewPresenter(getContext());
        
        initSizes();
        initViews();
        registerEventObserver();
        applyTheme();
        refreshForWindow();
        updateRightButtonVisibility();
        
        registerJsCallback();
    }

    /**
     * Stops loading on the current explore wrapper when there is one, then updates the buttons and
     * site icon in any case, so the bar shows the finished state even without a wrapper.
     */
    private void stopPageLoad() {
        LeExploreManager wrapper = LeControlCenter.getInstance().getCurrentExploreWrapper();
        if (wrapper != null)
            wrapper.stopLoading();
        
        updateLoadingButtons(true);
        updateAddressIcon();
    }

    /**
     * In multi-window mode on a single display the bar is treated as portrait; otherwise the
     * configuration's orientation decides. layoutByWindowMode only calls this on multi-display,
     * where the first test fails and orientation decides.
     */
    private boolean isPortraitMode() {
        // 单屏分屏模式下按竖屏处理
        if (Build.VERSION.SDK_INT >= 24
                && LeMainActivity.currentActivity != null
                && LeMainActivity.currentActivity.isInMultiWindowMode()
                && !DisplayUtils.isMultiDisplay(getContext())) {
            return true;
        }
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Chooses the child placement and has to agree with layoutForWidth, which measured for it:
     * wide pairs with layoutForLandscape, normal with layoutForPhone and compact with
     * layoutForTablet. In landscape on a phone, outside an explore window, no child is placed
     * here.
     */
    private void layoutByWindowMode() {
        if (Build.VERSION.SDK_INT >= 24 
                && LeMainActivity.currentActivity != null 
                && LeMainActivity.currentActivity.isInMultiWindowMode() 
                && DisplayUtils.isMultiDisplay(getContext())) {
            if (isPortraitMode()) {
                layoutNormal();
            } else {
                layoutWide();
            }
        } else if (Build.VERSION.SDK_INT >= 24 
                && LeMainActivity.currentActivity != null 
                && LeMainActivity.currentActivity.isInMultiWindowMode()) {
            layoutNormal();
        } else if (DeviceUtils.isTablet()) {
            layoutCompact();
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            BaseWindow window = LeControlCenter.getInstance().getCurrentWrapper().getWindow();
            if (window != null && window instanceof ExploreWindow) {
                layoutWide();
            }
        } else {
            layoutNormal();
        }
    }

    /**
     * Wide layout: three left slots each advance themeSpacing + gap, with back and bookmark at one
     * spot and forward and download at the next. Example with leftPadding 48, themeSpacing 96 and
     * gap 36: back at 48, forward at 180, extra at 312 and the address view at 444.
     */
    private void layoutWide() {
        // 全屏临时状态时，标题栏不需要预留statusBar
        int statusBarHeight = (StatusBarHelper.isKitKatOrLater() && !isFullMomentary()) ?  ViewUtils.getStatusBarHeight(LeMainActivity.currentActivity)
                : 0;

        int leftUsedWidth = leftPadding;

        // 1. 左侧按钮区
        ViewUtils.layoutAt(backButton, leftUsedWidth, statusBarHeight);
        ViewUtils.layoutAt(bookmarkButton, leftUsedWidth, statusBarHeight);

        leftUsedWidth += themeSpacing + gap;
        ViewUtils.layoutAt(forwardButton, leftUsedWidth, statusBarHeight);
        ViewUtils.layoutAt(downloadButton, leftUsedWidth, statusBarHeight);

        leftUsedWidth += themeSpacing + gap;
        ViewUtils.layoutAt(extraButton, leftUsedWidth, statusBarHeight);

        leftUsedWidth += themeSpacing + gap;
        // 2. 地址栏
        int addressTop = statusBarHeight + (getMeasuredHeight() - statusBarHeight - titleBarHeight) / 2;
        ViewUtils.layoutAt(addressView, leftUsedWidth, addressTop);

        boolean isHome = LeControlCenter.getInstance().isCurrentHomeWindow();
        // 放大镜icon
        int searchIconTop = statusBarHeight
                + (getMeasuredHeight() - statusBarHeight - siteIcon.getMeasuredHeight()) / 2;
        // Removing before adding keeps a child from being added twice, which a view group rejects,
        // and puts it last in drawing order above the address view.
        if (isHome) {
            removeView(searchButton);
            addView(searchButton);
            ViewUtils.layoutAt(searchButton, leftUsedWidth, searchIconTop);
            removeView(siteIcon);
        } else {
            removeView(siteIcon);
            addView(siteIcon);
            ViewUtils.layoutAt(siteIcon, leftUsedWidth + ViewUtils.dpToPx(getContext(), 10), searchIconTop);
            removeView(searchButton);
        }

        // The input area starts one icon width along, less 8dp, so it lines up with the magnifier
        // icon.
        leftUsedWidth = leftUsedWidth + (siteIcon.getMeasuredWidth() - ViewUtils.dpToPx(getContext(), 8));

        ViewUtils.layoutAt(inputArea, leftUsedWidth, searchIconTop);// 输入栏对齐放大镜

        // 4. 右侧菜单区
        int rightUsedWidth = getMeasuredWidth() - rightPadding;
        // The menu button sits flush with the right padding; the tabs button is one menu width
        // plus a gap further left.
        rightUsedWidth -= menuButton.getMeasuredWidth();
        ViewUtils.layoutAt(menuButton, rightUsedWidth, statusBarHeight);

        rightUsedWidth -= (menuButton.getMeasuredWidth() + gap);
        // 布局标签按钮
        ViewUtils.layoutAt(tabsButton, rightUsedWidth, statusBarHeight);

        // The QR, refresh, stop and right-hand buttons are placed from the left side plus the
        // address view's measured width, so they land near its right end.
        rightUsedWidth = leftPadding + themeSpacing + gap + themeSpacing + gap + gap
                + addressView.getMeasuredWidth();

        // 二维码
        ViewUtils.layoutAt(qrCodeButton, rightUsedWidth - gap, statusBarHeight);
        // 刷新按钮
        ViewUtils.layoutAt(refreshButton, rightUsedWidth - ViewUtils.dpToPx(getContext(), 10), statusBarHeight);
        // 停止按钮
        ViewUtils.layoutAt(stopButton, rightUsedWidth - ViewUtils.dpToPx(getContext(), 10), statusBarHeight);

        // 右侧按钮
        ViewUtils.layoutAt(rightButton, rightUsedWidth - themeSpacing - gap,
                statusBarHeight + ViewUtils.dpToPx(getContext(), 2));
        // Runs after placement so the QR and right-hand buttons match the current window type.
        updateRightButtonVisibility();

        // The progress bar and divider are pinned to the bottom edge by their own measured
        // heights.
        int progressTop = getMeasuredHeight() - progressBar.getMeasuredHeight();
        ViewUtils.layoutAt(progressBar, 0, progressTop);

        int dividerTop = getMeasuredHeight() - dividerLine.getMeasuredHeight();
        ViewUtils.layoutAt(dividerLine, 0, dividerTop);
    }

    /**
     * Tablet layout: no status-bar offset, as layoutForTablet measures only the toolbar height.
     * Each slot moves buttonSize + spacing; example with buttonSize 96 and spacing 48:
     * back/bookmark 48, forward/download 192, refresh/stop 336, extra 480, address 624.
     */
    private void layoutCompact() {
        int left = spacing;

        ViewUtils.layoutAt(backButton, left, 0);
        ViewUtils.layoutAt(bookmarkButton, left, 0);

        left += buttonSize + spacing;
        ViewUtils.layoutAt(forwardButton, left, 0);
        ViewUtils.layoutAt(downloadButton, left, 0);

        left += buttonSize + spacing;
        ViewUtils.layoutAt(refreshButton, left, 0);
        ViewUtils.layoutAt(stopButton, left, 0);

        left += buttonSize + spacing;
        ViewUtils.layoutAt(extraButton, left, 0);

        left += buttonSize + spacing;
        ViewUtils.layoutAt(addressView, left, (getMeasuredHeight() - titleBarHeight) / 2);

        boolean isHome = LeControlCenter.getInstance().isCurrentHomeWindow();

        if (isHome) {
            removeView(searchButton);
            addView(searchButton);
            ViewUtils.layoutAt(searchButton, left + smallGap, 0);
            removeView(siteIcon);
        } else {
            removeView(siteIcon);
            addView(siteIcon);
            ViewUtils.layoutAt(siteIcon, left + smallGap, 0);
            removeView(searchButton);
        }

        left += buttonSize;
        ViewUtils.layoutAt(inputArea, left, 0);

        // QR and the right-hand button share one spot, two buttons and two spacings in from the
        // right edge; updateRightButtonVisibility then shows one of them.
        left = getMeasuredWidth() - 2 * buttonSize - spacing * 2;
        ViewUtils.layoutAt(qrCodeButton, left , 0);
        ViewUtils.layoutAt(rightButton, left, 0);

        updateRightButtonVisibility();

        left = getMeasuredWidth() - spacing - buttonSize;
        ViewUtils.layoutAt(tabsButton, left, 0);

        int progressTop = getMeasuredHeight() - progressBar.getMeasuredHeight();
        ViewUtils.layoutAt(progressBar, 0, progressTop);

        int dividerTop = getMeasuredHeight() - dividerLine.getMeasuredHeight();
    }

    /**
     * Phone portrait and multi-window layout. The icon sits at innerPadding + smallGap and the
     * input area at innerPadding + leftInset + gap - 4dp, that is 12 + 30 + 12 - 4 = 50dp in; the
     * address view is placed last.
     */
    private void layoutNormal() {
        // 如果statusBar独立，标题栏需要预留statusBar
        int statusBarHeight = (StatusBarHelper.isKitKatOrLater() && !isFullMomentary()) ? ViewUtils.getStatusBarHeight(LeMainActivity.currentActivity)
                : 0;
        
        int left = innerPadding + smallGap;
        boolean isHome = LeControlCenter.getInstance().isCurrentHomeWindow();
        if (isHome) {
            removeView(searchButton);
            addView(searchButton);
            ViewUtils.layoutAt(searchButton, left, statusBarHeight);
            removeView(siteIcon);
        } else {
            removeView(siteIcon);
            addView(siteIcon);
            ViewUtils.layoutAt(siteIcon, left, statusBarHeight);
            removeView(searchButton);
        }
        left = innerPadding + leftInset + gap - ViewUtils.dpToPx(getContext(), 4);
        ViewUtils.layoutAt(inputArea, left, statusBarHeight);
        left = getMeasuredWidth() - innerPadding;
        left -= qrCodeButton.getMeasuredWidth();
        left = left - gap;
        ViewUtils.layoutAt(qrCodeButton, left, statusBarHeight);
        // Widens the QR button's touch area from its left edge to the bar's right edge and over
        // its full height; a view holds only one delegate, so each layout replaces the last one.
        setTouchDelegate(new TouchDelegate(new Rect(left, statusBarHeight, getMeasuredWidth(), getMeasuredHeight()), qrCodeButton));
        // The right-hand button ends up left of the refresh slot: width minus both button widths
        // minus a gap, then 8dp further in.
        left = getMeasuredWidth() - rightButton.getMeasuredWidth();
        left -= refreshButton.getMeasuredWidth();
        left = left - gap;
        ViewUtils.layoutAt(rightButton, left - ViewUtils.dpToPx(getContext(), 8), statusBarHeight);
        left = getMeasuredWidth() - refreshButton.getMeasuredWidth();
        left = left - gap;
        // Refresh and stop share one position; updateLoadingButtons shows only one of them at a
        // time.
        ViewUtils.layoutAt(refreshButton, left - ViewUtils.dpToPx(getContext(), 8), statusBarHeight);
        ViewUtils.layoutAt(stopButton, left - ViewUtils.dpToPx(getContext(), 8), statusBarHeight);
        updateRightButtonVisibility();

        int top = getMeasuredHeight() - progressBar.getMeasuredHeight();
        ViewUtils.layoutAt(progressBar, 0, top);

        int bottom = getMeasuredHeight() - dividerLine.getMeasuredHeight();
        ViewUtils.layoutAt(dividerLine, 0, bottom);

        left = ViewUtils.dpToPx(getContext(), 12);
        // Centres a 40dp address view, the height layoutForPhone gave it, in the toolbar height
        // below the status bar; a 56dp toolbar gives (56 - 40) / 2 = 8dp.
        top = statusBarHeight + (ThemeDimens.getToolbarHeight() - ViewUtils.dpToPx(getContext(), 40)) / 2;
        ViewUtils.layoutAt(addressView, left, top);
    }

    /**
     * Tells the current window it was hidden; called once from the address view's first draw, and
     * does nothing when there is no wrapper.
     */
    private void refreshWindow() {
        LeWindowWrapper wrapper = LeControlCenter.getInstance().getCurrentWrapper();
        if (wrapper == null) {
            return;
        }

        BaseWindow window = wrapper.getWindow();
        if (window != null) {
            window.onHidden();
        }
    }

    /**
     * Gives every toolbar button the title-bar icon colours for normal, pressed and disabled
     * states and clears its background; toolbarItems must already be set.
     */
    private void applyIconColors() {
        for (ThemedToolbarButton item : toolbarItems) {
            ViewUtils.setDrawableBackground(item, null);
            item.setNormalColor(LeThemeOldApi.getTitlebarIcon());
            item.setPressedColor(LeThemeOldApi.getTitlebarIconPress());
            item.setDisabledColor(LeThemeOldApi.getTitlebarIconDisabled());
        }
    }

    /**
     * The two checks are independent: explore shows the right-hand button and hides and disables
     * QR, home does the reverse, and any other window leaves both as they were.
     */
    private void updateRightButtonVisibility() {
        if (LeControlCenter.getInstance().isCurrentExploreWindow()) {
            rightButton.setVisibility(View.VISIBLE);
            qrCodeButton.setVisibility(View.GONE);
            qrCodeButton.setEnabled(false);
        }
        if (LeControlCenter.getInstance().isCurrentHomeWindow()) {
            rightButton.setVisibility(View.GONE);
            qrCodeButton.setVisibility(View.VISIBLE);
            qrCodeButton.setEnabled(true);
        }
    }

    /**
     * Height the bar needs above content: toolbar height plus the status bar on KitKat and later.
     * Unlike the measure methods, it does not look at the full-momentary state.
     */
    public static int getTitleBarHeight(Context context) {
        int height = ThemeDimens.getToolbarHeight();
        if (StatusBarHelper.isKitKatOrLater()) {
            height += ViewUtils.getStatusBarHeight(context);
        }

        return height;
    }

    /**
     * true hides stop and shows refresh, but only on an explore window, so on home refresh keeps
     * its visibility; false shows an enabled stop and hides refresh.
     */
    private void updateLoadingButtons(boolean loadFinished) {
        if (loadFinished) {
            stopButton.setVisibility(View.GONE);
            if (LeControlCenter.getInstance().isCurrentExploreWindow()) {
                refreshButton.setVisibility(View.VISIBLE);
            }
        } else {
            stopButton.setVisibility(View.VISIBLE);
            stopButton.setEnabled(true);
            refreshButton.setVisibility(View.GONE);
        }
    }

    /**
     * Status-bar height on KitKat and later, else 0; onMeasure uses it as the whole bar height
     * while the top control is hidden.
     */
    public static int getTitleBarTopInset(Context context) {
        int inset = 0;
        if (StatusBarHelper.isKitKatOrLater()) {
            inset += ViewUtils.getStatusBarHeight(context);
        }

        return inset;
    }

    /**
     * Measure side of layoutByWindowMode with the same branch order. In the landscape branch it
     * measures for the wide layout whatever window is current.
     */
    private void layoutForWidth(int width) {
        if (Build.VERSION.SDK_INT >= 24 
                && LeMainActivity.currentActivity != null 
                && LeMainActivity.currentActivity.isInMultiWindowMode() 
                && DisplayUtils.isMultiDisplay(getContext())) {
            if (isPortraitMode()) {
                layoutForPhone(width);
            } else {
                layoutForLandscape(width);
            }
        } else if (Build.VERSION.SDK_INT >= 24 
                && LeMainActivity.currentActivity != null 
                && LeMainActivity.currentActivity.isInMultiWindowMode()) {
            layoutForPhone(width);
        } else if (DeviceUtils.isTablet()) {
            layoutForTablet(width);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutForLandscape(width);
        } else {
            layoutForPhone(width);
        }
    }

    /**
     * Returns false unless LeExploreManager.isMercury() holds; then true only when the URL starts
     * with either fixed prefix, and null or empty input gives false. onUrlChanged uses it to hide
     * the top control and resetForUrl to skip progress.
     */
    public static boolean isSpecialSiteUrl(String url) {
        if (!LeExploreManager.isMercury()) {
            return false;
        }

        boolean specialSite = false;
        if (!TextUtils.isEmpty(url)) {
            if(url.startsWith("http://home.portal.example")){
                specialSite = true;
            }
            if(url.startsWith("http://m.start.example")){
                specialSite = true;
            }
        }
        
        return specialSite;
    }

    /**
     * Only toolbar height, with no status-bar strip. The address view leaves room for five buttons
     * and seven spacings on home and six and eight elsewhere; with width 2560, buttonSize 96 and
     * spacing 48 that is 1744 or 1600. The input area then loses iconGap, one button and smallGap
     * more.
     */
    private void layoutForTablet(int width) {
        int height = ThemeDimens.getToolbarHeight();

        setMeasuredDimension(width, height);

        ViewUtils.measureView(searchButton, buttonSize, height);
        ViewUtils.measureView(siteIcon, buttonSize, height);
        ViewUtils.measureView(backButton, buttonSize, height);
        ViewUtils.measureView(forwardButton, buttonSize, height);
        ViewUtils.measureView(downloadButton, buttonSize, height);
        ViewUtils.measureView(refreshButton, buttonSize, height);
        ViewUtils.measureView(stopButton, buttonSize, height);
        ViewUtils.measureView(tabsButton, buttonSize, height);
        ViewUtils.measureView(extraButton, buttonSize, height);
        ViewUtils.measureView(bookmarkButton, buttonSize, height);
        ViewUtils.measureView(rightButton, buttonSize, height);

        int addressWidthHint;

        if (LeControlCenter.getInstance().isCurrentHomeWindow()) {
            addressWidthHint = width - 5 * buttonSize - 7 * spacing;
        } else {
            addressWidthHint = width - 6 * buttonSize - 8 * spacing;
        }

        ViewUtils.measureView(inputArea, addressWidthHint - iconGap - buttonSize - smallGap, height);
        ViewUtils.measureView(addressView, addressWidthHint, titleBarHeight);
        ViewUtils.measureView(qrCodeButton, iconGap, height);
        
        ViewUtils.measureView(progressBar, width, 0);
        ViewUtils.measureView(dividerLine, width, 0);
    }

    public static String getHostFromUrl(String url) {
        String host = "";
        try {
            host = new URL(url).getHost();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return host;
    }

    /**
     * Adds the status bar to the height unless it is before KitKat or the window is full
     * momentary. The progress bar is measured first because childHeight subtracts its height. The
     * address width leaves both paddings and five themeSpacing + gap slots, and layoutWide reads
     * these measured sizes.
     */
    private void layoutForLandscape(int width) {
        int height = ThemeDimens.getToolbarHeight();

        if (StatusBarHelper.isKitKatOrLater() && !isFullMomentary()) {
            setMeasuredDimension(width, height + ViewUtils.getStatusBarHeight(LeMainActivity.currentActivity));
        } else {
            setMeasuredDimension(width, height);
        }

        ViewUtils.measureView(progressBar, width, 0);
        ViewUtils.measureView(dividerLine, width, 0);
        int childHeight = height - progressBar.getMeasuredHeight();

        ViewUtils.measureView(searchButton, leftInset, height);
        ViewUtils.measureView(siteIcon, leftInset, height);
        ViewUtils.measureView(refreshButton, leftInset, height);
        ViewUtils.measureView(stopButton, leftInset, childHeight);

        ViewUtils.measureView(backButton, themeSpacing, childHeight);
        ViewUtils.measureView(forwardButton, themeSpacing, childHeight);
        ViewUtils.measureView(downloadButton, themeSpacing, childHeight);
        ViewUtils.measureView(tabsButton, wideSize, childHeight);
        ViewUtils.measureView(extraButton, themeSpacing, childHeight);
        ViewUtils.measureView(menuButton, themeSpacing, childHeight);
        ViewUtils.measureView(bookmarkButton, themeSpacing, height);
        ViewUtils.measureView(rightButton, themeSpacing, childHeight);

        int addressWidthHint = width - leftPadding - rightPadding - themeSpacing * 5 - gap * 5;
        ViewUtils.measureView(addressView, addressWidthHint, titleBarHeight);

        ViewUtils.measureView(inputArea,
                addressWidthHint - leftInset - iconGap - gap * 2 - themeSpacing, height);
        ViewUtils.measureView(qrCodeButton, iconGap, height);
    }

    /**
     * Address width is the full width less innerPadding on each side, height fixed at 40dp;
     * example at 3x density: 1080 - 2 * 36 = 1008, and the input area gets 1008 - (90 + 60 + 36) =
     * 822. The toolbar buttons are not measured in this layout.
     */
    private void layoutForPhone(int width) {
        int height = ThemeDimens.getToolbarHeight();
        if (StatusBarHelper.isKitKatOrLater() && !isFullMomentary()) {
            setMeasuredDimension(width, height + ViewUtils.getStatusBarHeight(LeMainActivity.currentActivity));
        } else {
            setMeasuredDimension(width, height);
        }

        ViewUtils.measureView(searchButton, leftInset, height);
        ViewUtils.measureView(siteIcon, leftInset, height);
        ViewUtils.measureView(rightButton, mediumSize, height);
        ViewUtils.measureView(refreshButton, leftInset, height);
        ViewUtils.measureView(stopButton, leftInset, height);

        int addressWidthHint = width - innerPadding * 2;
        ViewUtils.measureView(addressView, addressWidthHint,
                ViewUtils.dpToPx(getContext(), 40));
        ViewUtils.measureView(inputArea, addressWidthHint - (leftInset + iconGap + gap), height);
        ViewUtils.measureView(qrCodeButton, iconGap, height);
        
        ViewUtils.measureView(progressBar, width, 0);
        ViewUtils.measureView(dividerLine, width, 0);
    }

    /**
     * True only when the argument starts with the fixed host prefix and the current URL, read via
     * getCurrentUrl, has a non-empty "word" parameter; an exception while reading the parameter
     * gives false.
     */
    private boolean isBaiduSearchUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                return url.startsWith("http://m.baidu.com") && !TextUtils.isEmpty(StringHelper.getParamValue(getCurrentUrl(), "word"));
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    private boolean isSearchPage(String url) {
        return false;
    }

    /**
     * Returns null unless an explore wrapper exists and a security state is known. A bad
     * certificate or mixed content gives the themed generic web icon, a secure page the safe icon,
     * and any other state null, which updateAddressIcon answers with its own fallbacks.
     */
    private Drawable getAddressBarIcon() {
        Drawable drawable = null;

        LeExploreManager exploreManager = LeControlCenter.getInstance().getCurrentExploreWrapper();
        if (exploreManager != null && securityState != null) {
            if (securityState.isBadCertificate() || securityState.isMixed()) {
                drawable = getResources().getDrawable(LeThemeManager.getInstance().isDarkTheme()
                        ? R.drawable.suggest_web_icon_dark : R.drawable.suggest_web_icon);
            } else if (securityState.isSecure()) {
                drawable = safeIconDrawable;
            }
        }

        return drawable;
    }

    /**
     * Text of the first clipboard item, coerced to text, or "" when the clipboard is empty;
     * whether it is a URL is checked separately by hasClipboardUrl.
     */
    @TargetApi(11)
    private String getClipBoardUrl() {
        String clipText = "";
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = clipboard.getPrimaryClip();

        if (clipData != null && clipData.getItemCount() > 0) {
            CharSequence text = clipData.getItemAt(0).coerceToText(getContext());
            if (text != null)
                clipText += text.toString();
        }

        return clipText;
    }

    /**
     * "" on any window that is not an explore window; there it takes the control center's URL and
     * falls back to pageUrl when that is null.
     */
    private String getCurrentUrl() {
        String url = "";

        if (LeControlCenter.getInstance().isCurrentExploreWindow()) {
            url = LeControlCenter.getInstance().getCurrentUrl();
            if (url == null) {
                url = pageUrl;
            }
        }
        return url;
    }

    /**
     * All dp values are converted once here, at construction, using the context's density at that
     * time.
     */
    private void initSizes() {
        leftInset = ViewUtils.dpToPx(getContext(), 30);
        mediumSize = ViewUtils.dpToPx(getContext(), 25);
        leftPadding = ViewUtils.dpToPx(getContext(), 16);
        innerPadding = ViewUtils.dpToPx(getContext(), 12);
        smallGap = ViewUtils.dpToPx(getContext(), 10);
        iconGap = ViewUtils.dpToPx(getContext(), 20);
        rightPadding = ViewUtils.dpToPx(getContext(), 12);
        wideSize = ViewUtils.dpToPx(getContext(), 28);
        gap = ViewUtils.dpToPx(getContext(), 12);
        spacing = ViewUtils.dpToPx(getContext(), 16);
        buttonSize = ViewUtils.dpToPx(getContext(), 32);
        hintText = getResources().getString(
                R.string.suggesttitlebar_hint);

        privateIcon = LeBitmapUtil.getBitmap(getContext(),
                R.drawable.pad_no_foot_icon);
    }

    /**
     * The right-hand slot starts with the read-mode button; refreshForWindow in the constructor
     * swaps in the share button. The divider starts hidden until a load begins.
     */
    private void initViews() {
        siteIcon = new ImageView(getContext());
        siteIcon.setImageResource(R.drawable.suggest_web_icon);

        searchButton = new IconButton(getContext());
        searchButton.setTag(TITLE_SEARCHBUTTON_NAME);
        searchButton.setFocusable(false);
        searchButton.setPressedColor(getResources().getColor(R.color.common_icon_pressed));
        searchButton.setOnTouchListener(this);

        defaultRightButton = new ShareButton(getContext(),this);
        alternateRightButton = new ReadModeButton(getContext(),this);
        alternateRightButton.setPressedColor(getResources().getColor(R.color.common_icon_pressed));

        rightButton = alternateRightButton;

        addressView = new AddressView(getContext());
        progressBar = new TitlebarProgressBar(getContext());
        dividerLine = new DividerLineView(getContext());
        dividerLine.setVisibility(View.GONE);

        inputArea = new FocusLineView(getContext());
        inputArea.setTag(TITLE_INPUT_AREA_NAME);
        inputArea.setOnTouchListener(this);
        inputArea.setFocusable(true);
        
        inputArea.setYPadding(0);

        qrCodeButton = new IconButton(getContext());
        qrCodeButton.setStateIconDrawable(LeTheme.getDrawableWithStateColor(TITLE_QRCODE_ICON, TITLE_QRCODE_ICON));
        qrCodeButton.setTag(TITLE_QRCODE_NAME);
        qrCodeButton.setOnClickListener(this);

        refreshButton = new IconButton(getContext());
        refreshButton.setTag(TITLE_REFRESH_NAME);
        refreshButton.setIcon(DeviceUtils.isTablet() ? R.drawable.menu_refresh : R.drawable.title_refresh);
        refreshButton.setClickable(true);
        refreshButton.setOnClickListener(this);

        stopButton = new IconButton(getContext());
        stopButton.setTag(TITLE_STOP_NAME);
        stopButton.setIcon(DeviceUtils.isTablet() ? R.drawable.toolbar_stop : R.drawable.title_clear);
        stopButton.setNormalColor(getResources().getColor(R.color.titlebar_address_icon));
        stopButton.setPressedColor(getResources().getColor(R.color.titlebar_address_icon_press));
        stopButton.setFocusedColor(LeThemeOldApi.getFocusColor());
        stopButton.setOnClickListener(this);

        addChildViews();

        // When the bar itself gains focus, it passes focus on to the input area so keyboard and
        // D-pad input land there.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.v("jdoe","onFocusChange() hasFocus = "+hasFocus);
                if (hasFocus) {
                    inputArea.requestFocus();
                }
            }
        });
    }

    /**
     * Registers a listener for webpage event id 123 that answers each event with an empty string.
     */
    private void registerJsCallback() {
        LeJsCallbacker.WebpageEventListener listener = new LeJsCallbacker.WebpageEventListener() {
            @Override
            public String onWebpageEvent(LeWebView webView, int eventId, String info) {
                return "";
            }
        };
        LeJsCallbacker.getInstance().register(123, listener);
    }

    /**
     * pageTitle is cleared first. For a URL whose "word" parameter is set, the title becomes the
     * localised search prefix plus the decoded word; "...?word=cat%20food" shows prefix + "cat
     * food". "about:blank" leaves pageTitle empty, and a null title stores null.
     */
    private void setTitle(String title) {
        pageTitle = "";

        if (!TextUtils.isEmpty(getCurrentUrl()) && isSearchPage(getCurrentUrl())) {
            title = ChannelUtils.getString(getContext(), R.string.search_prefixion) + URLDecoder.decode(getCurrentUrl().substring(getCurrentUrl().lastIndexOf("=") + 1));
        } else if (isBaiduSearchUrl(getCurrentUrl())) {
            try {
                title = ChannelUtils.getString(getContext(), R.string.search_prefixion) + URLDecoder.decode(StringHelper.getParamValue(getCurrentUrl(), "word"));
            } catch (Exception e) {
            }
        }

        if (!"about:blank".equals(title)) {
            pageTitle = title;
        }

        Logger.debug("titlebar title:" + pageTitle);
    }

    public void setUrl(String url) {
        pageUrl = url;
        Logger.debug("titlebar url:" + pageUrl);
    }

    /**
     * Adding order is drawing order, so the address view, added first, lies beneath the icon,
     * input area and buttons. Callers remove all children first, since re-adding an attached child
     * throws. On multi-display the extra toolbar button is left out.
     */
    private void addChildViews() {
        addView(addressView);
        addView(inputArea);
        addView(qrCodeButton);
        addView(siteIcon);
        addView(rightButton);
        addView(progressBar);
        addView(searchButton);
        addView(refreshButton);
        addView(stopButton);

        addView(dividerLine);

        if (toolbarItems != null && toolbarAttached) {
            for (ThemedToolbarButton item : toolbarItems) {
            	if(null != extraButton && item.equals(extraButton) && DisplayUtils.isMultiDisplay(getContext())){
            		continue;
            	}else{
            		addView(item);
            	}
            }
        }
    }

    /**
     * Event 210 re-picks the site icon; the listener is registered for that single event id.
     */
    private void registerEventObserver() {
        LeEventCenter.EventListener listener = new LeEventCenter.EventListener() {
            @Override
            public void onEventRecieved(int event, Object data) {
                if (event == 210) {
                    updateAddressIcon();
                }
            }
        };

        LeEventCenter.getInstance().registerObserver(listener, 210);
    }

    /**
     * Theme-dependent sizes are read first, since layout and onDraw use them. Background: a colour
     * theme (not dark, default or custom) uses the common theme colour, default a fixed light
     * grey, custom the custom drawable and dark the dark input colour.
     */
    private void applyTheme() {
        themeSpacing = ThemeDimens.getSpacing(1);
        titleBarHeight = ThemeDimens.getIconSize();
        addressView.onThemeChanged();
        customBackground = LeTheme.getCustomTitleBarBackground();
        titleBarBackground = LeTheme.getTitleBarBackground();

        if (LeThemeManager.getInstance().isDarkTheme()) {
            safeIconDrawable = getResources().getDrawable(R.drawable.web_safe_dark);
        } else {
            safeIconDrawable = getResources().getDrawable(R.drawable.web_safe);
        }

        defaultRightButton.onThemeChanged();
        defaultRightButton.setPressedColor(LeThemeOldApi.getTitlebarIconPress());
        
        alternateRightButton.setNormalColor(LeThemeOldApi.getTitlebarIcon());
        alternateRightButton.setPressedColor(LeThemeOldApi.getTitlebarIconPress());

        if (refreshButton != null) {
            if (LeThemeManager.getInstance().isDarkTheme()) {
                refreshButton.setIcon(R.drawable.title_refresh_dark);
                refreshButton.setPressedIcon(getResources().getDrawable(R.drawable.title_refresh_dark_pressed));
            } else {
                refreshButton.setIcon(R.drawable.title_refresh);
                refreshButton.setPressedIcon(getResources().getDrawable(R.drawable.title_refresh_pressed));
            }
        }

        if (stopButton != null) {
            stopButton.setDisabledColor(LeThemeOldApi.getDisableColor());
        }

        updateAddressIcon();
        searchButton.setIcon(LeTheme.getDrawableWithStateColor(TITLE_SEARCH_ICON, TITLE_SEARCH_ICON));
        qrCodeButton.setStateIconDrawable(LeTheme.getDrawableWithStateColor(TITLE_QRCODE_ICON, TITLE_QRCODE_ICON));

        // Toolbar buttons are recoloured only while attached; showToolbarItems colours them when
        // they are added.
        if (toolbarAttached) {
            applyIconColors();
        }

        if (!LeThemeManager.getInstance().isDarkTheme() && !LeThemeManager.getInstance().isDefaultTheme()
                && !LeThemeManager.getInstance().isCustomTheme()) {
            backgroundColor = LeTheme.getColor("common_theme");
            setBackgroundColor(backgroundColor);
        } else if (LeThemeManager.getInstance().isDefaultTheme()) {
            setBackgroundColor(Color.parseColor("#f0f0f0"));
        } else if(LeThemeManager.getInstance().isCustomTheme()) {
            setBackgroundDrawable(customBackground);
        } else if (LeThemeManager.getInstance().isDarkTheme()) {
            backgroundColor = LeTheme.getColor("HeadGraphInputView_BackgroundColor_Dark");
            setBackgroundColor(backgroundColor);
        }
    }

    /**
     * True when the first clipboard item's text passes ChannelUtils.isUrl and differs from
     * lastClipboardUrl.
     */
    @TargetApi(11)
    private boolean hasClipboardUrl() {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = clipboard.getPrimaryClip();

        boolean exists = false;

        if (clipData != null && clipData.getItemCount() > 0) {
            CharSequence text = clipData.getItemAt(0).coerceToText(getContext());
            String clipString = text.toString();

            if (text != null && ChannelUtils.isUrl(clipString) && !clipString.equals(lastClipboardUrl)) {
                exists = true;
            }
        }
        return exists;
    }

    /**
     * Home-window button state: on a tablet, stop stays visible but disabled, holding its slot,
     * and on a phone it is gone; refresh is hidden either way.
     */
    private void updateStopButton() {
        if (DeviceUtils.isTablet()) {
            stopButton.setVisibility(View.VISIBLE);
            stopButton.setEnabled(false);
        } else {
            stopButton.setVisibility(View.GONE);
        }

        refreshButton.setVisibility(View.GONE);
    }

    /**
     * Undoes saveOrientationAndHide: restores the web view's top control height, clears the hidden
     * bit, restores the saved orientation, then re-adds the children that were removed and asks
     * for a new layout; callers run it on the main thread.
     */
    private void resetTopControl() {
        LeExploreManager exploreManager = LeControlCenter.getInstance().getCurrentExploreWrapper();
        
        if (exploreManager != null && exploreManager.getExploreView() != null) {
            exploreManager.setWebViewTopControlHeightToTitlebarHeight();
        }

        stateFlags &= ~STATE_TOP_CONTROL_HIDDEN;
        ApkUtils.restoreOrientation(savedOrientation);
        removeAllViews();
        addChildViews();
        requestLayout();
    }

    /**
     * Asks the current explore wrapper to reload, if any, and switches to the loading state with
     * stop shown.
     */
    private void reloadPage() {
        LeExploreManager manager = LeControlCenter.getInstance().getCurrentExploreWrapper();
        if (manager != null) {
            manager.refresh();
        }

        updateLoadingButtons(false);
    }

    public void removeAll() {
        removeAllViews();
    }

    /**
     * Passes the slide offset to the translation controller, which moves the bar.
     */
    public void hideByOffset(float offset) {
        hideDelegate.setTranslation(offset);
    }

    /**
     * While skipProgress is set the call is ignored. The bar moves only on an explore window, but
     * the buttons update on any window: 100 or more counts as finished and shows refresh, anything
     * less shows stop.
     */
    public void setLoadProgress(int newProgress) {
        if (skipProgress) {
            return;
        }

        if (LeControlCenter.getInstance().isCurrentExploreWindow()) {
            progressBar.setProgress(newProgress);      
        }
        
        updateLoadingButtons(newProgress >= 100);
    }

    /**
     * Only stores the state and schedules redraws; postInvalidate works from any thread. The site
     * icon itself changes on updateAddressIcon, through event 210 or a theme change.
     */
    public void setSecurityState(LeSecurityState state) {
        securityState = state;
        postInvalidate();
        addressView.postInvalidate();
    }

// 地址栏上的标题更新在这里
    public void onReceivedTitle2(LeWebView ewv, String title) {
        // The title is stored before the redraw so the address view draws it; the favicon manager
        // is checked against the host saved by onHostChanged.
        setTitle(title);
        Logger.log("CM onReceivedTitle() title / mHost = " + title + " / " + currentHost);
        faviconManager.checkHost(currentHost);
        addressView.postInvalidate();
    }

    /**
     * Order: a new URL clears skipProgress, the URL prefers the load argument and then the view's
     * own. A special site hides the top control and any other URL restores it, both posted to the
     * UI thread. The title prefers the argument, and then the buttons are settled.
     */
    public void onUrlChanged(LeWebView view, String loadURL, String title) {
        if (view == null)
            return;

        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }

        skipProgress = false;

        String realUrl = view.getCurrUrl();
        String realTitle = view.getCurrTitle();

        if (!ChannelUtils.isEmpty(loadURL)) {
            setUrl(loadURL);
        } else if (!ChannelUtils.isEmpty(realUrl)) {
            setUrl(realUrl);
        }
        
        if (isSpecialSiteUrl(pageUrl)) {
            if (!isTopControlHidden()) {
                LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        saveOrientationAndHide();
                    }
                });
            }    
        } else if (isTopControlHidden()) {
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    resetTopControl();
                }
            });
        }

        if (!ChannelUtils.isEmpty(title)) {
            setTitle(title);
        } else if (!TextUtils.isEmpty(realTitle)) {
            setTitle(realTitle);
        }

        addressView.postInvalidate();
        // The posted check runs after the work queued above. Both buttons hidden, or on a tablet a
        // disabled stop with refresh hidden, means no load state was shown, so the finished state
        // is set; otherwise the bar is slid back into place.
        new Handler(Looper.getMainLooper()).post(new SafeRunnable() {
            @Override
            public void runSafely() {
                if (refreshButton != null && stopButton != null) {
                    if (refreshButton.getVisibility() == View.GONE && stopButton.getVisibility() == View.GONE) {
                        updateLoadingButtons(true);
                    } else {
                        if (DeviceUtils.isTablet() && !stopButton.isEnabled() && refreshButton.getVisibility() == View.GONE) {
                            updateLoadingButtons(true);
                        } else {
                            hideDelegate.reset();
                        }
                    }
                } else {
                    hideDelegate.reset();
                }
            }
        });

        LeRabbitHoleApi.getInstance().onUrlSwitched();
    }

    /**
     * Starts a new load: clears the title, zeroes progress and shows the stop button; the security
     * state stays as the engine reported it for this page (it reports before the page start and
     * after that only on a change). Special sites also suppress progress until the next URL change.
     */
    public void resetForUrl(String url) {
        // Only sets the flag; onUrlChanged is what clears it.
        if (isSpecialSiteUrl(url)) {
            skipProgress = true;
        }

        // The icon goes back to the themed generic web icon until updateAddressIcon picks a
        // security or safe-site icon.
        if (LeThemeManager.getInstance().isDarkTheme()) {
            siteIcon.setImageResource(R.drawable.suggest_web_icon_dark);
        } else {
            siteIcon.setImageResource(R.drawable.suggest_web_icon);
        }

        setUrl(url);
        setTitle(null);
        progressBar.setProgress(0);
        dividerLine.setVisibility(View.VISIBLE);
        addressView.postInvalidate();
        updateLoadingButtons(false);
    }

    /**
     * Picks the buttons this bar places by view id: 0 back, 1 forward, 3 tabs, 4 menu, 5 bookmark,
     * 6 download, 11 extra; other ids are kept only in the list. The id-4 item is cast to
     * MultiWindowButton, so any other type there throws.
     */
    public void setToolbarItems(List<ThemedToolbarButton> items) {
        toolbarItems = items;
        
        for (ThemedToolbarButton button : items) {
            switch (button.getId()) {
            case 0:
                backButton = button;
                break;
            case 1:
                forwardButton = button;
                break;
            case 3:
                tabsButton = button;
                break;
            case 4:
                menuButton = ((ToolbarView.MultiWindowButton)button);
                break;
            case 5:
                bookmarkButton = button;
                break;
            case 6:
                downloadButton = button;
                break;
            case 11:
                extraButton = button;
                break;
            default:
                break;
            }
        }
    }

    /**
     * Handles only key-down. A focused bar hands focus to the input area. Left and right move
     * focus within the bar; up is consumed and keeps focus where it is. Down goes to the menu or
     * the multi-window layout when shown and otherwise returns false; other keys also return
     * false. With no next view found, the current one is refocused.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }

        View focus = null;
        View focusTarget = findFocus();

        if (focusTarget == this && inputArea != null) {
            inputArea.requestFocus();
            return true;
        }

        switch (event.getKeyCode()) {
        case KeyEvent.KEYCODE_DPAD_LEFT:
            focus = FocusFinder.getInstance().findNextFocus(this, focusTarget, View.FOCUS_LEFT);
            break;

        case KeyEvent.KEYCODE_DPAD_UP:
            break;

        case KeyEvent.KEYCODE_DPAD_RIGHT:
            focus = FocusFinder.getInstance().findNextFocus(this, focusTarget, View.FOCUS_RIGHT);
            break;

        case KeyEvent.KEYCODE_DPAD_DOWN:
            BrowserContainer controlView = LeControlCenter.getInstance().getControlView();
            if (controlView == null)
                return false;
            if (controlView.isMenuShown()) {
                focus = LeControlCenter.getInstance().getMenu();
            } else if (controlView.isMultiWinShown()) {
                focus = LeControlCenter.getInstance().getMultiWinLayout();
            } else {
                return false;
            }

            break;

        default:
            return false;
        }

        if (focus != null) {
            focus.requestFocus();
        } else if (focusTarget != null) {

            focusTarget.requestFocus();
        }

        return true;
    }

    /**
     * Picks the text shown in the suggest panel: the decoded search word, the navigation URL
     * value, the current URL, a clipboard URL not offered before (remembered so it is not offered
     * again) or nothing. The panel comes from getListener, and the click is counted.
     */
    public void onAddressClicked() {
        SuggestPanelOpener suggestListener;
        LeControlCenter.getInstance().hidePopupWithoutAnimation();
        String word;
        if (!TextUtils.isEmpty(getCurrentUrl()) && isSearchPage(getCurrentUrl())) {
            suggestListener = getListener();
            String searchWords = getCurrentUrl();
            word = searchWords.substring(searchWords.lastIndexOf("=") + 1);
            word = URLDecoder.decode(word);
        } else if (isBaiduSearchUrl(getCurrentUrl())) {
            suggestListener = getListener();
            word = StringHelper.getParamValue(getCurrentUrl(), "word");
            word = URLDecoder.decode(word);
        } else {
            if (!TextUtils.isEmpty(getCurrentUrl()) && getCurrentUrl().startsWith(UrlConfig.getInstance().naviUrlValue())) {
                
                suggestListener = getListener();
                word = UrlConfig.getInstance().naviUrlValue();
            } else if (getCurrentUrl() != "") {
                suggestListener = getListener();
                word = getCurrentUrl();
            } else if (hasClipboardUrl()) {
                lastClipboardUrl = getClipBoardUrl();
                suggestListener = getListener();
                word = getClipBoardUrl();
            } else {
                suggestListener = getListener();
                word = "";
            }
        }

        suggestListener.showSuggest(word);
        LeStatisticsManager.trackEvent("titlebar_url", "click", null, 0);
    }

    /**
     * Sets the suspended bit and drops every child; the next measure gives height 0 and the next
     * layout only sets a black background. resumeLayout undoes it.
     */
    public void suspendLayout() {
        stateFlags |= STATE_LAYOUT_SUSPENDED;
        removeAllViews();
        requestLayout();
    }

    /**
     * A new host resets progress, shows stop and puts the share button back; refresh may switch to
     * the read-mode button later.
     */
    public void onHostChanged(String host) {
        currentHost = getHostFromUrl(host);
        progressBar.onReset();
        updateLoadingButtons(false);
        switchToDefaultRight();
    }

    /**
     * If the top control is still hidden, the web view's top control stays at height 0. The
     * children are re-added in either case, so the child list is rebuilt from scratch each time.
     */
    public void resumeLayout() {
        stateFlags &= ~STATE_LAYOUT_SUSPENDED;

        if (isTopControlHidden()) {
            LeExploreManager exploreManager = LeControlCenter.getInstance().getCurrentExploreWrapper();
            if (exploreManager != null && exploreManager.getExploreView() != null) {
                exploreManager.getExploreView().setTopControlHeight(0);
            }
        }

        removeAllViews();
        addChildViews();
        requestLayout();
    }

    /**
     * Draws after the children, and only on non-tablets, the theme backgrounds clipped to the
     * status-bar strip. The strip is the status-bar height minus the translation, so sliding the
     * bar up enlarges it: 72 with translation -30 clips to 102. It is skipped when full momentary
     * or suspended.
     */
    @SuppressLint("NewApi")
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (DeviceUtils.isTablet()) {
            return;
        }

        canvas.save();

        if (StatusBarHelper.isKitKatOrLater() && !isFullMomentary() && !isLayoutSuspended()) {
            int statusHeight = (int) (ViewUtils.getStatusBarHeight(LeMainActivity.currentActivity) - getTranslationY());

            canvas.clipRect(new Rect(0, 0, getMeasuredWidth(), statusHeight));

            if (customBackground != null) {
                customBackground.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
                customBackground.draw(canvas);
            }

            if (titleBarBackground != null) {
                titleBarBackground.setState(getDrawableState());
                titleBarBackground.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
                titleBarBackground.draw(canvas);
            }
        }

        canvas.restore();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Children see the key first; the bar's own D-pad handling runs only when they leave it.
        return super.dispatchKeyEvent(event) || handleKeyEvent(event);
    }

    public boolean isLayoutSuspended() {
        return (stateFlags & STATE_LAYOUT_SUSPENDED) != 0;
    }

    /**
     * True only when the current window is in the FULL_MOMENTARY_NORMAL state; with no wrapper or
     * window it is false. A true result drops the status-bar space in measure, layout and drawing.
     */
    public boolean isFullMomentary() {
        if (LeControlCenter.getInstance().getCurrentWrapper() == null) {
            return false;
        }

        BaseWindow window = LeControlCenter.getInstance().getCurrentWrapper().getWindow();

        return window != null && window.getState() == BaseWindow.WindowState.FULL_MOMENTARY_NORMAL;
    }

    /**
     * On home it clears title, URL and progress, hides the divider, restores the top control and
     * stop state on the main thread, and slides the bar away. On explore it copies the control
     * center's title directly, so the search-prefix rewrite in setTitle is skipped. Both cases
     * restore the share button and notify LeRabbitHoleApi on the main thread.
     */
    public void refreshForWindow() {
        if (LeControlCenter.getInstance().isCurrentHomeWindow()) {
            setTitle(null);
            setUrl(null);
            progressBar.setProgress(0);
            dividerLine.setVisibility(View.GONE);
            // View changes must happen on the main thread, so a call from another thread posts
            // them there instead.
            if (Looper.getMainLooper() != Looper.myLooper()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (isTopControlHidden()) {
                            resetTopControl();
                        }
                        updateStopButton();
                    }
                });
            } else {
                if (isTopControlHidden()) {
                    resetTopControl();
                }
                updateStopButton();
            }

            hideDelegate.hideTitlebar();
        }

        if (LeControlCenter.getInstance().isCurrentExploreWindow()) {
            pageTitle = LeControlCenter.getInstance().getCurrentTitle();
            setUrl(LeControlCenter.getInstance().getCurrentUrl());
            progressBar.setProgress(0);
            dividerLine.setVisibility(View.GONE);
        }

        switchToDefaultRight();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            LeRabbitHoleApi.getInstance().onUrlSwitched();
        } else {
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    LeRabbitHoleApi.getInstance().onUrlSwitched();
                }
            });
        }
    }

    public TranslationController getHideDelegate() {
        return hideDelegate;
    }

    /**
     * The panel opener for the current window: the home suggest view on home, the presenter
     * elsewhere.
     */
    public SuggestPanelOpener getListener() {
        if (LeControlCenter.getInstance().isCurrentHomeWindow()) {
            return homeListener;
        } else {
            return exploreListener;
        }
    }

    /**
     * Returns 0 below SDK 14 or if the platform call throws anything; dispatchDraw and
     * setTranslationY rely on it.
     */
    @Override
    public float getTranslationY() {
        float translationY = 0;
        try {
            translationY = DeviceUtils.getSdkVersion() >= 14 ? super.getTranslationY() : 0f;
        } catch (Exception e) {

        } catch (Error e) {

        }
        return translationY;
    }

    public void onStart() {
    }

    public boolean isTopControlHidden() {
        return (stateFlags & STATE_TOP_CONTROL_HIDDEN) != 0;
    }

    /**
     * Sets the hidden bit, remembers and locks the orientation, and unless layout is suspended
     * collapses the web view's top control and drops every child. The next measure then reserves
     * only the status-bar inset. LeMainActivity.currentActivity must be non-null here.
     */
    public void saveOrientationAndHide() {
        stateFlags |= STATE_TOP_CONTROL_HIDDEN;
        savedOrientation = LeMainActivity.currentActivity.getRequestedOrientation();
        ApkUtils.lockOrientation();
        if (!isLayoutSuspended()) {
            LeExploreManager exploreManager = LeControlCenter.getInstance().getCurrentExploreWrapper();
            if (exploreManager != null && exploreManager.getExploreView() != null) {
                exploreManager.getExploreView().setTopControlHeight(0);
            }
            removeAllViews();
            requestLayout();
        }
    }

    /**
     * Depending on the current wrapper's fake-progress check, it either shows that progress with
     * stop or resets the bar and shows refresh; LeRabbitHoleApi is notified in both cases.
     */
    public void updateProgress() {
        LeExploreManager exploreManager = LeControlCenter.getInstance().getCurrentExploreWrapper();

        if (exploreManager != null && ChannelUtils.isEmpty(exploreManager.getFakeProgress())) {
            progressBar.onProgress(exploreManager.getFakeProgress());
            updateLoadingButtons(false);
            Logger.log("jd", "janedoe");
        } else {
            Logger.log("jd", "doejane");
            progressBar.onReset();
            updateLoadingButtons(true);
        }
        LeRabbitHoleApi.getInstance().onUrlSwitched();
    }

    /**
     * Icon priority: the security icon (desaturated to half in the dark theme), then the safe icon
     * when the favicon manager lists currentHost as safe, then the generic web icon, each themed.
     */
    public void updateAddressIcon() {
        Drawable drawable = getAddressBarIcon();
        if (drawable != null) {
            siteIcon.setImageDrawable(drawable);
            siteIcon.setColorFilter(LeThemeManager.getInstance().isDarkTheme() ? ColorFilters.getSaturationFilter(0.5f) : null);
        } else if (faviconManager != null && faviconManager.isSafeAddress2(currentHost)) {
            if (LeThemeManager.getInstance().isDarkTheme()) {
                siteIcon.setImageResource(R.drawable.web_safe_dark);
            } else {
                siteIcon.setImageResource(R.drawable.web_safe);
            }
        } else {
            if (LeThemeManager.getInstance().isDarkTheme()) {
                siteIcon.setImageResource(R.drawable.suggest_web_icon_dark);
            } else {
                siteIcon.setImageResource(R.drawable.suggest_web_icon);
            }
        }
    }

    /**
     * Adds each toolbar button once, skipping the extra button on multi-display, and marks each as
     * not in the toolbar. The menu button is removed when the device reports both tablet and
     * phone, and colours and the menu paint are applied after the buttons are added.
     */
    public void showToolbarItems() {
        if (!toolbarAttached) {
            for (ThemedToolbarButton button : toolbarItems) {
            	if(null != extraButton && button.equals(extraButton) && DisplayUtils.isMultiDisplay(getContext())){
            		continue;
            	}else{
            		addView(button);
            		button.setInToolbar(false);
            	}
            }

            toolbarAttached = true;

            if (DeviceUtils.isTablet() && DeviceUtils.isPhone()) {
                removeView(menuButton);
            }

            applyIconColors();
            menuButton.initPaint();
        }
    }

    /**
     * Removes every listed button, including ones never added; removing a view that is not a child
     * does nothing.
     */
    public void hideToolbarItems() {
        if (toolbarAttached) {
            for (ThemedToolbarButton button : toolbarItems) {
                removeView(button);
            }

            toolbarAttached = false;
            menuButton.onThemeChanged();
        }
    }

    /**
     * Swaps the read-mode button into the single right-hand slot; removing first keeps only one
     * candidate attached, and nothing changes if it is already there.
     */
    public void switchToAlternateRight() {
        if (rightButton == alternateRightButton) {
            return;
        }
        removeView(rightButton);
        rightButton = alternateRightButton;
        addView(rightButton);
        postInvalidate();
    }

    /**
     * Draws the page title or URL as text on a themed edit-box background; the title bar's measure
     * methods give it an exact size.
     */
    public class AddressView extends ItemView {
        private int iconSize;
        private int textGap;
        private int textPadding;
        private Paint successPaint;
        private Paint darkPaint;
        private Paint dividerPaint;
        private Paint warningPaint;
        private String displayText;

        public AddressView(Context context) {
            super(context);
            setTag(TITLE_ADDRESS_NAME);

            initPaints();
            onThemeChanged();
        }

        /**
         * Text priority: page title, then page URL, then the home hint (returned without
         * ellipsizing). On an explore window it uses the control center's title, or its URL when
         * that title is empty; any other window gets "". Text is ellipsized to fit the width.
         */
        private String getTitleText(int width) {
            String title = "";
            boolean isHome = LeControlCenter.getInstance().isCurrentHomeWindow();
            boolean isExpolre = LeControlCenter.getInstance().isCurrentExploreWindow();
            Paint textPaint = LeThemeOldApi.getTextPaint();
            if (!TextUtils.isEmpty(pageTitle) ) {
                title = pageTitle;
            } else if (!TextUtils.isEmpty(pageUrl)) {
                title = pageUrl;
            } else {
                if (isHome) {
                    return hintText;
                } else if (isExpolre) {
                    String currUrl = LeControlCenter.getInstance().getCurrentTitle();
                    title = LeTextUtil.ellipsize(currUrl, textPaint, width);
                    if (!TextUtils.isEmpty(title)) {
                        return title;
                    }
                    currUrl = LeControlCenter.getInstance().getCurrentUrl();
                    title = currUrl;
                } else {
                    return title;
                }
            }

            title = LeTextUtil.ellipsize(title, textPaint, width);
            return title;
        }

        /**
         * Pixel sizes and paints set once; the divider paint's colour is set again on each theme
         * change.
         */
        private void initPaints() {
            iconSize = ViewUtils.dpToPx(getContext(), 39);
            textGap = ViewUtils.dpToPx(getContext(), 6);
            textPadding = ViewUtils.dpToPx(getContext(), 20);
            darkPaint = new Paint();
            dividerPaint = new Paint();
            dividerPaint.setStrokeWidth(TITLE_BAR_BOTTOM_LINE_HEIGHT);
            dividerPaint.setColor(LeTheme.getColor("titlebar_vertical_split_line"));

            successPaint = new Paint();
            successPaint.setColorFilter(ColorFilters.createColorFilter(Color.GREEN));
            warningPaint = new Paint();
            warningPaint.setColorFilter(ColorFilters.createColorFilter(Color.RED));
        }

        public String getDisplayString() {
            return displayText;
        }

        @Override
        protected void onDraw(Canvas canvas) {

            // Dark grey text on the default and colour themes, a lighter grey on the others.
            Paint textPaint = LeThemeOldApi.getTitlePaint();
            textPaint.setColor(Color.parseColor(LeThemeManager.getInstance().isDefaultTheme() || LeThemeManager.getInstance().isColorTheme()?"#333333":"#696b6e"));
            
            if (!TitleBarView.this.isLayoutSuspended()) {
                textPaint.setTextSize(ViewUtils.spToPx(getContext(), 14));
                int baseline = LeTextUtil.getTextBaseline(getMeasuredHeight(), textPaint);
                // Text width leaves room for the icon, left padding, three refresh-button widths
                // and three gaps; example: 1008 - 90 - 48 - 3 * 90 - 3 * 36 = 492. Text starts
                // just right of the icon width plus left padding.
                String text = getTitleText(getMeasuredWidth()
                        - siteIcon.getMeasuredWidth() - leftPadding - refreshButton.getMeasuredWidth() * 3 - gap * 3);
                // Kept so getDisplayString returns exactly what was last drawn.
                displayText = text;
                int textX = siteIcon .getMeasuredWidth() + (leftPadding);
                canvas.drawText(text, textX, baseline, textPaint);
            }

            // First draw only: tells the current window it was hidden, after which hasDrawnTitle
            // blocks repeats.
            if (!hasDrawnTitle) {
                refreshWindow();
                hasDrawnTitle = true;
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Takes exactly the sizes its parent offers; the parent's measure methods pass the
            // widths they computed.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                    MeasureSpec.getSize(heightMeasureSpec));
        }

        @Override
        public void onThemeChanged() {
            darkPaint.setColorFilter(LeThemeManager.getInstance().isDarkTheme() ? ColorFilters.createColorFilter(LeThemeOldApi.getTitlebarIcon()) : null);
            dividerPaint.setColor(LeThemeOldApi.getTitlebarDivideLine());
            // Edit-box background chosen in order: dark theme, then colour theme, then the default
            // shape.
            int bgResId =LeThemeManager.getInstance().isDarkTheme()? R.drawable.shape_titlebar_edit_bg_dark : LeThemeManager.getInstance().isColorTheme()? R.drawable.shape_titlebar_edit_bg_color:R.drawable.shape_titlebar_edit_bg;
            setBackgroundResource(bgResId);
        }
    }

    /**
     * Bottom line of the bar: measured 1px tall, with its themed drawable drawn into bounds
     * TITLE_BAR_BOTTOM_LINE_HEIGHT tall.
     */
    class DividerLineView extends BaseContainer {
        private Drawable dividerDrawable;

        public DividerLineView(Context context) {
            super(context);

            setWillNotDraw(false);
            onThemeChanged();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (dividerDrawable != null) {
                dividerDrawable.setBounds(0, 0,
                        getMeasuredWidth(), TITLE_BAR_BOTTOM_LINE_HEIGHT);
                dividerDrawable.draw(canvas);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                    1);
        }

        @Override
        public void onThemeChanged() {
            // SRC_IN keeps the drawable's shape and alpha but paints it in one colour: the
            // default-theme line colour on default, the dark line colour on dark or custom, and
            // the common theme colour otherwise.
            dividerDrawable = LeTheme.getDrawable("navi_title_divide_line");
            if(LeThemeManager.getInstance().isDarkTheme() || LeThemeManager.getInstance().isDefaultTheme()||LeThemeManager.getInstance().isCustomTheme()){
                String colorKey = LeThemeManager.getInstance().isDefaultTheme()?"HeadGraphBottom_LineColor":"HeadGraphBottom_LineColor_Dark";
                dividerDrawable.setColorFilter(LeTheme.getColor(colorKey), PorterDuff.Mode.SRC_IN);
            }else{
                
                dividerDrawable.setColorFilter(LeTheme.getColor("common_theme"), PorterDuff.Mode.SRC_IN);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Any click in the bar first closes open popups without animation.
        LeControlCenter.getInstance().hidePopupWithoutAnimation();
        if (v.equals(qrCodeButton)) {
            // With the camera permission granted the scanner opens at once; otherwise an
            // explanation dialog comes first, its confirm requests permission 8 and the scan
            // starts on grant, and cancel does nothing. Scan results go to the control center.
            if (ContextCompat.checkSelfPermission(LeMainActivity.currentActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                LeControlCenter.getInstance().scanForResult(false, LeMainActivity.currentActivity, new LeBasicActivity.ResultCallback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        LeControlCenter.getInstance().onScanResult(resultCode, data);
                    }
                });
            }else {
                LePermissionManager.getInstance().showPermissionDialog(LeMainActivity.currentActivity,
                        LeMainActivity.currentActivity.getString(R.string.permission_camera_title),
                        LeMainActivity.currentActivity.getString(R.string.permission_camera_des), new LePermissionManager.PermissionCallback() {
                            @Override
                            public void doAction() {
                                LePermissionManager.getInstance().processPermission(8, new LePermissionManager.PermissionCallback() {
                                    @Override
                                    public void doOnGrantedPermission() {
                                        LeControlCenter.getInstance().scanForResult(false, LeMainActivity.currentActivity, new LeBasicActivity.ResultCallback() {
                                            @Override
                                            public void onResult(int resultCode, Intent data) {
                                                LeControlCenter.getInstance().onScanResult(resultCode, data);
                                            }
                                        });
                                    }
                                });
                            }

                            @Override
                            public void doCancel() {
                            }
                        });
            }
        } else if (v.equals(refreshButton)) {
            // Reload shows stop through reloadPage, and the click is counted under the refresh
            // tag.
            reloadPage();
            LeStatisticsManager.trackEvent(TITLE_REFRESH_NAME, "click", null, 0);
        } else if (v.equals(stopButton)) {
            stopPageLoad();
        }
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // In private browsing the icon is drawn at top 0, horizontally at (width - address width -
        // icon width) / 2. Example on a tablet explore window: 2560 - 2 * 96 - 8 * 48 = 1984, then
        // (1984 - 1600 - 64) / 2 = 160. In phone portrait width stays 0.
        if (LeExploreManager.getPrivateBrowsingEnableSafely()) {
            Paint paint = LeThemeOldApi.getIconPaint();
            int width = 0;
            boolean isHome = LeControlCenter.getInstance().isCurrentHomeWindow();
            if (DeviceUtils.isTablet()) {
                if (!isHome) {
                    width = getMeasuredWidth() - 2 * buttonSize - 8 * spacing;
                } else {
                    width = getMeasuredWidth() - 1 * buttonSize - 7 * spacing;
                }
            } else {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (Build.VERSION.SDK_INT >= 24 
                            && LeMainActivity.currentActivity != null 
                            && LeMainActivity.currentActivity.isInMultiWindowMode()) {
                        if (!isHome) {
                            width = getMeasuredWidth() - 2 * buttonSize - 8 * spacing;
                        } else {
                            width = getMeasuredWidth() - 1 * buttonSize - 7 * spacing;
                        }
                    } else {
                        if (!isHome) {
                            width = getMeasuredWidth() - 3 * themeSpacing - 7 * gap;
                        } else {
                            width = getMeasuredWidth() - 2 * themeSpacing - 6 * gap;
                        }
                    }
                }

            }
            int space = (width - addressView.getWidth() - privateIcon.getWidth()) / 2;
            canvas.drawBitmap(privateIcon, space, 0, paint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // No child placement while suspended or hidden, since the children were removed then; only
        // the background drawable is set, black when suspended and the theme's otherwise.
        if (isLayoutSuspended()) {
            titleBarBackground = new ColorDrawable(Color.BLACK);
        } else if (!isTopControlHidden()) {
            titleBarBackground = LeTheme.getTitleBarBackground();
            layoutByWindowMode();
        } else {
            titleBarBackground = LeTheme.getTitleBarBackground();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Suspended gives height 0 and hidden gives the status-bar inset, or 0 when full
        // momentary; the progress bar is still measured to full width in both. Otherwise
        // layoutForWidth measures the children and the bar.
        int width = MeasureSpec.getSize(widthMeasureSpec);

        if (isLayoutSuspended()) {
            ViewUtils.measureView(progressBar, width, 0);
            setMeasuredDimension(width, 0);
        } else if (!isTopControlHidden()) {
            layoutForWidth(width);
        } else {
            ViewUtils.measureView(progressBar, width, 0);

            if (isFullMomentary()) {
                setMeasuredDimension(width, 0);
                return;
            }

            setMeasuredDimension(width, getTitleBarTopInset(getContext()));
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean handled = false;

        // Only the input area and search button open the suggest panel, and only on ACTION_DOWN;
        // returning true for their other events keeps their own touch handling from running.
        if (v != inputArea && v != searchButton) {
            return handled;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            onAddressClicked();
        }

        handled = true;
        return handled;
    }

    /** Shows the title bar again when it was slid away on an explore window. */
    public void show() {
        hideDelegate.showIfExploreWindow();
    }

    /**
     * Called when the page's DOM is ready or read mode is left: the read-mode button stands on the
     * right while read mode is on and the page's host is one it reads.
     */
    public void refresh() {
        if (LeReadModeManager.isEnabled() && ReadModeHostList.isHostAllowed(getCurrentUrl())) {
            switchToAlternateRight();
        } else {
            switchToDefaultRight();
        }
    }

    /**
     * Swaps the share button into the single right-hand slot; nothing changes if it is already
     * there.
     */
    public void switchToDefaultRight(){
        if(rightButton == defaultRightButton){
            return;
        }
        removeView(rightButton);
        rightButton = defaultRightButton;
        addView(rightButton);
        postInvalidate();
    }

    @SuppressLint("NewApi")
    @Override
    public void setTranslationY(float translationY) {
        // Compared before the change takes effect; the redraw happens only when the value changes,
        // because dispatchDraw's status-bar strip depends on the translation.
        boolean dirty = translationY != getTranslationY();

        super.setTranslationY(translationY);

        if (dirty) {
            postInvalidate();
        }
    }
}
