/*
 * Keeps the search panel's state: the engine groups, the selected group and item, and the
 * suggestion list shown in the panel. init builds the groups from LeSearchEngineManager, restores
 * each group's item choice from preferences, then creates the SearchPanel around the shared
 * suggestion list. generateSuggest fills that list with stored search records, then asks
 * SuggestFetcher for remote keywords, which come back through onAddKeyword and are appended on the
 * panel's queue. onRelease drops the view, the list and the instance, so the next getInstance
 * builds a fresh manager.
 */
package com.lenovo.browser.titlebar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.LanguageUtils;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.ObservableList;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.searchengine.LeSearchEngineManager;
import com.lenovo.browser.searchengine.SearchEngine;
import com.lenovo.browser.searchengine.SearchEngineCategory;
import com.lenovo.browser.settinglite.LeSettingManager;
import com.lenovo.browser.settinglite.SettingItem;
import com.lenovo.browser.theme.LeThemeManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.PrefValue;

public class LeSearchManager extends LeBasicManager implements SuggestFetcher.KeywordListener {
	public static final PrefValue SEARCH_SELECT_GROUP = new PrefValue(LePrimitiveType.INTEGER, "search_select_group", 0);
	/**
	 * Prefix for the per-group preference keys; the group id is appended, so group 3 reads
	 * search_select_item_in_group_3.
	 */
	public static final String KEY_SEARCH_SELECT_ITEM_PREFIX = "search_select_item_in_group_";

	/**
	 * Cap on suggestion rows: the limit passed to the record queries and the stop point in
	 * onAddKeyword via mSuggestCount.
	 */
	public static final int MAX_SUG_NUMBER = 100;

	/**
	 * Group ids; loadCategorySearchGroups maps category type ids onto these, and id 4 (shop)
	 * switches the suggestion fetch format.
	 */
	public static final int ID_WEB = 0;
	public static final int ID_NOVEL = 1;
	public static final int ID_APP = 2;
	public static final int ID_IMAGE = 3;
	public static final int ID_SHOP = 4;

	private static LeSearchManager sInstance;

	private Context mContext;

	private boolean mHasInit = false;
	private boolean mHasLoadData = false;
	private boolean mHasLoadView = false;

	private List<SearchGroup> mSearchGroups;
	private SearchPanel mSearchView;
	private SearchGroup mSelectSearchGroup;
	/**
	 * Rows added or posted since the last generateSuggest; onAddKeyword counts a row before its
	 * posted append runs.
	 */
	private int mSuggestCount;
	private ObservableList<SuggestItemModel> mSuggestListModel;
	private SuggestFetcher mKeywordHttpNet;

	/**
	 * Creates an instance only when the field is null; an existing instance is returned whether or
	 * not reuse() returns true.
	 */
	public static LeSearchManager getInstance() {
		if (sInstance != null && sInstance.reuse()) {
			return sInstance;
		} else if (null == sInstance) {
			synchronized (LeSearchManager.class) {
				if (null == sInstance) {
					sInstance = new LeSearchManager();
				}
			}
		}
		return sInstance;
	}

	private LeSearchManager() {
		registerEvent();
	}

	private void registerEvent() {
		LeEventCenter.EventListener listener = new LeEventCenter.EventListener() {
			@Override
			public void onEventRecieved(int what, Object data) {
				// Event 200 re-applies the theme to the panel and relayouts its view tree; before
				// loadViews has built the panel it does nothing.
				switch (what) {
				case 200:
					if (null != mSearchView) {
						LeThemeManager.changeTheme(mSearchView);
						ViewUtils.requestLayoutTree(mSearchView);
					}
					break;
				}
			}
		};
		LeEventCenter.getInstance().registerObserver(listener, 200);
	}

	/*****************************************************************/
	/*** Init Data  **/
	/*****************************************************************/

	public void init(Context context) {
		if (mHasInit) {
			return;
		}

		mContext = context;

		// Data must load before views, because the panel is built around the suggestion list
		// created in loadDatas.
		loadDatas();

		loadViews();

		mHasInit = true;
	}

