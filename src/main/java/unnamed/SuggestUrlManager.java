/*
 * Keeps URL suggestions in an SQLite table and an in-memory list ordered by score, and answers
 * keyword searches from that list. refreshIfNeeded either imports the bundled asset through the
 * updater or asks the server for changes. The updater calls back onLocalLoaded, which inserts the
 * non-deleted records, stores the version and then requests a remote update. It can also call
 * onRemoteLoaded, which posts a task that merges the changes into the table and reloads the list.
 * searchSuggestions loads the list when it is empty and scans it in order.
 */
package unnamed;

import android.text.TextUtils;

import com.lenovo.browser.core.LeThreadCore;
import com.lenovo.browser.core.LeThreadTask;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.titlebar.LeSuggestManager;
import com.lenovo.browser.titlebar.SuggestItemModel;

import java.util.ArrayList;
import java.util.List;

public class SuggestUrlManager implements SuggestUrlUpdater.UpdateListener {

	private static SuggestUrlManager instance = null;

	/**
	 * The constructor registers this instance as the updater's listener, so asset and network
	 * results arrive here.
	 */
	public SuggestUrlUpdater updater = new SuggestUrlUpdater();

	/**
	 * Rows as returned by queryAllByScore; each reload replaces the whole list.
	 */
	private List<SuggestUrlRecord> cachedRecords;

	private SuggestUrlManager() {
		updater.setListener(this);

		cachedRecords = new ArrayList<SuggestUrlRecord>();

	}

