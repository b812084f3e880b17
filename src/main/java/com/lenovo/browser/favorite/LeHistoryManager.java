/*
 * Keeps the browser's visit history as two shared observable lists, one row per visit and one
 * section per calendar day, and builds the view that shows them. The constructor runs init,
 * loadDatas, loadViews and registerEvent in that order, so the lists exist before the view is
 * built and receives them. Every change (add, delete, batch delete, clear) writes to HistoryStore
 * first. Then, if the view exists, it posts a reload through the view 100 ms later. The reload
 * rebuilds both lists from the store and refreshes the view.
 */
package com.lenovo.browser.favorite;

import android.content.Context;

import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.ObservableList;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.IdUtils;
import com.lenovo.browser.explornic.ExploreWebClient;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.theme.LeThemeManager;

import java.io.File;
import java.util.ArrayList;

import unnamed.FileUtils;
import unnamed.HistoryItem;
import unnamed.HistoryStore;

public class LeHistoryManager extends LeBasicManager {
	static boolean sIsInManage;
	private Context mContext;
	private ObservableList<HistoryItemModel> mHistoryListModel;
	private ObservableList<SectionModel> mHistorySectionModel;
	private HistoryView mHistoryView;
	private boolean mHasInit = false;
	private boolean mHasLoadData = false;
	private boolean mHasLoadView = false;
	private static LeHistoryManager sInstance;

	/**
	 * Creates the instance lazily under a class lock with a second null check, so concurrent first
	 * calls build only one manager; a non-null instance is returned as is.
	 */
	public static LeHistoryManager getInstance() {
		if (sInstance == null || !sInstance.reuse()) {
			if (sInstance == null) {
				synchronized (LeHistoryManager.class) {
					if (sInstance == null) {
						sInstance = new LeHistoryManager();
					}
				}
			}
		}
		return sInstance;
	}

	/**
	 * private constructor
	 */
	private LeHistoryManager() {
		// init context
		init(sContext);

		// load datas
		loadDatas();

		// load views
		loadViews();

		registerEvent();
	}

	/**
	 * Rebuilds both lists in place rather than replacing them, because the view holds these same
	 * list objects. Sections come from comparing neighbouring rows, so same-day records must
	 * already be adjacent. For example, dates D1, D1, D2 give sections [0..1] and [2..2]. Row 0
	 * starts a section and has no divider, row 1 ends one and shows a divider, and row 2 does
	 * both.
	 */
	private void convertSqlModelToListModel(HistoryItem[] models) {
		if (mHistoryListModel != null) {
			mHistoryListModel.clear();
		}
		if (mHistorySectionModel != null) {
			mHistorySectionModel.clear();
		}

		// A null result leaves both lists empty.
		if (models == null) {
			return;
		}

		if (mHistoryListModel == null) {
			return;
		}

		for (int i = 0; i < models.length; i++) {
			HistoryItemModel m = new HistoryItemModel();
			m.setId(models[i].getItemId());
			m.setTitle(models[i].getTitle());
			m.setUrl(models[i].getUrl());
			m.setDate(models[i].getDate());

			mHistoryListModel.append(m);
		}

		// index is the position of the section still open in mHistorySectionModel; it advances
		// only when a section is closed, so start and end always land on the same section.
		int index = 0;
		for (int i = 0; i < mHistoryListModel.size(); i++) {
			HistoryItemModel item = mHistoryListModel.getItem(i);

			boolean sectionStartFlag = !hasHistoryItemBeforeAtThisDay(i);
			if (sectionStartFlag) {
				SectionModel section = new SectionModel();
				section.setIndex(index);
				section.setId(item.getDate());
				section.setStart(i);
				mHistorySectionModel.append(section);
			}
			item.setSectionStart(sectionStartFlag);

			boolean sectionEndFlag = !hasHistoryItemAfterAtThisDay(i);
			if (sectionEndFlag) {

				SectionModel tempSectionModel = mHistorySectionModel
						.getItem(index);
				tempSectionModel.setEnd(i);
				index++;
			}

			item.setDividerVisible(sectionEndFlag);
		}

	}

