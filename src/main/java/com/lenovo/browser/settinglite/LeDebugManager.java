/*
 * Builds a hidden debug settings page and opens it full screen after a burst of taps on an about
 * icon. createAboutIconClicker counts taps inside a timed window, and trigger assembles a list of
 * SettingCell rows through the gen* methods. Each row comes from one of a few builders (text, long
 * text, switch, option, entry, edit). Each builder hands user input to a SafeRunnable by writing
 * it into mData and then calling runSafely. Many callbacks write a stored preference and then
 * restart the process, so the new value is read on the next launch.
 */
package com.lenovo.browser.settinglite;

import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.PackageHolder;
import com.lenovo.browser.R;
import com.lenovo.browser.StoragePaths;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.CoreContext;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.AnimationSettings;
import com.lenovo.browser.core.ui.BaseContainer;
import com.lenovo.browser.core.ui.BaseContainerView;
import com.lenovo.browser.core.ui.IconButton;
import com.lenovo.browser.core.ui.ThemedLinearLayout;
import com.lenovo.browser.core.ui.LeToggleButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.core.utils.DeviceUtils;
import com.lenovo.browser.download.facade.LeDownloadManager;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.framework.edittext.LeEditText;
import com.lenovo.browser.framework.ui.CommonButton;
import com.lenovo.browser.framework.ui.DialogView;
import com.lenovo.browser.framework.ui.PopupDialog;
import com.lenovo.browser.framework.ui.RadioOptionList;
import com.lenovo.browser.framework.ui.StatusBarView;
import com.lenovo.browser.framework.ui.ThemedToggle;
import com.lenovo.browser.framework.ui.TitleBar;
import com.lenovo.browser.share.LeShareManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.StatusBarHelper;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.view.LeThemeOldApi;
import com.lenovo.browser.version.LeVersion;
import com.lenovo.webkit.LeWebViewController;
import com.lenovo.webkit.basic.WebSettingManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

import unnamed.ControlCenterPanel;
import unnamed.UnifyVersionStore;
import unnamed.UrlConfig;
import unnamed.UrlIssueRequest;
import unnamed.ThemeColorDebugView;
import unnamed.FileCacheLoader;
import com.lenovo.browser.core.net.LeNetStatus;

public class LeDebugManager extends LeBasicContainer {

	/**
	 * Number of taps that must land inside one COUNT_TIME window for the page to open.
	 */
	private static final int TRIGGER_COUNT = 8;
	private static final int UI_SUBMIT_WIDTH = 180;
	private static final int UI_SUBMIT_HEIGHT = 36;
	/**
	 * Length of the tap window in milliseconds; also used as the CountDownTimer tick interval, so
	 * the timer only matters for its onFinish.
	 */
	private static final long COUNT_TIME = 5000;
	/**
	 * Static, so once set by trigger it stays true for this process, across every instance of this
	 * class.
	 */
	private static boolean ENABLE_EASY_TRIGGER = false;
	/**
	 * Taps counted in the current window; reset to 0 by the timer's onFinish.
	 */
	private int mClickCount = 0;
	/**
	 * Wall-clock time of the first tap in the window, used to decide whether the entry toast is
	 * shown.
	 */
	private long mClickStartTime = 0;

