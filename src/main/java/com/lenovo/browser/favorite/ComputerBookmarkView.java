/*
 * Shows the computer bookmarks as a title bar on top and a BookmarkListView below it. The list is
 * filled from LeBookmarkManager by the id of the current folder node. Folder changes go through
 * setCurrentItemModel, which calls refreshItems to reload itemModels, pass them to the list and
 * set the title and header. A tap on a folder goes down a level, and the panel's back handling
 * goes up by reading each node's getLastModified value as its parent id. A sync started in onShown
 * ends in a message that returns the view to rootModel, and when the list is empty onDraw paints
 * an icon and no-record text instead.
 */
package com.lenovo.browser.favorite;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.ObservableList;
import com.lenovo.browser.core.ui.ToolbarButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ColorFilters;
import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.explornic.ExploreWindow;
import com.lenovo.browser.framework.ui.BaseContainerView;
import com.lenovo.browser.framework.ui.StatusBarView;
import com.lenovo.browser.login.LeLoginManager;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.view.LeThemeOldApi;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

import unnamed.ControlCenterPanel;

@SuppressLint("ViewConstructor")
public class ComputerBookmarkView extends BaseContainerView implements
		OnClickListener {

	/**
	 * Top gap above the empty-state icon, in dp; the landscape value is used instead whenever
	 * isLandscape() is true.
	 */
	private int topMarginDp = 150;
	private int landscapeTopMarginDp = 60;

	/**
	 * Pixel forms of the dp margins, computed once in initResources and read only by onDraw.
	 */
	private int topOffset;
	private int landscapeTopOffset;
	/**
	 * Horizontal inset in px (90 dp) on each side of the wrapped sub text; that text gets the
	 * canvas width minus twice this value.
	 */
	private int sideMargin;

	private String pcNoRecordText;
	private String noRecordText;

	private Bitmap emptyIcon;

	private Paint textPaint;
	private TextPaint subTextPaint;
	private Paint iconPaint;

	private StatusBarView titleBar;
	private BookmarkListView listView;
	/**
	 * Backing list for listView; onDraw checks its size to decide whether to paint the empty
	 * state.
	 */
	private ObservableList<BookmarkNode> itemModels = new ObservableList<BookmarkNode>();
	private BookmarkItemListener itemClickListener;
	private Messenger messenger;

	/**
	 * Wrapped by the Messenger handed to the sync in onShown; any message, whatever its content,
	 * reloads the computer bookmark list, clears the current items and shows rootModel again.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LeBookmarkManager.getInstance().loadComputerBookmarkList();
			if (itemModels != null) {
				itemModels.clear();
			}
			if (listView != null) {
				// Resetting to rootModel before refreshing sends the view back to the top level
				// after each sync message, even if a subfolder was open.
				currentModel = rootModel;
				setCurrentItemModel(currentModel);
			}
		}
	};

	/**
	 * Root folder with id 0; it is never replaced, so comparing currentModel to it by identity
	 * tells whether the top level is shown.
	 */
	private BookmarkNode rootModel = new BookmarkNode();
	private BookmarkNode currentModel;

	public ComputerBookmarkView(Context context) {
		super(context);
		rootModel.setId(0);
		currentModel = rootModel;
		// initResources must run before applyTheme, which sets color and size on the paints
		// created there.
		initResources();
		initViews();
		applyTheme();
	}

	/**
	 * Sends the tapped bookmark's title and url as parameters 1 and 2 of one statistics event.
	 */
	private static void trackItemClick(BookmarkNode item) {
		ParamMap map = new ParamMap();
		map.put(1, "title", item.getTitle());
		map.put(2, "url", item.getUrl());
		LeStatisticsManager
				.trackEvent("computer_bookmark_item_click", "click",
						null, 0, map);
	}

	private void initResources() {
		emptyIcon = LeBitmapUtil.getBitmap(getContext(), R.drawable.bookmark_no_record);
		noRecordText = getResources().getString(R.string.bookmark_no_record);
		pcNoRecordText = getResources().getString(R.string.bookmark_pc_norecord);
		topOffset = ViewUtils.dpToPx(getContext(), topMarginDp);
		landscapeTopOffset = ViewUtils.dpToPx(getContext(), landscapeTopMarginDp);
		sideMargin = ViewUtils.dpToPx(getContext(), 90);
		iconPaint = new Paint();
		// In the dark theme onDraw draws the empty icon with this paint, which tints it white.
		ColorFilter filter = ColorFilters.createColorFilter(Color.WHITE);
		iconPaint.setColorFilter(filter);
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		subTextPaint = new TextPaint();
	}

	private void initViews() {
		listView = new BookmarkListView(getContext(), itemModels);
		addView(listView);
		titleBar = new StatusBarView(getContext(),
				getResources().getString(R.string.bookmark_pc_bookmark));
		titleBar.setBackAction(new SafeRunnable() {

			@Override
			public void runSafely() {
				LeControlCenter.getInstance().backFullScreen();
			}

		});
		addView(titleBar);
		if(itemClickListener == null) {
			itemClickListener = new BookmarkItemListener() {
				@Override
				public void onItemClick(BookmarkNode item) {
					if (item != null) {
						// 判断是否为文件夹
						if (item.isTopLevel()) {
							// 重新加载子列表
							itemModels = LeBookmarkManager.getInstance().getComputerBookmarkModelsByFolderId(item.getId());
							setCurrentItemModel(item);
						} else {
							// A plain bookmark leaves the panel, loads its url and is then logged.
							LeControlCenter.getInstance().exitFullScreen();
							LeControlCenter.getInstance().goUrl(item.getUrl());
							trackItemClick(item);
						}
					}
				}

				@Override
				public void onClickBlank() {
				}

			};
		}
	}

	/**
	 * Night theme gets a plain black background and other themes the feature wallpaper; both text
	 * paints share one color, with text size step 4 for the main line and step 1 for the sub text.
	 */
	private void applyTheme() {
		if (LeThemeManager.getInstance().isNightTheme()) {
			setBackgroundResource(R.color.black);
		} else {
			LeTheme.setFeatureWallpaper(this);
		}
		textPaint.setColor(LeTheme.getColor("BookmarkView_NoRecord_TextColor"));
		textPaint.setTextSize(ThemeDimens.getTextSize(4));
		subTextPaint.setColor(LeTheme.getColor("BookmarkView_NoRecord_TextColor"));
		subTextPaint.setTextSize(ThemeDimens.getTextSize(1));
	}

	private boolean isLandscape() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * The returned callbacks let the panel show this view, handle back and start a sync; they read
	 * and change this view's currentModel.
	 */
	public ControlCenterPanel.FeatureEntryCallback createListHelper() {
		return new ControlCenterPanel.PlaybackControlsAdapter() {

			@Override
			public void onShow(View v) {
				// The status bar is hidden only when the fullscreen preference is on and the
				// current window is an explore window.
				if (ExploreWindow.FULLSCREEN_PREF.isEnabled()
						&& LeControlCenter.getInstance().isCurrentExploreWindow())
					LeControlCenter.getInstance().hideStatusBar();
			}

			public boolean isFloating() {
				return false;
			}

			public boolean isShowingContent(boolean isFromMenu) {
				return LeBookmarkManager.getInstance().isCurrentShowingItem();
			}

			@Override
			public boolean handlesBack() {
				// Back is taken over only while a subfolder is shown; at rootModel this returns
				// false.
				return !(currentModel == rootModel);
			}

			@Override
			public void onBack() {
				if (currentModel != null) {
					// The parent id 0 goes straight to rootModel, any other value is looked up,
					// and a lookup that finds nothing also falls back to rootModel, so back never
					// sets a null folder.
					long fid = currentModel.getLastModified();
					//如果父节点是根节点重置root 节点
					if (fid == 0) {
						setCurrentItemModel(rootModel);
					} else {
						BookmarkNode parentBookmarkItem = LeBookmarkManager.getInstance().getComputerItemModelById(fid);
						if (parentBookmarkItem == null) {
							parentBookmarkItem = rootModel;
						}
						setCurrentItemModel(parentBookmarkItem);
					}
				}
			}

			@Override
			public void onShown() {
				super.onShown();
				// A new Messenger is made on every show; the sync starts only when the cached
				// login id is non-empty, so without one the list keeps what it had.
				messenger = new Messenger(messageHandler);
				String lsfId = LeLoginManager.getInstance().getCachedlsfID();
				if (!TextUtils.isEmpty(lsfId)) {
					LeBookmarkManager.getInstance()
							.startComputerBookmarkSyncData(lsfId,
									messenger, true, false);
				}
			}

		};
	}
	/**
	 * Requires a non-null currentModel. A getLastModified of -1 gives the default title with the
	 * list header shown; any other node shows its own title with the header hidden.
	 */
	public void refreshItems() {
		itemModels = LeBookmarkManager.getInstance().getComputerBookmarkModelsByFolderId(currentModel.getId());
		listView.setModel(itemModels);
		if(currentModel.getLastModified() == -1) {
			titleBar.setTitle(getResources().getString(R.string.bookmark_pc_bookmark));
			listView.setHeaderShown(true);
		} else {
			titleBar.setTitle(currentModel.getTitle());
			listView.setHeaderShown(false);
		}
	}

	public BookmarkItemListener getBookmarkListener() {
		return itemClickListener;
	}

	@Override
	public void onClick(View view) {
		final boolean isButton = view instanceof ToolbarButton;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Removing every pending message and clearing the items after detach keeps a late sync
		// message from refreshing a detached view.
		if (messageHandler != null) {
			messageHandler.removeCallbacksAndMessages(null);
		}
		if (messenger != null) {
			messenger = null;
		}
		if(itemModels != null) {
			itemModels.clear();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (itemModels.size() == 0) {
			int top;
			// Example: portrait at density 2 with a 120 px title bar gives top = 300 + 120 = 420;
			// a 200 px icon on a 1080 px canvas gives left = 440, and with text size 40 the
			// baseline is 420 + icon height + 40.
			top = (isLandscape() ? (landscapeTopOffset) : topOffset) + titleBar.getMeasuredHeight();
			int left = (canvas.getWidth() - emptyIcon.getWidth()) / 2;
			int baseline = top + emptyIcon.getHeight() + (int) textPaint.getTextSize();
			int left_text = (canvas.getWidth() - (int) textPaint.measureText(noRecordText))	/ 2;
			if (LeThemeManager.getInstance().isDarkTheme()) {
				canvas.drawBitmap(emptyIcon, left, top, iconPaint);
			} else {
				canvas.drawBitmap(emptyIcon, left, top, LeThemeOldApi.getIconPaint());
			}

			canvas.drawText(noRecordText, left_text, baseline, textPaint);
			// The wrapped sub text appears only at the top level, 20 px plus one main text size
			// below the first line; the canvas is translated and then translated back so later
			// drawing is not shifted.
			if(currentModel != null && currentModel == rootModel) {
				int textWidth = canvas.getWidth() - sideMargin * 2;
				StaticLayout layout = new StaticLayout(pcNoRecordText, subTextPaint,
						textWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0, false);
				int offset = (int) textPaint.getTextSize();
				baseline += 20 + offset;
				canvas.translate(sideMargin, baseline);
				layout.draw(canvas);
				canvas.translate(-sideMargin, -baseline);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// The list starts exactly at the title bar's measured height.
		int titleH = titleBar.getMeasuredHeight();
		ViewUtils.layoutAt(titleBar, 0, 0);
		ViewUtils.layoutAt(listView, 0, titleH);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		// 标题栏高度固定
		ViewUtils.measureView(titleBar, width, 0);
		// For example a 1920 px view with a 120 px title bar gives the list 1800 px.
		int h = height - titleBar.getMeasuredHeight();
		// 余下高度传给列表
		ViewUtils.measureView(listView, width, h);
	}

	@Override
	public void onThemeChanged() {
		super.onThemeChanged();
		applyTheme();
	}

	/**
	 * Changes the folder and reloads at once; item must not be null, because refreshItems reads
	 * its id.
	 */
	public void setCurrentItemModel(BookmarkNode item) {
		currentModel = item;
		refreshItems();
	}

	/**
	 * Only swaps the field; listView keeps its old list until refreshItems passes one in.
	 */
	public void setListViewModel(ObservableList<BookmarkNode> models) {
		itemModels = models;
	}
}