	/**
	 * The last row never has a same-day neighbour after it, so it always closes its section.
	 */
	private boolean hasHistoryItemAfterAtThisDay(int index) {
		if (index == mHistoryListModel.size() - 1) {
			return false;
		}

		HistoryItemModel historyHistoryItemAfterAtThisDay = mHistoryListModel
				.getItem(index + 1);
		HistoryItemModel historyItem = mHistoryListModel.getItem(index);
		if (IdUtils.isSameDay(historyItem.getDate(),
				historyHistoryItemAfterAtThisDay.getDate())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Row 0 always opens a section.
	 */
	private boolean hasHistoryItemBeforeAtThisDay(int index) {
		if (index == 0) {
			return false;
		}

		HistoryItemModel HistoryItemBeforeAtThisDay = mHistoryListModel
				.getItem(index - 1);
		HistoryItemModel listHistory = mHistoryListModel.getItem(index);
		if (IdUtils.isSameDay(listHistory.getDate(),
				HistoryItemBeforeAtThisDay.getDate())) {
			return true;
		} else {
			return false;
		}
	}

	private void loadDataFromDatabase() {
		HistoryItem[] models = HistoryStore.getInstance().queryRecent(5000L);
		convertSqlModelToListModel(models);

		// During the constructor's loadDatas the view does not exist yet, so only the lists are
		// filled.
		if (mHasLoadView) {
			mHistoryView.getAdapter().notifyDataSetChanged();
			mHistoryView.refresh();
			mHistoryView.refreshState();
		}
	}

	/**
	 * Event 200 re-applies the theme to the history view and lays out its whole tree again; it
	 * does nothing before the view is loaded.
	 */
	private void registerEvent() {
		LeEventCenter.EventListener listener = new LeEventCenter.EventListener() {
			@Override
			public void onEventRecieved(int eventId, Object data) {
				switch (eventId) {
				case 200:
					if (mHistoryView != null) {
						LeThemeManager.changeTheme(mHistoryView);

						ViewUtils.requestLayoutTree(mHistoryView);
					}
					break;
				}
			}
		};
		LeEventCenter.getInstance().registerObserver(listener, 200);
	}

	/**
	 * Nothing is stored while private browsing is on. Without a view, the store is updated but the
	 * lists stay stale until the next reload.
	 */
	public void addHistory(final String pageUrl, final String pageTitle) {
		if (!LeExploreManager.getPrivateBrowsingEnableSafely()) {
			HistoryStore.getInstance().addVisit(pageUrl, pageTitle);
			if (mHistoryView != null) {
				mHistoryView.postDelayed(new SafeRunnable() {

					@Override
					public void runSafely() {
						loadDataFromDatabase();
					}
				}, 100);
			}
		}
	}

	public void clearAllChecked() {
		if (mHistoryListModel != null) {
			for (int i = 0; i < mHistoryListModel.size(); i++) {
				mHistoryListModel.getItem(i).setChecked(false);
			}
		}
	}

	/**
	 * The store is told to refresh, and the icon folder is removed on its own thread so file work
	 * stays off the caller's thread.
	 */
	public void clearHistory() {
		HistoryStore.getInstance().requestRefresh();
		// 清空历史记录图标文件夹
		new Thread(new SafeRunnable() {

			@Override
			public void runSafely() {
				String path = ExploreWebClient.getHistoryIconDir();
				File dir = new File(path);
				FileUtils.deleteRecursively(dir);
			}
		}).start();

		if (mHistoryView != null) {
			mHistoryView.postDelayed(new SafeRunnable() {

				@Override
				public void runSafely() {
					loadDataFromDatabase();
				}
			}, 100);
		}
	}

	public void deleteHistory(final HistoryItemModel history) {
		HistoryStore.getInstance().deleteById(history.getId());
		if (mHistoryView != null) {
			mHistoryView.postDelayed(new SafeRunnable() {

				@Override
				public void runSafely() {
					loadDataFromDatabase();
				}
			}, 100);
		}
	}

	/**
	 * Deletes every id first and reloads only once afterwards, rather than once per item.
	 */
	public void deleteHistoryBatch(final ArrayList<HistoryItemModel> list) {
		for (int i = 0; i < list.size(); i++) {
			HistoryItemModel item = list.get(i);
			HistoryStore.getInstance().deleteById(item.getId());
		}
		if (mHistoryView != null) {
			mHistoryView.postDelayed(new SafeRunnable() {

				@Override
				public void runSafely() {
					loadDataFromDatabase();
				}
			}, 100);
		}
	}

	/**
	 * The manage flag is static, so it is shared by all instances. mHistoryView must already be
	 * loaded here, since it is used without a null check.
	 */
	public void enterManageStatus() {
		sIsInManage = true;
		mHistoryView.setManageMode(sIsInManage);
	}

	public void exitManageStatus() {
		sIsInManage = false;
		mHistoryView.setManageMode(sIsInManage);
	}

	/**
	 * Only logs a warning when the view is not loaded, and may return null.
	 */
	public HistoryView getHistoryView() {
		if (!mHasLoadView) {
			Logger.warn("NOTE: you should load view before!!!!");
		}

		return mHistoryView;
	}

	/**
	 * Only the first call stores the context; later calls are ignored until onRelease resets the
	 * flag.
	 */
	public void init(Context context) {
		if (mHasInit) {
			return;
		}

		mContext = context;
		mHasInit = true;
	}

	public void loadDatas() {
		if (mHasLoadData) {
			return;
		}
		if (!mHasInit) {
			Logger.warn("NOTE: you should init before!!!!");
		}

		// New lists are created here, and loadViews hands these same objects to the view.
		mHistoryListModel = new ObservableList<HistoryItemModel>();
		mHistorySectionModel = new ObservableList<SectionModel>();

		loadDataFromDatabase();
		mHasLoadData = true;
	}

	public void loadViews() {
		if (mHasLoadView) {
			return;
		}
		if (!mHasLoadData) {
			Logger.warn("NOTE: you should load data before!!!!");
		}
		mHistoryView = new HistoryView(mContext, mHistoryListModel,
				mHistorySectionModel);

		mHasLoadView = true;
	}

	/**
	 * Resets every load flag and nulls sInstance, so the next getInstance builds and loads a new
	 * manager from scratch.
	 */
	@Override
	protected boolean onRelease() {
		mHasInit = false;
		mHasLoadData = false;
		mHasLoadView = false;
		mHistoryView = null;

		mHistoryListModel.clear();
		mHistoryListModel = null;

		sInstance = null;
		return true;
	}
}
