/*
 * Builds a full-screen form that saves the entered title and link to one of three targets: a
 * bookmark folder, the home page grid or a launcher shortcut. The two edit fields write straight
 * into the outer title and link fields through text watchers. The add-to panel sets selectPath,
 * and a save click in onClick checks the link, then branches on selectPath. With an empty title,
 * AsynTitleTask loads the link in a background web view and resumes the bookmark or shortcut path
 * once a non-empty title arrives. The inner views read the outer padding, viewWidth and the
 * drawables set in applyTheme, so applyTheme runs during construction, before any of them draws.
 */
package com.lenovo.browser.favorite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.LeThreadCore;
import unnamed.NetworkTask;
import com.lenovo.browser.core.ui.LeButton;
import com.lenovo.browser.core.ui.IconButton;
import com.lenovo.browser.core.ui.TextButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.ui.LeView;
import com.lenovo.browser.core.ui.LeViewGroup;
import com.lenovo.browser.core.utils.ApkUtils;
import com.lenovo.browser.core.utils.ColorFilters;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.custom.LeCustomManager;
import com.lenovo.browser.explornic.LeBackgroundWebView;
import com.lenovo.browser.explornic.LeExploreWindow;
import unnamed.ControlCenterPanel;
import com.lenovo.browser.framework.ui.LeFrameViewGroup;
import com.lenovo.browser.framework.ui.StatusBarView;
import com.lenovo.browser.home.right.main.LeMainPageIconLoaderControl;
import com.lenovo.browser.home.right.main.LeMainPageImageQueryNetTask;
import com.lenovo.browser.home.right.main.LeMainPageItemModel;
import com.lenovo.browser.home.right.main.LeMainPageManager;
import com.lenovo.browser.home.right.main.LeMainPageSqlOperator;
import com.lenovo.browser.home.right.main.LeShortcutUtil;
import com.lenovo.browser.push.LeUrlPublicPath;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.view.LeThemeOldApi;
import com.lenovo.webkit.LeWebView;
import com.lenovo.webkit.LeWebViewAndChromeClientAbstractListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LeBookmarkAddView extends LeFrameViewGroup implements View.OnClickListener, NetworkTask.NetworkTaskCallback,
		LeBookmarkFolderChooserView.LeBookmarkFolderChangeListener,
		LeMainPageIconLoaderControl.LeMainpageIconLoaderListener {
	/**
	 * Title bar whose save button has id 1011, so its clicks reach this class's onClick.
	 */
	private LeBookmarkAddView.LeBookmarkTitleBar titleBar;
	private ScrollView scrollView;
	private LinearLayout contentLayout;
	/**
	 * Package-private because setBookmarkModel, setDefaultValues and the feature callback call
	 * into it directly.
	 */
	LeBookmarkAddView.LeBookmarkEditPanel editPanel;
	private TextView hintView;
	private LeBookmarkAddView.LeBookmarkAddToPanel addToPanel;
	LeBookmarkAddView.LeBookmarkPositionChooseButton positionButton;
	Drawable dividerDrawable;
	Drawable backgroundDrawable;
	/**
	 * Current title text, written by the title field's watcher, by setBookmarkModel and
	 * setDefaultValues, and by AsynTitleTask once a page title arrives.
	 */
	String title;
	/**
	 * Current link text, written by the link field's watcher and by setBookmarkModel and
	 * setDefaultValues; every save path reads it.
	 */
	String link;
	/**
	 * Seeded with the current time in initModel; only genColorIndex draws from it.
	 */
	private Random random;
	/**
	 * Latest icon query for the shortcut path; onReceiveSuccess reads its icon URL and does
	 * nothing while this is null.
	 */
	LeBookmarkIconQueryNetTask iconQueryTask;
	
	/**
	 * Holds the chosen target folder; only its id and title are used here: the id becomes folderId
	 * on save, and the title is the position button's subtitle.
	 */
	private LeBookmarkItemModel bookmarkModel;
	
	/**
	 * Copied from bookmarkModel's id at the moment save is pressed, then passed to the bookmark
	 * manager.
	 */
	private long folderId = 0;
	
	//当前选择的模式
	int selectPath = 1005;
	/**
	 * Stays -1 while adding; setBookmarkModel stores the edited bookmark's id, which saveBookmark
	 * uses for the update.
	 */
	private long bookmarkId= -1;
	private boolean editing=false;
	
	private int viewHeight;
	/**
	 * Set in onMeasure and read by the inner panels' measure, layout and draw code, so they depend
	 * on the outer measure pass having run first.
	 */
	int viewWidth;
	
	/**
	 * 16 dp margin shared with the inner views; the add-to panel has its own 5 dp padding field
	 * that shadows this one.
	 */
	int padding;
	private int gap ;

	/**
	 * initModel must run before initViews, because the position button reads bookmarkModel's title
	 * and the panels use padding and gap.
	 */
	public LeBookmarkAddView(Context context) {
		super(context);
		this.setTag("add_bookmark_view");
		initModel();
		initViews();
		applyTheme();
	}
	
	/**
	 * Sets the default target to folder id 0, titled from a string resource, and converts the 16
	 * dp and 6 dp spacings to pixels.
	 */
	private void initModel() {
		bookmarkModel = new LeBookmarkItemModel();
		bookmarkModel.setId(0L);
		bookmarkModel.setTitle(this.getContext().getString(2131165659));
		
		random = new Random(System.currentTimeMillis());
		
		padding = ViewUtils.dpToPx(getContext(), 16);
		gap = ViewUtils.dpToPx(getContext(), 6);
	}
	
	/**
	 * The title bar and scroll view are this view's only direct children, placed by onLayout;
	 * everything else stacks in the vertical contentLayout inside the scroll view.
	 */
	private void initViews() {
		// 标题栏
		titleBar = new LeBookmarkAddView.LeBookmarkTitleBar(this, this.getContext());
		titleBar.setBackAction(new SafeRunnable() {
			@Override
			public void runSafely() {
				LeControlCenter.getInstance().backFullScreenAndHideInput();
			}
		});
		this.addView(titleBar);
		
		// 内容区
		scrollView = new ScrollView(this.getContext());
		this.addView(scrollView);
		
		contentLayout = new LinearLayout(this.getContext());
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(contentLayout);
		
		// 输入区
		editPanel = new LeBookmarkAddView.LeBookmarkEditPanel(this, this.getContext());
		contentLayout.addView(editPanel);
		
		// 提示文字
		hintView = new TextView(this.getContext());
		hintView.setText(2131165288);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Left margin of padding, a top gap of twice padding and a bottom gap of 6 dp before the
		// add-to panel.
		params.setMargins(padding, 2*padding, 0, gap);
		contentLayout.addView(hintView, params);
		
		// 选择面板
		addToPanel = new LeBookmarkAddView.LeBookmarkAddToPanel(this, this.getContext());
		contentLayout.addView(addToPanel);

		// 位置选择按钮
		positionButton = new LeBookmarkAddView.LeBookmarkPositionChooseButton(this, this.getContext());
		// Id 1012 sends its clicks to the folder chooser branch of onClick.
		positionButton.setId(1012);
		positionButton.setOnClickListener(this);
		// bookmarkModel was set by initModel, so the button starts out showing the default folder
		// title.
		if (this.bookmarkModel != null) {
			positionButton.setSubtitle(this.bookmarkModel.getTitle());
		}
		contentLayout.addView(positionButton);	
	}
	
	/**
	 * Picks the shared background drawable that the edit panel, add-to panel and position button
	 * paint in their onDraw, plus the divider and the view's own background.
	 */
	final void applyTheme() {
		if (LeThemeManager.getInstance().isDefaultTheme()) {
			backgroundDrawable = new ColorDrawable(LeTheme.getColor("Settings_SettingGroupView_BackgroundColor"));
		} else {
			backgroundDrawable = LeTheme.getDrawable("navi_unit_bg");
		}
		// Registers this view as the drawable's callback so the drawable's invalidation requests
		// reach this view.
		backgroundDrawable.setCallback(this);
		// Dark theme is checked before the default theme, so a dark theme never falls through to
		// the settings wallpaper color.
		if (LeThemeManager.getInstance().isDarkTheme()) {
			this.setBackgroundColor(LeTheme.getColor("BookmarkAddView_BackgroundColor"));
		} else if (LeThemeManager.getInstance().isDefaultTheme()) {
			this.setBackgroundColor(LeThemeOldApi.getSettingsWallpaperColor());
		} else {
			LeTheme.setFeatureWallpaper(this);
		}
		dividerDrawable = LeTheme.getDrawable("divide_line");
		
		if (hintView != null) {
			hintView.setTextColor(LeTheme.getColor("BookmarkAddView_Title_TextColor"));
		}
	}
	
	/**
	 * Returns a color index in 1..7: nextInt gives 0..MAX_VALUE-1, the remainder by 7 gives 0..6,
	 * and one is added, so a draw of 20 gives 20 % 7 = 6, then 7.
	 */
	final int genColorIndex() {
		int ret = random.nextInt(Integer.MAX_VALUE) % 7;
		Logger.log("xyz genColorIndex randomColorIndex: " + ret);
		return ret + 1;
	}
	
	/**
	 * In edit mode the existing bookmark is updated; in add mode a link already in the chosen
	 * folder only shows a toast and returns, skipping the delayed home page refresh at the end.
	 */
	final void saveBookmark() {
		Logger.log("xyz mFolderId: " + this.folderId);
		
		if (editing) {
			//编辑模式，更新
			LeBookmarkManager.getInstance().updateBookmark(bookmarkId, folderId, title, link);
		} else {
			//添加模式，检查书签是否已存在
			if (LeBookmarkManager.containBookmarkWithUrl(folderId, link)) {
				this.showToast(2131165307);
				return;
			} else {
				//不存在则新增
				LeBookmarkSqlOperator.getInstance().addBookmark(folderId, title, link);
				this.showToast(2131165297);
				// The list is reloaded only when the manager has already loaded its data;
				// otherwise there is nothing in memory to refresh.
				if (LeBookmarkManager.getInstance().getHasLoadedData()) {
					LeBookmarkManager.getInstance().refreshDataAsync();
				}
			}
		}
		
		// Home page refresh runs 800 ms after the save, on the thread core's queue.
		LeThreadCore.getInstance().postDelayed(new SafeRunnable() {
			@Override
			public void runSafely() {
				LeCustomManager.getInstance().freshHomepage();
			}
		}, 800);
	}
	
	/**
	 * Callback handed to the control center when this view is shown full screen; onShown may focus
	 * the title field, and onExit hides the status bar only in full-screen explore windows, then
	 * refreshes the home page.
	 */
	public ControlCenterPanel.FeatureEntryCallback getFeatureCallback() {
		return new ControlCenterPanel.PlaybackControlsAdapter() {
			@Override
			public void onExit(View view) {
				if (LeExploreWindow.sFullScreenConfig.isEnabled() && LeControlCenter.getInstance().isCurrentExploreWindow()) {
					LeControlCenter.getInstance().hideStatusBar();
				}
				
				LeCustomManager.getInstance().freshHomepage();
			}
			@Override
			public boolean isFullScreen() {
				return true;
			}
			@Override
			public void onShown() {
				editPanel.focusTitleLater();			
			}
		};
	}
	
	/**
	 * Posts the toast with zero delay, so it shows from a separate queued task rather than inside
	 * the caller.
	 */
	public void showToast(final int msgId) {
		LeThreadCore.getInstance().postDelayed(new SafeRunnable() {			
			@Override
			public void runSafely() {
				ChannelUtils.showToast(LeBookmarkAddView.this.getContext(), msgId);		
			}
		}, 0);
	}
	
	/**
	 * Adds a launcher shortcut from the current title and link; color is null when a real icon is
	 * supplied and a random palette drawable when the built-in bitmap is used.
	 */
	final void addShortcut(Bitmap icon, Drawable color, boolean builtIn) {
		LeShortcutUtil.addShortcutToLauncher(this.title, icon, color, this.link);
		this.showToast(2131165290);
	}

	/**
	 * Listener callback of LeMainPageIconLoaderControl.loadIcon; a null icon falls back to the
	 * built-in bitmap with a random color.
	 */
	@Override
	public void onIconLoaded(Bitmap icon) {
		Logger.log("xyz onIconLoaded icon: " + (icon != null));
		if (icon != null) {
			addShortcut(icon, null, true);
		} else {
			Bitmap pageFlipBmp = ChannelUtils.decodeResource(this.getContext(), 2130837878);
			addShortcut(pageFlipBmp, LeMainPageManager.getInstance().getColorDrawable(genColorIndex()), false);
		}
	}

	/**
	 * Called by the folder chooser opened from onClick; the new model becomes the save target and
	 * its title the position button's subtitle.
	 */
	@Override
	public void onFolderChanged(LeBookmarkItemModel model) {
		this.bookmarkModel = model;
		if (this.bookmarkModel != null && this.positionButton != null) {
			positionButton.setSubtitle(this.bookmarkModel.getTitle());
		}
	}
	
	/**
	 * A non-folder model fills the form from itself and keeps its parent folder as the target; a
	 * null model or a folder resets to an empty add form.
	 */
	public void setBookmarkModel(LeBookmarkItemModel model, boolean edit) {
		if(model!=null && !model.isFolder()){
			this.title = model.getTitle();
			this.link = model.getUrl();
			this.bookmarkId = model.getId();
			this.editing = edit;
			
			if (bookmarkModel == null) {
				bookmarkModel = new LeBookmarkItemModel();
			}
			
			// Resetting to the bookmark target and refreshing the panel makes the position button
			// visible again.
			selectPath = 1005;
			if (addToPanel != null) {
				addToPanel.refreshSelection();
			}
			
			// Targeting the parent folder means a save keeps the bookmark in its current folder
			// unless the user picks another.
			bookmarkModel.setId(model.getParentId());
			LeBookmarkItemModel folderModel = LeBookmarkManager.getInstance().getItemModelById(model.getParentId());
			String folderTitle = folderModel.getTitle();
			bookmarkModel.setTitle(folderTitle);
			if (bookmarkModel != null) {
				positionButton.setSubtitle(bookmarkModel.getTitle());
			}
			if (editPanel != null) {
				// setText on the fields fires their watchers, which write the same title and link
				// back into the outer fields.
				editPanel.fillFromOwner();
			}
			if (titleBar != null) {
				titleBar.setTitleRes(2131165461);
			}
		} else{
			setDefaultValues("", "");
			if(titleBar!=null)
				titleBar.setTitleRes(2131165610);	
		}
	}
	
	/**
	 * Prepares an add form for the given title and url, targeting folder id 0 with the default
	 * title.
	 */
	public void setDefaultValues(String title, String url) {
		this.title = title;
		this.link = url;
		// Clearing the id and editing flag makes saveBookmark insert rather than update.
		this.bookmarkId = -1;
		this.editing=false;
		
		if (bookmarkModel == null) {
			bookmarkModel = new LeBookmarkItemModel();
		}
		
		selectPath = 1005;
		if (addToPanel != null) {
			addToPanel.refreshSelection();
		}
		
		bookmarkModel.setId(0L);
		bookmarkModel.setTitle(this.getContext().getString(2131165659));
		if (this.bookmarkModel != null) {
			positionButton.setSubtitle(this.bookmarkModel.getTitle());
		}
		if(this.editPanel != null){
			editPanel.fillFromOwner();
		}
		if (titleBar != null) {
			// An empty link picks one title resource for the bar, any other link picks the other.
			if(link.isEmpty() && link.isEmpty())
				titleBar.setTitleRes(2131165610);
			else
				titleBar.setTitleRes(2131165285);
		}
		
	}
	
	@Override
	public void onClick(View v) {
		// 1010 closes the screen, 1011 is the title bar's save button, 1012 is the position
		// button.
		switch (v.getId()) {
		case 1010:
			LeControlCenter.getInstance().backFullScreenAndHideInput();
			break;
		case 1011:
			{
				// The target folder is read here, at save time, so a folder picked after the form
				// was filled is honoured; the link is then checked for emptiness, URL form and the
				// file scheme in that order.
				folderId = bookmarkModel.getId();
				Logger.log("xyz mBookmarkLink: " + link);
				Logger.log("xyz mBookmarkTitle: " + title);
				Logger.log("xyz mSelectPath: " + selectPath);
				
				// 检查链接地址
				if (ChannelUtils.isEmpty(link)) {
					ChannelUtils.showToast(this.getContext(), 2131165528);
					// Each failed check breaks out of the outer switch, which skips the close at
					// the end and leaves the form open for correction.
					break;
				} else if (!ChannelUtils.isUrl(link)) {
					ChannelUtils.showToast(this.getContext(), 2131165535);
					break;
				} else if (link.startsWith("file://")) {
					// Links using the file scheme are rejected with the same message as non-URL
					// input.
					ChannelUtils.showToast(this.getContext(), 2131165535);
					break;
				}
				
				// selectPath holds 1005 for bookmark, 1006 for home page or 1007 for launcher,
				// matching the add-to button ids.
				switch (selectPath) {
				case 1005:
					// With no title the save is deferred to AsynTitleTask, which saves once the
					// page reports a title; the screen still closes right away below.
					if (ChannelUtils.isEmpty(title)) {
						// 异步更新标题
						LeThreadCore.getInstance().postDelayed(new SafeRunnable() {
							@Override
							public void runSafely() {
								// A new web view task is created per save; it destroys its web
								// view after handling the first non-empty title.
								LeBookmarkAddView.AsynTitleTask task = new LeBookmarkAddView.AsynTitleTask(getContext());
								task.startLoad(link);
							}
						}, 0);
					} else {
						saveBookmark();
					}
					break;
				case 1006:
					// A link already under home page parent 0 only gets a toast.
					if (LeMainPageSqlOperator.getInstance().existsUnderParent(0L, link)) {
						// 添加过了，不再添加
						ChannelUtils.showToast(getContext(), 2131165533);
						// return rather than break, so the manage view exit and the screen close
						// below are skipped and the form stays open.
						return;
					}
					boolean insertSuccess = false;
					if (ChannelUtils.isEmpty(title)) {
						// Without a title the link is passed twice to onAddToMainpage.
						insertSuccess = LeMainPageManager.getInstance().onAddToMainpage(getContext(), link, link);
						
					} else {
						insertSuccess = LeMainPageManager.getInstance().insertMainPageGridItem(title, link);
					}
					
					// A failed insert also returns with the form left open.
					if (!insertSuccess) {
						return;
					}
					
					// 添加
					List<LeMainPageItemModel> addImageList = new ArrayList<LeMainPageItemModel>();
					LeMainPageItemModel model = new LeMainPageItemModel();
					model.setParentId(0L);
					model.setUrl(link);
					addImageList.add(model);
					LeMainPageImageQueryNetTask addImageTask = new LeMainPageImageQueryNetTask(addImageList,
							LeUrlPublicPath.getInstance().getQueryImageUrl());
					addImageTask.request(null, true, null);
					
					break;
				case 1007:
					// Same deferral as the bookmark path: the icon query starts in onReceivedTitle
					// once a title is known.
					if (ChannelUtils.isEmpty(title)) {
						// 异步更新标题 
						LeThreadCore.getInstance().postDelayed(new SafeRunnable() {
							@Override
							public void runSafely() {
								LeBookmarkAddView.AsynTitleTask task = new LeBookmarkAddView.AsynTitleTask(getContext());
								task.startLoad(link);
							}
						}, 0);
					} else {
						// The shortcut is created later by this class's network callbacks, since
						// it is passed as the task's callback.
						iconQueryTask = new LeBookmarkIconQueryNetTask(
								LeUrlPublicPath.getInstance().getQueryImageUrl(), link, this);
						iconQueryTask.start(null, true, null);
					}
					break;
				default: break;
				}
				
				// Every path that reaches here closes the bookmark manage view if it is open, then
				// leaves full screen and hides the keyboard.
				if (LeBookmarkManager.sInManage) {
					LeBookmarkManager.getInstance().exitManageView();
				}
				LeControlCenter.getInstance().backFullScreenAndHideInput();
				break;
			}
		case 1012:
			// The chooser gets the current target and this view as listener; the user's pick comes
			// back through onFolderChanged.
			LeBookmarkFolderChooserView view = new LeBookmarkFolderChooserView(this.getContext(), bookmarkModel, this, true);
			LeControlCenter.getInstance().showFullScreen(view, view.createFeatureCallback());
			break;
		default: break;
		}
	}

	/**
	 * Places the title bar at the top and the scroll view directly below, at the title bar's
	 * measured height.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		
		ViewUtils.layoutAt(titleBar, 0, 0);
		int top2 = titleBar.getMeasuredHeight();
		ViewUtils.layoutAt(scrollView, 0, top2);
	}

	/**
	 * The title bar is measured first because its height is taken from the space given to the
	 * scroll view, so a 1920 px view with a 168 px bar gives the scroll view 1752 px.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);
	
		if (titleBar != null) {
			titleBar.measure(widthMeasureSpec, 0);
		}
		
		if (scrollView != null) {
			ViewUtils.measureView(scrollView, viewWidth, viewHeight-titleBar.getMeasuredHeight());
		}
	
		setMeasuredDimension(viewWidth, viewHeight);
	}

	/**
	 * A failed icon query uses the same built-in bitmap and random color fallback as a null icon.
	 */
	@Override
	public void onRequestFail() {
		Bitmap pageFlipBmp = ChannelUtils.decodeResource(this.getContext(), 2130837878);
		addShortcut(pageFlipBmp, LeMainPageManager.getInstance().getColorDrawable(genColorIndex()), false);
	}

	@Override
	public void onReceiveHeadSuccess() {}

	/**
	 * The received bytes are not read; the icon URL parsed by iconQueryTask decides the outcome,
	 * and the work is posted to the thread core.
	 */
	@Override
	public void onReceiveSuccess(byte[] bytes) {
		if (iconQueryTask != null) {
			final String iconUrl = iconQueryTask.getIconUrl();
			Logger.log("xyz onReceiveSuccess mIconUrl: " + iconUrl);
			
			LeThreadCore.getInstance().postDelayed(new SafeRunnable() {
				@Override
				public void runSafely() {
					// No icon URL means the fallback shortcut is added at once.
					if (iconUrl == null || iconUrl.isEmpty()) {
						Bitmap pageFlipBmp = ChannelUtils.decodeResource(getContext(), 2130837878);
						addShortcut(pageFlipBmp, LeMainPageManager.getInstance().getColorDrawable(genColorIndex()), false);
						return;
					}
					
					LeMainPageItemModel model = new LeMainPageItemModel();
					model.setUrl(link);
					model.setIconUrl(iconUrl);
					// When loadIcon returns null or a recycled bitmap, nothing is added here; the
					// result then depends on this view being passed as the loader's listener.
					Bitmap icon = LeMainPageIconLoaderControl.loadIcon(getContext(), model, LeBookmarkAddView.this);
					if (icon == null || icon.isRecycled()) {
						return;
					}
					
					addShortcut(icon, null, false);
				}
			}, 0);
		}
	}
	
	@Override
	public void onThemeChanged() {
		super.onThemeChanged();
		applyTheme();
	}
	
	/**
	 * Loads a URL in a background web view only to learn its title, then resumes the bookmark or
	 * shortcut path that selectPath holds when the title arrives.
	 */
	public class AsynTitleTask extends LeWebViewAndChromeClientAbstractListener {

		private String url;
		private LeWebView webView;
		/**
		 * Set by finish so only the first non-empty title is acted on.
		 */
		private boolean done = false;

		public AsynTitleTask(Context context) {
			// setSupportMultiWindow returns the web view, so the chained call assigns the
			// background web view itself.
			webView = new LeBackgroundWebView(context).setSupportMultiWindow(false);
			webView.setTag("explore_view");
			webView.setListener(this);
		}

		public void startLoad(String url) {
			webView.loadUrl(url);
			this.url = url;
		}

		@Override
		public void onReceivedTitle(LeWebView view, String title) {			
			// Titles arriving after finish are ignored, which keeps the bookmark from being saved
			// twice for one load.
			if (done) {
				return;
			}
			// selectPath is read at callback time, so a home page choice (1006) or any other value
			// does nothing here.
			switch (selectPath) {
			case 1005:
				if (!ChannelUtils.isEmpty(title)) {
					// finish runs before the save so any title reported during saving is already
					// ignored.
					finish();
					LeBookmarkAddView.this.title = title;
					saveBookmark();
				}
				break;
			case 1007:
				if (!ChannelUtils.isEmpty(title)) {
					finish();
					LeBookmarkAddView.this.title = title;
					iconQueryTask = new LeBookmarkIconQueryNetTask(
							LeUrlPublicPath.getInstance().getQueryImageUrl(), link, LeBookmarkAddView.this);
					iconQueryTask.start(null, true, null);
				}
				break;
			default: break;
			}
		}

		/**
		 * The destroy is posted as a separate task instead of running inside the web view's own
		 * title callback.
		 */
		private void finish() {
			done = true;
			LeThreadCore.getInstance().postDelayed(new SafeRunnable() {
				@Override
				public void runSafely() {
					webView.destroy();
				}
			}, 0);
		}
	}
	
	/**
	 * Status bar with a right-aligned save button whose clicks go to the owner's onClick.
	 */
	class LeBookmarkTitleBar extends StatusBarView {
		private TextButton saveButton = null;
		private Paint linePaint;

		public LeBookmarkTitleBar(LeBookmarkAddView owner, Context context) {
			// Starts with a string resource title; setBookmarkModel and setDefaultValues replace
			// it.
			super(context, context.getResources().getString(2131165285));
			this.setWillNotDraw(false);
			linePaint = new Paint();
			linePaint.setAntiAlias(true);
			linePaint.setStyle(Paint.Style.FILL);		
			linePaint.setStrokeWidth(2);

			saveButton = new TextButton(this.getContext(),
					this.getContext().getString(2131165345));
			saveButton.setTag("addbookmark_save");
			saveButton.setOnClickListener(owner);
			saveButton.setId(1011);
			saveButton.setTextSize(ThemeDimens.getTextSize(2));
			this.addView(saveButton);
			
			// Runs the outer applyTheme during construction, before the outer constructor's own
			// call, then applies the save button colors.
			LeBookmarkAddView.this.applyTheme();
			onThemeChanged();
		}
		
		public void setTitleRes(int id){
			setTitle(getResources().getString(id));
		}
		
		@Override
		protected void onLayout(boolean changed, int left, int top, int right,
				int bottom) {
			super.onLayout(changed, left, top, right, bottom);

			// The save button sits flush with the right edge and is centred vertically counting
			// the top padding: a 200 px bar with 50 px top padding and a 100 px button gives a top
			// of (50 + 200 - 100) / 2 = 75.
			int right2 = this.getMeasuredWidth() - saveButton.getMeasuredWidth();
			int top2 = (getPaddingTop()
					+ this.getMeasuredHeight() - saveButton.getMeasuredHeight()) / 2;
			ViewUtils.layoutAt(saveButton, right2, top2);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);

			// The save button gets a fixed 56 dp width and the theme's title bar height.
			int height = ThemeDimens.getTitlebarHeight();
			int width = ViewUtils.dpToPx(this.getContext(), 56);

			int width2 = width;
			int height2 = height;
			ViewUtils.measureView(saveButton, width2, height2);
		}

		@Override
		public void onThemeChanged() {
			super.onThemeChanged();
			if (saveButton != null) {
				saveButton.setTextColor(LeTheme.getColor("BookmarkAddView_TitleBar_SaveButton_TextColor"));
				saveButton.setTextPressedColor(LeTheme.getColor("BookmarkAddView_TitleBar_SaveButton_TextColor_Pressed"));
				saveButton.setTextSize(ThemeDimens.getTextSize(2));
			}
		}
	}
	
	/**
	 * Two single-line fields in rows of item height, each with a clear button that shows only
	 * while its field is focused and non-empty.
	 */
	class LeBookmarkEditPanel extends LeFrameViewGroup implements OnClickListener {
		EditText titleEdit;
		EditText linkEdit;
		IconButton clearTitleButton;
		IconButton clearLinkButton;
		private Drawable clearIcon;
		private int iconSize;

		public LeBookmarkEditPanel(LeBookmarkAddView owner, Context context) {
			super(context);
			this.setWillNotDraw(false);
			initResources();
			createEditors();
			applyTheme();
		}

		private void initResources() {
			clearIcon = getResources().getDrawable(2130837806);
			iconSize = ViewUtils.dpToPx(this.getContext(), 32);
		}

		private void createEditors() {
			// Both fields are inflated from the same layout resource and differ only in hint, tag,
			// input type and IME action.
			titleEdit = (EditText) LayoutInflater.from(this.getContext()).inflate(2130903131, null);
			titleEdit.setTag("addbookmark_titleedittext");
			titleEdit.setHint(this.getContext().getString(2131165301));
			titleEdit.setSingleLine(true);
			titleEdit.setPadding(padding, 0, ThemeDimens.getSpacing(7), 0);
			titleEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			// Every edit copies the full text into the outer title, so the outer field tracks the
			// field without a separate commit step.
			titleEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					title = s.toString();
					// An unfocused field hides its clear button; a focused one shows it only when
					// the text is non-empty.
					if (titleEdit != null && !titleEdit.isFocused()) {
						clearTitleButton.setVisibility(View.GONE);
					} else {
						updateClearButton(clearTitleButton, title, true);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

				@Override
				public void afterTextChanged(Editable s) {}
			});
			// Focus changes rerun the same visibility rule, so the clear button appears or hides
			// as the user moves between fields.
			titleEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (titleEdit != null && !titleEdit.isFocused()) {
						clearTitleButton.setVisibility(View.GONE);
					} else {
						updateClearButton(clearTitleButton, title, hasFocus);
					}
				}
			});
			this.addView(titleEdit);

			clearTitleButton = new IconButton(this.getContext());
			clearTitleButton.setIcon(clearIcon);
			clearTitleButton.setId(1008);
			clearTitleButton.setOnClickListener(this);
			this.addView(clearTitleButton);

			linkEdit = (EditText) LayoutInflater.from(this.getContext()).inflate(2130903131, null);
			linkEdit.setTag("addbookmark_linkedittext");
			linkEdit.setHint(this.getContext().getString(2131165302));
			linkEdit.setSingleLine(true);
			linkEdit.setPadding(padding, 0, ThemeDimens.getSpacing(7), 0);
			linkEdit.setInputType(EditorInfo.TYPE_TEXT_VARIATION_URI);
			linkEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
			linkEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Every edit copies the text into the outer link; the link's clear button is
					// updated only while the title's clear button is not showing.
					link = s.toString();
					if (linkEdit != null && !linkEdit.isFocused()) {
						clearLinkButton.setVisibility(View.GONE);
					} else if(clearTitleButton.getVisibility()!=View.VISIBLE){
						updateClearButton(clearLinkButton, link, true);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

				@Override
				public void afterTextChanged(Editable s) {}
			});
			linkEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (linkEdit != null && !linkEdit.isFocused()) {
						clearLinkButton.setVisibility(View.GONE);
					} else {
						updateClearButton(clearLinkButton, link, hasFocus);
					}
				}
			});
			this.addView(linkEdit);

			clearLinkButton = new IconButton(this.getContext());
			clearLinkButton.setIcon(clearIcon);
			// The link's clear button starts hidden; the title's keeps its default visibility
			// until a watcher or focus event sets it.
			clearLinkButton.setVisibility(View.GONE);
			clearLinkButton.setId(1009);
			clearLinkButton.setOnClickListener(this);
			this.addView(clearLinkButton);	
		}

		/**
		 * Field colors come from the theme; the shared clear icon gets the night color filter in
		 * dark theme and loses any filter otherwise.
		 */
		private void applyTheme() {
			if (titleEdit != null) {
				titleEdit.setBackgroundDrawable(LeTheme.getDrawable("common_item_bg"));
				titleEdit.setTextColor(LeTheme.getColor("BookmarkAddView_EditPanel_Title_TextColor"));
				titleEdit.setHintTextColor(LeTheme.getColor("BookmarkAddView_EditPanel_Title_HintColor"));
			}

			if (linkEdit != null) {
				linkEdit.setBackgroundDrawable(LeTheme.getDrawable("common_item_bg"));
				linkEdit.setTextColor(LeTheme.getColor("BookmarkAddView_EditPanel_Link_TextColor"));
				linkEdit.setHintTextColor(LeTheme.getColor("BookmarkAddView_EditPanel_Link_HintColor"));
			}
			
			if (LeThemeManager.getInstance().isDarkTheme()) {
				if (clearIcon != null) {
					clearIcon.setColorFilter(ColorFilters.getNightColorFilter());
				}
			} else {
				if (clearIcon != null) {
					clearIcon.clearColorFilter();
				}
			}
		}

		/**
		 * setText fires the watchers, so the outer fields and clear buttons update as if the user
		 * had typed.
		 */
		public void fillFromOwner() {
			if (titleEdit != null) {
				titleEdit.setText(title);
			}
			if (linkEdit != null) {
				linkEdit.setText(link);
			}	
		}

		/**
		 * Shows the button only when text is non-empty and has is true; empty text hides it
		 * whatever has says.
		 */
		public void updateClearButton(LeButton button, String text, boolean has) {
			if (button != null) {
				if (ChannelUtils.isEmpty(text)) {
					button.setVisibility(View.GONE);
				} else if (has) {
					button.setVisibility(View.VISIBLE);
				} else {
					button.setVisibility(View.GONE);
				}
			}
		}
		
		/**
		 * Focuses the title field and asks for the soft keyboard 10 ms later, only when auto focus
		 * is enabled and the title is empty.
		 */
		void focusTitleLater(){
			if (ApkUtils.isAutoFocusEnabled() && titleEdit != null && (title == null || title.length() == 0)) {
				LeThreadCore.getInstance().postDelayed(new SafeRunnable() {
					@Override
					public void runSafely() {
						titleEdit.requestFocus();
			            InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(titleEdit, InputMethodManager.SHOW_IMPLICIT);
					}
				}, 10);
			}
		}
		
		@Override
		protected void onAttachedToWindow() {
			super.onAttachedToWindow();
		}

		/**
		 * 1008 clears the title field, 1009 the link field, along with the matching outer value.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {			
			case 1008:
				if (titleEdit != null) {
					titleEdit.setText("");
					title = "";
				}
				break;
			case 1009:
				if (linkEdit != null) {
					linkEdit.setText("");
					link = "";
				}
				break;
			default: break;
			}
		}

		/**
		 * Paints the shared background over the whole panel and a divider at the bottom of the
		 * first row, starting at padding: an item height of 144 with a 2 px divider spans 142 to
		 * 144.
		 */
		@Override
		protected void onDraw(Canvas canvas) {
			backgroundDrawable.setBounds(0, 0,
					this.getMeasuredWidth(), this.getMeasuredHeight());
			backgroundDrawable.draw(canvas);
			
			int height = ThemeDimens.getItemHeight();
			dividerDrawable.setBounds(padding, (int) (height - dividerDrawable.getIntrinsicHeight()),
					this.getMeasuredWidth(), height);
			dividerDrawable.draw(canvas);
		}

		/**
		 * Rows are one item height tall; each field is centred in its row, the link row is shifted
		 * down by one item height, and the clear buttons sit one item height in from the right
		 * edge.
		 */
		@Override
		protected void onLayout(boolean changed, int left, int top, int right,
				int bottom) {
			int right2 = viewWidth;
			int width = ThemeDimens.getItemHeight();
			int height = width;
			int top2 = (height - titleEdit.getMeasuredHeight()) / 2;
			ViewUtils.layoutAt(titleEdit, 0, top2);
			
			ViewUtils.layoutAt(clearTitleButton, right2-height, top2);

			int top3 = height + top2;
			ViewUtils.layoutAt(linkEdit, 0, top3);

			ViewUtils.layoutAt(clearLinkButton, right2-height, top3);
		}

		/**
		 * Fields are measured full width and 32 dp high, clear buttons spacing(7) wide; the panel
		 * takes two item heights.
		 */
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = viewWidth;
			int margin = ThemeDimens.getSpacing(7);
			ViewUtils.measureView(titleEdit, width, iconSize);
			ViewUtils.measureView(linkEdit, width, iconSize);
			ViewUtils.measureView(clearTitleButton, margin, iconSize);
			ViewUtils.measureView(clearLinkButton, margin, iconSize);

			setMeasuredDimension(viewWidth, ThemeDimens.getItemHeight() * 2);
		}
		
		@Override
		public void onThemeChanged() {
			super.onThemeChanged();			
			applyTheme();
		}
	}
	
	/**
	 * Holds the bookmark, home page and launcher target buttons side by side and keeps their
	 * selection, selectPath and the position button's visibility in step.
	 */
	class LeBookmarkAddToPanel extends LeFrameViewGroup implements OnClickListener {
		int buttonWidth;
		int buttonHeight;

		private int panelWidth;
		private int contentWidth;
		
		private int padding;
		
		private LeBookmarkAddView.LeBookmarkAddToPanel.LeBookmarkAddToPanelButton bookmarkButton;
		private LeBookmarkAddView.LeBookmarkAddToPanel.LeBookmarkAddToPanelButton homeButton;
		private LeBookmarkAddView.LeBookmarkAddToPanel.LeBookmarkAddToPanelButton launcherButton;
		
		public LeBookmarkAddToPanel(LeBookmarkAddView owner, Context context) {
			super(context);
			this.setWillNotDraw(false);

			initSizes();
			createButtons();
			applyIcons();
		}
		
		private void initSizes() {
			// Its 154 dp value serves as the panel's measured height and, less the inner padding,
			// as the button height.
			panelWidth = ViewUtils.dpToPx(this.getContext(), 154);
			// This 5 dp inner padding shadows the outer padding, which the code reaches as
			// LeBookmarkAddView.this.padding.
			this.padding = ViewUtils.dpToPx(getContext(), 5);		
		}

		private void createButtons() {
			bookmarkButton = new LeBookmarkAddView.LeBookmarkAddToPanel.LeBookmarkAddToPanelButton(this, 
					this.getContext(), this.getContext().getString(2131165296));
			bookmarkButton.setId(1005);
			// Starts selected to match the initial selectPath of 1005.
			bookmarkButton.setSelected(true);
			bookmarkButton.setOnClickListener(this);

			homeButton = new LeBookmarkAddView.LeBookmarkAddToPanel.LeBookmarkAddToPanelButton(this,
					this.getContext(), this.getContext().getString(2131165536));
			homeButton.setId(1006);
			homeButton.setTag("addbookmark_addtohome");
			homeButton.setOnClickListener(this);

			launcherButton = new LeBookmarkAddView.LeBookmarkAddToPanel.LeBookmarkAddToPanelButton(this, 
					this.getContext(), this.getContext().getString(2131165546));
			launcherButton.setId(1007);
			launcherButton.setOnClickListener(this);

			this.addView(bookmarkButton);
			// When hidden, the home button is never added as a child, so layout skips it, yet it
			// still receives selection updates.
			if (!LeCustomManager.getInstance().shouldHideAddToHome()) {
				this.addView(homeButton);
			}
			this.addView(launcherButton);
		}
		
		/**
		 * Icons are themed state-list drawables, so their look follows each button's selected and
		 * pressed state.
		 */
		private void applyIcons() {
			bookmarkButton.setIcon(LeTheme.getDrawableWithStateColor("bookmark_add_to_bookmark", "bookmark_type_icon"));
			homeButton.setIcon(LeTheme.getDrawableWithStateColor("bookmark_add_to_home", "bookmark_type_icon"));
			launcherButton.setIcon(LeTheme.getDrawableWithStateColor("bookmark_add_to_launcher", "bookmark_type_icon"));
		}

		/**
		 * Re-applies selectPath to the buttons and the position button after setBookmarkModel or
		 * setDefaultValues resets it; the position button shows only for the bookmark target.
		 */
		public void refreshSelection() {
			switch (selectPath) {
			case 1005:
				bookmarkButton.setSelected(true);
				homeButton.setSelected(false);
				launcherButton.setSelected(false);		
				if (positionButton != null) {
					positionButton.setVisibility(View.VISIBLE);
				}
				break;
			case 1006:
				bookmarkButton.setSelected(false);
				homeButton.setSelected(true);
				launcherButton.setSelected(false);
				if (positionButton != null) {
					positionButton.setVisibility(View.GONE);	
				}
				break;
			case 1007:
				bookmarkButton.setSelected(false);
				homeButton.setSelected(false);
				launcherButton.setSelected(true);
				if (positionButton != null) {
					positionButton.setVisibility(View.GONE);	
				}
				break;
			default: break;
			}
		}

		@Override
		public void onClick(View v) {
			// All three buttons are created in the constructor, so this guard only matters before
			// construction finishes.
			if (bookmarkButton == null || homeButton == null || launcherButton == null) {
				return;
			}

			int id = v.getId();

			// Any tap on a target button first hides the soft keyboard.
			InputMethodManager imm = (InputMethodManager)
					getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

			switch (id) {
			case 1005:
				bookmarkButton.setSelected(true);
				homeButton.setSelected(false);
				launcherButton.setSelected(false);
				
				selectPath = 1005;
				
				if (positionButton != null) {
					positionButton.setVisibility(View.VISIBLE);
				}
				break;
			case 1006:
				bookmarkButton.setSelected(false);
				homeButton.setSelected(true);
				launcherButton.setSelected(false);
				
				selectPath = 1006;
				
				if (positionButton != null) {
					positionButton.setVisibility(View.GONE);	
				}
				break;
			case 1007:
				bookmarkButton.setSelected(false);
				homeButton.setSelected(false);
				launcherButton.setSelected(true);
				
				selectPath = 1007;
				
				if (positionButton != null) {
					positionButton.setVisibility(View.GONE);	
				}
				break;
			default: break;
			}
		}

		@Override
		protected void onDraw(Canvas canvas) {		
			backgroundDrawable.setBounds(0, 0,
					this.getMeasuredWidth(), this.getMeasuredHeight());
			backgroundDrawable.draw(canvas);
		}

		/**
		 * Lays attached children left to right from the inner plus outer padding, each placed at
		 * the previous left plus its measured width: with 48 px and 15 px paddings the first
		 * starts at 63.
		 */
		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			int left2 = padding + LeBookmarkAddView.this.padding;
			int top2 = padding;
			int count = this.getChildCount();
			for (int i = 0; i < count; ++i) {
				ViewUtils.layoutAt(this.getChildAt(i), left2, top2);
				left2 += this.getChildAt(i).getMeasuredWidth();
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			contentWidth = viewWidth;

			// Each button takes a third of the width left after both paddings on each side: a 1080
			// px view with 48 px and 15 px paddings gives (1080 - 96 - 30) / 3 = 318; the divisor
			// stays 3 even when the home button is hidden.
			buttonWidth = (contentWidth - 2*LeBookmarkAddView.this.padding - 2*padding) / 3;
			// Button height is the panel height minus the inner padding top and bottom, for
			// example 462 - 30 = 432.
			buttonHeight = panelWidth - 2*padding;
			int count = this.getChildCount();
			for (int i = 0; i < count; ++i) {
				ViewUtils.measureView(this.getChildAt(i), buttonWidth, buttonHeight);
			}

			setMeasuredDimension(contentWidth, panelWidth);
		}
		
		@Override
		public void onThemeChanged() {
			super.onThemeChanged();
			applyIcons();
		}
		
		/**
		 * Draws an icon above a label strip of labelHeight at the bottom, sized from the panel's
		 * buttonWidth and buttonHeight rather than its own measured size.
		 */
		class LeBookmarkAddToPanelButton extends LeViewGroup {
			private Drawable icon;
			private int iconWidth;
			private int iconHeight;

			private int iconPadding;

			private String label;

			private Paint textPaint;

			private Paint bgPaint;

			private int cornerRadius;
			// height of the text area below the icon
			private int labelHeight;

			private RectF bounds;

			private int selectedColor;
			private int normalColor;
			
			public LeBookmarkAddToPanelButton(LeBookmarkAddView.LeBookmarkAddToPanel owner, 
					Context context, String text) {
				super(context);
				this.label = text;
				initPaints();
				initSizes();
				this.setWillNotDraw(false);
			}

			/**
			 * Paints are reused by every onDraw call, which only changes their color and size.
			 */
			private void initPaints() {
				bounds = new RectF();

				bgPaint = new Paint();
				bgPaint.setAntiAlias(true);
				bgPaint.setStyle(Paint.Style.FILL);

				textPaint = new Paint();
				textPaint.setAntiAlias(true);
			}

			/**
			 * The colors are read from the theme here and reread in onThemeChanged.
			 */
			private void initSizes() {
				iconPadding = ViewUtils.dpToPx(this.getContext(), 0);
				cornerRadius = ViewUtils.dpToPx(this.getContext(), 3);
				labelHeight = ViewUtils.dpToPx(this.getContext(), 30);
				
				normalColor = LeTheme.getColor("BookmarkAddView_AddToPanel_Button_TextColor");
				selectedColor = LeTheme.getColor("BookmarkAddView_AddToPanel_Button_TextColor_Selected");
			}

			public void setIcon(Drawable icon) {
				this.icon = icon;
			}

			/**
			 * A rounded pressed background is drawn first; the label color then reflects the
			 * selected state.
			 */
			@Override
			protected void onDraw(Canvas canvas) {
				if (isPressed()) {
					bounds.set(0, 0, this.getMeasuredWidth(),  this.getMeasuredHeight());
					bgPaint.setColor(LeThemeOldApi.getPressBgColor());
					canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, bgPaint);
				}
				if (isSelected()) {
					textPaint.setTextSize(ThemeDimens.getTextSize(1));
					textPaint.setColor(selectedColor);
				} else {
					textPaint.setTextSize(ThemeDimens.getTextSize(1));
					textPaint.setColor(normalColor);
				}
				// The baseline is computed within the label strip, then moved down by buttonHeight
				// - labelHeight so the text lands in the bottom strip; the label is centred
				// horizontally.
				int textY = LeTextUtil.getTextBaseline(labelHeight, textPaint);
				int textX = (int) ((buttonWidth - textPaint.measureText(label)) / 2);
				textY += (buttonHeight - labelHeight);
				canvas.drawText(label, textX, textY, textPaint);
				if (icon != null) {
					// While pressed the icon keeps its last state instead of taking the view's
					// current drawable state.
					if (!isPressed()) {
						icon.setState(getDrawableState());
					}
					// The icon is centred both ways in the area above the label.
					int left = (buttonWidth - iconWidth) / 2;
					int top = (buttonHeight - labelHeight - iconHeight) / 2;
					icon.setBounds(left, top, left + iconWidth, top + iconHeight);
					icon.draw(canvas);
				}
			}

			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);

				// With zero icon padding the icon fills the height above the label, for example
				// 432 - 90 = 342 px.
				iconHeight = buttonHeight - labelHeight - 2*iconPadding;
				// Width keeps the icon's minimum-size ratio, multiplying before the integer
				// division, so a 48 by 48 icon gives 342 * 48 / 48 = 342.
				iconWidth = iconHeight * icon.getMinimumWidth()/icon.getMinimumHeight();
			}
			
			/**
			 * Rereads the label colors, which initSizes loads from the theme.
			 */
			@Override
			public void onThemeChanged() {
				super.onThemeChanged();
				initSizes();
			}
		}
	}
	
	/**
	 * Full-width row showing a fixed title on the left, the target folder's title on the right and
	 * an arrow at the right end; clicks go to the owner's onClick as id 1012.
	 */
	class LeBookmarkPositionChooseButton extends LeView {

		private String title;
		private String subtitle;

		private int textX;

		private int contentWidth;

		private Paint textPaint;
		private Paint subtitlePaint;

		private Paint bgPaint;

		private RectF bounds;

		private Drawable arrowIcon;

		private int arrowSize;

		private int paddingX;
		private int paddingY;
		private int titleColor;
		private int pressedColor;
		
		public LeBookmarkPositionChooseButton(LeBookmarkAddView owner, Context context) {
			super(context);
			this.setWillNotDraw(false);
			initResources();
			initColors();
		}

		private void initResources() {
			this.title = this.getContext().getString(2131165315);
			this.subtitle = this.getContext().getString(2131165296);
			this.arrowIcon = this.getContext().getResources().getDrawable(2130838149);

			this.bounds = new RectF();

			this.bgPaint = new Paint();
			this.bgPaint.setAntiAlias(true);
			this.bgPaint.setStyle(Paint.Style.FILL);

			this.textPaint =  new Paint();
			this.textPaint.setAntiAlias(true);

			subtitlePaint =  new Paint();
			subtitlePaint.setAntiAlias(true);
		}
		
		/**
		 * onMeasure later replaces contentWidth with viewWidth; the remaining values are spacing,
		 * arrow size, colors and text sizes.
		 */
		private void initColors() {
			paddingX = ViewUtils.dpToPx(this.getContext(), 0);
			paddingY = ViewUtils.dpToPx(this.getContext(), 0);
			textX = ViewUtils.dpToPx(this.getContext(), 16);
			contentWidth = viewWidth - 2*padding;
			arrowSize = ViewUtils.dpToPx(this.getContext(), 15);
			
			bgPaint.setColor(LeTheme.getColor("BookmarkAddView_PositionChooseButton_BackgroundColor"));
			titleColor = LeTheme.getColor("BookmarkAddView_PositionChooseButton_Title_TextColor");
			pressedColor = LeTheme.getColor("BookmarkAddView_PositionChooseButton_Title_TextColor_Pressed");
			textPaint.setTextSize(ThemeDimens.getTitleTextSize());
			subtitlePaint.setColor(LeTheme.getColor("BookmarkAddView_PositionChooseButton_SubTitle_TextColor"));
			subtitlePaint.setTextSize(ThemeDimens.getSubTextSize());			
		}

		/**
		 * Invalidates so the next draw shows the new folder title.
		 */
		public void setSubtitle(String text) {
			subtitle = text;
			this.invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			backgroundDrawable.setBounds(0, 0,
					this.getMeasuredWidth(), this.getMeasuredHeight());
			backgroundDrawable.draw(canvas);

			// A 1 px divider across the top, starting at padding.
			dividerDrawable.setBounds(padding, 0, this.getMeasuredWidth(), 1);
			dividerDrawable.draw(canvas);

			// While pressed, a filled rectangle covers the row and the title uses the pressed
			// color.
			if (isPressed()) {
				bounds.set(paddingX, paddingX, this.getMeasuredWidth() - paddingX,
						this.getMeasuredHeight() - paddingY);
				canvas.drawRect(bounds, bgPaint);
				
				textPaint.setColor(pressedColor);
			} else {
				textPaint.setColor(titleColor);
			}

			if (title != null && !title.isEmpty()) {
				int textY = LeTextUtil.getTextBaseline(ThemeDimens.getItemHeight(), textPaint);
				canvas.drawText(title, textX, textY, textPaint);
			}

			// The arrow's left edge sits padding plus its own size in from the right of the
			// content width, centred in the item height.
			int arrowRight = contentWidth - padding - arrowSize;
			int arrowTop = (ThemeDimens.getItemHeight() - arrowSize) / 2;
			if (arrowIcon != null) {
				arrowIcon.setBounds(arrowRight, arrowTop, arrowRight + arrowSize, arrowTop + arrowSize);
				arrowIcon.draw(canvas);
			}

			if (subtitle != null && !subtitle.isEmpty()) {
				// The subtitle may use what is left after three text insets, the arrow and the
				// title's width; longer text is cut at the characters breakText fits, minus two,
				// plus an ellipsis, so 10 fitting characters become 8 followed by "...".
				int subtitleWidth = (int) (contentWidth - 3*textX - arrowSize - textPaint.measureText(title));
				if ((int)subtitlePaint.measureText(subtitle) > subtitleWidth) {
					String text = subtitle;
					int neededCharCount = subtitlePaint.breakText(text, 
							true, subtitleWidth, null);
					// Text that fits in three characters or fewer is drawn uncut.
					if (neededCharCount > 3) {
						subtitle = text.substring(0, neededCharCount - 2) + "...";
					}
				}
				// The subtitle is right-aligned to end where the arrow begins.
				int subtitleRight = (int) (arrowRight - subtitlePaint.measureText(subtitle));
				int textY = LeTextUtil.getTextBaseline(ThemeDimens.getItemHeight(), subtitlePaint);
				canvas.drawText(subtitle, subtitleRight, textY, subtitlePaint);
			}
			
		}

		/**
		 * Takes the full outer view width and one item height.
		 */
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {			
			contentWidth = viewWidth;

			setMeasuredDimension(contentWidth, ThemeDimens.getItemHeight());
		}
	}
}
