/*
 * Shows a full-screen list of bookmark folders, indented by nesting depth with the current folder
 * checked, and reports the folder the user taps. Each reload reads the folders from
 * BookmarkManager, puts a synthetic root at the front, and walks parent ids depth-first into
 * folderTree, the list model shared with FolderListView. The title bar's back action closes the
 * view, and its optional add button opens AddFolderView, whose result triggers another reload.
 * Tapping a row passes a copy of that folder to the listener and then closes the view;
 * createPageAnimation supplies the horizontal slide used to show and hide it.
 */
package com.lenovo.browser.favorite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.IconButton;
import com.lenovo.browser.core.ui.ItemView;
import com.lenovo.browser.core.ui.ModelListView;
import com.lenovo.browser.core.ui.ObservableList;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.framework.ui.BaseContainerView;
import com.lenovo.browser.framework.ui.StatusBarView;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.ThemeDimens;

import unnamed.ControlCenterPanel;

public class BookmarkFolderChooserView extends BaseContainerView implements View.OnClickListener {
	/**
	 * Folders flattened depth-first with the root first; the same instance is cleared and refilled
	 * on every reload, so the list view keeps one model object.
	 */
	private ObservableList<BookmarkNode> folderTree;
	/**
	 * Folder to mark with a checkmark; it is matched by id, so any node with the same id gets
	 * selected.
	 */
	private BookmarkNode currentFolder;
	private OnFolderSelectedListener listener;
	private FolderTitleBar titleBar;
	private FolderListView listView;
	private BookmarkNode rootFolder;
	private int contentWidth, contentHeight;
	/**
	 * Read by FolderTitleBar while it is being built, so it must be set before initTitleBar runs.
	 */
	private boolean showAddButton = false;

	public BookmarkFolderChooserView(Context context,
			BookmarkNode currentFolder, OnFolderSelectedListener listener, boolean showAddButton) {
		super(context);

		this.currentFolder = currentFolder;
		this.listener = listener;
		this.showAddButton = showAddButton;

		// The root must exist before reloadFolders uses it, and the title bar is added before the
		// list so it becomes child 0 and onLayout stacks it on top.
		initRootFolder();
		initTitleBar();
		applyBackground();

		reloadFolders();
	}

	private void reloadFolders() {
		// A fresh model receives the folder rows on each reload; fillFolderTree then inserts the
		// root at its index 0.
		ObservableList<BookmarkNode> oBookmarkTree = new ObservableList<BookmarkNode>();
		LeBookmarkManager.convertSqlModelToListModel(BookmarkManager.getInstance()
				.listFolders(), oBookmarkTree);

		fillFolderTree(oBookmarkTree);

		// The first reload creates and adds the list; later reloads, such as the one after a
		// folder is added, only hand it the refilled model.
		if (listView == null) {
			listView = new FolderListView(getContext(), folderTree);
			addView(listView);
		} else {
			listView.setModel(folderTree);
		}
	}

	// Rebuilds the flattened folder tree from the root and marks the current folder
	private void fillFolderTree(ObservableList<BookmarkNode> models) {
		if (folderTree == null) {
			folderTree = new ObservableList<BookmarkNode>();
		}
		folderTree.clear();

		folderTree.append(rootFolder);
		// Putting the root at model index 0 lets the scan below start at the root's own index and
		// still see every folder.
		models.addItem(rootFolder, 0);
		// Example: models [root id 0, A id 5 parent 0, B id 7 parent 5, C id 9 parent 0] give
		// folderTree root, A, B, C with depths 0, 1, 2, 1, because each child is followed at once
		// by its own subtree.
		appendChildFolders(rootFolder, 0, models);

		if (folderTree != null) {
			for (int i = 0; i < folderTree.size(); i++) {
				BookmarkNode node = folderTree.getItem(i);
				// With no current folder, no row is checked.
				if (currentFolder != null && currentFolder.getId() == node.getId()) {
					node.setSelected(true);
				}
			}
		}
	}

	private void appendChildFolders(BookmarkNode parent, int parentModelIndex,
			ObservableList<BookmarkNode> models) {
		if (folderTree == null) {
			folderTree = new ObservableList<BookmarkNode>();
		}

		// Stops on a null parent or on an index past the end of the model.
		if (parent == null || parentModelIndex >= models.size()) {
			return;
		}

		int pDepth = parent.getDepth();

		// 注: lastmodified在folder table中表示其父文件夹id
		long pId = parent.getId();
		// The scan begins at the parent's own index, so a folder is found only if it sits after
		// its parent in the model; the root at index 0 meets this for top-level folders.
		for (int i = parentModelIndex; i < models.size(); i++) {
			BookmarkNode node = models.getItem(i);
			long parentId = node.getLastModified();
			if (pId == parentId) {
				// Depth is the parent's depth plus one, and it sets the row's indent when drawn.
				node.setDepth(pDepth + 1);
				folderTree.append(node);
				// Recursing before the loop goes on puts a child's whole subtree straight after
				// the child, which gives depth-first order.
				appendChildFolders(node, i, models);
			}
		}
	}

