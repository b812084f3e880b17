/*
 * Runs a single shared feed reader: getInstance() builds the manager, which registers two event
 * observers, creates a model and list view, and starts a task that loads and fetches channels, and
 * whose onSuccess() builds and fills the views on the UI thread. Static helpers show the reader
 * from a launcher or home and report whether a reader view is the current full-screen target.
 * goUrl() opens an item in a paged content view whose callback passes show, detach and back on to
 * the current page's web view. Image flags mirror two image settings and trigger list refreshes,
 * and onRelease() tears everything down and clears the singleton.
 */
package com.lenovo.browser.rss;

import android.os.Handler;
import android.os.Looper;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.animation.Animation;

import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.ViewHelper;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.explornic.ScreenshotHelper;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.menu.LeImageModelManager;
import com.lenovo.browser.share.LeShareManager;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.StatusBarHelper;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.webkit.LeWebView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ControlCenterPanel;
import unnamed.NetworkRequest;
import unnamed.LeHttpTask;

/**
 * Takes the http task's callbacks; only onSuccess() does work, and the other three bodies are
 * empty.
 */
public class LeRssManager extends LeBasicManager implements LeHttpTask.Callback2 {
	private LeRssView mRssView;
	private LeRssContentView mRssContentView;
	private LeRssContentPageAdapter mRssAdapter;
	private static LeRssManager sInstance;
	private LeRssBridger mBridger = new LeRssBridger();
	private static final boolean USE_SINGLE_PAGE = true;
	private LeRssModel mRssModel;
	private LeRssHttpTask mRssHttpTask;
	/**
	 * -1 means no time is recorded, so shouldShowNewTag() measures from the task's last update
	 * time instead; onRelease() resets it to -1.
	 */
	private static long sLastShowNewTag = -1L;
	/**
	 * One hour in milliseconds: 3600 × 1000 = 3,600,000.
	 */
	private static final long NEW_TAG_TIME = 3600 * 1000;
	/**
	 * Set true when goUrl() opens content and false in the delayed step of readyForBack().
	 */
	private boolean mNotBack;
	/**
	 * Copy of LeExploreManager.getIsLoadImageSafely(), re-read in getRssView(), in switchImageOn()
	 * and after the image mode dialog reports a change.
	 */
	private boolean mIsImageOn;
	/**
	 * Last seen value of the image manager's load-image flag; getRssView() refreshes the lists
	 * only when the live value differs from it.
	 */
	private boolean mShouldImageOn;
	/**
	 * True from the end of goUrl() until beforeBackFull() runs on exit of the content panel.
	 */
	private boolean mContentShowing;
	public static final String RSS_SCHEME = "rss://";

	/**
	 * Gives false before the first getInstance() and after release, since sInstance is null then.
	 */
	public static boolean isContentShowing() {
		if (sInstance == null)
			return false;
		return sInstance.mContentShowing;
	}

	/**
	 * Gives true once more than an hour has passed. Example: last update at 0 ms, now 3,600,001 ms
	 * and sLastShowNewTag still -1, so 3,600,001 > 3,600,000 gives true; at exactly 3,600,000 it
	 * gives false.
	 */
	public static boolean shouldShowNewTag() {
		long lastTime = LeRssHttpTask.getLastUpdateTime();
		long currTime = System.currentTimeMillis();
		if (sLastShowNewTag == -1L) {
			if (currTime - lastTime > NEW_TAG_TIME)
				return true;
		} else if (currTime - sLastShowNewTag > NEW_TAG_TIME) {
			return true;
		}
		return false;
	}

	/**
	 * With the list already in front it only clears dialogs; on the content view it goes back one
	 * full-screen level to the list; on a single-content view it clears full screen and reopens
	 * the list. Any other target, or none, opens the list fresh.
	 */
	public static void showFromLauncher() {
		View targetView = LeControlCenter.getInstance().getCurrFeatureTarget();
		if (targetView != null) {
			LeControlCenter.getInstance().clearDialog();
			if (targetView instanceof LeRssView) {
				return;
			}
			if (targetView instanceof LeRssContentView) {
				LeControlCenter.getInstance().backFullScreen(false); // back to rss main
				return;
			}
			if (targetView instanceof LeRssSingleContentView) {
				LeControlCenter.getInstance().clearFullScreen();
				showListViewFromLauncher();
				return;
			}
		}
		showListViewFromLauncher();
	}

