/*
 * Shows the home page's shortcut tiles as a grid, with a hand-drawn add tile placed after the last
 * tile, and runs an edition mode for reordering, deleting and dragging tiles onto the launcher. A
 * long press enters edition mode: tiles are flagged, the add tile is hidden and the top toolbar
 * (cancel/title/ok) and bottom drop strip are shown. Further long presses start a drag, and
 * onDragEnd reports the new slot to LeMainPageManager as a temporary move relative to its
 * neighbours. Confirming saves the pending changes; cancelling or event 99 discards them and
 * rebuilds every view from the model list. Touch state recorded in onInterceptTouchEvent (down
 * point, touchInProgress) is read later by onClick, onMenuItemSelected and the drop strip.
 */
package com.lenovo.browser.home.right.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.lenovo.browser.R;
import com.lenovo.browser.appstore.LeAppManager;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.center.LeEventCenter.EventListener;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.ui.LeGridItem;
import com.lenovo.browser.core.ui.LeGridView;
import com.lenovo.browser.core.ui.PopupMenuItems.MenuClickCallback;
import com.lenovo.browser.core.ui.PopupLayer;
import com.lenovo.browser.core.ui.PopupLayer.DismissListener;
import com.lenovo.browser.core.ui.TextButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.core.utils.ColorFilters;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.framework.ui.PopupDialog;
import com.lenovo.browser.framework.ui.LeEditDialogContent;
import com.lenovo.browser.framework.ui.LeFrameViewGroup;
import com.lenovo.browser.global.LeGlobalSettings;
import com.lenovo.browser.home.LeHomeManager;
import com.lenovo.browser.home.contract.home.LeHomeViewControlContract.HomeView;
import com.lenovo.browser.push.LeUrlPublicPath;
import com.lenovo.browser.rss.LeRssManager;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.StatusBarHelper;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.view.LeThemeOldApi;
import com.lenovo.browser.version.LeVersion;

import java.util.Iterator;
import java.util.List;

/**
 * Tiles and the add tile send their clicks here, and the class also takes popup-menu, dismiss and
 * event-center callbacks, so the edition-mode state stays in one place.
 */