	private void loadDatas() {
		if (mHasLoadData) {
			return;
		}
		if (!mHasInit) {
			Logger.log("NOTE: you should init before!!!!");
		}

		loadCategorySearchGroups();
		mSuggestListModel = new ObservableList<SuggestItemModel>();

		// The fetcher reports each keyword back to this manager through onAddKeyword.
		mKeywordHttpNet = new SuggestFetcher(this);

		mHasLoadData = true;
	}

	/** 载入搜索引擎分类数据 **/
	private void loadCategorySearchGroups() {
		// Maps category type ids to the ID_ group constants, e.g. "image" to ID_IMAGE (3); a
		// category with any other type id keeps the group id SearchGroup starts with.
		Map<String, Integer> categoryMap = new HashMap<String, Integer>();
		categoryMap.put("page", Integer.valueOf(0));
		categoryMap.put("novel", Integer.valueOf(1));
		categoryMap.put("shop", Integer.valueOf(4));
		categoryMap.put("image", Integer.valueOf(3));
		categoryMap.put("app", Integer.valueOf(2));
		mSearchGroups = new ArrayList<SearchGroup>();

		// Reads the categories under the engine manager's category lock; in English no groups are
		// built, so the list stays empty and setSelectSearchGroup returns without selecting.
		synchronized (LeSearchEngineManager.getInstance().getCategoryLock()) {
			if (!LanguageUtils.isEnglish(sContext)) {
				List<SearchEngineCategory> models = LeSearchEngineManager.getInstance().getCategorySearchEngineModelList();

				for (SearchEngineCategory model : models) {

					SearchGroup group = new SearchGroup();

					if (categoryMap.containsKey(model.getTypeId())) {
						group.setGroupId(categoryMap.get(model
								.getTypeId()).intValue());
					}

					if (model.getTypeNameResId() != null) {
						group.setGroupName(mContext.getResources().getString(
								model.getTypeNameResId().intValue()));
					}

					// set the default search items for each search group
					List<SearchEngine> engines = model.getEngines();
					SearchItem item = null;
					Bitmap bitmap = null;

					for (SearchEngine engine : engines) {
						item = new SearchItem();
						item.setUrlPrefix(engine.getUrl());
						if (engine.getNameResId() != null) {
							item.setTitle(mContext.getResources().getString(
									engine.getNameResId().intValue()));
						}
						// An engine with a remote image gets that URL stored plus the local
						// placeholder bitmap; otherwise its bundled icon resource is decoded, and
						// with neither it gets no icon.
						if (engine.getImage() != null && !engine.getImage().isEmpty()) {
							item.setIconUrl(engine.getImage());
							bitmap = BitmapFactory.decodeResource(mContext.getResources(),
									R.drawable.search_icon_normal);
							item.setIcon(bitmap);
						} else if (engine.getIconResId() != null) {
							bitmap = BitmapFactory.decodeResource(mContext.getResources(),
									engine.getIconResId().intValue());
							item.setIcon(bitmap);
						}
						group.addItem(item);


						// The item equal to the category's default engine becomes the group's
						// selection, which setInitGroupAndItem may then override with a stored
						// index.
						if (engine.equals(model.getDefaultEngine())) {
							group.setSelectedItem(item);
						}
					}
					mSearchGroups.add(group);
				}
			}

		}
		setInitGroupAndItem();
	}

	private void setInitGroupAndItem() {
		// the stored group is read but the first group is always selected
		LeSearchManager.SEARCH_SELECT_GROUP.getInt();
		setSelectSearchGroup(0);
		for (int i = 0; i < mSearchGroups.size(); i++) {
			// A group with no stored value passes 0 to selectItem.
			String selectItemPrefKey = KEY_SEARCH_SELECT_ITEM_PREFIX + mSearchGroups.get(i).getGroupId();
			PrefValue selectItemPref = new PrefValue(LePrimitiveType.INTEGER, selectItemPrefKey, 0);
			int selectItem = selectItemPref.getInt();
			mSearchGroups.get(i).selectItem(selectItem);
		}
	}

