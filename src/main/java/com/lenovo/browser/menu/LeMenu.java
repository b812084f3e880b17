/*
 * Shows a menu panel made of a two-page gallery of item grids, a two-spot page indicator, and a
 * user avatar with a name above them. The constructor computes sizes, creates the gallery,
 * indicator, avatar and name views, then applies the theme; the item pages are only filled by
 * initMenuItems, and onThemeChanged checks pagesInitialized before touching the item fields. Items
 * are found by numeric id through findItemById, and their selected, enabled, icon and text state
 * is re-read from global browser flags in initMenuItems, updateItemStates and onThemeChanged. A
 * click on the avatar opens the user center, while clicks on items go to a LeMenuListener; keys
 * not used by the children move D-pad focus between items.
 */
package com.lenovo.browser.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lenovo.browser.LeFileManager;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.LeLanguager;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.LePrimitiveType;
import unnamed.PrefValue;
import com.lenovo.browser.core.ui.LeGallery;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ApkUtils;
import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.explornic.LeExploreWindow;
import com.lenovo.browser.framework.ui.LeFrameViewGroup;
import com.lenovo.browser.home.view.LeHomeIndicator;
import com.lenovo.browser.login.LeUserInfoModel;
import com.lenovo.browser.settinglite.LeSettingManager;
import com.lenovo.browser.statistics.LeFeedbackManager;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.usercenter.LeUserCenterManager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

import java.io.File;

public class LeMenu extends LeFrameViewGroup implements View.OnClickListener, LeGallery.LeGalleryListener {
    /**
     * Set by initMenuItems so the two pages are added to the gallery at most once; onThemeChanged
     * reads it because the item fields stay null until then.
     */
    private boolean pagesInitialized = false;

    LeHomeIndicator indicator;
    LeUserAvatarView avatarView;
    private TextView userNameView;
    /**
     * Stays null until setListener is called; onClick then creates a LeMenuBridger on the first
     * item click.
     */
    private LeMenuListener listener;
    /**
     * Records the outcome of the last login check in refreshUserInfo.
     */
    private boolean loggedIn = false;
    /**
     * Picasso keeps only a weak reference to a Target, so this field keeps the avatar target
     * reachable until the image arrives.
     */
    private Target avatarTarget;
    /**
     * avatarSize, avatarMargin, menuWidth and textPadding are pixel values computed once in
     * initDimens from fixed dp sizes.
     */
    private int avatarSize;
    private int avatarMargin;
    private int menuWidth;
    private int textPadding;

    private LeMenuGallery gallery;
    /**
     * Filled by initMenuItems; gestureItem and saveWebItem stay null when their conditions there
     * are false.
     */
    private LeMenuItem addBookmarkItem;
    private LeMenuItem bookmarkItem;
    private LeMenuItem historyItem;
    private LeMenuItem settingItem;
    private LeMenuItem downloadItem;
    private LeMenuItem imageItem;
    private LeMenuItem refreshItem;
    private LeMenuItem exitItem;
    private LeMenuItem gestureItem;

    private LeMenuItem fullscreenItem;
    private LeMenuItem privateItem;
    private LeMenuItem nightItem;
    private LeMenuItem saveWebItem;
    private LeMenuItem smartConnectItem;
    private LeMenuItem updateItem;
    private LeMenuItem feedbackItem;


    /**
     * Stored boolean preference, false by default, that createItem reads to decide the tag on the
     * setting item (id 3).
     */
    public PrefValue showTagSetting;

    /**
     * Order matters: initDimens creates showTagSetting and the sizes, and initViews creates the
     * gallery and avatar views before onThemeChanged styles them.
     */
    public LeMenu(Context context) {
        super(context);
        setTag("menu");
        initDimens();
        initViews();
        setClickable(true);
        onThemeChanged();
    }

