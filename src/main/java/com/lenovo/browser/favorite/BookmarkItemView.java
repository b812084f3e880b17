/*
 * Draws one row of a bookmark list and handles its taps. The row paints its own icon, ellipsized
 * title and, for folders, a more arrow; a check box and an edit button are child views that are
 * used only in manage mode. The bound BookmarkNode supplies the title, icon and selection, and
 * check changes are written back to the node and to the manage view's counters. A tap toggles the
 * check in manage mode, opens an edit page from the edit button, or is forwarded to the listener
 * of the list holding the row; a long press starts dragging. Theme values are cached in applyTheme
 * and reloaded on theme change.
 */
package com.lenovo.browser.favorite;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.ui.DragListContainer;
import com.lenovo.browser.core.ui.IconButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ColorFilters;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.framework.ui.BaseContainerView;
import com.lenovo.browser.framework.ui.DownloadCheckBox;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import unnamed.ControlCenterPanel;

@SuppressLint("ViewConstructor")
public class BookmarkItemView extends BaseContainerView implements View.OnClickListener, View.OnLongClickListener, DownloadCheckBox.CheckListener {

	/**
	 * Model drawn by this row, set through setItemModel; while it is null only the background and
	 * controls are drawn.
	 */
	private BookmarkNode itemModel;

	private Drawable bookmarkIcon;
	private Drawable folderIcon;
	private Paint iconPaint;
	private RectF iconRect;
	private Paint textPaint;
	private int titleColor;
	private int titleColorFocused;
	private Drawable moreIcon;

	// state
	private int itemHeight;
	/**
	 * Drag container of the list; its parent decides which listener receives clicks and whether a
	 * long press starts a drag.
	 */
	private DragListContainer dragView;
	private boolean manageMode;
	private DownloadCheckBox checkBox;
	private IconButton editButton;
	private int dragBgColor;

	/**
	 * manageMode is fixed for the lifetime of the row and decides whether the check box and edit
	 * button are measured, laid out and reacted to.
	 */
	public BookmarkItemView(Context context, boolean manageMode) {
		super(context);

		this.manageMode = manageMode;

		// initPaint must run before applyTheme, which sets the text size on textPaint.
		initPaint();
		initViews();
		applyTheme();

		// Container views skip onDraw by default, and this row paints all its content there.
		setWillNotDraw(false);
		setClickable(true);
		setFocusable(true);
	}

	private void initPaint() {
		iconRect = new RectF();
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
	}

	private void initViews() {
		checkBox = new DownloadCheckBox(getContext());
		checkBox.setCheckBoxListener(this);
		checkBox.setFocusable(true);
		addView(checkBox);

		editButton = new IconButton(getContext());
		editButton.setTag("bookmark_manage_list_edit");
		editButton.setIcon(LeTheme.getDrawableWithStateColor("bookmark_edit", "common_icon"));
		editButton.setOnClickListener(this);
		editButton.setFocusable(true);
		addView(editButton);

		setOnClickListener(this);
		setOnLongClickListener(this);
	}

	private void applyTheme() {
		if(LeThemeManager.getInstance().isNightTheme()) {
			setBackgroundResource(R.color.black);
		} else {
			ViewUtils.setDrawableBackground(this, LeTheme.getDrawable("common_item_bg"));
		}

		itemHeight = ThemeDimens.getItemHeight();
		bookmarkIcon = LeTheme.getDrawable("bookmark_icon");
		if(LeThemeManager.getInstance().isNightTheme()){
			bookmarkIcon.setColorFilter(ColorFilters.getNightColorFilter());
		}else {
			bookmarkIcon.setColorFilter(null);
		}
		folderIcon = LeTheme.getDrawable("bookmark_folder_icon");
		folderIcon.setColorFilter(LeThemeManager.getInstance().isNightTheme() ? ColorFilters.getNightColorFilter() : null);
		moreIcon = LeTheme.getDrawableWithColorFilter("see_more_icon", "settings_option_descript");

		dragBgColor = LeTheme.getColor("BookmarkListItem_BackgroundColor_Dragging");
		titleColor = LeTheme.getColor("BookmarkListItem_Title_TextColor");
		titleColorFocused = LeTheme.getColor("BookmarkListItem_Title_TextColor_Focused");

		textPaint.setTextSize(ThemeDimens.getTextSize());
	}