	private void initRootFolder() {
		rootFolder = new BookmarkNode();
		// Folders whose stored parent id is 0 become children of this root.
		rootFolder.setId(0);
		rootFolder.setTitle(getContext().getString(R.string.root_folder));
		rootFolder.setLastModified(-1);
		rootFolder.setDepth(0);
	}

	private void initTitleBar() {
		titleBar = new FolderTitleBar(getContext(),
				getContext().getResources().getString(R.string.choose_folder));
		titleBar.setBackAction(new SafeRunnable() {
			@Override
			public void runSafely() {
				// Going back closes the chooser without calling the listener.
				LeControlCenter.getInstance().backFullScreen();
			}
		});
		addView(titleBar);
	}

	private void applyBackground() {
		if (LeThemeManager.getInstance().isNightTheme()) {
			setBackgroundResource(R.color.black);
		} else {
			LeTheme.setFeatureWallpaper(this);
		}
	}

	public ControlCenterPanel.FeatureEntryCallback createPageAnimation() {
		// Not an overlay; both animations slide horizontally over 300 ms by the screen width taken
		// from the WindowManager, and each returns null if no WindowManager is available.
		return new ControlCenterPanel.PlaybackControlsAdapter() {
			public boolean isOverlay() {
				return false;
			}

			@Override
			public Animation getExitAnimation(ControlCenterPanel panel) {
				return createSlideOutAnimation(panel);
			}

			@Override
			public Animation getEnterAnimation(ControlCenterPanel panel) {
				return createSlideInAnimation(panel);
			}

			public AnimationSet createSlideInAnimation(ControlCenterPanel panel) {
				WindowManager wm = (WindowManager) BookmarkFolderChooserView.this.getContext()
						.getSystemService(Context.WINDOW_SERVICE);
				if (wm != null) {
					int screenWidth = wm.getDefaultDisplay().getWidth();
					// Starts one screen width to the right and ends in its normal place, so the
					// view slides in from the right edge.
					TranslateAnimation translationAnimation = new TranslateAnimation(
							screenWidth, 0, 0, 0);
					// Fill-after keeps the view at the final offset once the animation ends.
					translationAnimation.setFillAfter(true);
					AnimationSet animationSet = new AnimationSet(true);
					animationSet.addAnimation(translationAnimation);
					animationSet
							.setDuration(300L);
					return animationSet;
				}
				return null;
			}

			public AnimationSet createSlideOutAnimation(ControlCenterPanel panel) {
				WindowManager wm = (WindowManager) BookmarkFolderChooserView.this.getContext()
						.getSystemService(Context.WINDOW_SERVICE);
				if (wm != null) {
					int screenWidth = wm.getDefaultDisplay().getWidth();
					// The reverse of the entry: moves from its place to one screen width to the
					// right, off screen.
					TranslateAnimation translationAnimation = new TranslateAnimation(
							0, screenWidth, 0, 0);
					translationAnimation.setFillAfter(true);
					AnimationSet animationSet = new AnimationSet(true);
					animationSet.addAnimation(translationAnimation);
					animationSet
							.setDuration(300L);
					return animationSet;
				}
				return null;
			}
		};
	}

	@Override
	public void onClick(View v) {
		// Rows carry FolderListItemView.ID, which createItemView sets.
		switch (v.getId()) {
		case FolderListItemView.ID: {
			LeBookmarkManager.getInstance().exitManageView();
			BookmarkNode folder = ((FolderListItemView) v).getFolder();
			// Hand a copy of the chosen folder to the listener
			BookmarkNode tempFolder = new BookmarkNode();
			// Only title, parent id and id are copied, so depth and selection stay at their
			// defaults; if the row has no folder, the listener still gets an empty node.
			if (folder != null) {
				tempFolder.setTitle(folder.getTitle());
				tempFolder.setLastModified(folder.getLastModified());
				tempFolder.setId(folder.getId());
			}
			if (listener != null) {
				listener.onFolderSelected(tempFolder);
			}
		}
		// falls through: selecting a folder also closes this view
		case 1010: {
			// A view with id 1010 reaches only this close step, with no listener call.
			LeControlCenter.getInstance().backFullScreen();
		}
		}
	}

	public interface OnFolderSelectedListener {
		public void onFolderSelected(BookmarkNode newFolder);
	}