	private static void showListViewFromLauncher() {
		LeControlCenter.getInstance().clearScreen();
		// From a web page window a new home window is opened first, and if that yields null
		// nothing is shown.
		if (LeControlCenter.getInstance().isCurrentExploreWindow()) {
			Logger.log("ann current is ExploreWindows");
			if (LeControlCenter.getInstance().getWindowManager().openNewHomeWindow() == null) {
				return;
			}
		}
		// The list is shown 50 ms after the screen is cleared, while other windows are detached
		// right after the post, before the runnable runs.
		LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
			@Override
			public void runSafely() {
				LeRssView rssView = LeRssManager.getInstance().getRssView();
				LeControlCenter.getInstance().showFullScreen(rssView,
						LeRssManager.getInstance().createCallback(rssView));
			}
		}, 50);
		LeControlCenter.getInstance().dettachOtherWindows();
	}

	/**
	 * Gives the fixed path "rss" while any of the three reader views is the current target, else
	 * null.
	 */
	public static String getShowingPath() {
		if (isShowing()) {
			return "rss";
		}
		return null;
	}

	public static boolean isShowing() {
		View targetView = LeControlCenter.getInstance().getCurrFeatureTarget();
		return targetView != null
				&& (targetView instanceof LeRssView || targetView instanceof LeRssContentView || targetView instanceof LeRssSingleContentView);
	}

	/**
	 * Only the two content views hold web pages; the list view and any other target give null.
	 */
	public static LeWebView findWebView() {
		View targetView = LeControlCenter.getInstance().getCurrFeatureTarget();
		if (targetView == null)
			return null;
		if (targetView instanceof LeRssContentView || targetView instanceof LeRssSingleContentView) {
			return ScreenshotHelper.findExploreView(targetView);
		}
		return null;
	}

	/**
	 * Each new instance, including one built after a release, registers its own pair of observers.
	 */
	private LeRssManager() {
		registerEvent();
	}

	/**
	 * Gives a one-element list holding just the given item, or null when there is no model or no
	 * item, so goUrl() pages over a single item.
	 */
	public List<LeRssItemModel> getChannelModels(LeRssItemModel model) {
		if (mRssModel == null || model == null)
			return null;
		List<LeRssItemModel> list = new ArrayList<LeRssItemModel>();
		list.add(model);
		return list;
	}

	/**
	 * Indexes the model's channel list with the list view's current screen; both fields must be
	 * set, which holds between getInstance() and onRelease().
	 */
	public LeRssChannel getCurrentChannel() {
		int index = mRssView.getCurrentScreen();
		return (LeRssChannel) mRssModel.getChannels().get(index);
	}

	/**
	 * Order matters here: the model must exist before the task that fills it, and the listener
	 * must be registered before load(), or onSuccess() could be missed.
	 */
	private void loadChannelEntry() {
		mRssModel = new LeRssModel();
		mRssView = new LeRssView(sContext);
		mRssHttpTask = new LeRssHttpTask(mRssModel);
		mRssHttpTask.setCallback(this);
		mRssHttpTask.load();
		mRssHttpTask.fetchChannels();
		mIsImageOn = LeRssManager.shouldImageOn();
		mShouldImageOn = LeRssManager.shouldLoadImage();
	}

	/**
	 * The first call builds the manager and starts loading inside the lock; later calls return the
	 * same object until onRelease() sets sInstance to null.
	 */
	public static LeRssManager getInstance() {
		if (sInstance != null && sInstance.reuse())
			return sInstance;
		if (sInstance == null) {
			synchronized (LeRssManager.class) {
				if (sInstance == null) {
					sInstance = new LeRssManager();
					sInstance.loadChannelEntry();
				}
			}
		}

		return sInstance;
	}

	private void registerEvent() {
		LeEventCenter.EventListener observer = new LeEventCenter.EventListener() {

			@Override
			public void onEventRecieved(int messageId, Object data) {
				switch (messageId) {
				// The event values 115 and 200 must match the two registrations below. Both come
				// also after the reader was released (its view gone).
				case 115:
					// The list is refreshed only while smart no-image mode is on.
					if (mRssView != null && LeImageModelManager.getInstance().getIsSmartNoImage()) {
						mRssView.refreshAll();
					}
					break;
				case 200:
					if (mRssView != null) {
						// Reapplies the theme to the list view, then redraws it.
						LeThemeManager.changeTheme(mRssView);
						ViewHelper.refreshView(mRssView);
					}
					break;
				}
			}
		};
		LeEventCenter.getInstance().registerObserver(observer, 115);
		LeEventCenter.getInstance().registerObserver(observer, 200);
	}

	public static boolean shouldImageOn() {
		if (LeExploreManager.getIsLoadImageSafely())
			return true;
		return false;
	}

	public static boolean shouldLoadImage() {
		return LeImageModelManager.getInstance().getShouldLoadImage();
	}

	/**
	 * Releasing clears the singleton, so the next getInstance() builds a new manager and reloads
	 * data. The panel and the process end may both release it.
	 */
	@Override
	protected boolean onRelease() {
		// Children are removed before the view is recycled and its list views released; the field
		// is then nulled so the event observers and callbacks skip it.
		if (mRssView != null) {
			mRssView.removeAllViews();
			ViewHelper.recycleView(mRssView);
			mRssView.releaseListViews();
			mRssView = null;
		}
		if (mRssModel != null) {
			mRssModel.clear();
		}
		mRssModel = null;
		mRssHttpTask = null;
		sLastShowNewTag = -1L;
		sInstance = null;
		return true;
	}

	/**
	 * Leaving the list panel releases the whole manager; back presses go to the list view first
	 * and fall back to the default behaviour when it is gone.
	 */
	public ControlCenterPanel.FeatureEntryCallback createCallback(final LeRssView rssView) {
		return new ControlCenterPanel.PlaybackControlsAdapter() {
			@Override
			public void onExit(View view) {
				LeRssManager.this.onRelease();
			}

			@Override
			public boolean shouldBlockBack(boolean isSwipeBack) {
				if (mRssView != null) {
					return mRssView.handleBack();
				}
				return super.shouldBlockBack(isSwipeBack);
			}
		};
	}

	public void showFromHome() {
		LeRssView rssView = getRssView();
		LeControlCenter.getInstance().showFullScreen(rssView, createCallback(rssView));
	}

	/**
	 * Syncs both image flags before returning the view. Example: the load-image setting turned off
	 * since the last call makes isImageOn false against a stored true, so the flag is updated and
	 * every list refreshed once. Needs mRssView to be set.
	 */
	public LeRssView getRssView() {
		boolean isImageOn;
		boolean isNoPic;
		isImageOn = LeImageModelManager.getInstance().getShouldLoadImage();
		isNoPic = LeExploreManager.getIsLoadImageSafely();
		if (mIsImageOn != isNoPic) {
			mIsImageOn = isNoPic;
		}
		if (isImageOn != mShouldImageOn) {
			mShouldImageOn = isImageOn;
			mRssView.refreshAll();
		}
		return mRssView;
	}

	public boolean isImageOn() {
		return mIsImageOn;
	}

	/**
	 * Hides the content view at once, then after 200 ms clears mNotBack and pops the full screen.
	 */
	void readyForBack() {
		if (mRssContentView != null) {
			mRssContentView.setVisibility(View.GONE);
		}
		LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
			@Override
			public void runSafely() {
				mNotBack = false;
				LeControlCenter.getInstance().backFullScreen();
			}
		}, 200);
	}

	/**
	 * Runs when the content panel exits: restores the status bar colour and resets the current
	 * channel's list, clears the pages 50 ms later, and marks content as no longer showing.
	 */
	private void beforeBackFull() {
		StatusBarHelper.refreshStatusBarColor();
		ViewHelper.resetView(getInstance().getCurrentChannel().getListView());
		LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {

			@Override
			public void runSafely() {
				if (mRssAdapter != null) {
					mRssAdapter.clearPages();
				}
			}
		}, 50);
		if (RssState.sNeedRestore) {
			RssState.sNeedRestore = false;
		}
		mContentShowing = false;

	}

	public void goUrl(final LeRssItemModel model, LeRssChannel channel) {
		List<LeRssItemModel> models = getChannelModels(model);
		// The content view and adapter are built once and reused; later calls only reset the view.
		if (mRssContentView == null) {
			mRssContentView = new LeRssContentView(mRssView.getContext());
			mRssAdapter = new LeRssContentPageAdapter(mBridger.getFragmentManager2());
			mRssContentView.getViewPager().setAdapter(mRssAdapter);
		} else {
			mRssContentView.reset();
		}
		// Pages are replaced on each call, so the pager holds only the items of this call.
		mRssAdapter.clearPages();
		mRssAdapter.addItemModels(models);
		mRssAdapter.setRssChannel(channel);
		mNotBack = true;
		// Every hook acts on the web view of the current page: attach 50 ms after show, detach on
		// detach, and back navigation inside the page.
		final ControlCenterPanel.PlaybackControlsAdapter callback = new ControlCenterPanel.PlaybackControlsAdapter() {
			@Override
			public void onShow(View view) {
				LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {

					@Override
					public void runSafely() {
						LeWebView webView = getCurrWebView();
						if (webView != null) {
							webView.attach();
						}
					}
				}, 50);
			}

			@Override
			public void onDetach() {
				LeWebView webView = getCurrWebView();
				if (webView != null) {
					webView.dettach();
				}
			}

			@Override
			public boolean handlesBack() {
				LeWebView webView = getCurrWebView();
				if (webView != null) {
					return webView.canGoBack();
				}
				return false;
			}

			@Override
			public void onExit(View targetView) {
				beforeBackFull();
			}

			@Override
			public void onBack() {
				LeWebView webView = getCurrWebView();
				if (webView != null) {
					webView.goBack();
				}
			}
		};
		mBridger.showFullScreen2(mRssContentView, callback);
		// Selects the page of the opened item, which is index 0 with the one-item list from
		// getChannelModels().
		mRssContentView.getViewPager().setCurrentItem(models.indexOf(model));
		mContentShowing = true;
	}

	/**
	 * Looks up the fragment at the pager's current index; null when no content view exists or the
	 * fragment is not created.
	 */
	public LeWebView getCurrWebView() {
		if (mRssContentView != null) {
			int current = mRssContentView.getViewPager().getCurrentItem();
			LeRssContentPageFragement item = mRssAdapter.getPageFragment(current);
			if (item == null)
				return null;
			LeWebView webView = item.getWebView();
			return webView;
		}
		return null;
	}

	public LeRssContentView getRssContentView() {
		// Refreshes the toolbar before returning, so goUrl() must have run at least once.
		mRssContentView.updateToolBar();
		return mRssContentView;
	}

	/**
	 * Null until goUrl() has built the content view and adapter.
	 */
	public LeRssItemModel getCurrentContentModel() {
		if (mRssContentView != null && mRssContentView.getViewPager() != null && mRssAdapter != null) {
			int current = mRssContentView.getViewPager().getCurrentItem();
			LeRssItemModel model = mRssAdapter.getItemModel(current);
			return model;
		}
		return null;
	}

	public void deleteReduantBitmap(LeRssItemModel[] models) {
		Logger.log("bob: deleteReduantBitmap");
	}

	public void setLastSuccessTime() {
		LeRssHttpTask.markUpdated();
	}

	public LeRssBridger getBridger() {
		return mBridger;
	}

	@Override
	public void onSuccess() {
		// initViews() builds the tabs and lists of the loaded channels first. loadFirstChannelData()
		// follows 200 ms later so the views are in place before the data is shown.
		LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {

			@Override
			public void runSafely() {
				// Skips the work when the reader was released between the load and this post.
				if (mRssView != null) {
					mRssView.initViews();
				}
			}
		});
		LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {

			@Override
			public void runSafely() {
				if (mRssView != null) {
					mRssView.loadFirstChannelData();
				}
			}
		}, 200);
	}

	@Override
	public void onError() {
	}

	@Override
	public void onRequestSuccess(NetworkRequest task) {

	}

	@Override
	public void onRequestFailed(NetworkRequest task) {

	}

	public LeRssModel getRssModel() {
		return mRssModel;
	}

	/**
	 * Ignored once the list view is gone.
	 */
	public void selectChannel(int pos) {
		if (mRssView != null)
			mRssView.selectScreen(pos);
	}

	public void showChooseChannelView(boolean show) {
		if (mRssView != null) {
			if (show)
				mRssView.showChooseChannelView();
			else
				mRssView.hideChooseChannelView();
		}
	}

	private String mUrl;
	private String mTitle;
	public static final String REQUEST_PARAM = "&m=YOUR_PARTNER_KEY&for=YOUR_PARTNER_ID";

	/**
	 * Shares the current page's URL and title; it stops early when there is no item, page, URL or
	 * title, and records the share statistic only after sharing.
	 */
	public void share() {
		if (getCurrentContentModel() == null)
			return;
		LeWebView webView = getCurrWebView();
		if (webView == null)
			return;
		mUrl = webView.getCurrUrl();
		// 删除地址  多块参数
		if(mUrl != null && mUrl.indexOf(REQUEST_PARAM) >=0){
			// Example: "a?x=1" followed by REQUEST_PARAM is cut at the parameter's start, leaving
			// "a?x=1"; anything after the parameter is dropped too.
			int index = mUrl.indexOf(REQUEST_PARAM);
			mUrl = mUrl.substring(0, index);
		}
		mTitle = getCurrWebView().getCurrTitle();
		if (mUrl == null || mTitle == null) {
			return;
		}
		LeShareManager.getInstance().share(mTitle, mUrl, mRssContentView);
		ParamMap paramMap = new ParamMap();
		paramMap.put(1, "share_source", "rss");
		onToolBarStatisticsEvent("category_share", "click", null, 0,
				paramMap);

	}

	public void refreshList() {
		mRssView.refreshAll();
	}

	/**
	 * Reloads only the current page; each missing piece ends the call quietly.
	 */
	public void refreshContent() {
		if (mRssContentView == null) {
			return;
		}
		ViewPager vp = mRssContentView.getViewPager();
		if (vp == null) {
			return;
		}
		int current = vp.getCurrentItem();
		if (mRssAdapter == null) {
			return;
		}
		LeRssContentPageFragement item = mRssAdapter.getPageFragment(current);
		if (item == null) {
			return;
		}

		item.reloadContent();
	}

	/**
	 * Turning images on applies at once: both settings are set, a toast shows and the lists
	 * refresh. Turning them off only opens the mode dialog, whose listener updates the flags, list
	 * and toolbar 100 ms after a change. The return value is the requested state.
	 */
	public boolean switchImageOn() {
		final boolean before = LeImageModelManager.getInstance().getShouldLoadImage();
		final boolean nextState = !before;
		mIsImageOn = LeExploreManager.getIsLoadImageSafely();
		// Set before the branch so a later getRssView() does not refresh again while the setting
		// matches nextState.
		mShouldImageOn = nextState;
		String statisticName;
		if (nextState) {
			String message = sContext.getString(R.string.menu_msg_image_has_on);
			LeImageModelManager.getInstance().setShouldLoadImage(nextState);
			LeExploreManager.setImageModeSafely(true, true);
			mIsImageOn = LeExploreManager.getIsLoadImageSafely();
			ChannelUtils.showToast(sContext, message);
			mRssView.refreshAll();
			statisticName = "setting_exit_no_image";
		} else {
			LeImageModelManager.ImageModeDialog imageModeDialog = new LeImageModelManager.ImageModeDialog(sContext);
			imageModeDialog.setCallbackListener(new LeImageModelManager.ImageModeListener() {

				@Override
				public void onImageModeChanged() {
					// The delayed step runs on the main looper; its null checks cover a release in
					// the meantime.
					new Handler(Looper.getMainLooper()).postDelayed(new SafeRunnable() {

						@Override
						public void runSafely() {
							mIsImageOn = LeExploreManager.getIsLoadImageSafely();
							if (mRssView != null)
								mRssView.refreshAll();
							if (mRssContentView != null)
								mRssContentView.updateToolBar();
						}
					}, 100);
				}
			});
			imageModeDialog.show();

			statisticName = "setting_enter_smart_no_image";
		}
		onToolBarStatisticsEvent(statisticName, "click", null, 0);
		return nextState;
	}

	// 统计工具类
	private void onToolBarStatisticsEvent(String statisticName, String action, String param, int num) {
		LeStatisticsManager.trackEvent(statisticName, action, param, num);
	}

	/**
	 * Same as the form above but passes extra parameters to the tracker.
	 */
	private void onToolBarStatisticsEvent(String statisticName, String action, String param, int num, ParamMap paramMap) {
		LeStatisticsManager.trackEvent(statisticName, action, param, num, paramMap);
	}
}