	public static SuggestUrlManager getInstance() {
		if (instance == null) {
			synchronized(SuggestUrlManager.class) {
				if (instance == null) {
					instance = new SuggestUrlManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Copies every stored field except the in-memory deleted and pending flags, so the queried row
	 * object takes the remote values and is then written back.
	 */
	private void copyRecordFields(SuggestUrlRecord src, SuggestUrlRecord dst) {
		if (src != null && dst != null) {
			dst.suggestName = src.suggestName;
			dst.displayName = src.displayName;
			dst.requestUrl = src.requestUrl;
			dst.score = src.score;
		}
	}

	public static void logRecords(String tag, List<SuggestUrlRecord> records) {

		String logText = "";
		if (records != null) {
			Logger.debug("jdx tag = " + tag);
			logText = "jdx size = " + records.size();
		} else {
			logText = "jdx tag = " + tag + " size = null";
		}
		Logger.debug(logText);

	}

	private void partitionByDeleted(List<SuggestUrlRecord> records,
			List<SuggestUrlRecord> aliveRecords,
			List<SuggestUrlRecord> deadRecords) {
		if (records == null) {
			return;
		}

		int size = records.size();
		for (int i = 0; i < size; i++) {
			SuggestUrlRecord r = records.get(i);

			if (r.deleted) {
				deadRecords.add(r);
			} else {
				aliveRecords.add(r);
			}
		}
	}

	/**
	 * Turns the JSON deleted flag into a boolean: only 1 counts as deleted.
	 */
	public static final boolean isStatusSuccess(int status) {
		return status == 1;
	}

	/**
	 * Only records not flagged as deleted are inserted; flagged ones from the asset are dropped.
	 * For example, with 3 alive and 2 deleted records, insertList receives 3, and the method
	 * succeeds if it reports more than 0.
	 */
	private boolean saveRecords(List<SuggestUrlRecord> itemList) {

		if (itemList == null) {
			return false;
		}

		ArrayList<SuggestUrlRecord> aliveList = new ArrayList<SuggestUrlRecord>();
		ArrayList<SuggestUrlRecord> delList = new ArrayList<SuggestUrlRecord>();

		partitionByDeleted(itemList, aliveList, delList);

		int j = SuggestUrlRecord.insertList(aliveList);

		Logger.debug("jdx assert num = " + j);
		return j > 0;
	}

	/**
	 * Runs after the asset import. It clears the has-loaded flag so the asset is not imported
	 * again, stores the asset version as the old version, reloads the list and asks the server for
	 * anything newer.
	 */
	private void reloadAfterVersionUpdate(int version) {

		if (updater != null) {
			updater.markUpdated(true, version);
			cachedRecords = SuggestUrlRecord.queryAllByScore();

			logRecords("v = " + version + " assert", cachedRecords);
			updater.requestUpdate();
		}
	}

	// Applies remote changes: deletes flagged entries, updates existing names, inserts new ones.
	private boolean mergeRemoteRecords(List<SuggestUrlRecord> itemList) {

		if (itemList == null) {
			return false;
		}

		int size = itemList.size();
		for (int i = 0; i < size; i++) {
			SuggestUrlRecord record = itemList.get(i);
			if (record.deleted) {

				SuggestUrlRecord.deleteByName(record.suggestName);
				continue;
			}

			List<SuggestUrlRecord> list = SuggestUrlRecord
					.queryByName(record.suggestName);

			// When several rows share a name, only the first is updated; the others keep their old
			// values.
			if (list != null && list.size() > 0) {
				if (list.size() == 1) {
					SuggestUrlRecord dst = list.get(0);

					copyRecordFields(record, dst);

					SuggestUrlRecord.update(dst);
				} else {
					SuggestUrlRecord dst = list.get(0);

					copyRecordFields(record, dst);

					SuggestUrlRecord.update(dst);

					Logger.debug("jdx suggest url appears mult items with same name");
				}
			} else {
				// Names not yet in the table are inserted as new rows.
				SuggestUrlRecord.insertFetch(record);
			}
		}
		return true;
	}

	/**
	 * Stores the server version so the next request sends it.
	 */
	private void reloadAfterNetUpdate(int version) {
		if (updater != null) {
			updater.saveVersion(true, version);

			// The old list is emptied in place before being replaced, so anyone still holding it
			// sees it empty.
			cachedRecords.clear();
			cachedRecords = SuggestUrlRecord.queryAllByScore();
			logRecords("v = " + version + " net", cachedRecords);
		}
	}

	/**
	 * The version is not consulted; only a non-empty list counts as data.
	 */
	private boolean hasRecords(List<SuggestUrlRecord> itemList, int version) {
		return itemList != null && itemList.size() > 0;
	}

	/**
	 * Returns up to count exact matches in list order, topped up with fuzzy matches. It returns an
	 * empty list for an empty keyword or no rows, and null when the suggest manager's current
	 * keyword changes during the scan. For example, count 5 with 3 exact and 4 fuzzy gives space
	 * 2, so the first 2 fuzzy matches are appended for 5 items.
	 */
	public List<SuggestItemModel> searchSuggestions(String keyword, int count) {

		long time = System.currentTimeMillis();

		List<SuggestItemModel> result = new ArrayList<SuggestItemModel>();
		List<SuggestItemModel> fuzzyResult = new ArrayList<SuggestItemModel>();

		if (TextUtils.isEmpty(keyword)) {
			return result;
		}

		if (cachedRecords == null || cachedRecords.size() <= 0) {
			cachedRecords = SuggestUrlRecord.queryAllByScore();
		}

		if (cachedRecords == null) {
			return result;
		}

		int n = 0;

		int size = cachedRecords.size();
		for (int i = 0; i < size; i++) {
			if (keyword == null) {
				return null;
			}
			// stop when the user has typed a different keyword meanwhile
			String mark = keyword;
			if (!mark.equals(LeSuggestManager.getInstance()
					.getCurrentKeyWord())) {
				return null;
			}
			SuggestUrlRecord entry = cachedRecords.get(i);

			UrlSuggestMatcher.MatchResult score = UrlSuggestMatcher
					.matchEntry(keyword, entry);

			if (score.hasMatch()) {
				SuggestItemModel model = new SuggestItemModel();
				model.setTag(entry.suggestName);

				model.setDefaultIcon(entry.requestUrl);
				model.setIcon(entry.displayName);
				model.setAction("SuggestUrl");

				// A displayIndex of -1 means the keyword was not found in the display name, so no
				// highlight start or query is set.
				if (score.displayIndex >= 0) {
					model.enabled = true;
					model.setQuery(keyword);
					model.setStart(score.displayIndex);
				}

				if (score.fuzzyMatch) {

					fuzzyResult.add(model);
				} else {

					result.add(model);
					n++;
				}

			}

			// Only exact matches count toward the limit; fuzzy matches keep collecting until the
			// limit is reached or the list ends.
			if (n >= count) {
				break;
			}
		}

		// fill the remaining slots with fuzzy matches
		if (n < count && fuzzyResult.size() > 0) {
			int space = count - n;
			if (space > fuzzyResult.size()) {
				result.addAll(fuzzyResult);
			} else if (space > 0 && space <= fuzzyResult.size()) {
				result.addAll(fuzzyResult.subList(0, space));
			}
		}

		Logger.debug("jdx find the urlSuggest time = "
				+ (System.currentTimeMillis() - time));

		return result;
	}

	/**
	 * Also receives null and 0 when the asset fails to load; saveRecords then returns false and
	 * nothing is reloaded.
	 */
	@Override
	public void onLocalLoaded(List<SuggestUrlRecord> records, int version) {
		Logger.debug("jdx assert version " + version);

		if (saveRecords(records)) {
			reloadAfterVersionUpdate(version);
		}
	}

	public void refreshIfNeeded() {
		if (updater != null) {
			if (!updater.tryLoadLocal()) {
				updater.requestUpdate();
			}
		}
	}

	@Override
	public void onRemoteLoaded(final List<SuggestUrlRecord> records,
			final int version) {
		// The merge and reload run in a task posted through LeThreadCore, not in the network
		// callback itself.
		LeThreadCore.getInstance().post(
				new LeThreadTask() {
					@Override
					public void runSafely() {
						Logger.debug("jdx remote version " + version);

						// An empty response leaves the table, the list and the stored old version
						// unchanged.
						if (hasRecords(records, version)) {
							mergeRemoteRecords(records);
							reloadAfterNetUpdate(version);
						} else {
							Logger.debug("jdx: update has no data, we have been cheated!");
						}
					}
				});
	}
}
