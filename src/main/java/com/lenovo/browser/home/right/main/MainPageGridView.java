/*
 * Shows the home page's grid of shortcut tiles, with a trailing "add" tile, and runs a
 * drag-to-reorder edit mode around it. A long press enters edit mode: tiles show delete crosses,
 * the add tile hides, and pinned top and bottom bars appear. During a drag, dropping a tile onto
 * the bottom bar puts it back in its starting slot and turns it into a launcher shortcut or lite
 * app. Position and deletion changes are held in the page manager until the top bar's save or
 * cancel ends edit mode. A popup menu on a tile and touch-state fields shared across the touch,
 * click and menu callbacks drive the other actions.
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
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.ui.GridItem;
import com.lenovo.browser.core.ui.DragGridLayout;
import com.lenovo.browser.core.ui.PopupLayer;
import com.lenovo.browser.core.ui.PopupMenuItems;
import com.lenovo.browser.core.ui.TextButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.core.utils.ColorFilters;
import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.framework.ui.BaseContainerView;
import com.lenovo.browser.framework.ui.EditDialog;
import com.lenovo.browser.framework.ui.PopupDialog;
import com.lenovo.browser.global.GlobalSettings;
import com.lenovo.browser.home.LeHomeManager;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.StatusBarHelper;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.view.LeThemeOldApi;
import com.lenovo.browser.version.LeVersion;

import java.util.List;

import unnamed.HomeViewControl;
import unnamed.UrlConfig;

public class MainPageGridView extends DragGridLayout implements
		View.OnClickListener, LeEventCenter.EventListener,
		PopupMenuItems.MenuClickCallback, PopupLayer.DismissListener {

	private static final int cShrinkDuration = 100;
	private static final int cEnlargeDuration = 100;

	/**
	 * True between enterEditionMode and exitEditionMode; measuring, layout, drawing order, clicks
	 * and auto-scroll all branch on it.
	 */
	private boolean editing;

	private int rowNum;
	/**
	 * Index in gridItems of the tile that was long-pressed; a drop on the bottom bar restores the
	 * dragged tile to this slot.
	 */
	private int longPressIndex;
	/**
	 * Coordinates of the last ACTION_DOWN, used by onClick to test whether the tap landed on a
	 * tile's delete cross.
	 */
	private float touchX, touchY;
	/**
	 * The store tile created in initItems, kept so showLeStoreTag can flag it later.
	 */
	private MainPageGridItem leStoreItem;

	private List<HomeItem> itemModels;
	private AddItemView addItemView;
	private EditionTopBar editTopBar;
	private EditionBottomBar editBottomBar;

	/**
	 * Vertical space above the first row, filled by the title bar and, on KitKat or later, the
	 * status bar; the edit top bar is measured to this height.
	 */
	private int gridOffsetY;

	private ScaleAnimation shrinkAnimation;
	private ScaleAnimation enlargeAnimation;
	/**
	 * Set on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL; clicks and menu selections
	 * that arrive while it is set are ignored.
	 */
	private boolean touchBlocked = false;
	/**
	 * The last menu id chosen in onMenuItemSelected, read by onDismiss; -1 means no menu action
	 * has been chosen.
	 */
	private int pendingAction = -1;

	public MainPageGridView(Context context, List<HomeItem> itemModels) {
		super(context);
		setTag("mainpage_grid_view");
		this.itemModels = itemModels;

		// Must run before initBars, because the top bar's constructor reads gridOffsetY to size
		// its content.
		loadThemeMetrics(context);

		initItems();
		initBars();
		initAnimations();

		// Listens for event 99, which makes onEventRecieved discard any pending edits.
		LeEventCenter.getInstance().registerObserver(this, 99);

		// Lets getChildDrawingOrder draw the top bar and the dragged tile above the other tiles
		// while editing.
		setChildrenDrawingOrderEnabled(true);
	}

	/**
	 * Passes the add tile's bounds to the scroll container, but only when it is a
	 * HomePageScrollContainer.
	 */
	private void notifyContentPosition(int left, int top, int right, int bottom) {
		if (scrollContainer instanceof HomePageScrollContainer) {
			((HomePageScrollContainer) scrollContainer).notifyContentPosition(left,
					top, right, bottom);
		}
	}

	private void loadThemeMetrics(Context context) {
		gridOffsetY = ThemeDimens.getTitlebarHeight();
		if (StatusBarHelper.isKitKatOrLater()) {
			gridOffsetY += ViewUtils.getStatusBarHeight(context);
		}
	}

	// 删除一个编辑的item，需要重新排列
	private void removeGridItem(MainPageGridItem item) {
		// The view stays a child but is hidden with GONE; it is only taken out of gridItems, so
		// later layout passes close the gap it leaves.
		gridItems.remove(item);
		item.setVisibility(GONE);
		setEditingState(true);
		requestLayout();
	}

	// 向轻应用当前的diapty添加一个item
	private void addItemToLauncher(HomeItem itemModel, String url, String title,
			int colorIndex, int toastID, boolean isSupportWidget) {

		// Added app icons always use colour index 8, whatever the model stores.
		if (LeMainPageManager.isAddedAppIcon(itemModel)) {
			colorIndex = 8;
		}

		MainPageGridItem item = (MainPageGridItem) getSelectItem();
		Bitmap bitmap = getItemBitmap(item);
		Drawable bgDrawable = LeMainPageManager.getInstance().getColorDrawable(
				colorIndex);

		// App icons keep the colour background unless their package is already an added app icon;
		// every other item gets no background and falls back to the default lite-app bitmap when
		// its tile has no icon.
		if (LeMainPageManager.isAppIcon(itemModel)) {
			if (LeMainPageManager.isAddedAppIcon(itemModel.getPackageName())) {
				bgDrawable = null;
			}
		} else {
			if (item.getIcon() == null)
				bitmap = LeBitmapUtil.getBitmap(getContext(),
						R.drawable.lite_app_default);
			bgDrawable = null;
		}
		LeShortcutUtil.addShortcutToLiterLauncher(title, bitmap, bgDrawable,
				url, true, isSupportWidget);
		ChannelUtils.showToast(getContext(), toastID);
	}

	/**
	 * Prefers the bitmap the tile already shows and otherwise asks the page manager to build one
	 * from the model.
	 */
	private Bitmap getItemBitmap(MainPageGridItem item) {
		Bitmap icon = item.getIcon();
		if (icon == null) {
			icon = LeMainPageManager.getInstance().getIconBitmap(
					item.getItemModel(), null);
		}
		return icon;
	}

	@SuppressLint("NewApi")
	private void enterEditionMode(View view) {

		// Re-entry does nothing, so a second long press while editing cannot run the setup twice.
		if (editing)
			return;
		editing = true;

		for (GridItem gridItem : gridItems) {
			MainPageGridItem item = (MainPageGridItem) gridItem;
			item.setEditionMode(true);
			item.invalidate();
		}

		// The add tile is hidden while editing; AddItemView.setEditionMode does the same for any
		// add tile made during edit mode.
		addItemView.setVisibility(View.GONE);

		LeControlCenter.getInstance().getControlView().onEnterEditMode();
		HomeViewControl.ViewControl mHomeViewControl = LeHomeManager.getInstance()
				.getHomeViewControlInterface();
		if (mHomeViewControl != null) {
			// The home view control scrolls to its next position and pauses its scrolling, which
			// exitEditionMode resumes.
			mHomeViewControl.scrollToNext();
			mHomeViewControl.pauseScroll();
		}

		editTopBar.setVisibility(View.VISIBLE);
		editBottomBar.setVisibility(View.VISIBLE);
	}

	private void exitEditionMode(boolean commitChanges) {

		if (!editing) {
			return;
		}
		editing = false;

		// Saving persists the pending order and deletions; cancelling clears both and rebuilds the
		// tiles from the models, which brings deleted tiles back.
		if (commitChanges) {
			LeMainPageManager.getInstance().saveItemChanges();
		} else {
			LeMainPageManager.getInstance().clearPositionChanges();
			LeMainPageManager.getInstance().clearItemDeletion();
			rebuildGrid();
		}

		editTopBar.setVisibility(View.GONE);
		editBottomBar.setVisibility(View.GONE);

		LeControlCenter.getInstance().getControlView().onExitEditMode();
		HomeViewControl.ViewControl mHomeViewControl = LeHomeManager.getInstance()
				.getHomeViewControlInterface();
		if (mHomeViewControl != null) {
			mHomeViewControl.resumeScroll();
			mHomeViewControl.stopScroll();
		}
	}

	private int getGridItemCount() {
		// One more than the real tiles to count the add tile, which is a child view but not in
		// gridItems.
		return gridItems.size() + 1;
	}

	private int getItemPaddingX() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int size = Math.min(dm.widthPixels, dm.heightPixels);
		// Side padding is one thirtieth of the shorter screen side; for example 800 px gives (int)
		// 26.67 = 26 px.
		return (int) (size * 0.033333335F);
	}

	private void initBars() {
		editTopBar = new EditionTopBar(getContext());
		if (!editing)
			editTopBar.setVisibility(View.GONE);
		editBottomBar = new EditionBottomBar(getContext());
		if (!editing)
			editBottomBar.setVisibility(View.GONE);
		addView(editTopBar);
		addView(editBottomBar);
	}

	private void initAnimations() {
		// Scales from 1.0 to 1.1 around the tile's own centre (pivot type 1 with 0.5 on each
		// axis); fill-after keeps the enlarged size until shrinkAnimation replaces it.
		enlargeAnimation = new ScaleAnimation(1.0F, 1.1F, 1.0F, 1.1F, 1, 0.5F,
				1, 0.5F);
		enlargeAnimation.setDuration(cEnlargeDuration);
		enlargeAnimation.setFillAfter(true);

		shrinkAnimation = new ScaleAnimation(1.1F, 1.0F, 1.1F, 1.0F, 1, 0.5F,
				1, 0.5F);
		shrinkAnimation.setDuration(cShrinkDuration);
		shrinkAnimation.setFillAfter(true);
	}

	private int computeItemWidth() {
		// A 60 dp icon cell plus side padding on both sides; at density 2 with 26 px padding that
		// is 120 + 52 = 172 px.
		return ViewUtils.dpToPx(getContext(), 60) + getItemPaddingX() * 2;
	}

	@Override
	protected void dismissPopup() {
		LeControlCenter.getInstance().dismissPopup();
	}

	/**
	 * Asks the scroll container's parent, or this view's own parent when there is no container,
	 * not to take over the gesture, so a drag is not turned into a page scroll.
	 */
	private void disallowParentIntercept() {
		ViewParent parent = scrollContainer != null ? scrollContainer
				.getParent() : getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(true);
		}
	}

	private void showEditDialog() {
		MainPageGridItem selectItem = (MainPageGridItem) getSelectItem();
		final HomeItem item = selectItem.getItemModel();
		final PopupDialog dialog = new PopupDialog(getContext());
		final EditDialog editDialog = new EditDialog(getContext());
		editDialog.setTitle(R.string.common_edit);
		// The first field holds the title and the second the URL, and the OK handler reads them
		// back in that order.
		editDialog.getEditText1().setText(item.getTitle());
		editDialog.getEditText2().setText(item.getUrl());
		editDialog.getOkButton().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				long oldID = item.getId();
				String oldTitle = editDialog.getEditText1().getText()
						.toString();
				String oldUrl = editDialog.getEditText2().getText().toString();
				// Each failed check shows a toast and returns with the dialog still open, so the
				// user can correct the input.
				if (ChannelUtils.isEmpty(oldTitle)) {
					ChannelUtils.showToast(getContext(),
							R.string.homegrid_empty_title);
					return;
				}

				if (ChannelUtils.isEmpty(oldUrl)) {
					ChannelUtils.showToast(getContext(),
							R.string.homegrid_empty_url);
					return;
				}
				// 检测重复网址
				boolean isUrlWrong = MainPageManager.getInstance()
						.hasDuplicateUrl(item.getParent(), oldUrl, oldID);
				if (isUrlWrong) {
					ChannelUtils.showToast(getContext(),
							R.string.homegrid_same_url_tip);
					return;
				}

				// Only updates the model here; the grid picks up the change through the manager.
				LeMainPageManager.getInstance().updateMainPageGridItem(oldID,
						oldTitle, oldUrl);
				dialog.dismiss();
			}
		});
		editDialog.getCancelButton().setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.setContentView(editDialog);
		dialog.show();
	}

	private void deleteItem() {
		MainPageGridItem selectItem = (MainPageGridItem) getSelectItem();
		HomeItem item = selectItem.getItemModel();
		// Deletes through the manager at once, unlike the cross tap in edit mode, which only marks
		// the item for deletion until the edit is saved.
		LeMainPageManager.getInstance().deleteMainPageGridItem(item);
	}

	/**
	 * Drop target pinned to the bottom of the screen while editing; when a dragged tile is over
	 * it, the label is pressed and a dim mask is shown, and that pressed state later tells the
	 * touch handler to act on the tile.
	 */
	private class EditionBottomBar extends BaseContainerView {
		private TextButton bottomLabel;
		private View dimMask;

		public EditionBottomBar(Context context) {
			super(context);
			createChildViews();
			onThemeChanged();
			setWillNotDraw(false);
		}

		private void addItemShortcut(HomeItem itemModel, String title,
				String bgImage, int colorIndex) {
			// Same icon rules as menu id 4 in onMenuItemSelected: colour index 8 for added app
			// icons, the weather title for the weather icon, and no colour background for remote
			// or added-app icons.
			if (LeMainPageManager.isAddedAppIcon(itemModel)) {
				colorIndex = 8;
			}

			if (itemModel.getSrc().equals("@drawable/home_icon_weather")) {
				title = getContext().getString(R.string.weather);
			}
			Bitmap bitmap;
			Drawable bgDrawable;
			if (LeMainPageManager.isRemoteIcon(itemModel.getSrc())
					|| LeMainPageManager.isAddedAppIcon(itemModel
							.getSrc())) {
				bitmap = getItemBitmap((MainPageGridItem) getSelectItem());
				bgDrawable = null;
			} else {
				bitmap = getItemBitmap((MainPageGridItem) getSelectItem());
				bgDrawable = LeMainPageManager.getInstance().getColorDrawable(
						colorIndex);
			}

			LeShortcutUtil.addShortcutToLauncher(title, bitmap, bgDrawable,
					bgImage, true);

			// Clears the pressed state that setDimVisible set, so isActive is false once the
			// shortcut has been made.
			bottomLabel.setPressed(false);
			ChannelUtils.showToast(getContext(),
					R.string.add_to_lanucher_success);
		}

		@SuppressLint("NewApi")
		private void createChildViews() {
			Context context = getContext();
			bottomLabel = new TextButton(context,
					context.getString(R.string.edition_bottom_title));
			bottomLabel.setTextSize(ViewUtils.spToPx(context, 12));
			bottomLabel.setBackgroundColor(Color.TRANSPARENT);
			bottomLabel.setClickable(false);
			addView(bottomLabel);

			dimMask = new View(context);
			dimMask.setBackgroundColor(0x20000000);
			dimMask.setVisibility(View.GONE);
			addView(dimMask);
		}

		/**
		 * The type from getDesktopIconType picks the action: 1 adds a launcher shortcut, 0 adds a
		 * lite app unless bit 0x10 of the item's property is set, in which case a failure toast is
		 * shown; any other value does nothing.
		 */
		public void handleItemAction(MainPageGridItem gridItem) {
			MainPageGridItem selectItem = (MainPageGridItem) getSelectItem();
			HomeItem item = selectItem.getItemModel();

			String bgImage = item.getUrl();
			String title = item.getTitle();
			int colorIndex = item.getColor();
			int type = LeMainPageManager.getInstance().getDesktopIconType();
			switch (type) {
			case 1:// 添加快捷方式
				addItemShortcut(item, title, bgImage, colorIndex);
				break;
			case 0:// 添加到轻应用
				boolean appIsNotInstalled = (item.getProperty() & 0x10) != 0x0;
				if (!appIsNotInstalled) {
					addItemToLauncher(item, bgImage, title, colorIndex,
							R.string.generate_liter_success, true);
				} else {
					LeControlCenter.getInstance().toast(
							R.string.generate_liter_failure);
				}
				break;
			default:
				break;
			}
		}

		/**
		 * The label's pressed state doubles as the "tile is over the bar" flag.
		 */
		public boolean isActive() {
			return bottomLabel.isPressed();
		}

		/**
		 * True when the bar has a nonzero top and y lies below that top edge; x is not used, so
		 * any horizontal position counts.
		 */
		public boolean containsY(float x, float y) {
			if (getTop() != 0 && getTop() < y) {
				return true;
			} else {
				return false;
			}
		}

		public void setDimVisible(boolean visible) {
			bottomLabel.setPressed(visible);
			dimMask.setVisibility(visible ? View.VISIBLE : View.GONE);
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right,
				int bottom) {
			// The label and the mask both fill the whole bar at its origin, with the mask drawn
			// over the label.
			ViewUtils.layoutAt(bottomLabel, 0, 0);
			ViewUtils.layoutAt(dimMask, 0, 0);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int height = MeasureSpec.getSize(heightMeasureSpec);
			setMeasuredDimension(width, height);
			ViewUtils.measureView(bottomLabel, width, height);
			ViewUtils.measureView(dimMask, width, height);
		}

		@Override
		public void onThemeChanged() {
			ViewUtils.setDrawableBackground(this,
					LeTheme.getToolBarBackground());
			bottomLabel.setTextColor(LeThemeOldApi.getToolbarIcon());
		}
	}

	/**
	 * Pinned title bar shown while editing, with cancel, title and save laid out left to right;
	 * save commits the pending changes and cancel discards them.
	 */
	private class EditionTopBar extends BaseContainerView implements
			OnClickListener {

		private TextButton cancelButton;
		private TextButton saveButton;
		private TextButton titleLabel;

		private int buttonWidth;
		private int contentHeight;
		private int statusBarHeight;

		public EditionTopBar(Context context) {
			super(context);
			createChildViews();
			onThemeChanged();
			updateDimensions();
			setWillNotDraw(false);
		}

		@SuppressLint("NewApi")
		private void createChildViews() {
			int btnTextSize = ViewUtils.spToPx(getContext(), 14);

			Context context = getContext();

			titleLabel = new TextButton(context,
					context.getString(R.string.edition_top_title));
			titleLabel.setTextSize(ViewUtils.spToPx(context, 17));
			titleLabel.setBackgroundColor(Color.TRANSPARENT);
			titleLabel.setClickable(false);
			addView(titleLabel);

			saveButton = new TextButton(context,
					context.getString(R.string.common_save));
			saveButton.setTextSize(btnTextSize);
			saveButton.setBackgroundColor(Color.TRANSPARENT);
			saveButton.setOnClickListener(this);
			addView(saveButton);

			cancelButton = new TextButton(context,
					context.getString(R.string.common_cancel));
			cancelButton.setTextSize(btnTextSize);
			cancelButton.setBackgroundColor(Color.TRANSPARENT);
			cancelButton.setOnClickListener(this);
			addView(cancelButton);

		}

		void updateDimensions() {
			Context context = getContext();
			statusBarHeight = ViewUtils.getStatusBarHeight(context);
			// Takes the status bar out of gridOffsetY on KitKat or later, leaving only the
			// title-bar height for the buttons, which onLayout shifts down by the status bar
			// height.
			contentHeight = gridOffsetY
					- (StatusBarHelper.isKitKatOrLater() ? statusBarHeight : 0);
			buttonWidth = ViewUtils.dpToPx(context, 56);
		}

		@Override
		public void onClick(View v) {
			if (v == saveButton) {
				exitEditionMode(true);
			} else if (v == cancelButton) {
				exitEditionMode(false);
			}
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right,
				int bottom) {
			// Ignores the passed top and starts the children below the status bar, since the bar's
			// background also covers the status bar area.
			top = StatusBarHelper.isKitKatOrLater() ? statusBarHeight : 0;
			int x = 0;
			int y = 0;

			ViewUtils.layoutAt(cancelButton, x, top + y);
			x += cancelButton.getMeasuredWidth();
			ViewUtils.layoutAt(titleLabel, x, top + y);
			x += titleLabel.getMeasuredWidth();
			ViewUtils.layoutAt(saveButton, x, top + y);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			setMeasuredDimension(width, MeasureSpec.getSize(heightMeasureSpec));
			ViewUtils.measureView(saveButton, buttonWidth, contentHeight);
			ViewUtils.measureView(cancelButton, buttonWidth, contentHeight);
			// The title takes whatever width the two 56 dp buttons leave, so the save button ends
			// at the right edge.
			ViewUtils.measureView(titleLabel, width - (buttonWidth * 2),
					contentHeight);
		}

		@Override
		public void onThemeChanged() {
			ViewUtils.setDrawableBackground(this,
					LeTheme.getTitleBarBackground());
			titleLabel.setTextColor(LeThemeOldApi.getTitleColor());
			saveButton.setTextColor(LeThemeOldApi.getTitleBarTextStateColor());
			cancelButton.setTextColor(LeThemeOldApi
					.getTitleBarTextStateColor());
		}
	}

	/**
	 * The trailing "add" tile: it draws its own icon, label and new-badge, is laid out after the
	 * last tile, is hidden in edit mode, and opens the lite-app container when tapped.
	 */
	public class AddItemView extends MainPageGridItem {

		private Drawable addIcon;
		private Paint addIconPaint; // icon画笔
		private String addLabel;
		private Paint textPaint;

		public AddItemView(Context context) {
			super(context);
			setTag("mainpage_grid_item_add");
			initPaints();
			onThemeChanged();
		}

		private void initPaints() {
			textPaint = new Paint();
			textPaint.setAntiAlias(true);
			textPaint.setColor(LeThemeOldApi.getHomeText());
			textPaint.setTextSize(ThemeDimens.getTextSize());

			addIconPaint = new Paint();
			addLabel = getContext().getString(R.string.common_add);

			// 新版本显示new标记
			if (LeVersion.getInstance().isInnerVersionChange()
					&& !GlobalSettings.showLiteappTag.getBoolean()) {
				setIsShowTag(true);
			}
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			int textX = LeTextUtil.getCenteredTextX(getMeasuredWidth(),
					textPaint, addLabel);
			// The label baseline is titleOffsetY plus one text size below the top, so the text
			// sits beneath the icon.
			int topBottom = (int) (titleOffsetY + textPaint.getTextSize());

			canvas.drawText(addLabel, textX, topBottom, textPaint);

			// The paint comes from the theme and gets the add-icon colour filter on each draw, so
			// theme changes apply without rebuilding the tile.
			addIconPaint = LeThemeOldApi.getIconPaint();
			addIconPaint
					.setColorFilter(ColorFilters.createColorFilter(LeThemeOldApi
							.getHomeIconBgAdd()));
			// 图标的背景
			int iconTop = iconTopMargin;
			// Centres the icon horizontally; with a 172 px tile and a 120 px icon, the left edge
			// is at 26.
			int iconLeft = (getMeasuredWidth() - iconSize) / 2;

			addIcon.setBounds(iconLeft, iconTop, iconLeft + iconSize, iconTop
					+ iconSize);
			addIcon.draw(canvas);

			// 绘制 添加按钮右上角的new标志
			if (isTagShown()) {
				final int x = drawY + iconSize - tagWidth / 2 - tagPadding;
				final int y = iconTopMargin - tagHeight / 2 + tagPadding;
				tagIcon.setBounds(x, y, x + tagWidth, y + tagHeight);
				tagIcon.draw(canvas);
			}
		}

		@Override
		public void onThemeChanged() {
			super.onThemeChanged();
			// textPaint is still null when the superclass constructor calls onThemeChanged before
			// initPaints runs, so it is guarded here.
			if (textPaint != null) {
				textPaint.setTextSize(ThemeDimens.getTextSize());
				textPaint.setColor(LeThemeOldApi.getHomeText());
			}
			tagIcon.setColorFilter(LeThemeManager.getInstance().isDarkTheme() ? nightFilter
					: null);
			addIcon = LeTheme.getDrawable("home_icon_bg_add");
		}

		@Override
		public void setEditionMode(boolean editing) {
			// Overrides the normal cross-showing behaviour: the add tile just hides while editing.
			setVisibility(editing ? View.GONE : View.VISIBLE);
		}

		@Override
		public void setIsShowTag(boolean condition) {
			setShowRssTag(condition);
			// postInvalidate asks for a redraw and may be called off the UI thread.
			postInvalidate();
		}
	}

	@Override
	protected int computeColumnCount(int measuredWidth) {
		int itemWidth = computeItemWidth();
		// Divides the width inside the side padding by the cell width and never goes below 4; with
		// 800 px, 26 px padding and 172 px cells, 748 / 172 = 4.
		return Math.max(
				(measuredWidth - (getItemPaddingX() * 2)) / itemWidth, 4);
	}

	@Override
	protected void initItems() {
		if (itemModels != null && itemModels.size() > 0) {
			for (int i = 0; i < itemModels.size(); i++) {
				HomeItem ItemModel = itemModels.get(i);
				MainPageGridItem mainPageGridItem = null;
				// The store icon gets a tag-capable tile and is remembered in leStoreItem; every
				// other source gets a plain MainPageGridItem.
				if (ItemModel.getSrc().equals("@drawable/home_icon_lestore")) {
					mainPageGridItem = new HomeTagIconView(getContext());
					leStoreItem = mainPageGridItem;
					// The shared latest store URL is overwritten with this item's URL only when it
					// is already non-null.
					if (LeMainPageManager.sLatestLeStoreUrl != null) {
						LeMainPageManager.sLatestLeStoreUrl = ItemModel
								.getUrl();
					}
				} else if (ItemModel.getSrc().contains("@drawable/")) {
					mainPageGridItem = new MainPageGridItem(getContext());
				} else {
					mainPageGridItem = new MainPageGridItem(getContext());
				}
				// Gives this one built-in icon source a fixed view tag so it can be found by that
				// tag.
				if (ItemModel.getSrc().equals("@drawable/home_icon_baidu")) {
					mainPageGridItem.setTag("mainpage_grid_item_baidu");
				}
				mainPageGridItem.setItemModel(ItemModel);
				mainPageGridItem.setOnClickListener(this);
				mainPageGridItem.setLongClickable(true);
				// Detached first so the tile can be added to this layout without already having a
				// parent.
				ViewUtils.detachFromParent(mainPageGridItem);
				addGridItem(mainPageGridItem);
			}
		}
		// The add tile goes in with addView rather than addGridItem, so it is not in gridItems;
		// onLayout and getGridItemCount handle it apart from the tiles.
		addItemView = new AddItemView(getContext());
		addItemView.setOnClickListener(this);
		addItemView.setEditionMode(editing);
		addView(addItemView);
		super.initItems();
	}

	@Override
	public boolean shouldDismiss(PopupLayer popupLayer) {
		return false;
	}

	@Override
	public void onMenuItemSelected(int position, int menuId) {

		// Ignores selections made while a touch is still down.
		if (touchBlocked) {
			return;
		}

		HomeItemListener listener = LeMainPageManager.getInstance()
				.getMainPage().getMainPageListener();

		MainPageGridItem selectItem = (MainPageGridItem) getSelectItem();
		HomeItem itemModel = selectItem.getItemModel();

		String url = itemModel.getUrl();

		String title = itemModel.getTitle();
		int colorIndex = itemModel.getColor();
		// Recorded for onDismiss before the action runs, even for ids the switch does not handle.
		pendingAction = menuId;

		switch (menuId) {
		case 2:// 在新标签页打开
			LeControlCenter.getInstance().goUrlInNewWindow(url);
			if (listener != null)
				listener.onTrackStatistics(itemModel);
			break;
		case 3:// 在后台打开
			LeControlCenter.getInstance().getWindowManager()
					.openBackgroundExploreWindow(url, true);
			if (listener != null)
				listener.onTrackStatistics(itemModel);
			break;
		case 4:// 添加快捷方式
			// Icon choice matches EditionBottomBar.addItemShortcut: remote and added-app icons get
			// no colour background, and the rest use the item's colour.
			if (LeMainPageManager.isAddedAppIcon(itemModel))
				colorIndex = 8;

			if (itemModel.getSrc().equals("@drawable/home_icon_weather")) {
				title = getContext().getString(R.string.weather);
			}
			Bitmap bitmap;
			Drawable bgDrawable;
			if (LeMainPageManager.isRemoteIcon(itemModel.getSrc())
					|| LeMainPageManager.isAddedAppIcon(itemModel
							.getSrc())) {
				bitmap = getItemBitmap((MainPageGridItem) getSelectItem());
				bgDrawable = null;
			} else {
				bitmap = getItemBitmap((MainPageGridItem) getSelectItem());
				bgDrawable = LeMainPageManager.getInstance().getColorDrawable(
						colorIndex);
			}

			LeShortcutUtil.addShortcutToLauncher(title, bitmap, bgDrawable,
					url, true);

			ChannelUtils.showToast(getContext(),
					R.string.add_to_lanucher_success);
			break;

		case 5:// 添加到轻应用
			addItemToLauncher(itemModel, url, title, colorIndex,
					R.string.generate_liter_success, true);
			break;
		case 0:// 编辑
			showEditDialog();
			break;
		case 1:// 删除快捷方式
			deleteItem();
			break;
		}
	}

	@Override
	protected void autoScrollOnDrag(MotionEvent event) {
		if (editing) {
			// While editing, the scroll edges are measured from the bars, not from the view's
			// edges, so dragging near either bar scrolls by edgeScrollStep.
			if (event.getY() - editTopBar.getBottom() < edgeScrollThreshold) {
				scrollContainer.scrollByOffset(0, -edgeScrollStep);
			}
			if (event.getY()
					- scrollContainer.getScrollY() > scrollContainer
					.getMeasuredHeight()
					- editBottomBar.getHeight()
					- edgeScrollThreshold) {
				scrollContainer.scrollByOffset(0, edgeScrollStep);
			}

		} else {
			super.autoScrollOnDrag(event);
		}
	}

	@Override
	public void addGridItem(GridItem gridItem) {
		((MainPageGridItem) gridItem).setEditionMode(editing);
		super.addGridItem(gridItem);
	}

	/**
	 * Returns whether edit mode was active, so a caller knows whether the call used up its action.
	 */
	public boolean confirmEdition(boolean commitChanges) {
		if (editing) {
			exitEditionMode(commitChanges);
			return true;
		} else {
			return false;
		}
	}

	public void showLeStoreTag(int count) {
		if (leStoreItem != null && count > 0
				&& LeMainPageManager.getInstance().getIsShowLeStoreTag()) {
			leStoreItem.setIsShowTag(true);
		}
	}

	public int pixelsToRows(int pixels) {
		// Returns 0 before the first measure, while itemHeight is still 0; otherwise, for example,
		// 450 px with 180 px rows gives 2, ignoring the row gap.
		if (itemHeight != 0) {
			return pixels / itemHeight;
		} else {
			return 0;
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onItemReleased() {
		int selectIndex = gridItems.indexOf(selectedItem);
		// Nothing to do when the released view is not a tile, such as a view already removed from
		// gridItems.
		if (selectIndex < 0) {
			return;
		}

		MainPageGridItem selectItem = (MainPageGridItem) selectedItem;

		selectedItem.startAnimation(shrinkAnimation);
		selectedItem.clearAnimation();

		// Tells the manager where the dropped tile now sits relative to its neighbours: before the
		// next tile when it is first, after the previous tile when it is last, and between both
		// otherwise; a lone tile reports nothing.
		if (selectIndex == 0) {
			if (gridItems.size() > 1) {
				MainPageGridItem mainPageGridItem = (MainPageGridItem) gridItems
						.get(selectIndex + 1);
				LeMainPageManager.getInstance().moveItemToStartTemporarily(
						selectItem.getItemModel(),
						mainPageGridItem.getItemModel());
			}
		} else if (selectIndex == gridItems.size() - 1) {
			if (gridItems.size() > 1) {
				MainPageGridItem mainPageGridItem = (MainPageGridItem) gridItems
						.get(selectIndex - 1);
				LeMainPageManager.getInstance().moveItemToEndTemporarily(
						selectItem.getItemModel(),
						mainPageGridItem.getItemModel());
			}
		} else {
			MainPageGridItem mainPagePrevGridItem = (MainPageGridItem) gridItems
					.get(selectIndex - 1);
			MainPageGridItem mainPageNextGridItem = (MainPageGridItem) gridItems
					.get(selectIndex + 1);

			LeMainPageManager
					.getInstance()
					.moveItemInMiddleTemporarily(selectItem.getItemModel(),
							mainPagePrevGridItem.getItemModel(),
							mainPageNextGridItem.getItemModel());
		}

		float startX;
		float startY;
		// getX and getY include the translation applied while dragging; before API 11 only the
		// layout position is available.
		if (Build.VERSION.SDK_INT >= 11) {
			startX = selectedItem.getX();
			startY = selectedItem.getY();
		} else {
			startX = selectedItem.getLeft();
			startY = selectedItem.getTop();
		}

		int column = selectIndex % columnCount;
		int row = selectIndex / columnCount;
		float offsetX = getOffsetToCenter(column);
		float offsetY = getRowOffset(row) + getGridOffsetY();
		// Slides the tile from where it was dropped to its cell: the start offset is the drop
		// position minus the cell position, and the animation ends at 0 over 150 ms.
		TranslateAnimation translateAnim = new TranslateAnimation(startX
				- offsetX, 0, startY - offsetY, 0);
		translateAnim.setDuration(150);
		selectedItem.startAnimation(translateAnim);
		super.onItemReleased();
	}

	public void rebuildGrid() {
		// Clears the tiles, then recreates the tiles, the add tile and the edit bars from the
		// current models.
		clearGridItems();
		initItems();
		initBars();
	}

	protected void repositionBars() {
		if (editing) {
			// Places the bars relative to the container's scroll offset so they stay on screen:
			// the top bar at scrollY and the bottom bar at scrollY plus the container height minus
			// its own height.
			int offsetY = scrollContainer.getScrollY();
			ViewUtils.layoutAt(editTopBar, 0, offsetY);
			offsetY = offsetY
					+ (scrollContainer.getMeasuredHeight() - editBottomBar
							.getMeasuredHeight());
			ViewUtils.layoutAt(editBottomBar, 0, offsetY);
		}
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int index) {
		if (!editing) {
			return super.getChildDrawingOrder(childCount, index);
		}
		int topBarIndex = indexOfChild(editTopBar);// 获取编辑顶部bar索引
		int selectItemIndex = indexOfChild(selectedItem);
		// With no dragged tile, only the top bar moves to the end; for example, with 5 children
		// and the bar at 2, the order is 0, 1, 3, 4, 2.
		if (selectItemIndex == -1) {
			if (index < topBarIndex)
				return index;
			else if (index < childCount - 1)
				return index + 1;
			else
				return topBarIndex;

		} else {

			// Moves both the dragged tile and the top bar to the end, with the tile second to
			// last; for example, with 6 children, the bar at 4 and the tile at 1, the order is 0,
			// 2, 3, 5, 1, 4.
			int a = Math.min(topBarIndex, selectItemIndex);
			int b = Math.max(topBarIndex, selectItemIndex);
			if (index < a) {
				return index;
			} else if (index < b - 1) {
				return index + 1;
			} else if (index < childCount - 2) {
				return index + 2;
			} else if (index == childCount - 2) {
				return selectItemIndex;
			} else {
				return topBarIndex;
			}
		}
	}

	public int getColNum() {
		return columnCount;
	}

	@Override
	protected int getGridOffsetY() {
		return gridOffsetY;
	}

	public int getItemHeight() {
		// Row pitch, which includes the vertical gap, unlike the itemHeight used by pixelsToRows.
		return itemHeight + itemGapY;
	}

	public int getPadding() {
		return gridPadding;
	}

	public int getRowNum() {
		return rowNum;
	}

	@Override
	public void onDismiss() {
		if (pendingAction < 0) {
			return;
		}

		switch (pendingAction) {
		case 0:
			getResources()
					.getString(R.string.common_edit);
			break;
		case 1:
			getResources().getString(R.string.common_delete);
			break;
		case 2:
			getResources().getString(R.string.open_in_new_window);
			break;
		case 3:
			getResources().getString(R.string.open_in_background);
			break;
		case 4:
			getResources()
					.getString(R.string.homegrid_add_shortcut_to_launcher);
			break;
		case 5:
			getResources().getString(R.string.homegrid_generate_liter);
			break;
		default:
			return;
		}
	}

	@Override
	public void onClick(View v) {
		if (touchBlocked) {
			return;
		}

		if (editing) {
			MainPageGridItem gridItem = (MainPageGridItem) v;
			// In edit mode a tap only counts when it hits the delete cross; the tile hides at
			// once, while the model is only marked for deletion until the edit is saved or
			// cancelled.
			if (gridItem.hitsCross((int) touchX, (int) touchY)) {
				removeGridItem(gridItem);
				LeMainPageManager.getInstance()
						.deleteMainPageGridItemTemporarily(
								gridItem.getItemModel());
			}
		} else {
			if (v.equals(addItemView)) {
				// Setting the global flag stops initPaints from showing the add tile's new badge
				// again.
				GlobalSettings.showLiteappTag.setValue(true);
				addItemView.setIsShowTag(false);
				LeAppManager.enterAppContainer(UrlConfig.getInstance()
						.liteappUrl());
				LeStatisticsManager.trackEvent(
						"home_grid_add_enter_addview", "click", null, 0);
			} else {
				MainPageGridItem gridItem = (MainPageGridItem) v;

				HomeItemListener listener = LeMainPageManager.getInstance()
						.getMainPageListener();
				if (listener != null) {
					listener.onGridItemClick(gridItem.getItemModel());
				}
				// For this one built-in icon source, a native shortcut is made once, on the first
				// click, guarded by a global flag.
				if (gridItem.getItemModel().getSrc()
						.equals("@drawable/home_icon_baidu")
						&& !GlobalSettings.createdNativeBaiduShortcut.getBoolean()) {
					GlobalSettings.createdNativeBaiduShortcut.setValue(true);
					LeShortcutUtil.addNativeBaiduShortCut(getContext());
				}

				gridItem.setIsShowTag(false);
			}
		}
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		// Closes any popup before the superclass handles the new configuration.
		LeControlCenter.getInstance().hidePopupWithoutAnimation();
		LeControlCenter.getInstance().dismissPopup();
		super.onConfigurationChanged(newConfig);

	}

	@Override
	public void onEventRecieved(int eventId, Object data) {
		if (eventId == 99) {
			// Discards pending edits; exitEditionMode returns at once when not editing, so
			// repeated events do nothing.
			exitEditionMode(false);
			Logger.log("mira event has been processed : " + eventId);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchBlocked = true;
			touchX = event.getX();
			touchY = event.getY();
			if (editing) {
				disallowParentIntercept();
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touchBlocked = false;
			// Releasing over the bottom bar runs the bar's action on the dragged tile and clears
			// the dim mask.
			if (editBottomBar.isActive()) {
				editBottomBar.handleItemAction((MainPageGridItem) selectedItem);
				editBottomBar.setDimVisible(false);
			}
			break;

		case MotionEvent.ACTION_MOVE:
			// Over the bottom bar, the dragged tile goes back to longPressIndex by shifting the
			// tiles in between by one; for example, from slot 5 to 2, tiles 4, 3 and 2 move to 5,
			// 4 and 3.
			if (reorderable) {
				if (editBottomBar.containsY(event.getX(), event.getY())) {
					if (!editBottomBar.isActive()) {
						editBottomBar.setDimVisible(true);
						int selectIndex = gridItems.indexOf(selectedItem);
						if (selectIndex > longPressIndex) {
							for (int k = selectIndex - 1; k >= longPressIndex; k--) {
								gridItems.set(k + 1, gridItems.get(k));
							}
						} else if (selectIndex < longPressIndex) {
							for (int k = selectIndex + 1; k <= longPressIndex; k++) {
								gridItems.set(k - 1, gridItems.get(k));
							}
						} else {
							// This break leaves the switch when the tile is already in its
							// starting slot, so no reorder or relayout happens.
							break;
						}
						gridItems.set(longPressIndex, selectedItem);
						setEditingState(true);
						requestLayout();
					}

				} else if (editBottomBar.isActive()) {
					editBottomBar.setDimVisible(false);
				}

			}
			break;
		}

		return super.onInterceptTouchEvent(event);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// The add tile takes the slot after the last tile; with 9 tiles and 4 columns its index is
		// 9, so column 1, row 2.
		int column = (getGridItemCount() - 1) % columnCount;
		int row = (getGridItemCount() - 1) / columnCount;

		int startX = gridPadding + column * (itemWidth + itemGapX);
		int startY = gridPadding + row * (itemHeight + itemGapY)
				+ getGridOffsetY();

		ViewUtils.layoutAt(addItemView, startX, startY);

		int endX = startX + addItemView.getMeasuredWidth();
		int endY = startY + addItemView.getMeasuredHeight();
		notifyContentPosition(startX, startY, endX, endY);

		// Runs after the superclass layout, so the bars are placed on top of the freshly laid-out
		// tiles.
		repositionBars();
	}

	@Override
	public boolean onLongClick(View v) {
		// Enlarges the pressed tile in both branches; onItemReleased later starts the shrink
		// animation.
		v.startAnimation(enlargeAnimation);
		longPressIndex = gridItems.indexOf(v);
		if (!editing) {
			// The first long press only enters edit mode and hands on to the superclass; drags
			// begin through startDrag only on long presses made while already editing.
			enterEditionMode(v);
			disallowParentIntercept();
			return super.onLongClick(v);
		} else {
			startDrag(v);
			return true;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);

		itemWidth = computeItemWidth();
		columnCount = computeColumnCount(measuredWidth);

		setEditingState(false);
		// Spreads the leftover width over columnCount + 1 gaps; with 800 px, 4 cells of 172 and 26
		// px padding, (800 − 688 − 52) / 5 = 12, so gridPadding = 38.
		itemGapX = (measuredWidth - (itemWidth * columnCount) - (2 * getItemPaddingX()))
				/ (1 + columnCount);
		gridPadding = itemGapX + getItemPaddingX();
		itemHeight = (ViewUtils.dpToPx(getContext(), 90));

		// Counts the add tile; with 9 tiles and 4 columns, (10 − 1) / 4 + 1 = 3 rows.
		rowNum = (getGridItemCount() - 1) / columnCount + 1;

		int gridHeight = getGridOffsetY();

		int titleBarHeight = ViewUtils.dpToPx(getContext(), 46);
		// Adds another 46 dp while editing, so the last row can still scroll clear of the bottom
		// bar.
		int gridHeightChanged = editing ? gridHeight + titleBarHeight
				: gridHeight;
		int contentHeight = +rowNum * (itemHeight + itemGapY) + gridPadding * 2
				+ gridHeightChanged;

		// Never shorter than the parent offers, so the grid fills the screen even with few tiles.
		int measuredHeight = Math.max(contentHeight,
				MeasureSpec.getSize(heightMeasureSpec));

		setMeasuredDimension(measuredWidth, measuredHeight);

		for (GridItem gridItem : gridItems) {
			ViewUtils.measureView(gridItem, itemWidth, itemHeight);
		}
		ViewUtils.measureView(addItemView, itemWidth, itemHeight);
		// The top bar is as tall as gridOffsetY so it covers the status bar area too; the bottom
		// bar is a fixed 46 dp.
		ViewUtils.measureView(editTopBar, measuredWidth, gridHeight);
		ViewUtils.measureView(editBottomBar, measuredWidth, ViewUtils.dpToPx(
				getContext(), 46));
	}
}