	public void setSelectSearchGroup(int selectSearchGroup) {
		// Whether the previous group is shop comes from its group id, while for the new one it is
		// the requested index compared with 4, before any clamping.
		boolean mSelectSearChGroupIsShop = false;
		if (mSelectSearchGroup != null && mSelectSearchGroup.getGroupId() == 4) {
			mSelectSearChGroupIsShop = true;
		}
		boolean isShop = (selectSearchGroup == 4);
		if (mSearchGroups.size() == 0) {
			return;
		}
		// Indexes past the end clamp to the last group, e.g. 7 with 5 groups selects index 4;
		// negative indexes are not clamped.
		if (selectSearchGroup >= mSearchGroups.size()) {
			selectSearchGroup = mSearchGroups.size() - 1;
		}
		mSelectSearchGroup = mSearchGroups.get(selectSearchGroup);
		// Suggestions are rebuilt from the title bar text only when moving into or out of shop,
		// because that changes the fetch format; 0 to 4 rebuilds, 0 to 2 does not.
		if(mSelectSearChGroupIsShop ^ isShop) {
			generateSuggest(mSearchView.getTitlebar().getText());
		}
	}

	public SearchGroup getSelectSearchGroup() {
		return mSelectSearchGroup;
	}

	public SearchPanel getSearchView() {
		if (!mHasLoadView) {
			Logger.log("NOTE: you should load view before!!!!");
		}
		return mSearchView;
	}

	public List<SearchGroup> getSearchGroups() {
		return mSearchGroups;
	}

	/*****************************************************************/
	/*** Init Data End **/

	/*****************************************************************/
	/*****************************************************************/
	/**
	 * Load and Generate Suggest Items in Sync and Async.
	 */
	/*****************************************************************/

	public void generateSuggest(String input) {
		// The list is cleared, filled synchronously with stored records and notified once; remote
		// keywords are requested afterwards and appended as they arrive.
		mSuggestListModel.clear();
		mSuggestCount = 0;
		generateSearchRecordSuggest(input);
		generateSearchSuggest(input);
		mSuggestListModel.notifyDataChanged();
	}

	private void generateSearchRecordSuggest(String input) {
		SearchRecord[] sqlModels;
		// Wraps the input in % wildcards, e.g. "cat" becomes "%cat%"; input must be non-null since
		// its length is read next.
		String searchInput = "%" + input + "%";
		String[] selectionArgs = new String[] { searchInput };
		// Empty input calls getRecent with the limit instead of filtering.
		if (input.length() == 0) {
			sqlModels = SearchRecordStore.getInstance().getRecent(MAX_SUG_NUMBER);
		} else {
			sqlModels = SearchRecordStore.getInstance().queryFiltered(selectionArgs, null,
					MAX_SUG_NUMBER);
		}
		if (null != sqlModels) {
			convertSearchRecordSqlModelToListModel(sqlModels);
		}
	}

	private void convertSearchRecordSqlModelToListModel(SearchRecord[] sqlModels) {
		for (int i = 0; i < sqlModels.length; i++) {
			SuggestItemModel item = new SuggestItemModel();
			item.setTag(sqlModels[i].getSearchText());
			// The default-icon field holds the built search URL, which checkDuplication compares
			// against to drop remote keywords that match a record.
			item.setDefaultIcon(buildSearchUrl(sqlModels[i].getSearchText()));
			item.setAction("Search");
			item.setQuery("");
			mSuggestListModel.append(item);
			mSuggestCount++;
		}
	}

	private void generateSearchSuggest(String input) {
		// Null or empty input requests nothing, so an empty box shows records only.
		if (null != mKeywordHttpNet && null != input && input.length() > 0) {
			int format;
			// Format 1 is used while the shop group (id 4) is selected, format 2 otherwise.
			if (mSelectSearchGroup != null && mSelectSearchGroup.getGroupId() == 4) {
				format = 1;
			} else {
				format = 2;
			}
			mKeywordHttpNet.requestSuggestions(input, format);
		}
	}

