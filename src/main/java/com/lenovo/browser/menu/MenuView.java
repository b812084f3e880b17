/*
 * Builds and runs the browser's bottom-anchored menu panel. The constructor inflates the menu
 * layout into this container, binds its item views, routes every item's clicks to onClick, and
 * then paints the light or night theme. The avatar and ad clicks are handled here. Other items go
 * to an OnMenuItemClickListener, or to a LeMenuBridger created on demand, and any click ends by
 * hiding the menu. Each measure pass re-picks the background and the visibility of the avatar,
 * login and ad rows from the orientation and display mode. The ad banner is requested through
 * MenuAdTask at most hourly until Glide delivers a bitmap, which is then cached and re-tinted for
 * the theme.
 */
package com.lenovo.browser.menu;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.LeDragLayer;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ColorFilters;
import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.explornic.ExploreWindow;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.framework.ui.BaseContainerView;
import com.lenovo.browser.login.LeLoginManager;
import com.lenovo.browser.login.LoginAccount;
import com.lenovo.browser.pickimage.BitmapUtils;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.usercenter.LeUserCenterManager;
import com.lenovo.browser.usercenter.UserHomeWindow;
import com.lenovo.browser.utils.DisplayUtils;
import com.lenovo.browser.window.BaseWindow;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

import java.security.MessageDigest;

import unnamed.AdBannerSettings;
import unnamed.PrefValue;
import unnamed.VideoModuleTracker;

/**
 * The four drag-listener callbacks are empty, so the real work here is clicks, D-pad keys, outside
 * taps, theming and ad loading.
 */
public class MenuView extends BaseContainerView implements View.OnClickListener, LeDragLayer.DragListener {
    private ImageView avatarBorderView;
    private ImageView avatarView;
    private RelativeLayout bookmarkItem;
    /**
     * Last bitmap that Glide handed to adImageListener; once it is set, fetchAdInfo re-tints and
     * shows it instead of requesting a new ad.
     */
    private Bitmap adBitmap;
    private ImageView adView;
    private LinearLayout mainLayout;
    private TextView loginText;
    private ImageView dividerView;
    /**
     * Written by updateLoginState to mirror the account login check at the time of that call.
     */
    private boolean loggedIn = false;
    /**
     * Banner data from MenuAdTask, set only on the main thread by setAdInfo; while it is null,
     * loadAdImage falls back to fetchAdInfo.
     */
    private AdBannerSettings adInfo;
    private ImageView closeButton;
    private RelativeLayout downloadItem;
    private RelativeLayout historyItem;
    private RelativeLayout settingItem;
    private RelativeLayout multiWindowItem;
    private TextView multiWindowCountText;
    private RelativeLayout noRecordItem;
    private RelativeLayout nightItem;
    private RelativeLayout fullscreenItem;
    private RelativeLayout addBookmarkItem;
    private RelativeLayout saveWebItem;
    private RelativeLayout refreshItem;
    private RelativeLayout exitItem;
    /**
     * Receives every click except those on the avatar and the ad; onClick creates a LeMenuBridger
     * when none was set.
     */
    private OnMenuItemClickListener menuListener;
    /**
     * Boolean preference keyed setting_is_show_tag with default false, created in the constructor
     * before any view is bound.
     */
    public PrefValue settingEnteredPref;
    /**
     * Badge inside the setting item; it stays null when the setting item is not found, and
     * setIsShowTag checks for that.
     */
    private ImageView settingUpdateTag;
    /**
     * Glide callback built in bindClickListeners, which the constructor runs before any ad load,
     * so it exists by the time loadAdImage passes it to Glide.
     */
    private RequestListener adImageListener;
    /**
     * Wall-clock milliseconds of the last MenuAdTask request; 0 means no request yet, which lets
     * the first fetch through the hourly gate.
     */
    private long lastAdFetchTime = 0;

    /**
     * The inflated menu layout and this container's only child; all lookups, measuring and layout
     * go through it.
     */
    private RelativeLayout rootLayout;

    public MenuView(Context context) {
        super(context);
        // Tags this container with the string menu, which lets other code find it by tag.
        setTag("menu");
        // Inflated with no parent, so the layout's root attributes are not applied as layout
        // params; onMeasure and onLayout size and place it directly instead.
        rootLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.menu, null);
        addView(rootLayout);
        // Creates the preference before the views are bound, so settingEnteredPref is never null
        // after construction.
        initSettingItem();

        // Must run before bindClickListeners and the theme calls, which dereference the bound
        // fields without null checks.
        bindViews();

        bindClickListeners();

        // A clickable view consumes ACTION_DOWN in its default touch handling, so the rest of the
        // gesture, including the ACTION_UP that onTouchEvent tests for outside taps, comes back to
        // this view.
        setClickable(true);