	private class FolderTitleBar extends StatusBarView implements
			View.OnClickListener, AddFolderView.FolderSelectListener {
		private IconButton addButton;
		private int padding;

		public FolderTitleBar(Context context, String title) {
			super(context, title);

			applyTheme();

			initAddButton();

			refreshAddIcon();
		}

		private void applyTheme() {
			padding = ViewUtils.dpToPx(getContext(), 10);
		}

		private void initAddButton() {
			addButton = new IconButton(getContext());
			addButton.setTag("bookmark_manage_titlebar_addbutton");
			addButton.setIcon(LeTheme.getDrawableWithColorFilter(
					"bookmark_new_folder", "feature_titlebar_icon"));
			addButton.setOnClickListener(this);
			addButton.setFocusable(true);
			addButton.requestFocus();
			// The button is always created, measured and laid out, but it is attached as a child
			// only when showAddButton is set.
			if (showAddButton) {
				addView(addButton);
			}
		}

		private void refreshAddIcon() {
			if (addButton != null) {
				addButton.setIcon(LeTheme.getDrawableWithColorFilter(
						"bookmark_new_folder", "feature_titlebar_icon"));
			}
		}

		@Override
		public void onClick(View v) {
			// Opens AddFolderView with this bar as its listener, so a newly created folder comes
			// back through onFolderSelected.
			if (v.equals(addButton)) {
				AddFolderView view = new AddFolderView(
						getContext(),
						LeBookmarkManager.getInstance().getCurrentItemModel(),
						"new_folder_type", this);
				LeControlCenter.getInstance().showFullScreen(view,
						view.createAnimationCallback());
			}
		}

		@Override
		public void onFolderSelected(BookmarkNode newFolder) {
			// Rebuilds the list so the new folder shows up, then closes the add view and hides the
			// input.
			reloadFolders();
			LeControlCenter.getInstance().backFullScreenAndHideInput();
		}

		@Override
		public void onThemeChanged() {
			super.onThemeChanged();
			refreshAddIcon();
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right,
				int bottom) {
			super.onLayout(changed, left, top, right, bottom);

			// Centres the button vertically in the area below the top padding and right-aligns it
			// with a 10 dp gap; for example, height 60, top padding 20 and a 30 px button give top
			// 20 + (40 - 30) / 2 = 25.
			int topPaddingHeight = getPaddingTop();
			int titleHeight = getMeasuredHeight() - topPaddingHeight;
			int buttonTop = topPaddingHeight
					+ (titleHeight - addButton.getMeasuredHeight()) / 2;

			final int addLeft = getMeasuredWidth() - padding
					- addButton.getMeasuredWidth();
			ViewUtils.layoutAt(addButton, addLeft, buttonTop);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);

			int h = ThemeDimens.getTitlebarHeight();
			int w = backButtonWidth;
			addButton.measure(w, h);
		}

	}

	private class FolderListItemView extends ItemView {
		/**
		 * Matched in the chooser's onClick to recognise a tap on a row.
		 */
		public static final int ID = 1011;

		private int itemHeight;
		private Drawable folderIcon;
		private Drawable checkIcon;
		private Paint textPaint;
		private int textColor;
		private int textColorPressed;
		private int textColorFocused;
		private BookmarkNode folder;
		private Drawable divider;

		public FolderListItemView(Context context) {
			super(context);

			initDimens();
			applyTheme();
		}

		@Override
		public void onThemeChanged() {
			super.onThemeChanged();
			applyTheme();
		}

		private void initDimens() {
			// Every row is a fixed 60 dp tall; onMeasure and the text baseline both use this
			// value.
			itemHeight = ViewUtils.dpToPx(getContext(), 60);

			textPaint = new Paint();
			textPaint.setAntiAlias(true);
			textPaint.setTextSize(ViewUtils.dpToPx(getContext(), 15));
		}

		private void applyTheme() {
			if (LeThemeManager.getInstance().isDarkTheme()) {
				setBackgroundColor(getContext().getResources().getColor(
						R.color.black));
			} else {
				ViewUtils.setDrawableBackground(this,
						LeTheme.getDrawable("common_item_bg"));
			}

			folderIcon = LeTheme.getDrawable("bookmark_folder_icon");
			checkIcon = LeTheme.getDrawableWithColorFilter("checkmark",
					"common_indicate_button");
			divider = LeTheme.getDrawable("divide_line");

			textColor = LeTheme.getColor("BookmarkFolderChooserView_ListItem_Title_TextColor");
			textColorPressed = LeTheme.getColor("BookmarkFolderChooserView_ListItem_Title_TextColor_Pressed");
			textColorFocused = LeTheme.getColor("BookmarkFolderChooserView_ListItem_Title_TextColor_Focused");

		}

		public BookmarkNode getFolder() {
			return folder;
		}

		public void setFolder(BookmarkNode aFolder) {
			folder = aFolder;
			postInvalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {

			int dividerHeight = LeTheme.getDrawable("divide_line")
					.getIntrinsicHeight();

			// The background stops above the divider so that the divider line drawn at the bottom
			// stays visible.
			getBackground().setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight() - dividerHeight);


			int leftPadding = ThemeDimens.getPadding();

			// Pressed takes priority over focused, and focused over the normal colour.
			if(isPressed()) {
				textPaint.setColor(textColorPressed );
			}else if(isFocused()) {
				textPaint.setColor(textColorFocused);
			} else {
				textPaint.setColor(textColor);
			}

			int folderIconWidth = folderIcon.getIntrinsicWidth();
			int folderIconHeight = folderIcon.getIntrinsicHeight();
			if (folder != null) {
				// indent the folder icon by half an icon width per depth level
				int folderIconLeft = leftPadding + folder.getDepth()
						* folderIconWidth / 2;
				// The icon is centred vertically; for example, depth 2 with a 40 px icon and 16 px
				// padding puts its left edge at 16 + 2 * 40 / 2 = 56.
				int itemTop = (getMeasuredHeight() - folderIconHeight) / 2;
				ViewUtils.drawDrawable(canvas, folderIcon, folderIconLeft,
						itemTop);

				String title = folder.getTitle();
				int left = folderIconLeft + folderIconWidth + leftPadding;
				int titleBaseline = LeTextUtil.getTextBaseline(itemHeight, textPaint);

				// Leaves a strip one icon width plus padding wide on the right for the checkmark.
				int textMaxWidth = getMeasuredWidth() - left - folderIconWidth
						- leftPadding;
				int textWidth = (int) textPaint.measureText(title);
				if (textWidth > textMaxWidth) {
					// shorten an overlong title and end it with an ellipsis
					int count = textPaint.breakText(title, true, textMaxWidth,
							null);
					// breakText returns how many characters fit; the title keeps count - 2 of them
					// plus "...", and when three or fewer fit it is drawn whole.
					if (count > 3) {
						title = title.substring(0, count - 2) + "...";
					}
				}

				canvas.drawText(title, left, titleBaseline, textPaint);
				if (folder.isSelected()) {
					int checkWidth = checkIcon.getIntrinsicWidth();
					int checkHeight = checkIcon.getIntrinsicHeight();
					int checkLeft = getMeasuredWidth() - checkWidth
							- leftPadding;
					int checkTop = (getMeasuredHeight() - checkHeight) / 2;
					ViewUtils.drawDrawable(canvas, checkIcon, checkLeft,
							checkTop);
				}
			}
			// The divider runs along the bottom of the row from the left padding to the right
			// edge.
			int top = getMeasuredHeight() - divider.getIntrinsicHeight();
			divider.setBounds(leftPadding, top, getMeasuredWidth(),
					top + divider.getIntrinsicHeight());
			divider.draw(canvas);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Takes the full offered width and ignores the height spec.
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int height = itemHeight;

			setMeasuredDimension(width, height);
		}
	}

	private class FolderListView extends ModelListView {
		public FolderListView(Context context,
				ObservableList<BookmarkNode> model) {
			super(context, model);
			setWillNotDraw(false);
		}

		@Override
		protected View createItemView(int index, View convertView) {
			FolderListItemView fItemView;
			// Id and click listener are set only when a row is created; recycled rows keep them
			// and only get the folder at this index.
			if (convertView == null) {
				fItemView = new FolderListItemView(getContext());
				fItemView.setId(FolderListItemView.ID);
				fItemView.setOnClickListener(BookmarkFolderChooserView.this);
				fItemView.setFolder((BookmarkNode) model.getItem(index));
			} else {
				fItemView = (FolderListItemView) convertView;
				fItemView.setFolder((BookmarkNode) model.getItem(index));
			}
			return fItemView;
		}

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int top = 0;
		// Children stack from top to bottom at x 0 in the order they were added: title bar first,
		// then the list.
		for (int i = 0; i < getChildCount(); i++) {
			ViewUtils.layoutAt(getChildAt(i), 0, top);
			top += getChildAt(i).getMeasuredHeight();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		contentWidth = MeasureSpec.getSize(widthMeasureSpec);
		contentHeight = MeasureSpec.getSize(heightMeasureSpec);

		int h = ThemeDimens.getTitlebarHeight();
		if (titleBar != null) {
			// A height spec of 0 is UNSPECIFIED, which lets the bar choose its own height.
			titleBar.measure(widthMeasureSpec, 0);
		}

		if (listView != null) {
			// The list gets the full height minus the theme title bar height, not minus the bar's
			// measured height.
			ViewUtils.measureView(listView, contentWidth, contentHeight
					- h);
		}

		setMeasuredDimension(contentWidth, contentHeight);
	}

	@Override
	public void onThemeChanged() {
		super.onThemeChanged();
		applyBackground();
	}
}