	/*****************************************************************/
	/*** Load and Generate Suggest Items in Sync and Async. end **/
	/*****************************************************************/

	/*****************************************************************/
	/**
	 * Listen Suggest Get.
	 */
	/*****************************************************************/

	@Override
	public void onAddKeyword(String tag) {
		// Keywords are ignored once 100 rows are counted, or after onRelease has cleared the view
		// and list.
		if (mSuggestCount >= MAX_SUG_NUMBER || mSearchView == null || mSuggestListModel == null) {
			return;
		}
		final SuggestItemModel item = new SuggestItemModel();
		item.setTag(tag);
		// Plain keywords become search URLs, e.g. "red shoes" becomes the engine prefix plus
		// "red+shoes"; URL-shaped keywords stay as they are, so the duplicate check compares URL
		// with URL.
		if (!ChannelUtils.isUrl(tag)) {
			tag = buildSearchUrl(tag);
		}
		if(checkDuplication(tag))
			return;
		item.setDefaultIcon(tag);
		item.setAction("Search");
		item.setQuery("");
		// The count grows now, before the posted append runs, so the cap counts appends that are
		// still pending.
		mSuggestCount++;

		mSearchView.post(new SafeRunnable() {
			@Override
			public void runSafely() {
				// Checked again because onRelease may null the list between posting and running.
				if (mSuggestListModel != null) {
					mSuggestListModel.append(item);
				}
			}
		});
	}

	private boolean checkDuplication(String tag) {
		// Linear scan over the rows already in the list, comparing each row's stored URL.
		for(int i = 0; i < mSuggestListModel.size(); i++){
			if(mSuggestListModel.getItem(i).getDefaultIcon().equals(tag))
				return true;
		}
		return false;
	}

	/*****************************************************************/
	/*** Listen Suggest Get end **/

	/*****************************************************************/

	/**
	 * Search.
	 *
	 * @param query
	 *            搜索内容
	 * @return 最终访问的url
	 */
	public String buildSearchUrl(String query) {
		String reqUrl;
		// URLEncoder form-encodes the query with the platform default charset, so a space becomes
		// + and & becomes %26.
		String encodeQuery = URLEncoder.encode(query);
		// The second value of setting item 3 is the prefix; the encoded query is appended with no
		// separator added.
		SettingItem search = LeSettingManager.getInstance().getItem(3);
		String prefStr = (String) search.getValue2();
		reqUrl = prefStr + encodeQuery;
		return reqUrl;
	}

	public String getSearchEngineName() {
		SettingItem search = LeSettingManager.getInstance().getItem(3);
		// Returns an empty string when setting item 3 is absent.
		if (search != null) {
			return search.getOptionLabel();
		} else {
			return "";
		}
	}

	/**
	 * mContext must be the Activity passed to init; the zero arguments turn off the transition
	 * animation.
	 */
	public void finishAcitivity() {
		((Activity) mContext).finish();
		((Activity) mContext).overridePendingTransition(0, 0);
	}

	/*****************************************************************/
	/*** Lifecycle **/

	/*****************************************************************/

	private void loadViews() {
		if (mHasLoadView) {
			return;
		}
		if (!mHasLoadData) {
			Logger.log("NOTE: you should load data before!!!!");
		}
		// The panel gets the same list instance that generateSuggest and onAddKeyword fill.
		mSearchView = new SearchPanel(mContext, mSuggestListModel);
		mHasLoadView = true;
	}

	@Override
	protected boolean onRelease() {
		// Clearing sInstance makes the next getInstance create a new manager, which registers its
		// own event listener.
		mSearchView = null;
		mSuggestListModel = null;
		sInstance = null;
		return true;
	}

	/*****************************************************************/
	/*** Lifecycle end **/
	/*****************************************************************/
}