        // onInit is an empty hook here; it runs before the first theme pass.
        onInit();
        onThemeChanged();
    }

    /**
     * Writes adInfo and starts the Glide load only on the main thread; a call from any other
     * thread reposts itself through postToUiThread and repeats the check there.
     */
    private void setAdInfo(final AdBannerSettings adInfo) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            this.adInfo = adInfo;
            loadAdImage();
        } else {
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    setAdInfo(adInfo);
                }

            });
        }
    }

    /**
     * Copies the bitmap as a mutable ARGB_8888 bitmap and draws that copy onto its own canvas,
     * through the night color filter when the theme is dark, then shows the copy. The source
     * bitmap is not drawn on, so the cached adBitmap can be tinted again after a theme change; a
     * null bitmap leaves the view untouched.
     */
    private void setDarkFilteredImage(ImageView imageView, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        Bitmap adBitmapCopy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(adBitmapCopy);
        Paint paint = new Paint();
        if (LeThemeManager.getInstance().isDarkTheme()) {
            paint.setColorFilter(ColorFilters.getNightColorFilter());
        }
        canvas.drawBitmap(adBitmapCopy, 0, 0, paint);
        imageView.setImageBitmap(adBitmapCopy);
    }

    /**
     * Children see the key first; only a key they leave unconsumed reaches handleKeyNavigation.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event) || handleKeyNavigation(event);
    }

    /**
     * Handles only ACTION_DOWN. When the container itself holds focus, any key-down, not only a
     * D-pad key, moves focus to the menu_bookmark view and is consumed. Otherwise the four D-pad
     * keys map to FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT or FOCUS_RIGHT and go to moveFocus, while every
     * other key returns false.
     */
    private boolean handleKeyNavigation(KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }

        boolean handled = false;
        View focused = findFocus();
        if (focused == this) {
            findMenuItem(R.id.menu_bookmark).requestFocus();
            return true;
        }

        int direction;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
                direction = FOCUS_UP;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                direction = FOCUS_DOWN;
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                direction = FOCUS_LEFT;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                direction = FOCUS_RIGHT;
                break;
            default:
                return handled;
        }

        // moveFocus returns true on every path, so a D-pad key that reaches this line is always
        // reported as handled.
        handled = moveFocus(focused, direction);

        return handled;
    }

    /**
     * Looks the id up only inside rootLayout and returns null when no view there has it.
     */
    private View findMenuItem(int id) {
        return rootLayout.findViewById(id);
    }

    /**
     * When pressed is true, only direct children that are neither clickable nor long-clickable get
     * the pressed state, so a press on the container does not light the item backgrounds. When
     * pressed is false, every child is released. The only direct child here is rootLayout.
     */
    @Override
    protected void dispatchSetPressed(boolean pressed) {
        for (int i = 0, count = getChildCount(); i < count; i++) {
            final View child = getChildAt(i);
            if (!pressed || ((!child.isClickable()) && (!child.isLongClickable()))) {
                child.setPressed(pressed);
            }
        }
    }

    private void initSettingItem() {
        settingEnteredPref = new PrefValue(LePrimitiveType.BOOLEAN, "setting_is_show_tag", false);
    }

    /**
     * Builds a blurred snapshot of the screen behind the menu. It fills a display-sized bitmap
     * with the landscape menu color and draws either the root view (on the home window) or the
     * root's main view over it, shifted by that view's scroll offset so the visible part lands at
     * the origin. It then rescales to the same width and height and blurs with radius 40. It
     * returns null when the chosen view is null.
     */
    private Drawable getMenuBG() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int h = dm.heightPixels;
        int w = dm.widthPixels;
        int color = getResources().getColor(R.color.menu_bg_landscape);
        Paint p = new Paint();
        p.setColor(color);
        View view = null;
        if (LeControlCenter.getInstance().isCurrentHomeWindow()) {
            view = LeControlCenter.getInstance().getRootView();
        } else {
            view = LeControlCenter.getInstance().getRootView().getMainView();
        }
        if (view == null) {
            return null;
        }
        Bitmap viewBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(viewBitmap);
        // View.draw leaves the view's own scroll to the caller, so translating by minus the scroll
        // offset puts the scrolled-to content at the top-left corner.
        canvas.translate(-view.getScrollX(), -view.getScrollY());
        canvas.drawRect(0, 0, w, h, p);
        view.draw(canvas);
        Bitmap newBitmap = Bitmap.createScaledBitmap(viewBitmap, w, h, false);
        Bitmap bitmap = BitmapUtils.blur(newBitmap, 40, false);
        Drawable drawable = new BitmapDrawable(bitmap);
        return drawable;
    }

    /**
     * Binds every field from rootLayout, except the window-count text, which is searched only
     * inside the multi-window item.
     */
    private void bindViews() {
        avatarView = (ImageView) rootLayout.findViewById(R.id.menu_avatar);
        loginText = (TextView) rootLayout.findViewById(R.id.menu_login_text);
        adView = (ImageView) rootLayout.findViewById(R.id.menu_ad);
        closeButton = (ImageView) rootLayout.findViewById(R.id.menu_close_btn);
        bookmarkItem = (RelativeLayout) rootLayout.findViewById(R.id.menu_bookmark_item);
        downloadItem = (RelativeLayout) rootLayout.findViewById(R.id.menu_download_item);
        historyItem = (RelativeLayout) rootLayout.findViewById(R.id.menu_history_item);
        settingItem = (RelativeLayout) rootLayout.findViewById(R.id.menu_setting_item);
        multiWindowItem = (RelativeLayout) rootLayout.findViewById(R.id.menu_multi_window);
        multiWindowCountText = (TextView) multiWindowItem.findViewById(R.id.menu_multi_window_num);
        noRecordItem = (RelativeLayout) rootLayout.findViewById(R.id.menu_no_record_item);
        nightItem = (RelativeLayout) rootLayout.findViewById(R.id.menu_night_item);
        fullscreenItem = (RelativeLayout) rootLayout.findViewById(R.id.menu_fullscreen_item);
        addBookmarkItem = (RelativeLayout) rootLayout.findViewById(R.id.menu_add_bookmark_item);
        saveWebItem = (RelativeLayout) rootLayout.findViewById(R.id.menu_save_web_item);
        refreshItem = (RelativeLayout) rootLayout.findViewById(R.id.menu_refresh_item);
        exitItem = (RelativeLayout) rootLayout.findViewById(R.id.menu_exit_item);
        dividerView = (ImageView) rootLayout.findViewById(R.id.menu_divider);
        avatarBorderView = (ImageView) rootLayout.findViewById(R.id.menu_avatar_border);
        mainLayout = (LinearLayout) rootLayout.findViewById(R.id.menu_main);
        // The badge lookup is guarded, so a layout without a setting item leaves settingUpdateTag
        // null instead of throwing here.
        if (settingItem != null) {
            settingUpdateTag = (ImageView) settingItem.findViewById(R.id.menu_setting_updatetag);
        }
    }

    /**
     * Every item, the avatar, the ad and the close button share this view as their listener, and
     * onClick tells them apart by view id.
     */
    private void bindClickListeners() {
        avatarView.setOnClickListener(this);
        adView.setOnClickListener(this);
        bookmarkItem.setOnClickListener(this);
        downloadItem.setOnClickListener(this);
        historyItem.setOnClickListener(this);
        settingItem.setOnClickListener(this);
        multiWindowItem.setOnClickListener(this);
        noRecordItem.setOnClickListener(this);
        nightItem.setOnClickListener(this);
        fullscreenItem.setOnClickListener(this);
        addBookmarkItem.setOnClickListener(this);
        saveWebItem.setOnClickListener(this);
        refreshItem.setOnClickListener(this);
        exitItem.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        adImageListener = new RequestListener<Drawable>() {

            @Override
            public boolean onResourceReady(Drawable resource, Object model,
                             Target<Drawable> target, DataSource dataSource,
                             boolean isFirstResource) {

                // Only a BitmapDrawable resource is kept; the bitmap is kept so later
                // fetches can reuse it without another network request.
                if (!(resource instanceof BitmapDrawable)) {
                    // Returning false tells Glide the event was not consumed, so its normal target
                    // handling still runs for any resource type.
                    return false;
                }
                adBitmap = ((BitmapDrawable) resource).getBitmap();
                setDarkFilteredImage(adView, adBitmap);
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model,
                             Target<Drawable> target, boolean isFirstResource) {
                // Only logs the failure; adBitmap stays null, so a later fetchAdInfo call takes
                // the request path again, subject to the hourly gate.
                Log.i("GLIDE", "loadFailed:");
                return false;
            }
        };
    }

    /**
     * Applies light-theme colors and drawables to every item. The private-browsing and fullscreen
     * items take their icon and selected state from the current settings, and the night item is
     * always shown unselected.
     */
    private void applyLightTheme() {
        mainLayout.setBackgroundColor(getResources().getColor(R.color.menu_main_bg_color));
        avatarBorderView.setImageResource(R.drawable.avatar_border);
        loginText.setTextColor(getResources().getColor(R.color.menu_login_text_color));
        dividerView.setBackgroundColor(getResources().getColor(R.color.menu_divider_color));

        closeButton.setImageResource(R.drawable.menu_close_button_selector);
        bookmarkItem.setBackgroundResource(R.drawable.menu_item_bg);
        downloadItem.setBackgroundResource(R.drawable.menu_item_bg);
        historyItem.setBackgroundResource(R.drawable.menu_item_bg);
        settingItem.setBackgroundResource(R.drawable.menu_item_bg);
        multiWindowItem.setBackgroundResource(R.drawable.menu_item_bg);
        multiWindowCountText.setTextColor(getResources().getColor(R.color.menu_item_text_color));
        noRecordItem.setBackgroundResource(R.drawable.menu_item_bg);
        nightItem.setBackgroundResource(R.drawable.menu_item_bg);
        fullscreenItem.setBackgroundResource(R.drawable.menu_item_bg);
        addBookmarkItem.setBackgroundResource(R.drawable.menu_item_bg);
        saveWebItem.setBackgroundResource(R.drawable.menu_item_bg);
        refreshItem.setBackgroundResource(R.drawable.menu_item_bg);
        exitItem.setBackgroundResource(R.drawable.menu_item_bg);
        ((TextView) bookmarkItem.findViewById(R.id.menu_bookmark_text)).setTextColor(getResources().getColor(R.color.menu_item_text_color));
        ((TextView) downloadItem.findViewById(R.id.menu_download_text)).setTextColor(getResources().getColor(R.color.menu_item_text_color));
        ((TextView) historyItem.findViewById(R.id.menu_history_text)).setTextColor(getResources().getColor(R.color.menu_item_text_color));
        ((TextView) settingItem.findViewById(R.id.menu_setting_text)).setTextColor(getResources().getColor(R.color.menu_item_text_color));
        ((TextView) multiWindowItem.findViewById(R.id.menu_multi_window_text)).setTextColor(getResources().getColor(R.color.menu_item_text_color));
        ((TextView) noRecordItem.findViewById(R.id.menu_no_record_text)).setTextColor(getResources().getColor(R.color.menu_item_text_color));
        ((TextView) nightItem.findViewById(R.id.menu_night_text)).setTextColor(getResources().getColor(R.color.menu_item_text_color));
        ((TextView) fullscreenItem.findViewById(R.id.menu_fullscreen_text)).setTextColor(getResources().getColor(R.color.menu_item_text_color));
        ((TextView) addBookmarkItem.findViewById(R.id.menu_add_bookmark_text)).setTextColor(getResources().getColor(R.color.menu_item_text_color));
        ((TextView) saveWebItem.findViewById(R.id.menu_save_web_text)).setTextColor(getResources().getColor(R.color.menu_item_text_color));
        ((TextView) refreshItem.findViewById(R.id.menu_refresh_text)).setTextColor(getResources().getColor(R.color.menu_item_text_color));
        ((TextView) exitItem.findViewById(R.id.menu_exit_text)).setTextColor(getResources().getColor(R.color.menu_item_text_color));

        ((ImageView) multiWindowItem.findViewById(R.id.menu_multi_window_image)).setImageResource(R.drawable.menu_no_image_selector);
        // The private-browsing flag chooses both the selected-icon variant and the item's selected
        // state, so the two always agree.
        if (LeExploreManager.getPrivateBrowsingEnableSafely()) {
            ((ImageView) noRecordItem.findViewById(R.id.menu_no_record)).setImageResource(R.drawable.menu_no_record_selected_selector);
            noRecordItem.setSelected(true);
        } else {
            ((ImageView) noRecordItem.findViewById(R.id.menu_no_record)).setImageResource(R.drawable.menu_no_record_selector);
            noRecordItem.setSelected(false);
        }
        ((ImageView) nightItem.findViewById(R.id.menu_night)).setImageResource(R.drawable.menu_night_selector);
        nightItem.setSelected(false);
        // The fullscreen item reflects the stored fullscreen preference in the same way, not the
        // live window state.
        if (ExploreWindow.FULLSCREEN_PREF.getBoolean()) {
            ((ImageView) fullscreenItem.findViewById(R.id.menu_fullscreen)).setImageResource(R.drawable.menu_fullscreen_selected_selector);
            fullscreenItem.setSelected(true);
        } else {
            ((ImageView) fullscreenItem.findViewById(R.id.menu_fullscreen)).setImageResource(R.drawable.menu_fullscreen_selector);
            fullscreenItem.setSelected(false);
        }

        ((ImageView) bookmarkItem.findViewById(R.id.menu_bookmark)).setImageResource(R.drawable.menu_bookmark);
        ((ImageView) downloadItem.findViewById(R.id.menu_download)).setImageResource(R.drawable.menu_download);
        ((ImageView) historyItem.findViewById(R.id.menu_history)).setImageResource(R.drawable.menu_history);
        ((ImageView) settingItem.findViewById(R.id.menu_setting)).setImageResource(R.drawable.menu_setting);
        ((ImageView) addBookmarkItem.findViewById(R.id.menu_add_bookmark)).setImageResource(R.drawable.menu_add_bookmark);
        ((ImageView) saveWebItem.findViewById(R.id.menu_save_web)).setImageResource(R.drawable.menu_save_web);
        ((ImageView) refreshItem.findViewById(R.id.menu_refresh)).setImageResource(R.drawable.menu_refresh);
        ((ImageView) exitItem.findViewById(R.id.menu_exit)).setImageResource(R.drawable.menu_exit);


    }

    /**
     * Mirrors applyLightTheme with the night resources. Here the night item is always selected,
     * and the private-browsing and fullscreen items still follow their settings.
     */
    private void applyNightTheme() {
        // Looks up the same menu_main view that is bound to mainLayout.
        rootLayout.findViewById(R.id.menu_main).setBackgroundColor(getResources().getColor(R.color.menu_main_bg_color_night));
        avatarBorderView.setImageResource(R.drawable.avatar_border_night);
        loginText.setTextColor(getResources().getColor(R.color.menu_login_text_night_color));
        dividerView.setBackgroundColor(getResources().getColor(R.color.menu_divider_color_nignt));

        closeButton.setImageResource(R.drawable.menu_close_button_night_selector);
        bookmarkItem.setBackgroundResource(R.drawable.menu_item_bg_night);
        downloadItem.setBackgroundResource(R.drawable.menu_item_bg_night);
        historyItem.setBackgroundResource(R.drawable.menu_item_bg_night);
        settingItem.setBackgroundResource(R.drawable.menu_item_bg_night);
        multiWindowItem.setBackgroundResource(R.drawable.menu_item_bg_night);
        multiWindowCountText.setTextColor(getResources().getColor(R.color.menu_item_text_color_night));
        noRecordItem.setBackgroundResource(R.drawable.menu_item_bg_night);
        nightItem.setBackgroundResource(R.drawable.menu_item_bg_night);
        fullscreenItem.setBackgroundResource(R.drawable.menu_item_bg_night);
        addBookmarkItem.setBackgroundResource(R.drawable.menu_item_bg_night);
        saveWebItem.setBackgroundResource(R.drawable.menu_item_bg_night);
        refreshItem.setBackgroundResource(R.drawable.menu_item_bg_night);
        exitItem.setBackgroundResource(R.drawable.menu_item_bg_night);
        ((TextView) bookmarkItem.findViewById(R.id.menu_bookmark_text)).setTextColor(getResources().getColor(R.color.menu_item_text_color_night));
        ((TextView) downloadItem.findViewById(R.id.menu_download_text)).setTextColor(getResources().getColor(R.color.menu_item_text_color_night));
        ((TextView) historyItem.findViewById(R.id.menu_history_text)).setTextColor(getResources().getColor(R.color.menu_item_text_color_night));
        ((TextView) settingItem.findViewById(R.id.menu_setting_text)).setTextColor(getResources().getColor(R.color.menu_item_text_color_night));
        ((TextView) multiWindowItem.findViewById(R.id.menu_multi_window_text)).setTextColor(getResources().getColor(R.color.menu_item_text_color_night));
        ((TextView) noRecordItem.findViewById(R.id.menu_no_record_text)).setTextColor(getResources().getColor(R.color.menu_item_text_color_night));
        ((TextView) nightItem.findViewById(R.id.menu_night_text)).setTextColor(getResources().getColor(R.color.menu_item_text_color_night));
        ((TextView) fullscreenItem.findViewById(R.id.menu_fullscreen_text)).setTextColor(getResources().getColor(R.color.menu_item_text_color_night));
        ((TextView) addBookmarkItem.findViewById(R.id.menu_add_bookmark_text)).setTextColor(getResources().getColor(R.color.menu_item_text_color_night));
        ((TextView) saveWebItem.findViewById(R.id.menu_save_web_text)).setTextColor(getResources().getColor(R.color.menu_item_text_color_night));
        ((TextView) refreshItem.findViewById(R.id.menu_refresh_text)).setTextColor(getResources().getColor(R.color.menu_item_text_color_night));
        ((TextView) exitItem.findViewById(R.id.menu_exit_text)).setTextColor(getResources().getColor(R.color.menu_item_text_color_night));

        ((ImageView) multiWindowItem.findViewById(R.id.menu_multi_window_image)).setImageResource(R.drawable.menu_no_image_night_selector);
        if (LeExploreManager.getPrivateBrowsingEnableSafely()) {
            ((ImageView) noRecordItem.findViewById(R.id.menu_no_record)).setImageResource(R.drawable.menu_no_record_selected_night_selector);
            noRecordItem.setSelected(true);
        } else {
            ((ImageView) noRecordItem.findViewById(R.id.menu_no_record)).setImageResource(R.drawable.menu_no_record_night_selector);
            noRecordItem.setSelected(false);
        }
        ((ImageView) nightItem.findViewById(R.id.menu_night)).setImageResource(R.drawable.menu_night_selected_night_selector);
        nightItem.setSelected(true);
        if (ExploreWindow.FULLSCREEN_PREF.getBoolean()) {
            ((ImageView) fullscreenItem.findViewById(R.id.menu_fullscreen)).setImageResource(R.drawable.menu_fullscreen_selected_night_selector);
            fullscreenItem.setSelected(true);
        } else {
            ((ImageView) fullscreenItem.findViewById(R.id.menu_fullscreen)).setImageResource(R.drawable.menu_fullscreen_night_selector);
            fullscreenItem.setSelected(false);
        }

        ((ImageView) bookmarkItem.findViewById(R.id.menu_bookmark)).setImageResource(R.drawable.menu_bookmark_night);
        ((ImageView) downloadItem.findViewById(R.id.menu_download)).setImageResource(R.drawable.menu_download_night);
        ((ImageView) historyItem.findViewById(R.id.menu_history)).setImageResource(R.drawable.menu_history_night);
        ((ImageView) settingItem.findViewById(R.id.menu_setting)).setImageResource(R.drawable.menu_setting_night);
        ((ImageView) addBookmarkItem.findViewById(R.id.menu_add_bookmark)).setImageResource(R.drawable.menu_add_bookmark_night);
        ((ImageView) saveWebItem.findViewById(R.id.menu_save_web)).setImageResource(R.drawable.menu_save_web_night);
        ((ImageView) refreshItem.findViewById(R.id.menu_refresh)).setImageResource(R.drawable.menu_refresh_night);
        ((ImageView) exitItem.findViewById(R.id.menu_exit)).setImageResource(R.drawable.menu_exit_night);

    }

    /**
     * Places only rootLayout, across the full width, with its bottom at the given bottom edge and
     * its top raised by its measured height. For example, a bottom of 1920 and a measured height
     * of 600 put it between 1320 and 1920.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Log.d("LeMenu", "onLayout: measured height=" + getMeasuredHeight());
        Log.d("LeMenu", "onLayout: layout menu at (" + left + "," + top + "," + right + "," + bottom + ")");
        // The menu is anchored to the bottom edge.
        rootLayout.layout(left, bottom - rootLayout.getMeasuredHeight(), right, bottom);
    }

    /**
     * Measures rootLayout with AT_MOST specs of the offered size, then takes the full offered
     * width but only the child's height, so this container wraps the menu vertically. For example,
     * with 1080×1920 offered and a 600-pixel-tall child, the result is 1080×600.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST);
        int heightSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST);
        // Runs before the child is measured, so the background and the rows' visibility match the
        // current orientation and theme on every pass.
        updateLayoutBackground();
        rootLayout.measure(widthSpec, heightSpec);
        setMeasuredDimension(widthSize, rootLayout.getMeasuredHeight());
    }

    /**
     * Records one click event for the menu ad, with parameters source=menu_ad and type=ad.
     */
    private void trackAdClick() {
        ParamMap params = new ParamMap();
        params.put(4, "source", "menu_ad");
        params.put(2, "type", "ad");
        LeStatisticsManager.trackEvent("left_screen_news_detail", "click", null,
                0, params);
    }

    /**
     * Theme changes repaint through applyTheme, the same path the constructor uses.
     */
    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    /**
     * On API 24 and later, an activity in multi-window mode counts as portrait whatever its
     * orientation. The version check is needed because isInMultiWindowMode exists only from API
     * 24. Otherwise the configuration orientation decides.
     */
    private boolean isPortraitLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && LeMainActivity.currentActivity != null && LeMainActivity.currentActivity
                .isInMultiWindowMode()) {
            return true;
        }
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * With adInfo set, a null or empty URL does nothing, and a non-empty URL starts a Glide load
     * with a width-fitting transformation and adImageListener. Without adInfo, it calls
     * fetchAdInfo. When that fetch succeeds, setAdInfo calls back into this method, this time with
     * data.
     */
    private void loadAdImage() {
        if (adInfo != null) {
            if (adInfo.getUrl() == null || adInfo.getUrl().length() <= 0) {
                return;
            }
            RequestBuilder<Drawable> builder = Glide.with(getContext()).load(adInfo.getUrl()).transform(new BitmapTransformation() {

                @Override
                public void updateDiskCacheKey(MessageDigest messageDigest) {
                }

                // Scales the bitmap to the view's width, keeping its aspect ratio.
                @Override
                public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {

                    // Reads adView's measured size at the moment Glide transforms the bitmap, not
                    // the outWidth and outHeight Glide passes in.
                    int width = adView.getMeasuredWidth();
                    int height = adView.getMeasuredHeight();
                    // Returns the source unchanged when it already matches both measured
                    // dimensions.
                    if (toTransform.getWidth() == width && toTransform.getHeight() == height) {
                        return toTransform;
                    }
                    // For example, a 1080×300 source and a 540-pixel-wide view give a widthRatio
                    // of 2.0 and a target height of 300 / 2.0 = 150, so the result is 540×150.
                    float widthRatio = toTransform.getWidth() * 1f / width;
                    float heightRatio = toTransform.getHeight() * 1f / widthRatio;
                    toTransform = Bitmap.createScaledBitmap(toTransform, width, (int) heightRatio, false);
                    return toTransform;
                }

                // Any BitmapTransformation compares equal to this one, and the hash comes from the
                // ad URL; Glide uses these methods when it keys transformed results.
                @Override
                public boolean equals(Object o) {
                    return o instanceof BitmapTransformation;
                }

                @Override
                public int hashCode() {
                    return (adInfo.getUrl()).hashCode();
                }
            });
            // The listener sees the result first. into(adView) ties the request to that view, so a
            // newer load into adView replaces an earlier pending one.
            builder.listener(adImageListener).into(adView);
        } else {
            fetchAdInfo();
        }
    }

    /**
     * All four drag callbacks are empty, so drags have no effect on the menu.
     */
    @Override
    public void onDragProgress(int progress) {
    }

    @Override
    public void onDragStart(View droppingText, int index) {
    }

    @Override
    public void onDragEnd(View droppingText, int index) {
    }

    @Override
    public void onDragAnimation(int drawingId, int initialPosition, int newPosition, int duration) {
    }


    /**
     * In portrait, or in multi-window mode, it picks the portrait background for the theme and
     * shows the avatar row, login text and ad row, unless the device reports multiple displays. In
     * landscape, it picks the landscape background and hides all three rows. INVISIBLE keeps their
     * space in the layout, so hiding them does not shrink the measured height.
     */
    public void updateLayoutBackground() {
        if (isPortraitLayout()) {
            if (LeThemeManager.getInstance().isDarkTheme()) {
                rootLayout.setBackgroundResource(R.color.menu_bg_night_portrait);
            } else {
                rootLayout.setBackgroundResource(R.color.menu_bg_portrait);
            }

            if (!DisplayUtils.isMultiDisplay(getContext())) {
                rootLayout.findViewById(R.id.menu_avatar_item).setVisibility(VISIBLE);
                loginText.setVisibility(VISIBLE);
                rootLayout.findViewById(R.id.menu_ad_item).setVisibility(VISIBLE);
            } else {
                rootLayout.findViewById(R.id.menu_avatar_item).setVisibility(INVISIBLE);
                loginText.setVisibility(INVISIBLE);
                rootLayout.findViewById(R.id.menu_ad_item).setVisibility(INVISIBLE);
            }
        } else {
            if (LeThemeManager.getInstance().isDarkTheme()) {
                rootLayout.setBackgroundResource(R.color.menu_bg_night_landscape);
            } else {
                rootLayout.setBackgroundResource(R.color.menu_bg_landscape);
            }
            rootLayout.findViewById(R.id.menu_avatar_item).setVisibility(INVISIBLE);
            loginText.setVisibility(INVISIBLE);
            rootLayout.findViewById(R.id.menu_ad_item).setVisibility(INVISIBLE);
        }

    }

    /**
     * Writes the count as plain decimal text, so a count of 3 shows 3; onWindowRemoved does the
     * same.
     */
    public void onWindowAdded(int count) {
        if (multiWindowCountText != null) {
            multiWindowCountText.setText(count + "");
        }
    }

    /**
     * When logged out, shows the default head image and the login hint. When logged in with user
     * info present, shows the nickname, or a fixed placeholder text when it is empty, and a
     * circular avatar, or the default image when there is no bitmap. When logged in but the user
     * info is null, the avatar and text keep whatever they showed before.
     */
    public void updateLoginState() {
        if (!LeLoginManager.getInstance().checkLenovoLogin(getContext())) {
            loggedIn = false;
            avatarView.setImageResource(R.drawable.default_head_img);
            loginText.setText(R.string.user_login_hint);
        } else {
            loggedIn = true;
            LoginAccount ukiInfo = LeUserCenterManager.getInstance().getUserUkiInfo();
            if (ukiInfo != null) {
                String nickname = ukiInfo.getNickName();
                Bitmap avatar = ukiInfo.getAvatarBitmap();

                if (!TextUtils.isEmpty(nickname)) {
                    loginText.setText(nickname);
                } else {
                    loginText.setText("没有昵称");
                }
                if (avatar == null) {
                    avatarView.setImageResource(R.drawable.default_head_img);
                } else {
                    // Passes half the menu_avatar_szie dimension in pixels; for example, a
                    // 96-pixel dimension passes 48 to createCircleIcon.
                    int drawableToBitmapSize = getContext().getResources().getDimensionPixelOffset(R.dimen.menu_avatar_szie) / 2;
                    avatarView.setImageBitmap(LeBitmapUtil.createCircleIcon(avatar, drawableToBitmapSize));
                }
            }
        }
    }

    /**
     * After the theme-specific pass, invalidateTree asks the whole subtree to redraw so the new
     * colors show at once.
     */
    public void applyTheme() {
        if (LeThemeManager.getInstance().isDarkTheme()) {
            applyNightTheme();
        } else {
            applyLightTheme();
        }
        ViewUtils.invalidateTree(this);
    }

    /**
     * On ACTION_UP, it builds the bounds of the avatar, main panel, close button, ad and login
     * text from each view's own left, top, right and bottom. If the release point lies in none of
     * them, it hides the menu and consumes the event. All other events go to the default handling,
     * which, since this view is clickable, also consumes them.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            Rect avatarRect = new Rect(avatarView.getLeft(),
                    avatarView.getTop(), avatarView.getRight(),
                    avatarView.getBottom());
            Rect mainRect = new Rect(mainLayout.getLeft(),
                    mainLayout.getTop(), mainLayout.getRight(),
                    mainLayout.getBottom());
            Rect closeRect = new Rect(closeButton.getLeft(),
                    closeButton.getTop(), closeButton.getRight(),
                    closeButton.getBottom());
            Rect adRect = new Rect(adView.getLeft(),
                    adView.getTop(), adView.getRight(),
                    adView.getBottom());
            Rect loginTextRect = new Rect(loginText.getLeft(),
                    loginText.getTop(), loginText.getRight(),
                    loginText.getBottom());

            if (!avatarRect.contains(x, y) &&
                    !mainRect.contains(x, y) &&
                    !closeRect.contains(x, y) &&
                    !adRect.contains(x, y) &&
                    !loginTextRect.contains(x, y)) {
                LeControlCenter.getInstance().getControlView().hideMenu();
                handled = true;
                return handled;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * The avatar opens the user center and the ad opens its link. Every other id goes to
     * menuListener, which is created as a LeMenuBridger on the first click if none was set.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_avatar:
                VideoModuleTracker.lastChannel = "menu";
                // When the login check fails, the user-info token is cleared before the user
                // center opens.
                if (!LeLoginManager.getInstance().checkLenovoLogin(getContext())) {
                    LeUserCenterManager.getInstance().setUserInfoToken(null);
                }
                LeControlCenter.getInstance().hideMenuWithoutAnimation();
                LeUserCenterManager.getInstance().showUserCenterStatistics(getContext());
                BaseWindow currentShowingWindow = LeControlCenter.getInstance().getCurrentShowingWindow();
                // Stops at this point when there is no current window or the user home window is
                // already showing, so no second user home is opened.
                if (currentShowingWindow == null || currentShowingWindow instanceof UserHomeWindow) {
                    break;
                }
                LeControlCenter.getInstance().goUserHome();
                break;
            case R.id.menu_ad:
                // The ad click acts only when banner data exists, adView is visible and the title
                // is non-empty; it then passes adInfo.getTitle() to goUrl.
                if (adInfo != null && adView.getVisibility() == VISIBLE) {
                    if (adInfo.getTitle() != null && adInfo.getTitle().length() > 0) {
                        trackAdClick();
                        LeControlCenter.getInstance().goUrl(adInfo.getTitle());
                        LeControlCenter.getInstance().getControlView().hideMenu();
                        break;
                    }
                }
                break;
            default:
                if (menuListener == null) {
                    menuListener = new LeMenuBridger();
                }
                menuListener.onMenuItemClick(v, v.getId());
                break;
        }
        // Every case reaches this point, so any click closes the menu whenever the control view
        // exists.
        if (LeControlCenter.getInstance().getControlView() != null) {
            LeControlCenter.getInstance().getControlView().hideMenu();
        }
    }

    /**
     * With a cached ad bitmap, it only re-tints and shows it, for example after a theme change.
     * Otherwise it starts a MenuAdTask request, unless the last request was under an hour ago.
     */
    public void fetchAdInfo() {
        if (adBitmap != null) {
            setDarkFilteredImage(adView, adBitmap);
        } else {
            // 60 × 60 × 1000 = 3,600,000 ms. After a request at time t, a call at t + 30 min is
            // skipped and a call at t + 60 min goes through.
            long currentTime = System.currentTimeMillis();
            // Request the ad at most once per hour.
            if (lastAdFetchTime == 0 || currentTime >= lastAdFetchTime + 60 * 60 * 1000) {
                MenuAdTask task = new MenuAdTask(new MenuAdTask.AdCallback() {
                    @Override
                    public void onAdFailed() {
                    }

                    @Override
                    public void onAdLoaded(AdBannerSettings adBanner) {
                        // A null banner is ignored, and onAdFailed does nothing, so after either
                        // outcome the next attempt still waits for the hourly gate.
                        if (adBanner != null) {
                            setAdInfo(adBanner);
                        }
                    }
                });
                task.requestAd();
                // The timestamp is taken after requestAd returns, whether or not an ad ever
                // arrives.
                lastAdFetchTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * GONE, not INVISIBLE, so a hidden badge also gives up its layout space.
     */
    public void setIsShowTag(boolean isShow) {
        if (settingUpdateTag != null) {
            settingUpdateTag.setVisibility(isShow ? VISIBLE : GONE);
        }
    }

    /**
     * Replaces any earlier listener; passing null makes the next item click create a
     * LeMenuBridger.
     */
    public void setListener(OnMenuItemClickListener listener) {
        this.menuListener = listener;
    }

    /**
     * Puts each browsing setting back to its default, changing only settings that differ. It turns
     * image loading on, leaves fullscreen and clears its preference, turns private browsing off
     * and redraws the title and tool bars, loads the default theme if the current one is dark, and
     * turns the smart-connect preference on and starts the next agent for the current explore
     * wrapper.
     */
    public void resetState() {
        if (!LeImageModelManager.getInstance().getShouldLoadImage()) {
            LeImageModelManager.getInstance().setShouldLoadImage(true);
            LeExploreManager.setImageModeSafely(true, true);
        }
        if (ExploreWindow.FULLSCREEN_PREF.getBoolean()) {
            LeExploreManager exploreWrapper = LeControlCenter.getInstance().getCurrentExploreWrapper();
            if (exploreWrapper != null) {
                exploreWrapper.getExploreWindow().exitFullScreen();
            }
            // The fullscreen preference is cleared even when there is no current explore wrapper
            // to exit fullscreen in.
            ExploreWindow.FULLSCREEN_PREF.setValue(false);
        }
        boolean isOpen = LeExploreManager.getPrivateBrowsingEnableSafely();
        if (isOpen) {
            // isOpen is true at this point, so this always turns private browsing off.
            LeExploreManager.setPrivateBrowsingEnableSafely(!isOpen, true);
            ViewUtils.invalidateTree(LeControlCenter.getInstance().getTitlebarView());
            ViewUtils.invalidateTree(LeControlCenter.getInstance().getToolbarView());
        }
        if (LeThemeManager.getInstance().isDarkTheme()) {
            try {
                LeThemeManager.getInstance().loadDefaultTheme();
            } catch (Exception e) {
                // A failure to load the default theme is only logged; the smart-connect step after
                // it still runs.
                Logger.error("xyz:" + e);
            }
        }
        if (!ExploreWindow.SMART_CONNECT_PREF.getBoolean()) {
            ExploreWindow.SMART_CONNECT_PREF.setValue(true);
            LeExploreManager current = LeControlCenter.getInstance().getCurrentExploreWrapper();
            if (current != null) {
                LeExploreManager.startNextAgent(current);
            }
        }
    }

    /**
     * The second argument is a FOCUS_* direction from handleKeyNavigation, despite its name. It
     * searches for the next focusable view inside this container. Past the top edge focus goes to
     * the title bar, past the bottom edge to the tool bar, and otherwise focus is requested again
     * on the old view, so it returns true on every path.
     */
    public boolean moveFocus(View oldFocus, int keyCode) {
        FocusFinder finder = FocusFinder.getInstance();

        View newFocus = finder.findNextFocus(this, oldFocus, keyCode);
        if (newFocus != null) {
            newFocus.requestFocus(keyCode);
            return true;
        } else {
            if (keyCode == FOCUS_UP) {
                View titlebarView = LeControlCenter.getInstance().getTitlebarView();
                if (titlebarView != null) {
                    titlebarView.requestFocus();
                    return true;
                }
            }

            if (keyCode == FOCUS_DOWN) {
                View toolbarView = LeControlCenter.getInstance().getToolbarView();
                if (toolbarView != null) {
                    toolbarView.requestFocus();
                    return true;
                }
            }

            // Re-requesting focus on the current view keeps focus inside the menu when a left or
            // right move finds no target.
            oldFocus.requestFocus();
            return true;
        }
    }

    /**
     * Empty hook that the constructor calls after the click wiring and before the first theme
     * pass.
     */
    public void onInit() {
    }

    /**
     * Shows the remaining window count as decimal text, the same way onWindowAdded does.
     */
    public void onWindowRemoved(int windowCount) {
        if (multiWindowCountText != null) {
            multiWindowCountText.setText(windowCount + "");
        }
    }
}