	private static void trackLongClick() {
		LeStatisticsManager.trackEvent("bookmark_item", "longclick", null, 0);
	}

	/**
	 * Flips the check box and reports the new state directly, so the model and the manage view
	 * also update for taps on the row itself.
	 */
	public void toggleCheck() {
		boolean checked = !checkBox.isChecked();
		checkBox.setChecked(checked);
		onCheckedChanged(checked);
	}

	@Override
	public void onCheckedChanged(boolean isChecked) {
		if (itemModel != null) {
			itemModel.setSelected(isChecked);
		}

		BookmarkView bmv = LeBookmarkManager.getInstance().getBookmarkManageView();
		if (bmv != null) {
			bmv.updateButtons();
			bmv.updateSelectAllState();
			bmv.updateSelectedCount();
		}
	}

	public DownloadCheckBox getItemCheckBox() {
		return checkBox;
	}

	public BookmarkNode getItemModel() {
		return itemModel;
	}

	@Override
	public void onClick(View view) {
		BookmarkItemListener bookmarkListener = null;
		if (view.equals(editButton)) {
			if (itemModel != null) {
				BaseContainerView contentView;
				LeControlCenter controlCenter = LeControlCenter.getInstance();
				ControlCenterPanel.FeatureEntryCallback callback = null;
				// Folders open a new AddFolderView with that view's own animation callback; plain
				// bookmarks reuse the shared add view, put into edit mode for this node.
				if (itemModel.isTopLevel()) {
					AddFolderView folderView = new AddFolderView(getContext(), itemModel, "edit_folder_type", null);
					contentView = folderView;
					callback = folderView.createAnimationCallback();
				} else {
					BookmarkAddView addView = LeBookmarkManager.getInstance().getBookmarkAddView();
					contentView = addView;
					addView.setBookmark(itemModel, true);
					// slides the edit page in from the right and back out on exit
					callback = new ControlCenterPanel.PlaybackControlsAdapter() {
                        final WindowManager windowManager = (WindowManager) BookmarkItemView.this.getContext().getSystemService(Context.WINDOW_SERVICE);

                        @Override
                        public Animation getExitAnimation(ControlCenterPanel panel) {
                            return createSlideOutAnimation(panel);
                        }

                        @Override
                        public Animation getEnterAnimation(ControlCenterPanel panel) {
                            return createSlideInAnimation(panel);
                        }

                        // Both animations translate by the display width over 300 ms: out moves
                        // from 0 to the width, and in moves from the width to 0. Fill-after keeps
                        // the end position, and without a window manager no animation is returned.
                        public AnimationSet createSlideOutAnimation(ControlCenterPanel panel) {
                            if (windowManager != null) {
                                int offset = windowManager.getDefaultDisplay().getWidth();
                                TranslateAnimation animation = new TranslateAnimation(0, offset, 0, 0);
                                animation.setFillAfter(true);
                                AnimationSet animationSet = new AnimationSet(true);
                                animationSet.addAnimation(animation);
                                animationSet.setDuration(300);
                                return animationSet;
                            }
                            return null;
                        }

                        public AnimationSet createSlideInAnimation(ControlCenterPanel panel) {
                            if (windowManager != null) {
                                int offset = windowManager.getDefaultDisplay().getWidth();
                                TranslateAnimation animation = new TranslateAnimation(offset, 0, 0, 0);
                                animation.setFillAfter(true);
                                AnimationSet animationSet = new AnimationSet(true);
                                animationSet.addAnimation(animation);
                                animationSet.setDuration(300);
                                return animationSet;
                            }
                            return null;
                        }

                        public boolean isAnimationEnabled() {
                            return true;
                        }
                    };
				}

				controlCenter.showFullScreen(contentView, callback);
			}

			return;
		}

		if (view.equals(this)) {
			if (manageMode) {
				toggleCheck();
			} else {
				BookmarkItemView itemView = (BookmarkItemView) view;
				// The listener comes from the drag container's parent, either the phone or the
				// computer bookmark list; with no drag container or any other parent, the tap is
				// ignored.
				if (dragView != null) {
					ViewParent parent = dragView.getParent();
					if (parent != null && parent instanceof BookmarkView) {
						bookmarkListener = ((BookmarkView) parent).getBookmarkListener();
					} else if (parent != null && parent instanceof ComputerBookmarkView) {
						bookmarkListener = ((ComputerBookmarkView) parent).getBookmarkListener();
					}
				}

				if (null != bookmarkListener) {
					bookmarkListener.onItemClick(itemView.getItemModel());
					itemView.getItemModel().isTopLevel();
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width is taken from the parent spec, while height is always the themed item height,
		// whatever the content.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = itemHeight;
		setMeasuredDimension(width, height);

		// Children are measured only in manage mode: the check box as a 31 dp square, and the edit
		// button at its own size.
		if (manageMode) {
			int checkBoxBound = ViewUtils.dpToPx(getContext(), 31);
			ViewUtils.measureView(checkBox, checkBoxBound, checkBoxBound);
			ViewUtils.measureView(editButton, 0, 0);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Outside manage mode the check box and edit button are never laid out, so they take up no
		// area.
		if (manageMode) {
			int x = ThemeDimens.getPadding();
			// The check box sits at the left padding and the edit button at the right edge, both
			// centred vertically.
			int y = (getMeasuredHeight() - checkBox.getMeasuredHeight()) / 2;
			ViewUtils.layoutAt(checkBox, x, y);

			x = getMeasuredWidth() - editButton.getMeasuredWidth();
			y = (getMeasuredHeight() - editButton.getMeasuredHeight()) / 2;
			ViewUtils.layoutAt(editButton, x, y);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		getBackground().setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());

		boolean isDraggedView = false;
		// The row currently lifted by the drag container gets the dragging background colour.
		if (dragView != null && dragView.getDragItem() != null && dragView.getDragItem().equals(this)) {
			isDraggedView = true;
		}
		if (isDraggedView) {
			canvas.drawColor(dragBgColor);
		}

		// hide the controls while this item's model is being dragged
		boolean isDraggingModel = false;
		// When another view is carrying this row's model, this row is the empty slot left behind,
		// so its controls are hidden and nothing else is drawn.
		if (dragView != null && itemModel != null && itemModel.equals(dragView.getDragListView().getSelectModel()) && !dragView.getDragItem().equals(this)) {
			isDraggingModel = true;
		}
		if (isDraggingModel) {
			if (checkBox != null) {
				checkBox.setVisibility(View.INVISIBLE);
			}
			if (editButton != null) {
				editButton.setVisibility(View.INVISIBLE);
			}
			return;
		} else {
			if (checkBox != null) {
				checkBox.setVisibility(View.VISIBLE);
			}
			if (editButton != null) {
				editButton.setVisibility(View.VISIBLE);
			}
		}

		if (itemModel == null) {
			return;
		}

		int leftPadding = ThemeDimens.getPadding();
		int iconLeft = leftPadding;
		// The icon box is centred vertically using the bookmark icon's intrinsic width as its
		// height; folders and favicons are drawn into the same box so all rows line up.
		int iconTop = (getMeasuredHeight() - bookmarkIcon.getIntrinsicWidth()) / 2;
		if (manageMode) {
			// In manage mode the icon shifts right by the check box width.
			iconLeft += checkBox.getMeasuredWidth() + ViewUtils.dpToPx(getContext(), 0);
		}

		if (itemModel.isTopLevel()) {
			folderIcon.setBounds(iconLeft, iconTop, iconLeft + bookmarkIcon.getIntrinsicWidth(), iconTop + bookmarkIcon.getIntrinsicHeight());
			folderIcon.draw(canvas);
		} else {
			Bitmap icon = itemModel.getIcon();
			if (icon != null) {
				iconPaint = LeThemeOldApi.getIconPaint();
				iconRect.set(iconLeft, iconTop, iconLeft + bookmarkIcon.getIntrinsicWidth(), iconTop + bookmarkIcon.getIntrinsicHeight());
				canvas.drawBitmap(icon, null, iconRect, iconPaint);
			} else {
				bookmarkIcon.setBounds(iconLeft, iconTop, iconLeft + bookmarkIcon.getIntrinsicWidth(), iconTop + bookmarkIcon.getIntrinsicHeight());
				bookmarkIcon.draw(canvas);
			}
		}

		// The title starts 16 dp after the icon box.
		int textLeft = iconLeft + (bookmarkIcon.getIntrinsicWidth() + ViewUtils.dpToPx(getContext(), 16));
		// Example: a width of 1000 px and a textLeft of 200 px give 800 px. Manage mode subtracts
		// textLeft again, leaving 600 px. Browse mode instead subtracts the padding and, for
		// folders, the arrow width plus 16 dp.
		int textMaxWidth = getMeasuredWidth() - textLeft;
		if (manageMode) {
			textMaxWidth -= textLeft;
		} else {
			textMaxWidth -= leftPadding;
			if (itemModel.isTopLevel()) {
				textMaxWidth -= moreIcon.getIntrinsicWidth() + ViewUtils.dpToPx(getContext(), 16);
			}
		}
		// Focused rows use the focused title colour, and the title is ellipsized to the width left
		// after the icon and trailing items.
		textPaint.setColor(isFocused() ? titleColorFocused : titleColor);
		int baseline = LeTextUtil.getTextBaseline(getMeasuredHeight(), textPaint);
		String text = LeTextUtil.ellipsize(itemModel.getTitle(), textPaint, textMaxWidth);
		canvas.drawText(text, textLeft, baseline, textPaint);

		// The more arrow is right-aligned inside the padding and is shown only for folders outside
		// manage mode.
		if (!manageMode && itemModel.isTopLevel()) {
			int moreIconLeft = getMeasuredWidth() - moreIcon.getIntrinsicWidth() - leftPadding;
			int moreIconTop = (getMeasuredHeight() - moreIcon.getIntrinsicHeight()) / 2;
			ViewUtils.drawDrawable(canvas, moreIcon, moreIconLeft, moreIconTop);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// In the phone bookmark list, a long press records this model as the drag item, enters
		// manage mode if needed and sets the drag flag. In the computer bookmark list, it only
		// shows a toast that editing is not allowed.
		if (dragView != null) {
			ViewParent parent = dragView.getParent();
			if (!(parent == null || !(parent instanceof BookmarkView))) {
				LeBookmarkManager.getInstance().setDragItemModel(itemModel);
				if (!LeBookmarkManager.sInManage) {
					LeBookmarkManager.getInstance().enterManageView();
				}
				LeBookmarkManager.sInDrag = true;
				trackLongClick();
			} else if (parent != null && (parent instanceof ComputerBookmarkView)) {
				Toast.makeText(getContext(), R.string.bookmark_pc_noedit, Toast.LENGTH_SHORT).show();
			}
		}
		// Returning true consumes the long press, so no click follows it.
		return true;
	}

	@Override
	public void onThemeChanged() {
		super.onThemeChanged();
		// Reloads all cached drawables, colours and sizes for the new theme.
		applyTheme();
	}

	public void setDragView(DragListContainer dragView) {
		this.dragView = dragView;
	}

	public void setItemModel(BookmarkNode model) {
		// Rebinding the same model is skipped, so the check box is not reset and no redraw is
		// requested.
		if (itemModel != null && itemModel.equals(model)) {
			return;
		}

		this.itemModel = model;
		// In manage mode the check box is synced to the model's stored selection, so a rebound row
		// shows that node's state.
		if (manageMode && itemModel != null) {
			checkBox.setChecked(itemModel.isSelected());
		}
		invalidate();
	}

}