    /**
     * Builds one item, gives it the id that findItemById and the click listener use, attaches it
     * to page and returns it. The listener receives the same id as itemId.
     */
    public LeMenuItem createItem(LeMenuPage page,
                                  int itemId, int textId, Drawable iconDrawable, String tag) {
        LeMenuItem item = new LeMenuItem(getContext());
        item.setId(itemId);
        // Id 16 gets a tag only when ApkUtils.shouldShowUpdateTag() says so. Id 3 gets one
        // while the showTagSetting preference is still false.
        if (itemId == 16 && ApkUtils.shouldShowUpdateTag()){
            item.setIsShowTag(true);
        }
        if (itemId == 3 && !isShowTagEnabled()) {
            item.setIsShowTag(true);
        }
        item.setText(textId);
        item.setStateIconDrawable(iconDrawable);
        item.setOnClickListener(this);
        item.setTag(tag);
        page.addView(item);
        return item;
    }

    /**
     * Fills the gallery with two pages; a second call does nothing. Page one holds ids 0 to 7.
     * Page two holds id 8 (only when shouldLoadMercury is true), 9, 11, 12, 13 (only on API 14 or
     * later), 14, 15 and 16. Each toggle item takes its selected state from the matching global
     * flag at creation time.
     */
    public void initMenuItems() {
        if (pagesInitialized) {
            return;
        }
        pagesInitialized = true;
        LeMenuPage pageOne = new LeMenuPage(getContext());
        pageOne.setTag("menu_page_one");
        addBookmarkItem = createItem(pageOne, 0,
                2131165285, LeTheme.getDrawableWithStateColor("menu_add_bookmark","menu_item_icon"),
                "menu_item_add_bookmark");
        bookmarkItem = createItem(pageOne, 1,
                2131165296, LeTheme.getDrawableWithStateColor("menu_bookmark","menu_item_icon"),
                "menu_item_bookmark");
        historyItem = createItem(pageOne, 2,
                2131165513, LeTheme.getDrawableWithStateColor("menu_history","menu_item_icon"),
                "menu_item_history ");
        settingItem = createItem(pageOne, 3,
                2131165712, LeTheme.getDrawableWithStateColor("menu_setting","menu_item_icon"),
                "menu_item_setting");
        downloadItem = createItem(pageOne, 4,
                2131165389, LeTheme.getDrawableWithStateColor("menu_download","menu_item_icon"),
                "menu_item_download");
        // The image item shows "selected" when images are off, so the flag is inverted:
        // shouldLoadImage true gives selected false.
        boolean shouldLoadImage = LeImageModelManager.getInstance().getShouldLoadImage();
        imageItem = createItem(pageOne, 5,
                2131165572, LeTheme.getDrawableWithStateColor("menu_image_off","menu_item_icon"),
                "menu_item_image");
        if (shouldLoadImage){
            imageItem.setSelected(false);        }
        else {
            imageItem.setSelected(true);
        }

        refreshItem = createItem(pageOne, 6,
                2131165343, LeTheme.getDrawableWithStateColor("menu_refresh","menu_item_icon"),
                "menu_item_refresh");
        exitItem = createItem(pageOne, 7,
                2131165331, LeTheme.getDrawableWithStateColor("menu_exit","menu_item_icon"),
                "menu_item_quit");
        // The order in which pages are added is the page index, which onPageSelected passes to the
        // indicator.
        gallery.addView(pageOne);


        LeMenuPage pageTwo = new LeMenuPage(getContext());
        pageTwo.setTag("menu_page_two");
        if (LeExploreManager.shouldLoadMercury()) {
            gestureItem = createItem(pageTwo, 8,
                    2131165567, LeTheme.getDrawableWithStateColor("menu_gesture_do","menu_item_icon"),
                    "menu_item_guesture");
            // Selected mirrors the Boolean value stored in setting item 7.
            if (!(Boolean) LeSettingManager.getInstance()
                    .getItem(7).getValue()) {
                gestureItem.setSelected(false);
            } else {
                gestureItem.setSelected(true);
            }
        }

        boolean isFullState = LeExploreWindow.sFullScreen.getBoolean();
        fullscreenItem = createItem(pageTwo, 9,
                2131165564, LeTheme.getDrawableWithStateColor("menu_gesture_do","menu_item_icon"),
                "menu_item_fullscreen");
        if (!isFullState) {
            fullscreenItem.setSelected(false);

        } else {
            fullscreenItem.setSelected(true);
        }

        // Selected mirrors whether private browsing is on.
        privateItem = createItem(pageTwo, 11,
                2131165587, LeTheme.getDrawableWithStateColor("menu_no_record","menu_item_icon"),
                "menu_item_private");
        if (LeExploreManager.getPrivateBrowsingEnableSafely()){
            privateItem.setSelected(true);
        }else {
            privateItem.setSelected(false) ;
        }

        nightItem = createItem(pageTwo, 12,
                2131165559, LeTheme.getDrawableWithStateColor("menu_exit","menu_item_icon"),
                "menu_item_night");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            saveWebItem = createItem(pageTwo, 13,
                    2131165589, LeTheme.getDrawableWithStateColor("menu_save_web","menu_item_icon"),
                    "menu_item_save_web");
        }