	// Opens the debug page once the icon is tapped TRIGGER_COUNT times within COUNT_TIME.
	View.OnClickListener createAboutIconClicker() {
		// The listener shares mClickCount and mClickStartTime with the timer it starts, so all
		// taps up to onFinish fall into one window.
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// After the page has been opened once, a single tap opens it again straight away
				// and skips the counting.
				if (ENABLE_EASY_TRIGGER) {
					trigger();
					return;
				}

				// Only the first tap of a window records the start time and starts the timer;
				// later taps just add to the count.
				if (mClickCount == 0) {
					mClickStartTime = System.currentTimeMillis();
					// The page opens when the timer finishes, not on the eighth tap. For example,
					// eight taps between 0 s and 3 s show the toast on the eighth tap, and the
					// page opens at 5 s.
					new CountDownTimer(COUNT_TIME, COUNT_TIME) {

						@Override
						public void onTick(long arg0) {

						}

						@Override
						public void onFinish() {
							// Any count of TRIGGER_COUNT or more opens the page, so taps beyond
							// eight in the same window change nothing.
							if (mClickCount >= TRIGGER_COUNT) {
								trigger();
							}
							// Resetting both fields here lets the next tap start a fresh window
							// with a new timer.
							mClickCount = 0;
							mClickStartTime = 0;
						}
					}.start();
				}

				mClickCount++;
				// The toast repeats on every tap from the eighth on while still inside the window.
				// It only tells the user the page is coming; trigger runs from onFinish.
				if (mClickCount >= TRIGGER_COUNT && System.currentTimeMillis() - mClickStartTime < COUNT_TIME) {
					ChannelUtils.showToast(CoreContext.sContext, R.string.debug_prompt_enter);
				}
			}
		};
	}

	/**
	 * Builds a fresh panel list on every call, so values such as the network status are read at
	 * the moment the page opens.
	 */
	private void trigger() {
		SettingLitePage settingLitePage = new SettingLitePage(sContext, genPanelList());
		// The adapter lets the page be dismissed; onEvent returns 0 for every event.
		LeControlCenter.getInstance().showFullScreen(settingLitePage, new ControlCenterPanel.PlaybackControlsAdapter() {

			@Override
			public int onEvent(boolean isDown, int status) {
				return 0;
			}

			@Override
			public boolean isDismissible() {
				return true;
			}
		});
		// Set after the page is shown, so every later tap on the icon opens it directly.
		ENABLE_EASY_TRIGGER = true;
	}

	/**
	 * The order of the registerPanel calls is the order of the rows on the page.
	 */
	private ArrayList<SettingItemList.SettingCell> genPanelList() {
		ArrayList<SettingItemList.SettingCell> panels = new ArrayList<>();
		registerPanel(panels, genNetworkStatusPanel());
		registerPanel(panels, genServerPanel());
		registerPanel(panels, genKernalPanel());
		// The SPDY row is only added when LeExploreManager reports the Mercury module.
		if (LeExploreManager.isMercury()) {
			registerPanel(panels, genSpdyPanel());
		}
		registerPanel(panels, genWeatherInfoPanel());
		registerPanel(panels, genLocationInfoPanel());
		registerPanel(panels, genMercuryServerPanel());
		registerPanel(panels, genColorDebugPanel());
		registerPanel(panels, genMercurySingleProcessPanel());
		registerPanel(panels, genEnableJSPanel());
		registerPanel(panels, genEnableRemoteInspectorPanel());
		registerPanel(panels, genAnimationPanel());
		registerPanel(panels, genThunderSwitchPanel());
		registerPanel(panels, genStatusBarColorPanel());
		registerPanel(panels, genRssContentTextSizePanel());
		registerPanel(panels, genRecommendUserIdPanel());
		return panels;
	}

	/**
	 * A null cell is skipped, so any generator may return null to hide its row.
	 */
	private void registerPanel(ArrayList<SettingItemList.SettingCell> panels, SettingItemList.SettingCell panel) {
		if (panel == null) {
			return;
		}
		panels.add(panel);
	}

	/**
	 * The status string is read once when the row is built and does not refresh while the page is
	 * open.
	 */
	private SettingItemList.SettingCell genNetworkStatusPanel() {
		String status = DeviceUtils.getNetwork();
		return createTextPanel(sContext.getString(R.string.debug_network_status), status);
	}

	/**
	 * Shows a dialog with only an OK button; pressing it closes the dialog and then restarts the
	 * app.
	 */
	private void alertRestart() {
		final PopupDialog rebootDialog = new PopupDialog(sContext);
		final DialogView rebootView = new DialogView(sContext);
		rebootView.setTitle(R.string.debug_reboot_title);
		rebootView.setMessage(R.string.debug_reboot_tips);
		rebootView.getOkButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rebootDialog.dismiss();
				restartApp();
			}
		});
		// With no cancel button, OK is the only button in the dialog.
		rebootView.setHasCancelButton(false);
		rebootDialog.setContentView(rebootView);
		rebootDialog.showWithAnim();
	}

	/**
	 * A switch row for SPDY. Its initial state comes from LeExploreManager.getEnableSpdy.
	 */
	private SettingItemList.SettingCell genSpdyPanel() {
		return createSwitchPanel(
				sContext.getString(R.string.setting_cloud_accelerate),
				sContext.getString(R.string.setting_cloud_accelerate_detail),
				LeExploreManager.getEnableSpdy(),
				new SafeRunnable() {

					@Override
					public void runSafely() {
						// mData holds the Boolean that createSwitchPanel stored just before
						// calling runSafely.
						LeExploreManager.enableSpdy((Boolean) mData, true);
					}
				});
	}

	/**
	 * An option row choosing the debug browser module. Both the option index and the stored value
	 * are 0 or 2.
	 */
	private SettingItemList.SettingCell genKernalPanel() {
		String title = sContext.getString(R.string.settings_module_selected);

		ArrayList<OptionItem> optionItems = new ArrayList<>();
		optionItems.add(new OptionItem(0,
								sContext.getString(R.string.settings_module_mercury),
								0));
		optionItems.add(new OptionItem(2,
								sContext.getString(R.string.settings_module_android),
								2));
		// Defaults to the first option when the stored int matches neither value.
		OptionItem selectedItem = optionItems.get(0);
		for (OptionItem item : optionItems) {
			// The cast unboxes the Integer value stored in OptionItem so it can be compared with
			// the preference int.
			if (LeExploreManager.DEBUG_MODULE_SELECTED_SP.getInt() == (int) item.value) {
				selectedItem = item;
				break;
			}
		}

		return createOptionPanel(title, title, optionItems, selectedItem, new SafeRunnable() {

			@Override
			public void runSafely() {
				// mData is the index that createOptionDialog read from RadioOptionList. Here the
				// indices equal the stored values, so index 2 stores 2.
				if (mData != null && mData instanceof Integer) {
					int option = (int) mData;
					switch (option) {
					case 0:
						LeExploreManager.DEBUG_MODULE_SELECTED_SP
										.setValue(0);
						break;
					case 2:
						LeExploreManager.DEBUG_MODULE_SELECTED_SP
										.setValue(2);
						break;
					}
				}

				// Runs after any OK press, even if mData was not an Integer, so the chosen module
				// is read on the next start.
				restartApp();
			}
		});
	}

	/**
	 * An option row for the backend server. Each OptionItem value is a URL string, which is
	 * matched against the stored server URL.
	 */
	private SettingItemList.SettingCell genServerPanel() {
		String title	= sContext.getString(R.string.debug_server);
		ArrayList<OptionItem> optionList	= new ArrayList<OptionItem>();
		optionList.add(new OptionItem(0, sContext.getString(R.string.debug_server_online), "https://server.example/"));
		OptionItem selectedItem = optionList.get(0);
		optionList.add(new OptionItem(1, sContext.getString(R.string.debug_server_shahe),
		"https://server.example/"));
		// The multi-process read shares the value across the app's processes. An empty result
		// falls back to the LeVersion.SERVER_URL default.
		String currentServerUrl = LeVersion.SERVER_URL_SP.readMultiProcessString(sContext);
		if (ChannelUtils.isEmpty(currentServerUrl)) {
			currentServerUrl = LeVersion.SERVER_URL;
		}

		// The first item stays selected unless an item's URL equals the current one exactly.
		for (OptionItem item : optionList) {
			if (currentServerUrl.equals((String) item.value)) {
				selectedItem = item;
				break;
			}
		}

		return createOptionPanel(title, title, optionList, selectedItem,
				new SafeRunnable() {

					@Override
					public void runSafely() {
						// Saved before writing the new URL so the failure callback can put it
						// back.
						String lastUrl = LeVersion.SERVER_URL_SP.readMultiProcessString(sContext);
						// Options 0 and 1 share one branch. loadServer runs only when mData was an
						// Integer.
						if (mData != null && mData instanceof Integer) {
							int option = (Integer) mData;
							switch (option) {
							case 0:
							case 1:
								LeVersion.SERVER_URL_SP.setValue(
												sContext,
												"https://server.example/");
								break;
							}
							LeVersion.loadServer();
						}
						// The new server is checked by requesting the backup URL from UrlConfig.
						// The first runnable passed to start handles success and the second
						// handles failure.
						UrlIssueRequest request = new UrlIssueRequest();
						String backupUrl = UrlConfig.getInstance().urlIssueBackupUrl();
						request.setUrl(backupUrl);
						request.start(new SafeRunnable() {

							@Override
							public void runSafely() {
								LeControlCenter.getInstance().toast(
										R.string.debug_server_switch_success);
								// Clears everything cached in UnifyVersionStore, then restarts
								// 2000 ms later so the success toast can still be seen.
								UnifyVersionStore.getInstance().clearAll();
								LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {

									@Override
									public void runSafely() {
										restartApp();
									}
								}, 2000);
							}
						}, new SafeRunnable() {

							@Override
							public void runSafely() {
								// On failure the stored URL goes back to lastUrl and no restart
								// happens.
								LeVersion.SERVER_URL_SP.setValue(
												sContext,
												lastUrl);
								LeControlCenter.getInstance().toast(
										R.string.debug_server_switch_fail);
							}
						});
					}
				});
	}

	/**
	 * The switch reads its initial state from LeWebViewController but writes through
	 * LeExploreManager.setEnableJavaScriptSafely.
	 */
	private SettingItemList.SettingCell genEnableJSPanel() {
		String title = sContext.getString(R.string.settings_enable_javascript);
		String message = sContext.getString(R.string.settings_enable_javascript);
		return createSwitchPanel(
						title,
						message,
						LeWebViewController.getEnableJavascript(),
						new SafeRunnable() {
							@Override
							public void runSafely() {
								// The second argument, true, is passed to LeExploreManager with
								// the new state.
								LeExploreManager.setEnableJavaScriptSafely((boolean) mData, true);
							}
						});
	}

	/**
	 * A switch for single-process mode, read from and written to LeExploreManager.
	 */
	private SettingItemList.SettingCell genMercurySingleProcessPanel() {
		String title = sContext.getString(R.string.setting_single_process);
		String message = sContext.getString(R.string.setting_single_process_detail);
		return createSwitchPanel(
						title,
						message,
						LeExploreManager.getEnableSingleProcess(),
						new SafeRunnable() {
							@Override
							public void runSafely() {
								LeExploreManager.enableSingleProcess((boolean) mData, true);
							}
						});
	}

	/**
	 * The ThemeColorDebugView is created when the panel list is built, and the same instance is
	 * shown each time the row is tapped.
	 */
	private SettingItemList.SettingCell genColorDebugPanel() {
		return createEntryPanel(
				sContext.getResources().getString(R.string.debug_color),
				sContext.getResources().getString(R.string.debug_color_tips),
				new ThemeColorDebugView(sContext));
	}

	/**
	 * An option row for the Mercury server, with three options whose index and value are 0, 1 and
	 * 2.
	 */
	private SettingItemList.SettingCell genMercuryServerPanel() {
		String title = sContext.getString(R.string.debug_mercury_server);
		String message = sContext.getString(R.string.debug_mercury_server);
		ArrayList<OptionItem> optionItems = new ArrayList<>();
		optionItems.add(new OptionItem(0,
					sContext.getString(R.string.debug_mercury_server_online),
					0));
		optionItems.add(new OptionItem(1,
					sContext.getString(R.string.debug_mercury_server_shahe),
					1));
		optionItems.add(new OptionItem(2,
					sContext.getString(R.string.debug_mercury_server_test),
					2));

		// A stored id outside 0 to 2 matches no case, so the first option stays selected.
		OptionItem selected = optionItems.get(0);
		int serverId = LeExploreManager.DEBUG_MERCURY_SERVER_SP.getInt();
		// Maps the stored server id to the option at the same position in optionItems.
		switch (serverId) {
		case 0:
			selected = optionItems.get(0);
			break;
		case 1:
			selected = optionItems.get(1);
			break;
		case 2:
			selected = optionItems.get(2);
			break;
		}

		return createOptionPanel(title, message, optionItems, selected, new SafeRunnable() {

					@Override
					public void runSafely() {
						if (mData != null && mData instanceof Integer) {
							int option = (int) mData;
							switch (option) {
							case 0:
								LeExploreManager.setMercuryServer(0);
								break;
							case 1:
								LeExploreManager.setMercuryServer(1);
								break;
							case 2:
								LeExploreManager.setMercuryServer(2);
								break;
							}
						}
						// Restarts after every OK press so the selected server is used on the next
						// launch.
						restartApp();
					}
		});
	}

	/**
	 * The row starts with an empty text and is filled in later by the FileCacheLoader callback.
	 */
	private SettingItemList.SettingCell genWeatherInfoPanel() {
		final SettingItemList.SettingCell panel = createLongTextPanel(
						sContext.getString(R.string.weather),
						"");
		(new FileCacheLoader(StoragePaths.getHomeWeatherPath(), null) {
			@Override
			protected void onLoaded(final String result, boolean fromNetwork) {
				// Content that is not valid JSON is dropped by the catch, and the row stays empty.
				try {
					final JSONObject json = new JSONObject(result);
					// The text is set on the UI thread through postToUiThread. onTitleChanged,
					// overridden in createLongTextPanel, replaces both the outline and the detail
					// text.
					LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {

						@Override
						public void runSafely() {
							panel.onTitleChanged(json.toString());
						}
					});
				} catch (Exception e) {
				}
			}
		}).load();
		return panel;
	}

	/**
	 * Same flow as the weather row, reading the cached location file instead.
	 */
	private SettingItemList.SettingCell genLocationInfoPanel() {
		final SettingItemList.SettingCell panel = createLongTextPanel(sContext.getResources().getString(R.string.debug_location), "");
		final FileCacheLoader l = new FileCacheLoader(StoragePaths.getLocPath(), null) {
			@Override
			protected void onLoaded(String cache, boolean fromNetwork) {
				try {
					final JSONObject json = new JSONObject(cache);
					LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
						@Override
						public void runSafely() {
							panel.onTitleChanged(json.toString());
						}
					});
				} catch (Exception e) {

				}
			}
		};

		l.load();
		return panel;
	}

	/**
	 * The switch always starts unchecked, whatever the current AnimationSettings state is.
	 */
	private SettingItemList.SettingCell genAnimationPanel() {
		String title = sContext.getString(R.string.debug_animation);
		String message = sContext.getString(R.string.debug_animation_tips);
		return createSwitchPanel(
						title,
						message,
						false,
						new SafeRunnable() {
							@Override
							public void runSafely() {
								// Checked turns animations on through AnimationSettings.enable;
								// unchecked turns them off.
								if ((boolean) mData) {
									AnimationSettings.enable();
								} else {
									AnimationSettings.disable();
								}
							}
						});
	}

	/**
	 * The switch always starts unchecked. Turning it on calls changeLocalDownloadMode; turning it
	 * off does nothing.
	 */
	private SettingItemList.SettingCell genThunderSwitchPanel() {
		String title = sContext.getString(R.string.debug_thunder);
		String message = sContext.getString(R.string.debug_thunder_tips);
		return createSwitchPanel(
						title,
						message,
						false,
						new SafeRunnable() {
							@Override
							public void runSafely() {
								boolean isChecked = (boolean) mData;
								if (!isChecked) {
									return;
								}
								if (isChecked) {
									LeDownloadManager.getInstance().changeLocalDownloadMode();
								}
							}
		});
	}

	/**
	 * Reads and writes the remote-inspector flag directly on LeWebViewController.
	 */
	private SettingItemList.SettingCell genEnableRemoteInspectorPanel() {
		String title = sContext.getString(R.string.debug_mercury_remote_inspector);
		String message = sContext.getString(R.string.debug_mercury_remote_inspector);
		return createSwitchPanel(
						title,
						message,
						LeWebViewController.getRemoteDebugEnable(),
						new SafeRunnable() {
							@Override
							public void runSafely() {
								LeWebViewController.setRemoteDebugEnable((boolean) mData);
							}
						});
	}

	/**
	 * Shows the current colour as hex. A negative ARGB int prints as eight digits, for example
	 * ff2196f3.
	 */
	private SettingItemList.SettingCell genStatusBarColorPanel() {
		return createEditPanel(
									"Status Bar Color",
									Integer.toHexString(StatusBarHelper.statusBarColor),
									new SafeRunnable() {
										@Override
										public void runSafely() {
											if (mData != null && mData instanceof String) {
												String rgbInput = (String) mData;
												try {
													// Parsing as a long and then casting lets
													// eight-digit values above Integer.MAX_VALUE
													// through. For example, ff2196f3 becomes 4280391411
													// and casts to -14575885, which is 0xFF2196F3. Text
													// that is not hex, or longer than a long can hold,
													// throws and shows the toast.
													StatusBarHelper.applyStatusBarColor((int) Long.parseLong(rgbInput, 16));
													LeControlCenter.getInstance().hideInput();
												} catch (NumberFormatException e) {
													ChannelUtils.showToast(CoreContext.sContext, "Wrong Color!!!");
												}
											}
										}
									});
	}

	/**
	 * Shows the current WebSettingManager text size as decimal text.
	 */
	private SettingItemList.SettingCell genRssContentTextSizePanel() {
		return createEditPanel(
									"Rss Content Text Size",
									Integer.toString(WebSettingManager.getInstance().getTextSize()),
									new SafeRunnable() {
										@Override
										public void runSafely() {
											if (mData != null && mData instanceof String) {
												String rgbInput = (String) mData;
												try {
													// Parsed as a decimal long and cast to int, so a
													// number beyond the int range wraps instead of
													// raising an error.
													int textsize = (int) Long.parseLong(rgbInput, 10);
													WebSettingManager.getInstance().setTextSize(textsize, true);
													LeControlCenter.getInstance().hideInput();
												} catch (NumberFormatException e) {
													ChannelUtils.showToast(CoreContext.sContext, "Wrong Value!!!");
												}
											}
										}
									});
	}

	/**
	 * Fills the user id on a later UI-thread pass, after the panel has been returned and added to
	 * the list.
	 */
	private SettingItemList.SettingCell genRecommendUserIdPanel() {
		final SettingItemList.SettingCell panel = createLongTextPanel(
						sContext.getString(R.string.debug_user_id),
						"");
		LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
			@Override
			public void runSafely() {
				panel.onTitleChanged(String.valueOf(DeviceUtils.getUserId()));
			}
		});
		return panel;
	}

	/**
	 * Lays out a description on the left and the selected label with a see-more arrow on the
	 * right. Tapping the row opens the option dialog.
	 */
	private SettingItemList.SettingCell createOptionPanel(String title, String message,
																												final ArrayList<OptionItem> optionList,
																												final OptionItem selectedItem,
																												final SafeRunnable callback) {
		BaseContainer optionContainer = new BaseContainer(sContext);
		TextView descriptionView = createPanelDescriptionTextView(message);
		ThemedLinearLayout selectedPanel = new ThemedLinearLayout(sContext);
		// The label is fixed when the row is built. Choosing another option in the dialog does not
		// change it.
		TextView selectedView = createPanelValueTextView(selectedItem.label);
		ImageView seeMoreIcon = new ImageView(sContext);
		seeMoreIcon.setImageDrawable(LeTheme.getDrawableWithColorFilter("see_more_icon", "settings_option_descript"));
		FrameLayout.LayoutParams altLp = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
		altLp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		optionContainer.addView(descriptionView, altLp);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
		llp.gravity = Gravity.CENTER_VERTICAL;
		selectedPanel.addView(selectedView, llp);
		LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
		llp2.gravity = Gravity.CENTER_VERTICAL;
		selectedPanel.addView(seeMoreIcon, llp2);
		FrameLayout.LayoutParams selectedPanelLp = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
		selectedPanelLp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		selectedPanelLp.topMargin = selectedPanelLp.bottomMargin = ThemeDimens.getUnitSize();
		optionContainer.addView(selectedPanel, selectedPanelLp);
		// The whole container is clickable, not only the arrow.
		optionContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new dialog is built on each tap and preselects selectedItem.index. The index
				// must match one of the indices in optionList.
				createOptionDialog(title, optionList, selectedItem.index, callback).showWithAnim();
			}
		});
		return new SettingItemList.SettingCell(sContext, title, optionContainer);
	}

	/**
	 * message must not be null, since it is trimmed. Tapping anywhere on the cell shows
	 * onClickView full screen.
	 */
	private SettingItemList.SettingCell createEntryPanel(String title, String message, final View onClickView) {
		TextView descriptionView = createPanelDescriptionTextView(message.trim());
		ImageView seeMoreIcon = new ImageView(sContext);
		seeMoreIcon.setImageDrawable(LeTheme.getDrawableWithColorFilter("see_more_icon", "settings_option_descript"));
		BaseContainer optionContainer = new BaseContainer(sContext);
		FrameLayout.LayoutParams altLp = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
		altLp.topMargin = altLp.bottomMargin = ThemeDimens.getUnitSize();
		altLp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		optionContainer.addView(descriptionView, altLp);
		FrameLayout.LayoutParams altLp2 = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
		altLp2.topMargin = altLp2.bottomMargin = ThemeDimens.getUnitSize();
		altLp2.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		optionContainer.addView(seeMoreIcon, altLp2);
		SettingItemList.SettingCell panel = new SettingItemList.SettingCell(sContext, title, optionContainer);
		// The listener sits on the SettingCell itself, while createOptionPanel puts it on the
		// inner container.
		panel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFeatureView(onClickView);
			}
		});
		return panel;
	}

	/**
	 * The adapter lets the view be dismissed, and onEvent returns 0 for every event.
	 */
	private void showFeatureView(View view) {
		LeControlCenter.getInstance().showFullScreen(view, new ControlCenterPanel.PlaybackControlsAdapter() {
			@Override
			public int onEvent(boolean isDown, int status) {
				return 0;
			}

			@Override
			public boolean isDismissible() {
				return true;
			}
		});
	}

	/**
	 * Items are added to the radio list by OptionItem.index, so getSelected later returns an
	 * index, not a value. A null list gives a dialog with no items.
	 */
	private PopupDialog createOptionDialog(String title, ArrayList<OptionItem> optionItems, int index, final SafeRunnable callback) {
		final PopupDialog dialog = new PopupDialog(sContext);
		final RadioOptionList optionList = new RadioOptionList(sContext);
		optionList.setTitle(title);
		if (optionItems != null) {
			for (OptionItem item : optionItems) {
				optionList.addItem(item.index, item.label);
			}
		}
		optionList.setSelect(index);
		// The listener does nothing, so a choice counts only when OK is pressed.
		optionList.setSingleChoiceListener(new RadioOptionList.OptionSelectListener() {
			@Override
			public void onSelected(int option) {
			}
		});
		optionList.getOkButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					// The callback runs before the dialog is dismissed, so a restart inside it
					// happens while the dialog is still open.
					callback.mData = optionList.getSelected();
					callback.runSafely();
				}
				dialog.dismiss();
			}
		});
		optionList.getCancelButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(optionList);
		return dialog;
	}

	/**
	 * A read-only row whose text is trimmed. A null message throws on trim.
	 */
	private SettingItemList.SettingCell createTextPanel(String title, String message) {
		TextView descriptionView = createPanelDescriptionTextView(message.trim());
		BaseContainer descriptionContainer = new BaseContainer(sContext);
		FrameLayout.LayoutParams altLp = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
		altLp.topMargin = altLp.bottomMargin = ThemeDimens.getUnitSize();
		descriptionContainer.addView(descriptionView, altLp);
		SettingItemList.SettingCell panel = new SettingItemList.SettingCell(sContext, title, descriptionContainer);
		return panel;
	}

	private SettingItemList.SettingCell createSwitchPanel(String title, String message,
																												final boolean defaultValue,
																												final SafeRunnable callback) {
		final ThemedToggle switchFiled = new ThemedToggle(sContext);
		// setChecked runs before the listener is attached, so the initial state does not call the
		// callback.
		switchFiled.setChecked(defaultValue);
		switchFiled.setToggleButtonListener(new LeToggleButton.ToggleButtonListener() {
			@Override
			public void onToggled(boolean isCheck) {
				// Each toggle overwrites the shared callback's mData with the new Boolean and runs
				// it at once, on the same thread.
				if (callback != null) {
					callback.mData = isCheck;
					callback.runSafely();
				}
			}
		});
		TextView descriptionView = createPanelDescriptionTextView(message);
		BaseContainer descriptionContainer = new BaseContainer(sContext);
		FrameLayout.LayoutParams altLp = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
		altLp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		descriptionContainer.addView(descriptionView, altLp);
		FrameLayout.LayoutParams altLp2 = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
		altLp2.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		descriptionContainer.addView(switchFiled, altLp2);

		return new SettingItemList.SettingCell(sContext, title, descriptionContainer);
	}

	/**
	 * Places the description text above a row holding an edit field and an Apply button. Only
	 * Apply passes the text on.
	 */
	private SettingItemList.SettingCell createEditPanel(String title, String message, final SafeRunnable callback) {
		TextView descriptionView = createPanelDescriptionTextView(message);
		// The edit field comes from the edittext layout and is cast to LeEditText, so the root of
		// that layout must be a LeEditText.
		final LeEditText editText = (LeEditText) LayoutInflater.from(sContext).inflate(R.layout.edittext, null);
		final CommonButton applyButton = new CommonButton(sContext, "Apply");
		applyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The raw text is passed unchanged; each callback parses and checks it itself.
				if (callback != null) {
					String inputValue = editText.getText().toString();
					callback.mData = inputValue;
					callback.runSafely();
				}
			}
		});
		// After the normal measure, the edit field is measured again so that it fills the space
		// left of the button.
		BaseContainer editPanel = new BaseContainer(sContext) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				// Width equals container width minus the edit field's left margin, the button's
				// right margin, the button width and one unit. For example, 1000 - 0 - 0 - 200 -
				// 30 = 770 px.
				int editTextWidth = this.getMeasuredWidth() - ((FrameLayout.LayoutParams)editText.getLayoutParams()).leftMargin -
									((FrameLayout.LayoutParams)applyButton.getLayoutParams()).rightMargin -
									applyButton.getMeasuredWidth() - ThemeDimens.getUnitSize();
				editText.measure(
						MeasureSpec.makeMeasureSpec(editTextWidth, MeasureSpec.EXACTLY),
						heightMeasureSpec);
			}
		};
		FrameLayout.LayoutParams altLp = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
		altLp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		editPanel.addView(editText, altLp);
		FrameLayout.LayoutParams altLp2 = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
		altLp2.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		editPanel.addView(applyButton, altLp2);

		ThemedLinearLayout panelContainer = new ThemedLinearLayout(sContext);
		panelContainer.setOrientation(LinearLayout.VERTICAL);

		// The description goes above the edit row, with one unit of space above and one below the
		// whole panel.
		LinearLayout.LayoutParams altLp3 = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
		altLp3.topMargin = ThemeDimens.getUnitSize();
		panelContainer.addView(descriptionView, altLp3);
		LinearLayout.LayoutParams altLp4 = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
		altLp4.bottomMargin = ThemeDimens.getUnitSize();
		panelContainer.addView(editPanel, altLp4);

		return new SettingItemList.SettingCell(sContext, title, panelContainer);
	}

	/**
	 * Shows only an outline of message. A tap on the text opens the full text on its own
	 * full-screen page.
	 */
	private SettingItemList.SettingCell createLongTextPanel(final String title, final String message) {
		BaseContainer descriptionContainer = new BaseContainer(sContext);
		// The outline is cut with fetchOutlineFromLongText; an empty message gives an empty
		// outline.
		TextView descriptionView = createPanelDescriptionTextView(fetchOutlineFromLongText(message));
		descriptionView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLongTextDetail(title, message);
			}
		});
		ImageView seeMoreIcon = new ImageView(sContext);
		seeMoreIcon.setImageDrawable(LeTheme.getDrawableWithColorFilter("see_more_icon", "settings_option_descript"));
		FrameLayout.LayoutParams altLp = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
		altLp.topMargin = altLp.bottomMargin = ThemeDimens.getUnitSize();
		altLp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		descriptionContainer.addView(descriptionView, altLp);
		FrameLayout.LayoutParams altLp2 = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
		altLp2.topMargin = altLp2.bottomMargin = ThemeDimens.getUnitSize();
		altLp2.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		descriptionContainer.addView(seeMoreIcon, altLp2);
		// onTitleChanged is overridden to replace the description, not the title. It also rebinds
		// the click so the detail page shows the new text.
		SettingItemList.SettingCell panel = new SettingItemList.SettingCell(sContext, title, descriptionContainer) {
			@Override
			public void onTitleChanged(String text) {
				String description = fetchOutlineFromLongText(text);
				descriptionView.setText(description);
				descriptionView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showLongTextDetail(title, text);
					}
				});
			}
		};
		return panel;
	}

	/**
	 * Returns null for null input; otherwise returns at most the first 50 characters.
	 */
	private String fetchOutlineFromLongText(String text) {
		if (text == null) {
			return null;
		}
		// For example, a 120-character JSON string is cut to 50 characters, and a 30-character
		// string is returned whole.
		int length = text.length() > 50 ? 50 : text.length();
		return text.substring(0, length);
	}

	/**
	 * Opens a full-screen page with a title bar, a share button and the full text. The back action
	 * leaves this page through backFullScreen.
	 */
	private void showLongTextDetail(String title, final String text) {
		final int unit = ThemeDimens.getUnitSize();
		final IconButton shareButton = new IconButton(sContext);
		shareButton.setIcon(LeTheme.getDrawableWithStateColor("titlebar_share", "titlebar_icon"));
		// Shares the full text, not the 50-character outline.
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				LeShareManager.getInstance().share(text, "", null);
			}
		});
		final TitleBar titlebar = new StatusBarView(sContext, title) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				// A measure spec of 0 is UNSPECIFIED with size 0, so the button is measured at its
				// natural size.
				shareButton.measure(0, 0);
			}

			@Override
			public void onThemeChanged() {
				super.onThemeChanged();
				shareButton.onThemeChanged();
			}
		};
		// Called once by hand so the title bar's theme is applied before it is first shown.
		titlebar.onThemeChanged();
		titlebar.setBackAction(new SafeRunnable() {
			@Override
			public void runSafely() {
				LeControlCenter.getInstance().backFullScreen();
			}
		});
		FrameLayout.LayoutParams altLp2 = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
		altLp2.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		altLp2.rightMargin = unit;
		titlebar.addView(shareButton, altLp2);
		// The content gets one unit of padding on every side before it is placed in the
		// BaseContainerView.
		final TextView contentView = createPanelDescriptionTextView(text);
		int contentPadding = ThemeDimens.getUnitSize();
		contentView.setPadding(contentPadding, contentPadding, contentPadding, contentPadding);
		BaseContainerView contentContainer = new BaseContainerView(sContext);
		contentContainer.addView(contentView);
		ThemedLinearLayout textContainerView = new ThemedLinearLayout(sContext) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				titlebar.measure(MeasureSpec.getSize(widthMeasureSpec), 0);
			}

			@Override
			public void onThemeChanged() {
				ViewUtils.setDrawableBackground(this, LeTheme.getFeatureWallpaper());
				titlebar.onThemeChanged();
			}
		};
		textContainerView.setOrientation(LinearLayout.VERTICAL);
		// Called by hand so the wallpaper background and the title bar theme are set before the
		// page is shown.
		textContainerView.onThemeChanged();
		textContainerView.addView(titlebar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ThemeDimens.getTitlebarHeight()));
		textContainerView.addView(contentContainer);
		// Only isDismissible is overridden here, which returns true.
		LeControlCenter.getInstance().showFullScreen(textContainerView, new ControlCenterPanel.PlaybackControlsAdapter() {
			@Override
			public boolean isDismissible() {
				return true;
			}
		});
	}

	private TextView createPanelValueTextView(String text) {
		return createPanelTextView(text);
	}

	private TextView createPanelDescriptionTextView(String message) {
		return createPanelTextView(message);
	}

	/**
	 * Shared builder for value and description text. The size is applied in pixels from
	 * ThemeDimens, and the colour comes from LeThemeOldApi.
	 */
	private TextView createPanelTextView(String value) {
		TextView valueView = new TextView(sContext);
		valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeDimens.getTextSize());
		valueView.setTextColor(LeThemeOldApi.getTextColor());
		valueView.setText(value);
		return valueView;
	}

	/**
	 * Builds a CommonButton sized by UI_SUBMIT_WIDTH and UI_SUBMIT_HEIGHT.
	 */
	private CommonButton createPanelButton(String name) {
		CommonButton applyButton = new CommonButton(sContext, name, UI_SUBMIT_WIDTH, UI_SUBMIT_HEIGHT);
		return applyButton;
	}

	private String getPercentage(double number, double sum) {
		// Any sum below 1, including 0 and negatives, returns 100%, so the division below is never
		// by 0.
		if (sum < 1) {
			return "100%";
		}
		// Formats with two decimals. For example, number 1 and sum 3 give 33.33%, and number 0 and
		// sum 5 give 0.00%.
		DecimalFormat df = new DecimalFormat("#0.00");
		return df.format((number / sum) * 100.0) + "%";
	}

	/**
	 * Every restart in the debug page goes through this method to PackageHolder.restartApp.
	 */
	private void restartApp() {
		PackageHolder.restartApp();
	}

	/**
	 * One choice in an option dialog: index is its position id in RadioOptionList, label is its
	 * displayed text, and value is what is compared with the stored setting.
	 */
	class OptionItem {
		/**
		 * The id passed to RadioOptionList.addItem and setSelect, and handed back to callbacks
		 * through mData.
		 */
		int index;
		String label;
		/**
		 * An Integer or a String, depending on the row; the generators cast it to match the stored
		 * setting.
		 */
		Object value;

		public OptionItem(int index, String label, Object value) {
			this.index = index;
			this.label = label;
			this.value = value;
		}
	}
}
