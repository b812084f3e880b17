/*
 * Builds the search page's header block: a search-history section (a header with clear and expand
 * buttons above a FlowLayout of history tags), then a hot-search panel and a "see full list" title
 * row, stacked top to bottom by the custom onMeasure and onLayout. onThemeChanged rebuilds the
 * history tags by merging stored input history with recent search records, newest first, and wires
 * tag clicks to open the URL. The hot-search panel fills a small grid of HotWordButtons from the
 * hot-words model, polling for up to five seconds when data is not loaded yet. setSuggestState
 * attaches this view to the owner list as its header, or removes it, depending on whether
 * suggestions are shown. historyVisible and hotSearchVisible gate what is measured, laid out and
 * drawn, so all three passes read them the same way.
 */
package com.lenovo.browser.titlebar;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.CoreContext;
import com.lenovo.browser.core.ui.BaseContainer2;
import com.lenovo.browser.core.ui.TextButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.core.utils.ColorFilters;
import com.lenovo.browser.core.utils.DeviceUtils;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.explornic.LeJsCallbacker;
import com.lenovo.browser.explornic.LeJsInvoker;
import com.lenovo.browser.framework.ui.BaseContainerView;
import com.lenovo.browser.framework.ui.DialogBuilder;
import com.lenovo.browser.hotwords.HotWordItem;
import com.lenovo.browser.hotwords.HotWordsModel;
import com.lenovo.browser.hotwords.LeHotWordsManager;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.view.LeThemeOldApi;
import com.lenovo.browser.titlebar.hotSearch.LeHotSearchActivity;
import com.lenovo.browser.usercenter.LeUserCenterManager;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.webkit.LeWebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LaunchEntry;

public class HistoryAndHotSearchView extends BaseContainerView {
	SuggestListView owner;
	TwoButtonSuggestHeaderView historyView;
	/**
	 * Gates the history header, the tag layout and the divider under them in measure, layout and
	 * draw alike.
	 */
	private boolean historyVisible = true;
	private boolean hotSearchVisible = true;
	FlowLayout tagLayout;
	HotSearchPanel hotSearchHeader;
	private View titleView;
	private ImageView titleIcon;

	private Drawable divideLine;
	private boolean suggestShown;
	private boolean inputMode;

	/**
	 * True means the tag layout is capped at two lines; false means it is uncapped.
	 */
	private boolean historyExpanded = false;

	/**
	 * 15dp of space below the tag layout; the divider is drawn at the bottom of this gap.
	 */
	private int gap;

