/*
 * Handles taps on the browser's main menu items and turns each one into an action on the current
 * page, the home screen or a global setting. onMenuItemClick first hides the popup, fetches the
 * current explore wrapper, which can be null, and then runs one switch case; most cases end by
 * recording a statistics event with the same "click" label. Private helpers do the longer actions:
 * toggling full screen, private browsing and the day/night theme, refreshing the page and opening
 * the multi-window view, each reading and writing global state through LeControlCenter,
 * LeExploreManager and preference objects.
 */
package com.lenovo.browser.menu;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.LePermissionManager;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.download.facade.LeDownloadManager;
import com.lenovo.browser.explornic.ExploreWindow;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.favorite.BookmarkView;
import com.lenovo.browser.favorite.HistoryView;
import com.lenovo.browser.favorite.LeBookmarkManager;
import com.lenovo.browser.favorite.LeHistoryManager;
import com.lenovo.browser.home.LeHomeManager;
import com.lenovo.browser.settinglite.LeSettingManager;
import com.lenovo.browser.settinglite.SettingItem;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.window.LeMultiWinFrg;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

import unnamed.NewsListControl;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class LeMenuBridger extends LeBasicContainer implements OnMenuItemClickListener {

	@Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onMenuItemClick(View v, int id) {
		// The popup is hidden before the action so full-screen views and dialogs opened below are
		// not covered by the menu.
		LeControlCenter.getInstance().hidePopupWithoutAnimation();
		// Null when no web page is showing, so every case that uses it checks first.
		LeExploreManager exploreManager = LeControlCenter.getInstance().getCurrentExploreWrapper();
		// The title and URL stay empty strings when there is no page, and the bookmark call below
		// still receives them.
		String title = "";
        String url = "";
        String statisticEventID = "";
		// Cases that break fall through to the shared statistics call at the end; cases that
		// return either log on their own or skip logging.
		switch (id) {
			case R.id.menu_add_bookmark_item:
			    if(exploreManager != null) {
	                title = exploreManager.getCurrentTitle();
	                url = exploreManager.getCurrentUrl();
                }
				LeControlCenter.getInstance().showStatusBar();
				LeBookmarkManager.getInstance().addBookmark(title, url);
				statisticEventID = "menu_add_bookmark";
				break;
			case R.id.menu_bookmark_item:
			    LeControlCenter.getInstance().showStatusBar();
				BookmarkView bookmarkView = LeBookmarkManager.getInstance().getBookmarkView();
				LeControlCenter.getInstance().showFullScreen(bookmarkView, bookmarkView.createToolbarListener());
				statisticEventID = "bookmark";
				break;
			case R.id.menu_no_record_item:
			    changeRecordMode(v);
			    return;
			case R.id.menu_exit_item:
				LeControlCenter.getInstance().exit(false);
				statisticEventID = "menu_quit";
				break;
			case R.id.menu_download_item:
			    LeControlCenter.getInstance().showStatusBar();
			    LeDownloadManager.getInstance().showDownloadView();
			    statisticEventID = "menu_download";
			    break;
			case R.id.menu_fullscreen_item:
				switchToFullScreen(v);
				statisticEventID = "menu_screen";
				break;
			case R.id.menu_history_item:
			    LeControlCenter.getInstance().showStatusBar();
				HistoryView historyView = LeHistoryManager.getInstance().getHistoryView();
				LeControlCenter.getInstance().showFullScreen(historyView, historyView.createToolbarListener());
				statisticEventID = "history_enter";
				break;
			case R.id.menu_night_item :
				// Android Q and later get the three-way dialog with a follow-system option; older
				// versions toggle the theme directly.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					new LeDarkModelManager.DarkModeDialog(sContext).show();
				} else {
					changeDayNightMode(sContext);
				}
				statisticEventID = "menu_night";
				break;
			case R.id.menu_refresh_item:
				refresh();
				statisticEventID = "menu_refresh_new";
				break;
			case R.id.menu_multi_window:
				if(LeMainActivity.currentActivity != null) {
					showMultiWinView(LeMainActivity.currentActivity);
				}
				return;
			case R.id.menu_save_web_item:
				final LeMainActivity activity = LeMainActivity.currentActivity;
				// The activity is read without a null check here, unlike the multi-window case
				// above.
				String permissionTitle = LeMainActivity.currentActivity.getString(R.string.permission_storage_title);
				String message = LeMainActivity.currentActivity.getString(R.string.permission_storage_des);
				int isAllGranted = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
				// With write access already granted the page is saved at once; otherwise an
				// explanation dialog is shown first and the save waits for the grant.
				if (isAllGranted == PackageManager.PERMISSION_GRANTED) {
					if (null != exploreManager) {
						LeExploreManager.saveWebpage(exploreManager);
					}
					statisticEventID = "menu_save_web";
				} else {
					LePermissionManager.getInstance().showPermissionDialog(activity, permissionTitle, message, new LePermissionManager.PermissionCallback() {
						@Override
						public void doAction() {
							// The request code 3 is passed through to LePermissionManager, and the
							// save and its statistics event only run once the grant callback
							// fires.
							LePermissionManager.getInstance().processPermission(3, new LePermissionManager.PermissionCallback() {
								@Override
								public void doOnGrantedPermission() {
									if (null != exploreManager) {
										LeExploreManager.saveWebpage(exploreManager);
									}
									onStatisticsEvent("menu_save_web", "click");
								}
							});
						}

						@Override
						public void doCancel() {

						}
					});
					// Returning skips the shared statistics call, since the event is logged only
					// after a successful grant.
					return;
				}
				break;
			case R.id.menu_setting_item:
			    LeControlCenter.getInstance().showStatusBar();
				// The argument -1 is passed straight to showSettingView().
				LeSettingManager.getInstance().showSettingView(-1);
				// Marks that the settings screen has been entered, stored in the menu's
				// preference.
				LeControlCenter.getInstance().getMenu().settingEnteredPref.setValue(true);
				statisticEventID = "menu_setting";
				break;
			default:
				return;
		}
		onStatisticsEvent(statisticEventID, "click");
	}

	protected void showMultiWinView(Activity activity) {
	    // Landscape shows the multi-window view inside the control view; portrait builds a
	    // fragment in the fl_video_details container and hands it to the control center.
	    boolean isLandScape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	    if(isLandScape) {
	        LeControlCenter.getInstance().getControlView().showMultiWindow();
	    } else {
	        LeMultiWinFrg frg = LeMultiWinFrg.newInstance(activity, R.id.fl_video_details);
	        LeControlCenter.getInstance().setLeMultiWinFrg(frg);
	    }
    }

    private void switchToFullScreen(View v) {
		// Full screen is a stored preference toggled from its current value, so repeated taps
		// alternate between entering and exiting.
		boolean isFullScreen = ExploreWindow.FULLSCREEN_PREF.isEnabled();
		boolean toFull = !isFullScreen;
		LeExploreManager exploreManager = LeControlCenter.getInstance().getCurrentExploreWrapper();
		if (exploreManager != null) {
            if (toFull) {
                exploreManager.getExploreWindow().enterFullScreen(true);
            } else {
                exploreManager.getExploreWindow().exitFullScreen();
            }
		} else if (LeControlCenter.getInstance().isCurrentHomeWindow()) {
			int resId = toFull ? R.string.menu_fullscreen_enter_later : R.string.menu_fullscreen_exit_later;
			LeControlCenter.getInstance().toast(sContext.getResources().getString(resId));
		}
		// The menu item's selected state and the stored preference are updated in every branch,
		// even when no page or home window was found.
		v.setSelected(toFull);
		ExploreWindow.FULLSCREEN_PREF.setValue(toFull);
	}

	private void changeDayNightMode(Context context) {
		// The current dark state is passed as the day-mode flag, so the view animates away from
		// whichever theme is active.
		NightModeView nightView = new NightModeView(context, LeThemeManager.getInstance().isDarkTheme());
		LeThemeManager.getInstance().isDarkTheme();
		LeControlCenter.getInstance().showFullScreen(nightView, nightView.createSwitchAnimation());
	}


	private void changeImageMode(final View view) {
		if (!LeImageModelManager.getInstance().getShouldLoadImage()) {
			final String toastMessage = sContext.getString(R.string.menu_msg_image_has_on);
			LeImageModelManager.getInstance().setShouldLoadImage(true);
			LeExploreManager.setImageModeSafely(true, true);
			ChannelUtils.showToast(sContext, toastMessage);
			NewsListControl.NewsListListener newsList = LeHomeManager.getInstance().getNewsListViewControlInterface();
			if (newsList != null) {
				newsList.refresh();
			}
			onStatisticsEvent("setting_exit_no_image", "click");
		} else {
			new LeImageModelManager.ImageModeDialog(sContext).show();
			onStatisticsEvent("setting_enter_smart_no_image", "click");
		}
	}

	private void changeRecordMode(View view) {
		// The new state is the opposite of the current one, and the menu item's selection follows
		// the new state.
		boolean isPrivate = LeExploreManager.getPrivateBrowsingEnableSafely();
		String toastMessage = "";
		String statisticsEvent = "";
		if (!isPrivate) { // 隐私模式
			view.setSelected(true);
			toastMessage = sContext.getString(R.string.menu_msg_private_has_on);
			statisticsEvent = "setting_exit_private";
		} else {
			view.setSelected(false);
			toastMessage = sContext.getString(R.string.menu_msg_private_has_off);
			statisticsEvent = "setting_enter_private";
		}
		onStatisticsEvent(statisticsEvent, "click");
		ChannelUtils.showToast(sContext, toastMessage);
		LeExploreManager.setPrivateBrowsingEnableSafely(!isPrivate,true);
		// Both bars are invalidated down their whole view trees so they redraw in the look of the
		// new browsing mode.
		ViewUtils.invalidateTree(LeControlCenter.getInstance().getTitlebarView());
		ViewUtils.invalidateTree(LeControlCenter.getInstance().getToolbarView());
	}
	
	private void refresh() {
        LeExploreManager exploreManager = LeControlCenter.getInstance().getCurrentExploreWrapper();
        // On the home screen there is no page, so refreshing does nothing.
        if(exploreManager != null) {
            exploreManager.refresh();
        }		
	}
    
	private boolean switchSmartConnect(MenuItemView view) {
		boolean toSwitch = !ExploreWindow.SMART_CONNECT_PREF.isEnabled();
		String prompt;
		if (toSwitch) {
			view.setSelected(true);
			prompt = sContext.getString(R.string.menu_msg_smart_connect_has_on);
		} else {
			view.setSelected(false);
			prompt = sContext.getString(R.string.menu_msg_smart_connect_has_off);
		}
		ChannelUtils.showToast(sContext, prompt);
		ExploreWindow.SMART_CONNECT_PREF.setValue(toSwitch);
		LeExploreManager exploreManager = LeControlCenter.getInstance().getCurrentExploreWrapper();
		if(exploreManager != null) {
            if(toSwitch) {
                LeExploreManager.startNextAgent(exploreManager);
            } else {
                LeExploreManager.stopNextAgent(exploreManager);
            }
		}
		return toSwitch;
	}

	private void switchGuesture(MenuItemView view) {
		SettingItem item = LeSettingManager.getInstance().getItem(8);
		boolean enable = !(Boolean)item.getValue2();
		item.onValueChanged(enable);
		String prompt;
		if (enable) {
			view.setSelected(true);
			prompt = sContext.getString(R.string.menu_guesture_do_toast);
		} else {
			view.setSelected(false);
			prompt = sContext.getString(R.string.menu_guesture_undo_toast);
		}
		LeControlCenter.getInstance().toast(prompt);
	}

	private void onStatisticsEvent(String event, String label) {
	    // Forwards with a null value and 0 for the last argument.
	    onStatisticsEvent(event, label, null, 0);
	}
	
	private void onStatisticsEvent(String event, String label, ParamMap params) {
	    LeStatisticsManager.trackEvent(event, label, null, 0, params);
	}

    private void onStatisticsEvent(String event, String label,
            String value, int acc) {
        LeStatisticsManager.trackEvent(event, label, value, acc);
    }
}