public class LeMainPageGridView extends LeGridView implements View.OnClickListener, EventListener, MenuClickCallback,
        DismissListener {
    /**
     * Vertical space reserved above the grid: the title bar height, plus the status bar height on
     * KitKat or later. It is also the height given to the top toolbar.
     */
    int topOffset;
    private boolean editionMode;
    /**
     * True from ACTION_DOWN until ACTION_UP/CANCEL, as seen by onInterceptTouchEvent. onClick and
     * onMenuItemSelected do nothing while it is set.
     */
    private boolean touchInProgress = false;

    private EditionModeTopView topView;
    private EditionModeBottomView bottomView;
    /**
     * Added as a plain child and not through addGridItem, so it never sits in gridItems.
     * getGridItemCount adds one slot for it.
     */
    private LeAddGridItem addItem;

    private ScaleAnimation enlargeAnimation;
    private ScaleAnimation shrinkAnimation;
    /**
     * Position in gridItems of the tile that was long-pressed. It is used to put a dragged tile
     * back when the drag moves over the bottom drop strip. It is -1 if the view is not in
     * gridItems.
     */
    private int longPressIndex;
    /**
     * Menu action code last chosen in onMenuItemSelected; -1 until one is chosen.
     */
    private int pendingMenuAction = -1;

    /**
     * Down coordinates from onInterceptTouchEvent. onClick uses them in edition mode to decide
     * whether the tap hit a tile's delete area.
     */
    private float touchDownX;
    private float touchDownY;

    /**
     * Set only when the RSS tile is built while its new-tag is being shown.
     */
    private LeMainPageGridItem rssItem;
    private LeMainPageGridItem leStoreItem;
    /**
     * Number of rows including the add tile, computed in onMeasure.
     */
    private int rowNum;
    /**
     * Raw list; each element is cast to LeMainPageItemModel when the tiles are built.
     */
    private List itemModels;

    /**
     * The call order matters. itemModels must be set before initGridItems reads it. Grid items and
     * the add tile are added before the toolbars, so the toolbars get higher child indexes. Custom
     * drawing order is enabled so getChildDrawingOrder can draw the toolbar and the dragged tile
     * on top.
     */
    public LeMainPageGridView(Context context, List data) {
        super(context);

        this.setTag("mainpage_grid_view");
        this.itemModels = data;
        this.initTopOffset(context);
        this.initGridItems();
        this.initToolbars();
        this.initAnimations();
        LeEventCenter.getInstance().registerObserver(this, 99);

        setChildrenDrawingOrderEnabled(true);
    }

    /**
     * Passes the add tile's bounds to the scroll container only when it is a LeMainScrollView;
     * otherwise the bounds are dropped.
     */
    private void dispatchScroll(int l, int t, int r, int b) {
        if(scrollContainer instanceof LeMainScrollView) {
            ((LeMainScrollView) scrollContainer).updateAddItemBounds(l, t, r, b);
        }
    }

    // region Initialization

    private void initTopOffset(Context context) {
        // Kept in a field because measuring, layout and the top toolbar all reuse it.
        topOffset = ThemeDimens.getTitlebarHeight();
        if (StatusBarHelper.isKitKatOrLater()) {
            topOffset += ViewUtils.getStatusBarHeight(context);
        }
    }

    @Override
    protected int getGridOffsetY() {
        // Shifts every grid row down by topOffset, below the title bar area.
        return topOffset;
    }

    /**
     * Takes the tile out of the layout list and hides it, but leaves it as a child view.
     * relayoutItems(true) and requestLayout then close the gap. The model is changed separately by
     * the caller.
     */
    private void removeGridItem(LeMainPageGridItem item) {
        gridItems.remove(item);
        item.setVisibility(GONE);
        relayoutItems(true);
        requestLayout();
    }

    final void addShortcut(LeMainPageItemModel itemModel, String url, String title
            , int color, int imageId, boolean delete) {
        if (LeMainPageManager.isAddedAppIcon(itemModel)) {
            color = 8;
        }
        if (url.equals("rss://")) {
            LeShortcutUtil.addShortcutToLauncher(title, getItemIcon((LeMainPageGridItem) getSelectItem()), LeMainPageManager.getInstance().getColorDrawable(Integer.valueOf(color)), url, true, true);
        } else {
            LeMainPageGridItem item = (LeMainPageGridItem) getSelectItem();
            Bitmap icon = getItemIcon(item);
            Drawable colorDrawable = LeMainPageManager.getInstance().getColorDrawable(color);
            // Weather uses the localized weather title and the bundled weather bitmap, and keeps
            // the colour background. App icons drop the background only when their icon URL is an
            // added app icon. All other tiles drop the background and fall back to the home
            // toolbar bitmap when the tile has no icon of its own.
            if (itemModel.getIconName().equals("@drawable/home_icon_weather")) {
                title = getContext().getString(R.string.weather_title);
                icon = LeBitmapUtil.getBitmap(getContext(), R.drawable.home_icon_weather);
            } else if (LeMainPageManager.isAppIcon(itemModel)) {
                if (LeMainPageManager.isAddedAppIcon(itemModel.getIconUrl())) {
                    colorDrawable = null;
                }
            } else {
                if (item.getIcon() == null) {
                    icon = LeBitmapUtil.getBitmap(getContext(), R.drawable.topbar_icon_home);
                }
                colorDrawable = null;
            }
            LeShortcutUtil.addShortcutToLiterLauncher(title, icon, colorDrawable, url, true, delete);
        }
        ChannelUtils.showToast(getContext(), imageId);
    }

    /**
     * Prefers the bitmap already loaded on the tile and otherwise asks the manager to build one
     * from the tile's model.
     */
    private Bitmap getItemIcon(LeMainPageGridItem item) {
        Bitmap icon = item.getIcon();
        if (icon == null) {
            icon = LeMainPageManager.getInstance().getIconBitmap(item.getItemModel(), null);
        }
        return icon;
    }

    /**
     * Does nothing when already in edition mode. Otherwise it flags and redraws each tile, hides
     * the add tile and the browser toolbar, and unlocks and resets home scrolling so the grid can
     * scroll while editing. Then it shows both edition toolbars.
     */
    @SuppressLint("NewApi")
    private void enterEditionMode(View view) {
        if (!editionMode) {
            editionMode = true;

            Iterator<LeGridItem> it = gridItems.iterator();
            while (it.hasNext()) {
                LeMainPageGridItem item = (LeMainPageGridItem) it.next();
                item.setEditionMode(true);
                item.invalidate();
            }

            addItem.setVisibility(View.GONE);
            LeControlCenter.getInstance().getControlView().hideToolbar();
            HomeView homeViewControlInterface = LeHomeManager.getInstance().getHomeViewControlInterface();
            if(homeViewControlInterface != null){
                homeViewControlInterface.unlockScroll();
                homeViewControlInterface.resetState();
            }
            topView.setVisibility(View.VISIBLE);

            bottomView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * editionMode is cleared before rebuildViews runs, so the rebuilt tiles, add tile and toolbars
     * come back in normal mode. Saving commits the manager's pending moves and deletions.
     * Cancelling clears them and rebuilds the views from itemModels, which restores the order and
     * any tiles removed on screen.
     */
    private void exitEditionMode(boolean saveChanges) {
        if (!editionMode) {
            return;
        }

        editionMode = false;

        if (saveChanges) {
            LeMainPageManager.getInstance().saveItemChanges();
        } else {
            LeMainPageManager.getInstance().clearPositionChanges();
            LeMainPageManager.getInstance().clearItemDeletion();
            rebuildViews();
        }
        topView.setVisibility(View.GONE);
        bottomView.setVisibility(View.GONE);
        LeControlCenter.getInstance().getControlView().showToolbar();

        // Locks home scrolling again and notifies the home view, undoing the unlockScroll from
        // enterEditionMode.
        HomeView homeViewControlInterface = LeHomeManager.getInstance().getHomeViewControlInterface();
        if(homeViewControlInterface != null){
            homeViewControlInterface.lockScroll();
            homeViewControlInterface.onScreenChanged();
        }

    }

    /**
     * Number of grid slots including the add tile. For example, 9 tiles give 10 slots.
     */
    private int getGridItemCount() {
        return gridItems.size() + 1;
    }

    /**
     * Side padding of 1/30 of the shorter screen edge. For example, a 1080x1920 screen gives
     * (int)(1080 * 0.0333) = 36 px.
     */
    private int getItemPaddingX() {
        int minPadding = 0;
        int preferPadding = 0;

        DisplayMetrics display = getResources().getDisplayMetrics();
        minPadding = Math.min(display.widthPixels, display.heightPixels);
        preferPadding = (int) (minPadding * 0.033333335f);
        return preferPadding;
    }

    /**
     * Creates new toolbars each time; they start hidden unless edition mode is already on.
     * rebuildViews relies on this after clearing the children.
     */
    private void initToolbars() {
        topView = new EditionModeTopView(getContext());
        if (!editionMode) {
            topView.setVisibility(View.GONE);
        }

        bottomView = new EditionModeBottomView(getContext());
        if (!editionMode) {
            bottomView.setVisibility(View.GONE);
        }

        addView(topView);
        addView(bottomView);
    }

    /**
     * Scales a tile to 110% around its centre in 100 ms on long press, and back to 100% when a
     * drag ends. fillAfter keeps the final scale after the animation ends.
     */
    private void initAnimations() {
        enlargeAnimation = new ScaleAnimation(1, 1.1f, 1, 1.1f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        enlargeAnimation.setDuration(100);
        enlargeAnimation.setFillAfter(true);

        shrinkAnimation = new ScaleAnimation(1.1f, 1, 1.1f, 1,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        shrinkAnimation.setDuration(100);
        shrinkAnimation.setFillAfter(true);
    }

    // endregion

    @Override
    protected int computeColumnNum(int width) {
        int itemWidth = getItemWidth();
        int col = (width - getItemPaddingX() * 2) / itemWidth;
        col = Math.max(col, 4);
        return col;
    }

    /**
     * A 60 dp icon cell plus the side padding on each side. At density 3 with 36 px padding that
     * is 180 + 72 = 252 px.
     */
    private int getItemWidth() {
        return ViewUtils.dpToPx(getContext(), 60) + (getItemPaddingX() * 2);
    }

    // region Methods
    @Override
    protected void initGridItems() {
        if (itemModels != null && itemModels.size() > 0) {

            LeMainPageItemModel item;
            LeMainPageGridItem gridItem;

            for (int i = 0; i < itemModels.size(); i++) {
                item = (LeMainPageItemModel) itemModels.get(i);
                // The LeStore model gets its own view type and is remembered for updateLeStoreTag.
                // The static LeStore URL is replaced with this model's URL only when it already
                // holds a value.
                if (item.getIconName().equals("@drawable/home_icon_lestore")) {
                    gridItem = new LeStoreItemView(getContext());
                    leStoreItem = gridItem;
                    if(LeMainPageManager.sLatestLeStoreUrl != null) {
                        LeMainPageManager.sLatestLeStoreUrl = item.getUrl();
                    }
                } else if (item.getIconName().contains("@drawable/")) {
                    gridItem = new LeMainPageGridItem(this.getContext());
                } else {
                    gridItem = new LeMainPageGridItem(this.getContext());
                }

                if (item.getIconName().equals("@drawable/home_icon_baidu")) {
                    gridItem.setTag("mainpage_grid_item_baidu");
                } else if(item.getIconName().equals("@drawable/home_icon_rss")){
                    // The RSS new-tag needs both the RSS manager's rule and the main page's own
                    // flag.
                    if(LeRssManager.shouldShowNewTag()){
                        if(LeMainPageManager.getInstance().getIsShowRssTag()){
                            rssItem = gridItem;
                            gridItem.setIsShowTag(true);
                        }
                    }
                }
                gridItem.setItemModel(item);
                gridItem.setOnClickListener(this);
                gridItem.setLongClickable(true);
                // Each tile draws in a software layer.
                gridItem.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                this.addGridItem(gridItem);
            }
        }

        // Takes the current edition flag. LeAddGridItem turns that flag into visibility.
        addItem = new LeAddGridItem(getContext());
        addItem.setOnClickListener(this);
        addItem.setEditionMode(editionMode);
        addView(addItem);

        super.initGridItems();
    }

   /**
    * Only ever turns the LeStore tag on: it needs the tile to exist, a positive count and the
    * manager's flag. It never clears the tag.
    */
   public void  updateLeStoreTag(int itemCount){
       if(leStoreItem != null && itemCount > 0 && LeMainPageManager.getInstance().getIsShowLeStoreTag()){
           leStoreItem.setIsShowTag(true);
       }
   }

    // endregion

    // region Overrides from LeGridView

    @Override
    protected void onDragMove(MotionEvent event) {

        if (editionMode) {
            if (event.getY() - topView.getBottom() < autoScrollEdge) {
                scrollContainer.autoScrollBy(0, -autoScrollStep);
            }
            if (event.getY() - scrollContainer.getScrollY() > scrollContainer.getMeasuredHeight() - bottomView.getHeight() - autoScrollEdge) {
                scrollContainer.autoScrollBy(0, autoScrollStep);
            }
        } else {
            super.onDragMove(event);
        }
    }

    /**
     * Returns 0 before a column count is known. For example, index 9 with 4 columns is row 2.
     */
    public int toRowIndex(int itemIndex) {
        if (columnNum != 0) {
            return itemIndex / columnNum;
        }
        return 0;
    }

    /**
     * Runs after the base class has reordered gridItems. targetIndex is the dragged tile's final
     * slot. If the tile is not in the list, nothing happens, including the super call.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onDragEnd() {
        int targetIndex = gridItems.indexOf(dragItem);
        if (targetIndex >= 0) {
            LeMainPageGridItem item = (LeMainPageGridItem) dragItem;
            dragItem.startAnimation(shrinkAnimation);
            dragItem.clearAnimation();

            // The manager records the move relative to neighbours. The first slot is placed before
            // the next tile, the last slot after the previous one, and a middle slot between both.
            // A single-tile grid records nothing.
            if (targetIndex == 0) {
                if (gridItems.size() > 1) {
                    LeMainPageGridItem target = (LeMainPageGridItem) gridItems.get(targetIndex + 1);
                    LeMainPageManager.getInstance().moveItemToStartTemporarily(item.getItemModel(), target.getItemModel());
                }
            } else if (targetIndex == gridItems.size() - 1) {
                if (gridItems.size() > 1) {
                    LeMainPageGridItem target = (LeMainPageGridItem) gridItems.get(targetIndex - 1);
                    LeMainPageManager.getInstance().moveItemToEndTemporarily(item.getItemModel(), target.getItemModel());
                }
            } else {
                LeMainPageGridItem target1 = (LeMainPageGridItem) gridItems.get(targetIndex - 1);
                LeMainPageGridItem target2 = (LeMainPageGridItem) gridItems.get(targetIndex + 1);
                LeMainPageManager.getInstance().moveItemInMiddleTemporarily(item.getItemModel(), target1.getItemModel(), target2.getItemModel());
            }

            float itemX, itemY;
            // On API 11 and later, getX/getY include any translation; older versions only have
            // left/top.
            if(Build.VERSION.SDK_INT >= 11){
                itemX = dragItem.getX();
                itemY = dragItem.getY();
            }else{
                itemX = dragItem.getLeft();
                itemY = dragItem.getTop();
            }

            // Target cell from the slot. For example, slot 5 with 4 columns is column 1, row 1,
            // shifted down by topOffset. The translation starts at the current offset from that
            // cell and ends at 0, so the tile slides into place.
            float finalX = getColumnLeft(targetIndex % columnNum);
            float finalY = getRowTop(targetIndex / columnNum) + getGridOffsetY();
            TranslateAnimation move = new TranslateAnimation(itemX
                    - finalX, 0, itemY - finalY, 0);
            move.setDuration(150);
            dragItem.startAnimation(move);
            super.onDragEnd();
        }
    }

    // endregion

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        LeControlCenter.getInstance().hidePopupWithoutAnimation();
        LeControlCenter.getInstance().dismissPopup();
        super.onConfigurationChanged(newConfig);
    }

    // region Public methods

    public boolean exitEditionIfActive(boolean saveChanges) {
        if (editionMode) {
            exitEditionMode(saveChanges);
            return true;
        }
        return false;
    }

    /**
     * Clears the children, then recreates the tiles, the add tile and the toolbars in the same
     * order as the constructor.
     */
    public void rebuildViews() {
        clearGridItems();
        initGridItems();
        initToolbars();
    }

    public int getColNum() {
        return columnNum;
    }

    public int getRowNum() {
        return rowNum;
    }

    /**
     * Row pitch: tile height plus vertical spacing.
     */
    public int getItemHeight() {
        return itemHeight + itemSpacingY;
    }

    public int getPadding() {
        return gridPadding;
    }

    // region Events

    @Override
    public boolean onPopupDismissRequest(PopupLayer container) {
        return false;
    }

    @Override
    public void onMenuItemSelected(int id, int iconId) {
        if (!touchInProgress) {
            LeMainPageItemModel itemModel;
            LeMainPageListener l = LeMainPageManager.getInstance().getMainPage().getMainPageListener();
            itemModel = ((LeMainPageGridItem) getSelectItem()).getItemModel();
            String shortcutUrl = itemModel.getUrl();
            String shortcutTitle = itemModel.getTitle();
            int color = itemModel.getColor();
            pendingMenuAction = iconId;
            switch (iconId) {
                case 0:
                    showEditDialog();
                    break;

                case 1:
                    deleteItem();
                    break;

                case 2:
                    LeControlCenter.getInstance().goUrlInNewWindow(shortcutUrl);
                    if(l != null){
                        l.onTrackStatistics(itemModel);
                    }
                    break;

                case 3:
                    LeControlCenter.getInstance().getWindowManager().openBackgroundExploreWindow(shortcutUrl, true);
                    if(l != null){
                        l.onTrackStatistics(itemModel);
                    }
                    break;

                case 4:
                    if (LeMainPageManager.isAddedAppIcon(itemModel)) {
                        color = 8;
                    }
                    if (shortcutUrl.equals("rss://")) {
                        LeShortcutUtil.addShortcutToLauncher(shortcutTitle, getItemIcon((LeMainPageGridItem) getSelectItem()), LeMainPageManager.getInstance().getColorDrawable(Integer.valueOf(color)), shortcutUrl, true, true);
                    } else {
                        if (itemModel.getIconName().equals("@drawable/home_icon_weather")) {
                            shortcutTitle = getContext().getString(R.string.weather_title);
                        }
                        if (LeMainPageManager.isRemoteIcon(itemModel.getIconName()) || LeMainPageManager.isAddedAppIcon(itemModel.getIconName())) {
                            LeShortcutUtil.addShortcutToLauncher(shortcutTitle, getItemIcon((LeMainPageGridItem) getSelectItem()), null, shortcutUrl, true);
                        } else {
                            LeShortcutUtil.addShortcutToLauncher(shortcutTitle, getItemIcon((LeMainPageGridItem) getSelectItem()), LeMainPageManager.getInstance().getColorDrawable(Integer.valueOf(color)), shortcutUrl, true);
                        }
                    }
                    ChannelUtils.showToast(getContext(), R.string.main_page_add_shortcut_success);
                    break;

                case 5:
                    addShortcut(itemModel, shortcutUrl, shortcutTitle, color, R.string.main_page_add_shortcut_will_be_deleted, true);
                    break;
            }
        }
    }

    @Override
    public void onPopMenuDismiss() {
        if (pendingMenuAction >= 0) {
            String menuTitle = "";
            switch (pendingMenuAction) {
                case 0:
                    menuTitle = getResources().getString(R.string.main_page_menu_item_edit);
                    break;

                case 1:
                    menuTitle = getResources().getString(R.string.main_page_menu_item_delete);
                    break;

                case 5:
                    menuTitle = getResources().getString(R.string.main_page_menu_item_add_shortcut_tip);
                    break;

                case 4:
                    menuTitle = getResources().getString(R.string.main_page_menu_item_add_shortcut);
                    break;
                case 3:
                    menuTitle = getResources().getString(R.string.main_page_menu_item_open_with_new_window_not_active);
                    break;
                case 2:
                    menuTitle = getResources().getString(R.string.main_page_menu_item_open_with_new_window);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (!touchInProgress) {
            if (editionMode) {
                LeMainPageGridItem item = (LeMainPageGridItem) v;
                if (item.isInDeleteArea((int) touchDownX, (int) touchDownY)) {
                    removeGridItem(item);
                    LeMainPageManager.getInstance().deleteMainPageGridItemTemporarily(item.getItemModel());
                }
            } else if (v.equals(addItem)) {
                // Persisting the click keeps LeAddGridItem from showing its tag again when it is
                // next created.
                LeGlobalSettings.sAddGridClicked.setValue(true);
                addItem.setIsShowTag(false);
                LeAppManager.enterAppContainer(LeUrlPublicPath.getInstance().getLiteappUrl());
                LeStatisticsManager.trackEvent("home_grid_add_enter_addview",
                        "click", null, 0);
            } else {
                LeMainPageGridItem item = (LeMainPageGridItem) v;
                LeMainPageListener l = LeMainPageManager.getInstance().getMainPageListener();
                if(l != null){
                    l.onGridItemClick(item.getItemModel());
                }
                // The first tap on the Baidu tile also adds a native Baidu shortcut, once, guarded
                // by a global setting.
                if(item.getItemModel().getIconName().equals("@drawable/home_icon_baidu")){
                    if(!LeGlobalSettings.sBaiduShortcutAdded.getBoolean()){
                        LeGlobalSettings.sBaiduShortcutAdded.setValue(true);
                        LeShortcutUtil.addNativeBaiduShortCut(getContext());
                    }
                }
                // Any tile tap updates the RSS success time while the RSS new-tag rule applies,
                // and each tapped tile clears its own tag.
                if(LeRssManager.shouldShowNewTag()){
                    LeRssManager.getInstance().setLastSuccessTime();
                }
                item.setIsShowTag(false);
            }
        }
    }
    // endregion

    // In edition mode the top toolbar and the dragged item are drawn last, above the other children.
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        if (!editionMode) {
            return super.getChildDrawingOrder(childCount, i);
        } else {
            // Example without a drag: 6 children, toolbar at 2. i = 0..5 maps to 0, 1, 3, 4, 5, 2,
            // so every later child moves up one and the toolbar comes last.
            int toolbarIndex = this.indexOfChild(topView);
            int excludeIndex = this.indexOfChild(dragItem);

            if (excludeIndex == -1) {
                return (i >= toolbarIndex ? (i < (childCount - 1) ? (i + 1) : toolbarIndex) : i);
            } else {
                // Example with a drag: 7 children, toolbar at 2, dragged tile at 4. i = 0..6 maps
                // to 0, 1, 3, 5, 6, 4, 2. The two skipped indexes are filled by the children after
                // them, then the dragged tile is drawn, then the toolbar. The result is the same
                // whichever of the two comes first.
                int minIndex = Math.min(toolbarIndex, excludeIndex);
                int maxIndex = Math.max(toolbarIndex, excludeIndex);

                if (i >= minIndex) {
                    if (i < maxIndex - 1) {
                        return i + 1;
                    } else if (i < childCount - 2) {
                        return i + 2;
                    } else if (i == childCount - 2) {
                        return excludeIndex;
                    } else {
                        return toolbarIndex;
                    }

                } else {
                    return i;
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Column count and spacing are recomputed from the offered width on each pass, and the
        // height is derived from them.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);

        itemWidth = getItemWidth();
        columnNum = computeColumnNum(maxWidth);
        // Items are re-placed for the new column count before the spacing is set.
        relayoutItems(false);

        // Adjust padding according to the new column number.
        itemSpacingX = (maxWidth - itemWidth * columnNum - getItemPaddingX() * 2)
                / (columnNum + 1);
        // Leftover width is split over columnNum + 1 gaps. For example, width 1200, item 252,
        // padding 36 and 4 columns give (1200 - 1008 - 72) / 5 = 24 px per gap and a gridPadding
        // of 60.
        gridPadding = itemSpacingX + getItemPaddingX();

        itemHeight = ViewUtils.dpToPx(getContext(), 90);
        // Rows rounded up, counting the add tile. For example, 10 slots in 4 columns give (10 - 1)
        // / 4 + 1 = 3 rows.
        rowNum = (getGridItemCount() - 1) / columnNum + 1;

        int natureHeight = topOffset;
        int toolbarHeight = ViewUtils.dpToPx(getContext(), 46);

        // Rows of tile plus spacing, padding above and below, and topOffset. Edition mode adds 46
        // dp so the last row can scroll clear of the bottom strip.
        int height = rowNum * (itemHeight
                + itemSpacingY) + gridPadding * 2 + (editionMode ? (toolbarHeight + natureHeight) : natureHeight);

        // Never smaller than the height offered, so the grid can fill its container.
        setMeasuredDimension(maxWidth,
                Math.max(height, MeasureSpec.getSize(heightMeasureSpec)));

        Iterator it = gridItems.iterator();
        while (it.hasNext()) {
            LeGridItem child = (LeGridItem) it.next();
            ViewUtils.measureView(child, itemWidth, itemHeight);
        }

        // The add tile is not in gridItems, so it is measured separately at the same size as the
        // tiles.
        ViewUtils.measureView(addItem, itemWidth, itemHeight);
        // The top toolbar spans the reserved topOffset area. The bottom strip uses the same 46 dp
        // that onMeasure adds to the height.
        ViewUtils.measureView(topView, maxWidth, natureHeight);
        ViewUtils.measureView(bottomView, maxWidth, ViewUtils.dpToPx(getContext(), 46));
    }

    /**
     * Lays the toolbars at the container's scroll offset, so in grid coordinates they stay pinned
     * to the top and bottom of the visible area. Outside edition mode it does nothing.
     */
    protected void updateToolbarPositions() {
        if (editionMode) {
            int scrollY = scrollContainer.getScrollY();
            ViewUtils.layoutAt(topView, 0, scrollY);
            ViewUtils.layoutAt(bottomView, 0, scrollY + (scrollContainer.getMeasuredHeight() - bottomView.getMeasuredHeight()));
        }
    }

    @Override
    public void addGridItem(LeGridItem child) {
        ((LeMainPageGridItem) child).setEditionMode(editionMode);
        super.addGridItem(child);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        int col = (getGridItemCount() - 1) % this.columnNum;
        int row = (getGridItemCount() - 1) / this.columnNum;
        int left = this.gridPadding + col * (this.itemWidth + this.itemSpacingX);
        int top = this.gridPadding + row * (this.itemHeight + this.itemSpacingY)
                + getGridOffsetY();
        ViewUtils.layoutAt(addItem, left, top);
        dispatchScroll(left, top, left + addItem.getMeasuredWidth(), top + addItem.getMeasuredHeight());

        updateToolbarPositions();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchInProgress = true;
                touchDownX = event.getX();
                touchDownY = event.getY();
                if (editionMode) {
                    // While editing, the outer container is told not to take the gesture, so drags
                    // and deletes reach the grid.
                    disallowParentIntercept();
                }

                break;

            case MotionEvent.ACTION_MOVE:
                if (isDragging) {
                    // Only the first move into the strip, while it is still unpressed, changes
                    // anything. Leaving the strip clears the pressed look.
                    if (bottomView.isTouchInside(event.getX(), event.getY())) {
                        if (!bottomView.isPressedState()) {
                            bottomView.setPressedState(true);

                            // put the dragged item back at the position where the long press started.
                            int targetIndex = gridItems.indexOf(dragItem);
                            // Example: long press at 2, tile now at 5. Tiles at 4, 3 and 2 move to
                            // 5, 4 and 3, then the dragged tile goes back to 2. Moving down from a
                            // lower index runs the same shift upward.
                            if (targetIndex > longPressIndex) {
                                for (int i = targetIndex - 1; i >= longPressIndex; --i) {
                                    gridItems.set(i + 1, gridItems.get(i));
                                }
                                gridItems.set(longPressIndex, dragItem);
                                relayoutItems(true);

                                requestLayout();
                            } else if (targetIndex < longPressIndex) {
                                for (int i = targetIndex + 1; i <= longPressIndex; ++i) {
                                    gridItems.set(i - 1, gridItems.get(i));
                                }
                                gridItems.set(longPressIndex, dragItem);
                                relayoutItems(true);

                                requestLayout();
                            }
                        }
                    } else {
                        if (bottomView.isPressedState()) {
                            bottomView.setPressedState(false);
                        }
                    }
                }

                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchInProgress = false;
                // Lifting the finger while the strip is pressed creates the shortcut, then resets
                // the strip.
                if (bottomView.isPressedState()) {
                    bottomView.addToDesktop((LeMainPageGridItem) dragItem);
                    bottomView.setPressedState(false);
                }

                break;
        }

        return super.onInterceptTouchEvent(event);
    }


    /**
     * Asks the scroll container's parent when a container is set, and this view's own parent
     * otherwise.
     */
    private void disallowParentIntercept() {
        ViewParent p = null;
        if (scrollContainer != null) {
            p = scrollContainer.getParent();
        } else {
            p = getParent();
        }
        if (p != null) {
            p.requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Captures the selected model when the dialog opens. On OK the title and URL must be
     * non-empty, and the URL must not belong to another item of the same type; each failure shows
     * a toast and leaves the dialog open. Only a successful update dismisses it.
     */
    private void showEditDialog() {
        final LeMainPageItemModel itemModel = ((LeMainPageGridItem) getSelectItem()).getItemModel();
        final PopupDialog dialog = new PopupDialog(getContext());
        final LeEditDialogContent content = new LeEditDialogContent(
                getContext());
        content.setTitle(R.string.main_page_menu_item_edit);
        content.getEditText1().setText(itemModel.getTitle());
        content.getEditText2().setText(itemModel.getUrl());

        content.getOkButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                long id = itemModel.getId();
                String title = content.getEditText1().getText().toString();
                String url = content.getEditText2().getText().toString();

                if (ChannelUtils.isEmpty(title)) {
                    ChannelUtils.showToast(getContext(), R.string.title_can_not_be_empty);
                } else if (ChannelUtils.isEmpty(url)) {
                    ChannelUtils.showToast(getContext(), R.string.url_can_not_be_empty);
                } else {
                    if (LeMainPageSqlOperator.getInstance().existsOtherWithUrl(itemModel.getType(), url, id)) {
                        ChannelUtils.showToast(getContext(), R.string.url_is_saved_in_other_item);
                    } else {
                        LeMainPageManager.getInstance().updateMainPageGridItem(id,
                                title, url);
                        dialog.dismiss();
                    }
                }
            }

        });

        content.getCancelButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        });

        dialog.setContentView(content);
        dialog.show();
    }

    /**
     * Deletes through the manager's non-temporary call, unlike the edition-mode delete in onClick.
     */
    private void deleteItem() {
        LeMainPageItemModel itemModel = ((LeMainPageGridItem) getSelectItem()).getItemModel();
        LeMainPageManager.getInstance().deleteMainPageGridItem(itemModel);
    }

    @Override
    public void onEventRecieved(int eventId, Object intentData) {
        if (eventId == 99) {
            exitEditionMode(false);
            Logger.debug("max event has been processed : " + eventId);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        v.startAnimation(enlargeAnimation);
        longPressIndex = gridItems.indexOf(v);

        if (!editionMode) {
            enterEditionMode(v);
            disallowParentIntercept();
            return super.onLongClick(v);
        }

        startDrag(v);
        return true;
    }

    @Override
    protected void hidePopupMenu() {
        LeControlCenter.getInstance().dismissPopup();
    }


    /**
     * Bottom drop strip shown while editing. Its pressed state is the text button's pressed flag,
     * and a translucent dimmer is shown over it while pressed.
     */
    class EditionModeBottomView extends LeFrameViewGroup {
        private TextButton textButton;
        private View dimmerView;

        public EditionModeBottomView(Context context) {
            super(context);

            initViews();
            onThemeChanged();

            // A ViewGroup skips its own drawing by default; this turns drawing on so the theme
            // background is drawn.
            setWillNotDraw(false);
        }

        @SuppressLint("NewApi")
        private void initViews() {
            Context context = getContext();
            textButton = new TextButton(context,
                    context.getString(R.string.main_page_edit_toolbar_drag_to_desktop));
            textButton.setTextSize(ViewUtils.spToPx(context, 12));
            textButton.setBackgroundColor(Color.TRANSPARENT);
            textButton.setClickable(false);
            addView(textButton);


            dimmerView = new View(context);
            dimmerView.setBackgroundColor(0x20000000);
            dimmerView.setVisibility(View.GONE);
            addView(dimmerView);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int w = MeasureSpec.getSize(widthMeasureSpec);
            int h = MeasureSpec.getSize(heightMeasureSpec);
            setMeasuredDimension(w, h);

            ViewUtils.measureView(textButton, w, h);
            ViewUtils.measureView(dimmerView, w, h);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            ViewUtils.layoutAt(textButton, 0, 0);
            ViewUtils.layoutAt(dimmerView, 0, 0);
        }

        @Override
        public void onThemeChanged() {
            ViewUtils.setDrawableBackground(this, LeTheme.getToolBarBackground());
            textButton.setTextColor(LeThemeOldApi.getToolbarIcon());
        }

        /**
         * Works on the selected tile. Icon type 0 refuses models with flag bit 0x10 and otherwise
         * uses the grid's addShortcut with the delete flag. Type 1 uses this class's own
         * addShortcut. Other types do nothing.
         */
        public void addToDesktop(LeMainPageGridItem v) {
            LeMainPageItemModel itemModel = ((LeMainPageGridItem) getSelectItem()).getItemModel();
            String shortcutUrl = itemModel.getUrl();
            String shortcutTitle = itemModel.getTitle();
            int color = itemModel.getColor();
            switch (LeMainPageManager.getInstance().getDesktopIconType()) {
                case 0:
                    if ((itemModel.getFlags() & 0x10) != 0) {
                        LeControlCenter.getInstance().toast(R.string.main_page_add_shortcut_fail);
                    } else {
                        // Written with LeMainPageGridView.this because this class's four-argument
                        // addShortcut hides the outer method of the same name.
                        LeMainPageGridView.this.addShortcut(itemModel, shortcutUrl, shortcutTitle, color, R.string.main_page_add_shortcut_will_be_deleted, true);
                    }
                    break;

                case 1:
                    addShortcut(itemModel, shortcutUrl, shortcutTitle, color);
                    break;
            }

        }

        /**
         * Same rules as menu action 4 in the grid, then releases the button and shows the success
         * toast.
         */
        private void addShortcut(LeMainPageItemModel itemModel, String shortcutUrl, String shortcutTitle, int color) {
            if (LeMainPageManager.isAddedAppIcon(itemModel)) {
                color = 8;
            }
            if (shortcutUrl.equals("rss://")) {
                LeShortcutUtil.addShortcutToLauncher(shortcutTitle, getItemIcon((LeMainPageGridItem) getSelectItem()), LeMainPageManager.getInstance().getColorDrawable(Integer.valueOf(color)), shortcutUrl, true, true);
            } else {
                if (itemModel.getIconName().equals("@drawable/home_icon_weather")) {
                    shortcutTitle = getContext().getString(R.string.weather_title);
                }
                if (LeMainPageManager.isRemoteIcon(itemModel.getIconName()) || LeMainPageManager.isAddedAppIcon(itemModel.getIconName())) {
                    LeShortcutUtil.addShortcutToLauncher(shortcutTitle, getItemIcon((LeMainPageGridItem) getSelectItem()), null, shortcutUrl, true);
                } else {
                    LeShortcutUtil.addShortcutToLauncher(shortcutTitle, getItemIcon((LeMainPageGridItem) getSelectItem()), LeMainPageManager.getInstance().getColorDrawable(Integer.valueOf(color)), shortcutUrl, true);
                }
            }

            textButton.setPressed(false);
            ChannelUtils.showToast(getContext(), R.string.main_page_add_shortcut_success);
        }

        /**
         * Keeps the button's pressed flag and the dimmer in step. isPressedState reads the flag
         * back.
         */
        public void setPressedState(boolean targetState) {
            textButton.setPressed(targetState);
            if (targetState) {
                dimmerView.setVisibility(View.VISIBLE);
            } else {
                dimmerView.setVisibility(View.GONE);
            }
        }

        public boolean isPressedState() {
            return textButton.isPressed();
        }

        /**
         * Checks only the vertical position against this strip's top, in the grid's coordinates. A
         * top of 0 means the strip has not been placed, and is treated as outside.
         */
        public boolean isTouchInside(float x, float y) {
            return (getTop() != 0) && getTop() < y;
        }

    }

    /**
     * Edition-mode title bar: cancel on the left, title in the middle, OK on the right, each with
     * a click handler that leaves edition mode.
     */
    class EditionModeTopView extends LeFrameViewGroup implements OnClickListener {
        private TextButton confirmButton;
        private TextButton cancelButton;
        private TextButton titleButton;

        private int contentHeight;
        private int buttonWidth;
        private int statusBarHeight;

        public EditionModeTopView(Context context) {
            super(context);

            initButtons();
            onThemeChanged();

            updateMetrics();

            // Turns drawing on for this ViewGroup so its theme background is drawn.
            setWillNotDraw(false);
        }

        @SuppressLint("NewApi")
        private void initButtons() {
            int fontSize = ViewUtils.spToPx(getContext(), 14);
            Context context = getContext();

            titleButton = new TextButton(context, context.getString(R.string.main_page_edit_toolbar_title));
            titleButton.setTextSize(ViewUtils.spToPx(context, 17));
            titleButton.setBackgroundColor(Color.TRANSPARENT);
            titleButton.setClickable(false);

            addView(titleButton);

            confirmButton = new TextButton(context, context.getString(R.string.ok));
            confirmButton.setTextSize(fontSize);
            confirmButton.setBackgroundColor(Color.TRANSPARENT);
            confirmButton.setOnClickListener(this);
            addView(confirmButton);

            cancelButton = new TextButton(context, context.getString(R.string.cancel));
            cancelButton.setTextSize(fontSize);
            cancelButton.setBackgroundColor(Color.TRANSPARENT);
            cancelButton.setOnClickListener(this);
            addView(cancelButton);
        }

        /**
         * contentHeight is topOffset with the status bar taken back out, which leaves the title
         * bar height. Buttons are 56 dp wide.
         */
        void updateMetrics() {
            Context context = getContext();
            statusBarHeight = ViewUtils.getStatusBarHeight(context);
            contentHeight = topOffset - (StatusBarHelper.isKitKatOrLater() ? statusBarHeight : 0);
            buttonWidth = ViewUtils.dpToPx(context, 56);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int w = MeasureSpec.getSize(widthMeasureSpec);
            int h = MeasureSpec.getSize(heightMeasureSpec);
            setMeasuredDimension(w, h);

            int titleButtonWidth = w - buttonWidth * 2;

            ViewUtils.measureView(confirmButton, buttonWidth, contentHeight);
            ViewUtils.measureView(cancelButton, buttonWidth, contentHeight);
            ViewUtils.measureView(titleButton, titleButtonWidth, contentHeight);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int top = 0;
            if (StatusBarHelper.isKitKatOrLater()) {
                top = statusBarHeight;
            }

            int left = 0;

            ViewUtils.layoutAt(cancelButton, left, top);
            left += cancelButton.getMeasuredWidth();
            ViewUtils.layoutAt(titleButton, left, top);
            left += titleButton.getMeasuredWidth();
            ViewUtils.layoutAt(confirmButton, left, top);
        }

        @Override
        public void onThemeChanged() {
            ViewUtils.setDrawableBackground(this, LeTheme.getTitleBarBackground());
            titleButton.setTextColor(LeThemeOldApi.getTitleColor());
            confirmButton.setTextColor(LeThemeOldApi.getTitleBarTextStateColor());
            cancelButton.setTextColor(LeThemeOldApi.getTitleBarTextStateColor());
        }

        @Override
        public void onClick(View v) {
            if (v == confirmButton) {
                exitEditionMode(true);
            } else if (v == cancelButton) {
                exitEditionMode(false);
            }
        }

    }

    /**
     * Add tile drawn by hand: centred label, themed icon and an optional tag. It is hidden in
     * edition mode. After an inner version change its tag shows until the add tile is first
     * clicked.
     */
    public class LeAddGridItem extends LeMainPageGridItem {
        private String labelText;
        private Paint textPaint;
        private Drawable iconDrawable;
        private Paint iconPaint2;

        public LeAddGridItem(Context context) {
            super(context);

            setTag("mainpage_grid_item_add");

            initResources();
            onThemeChanged();
        }

        private void initResources() {
            textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setColor(LeThemeOldApi.getHomeText());
            textPaint.setTextSize(ThemeDimens.getTextSize());

            iconPaint2 = new Paint();
            labelText = getContext().getString(R.string.main_page_grid_add);

            // The tag shows only after an inner version change and while the add tile has never
            // been clicked.
            if (LeVersion.getInstance().isInnerVersionChange() && !LeGlobalSettings.sAddGridClicked.getBoolean()) {
                setIsShowTag(true);
            }

        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            int tx = LeTextUtil.getCenteredTextX(getMeasuredWidth(), textPaint, labelText);
            int ty = (int) (textTop + textPaint.getTextSize());
            canvas.drawText(labelText, tx, ty, textPaint);
            iconPaint2 = LeThemeOldApi.getIconPaint();
            iconPaint2.setColorFilter(ColorFilters.createColorFilter(LeThemeOldApi.getHomeIconBgAdd()));

            int mIconY = iconTop;
            int mIconX = (this.getMeasuredWidth() - iconSize) / 2;
            iconDrawable.setBounds(mIconX, mIconY, mIconX + iconSize, mIconY + iconSize);
            iconDrawable.draw(canvas);

            if(isShowTag()){
                int tagX = iconLeft + iconSize - tagWidth / 2 - tagOffset;
                int tagY = iconTop - tagHeight / 2 + tagOffset;
                tagDrawable.setBounds(tagX, tagY, tagX + tagWidth, tagY + tagHeight);
                tagDrawable.draw(canvas);
            }
        }

        @Override
        public void onThemeChanged() {
            super.onThemeChanged();
            if (textPaint != null) {
                textPaint.setTextSize(ThemeDimens.getTextSize());
                textPaint.setColor(LeThemeOldApi.getHomeText());
            }
            if (LeThemeManager.getInstance().isDarkTheme()) {//夜间主题
                tagDrawable.setColorFilter(darkColorFilter);
            } else {
                tagDrawable.setColorFilter(null);
            }
            iconDrawable = LeTheme.getDrawable("home_icon_bg_add");
        }

        @Override
        public void setEditionMode(boolean targetState) {
            if(targetState){
                setVisibility(GONE);
            }else{
                setVisibility(VISIBLE);
            }
        }

        @Override
        public void setIsShowTag(boolean isShowTag){
            setShowRssTag(isShowTag);
            postInvalidate();
        }
    }

}