	public HistoryAndHotSearchView(Context context, SuggestListView owner) {
		super(context);

		// ViewGroups skip onDraw by default; this is needed for the divider line to be painted.
		setWillNotDraw(false);

		gap = ViewUtils.dpToPx(getContext(), 15);

		this.owner = owner;
		// The first listener confirms, then clears input history and hides the section; the second
		// toggles the tag layout's line cap.
		historyView = new TwoButtonSuggestHeaderView(context, R.string.sug_search_record,
				R.drawable.suggest_clear_history, new OnClickListener() {

					@Override
					public void onClick(View v) {
						String msg = getResources().getString(
								R.string.settings_clear_input_history_or_not);

						DialogBuilder dlg = new DialogBuilder(getContext(), msg);
						dlg.setPositiveText(getResources().getString(
								R.string.settings_clear));
						dlg.setHideInputOnDismiss(true);
						dlg.setDialogListener(new DialogBuilder.DialogListener() {
							@Override
							public void onConfirm() {
								LeSuggestManager.getInstance()
										.clearInputHistory();
								// Hides the header and tags at once so the now-empty section takes
								// no space, without re-querying history.
								setHistoryVisible(false);
							}
						});

						dlg.showWithAnimation();
					}
				}, R.drawable.suggest_expand_history, new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each click flips between an unlimited line count and a two-line cap.
						if (historyExpanded) {
							tagLayout.setMaxLine(Integer.MAX_VALUE);
							historyExpanded = false;
						} else {
							tagLayout.setMaxLine(2);
							historyExpanded = true;
						}
					}
				});
		addView(historyView);

		tagLayout = new FlowLayout(context);
		addView(tagLayout);

		hotSearchHeader = new HotSearchPanel(context);
		addView(hotSearchHeader);

		// Inflated without a parent, so it is sized by this view's onMeasure at a fixed 35dp
		// height.
		titleView = LayoutInflater.from(getContext()).inflate(R.layout.hot_search_list_title, null);
		TextView time = (TextView) titleView.findViewById(R.id.tv_see_full_list);
		titleIcon = (ImageView) titleView.findViewById(R.id.iv_hot_title);
		time.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LeStatisticsManager.trackEvent("search_see_full_hot_search_button", "click", null, 0);
				LeHotSearchActivity.start(getContext());
			}
		});
		addView(titleView);

		// Attaches this view as the owner's header when an owner is given, which also runs
		// onThemeChanged; with a non-null owner the call below runs it a second time.
		setSuggestState(false, false);

		onThemeChanged();
	}

	public HistoryAndHotSearchView getSelf(){
		return this;
	}

	/**
	 * Sends a search event with type "hot", suggestType as the id and a fixed engine label; button
	 * clicks pass -1.
	 */
	private void trackHotWordSearch(String text, int suggestType) {
		ParamMap map=new ParamMap();
		map.put(1,"type", "hot");
		map.put(2,"id", String.valueOf(suggestType));
		map.put(3,"engine", "\u70ed\u8bcd");
		LeStatisticsManager.trackEvent("search_address", "search", text,0,map);
	}

	/**
	 * Does nothing when there is no current explore wrapper.
	 */
	private void markInputUrl(boolean isInputUrl) {
		LeExploreManager wrapper = LeControlCenter.getInstance()
				.getCurrentExploreWrapper();
		if (wrapper != null) {
			wrapper.belongToInputUrl(isInputUrl);
		}
	}

	public void setHistoryVisible(boolean visible) {
		historyVisible = visible;
		historyView.setVisibility(historyVisible ? View.VISIBLE : View.GONE);
		tagLayout.setVisibility(historyVisible ? View.VISIBLE : View.GONE);
	}

	public void setSuggestState(boolean suggestShown, boolean inputMode) {
		this.inputMode = inputMode;
		this.suggestShown = suggestShown;
		// With suggestions shown, the header is removed so the suggestion list stands alone;
		// otherwise it is re-added and onThemeChanged reloads the history tags. A null owner only
		// stores the flags.
		if (owner != null && this.suggestShown) {
			owner.removeHeader();
		} else if (owner != null && !this.suggestShown) {
			owner.setHeader(this);
			onThemeChanged();
		}
	}
	
	/**
	 * Only the title row is hidden; the hot-search panel itself is still measured and laid out.
	 */
	public void setHotSearchVisible(boolean visible){
		hotSearchVisible=visible;
		titleView.setVisibility(hotSearchVisible?VISIBLE:GONE);
	}

	public HotSearchPanel getHotSearchHeader() {
		return hotSearchHeader;
	}

	/**
	 * A TextButton showing a hot word's title (keyword) and carrying its URL (word); the list view
	 * sets its width and marks whether it ends a row.
	 */
	class HotWordButton extends TextButton {
		private String keyword;
		private String word;
		private boolean wrapped;
		private String subtitle;
		private int height;
		private int width;
		private int marginLeft;

		public HotWordButton(Context context, String keyword, String word,
				String subtitle) {
			super(context, keyword);

			this.word = word;
			this.subtitle = subtitle;
			this.keyword = keyword;

			onThemeChanged();
		}

		public int getButtonWidth() {
			return width;
		}

		public void setMarginLeft(int margin) {
			marginLeft = margin;
		}

		public void setSize(int width, int height) {
			this.width = width;
			this.height = height;
		}

		public void setWrapped(boolean wrapped) {
			this.wrapped = wrapped;
		}

		/**
		 * Exposes the text paint so the list view can measure keyword widths with the button's
		 * font.
		 */
		public Paint getPaint() {
			return textPaint;
		}

		public boolean isWrapped() {
			return this.wrapped;
		}

		public String getWord() {
			return this.word;
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int height = ThemeDimens.getButtonHeight();
			setMeasuredDimension(width, height);
		}

		@Override
		public void onThemeChanged() {
			setTextPressedColor(LeThemeOldApi.getMenuItemTextColor());
			setTextSize(ThemeDimens.getTextSize(3));

			int color;

			// Dark theme uses the night background and text color; otherwise the menu item text
			// color.
			if (LeThemeManager.getInstance().isDarkTheme()) {
				setBackground(getContext().getResources().getDrawable(
						R.drawable.suggest_hotword_bg_night));
				color = getResources().getColor(R.color.user_center_nickname_color_night);
			} else {
				setBackground(getContext().getResources().getDrawable(
						R.drawable.suggest_hotword_bg));
				color = LeThemeOldApi.getMenuItemTextColor();
			}
			setTextColor(color);
		}
	}

	/**
	 * A title bar with a refresh button above the hot-word list; the list is placed padding pixels
	 * higher so it overlaps the title bar's bottom.
	 */
	class HotSearchPanel extends BaseContainer2 {
		private SuggestHeaderView titleBar;
		private HotWordListView hotWordsView;

		private int padding;
		private Drawable divideLine;

		public HotSearchPanel(Context context) {
			super(context);

			setWillNotDraw(false);

			padding = ViewUtils.dpToPx(getContext(), 15);

			divideLine = LeTheme.getDrawable("divide_line");

			titleBar = new SuggestHeaderView(context,
					R.string.sug_hot_search,
					R.drawable.suggest_hotword_refresh, new OnClickListener() {
						@Override
						public void onClick(View v) {
							LeStatisticsManager.trackEvent("suggest_hotword_refresh", "click", null, 0, new ParamMap());
							// refresh(false) does not rewind the list's cursor, so each press lays
							// out the next batch of hot words, wrapping to the start of the list.
							hotWordsView.refresh(false);
						}
					});
			addView(titleBar);

			hotWordsView = new HotWordListView(getContext());
			addView(hotWordsView);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int position = titleBar.getMeasuredHeight()
					+ hotWordsView.getMeasuredHeight() - padding
					- divideLine.getIntrinsicHeight();
			divideLine.setBounds(0, position, getMeasuredWidth(), position
					+ HistoryAndHotSearchView.this.divideLine.getIntrinsicHeight());
			divideLine.draw(canvas);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int x = 0;
			int y = 0;

			ViewUtils.layoutAt(titleBar, x, y);
			y += titleBar.getMeasuredHeight();
			ViewUtils.layoutAt(hotWordsView, x, y - padding);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);

			int totalHeight = 0;

			// The raw width is passed as the spec with zero mode bits, i.e. unspecified.
			titleBar.measure(width, 0);
			hotWordsView.measure(width, 0);
			totalHeight = titleBar.getMeasuredHeight()
					+ hotWordsView.getMeasuredHeight()
					+ divideLine.getIntrinsicHeight();
			setMeasuredDimension(width, totalHeight);
		}

		@Override
		public void onThemeChanged() {
			// Only BaseContainerView children are notified; the hot-word list reacts by rebuilding
			// its buttons.
			for (int i = 0; i < getChildCount(); i++) {
				View view = getChildAt(i);
				if (view instanceof BaseContainerView)
					((BaseContainerView) view).onThemeChanged();
			}
			divideLine = LeTheme.getDrawable("divide_line");
		}
	}

	/**
	 * Lays out hot-word buttons in rows inside a fixed 106dp height. index is a cursor into
	 * hotWords that persists across refreshes, and shownCount is the size of the last batch, so a
	 * rebuild can rewind to it.
	 */
	public class HotWordListView extends BaseContainerView {
		private int itemSpacing;
		private int spacing;
		private int topPadding;
		private int rowWidth;
		private int height;
		private TextView emptyText;

		/**
		 * Grid limits set by updateGrid: 2 rows by 2 columns in portrait, 2 by 4 otherwise.
		 */
		private int maxRows;
		private int maxCols;

		private int shownCount;

		private List<HotWordItem> hotWords;
		private int orientation = 0;

		private List<HotWordButton> buttons;
		private int index;
		/**
		 * Set false by refresh and true once the poll timer loads data or runs out; the empty text
		 * is measured and laid out only while this is true and no buttons exist.
		 */
		private boolean loading = true;

		public HotWordListView(Context context) {
			super(context);

			// initSizes must run first because it creates the buttons list used by updateGrid's
			// callers and layoutHotWords.
			initSizes();
			initViews();
			updateGrid();
			refresh(false);
			onThemeChanged();
		}

		private void initViews() {
			emptyText = new TextView(getContext());
			emptyText.setTextSize(15);
			emptyText.setGravity(Gravity.CENTER);
			addView(emptyText);
		}

		/**
		 * Callers only pass a non-null, non-empty list, so at least one button is added.
		 * removeAllViews also drops emptyText, which is then never shown while buttons exist.
		 */
		private synchronized void layoutHotWords(boolean update,
				List<HotWordItem> hotWords) {
			if (update)
				updateGrid();

			buttons.clear();
			removeAllViews();

			// The usable row width is the screen width minus the theme padding on both sides.
			rowWidth = getResources().getDisplayMetrics().widthPixels
					- 2 * ThemeDimens.getPadding();

			int row = 0;
			int col = 0;

			int remainWidth = rowWidth;

			boolean wrapped = true;

			shownCount = 0;
			// i only counts buttons; the word taken is hotWords[index], so a batch starts wherever
			// the last one stopped.
			for (int i = 0; i < Math.min(hotWords.size(), maxRows * maxCols); ++i) {
				// Stops once every row is used and the last button closed its row.
				if (row >= maxRows && wrapped)
					break;

				String keyword = hotWords.get(index).getTitle();
				String word = hotWords.get(index).getUrl();

				// Cycles through four suffixes; (i + 4) % 4 equals i % 4 here, so i = 5 gives
				// suffix 1.
				String subtitle = "suggest_hotword_button_bg" + ((i + 4) % 4);
				HotWordButton button = new HotWordButton(getContext(), keyword,
						word, subtitle);
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Submits the hot word's URL through the owner's listener and registers
						// the page callback; the click is tracked with id -1 whether or not a
						// listener exists.
						SuggestListener submitter = owner.getSuggestListener();
						if (submitter != null) {
							LeControlCenter.getInstance().backFullScreenAndHideInput();
							submitter
									.onSuggestSelected(((HotWordButton) v).getWord());
							registerUserCallback();
						}
						
						String searchText = ((HotWordButton)v).getText();
						trackHotWordSearch(searchText, -1);
					}

					private void registerUserCallback() {
						// For event 127, injects a setUser script only when the current page's
						// host equals the hot word URL's host (case-insensitive). The payload is
						// {"type":"token","token":...} for a signed-in user, otherwise
						// {"type":"imei","imei":...}, using an empty string if no IMEI is
						// available.
						LeJsCallbacker.getInstance().register(127,new LeJsCallbacker.WebpageEventListener() {
							@Override
							public String onWebpageEvent(LeWebView view,int eventId, String extra) {
								if (eventId == 127) {
									String pageUrl = view.getCurrUrl();
									String expectedHost = word == null ? null : Uri.parse(word).getHost();
									if (pageUrl == null || expectedHost == null
											|| !expectedHost.equalsIgnoreCase(Uri.parse(pageUrl).getHost())) {
										return null;
									}
									try {
										JSONObject object = new JSONObject();
										String userName = LeUserCenterManager.getInstance().getUserInfoToken();
										String subKey;
										if(userName == null){
											userName = DeviceUtils.getImei();
											subKey = "imei";
											object.put("type", subKey);
											if(userName == null) {
												userName = "";
											}
										} else {
											subKey = "token";
											object.put("type", subKey);
										}
										object.put(subKey, userName);
										String script = "greentea.setUser("+object.toString()+");";
										LeJsInvoker.injectJsContent(view, script, false);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								return null;
							}
						});
					}
				});
				// Button width is the text width plus spacing, which is 32dp of horizontal
				// padding.
				int measuredWidth = (int) button.getPaint().measureText(keyword);
				measuredWidth += spacing;

				// wrapped true means the current row is empty, so this button starts it.
				if (wrapped) {
					wrapped = fitButton(keyword, button, measuredWidth);
				} else if (measuredWidth > remainWidth) {
					// the previous button ends its row
					HotWordButton previous = buttons.get(Math.max(0, i - 1));
					// buttons holds one button per earlier iteration, so i - 1 is the previous
					// button. Example: rowWidth 1000, spacing 96, itemSpacing 24: a 150px first
					// button leaves 826, and a 900px second button then closes row 0 and starts
					// row 1.
					previous.setSize(previous.getButtonWidth(), 0);
					previous.setWrapped(true);

					++row;
					remainWidth = rowWidth;

					// When the rows are used up, this button is neither added nor counted, so the
					// cursor still points at its word.
					if (row == maxRows)
						break;

					wrapped = fitButton(keyword, button, measuredWidth);

					col = 0;
				} else {
					// The last allowed column closes the row even if width remains.
					if (col < maxCols - 1) {
						button.setSize(measuredWidth, 0);
						button.setWrapped(false);
						wrapped = false;
					} else {
						button.setSize(measuredWidth, 0);
						button.setWrapped(true);
						wrapped = true;
					}
				}
				buttons.add(button);
				addView(button);

				if (wrapped) {
					row++;
					remainWidth = rowWidth;
					col = 0;
				} else {
					col++;
					// Subtracts the button and the gap after it from the remaining width.
					remainWidth -= measuredWidth + itemSpacing;
				}
				++index;
				++shownCount;

				// Wraps the cursor so words cycle endlessly across refreshes.
				if (index == hotWords.size())
					index = 0;
			}
			requestLayout();
		}

		/**
		 * Places a row's first button and returns true when it fills the whole row.
		 */
		private boolean fitButton(String keyword, HotWordButton button,
				int measuredWidth) {
			boolean wrapped;
			// A word wider than a row is ellipsized to fit inside the padding and given the full
			// row width.
			if (measuredWidth > rowWidth) {
				String text = LeTextUtil.ellipsize(keyword,
						button.getPaint(), rowWidth - spacing);
				button.setText(text);

				button.setMarginLeft(spacing);
				button.setSize(rowWidth, 0);
				button.setWrapped(true);
				wrapped = true;
			} else {
				button.setSize(measuredWidth, 0);
				button.setWrapped(false);
				wrapped = false;
			}
			return wrapped;
		}

		private void initSizes() {
			itemSpacing = ViewUtils.dpToPx(getContext(), 8);
			topPadding = ViewUtils.dpToPx(getContext(), 15);
			height = ViewUtils.dpToPx(getContext(), 106);
			spacing = ViewUtils.dpToPx(getContext(), 16) * 2;

			buttons = new ArrayList<HotWordButton>();
		}

		private void updateGrid() {
			// Rewinds the cursor by the last batch so a rebuild shows the same words on the new
			// grid; it is clamped at 0, so index 2 with 4 shown goes to 0.
			index = Math.max(0, index - shownCount);

			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				maxRows = 2;
				maxCols = 2;
			} else {
				maxRows = 2;
				maxCols = 4;
			}
		}

		/**
		 * Caches the model's list once it is loaded; returns null while unloaded or empty.
		 */
		private List<HotWordItem> getHotWordList() {
			if (hotWords == null) {
				HotWordsModel model = LeHotWordsManager.getInstance()
						.getHotWordsModel();
				if (null != model && model.isDataLoaded()) {
					hotWords = model.getHotWords();
				}
			}
			if (hotWords == null || hotWords.isEmpty()) {
				return null;
			}

			return hotWords;
		}

		/**
		 * With data available, it lays out immediately. Otherwise it polls once a second for five
		 * seconds: the first tick that finds data lays out and sets loading, making later ticks
		 * and onFinish no-ops. If no data arrives, onFinish shows the retry text.
		 */
		public void refresh(final boolean update) {
			loading = false;

			final List<HotWordItem> hotWords = getHotWordList();
			if (hotWords != null) {
				layoutHotWords(update, hotWords);
			} else {
				new CountDownTimer(5 * 1000L, 1000) {
					@Override
					public void onFinish() {
						if (!loading) {
							loading = true;
							emptyText
									.setText(R.string.sug_refresh_again);
						}
					}

					@Override
					public void onTick(long millisUntilFinished) {
						List<HotWordItem> hotWords = getHotWordList();
						if (hotWords != null && !loading) {
							layoutHotWords(update, hotWords);
							loading = true;
							onFinish();
						}
					}
				}.start();
			}
		}

		@Override
		protected void onConfigurationChanged(Configuration newConfig) {
			// An orientation change rebuilds the grid, since row and column limits depend on it.
			if (newConfig.orientation != orientation) {
				orientation = newConfig.orientation;

				refresh(true);
			}

			super.onConfigurationChanged(newConfig);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			// Buttons flow left to right from the padding; a wrapped button resets x and moves y
			// down by its height plus itemSpacing.
			int x = ThemeDimens.getPadding();
			int y = topPadding;
			if (loading && buttons.size() == 0) {
				ViewUtils.layoutAt(emptyText, 0, 0);
			} else {
				for (HotWordButton button : buttons) {
					ViewUtils.layoutAt(button, x, y);

					if (button.isWrapped()) {
						x = ThemeDimens.getPadding();
						y += itemSpacing + button.getMeasuredHeight();
					} else {
						x += itemSpacing + button.getMeasuredWidth();
					}
				}
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);

			setMeasuredDimension(width, height);

			int temp = getResources().getConfiguration().orientation;
			// orientation starts at 0, Configuration's undefined value, so the first measure
			// always triggers refresh(true).
			if (orientation != temp) {
				orientation = temp;
				refresh(true);
			}

			if (loading && buttons.size() == 0) {
				ViewUtils.measureView(emptyText, width, height);
			} else {
				for (HotWordButton button : buttons) {
					// Each button is measured at the width chosen in layoutHotWords.
					button.measure(button.getButtonWidth(), 0);
				}
			}
		}

		@Override
		public void onThemeChanged() {
			// Recreates every button so new ones pick up the current theme colors.
			refresh(true);
		}
	}

	@Override
	protected void onDraw(Canvas c) {
		if (historyVisible) {
			int top = historyView.getMeasuredHeight()
					+ tagLayout.getMeasuredHeight() + gap
					- divideLine.getIntrinsicHeight();
			divideLine.setBounds(0, top, getMeasuredWidth(), top
					+ divideLine.getIntrinsicHeight());
			divideLine.draw(c);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int x = 0;
		int y = 0;

		if (historyVisible) {
			ViewUtils.layoutAt(historyView, x, y);
			y += historyView.getMeasuredHeight();

			// Tags are indented by the theme padding while the headers start at x 0.
			ViewUtils.layoutAt(tagLayout, ThemeDimens.getPadding(), y);
			y += tagLayout.getMeasuredHeight() + gap;

			ViewUtils.layoutAt(hotSearchHeader, x, y);

			if(hotSearchVisible){
				y += hotSearchHeader.getMeasuredHeight();
				ViewUtils.layoutAt(titleView, x, y);
			}
		} else {
			ViewUtils.layoutAt(hotSearchHeader, x, y);
			if(hotSearchVisible){
				y += hotSearchHeader.getMeasuredHeight();
				ViewUtils.layoutAt(titleView, x, y);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int totalHeight = 0;
		if (historyVisible) {
			historyView.measure(width, 0);
			totalHeight += historyView.getMeasuredHeight();

			tagLayout.measure(width, 0);
			totalHeight += tagLayout.getMeasuredHeight()
					+ gap;
		}
		// The hot-search panel is always measured; only the title row depends on hotSearchVisible.
		hotSearchHeader.measure(width, 0);
		totalHeight += hotSearchHeader.getMeasuredHeight();

		if(hotSearchVisible){
			ViewUtils.measureView(titleView,width,ViewUtils.dpToPx(getContext(), 35));
			totalHeight += titleView.getMeasuredHeight();
		}
		setMeasuredDimension(width, totalHeight);
	}

	@Override
	public void onThemeChanged() {
		if(LeThemeManager.getInstance().isDarkTheme()){
			titleIcon.setColorFilter(ColorFilters.getNightColorFilter());
		}else{
			titleIcon.clearColorFilter();
		}
		// A null query result becomes an empty list so search records can still be merged in.
		List<InputHistory> inputHistories = InputHistory.queryAll();
		if (inputHistories == null) {
			inputHistories = new ArrayList<InputHistory>();
		}
		// Up to 100 recent search records become "Search" entries whose URL is built from the
		// search text.
		SearchRecord[] ret = SearchRecordStore.getInstance().getRecent(
				100L);

		if(ret != null) {
			for(int i = 0; i < ret.length; i++){
				InputHistory his = new InputHistory();
				his.inputUrl = LeSearchManager.getInstance().buildSearchUrl(ret[i].getSearchText());
				his.inputUrlTitle = ret[i].getSearchText();
				his.inputType = "Search";
				his.created = ret[i].getLastDate();
				inputHistories.add(his);
			}
		}
		if (!ChannelUtils.isEmpty(inputHistories)) {
			// Newest first, comparing the created values as text, so the order is lexicographic on
			// that text.
			Collections.sort(inputHistories, new Comparator<InputHistory>() {
				@Override
				public int compare(InputHistory lhs, InputHistory rhs) {
					return rhs.getCreatedText().compareTo(lhs.getCreatedText());
				}
			});
			// Filling in a missing type keeps the click handler's inputType.equals calls off null;
			// a missing title shows the no-title string.
			for (int i = 0; i < inputHistories.size(); i++) {
				if(TextUtils.isEmpty(inputHistories.get(i).inputType)) {
					inputHistories.get(i).inputType ="InputUrl";
				}
				if(TextUtils.isEmpty(inputHistories.get(i).inputUrlTitle)){
					inputHistories.get(i).inputUrlTitle=CoreContext.sContext.getResources().getString(R.string.common_no_title);
				}
			}
		}

		divideLine = LeTheme.getDrawable("divide_line");

		tagLayout.setAlignByCenter(1);
		List<InputHistory> items = inputHistories;

		tagLayout.setItems(items, R.layout.flowlayout_item,
				new FlowLayout.ItemBinder<InputHistory>() {
					public void bind(InputHistory data, FlowLayout.ViewHolder viewHolder,
							View itemView, int index) {
						viewHolder.bindText(R.id.tv_label_name, data.inputUrlTitle);
					}
				});

		tagLayout.setOnClickItemListener(new FlowLayout.OnItemClickListener() {
					public void onItemClick(InputHistory item) {
						SuggestListener mListener = new SearchUrlOpener();
						new SearchSubmitter();
						LeControlCenter.getInstance().exitFullScreen();
						// Search entries are re-recorded and tracked with the default engine; a
						// text the command handler accepts ends the click there.
						if(item.inputType.equals("Search")) {
							LeSearchRecordManager.getInstance().addRecord(item.inputUrlTitle);
							ParamMap map=new ParamMap();
							map.put(1,"type", "extend");
							String defaultSearchEngine = LeSearchManager.getInstance().getSearchEngineName();
							if (defaultSearchEngine != null) {
								map.put(3,"engine", defaultSearchEngine);
							}
							LeStatisticsManager.trackEvent("search_address","search", item.inputUrlTitle,0,map);
							if (LeCmdHandler.handlerCmd(item.inputUrlTitle)) {
								return;
							}
						}
						String url = item.inputUrl;
						// Opens any entry that has a URL, hiding input first.
						if(!TextUtils.isEmpty(url)) {
							LeControlCenter.getInstance().backFullScreenAndHideInput();
							mListener.onSuggestSelected(url);
						}

						if (item.inputType.equals("InputUrl")
								|| item.inputType
										.equals("History")
								|| item.inputType
										.equals("Bookmark")
								|| item.inputType.equals("Navi")
								|| item.inputType
										.equals("SuggestUrl")) {

							String autoRealUrl = item.inputUrl;
							LaunchEntry entry = new LaunchEntry();
							if (!(autoRealUrl.startsWith("http://") || autoRealUrl
									.endsWith("/"))) {
								autoRealUrl = "http://" + autoRealUrl + "/";
							}
							entry.setTitle(autoRealUrl);
							entry.setPosition(LaunchEntry.EntryOrigin.FROM_USER_INPUT
									.getCode());
							// Only typed-URL entries are marked as input URLs and recorded again.
							if (item.inputType.equals("InputUrl")) {
								markInputUrl(true);
								InputHistory.recordInput(item.inputUrl,
										item.inputUrlTitle);
							} else {
								markInputUrl(false);
							}
						}
					}
				});

		// Passes the theme on to the history header and the hot-search panel, which rebuilds the
		// hot-word buttons.
		historyView.onThemeChanged();
		hotSearchHeader.onThemeChanged();

	}
}