        smartConnectItem = createItem(pageTwo, 14,
                2131165590,LeTheme.getDrawableWithStateColor("menu_smart_connect","menu_item_icon") ,
                "menu_item_SMART_CONNECT");
        // Selected mirrors the smart-connect flag.
        if (LeExploreWindow.sSmartConnect.getBoolean()) {
            smartConnectItem.setSelected(true) ;
        } else {
            smartConnectItem.setSelected(false) ;

        }

        // The feedback icon variant depends on LeFeedbackManager.sNewFlagPair; onThemeChanged
        // makes the same choice again.
        if (LeFeedbackManager.sNewFlagPair.getBoolean()) {
            feedbackItem = createItem(pageTwo, 15,2131165563,LeTheme.getDrawableWithStateColor("menu_feedback_new_message","menu_item_icon"),"menu_item_feedback");
        } else {
            feedbackItem = createItem(pageTwo, 15,2131165563,LeTheme.getDrawableWithStateColor("menu_feedback","menu_item_icon"),"menu_item_feedback");
        }

        updateItem = createItem(pageTwo, 16,
                2131165558, LeTheme.getDrawableWithStateColor("menu_check_update","menu_item_icon"),
                "menu_item_update");

        gallery.addView(pageTwo);
    }


    /**
     * Sets the feedback item's (id 15) icon according to showPoint; does nothing before
     * initMenuItems, because findItemById returns null then.
     */
    public void setFeedbackIcon(boolean showPoint) {
        LeMenuItem item = findItemById(15);
        if (item != null) {
            item.setIcon(2130837987);
            if (showPoint) {
                item.setIcon(2130837987);
            } else {
                item.setIcon(2130837986);
            }
        }
    }

    /**
     * Gallery that passes its horizontal scrolling on to the menu's indicator while the scroll
     * position is between 0 and the screen width.
     */
    public static class LeMenuGallery extends LeGallery {
        final LeMenu menu;

        public LeMenuGallery(LeMenu menu, Context context) {
            super(context);
            this.menu = menu;
        }

        /**
         * Outside 0..screen width (for example an overscroll at x = -20) the indicator does not
         * move; inside that range it shifts by velocityX first. In both cases the result of
         * super.handleScroll is returned.
         */
        @Override
        protected boolean handleScroll(int velocityX) {
            int x = getScrollX();
            if (x < 0 || x > ViewUtils.getScreenWidth(getContext())) {
                return super.handleScroll(velocityX);
            }
            menu.indicator.scrollOffsetBy(velocityX);
            return super.handleScroll(velocityX);
        }
    }

    /**
     * Converts fixed dp sizes to pixels for the current density; at density 2.0, for example, the
     * 50 dp avatar becomes 100 px and the 200 dp name width becomes 400 px.
     */
    private void initDimens() {
        showTagSetting = new PrefValue(LePrimitiveType.BOOLEAN, "setting_is_show_tag", false);
        avatarSize = ViewUtils.dpToPx(getContext(), 50);
        avatarMargin = ViewUtils.dpToPx(getContext(), 19);
        menuWidth = ViewUtils.dpToPx(getContext(), 200);
        textPadding = ViewUtils.dpToPx(getContext(), 18);

    }

    /**
     * Adds the children in this order: gallery, indicator, avatar, name. The avatar image gets id
     * 18 so that onClick can tell it apart from menu items, which use ids 0 to 16.
     */
    private void initViews() {
        gallery = new LeMenuGallery(this, getContext());
        gallery.setGalleryListener(this);
        gallery.setBackgroundDrawable(LeTheme.getMenuBackground());
        addView(gallery);

        indicator = new LeHomeIndicator(getContext());
        // Two spots, one for each page that initMenuItems adds.
        indicator.setSpotCount(2);
        addView(indicator);

        avatarView = new LeUserAvatarView(getContext());
        avatarView.getAvatarView().setImageResource(2130837771);
        avatarView.getAvatarView().setId(18);
        avatarView.getAvatarView().setOnClickListener(this);
        addView(avatarView);

        userNameView = new TextView(getContext());
        userNameView.setTextSize(14);
        userNameView.setText(2131165909);
        addView(userNameView);

    }

    /**
     * Always returns false, so the guard in onClick never stops a click.
     */
    private boolean isMenuDisabled() {
        return false;
    }

    /**
     * Uses the shorter side of the display, so the menu has the same width in portrait and
     * landscape; 1080x1920 gives 1080.
     */
    private int getScreenMinSize() {
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        return Math.min(dm.widthPixels, dm.heightPixels);
    }

    /**
     * Ignores the incoming specs: the width is the shorter screen side and the height comes from a
     * dimension resource that is different for English. The gallery gets the full width and the
     * height less a 38 dp top strip, where the avatar and name sit.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height;
        if (LeLanguager.isEnglish(getContext())) {
            height = (int) getResources().getDimension(2131427526);
        } else {
            height = (int) getResources().getDimension(2131427525);
        }
        int width = getScreenMinSize();
        setMeasuredDimension(width, height);

        ViewUtils.measureView(avatarView, avatarSize, avatarSize);
        ViewUtils.measureView(userNameView, menuWidth, textPadding);

        int offset = ViewUtils.dpToPx(getContext(), 38);
        // For example, with a height of 300 px at density 2.0 the offset is 76 px and the gallery
        // gets 224 px.
        int galleryHeight = height - offset;
        ViewUtils.measureView(gallery, width, galleryHeight);
        // let indicator measure self
        indicator.measure(0, 0);
    }

    /**
     * Uses the same 38 dp offset as onMeasure, so the two must be changed together.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int offset = ViewUtils.dpToPx(getContext(), 38);
        ViewUtils.layoutAt(gallery, 0, offset);

        // The indicator is placed ThemeDimens.getSpacing(3) px above the bottom edge of the gallery, so
        // it overlaps the gallery.
        int indicatorTop = offset + gallery.getMeasuredHeight() - ThemeDimens.getSpacing(3);

        // Centers the indicator horizontally; a width of 1080 and an indicator of 60 give left =
        // 510.
        int indicatorLeft = (getMeasuredWidth() - indicator.getMeasuredWidth()) / 2;

        ViewUtils.layoutAt(indicator, indicatorLeft, indicatorTop);

        // The avatar sits at the top, inset from the left by avatarMargin.
        ViewUtils.layoutAt(avatarView, avatarMargin, 0);

        // The name starts 10 dp to the right of the avatar.
        int leftmargin = avatarMargin + avatarSize + ViewUtils.dpToPx(getContext(), 10);
        // Places the name at 3/7 of the gap between the avatar height and the text box height;
        // with avatarSize 100 and textPadding 36 px this gives 3*64/7 = 27 px after integer
        // division.
        int topmargin = 3 * (avatarSize - textPadding) / 7;
        ViewUtils.layoutAt(userNameView, leftmargin, topmargin);
    }

    /**
     * Id 18 is the avatar: it opens the user center and hides the menu without animation. Any
     * other view is cast to LeMenuItem, so apart from the avatar only menu items may be given this
     * listener.
     */
    @Override
    public void onClick(View v) {
        if (isMenuDisabled()) {
            return;
        }
        if (v.getId() == 18) {
            LeUserCenterManager.getInstance().showUserCenterView();
            LeControlCenter.getInstance().hideMenuWithoutAnimation();
        } else {
            if (null == listener) {
                listener = new LeMenuBridger();
            }
            listener.onMenuItemClick((LeMenuItem) v, v.getId());
        }
    }

    public void setListener(LeMenuListener listener) {
        this.listener = listener;
    }

    /**
     * Here offset is the selected page index, used directly as the indicator spot index.
     */
    @Override
    public void onPageSelected(View v, int offset) {
        this.indicator.setSelectIndex(offset);
    }

    @Override
    public void onPageDeselected(View v, int offset) {
    }

    @Override
    public void onGalleryScrollChanged(int x, int y, int oldx, int oldy) {

    }

    @Override
    public void onGalleryEvent(int what) {

    }

    /**
     * Does nothing when the gesture item (id 8) was never created.
     */
    public void setGestureItemSelected(boolean selected) {
        LeMenuItem gestureItem = findItemById(8);
        if (gestureItem != null) {
            if (selected) {
                gestureItem.setSelected(true);
            } else {
                gestureItem.setSelected(false);
            }
        }
    }

    public boolean isShowTagEnabled() {
        return showTagSetting.getBoolean();
    }

    /**
     * Acts only on key-down. If the menu itself has focus, any key moves focus to the add-bookmark
     * item; otherwise only the four D-pad keys move focus and every other key is left unhandled.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        boolean handled = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            View currFocus = this.findFocus();
            if (currFocus == this) {
                // Requires initMenuItems to have run, because findItemById(0) returns null before
                // that.
                LeMenuItem addBookmarkItem = findItemById(0);
                addBookmarkItem.requestFocus();
                handled = true;
            } else {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        handled = moveFocus(currFocus, View.FOCUS_UP);
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        handled = moveFocus(currFocus, View.FOCUS_DOWN);
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        handled = moveFocus(currFocus, View.FOCUS_LEFT);
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        handled = moveFocus(currFocus, View.FOCUS_RIGHT);
                        break;

                    default:
                        break;
                }
            }
        }

        return handled;
    }

    /**
     * Searches every page and every item in turn and returns the first match, or null when no item
     * has the id, which is always the case before initMenuItems. The casts assume the gallery
     * holds only LeMenuPage children and each page holds only LeMenuItem children.
     */
    public LeMenuItem findItemById(int id) {
        for (int i = 0; i < gallery.getChildCount(); i++) {
            LeMenuPage menuPage = (LeMenuPage) gallery.getChildAt(i);
            for (int j = 0; j < menuPage.getChildCount(); j++) {
                LeMenuItem item = (LeMenuItem) menuPage.getChildAt(j);
                if (item.getId() == id) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * When logged out, shows the default avatar and text. When logged in, shows the nickname; with
     * a non-empty avatar URL it first shows any cached avatar.png from the avatar directory, then
     * starts a Picasso load that is cropped to a circle and replaces the image when it arrives. An
     * empty URL falls back to the default image.
     */
    public void refreshUserInfo() {
        if (!LeUserCenterManager.getInstance().isLogined()) {
            loggedIn = false;
            avatarView.getAvatarView().setImageResource(2130837771);
            userNameView.setText(2131165909);
        } else {
            loggedIn = true;
            final LeUserInfoModel user = LeUserCenterManager.getInstance().getUserInfo();
            userNameView.setText(user.getNickName());
            String urlAvatar = user.getAvatar();
            if (TextUtils.isEmpty(urlAvatar)) {
                avatarView.getAvatarView().setImageResource(2130837771);
            } else {
                File f = new File(LeFileManager.getAvatarDir(), "avatar.png");
                if (f!=null&&f.exists()){
                    avatarView.getAvatarView().setImageBitmap(BitmapFactory.decodeFile(f.getAbsolutePath()));
                }
                Picasso.with(getContext())
                        .load(urlAvatar)
                        .transform(new Transformation() {
                            @Override
                            public Bitmap transform(Bitmap source) {
                                // Builds a circular copy and recycles the source, so Picasso
                                // receives only the new bitmap.
                                Bitmap b = LeBitmapUtil.createCircleIcon(source, 264);
                                source.recycle();
                                return b;
                            }

                            @Override
                            public String key() {
                                return user.getAvatar();
                            }
                        }).into(avatarTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        avatarView.getAvatarView().setImageBitmap(bitmap);
                    }

                    @Override
                    public void a(Drawable drawable) {

                    }

                    @Override
                    public void b(Drawable drawable) {

                    }
                });
            }
        }
    }

    /**
     * Moves focus from the focused view in the given direction inside this menu.
     * If nothing is found, focus goes to the title bar (up) or the toolbar (down),
     * otherwise it stays on the focused view. Always returns true.
     */
    public boolean moveFocus(View focused, int direction) {
        FocusFinder finder = FocusFinder.getInstance();
        View v = finder.findNextFocus(this, focused, direction);

        if (v != null) {
            v.requestFocus(direction);
        } else {
            if (direction == View.FOCUS_UP) {
                View base = LeControlCenter.getInstance().getTitlebarView();
                if (base != null) {
                    base.requestFocus();
                    return true;
                }
            }
            if (direction == View.FOCUS_DOWN) {
                View toolbar = LeControlCenter.getInstance().getToolbarView();
                if (toolbar != null) {
                    toolbar.requestFocus();
                    return true;
                }
            }
            // With no neighbor and no title bar or toolbar to take focus, focus stays on the same
            // view.
            focused.requestFocus();
        }

        return true;
    }

    /**
     * Re-reads the night, image, save, refresh, add-bookmark, smart-connect, fullscreen and
     * private items from the current global state, then invalidates the whole subtree so
     * everything redraws. It returns early if item 12, 5 or 0 is missing, which is the case before
     * initMenuItems; the lookups for ids 14, 9, 11 and 6 assume those items exist.
     */
    public void updateItemStates() {
        LeMenuItem item = findItemById(12);
        if (item == null) {
            return;
        }
        // Item 12 switches both its icon and its label with the theme.
        if (LeThemeManager.getInstance().isDarkTheme()) {
            item.setIcon(2130837983);
            item.setText(2131165559);
        } else {
            item.setIcon(2130837994);
            item.setText(2131165584);
        }

        LeMenuItem imageItem=findItemById(5);
        if (imageItem == null) {
            return;
        }
        boolean dd = LeImageModelManager.getInstance().getShouldLoadImage();
        imageItem.setIcon(2130837991);
        // As in initMenuItems, selected means images are off; the label changes with it.
        if (dd) {
            imageItem.setSelected(false);
            imageItem.setText(2131165572);
        } else {
            imageItem.setSelected(true);
            imageItem.setText(2131165573);
        }


        // On the home window, save (13) and refresh (6) are disabled; on any other window they are
        // enabled.
        if (LeControlCenter.getInstance().isCurrentHomeWindow()){
            disableSaveAndRefresh();
        }else {
            enableSaveAndRefresh();
        }



        LeMenuItem addItem=findItemById(0);
        if (addItem == null) {
            return;
        }
        String url=LeControlCenter.getInstance().getCurrentUrl();
        // Adding a bookmark is disabled for any URL that isNoSaveUrl rejects.
        if (LeControlCenter.getInstance().isNoSaveUrl(url)){
            addItem.setEnabled(false);
        }else {
            addItem.setEnabled(true);
        }

        LeMenuItem smartConnectItem=findItemById(14);
        if (LeExploreWindow.sSmartConnect.getBoolean()){
            smartConnectItem.setSelected(true);
        }else {
            smartConnectItem.setSelected(false);
        }

        LeMenuItem fullScreenItem=findItemById(9);
        boolean isFullState = LeExploreWindow.sFullScreen.getBoolean();
        fullScreenItem.setIcon(2130837988);
        if (isFullState){
            fullScreenItem.setText(2131165561);
            fullScreenItem.setSelected(true);
        }else {
            fullScreenItem.setText(2131165564);
            fullScreenItem.setSelected(false);
        }

        LeMenuItem privateItem=findItemById(11);
        privateItem.setIcon(2130837995);
        if (LeExploreManager.getPrivateBrowsingEnableSafely()){
            privateItem.setText(2131165588);
            privateItem.setSelected(true);
        }else {
            privateItem.setText(2131165587);
            privateItem.setSelected(false) ;
        }
        ViewUtils.invalidateTree(this);
    }

    /**
     * Item 13 exists only on API 14 or later, so it is null-checked; initMenuItems always creates
     * item 6.
     */
    public void disableSaveAndRefresh() {
        if (findItemById(13) != null) {
            findItemById(13).setEnabled(false);
        }
        findItemById(6).setEnabled(false);
    }
    public void enableSaveAndRefresh() {
            if (findItemById(13) != null) {
                findItemById(13).setEnabled(true);
            }
        findItemById(6).setEnabled(true);
    }

    /**
     * Snaps the gallery back to page 0.
     */
    public void resetGalleryPosition() {
        this.gallery.snapToPage(0, 0);
    }

    /**
     * Puts each mode back to its default: images on, fullscreen off, private browsing off, default
     * theme instead of dark, smart connect on. Each step runs only when the current state differs.
     * Only global state changes here; the item visuals follow the next time updateItemStates or
     * onThemeChanged runs.
     */
    public void resetModes(){
        if (!LeImageModelManager.getInstance().getShouldLoadImage()) {
            LeImageModelManager.getInstance().setShouldLoadImage(true);
            LeExploreManager.setImageModeSafely(true, true);

        }
        if (LeExploreWindow.sFullScreen.getBoolean()) {
            LeExploreManager mExplorerWindow
                    = LeControlCenter.getInstance().getCurrentExploreWrapper();
            if (null != mExplorerWindow) {
                mExplorerWindow.getExploreWindow().exitFullScreen();
            }
            // The flag is cleared even when there is no current explore wrapper whose fullscreen
            // could be exited.
            LeExploreWindow.sFullScreen.setValue(false);
        }

        boolean isPrivate = LeExploreManager.getPrivateBrowsingEnableSafely();
        if (isPrivate) {
            // Here !isPrivate is false; the title bar and toolbar are redrawn to reflect the
            // change.
            LeExploreManager.setPrivateBrowsingEnableSafely(!isPrivate, true);
            ViewUtils.invalidateTree(LeControlCenter.getInstance().getTitlebarView());
            ViewUtils.invalidateTree(LeControlCenter.getInstance().getToolbarView());
        }

        if (LeThemeManager.getInstance().isDarkTheme()){
            // A theme loading error is logged and ignored, so the smart-connect reset below still
            // runs.
            try {
                LeThemeManager.getInstance().loadDefaultTheme();
            }catch (Exception e){
                Logger.error("dev:"+e);
            }
        }

        if (!LeExploreWindow.sSmartConnect.getBoolean()) {
            LeExploreWindow.sSmartConnect.setValue(true);
            LeExploreManager wrapper = LeControlCenter.getInstance().getCurrentExploreWrapper();
            if (wrapper != null) {
                // Starts the next agent on the current wrapper once smart connect has been
                // switched on.
                LeExploreManager.startNextAgent(wrapper);
            }
        }



    }

    /**
     * Children get each key first; only keys they do not consume reach handleKeyEvent.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event) ||
                handleKeyEvent(event);
    }

    /**
     * Re-applies the gallery background, avatar border color and name color. Item icons and
     * selected states are rebuilt only after initMenuItems, because the item fields are null
     * before that; the constructor's call therefore styles only the fixed views.
     */
    @Override
    public void onThemeChanged() {
        gallery.setBackgroundDrawable(LeTheme.getMenuBackground());
        avatarView.getAvatarView().setBorderColor(LeTheme.getColor("Menu_UserPortrait_BorderColor"));
        userNameView.setTextColor(LeTheme.getColor("Menu_LoginTextView_TextColor"));
        if (pagesInitialized) {
            addBookmarkItem.setStateIconDrawable(LeTheme.getDrawableWithStateColor("menu_add_bookmark","menu_item_icon"));
            bookmarkItem.setStateIconDrawable(LeTheme.getDrawableWithStateColor("menu_bookmark", "menu_item_icon"));
            historyItem.setStateIconDrawable(LeTheme.getDrawableWithStateColor("menu_history", "menu_item_icon"));
            settingItem.setStateIconDrawable(LeTheme.getDrawableWithStateColor("menu_setting", "menu_item_icon"));
            downloadItem.setStateIconDrawable(LeTheme.getDrawableWithStateColor("menu_download", "menu_item_icon"));

            imageItem.setStateIconDrawable(LeTheme.getDrawableWithStateColor("menu_image_off", "menu_item_icon"));
            if (LeImageModelManager.getInstance().getShouldLoadImage()){
                imageItem.setSelected(false);        }
            else {
                imageItem.setSelected(true);
            }
            refreshItem.setStateIconDrawable(LeTheme.getDrawableWithStateColor("menu_refresh", "menu_item_icon"));
            exitItem.setStateIconDrawable(LeTheme.getDrawableWithStateColor("menu_exit", "menu_item_icon"));

            // gestureItem exists only when shouldLoadMercury was true in initMenuItems.
            if (null != gestureItem) {

                gestureItem.setStateIconDrawable(LeTheme.getDrawableWithStateColor("menu_gesture_do", "menu_item_icon"));
                if (!(Boolean) LeSettingManager.getInstance().getItem(7).getValue()) {
                    gestureItem.setSelected(false);
                } else {
                    gestureItem.setSelected(true);
                }

            }

            boolean isFullState = LeExploreWindow.sFullScreen.getBoolean();
            fullscreenItem.setStateIconDrawable(LeTheme.getDrawableWithStateColor("menu_fullscreen", "menu_item_icon"));
            if (!isFullState) {
                fullscreenItem.setSelected(false);

            } else {
                fullscreenItem.setSelected(true);
            }

            boolean isprivate = LeExploreManager.getPrivateBrowsingEnableSafely();
            privateItem.setStateIconDrawable(LeTheme.getDrawableWithStateColor("menu_no_record","menu_item_icon"));
            if ( isprivate){
                privateItem.setSelected(true);
            }else {
                privateItem.setSelected(false) ;
            }

            // The night item shows the day icon while the dark theme is active, and the night icon
            // otherwise.
            if (LeThemeManager.getInstance().isDarkTheme()) {
                nightItem.setStateIconDrawable(LeTheme.getDrawableWithStateColor("menu_day", "menu_item_icon"));
            } else {
                nightItem.setStateIconDrawable(LeTheme.getDrawableWithStateColor("menu_night", "menu_item_icon"));
            }

            // saveWebItem is created only on API 14 or later, so the same check guards it here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                saveWebItem.setStateIconDrawable(LeTheme.getDrawableWithStateColor("menu_save_web", "menu_item_icon"));
            }

            smartConnectItem.setStateIconDrawable(LeTheme.getDrawableWithStateColor("menu_smart_connect", "menu_item_icon"));
            if (LeExploreWindow.sSmartConnect.getBoolean()){
                smartConnectItem.setSelected(true);
            }else {
                smartConnectItem.setSelected(false);
            }

            if (LeFeedbackManager.sNewFlagPair.getBoolean()) {
                feedbackItem.setStateIconDrawable(LeTheme.getDrawableWithStateColor("menu_feedback_new_message","menu_item_icon"));
            } else {
                feedbackItem.setStateIconDrawable(LeTheme.getDrawableWithStateColor("menu_feedback","menu_item_icon"));
            }

            updateItem.setStateIconDrawable(LeTheme.getDrawableWithStateColor("menu_check_update", "menu_item_icon"));

        }
    }
}
