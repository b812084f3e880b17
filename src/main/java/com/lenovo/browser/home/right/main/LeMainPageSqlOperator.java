/*
 * Stores the home page's tree of pages and folders in the mainpage table of one writable database.
 * Each row links to a parent id, with 0 as the root. Folders have type 0 and are matched by title,
 * other rows are matched by url or its alternate form, and sibling order comes from a position
 * column spaced 1000000 apart. Deletions mostly set deleted=1 and write an updated code rather
 * than removing rows, and saves look up existing rows first, so re-adding a page revives it.
 * Public methods run synchronously on the caller's thread, while the async operator reaches
 * private methods through the static bridges and postReorder queues renumber jobs through it.
 */
package com.lenovo.browser.home.right.main;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.util.LongSparseArray;

import com.lenovo.browser.appstore.LeAppInfo;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.ChannelUtils;
import unnamed.AppDatabase;
import com.lenovo.browser.database.LeSQLiteUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * getInstance caches one instance but can also return uncached ones; each instance builds its own
 * handler and operator in its constructor.
 */
public final class LeMainPageSqlOperator {
	
	/**
	 * Every public method and both async helpers work on this handle; it is fetched once in the
	 * constructor and never reassigned.
	 */
	private SQLiteDatabase					database			= null;
	
	/**
	 * Receives the renumber jobs queued by postReorder.
	 */
	private LeMainPageSqlOperator$HomePageAsyncHandler		asyncHandler		= null;
	/**
	 * Executes those jobs by calling back into this instance.
	 */
	private LeMainPageSqlOperator$HomePageAsyncOperator		asyncOperator		= null;
	
	/**
	 * Set by getInstance; when first requested from a non-main thread it is set later, by a task
	 * posted to the UI thread.
	 */
	static LeMainPageSqlOperator			instance			= null;
	
	/**
	 * The database is fetched first because the handler is constructed with it.
	 */
	LeMainPageSqlOperator() {
		database = AppDatabase.getWritableDatabaseWhenReady();
		asyncHandler = new LeMainPageSqlOperator$HomePageAsyncHandler(this, database);
		asyncOperator = new LeMainPageSqlOperator$HomePageAsyncOperator(this);
	}
	
	/**
	 * Inserts or revives a page under parent and returns its row id, or -1 if the transaction
	 * failed. A head insert takes half of the smallest live sibling position, and a tail insert
	 * takes the largest plus 1000000. Repeated head inserts into an empty folder therefore go
	 * 1000000, 500000, 250000 and so on, and the 17th gets 15. Below 16 a renumber job is queued;
	 * it runs later, so the new row keeps its small position until then.
	 */
	private long addPage(SQLiteDatabase db, int type, long parent, String title, String url,
			String src, String localSrc, String metadata, int color,
			int addTypePos, String mImageMax, String mImageMin) {
		long pos = -1;
		// Only 2 appends; every other value, including 0, puts the page first.
		if (addTypePos == 2) {
			pos = lastPositionOf(db, parent);
		} else {
			pos = firstPositionOf(db, parent);
		}
		
		long id = -1;
		db.beginTransaction();
		try {
			id = upsertPage(db, type, parent, title, url, src, localSrc,
					metadata, color, pos, System.currentTimeMillis(), 0, mImageMax, mImageMin);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			db.endTransaction();
		}
		
		// Renumber the siblings in the background once positions get too small.
		if (pos < 16) {
			postReorder(parent);
		}
		
		return id;
	}
	
	/**
	 * Always passes icon id 0, which savePage writes only when it inserts a new row.
	 */
	private long upsertPage(SQLiteDatabase db, int type, long parent, String title, String url, String src, String localSrc, String metadata, int color, long position, long create, int deleted, String mImageMax, String mImageMin) {
		long id = 0;
		id = savePage(db, type, parent, title, url, src, localSrc, metadata, color, position, create, deleted, mImageMax, mImageMin, 0);
		return id;
	}
	
	/**
	 * Writes a non-folder row and returns its id. A null string argument leaves that column out,
	 * so an update keeps the old value. The lookup matches parent and url (or its alternate form)
	 * even on deleted rows, so saving a deleted page revives it with the given deleted value
	 * instead of adding a duplicate. url, parent and icon_id go only into inserts, so an update
	 * never moves the row or changes its url.
	 */
	private long savePage(SQLiteDatabase db, int type, long parent, String title, String url, String src, String localSrc, String metadata, int color, long position, long create, int deleted, String mImageMax, String mImageMin, long iconId) {
		long id;
		ContentValues cv = new ContentValues();
		if (title != null) {
			cv.put("title", title);
		}
		if (src != null) {
			cv.put("src", src);
		}
		if (localSrc != null) {
			cv.put("local_src", localSrc);
		}
		if (metadata != null) {
			cv.put("metadata", metadata);
		}
		if (mImageMax != null) {
			cv.put("giv_max", mImageMax);
		}
		if (mImageMin != null) {
			cv.put("giv_min", mImageMin);
		}

		cv.put("color", color);
		cv.put("type", type);
		cv.put("position", position);
		cv.put("create_time", create);
		cv.put("access_date", create);
		cv.put("deleted", deleted);
		// Every row written here gets updated code 3.
		cv.put("updated", 3);
		
		long existId = findChildIdByUrlNoDeletedCheck(db, parent, url);
		if (existId > 0) {
			db.update("mainpage", cv,
					"_id=" + existId, null);
			id = existId;
		} else {
			cv.put("icon_id", iconId);
			cv.put("url", url);
			cv.put("parent", parent);
			
			// insert returns -1 when the row cannot be added, and that becomes the result.
			id = db.insert("mainpage", null, cv);
		}
		
		return id;
	}
	
	/**
	 * Uses the same lookup and insert-or-update as savePage, with two extra controls: property is
	 * written only when artistPage is true, and the updated code comes from syncUpdate instead of
	 * being fixed at 3.
	 */
	private long savePageWithProperty(SQLiteDatabase db, int type, long parent, String title,
			String url, String src, String localSrc, String metadata, int color,
			long position, long create, int deleted, String mImageMax, String mImageMin,
			long iconId, boolean artistPage, int property, int syncUpdate) {
		long id;
		ContentValues cv = new ContentValues();
		if (title != null) {
			cv.put("title", title);
		}
		if (src != null) {
			cv.put("src", src);
		}
		if (localSrc != null) {
			cv.put("local_src", localSrc);
		}
		if (metadata != null) {
			cv.put("metadata", metadata);
		}
		if (mImageMax != null) {
			cv.put("giv_max", mImageMax);
		}
		
		if (mImageMin != null) {
			cv.put("giv_min", mImageMin);
		}
		
		if (artistPage) {
			cv.put("property", property);
		}
		
		cv.put("color", color);
		cv.put("type", type);
		cv.put("position", position);
		cv.put("create_time", create);
		cv.put("access_date", create);
		cv.put("deleted", deleted);
		cv.put("updated", syncUpdate);
		
		long existId = findChildIdByUrlNoDeletedCheck(db, parent, url);
		if (existId > 0) {
			db.update("mainpage", cv,
					"_id=" + existId, null);
			id = existId;
		} else {
			cv.put("icon_id", iconId);
			cv.put("url", url);
			cv.put("parent", parent);
			id = db.insert("mainpage", null, cv);
		}
		return id;
	}
	
	// index 0 means the head, 255 the tail; otherwise a position between the neighbours is chosen.
	private long computePosition(SQLiteDatabase db, long parent, int index) {
		long position = 1000000L;
		if (index == 0) {
			position = firstPositionOf(db, parent);
		} else if (index == 255) {
			position = lastPositionOf(db, parent);
		} else {
			// Reads the rows at index-1 and index in position order, that is, the neighbour before
			// the target slot and the one in it. With siblings at 1000000, 2000000 and 3000000:
			// index 1 reads the first two and gives 1500000, index 3 reads only 3000000 and gives
			// 4000000, and index 5 reads nothing and falls back to the tail, 4000000.
			Cursor c = db.query("mainpage",
					new String[] { "position" },
					"parent=" + parent + " AND deleted=0", null, null,
					null, "position ASC LIMIT "
							+ (index - 1) + "," + 2);
			if (c != null) {
				int count = c.getCount();
				if (count == 0) {
					position = lastPositionOf(db, parent);
				} else if (count == 1) {
					c.moveToFirst();
					position = c.getLong(0) + 1000000L;
				} else if (count == 2) {
					c.moveToFirst();
					long pos1 = c.getLong(0);
					c.moveToNext();
					long pos2 = c.getLong(0);
					// This is the midpoint by shift; neighbours only 1 apart, such as 5 and 6,
					// give the lower one, 5.
					position = (pos1 + pos2) >> 1;
				}
				c.close();
			}
		}
		return position;
	}
	
	/**
	 * Adds or revives a folder named title under parent and returns its id, or -1 on a failed
	 * transaction. Head or tail placement and the renumber queued below 16 work as in addPage.
	 */
	final long addPageAt(SQLiteDatabase db, long parent, String title, String src, int addTypePos) {
		long pos = -1;
		if (addTypePos == 2) {
			pos = lastPositionOf(db, parent);
		} else {
			pos = firstPositionOf(db, parent);
		}
		
		long id = -1;
		db.beginTransaction();
		try {
			id = insertPageRecord(db, parent, title, src, pos, System.currentTimeMillis(), 0);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			db.endTransaction();
		}
		
		if (pos < 16) {
			postReorder(parent);
		}
		
		return id;
	}
	
	/**
	 * Folder counterpart of savePage, matching by title under parent with deleted rows included. A
	 * matched folder is always set back to deleted=0, overriding the deleted argument, and keeps
	 * its type, title and parent. Only a new row gets type 0, the title and the parent.
	 */
	private long insertPageRecord(SQLiteDatabase db, long parent, String title, String src, long position, long create, int deleted) {
		long id;
		ContentValues cv = new ContentValues();
		if (src != null) {
			cv.put("src", src);
		}
		cv.put("position", position);
		cv.put("create_time", create);
		cv.put("access_date", create);
		cv.put("deleted", deleted);
		cv.put("updated", 3);
		
		long existId = findFolderIdByTitle(db, parent, title);
		if (existId > 0) {
			cv.put("deleted", 0);
			db.update("mainpage", cv,
					"_id=" + existId, null);
			id = existId;
		} else {
			cv.put("type", 0);
			cv.put("title", title);
			cv.put("parent", parent);
			
			id = db.insert("mainpage", null, cv);
		}
		return id;
	}
	
	/**
	 * Returns the first live row in any folder whose url equals url or its alternate form, or -1;
	 * there is no type filter.
	 */
	private long findIdByUrl(SQLiteDatabase db, String url) {
		long id = -1;
		Cursor c = db.query("mainpage",
				new String[] { "_id" },
				"deleted=0 AND (url=? OR url=?)", new String[] { url,
						LeSQLiteUtils.alternateUrl(url) }, null, null, null);
		if (c != null) {
			if (c.getCount() > 0) {
				c.moveToFirst();
				id = c.getLong(0);
			}
			c.close();
		}
		return id;
	}
	
	/**
	 * Unlike findIdByUrl, this also matches deleted rows; it returns -1 when nothing matches.
	 */
	private long findIdByTitleAndUrl(SQLiteDatabase db, String title, String url) {
		long id = -1;
		Cursor c = db.query("mainpage",
				new String[] { "_id" },
				"title=? AND (url=? OR url=?)", new String[] { title,
						url, LeSQLiteUtils.alternateUrl(url) }, null, null, null);
		if (c != null) {
			if (c.getCount() > 0) {
				c.moveToFirst();
				id = c.getLong(0);
			}
			c.close();
		}
		return id;
	}
	
	/**
	 * Builds values to refresh an existing row. An empty title or url and a zero position are left
	 * out so the stored ones stay, and property is written only when the model has a status. The
	 * row is always reset to deleted=0 and updated=0.
	 */
	private ContentValues toContentValues(LeMainPageSqlModel model) {
		ContentValues v = new ContentValues();
		if (!ChannelUtils.isEmpty(model.getTitle())) {
			v.put("title", model.getTitle());
		}
		if (!ChannelUtils.isEmpty(model.getUrl())) {
			v.put("url", model.getUrl());
		}
		
		if (model.getPosition() != 0) {
			v.put("position", model.getPosition());
		}
		if (model.hasStatus()) {
			v.put("property", model.getStatus());
		}
		v.put("deleted", 0);
		v.put("updated", 0);
		return v;
	}
	
	/**
	 * Maps only the first row, closes the cursor, and returns null for a null or empty cursor.
	 * giv_max and giv_min are not read, so models from findById and the sibling lookups carry no
	 * image values.
	 */
	private LeMainPageSqlModel readModel(Cursor c) {
		LeMainPageSqlModel model = null;
		if (c != null) {
			if (c.getCount() > 0) {
				if (c.moveToFirst()) {
					model = new LeMainPageSqlModel();
					model.setId(c.getLong(c.getColumnIndex("_id")));
					model.setIconId(c.getLong(c.getColumnIndex("icon_id")));
					model.setType(c.getInt(c.getColumnIndex("type")));
					model.setTitle(c.getString(c.getColumnIndex("title")));
					model.setUrl(c.getString(c.getColumnIndex("url")));
					model.setSrc(c.getString(c.getColumnIndex("src")));
					model.setLocalSrc(c.getString(c.getColumnIndex("local_src")));
					model.setMetadata(c.getString(c.getColumnIndex("metadata")));
					model.setVisits(c.getInt(c.getColumnIndex("visits")));
					model.setProperty(c.getInt(c.getColumnIndex("property")));
					model.setColor(c.getInt(c.getColumnIndex("color")));
					model.setParent(c.getLong(c.getColumnIndex("parent")));
					model.setPosition(c.getLong(c.getColumnIndex("position")));
					model.setCreateTime(c.getLong(c.getColumnIndex("create_time")));
					model.setAccessDate(c.getLong(c.getColumnIndex("access_date")));
					model.setDeleted(c.getInt(c.getColumnIndex("deleted")));
					model.setUpdated(c.getInt(c.getColumnIndex("updated")));
				}
			}
			c.close();
		}
		return model;
	}
	
	/**
	 * Matches parent, title and url (or its alternate form) with deleted rows included; the caller
	 * checks the deleted flag.
	 */
	private LeMainPageSqlModel findModelByTitleAndUrl(SQLiteDatabase db, long parent, String title, String url) {
		Cursor c = db.query("mainpage", null,
				"parent=" + parent
						+ " AND title=? AND (url=? OR url=?)", new String[] { title,
						url, LeSQLiteUtils.alternateUrl(url) }, null, null, null);
		return readModel(c);
    }

	/**
	 * On the main thread the instance is created once and cached. On any other thread a creation
	 * task is posted to the UI thread, a Looper is prepared for the calling thread if it has none,
	 * and a separate uncached instance is returned. Until the posted task has run, each such call
	 * posts another task and builds another new instance.
	 */
	public static synchronized LeMainPageSqlOperator getInstance() {
		if (instance == null) {
			if (Looper.myLooper() != Looper.getMainLooper()) {
				SafeRunnable task = new SafeRunnable() {
					@Override
					public void runSafely() {
						instance = new LeMainPageSqlOperator();
					}
				};
				LeControlCenter.getInstance().postToUiThread(task);
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}
				return new LeMainPageSqlOperator();
			} else {
				instance = new LeMainPageSqlOperator();
			}
		}
		return instance;
	}
	
	/**
	 * Appends one LeMainPageItemModel per row in cursor order, giv columns included, and then
	 * closes the cursor. Column indexes are looked up once before the loop. Exceptions are logged
	 * and swallowed, so the caller may get a partly filled list.
	 */
	private void readModelsInto(Cursor c, List list) {
		try {
			if (c != null && list != null) {
				if (c.getCount() > 0) {
					int id_index = c.getColumnIndex("_id");
					int icon_index = c.getColumnIndex("icon_id");
					int type_index = c.getColumnIndex("type");
					int title_index = c.getColumnIndex("title");
					int url_index = c.getColumnIndex("url");
					int src_index = c.getColumnIndex("src");
					int localsrc_index = c.getColumnIndex("local_src");
					int metadata_index = c.getColumnIndex("metadata");
					int visits_index = c.getColumnIndex("visits");
					int property_index = c.getColumnIndex("property");
					int color_index = c.getColumnIndex("color");
					int parent_index = c.getColumnIndex("parent");
					int pos_index = c.getColumnIndex("position");
					int create_index = c.getColumnIndex("create_time");
					int access_index = c.getColumnIndex("access_date");
					int del_index = c.getColumnIndex("deleted");
					int sync_update_index = c.getColumnIndex("updated");
					int image_max_index = c.getColumnIndex("giv_max");
					int image_min_index = c.getColumnIndex("giv_min");

					if (c.getCount() > 0) {
						if (c.moveToFirst()) {
							do {
								LeMainPageItemModel model = new LeMainPageItemModel();
								model.setId(c.getLong(id_index));
								model.setIconId(c.getLong(icon_index));
								model.setType(c.getInt(type_index));
								model.setTitle(c.getString(title_index));
								model.setUrl(c.getString(url_index));
								model.setSrc(c.getString(src_index));
								model.setLocalSrc(c.getString(localsrc_index));
								model.setMetadata(c.getString(metadata_index));
								model.setVisits(c.getInt(visits_index));
								model.setProperty(c.getInt(property_index));
								model.setColor(c.getInt(color_index));
								model.setParent(c.getLong(parent_index));
								model.setPosition(c.getLong(pos_index));
								model.setCreateTime(c.getLong(create_index));
								model.setAccessDate(c.getLong(access_index));
								model.setDeleted(c.getInt(del_index));
								model.setUpdated(c.getInt(sync_update_index));
								model.setGivMax(c.getString(image_max_index));
								model.setGivMin(c.getString(image_min_index));
								list.add(model);
							} while (c.moveToNext());
						}
					}
				}
				c.close();
			}
		} catch (Exception e) {
			Logger.error("Main page query got an error: " + e.getMessage());
		}
	}
	
	/**
	 * Physically removes every soft-deleted row; after this a save can no longer revive those
	 * pages.
	 */
	private void purgeDeleted(SQLiteDatabase db) {
		db.delete("mainpage", "deleted=1", null);
	}
	
	/**
	 * Soft-deletes just this row with updated code 1, leaving its children as they are. Callers
	 * such as updatePage already hold a transaction, so this one nests inside theirs.
	 */
	private void markDeleted(SQLiteDatabase db, long id) {
		db.beginTransaction();
		try {
			markDeletedAt(db, id, System.currentTimeMillis());
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * Places id next to the row newParent, not inside it. The row is moved to newParent's own
	 * parent and set halfway between newParent and the following sibling. For example, a reference
	 * at 2000000 with the next sibling at 3000000 gives 2500000; with no next sibling it gives
	 * 3000000. A missing reference row changes nothing.
	 */
	private void placeAfter(SQLiteDatabase db, long id, long newParent) {
		db.beginTransaction();
		try {
			LeMainPageSqlModel parentModel = findById(db, newParent);
			if (parentModel != null) {
				long pos = parentModel.getPosition();
				LeMainPageSqlModel nextModel = findNextSibling(db,
						parentModel.getParent(), parentModel.getPosition());
				if (nextModel != null) {
					pos = (pos + nextModel.getPosition()) >> 1;
				} else {
					pos = pos + 1000000L;
				}
				updateParentAndPosition(db, id, parentModel.getParent(), pos);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * Writes parent, position and updated code 2 for one row; no other column changes.
	 */
	private void updateParentAndPosition(SQLiteDatabase db, long id, long parentId, long position) {
		ContentValues cv = new ContentValues();
		cv.put("parent", parentId);
		cv.put("position", position);
		cv.put("updated", 2);
		db.update("mainpage", cv,
				"_id=" + id, null);
	}
	
	/**
	 * Applies an edit inside a transaction in one of three ways; a missing id does nothing. If
	 * parent is >= 0 and differs from the current parent, the row is saved at the tail of the new
	 * parent and the old row is soft-deleted. If the url changed, the row is saved under the same
	 * parent with the new url. savePage may match another row that already has that url, and if
	 * the returned id differs, the old row is soft-deleted. Otherwise only title and position are
	 * rewritten in place.
	 */
	private void updatePage(SQLiteDatabase db, long id, long parent, String title, String url, long position) {
		LeMainPageSqlModel oldModel = findById(db, id);
		
		if (oldModel != null) {
			db.beginTransaction();
			try {
				long oldParent = oldModel.getParent();
				boolean hasUrlChanged = false;
				long now = System.currentTimeMillis();
				String newTitle = oldModel.getTitle();
				// A null title keeps the stored one.
				if (title != null && !title.equals(newTitle)) {
					newTitle = title;
				}
				
				String newUrl = oldModel.getUrl();
				if (url != null && !url.equals(newUrl)) {
					hasUrlChanged = true;
					newUrl = url;
				}
				
				long newPosition = oldModel.getPosition();
				// Zero or a negative value, such as the -1 callers pass, keeps the stored
				// position.
				if (position > 0) {
					newPosition = position;
				}
				
				if (parent >= 0 && parent != oldParent) {
					long lastPos = lastPositionOf(db, parent);
					// Null image values are passed, and the model from findById has none, so the
					// moved row gets no giv values from the old one.
					upsertPage(db, oldModel.getType(), parent, newTitle, newUrl,
							oldModel.getSrc(), oldModel.getLocalSrc(), oldModel.getMetadata(),
							oldModel.getColor(), lastPos, now, 0, null, null);
					// The old row is marked deleted with updated code 1, not removed.
					markDeletedAt(db, id, now);
				} else if (hasUrlChanged) {
					long newId = upsertPage(db, oldModel.getType(), oldParent, newTitle, newUrl,
							oldModel.getSrc(), oldModel.getLocalSrc(), oldModel.getMetadata(),
							oldModel.getColor(), newPosition, now, 0, null, null);
					if (newId != id) {
						markDeleted(db, id);
					}
				} else {
					ContentValues cv = new ContentValues();
					cv.put("title", newTitle);
					cv.put("updated", 2);
					cv.put("position", newPosition);
					db.update("mainpage", cv,
							"_id=" + id, null);
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				Logger.error(e);
			} finally {
				db.endTransaction();
			}
		}
	}
	
	/**
	 * Field-by-field edit used by applyUpdate. It opens no transaction of its own and relies on
	 * the caller's. A stored value is replaced only by a non-null title, url or src, a non-zero
	 * color, a positive position, or a property when artistPage is true. applyUpdate passes parent
	 * -1, so from there only the url-changed branch or the in-place branch runs.
	 */
	private void updatePageFields(SQLiteDatabase db, long id, long parent, String title, String url,
			String src, int color, String mImageMax, String mImageMin,
			long position, boolean artistPage, int property) {
		LeMainPageSqlModel oldModel = findById(db, id);
		if (oldModel != null) {
			long oldParent = oldModel.getParent();
			boolean hasUrlChanged = false;
			long now = System.currentTimeMillis();
			String newTitle = oldModel.getTitle();
			if (title != null) {
				newTitle = title;
			}
			
			String newUrl = oldModel.getUrl();
			if (url != null && !url.equals(newUrl)) {
				hasUrlChanged = true;
				newUrl = url;
			}
			
			String newSrc = oldModel.getSrc();
			if (src != null) {
				newSrc = src;
			}
			
			int newColor = oldModel.getColor();
			if (color != 0) {
				newColor = color;
			}
			
			long newIconId = oldModel.getIconId();
			
			long newPosition = oldModel.getPosition();
			if (position > 0) {
				newPosition = position;
			}
			
			int newProperty = oldModel.getProperty();
			if (artistPage) {
				newProperty = property;
			}
			
			// An empty string is not null, so both save branches overwrite local_src with it.
			String localSrc = "";
			if (parent >= 0 && parent != oldParent) {
				long lastPos = lastPositionOf(db, parent);
				savePageWithProperty(db, oldModel.getType(), oldParent, newTitle, newUrl,
						newSrc, localSrc, oldModel.getMetadata(), newColor, lastPos, now, 0, mImageMax, mImageMin, newIconId, artistPage, newProperty, 3);
				markDeletedAt(db, id, now);
			} else if (hasUrlChanged) {
				// If the new url already belongs to another page under the old parent, that row is
				// updated and the edited row is soft-deleted.
				long newId = savePageWithProperty(db, oldModel.getType(), oldParent, newTitle, newUrl,
						newSrc, localSrc, oldModel.getMetadata(), newColor, newPosition, now, 0,
						mImageMax, mImageMin, newIconId, artistPage, newProperty, 3);
				if (newId != id) {
					markDeleted(db, id);
				}
			} else {
				// In place, title, color, position, src and property are always rewritten with the
				// merged values, and the images only when given.
				ContentValues cv = new ContentValues();
				cv.put("title", newTitle);
				cv.put("color", newColor);
				cv.put("updated", 2);
				cv.put("position", newPosition);
				cv.put("src", newSrc);
				cv.put("property", newProperty);
				if (mImageMax != null) {
					cv.put("giv_max", mImageMax);
				}
				if (mImageMin != null) {
					cv.put("giv_min", mImageMin);
				}
				db.update("mainpage", cv,
						"_id=" + id, null);
			}
		}
	}
	
	/**
	 * Re-creates a folder under a new title. It loads the live subtree of fromId, finds or creates
	 * a folder named toTitle under the same parent at the same position, copies the children into
	 * it and soft-deletes the old subtree. When toTitle equals the current title, the same folder
	 * is found, its children are re-saved after its current last position, and nothing is deleted.
	 * A missing fromId throws in loadSubtree; the exception is logged and the transaction rolls
	 * back.
	 */
	private void copyPageToParent(SQLiteDatabase db, long fromId, String toTitle) {
		db.beginTransaction();
		try {
			LeMainPageSqlModel model = loadModelWithChildren(db, fromId);
			long now = System.currentTimeMillis();
			long id = insertPageRecord(db, model.getParent(), toTitle, null,
					model.getPosition(), now, 0);
			reorderChildren(db, id, model.getChildren(), now);
			if (id != model.getId()) {
				markDeletedRecursive(db, model.getId(), now);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * Fills list with the live direct children of parent in position order.
	 */
	private void queryChildrenInto(SQLiteDatabase db, long parent, List list) {
		Cursor c = db.query("mainpage", null,
				"parent=" + parent + " AND deleted=0", null, null,
						null, "position ASC ");
		readModelsInto(c, list);
	}
	
	/**
	 * Copies children under parent, appending from the parent's current tail in steps of 1000000.
	 * Folders are re-created by title and their own children are copied recursively. Each copy
	 * keeps its source's deleted flag, except that a matched existing folder is always revived.
	 * For example, with the last live child at 5000000, three copies get 6000000, 7000000 and
	 * 8000000.
	 */
	private void reorderChildren(SQLiteDatabase db, long parent, List children, long now) {
		if (children != null) {
			long lastPos = lastPositionOf(db, parent);
			for (int i = 0, size = children.size(); i < size; i++) {
				LeMainPageSqlModel child = (LeMainPageSqlModel) children.get(i);
				if (child.getType() == 0) {
					long id = insertPageRecord(db, parent, child.getTitle(),
							child.getSrc(), lastPos, now, child.getDeleted());
					reorderChildren(db, id, child.getChildren(), now);
					lastPos = lastPos + 1000000L;
				} else {
					upsertPage(db, child.getType(), parent, child.getTitle(), child.getUrl(),
							child.getSrc(), child.getLocalSrc(), child.getMetadata(),
							child.getColor(), lastPos, now, child.getDeleted(), child.getGivMax(), child.getGivMin());
					lastPos = lastPos + 1000000L;
				}
			}
		}
	}
	
	/**
	 * Writes each id-to-position pair from positions, then soft-deletes each id in deleted with
	 * one shared timestamp, all in one transaction. It has no catch, so an exception rolls
	 * everything back and reaches the caller. The values in positions and the entries of deleted
	 * must be Long, or the casts throw.
	 */
	private void batchUpdate(SQLiteDatabase db, LongSparseArray positions, Set deleted) {
		db.beginTransaction();
		try {
			for (int i = 0, l = positions.size(); i != l; i++) {
				setPosition(db, positions.keyAt(i), ((Long) positions.valueAt(i)).longValue());
			}
			long now = System.currentTimeMillis();
			// The soft-delete runs in the loop's update clause; the body is empty.
			for (Iterator i = deleted.iterator(); i.hasNext(); markDeletedAt(db, ((Long) i.next()).longValue(), now))
				;
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * uniqueMark 1 identifies the page by old url alone and 0 by old title plus url; any other
	 * value does nothing. Only the one matched row is soft-deleted, with its children untouched.
	 */
	private void applyRemove(SQLiteDatabase db, LeMainPageOperateModel oper) {
		long id = -1;
		if (oper.getUniqueMark() == 1) {
			id = findIdByUrl(db, oper.getOldUrl());
		} else if (oper.getUniqueMark() == 0) {
			id = findIdByTitleAndUrl(db, oper.getOldTitle(), oper.getOldUrl());
		}
		if (id > 0) {
			markDeleted(db, id);
		}
	}
	
	/**
	 * Applies an add command under the root. With uniqueMark 1, an existing non-folder with the
	 * url, deleted or not, is overwritten and revived, and it gets a new position only if it was
	 * deleted, so a live page keeps its place. With uniqueMark 0, a live row with the same title
	 * and url is left unchanged. In every other case a new root row is inserted at the position
	 * computed from the command's index.
	 */
	private void applyAdd(SQLiteDatabase db, LeMainPageOperateModel oper, long now) {
		long id = -1;
		// The url is normalized before both the lookup and the write, so the stored url is in
		// normalized form.
		String url = LeSQLiteUtils.normalizeUrl(oper.getUrl());
		
		if (oper.getUniqueMark() == 1) {
			LeMainPageSqlModel model = findNonFolderByUrl(db, 0, url);
			if (model != null) {
				id = model.getId();
				ContentValues v = new ContentValues();
				v.put("type", oper.getType());
				v.put("title", oper.getTitle());
				v.put("url", url);
				v.put("deleted", 0);
				v.put("create_time", now);
				v.put("access_date", now);
				v.put("updated", 2);
				if (oper.getSrc() != null) {
					v.put("src", oper.getSrc());
				}
				if (oper.getColor() != 0) {
					v.put("color", oper.getColor());
				}
				if (oper.getGivMax() != null) {
					v.put("giv_max", oper.getGivMax());
				}
				if (oper.getGivMin() != null) {
					v.put("giv_min", oper.getGivMin());
				}
				if (oper.isPropertyFlag()) {
					v.put("property", oper.getProperty());
				}
				if (model.getDeleted() != 0) {
					long pos = computePosition(db, 0, oper.getPosition());
					v.put("position", pos);
				}
				db.update("mainpage", v,
						"_id=" + id, null);
			}
		} else if (oper.getUniqueMark() == 0) {
			LeMainPageSqlModel exist = findModelByTitleAndUrl(db, 0, oper.getTitle(), url);
			if (exist != null) {
				if (exist.getDeleted() == 0) {
					id = exist.getId();
				} else {
					markDeletedAt(db, id, now);
				}
			}
		}
		
		if (id == -1) {
			ContentValues v = new ContentValues();
			v.put("type", oper.getType());
			v.put("parent", 0);
			v.put("title", oper.getTitle());
			v.put("url", url);
			v.put("create_time", now);
			v.put("access_date", now);
			v.put("updated", 2);
			v.put("icon_id", oper.getIconId());
			if (oper.getSrc() != null) {
				v.put("src", oper.getSrc());
			}
			if (oper.getColor() != 0) {
				v.put("color", oper.getColor());
			}
			if (oper.getGivMax() != null) {
				v.put("giv_max", oper.getGivMax());
			}
			if (oper.getGivMin() != null) {
				v.put("giv_min", oper.getGivMin());
			}
			if (oper.isPropertyFlag()) {
				v.put("property", oper.getProperty());
			}
			long pos = computePosition(db, 0, oper.getPosition());
			v.put("position", pos);
			
			db.insert("mainpage", null, v);
		}
	}
	
	/**
	 * Finds the row by its normalized old url in any folder and deleted state (uniqueMark 1), or
	 * by old title and url (0). It then merges the new fields through updatePageFields with parent
	 * and position left unchanged. Other marks, or no match, do nothing.
	 */
	private void applyUpdate(SQLiteDatabase db, LeMainPageOperateModel oper) {
		long id = -1;
		if (oper.getUniqueMark() == 1) {
			Logger.debug("updateOperate TYPE_UNIQUEMARK_URL old url: " + oper.getOldUrl());
			String oldUrl = LeSQLiteUtils.normalizeUrl(oper.getOldUrl());
			id = findIdByUrlOnly(db, oldUrl);
			Logger.debug("updateOperate TYPE_UNIQUEMARK_URL id: " + id);
		} else if (oper.getUniqueMark() == 0) {
			String oldUrl = LeSQLiteUtils.normalizeUrl(oper.getOldUrl());
			id = findIdByTitleAndUrlAnyParent(db, oper.getOldTitle(), oldUrl);
		}
		
		if (id > 0) {
			Logger.debug("updateOperate TYPE_UNIQUEMARK_URL Src: " + oper.getSrc());
			updatePageFields(db, id, -1, oper.getTitle(), LeSQLiteUtils.normalizeUrl(oper.getUrl()), oper.getSrc(),
					oper.getColor(), oper.getGivMax(), oper.getGivMin(), -1, oper.isPropertyFlag(), oper.getProperty());
		}
	}
	
	/**
	 * Attaches the live children of model in position order and recurses into each child folder,
	 * building the full live subtree.
	 */
	private void loadSubtree(SQLiteDatabase db, LeMainPageSqlModel model) {
		Cursor c = db.query("mainpage", null,
				"parent=" + model.getId() + " AND deleted=0", null, null,
						null, "position ASC ");

		LeMainPageSqlModel[] children = readModelArray(c);
		if (children != null) {
			for (LeMainPageSqlModel child : children) {
				model.addChild(child);
				if (child.getType() == 0) {
					loadSubtree(db, child);
				}
			}
		}
	}
	
	/**
	 * Returns one model per row, giv columns included, or null when the cursor is null or empty.
	 * Errors are logged, not thrown.
	 */
	private LeMainPageSqlModel[] readModelArray(Cursor c) {
		LeMainPageSqlModel[] rslArr = null;
		try {
			if (c != null) {
				if (c.getCount() > 0) {
					if (c.moveToFirst()) {
						rslArr = new LeMainPageSqlModel[c.getCount()];

						int id_index = c.getColumnIndex("_id");// 唯一标示的ID
						int icon_index = c.getColumnIndex("icon_id");
						int type_index = c.getColumnIndex("type");
						int title_index = c.getColumnIndex("title");
						int url_index = c.getColumnIndex("url");
						int src_index = c.getColumnIndex("src");
						int localsrc_index = c.getColumnIndex("local_src");
						int metadata_index = c.getColumnIndex("metadata");
						int visits_index = c.getColumnIndex("visits");
						int property_index = c.getColumnIndex("property");
						int color_index = c.getColumnIndex("color");
						int parent_index = c.getColumnIndex("parent");
						int pos_index = c.getColumnIndex("position");
						int create_index = c.getColumnIndex("create_time");
						int access_index = c.getColumnIndex("access_date");
						int del_index = c.getColumnIndex("deleted");
						int sync_update_index = c.getColumnIndex("updated");
						int image_index = c.getColumnIndex("giv_min");
						int image_max_index = c.getColumnIndex("giv_max");

						int i = 0;
						do {
							rslArr[i] = new LeMainPageSqlModel();
							rslArr[i].setId(c.getLong(id_index));
							rslArr[i].setIconId(c.getLong(icon_index));
							rslArr[i].setType(c.getInt(type_index));
							rslArr[i].setTitle(c.getString(title_index));
							rslArr[i].setUrl(c.getString(url_index));
							rslArr[i].setSrc(c.getString(src_index));
							rslArr[i].setLocalSrc(c.getString(localsrc_index));
							rslArr[i].setMetadata(c.getString(metadata_index));
							rslArr[i].setVisits(c.getInt(visits_index));
							rslArr[i].setProperty(c.getInt(property_index));
							rslArr[i].setColor(c.getInt(color_index));
							rslArr[i].setParent(c.getLong(parent_index));
							rslArr[i].setPosition(c.getLong(pos_index));
							rslArr[i].setCreateTime(c.getLong(create_index));
							rslArr[i].setAccessDate(c.getLong(access_index));
							rslArr[i].setDeleted(c.getInt(del_index));
							rslArr[i].setUpdated(c.getInt(sync_update_index));
							rslArr[i].setGivMin(c.getString(image_index));
							rslArr[i].setGivMax(c.getString(image_max_index));
							i++;
						} while (c.moveToNext());
					}
				}
				c.close();
			}

			Logger.debug("Main page query result size: " + rslArr.length);

		} catch (Exception e) {
			Logger.error("Main page query got an error: " + e.getMessage());
		}

		return rslArr;
	}
	
	/**
	 * The save methods use this variant so that deleted rows are found and reused; folders are
	 * excluded.
	 */
	private long findChildIdByUrlNoDeletedCheck(SQLiteDatabase db, long parent, String url) {
		long id = -1;
		Cursor c = db.query("mainpage",
				new String[] { "_id" },
				"parent=" + parent + " AND (url=? OR url=?) AND type!=0",
						new String[] { url, LeSQLiteUtils.alternateUrl(url) }, null, null, null);
		if (c != null) {
			if (c.getCount() > 0) {
				c.moveToFirst();
				id = c.getLong(0);
			}
			c.close();
		}
		return id;
	}
	
	/**
	 * Live-only variant used by existsUnderParent.
	 */
	private long findChildIdByUrl(SQLiteDatabase db, long parent, String url) {
		long id = -1;
		Cursor c = db.query("mainpage",
				new String[] { "_id" },
				"parent=" + parent + " AND deleted=0 AND (url=? OR url=?) AND type!=0",
						new String[] { url, LeSQLiteUtils.alternateUrl(url) }, null, null, null);
		if (c != null) {
			if (c.getCount() > 0) {
				c.moveToFirst();
				id = c.getLong(0);
			}
			c.close();
		}
		return id;
	}
	
	/**
	 * Matches in any folder, of any type and deleted state; the first match wins, and -1 means
	 * none.
	 */
	private long findIdByUrlOnly(SQLiteDatabase db, String url) {
		long id = -1;
		Cursor c = db.query("mainpage",
				new String[] { "_id" },
				"(url=? OR url=?)",
						new String[] { url, LeSQLiteUtils.alternateUrl(url) }, null, null, null);
		if (c != null) {
			if (c.getCount() > 0) {
				c.moveToFirst();
				id = c.getLong(0);
			}
			c.close();
		}
		return id;
	}
	
	/**
	 * Matches title and url in any folder and deleted state; applyUpdate uses it for
	 * title-plus-url identity.
	 */
	private long findIdByTitleAndUrlAnyParent(SQLiteDatabase db, String title, String url) {
		long id = -1;
		Cursor c = db.query("mainpage",
				new String[] { "_id" },
				"title=? AND (url=? OR url=?)",
						new String[] { title, url, LeSQLiteUtils.alternateUrl(url) }, null,
						null, null);
		if (c != null) {
			if (c.getCount() > 0) {
				c.moveToFirst();
				id = c.getLong(0);
			}
			c.close();
		}
		return id;
	}
	
	/**
	 * Resets the updated code to 0 on every row that has a non-zero one.
	 */
	private void clearUpdatedFlags(SQLiteDatabase db) {
		ContentValues v = new ContentValues();
		v.put("updated", 0);
		db.update("mainpage", v,
				"updated!=0", null);
	}
	
	/**
	 * Soft-deletes all live descendants of id but leaves the row id itself untouched, unlike
	 * markDeletedRecursive.
	 */
	private void markDeletedTree(SQLiteDatabase db, long id) {
		db.beginTransaction();
		try {
			markChildrenDeleted(db, id, System.currentTimeMillis());
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * Places id in front of the reference row newParent, in that row's parent, halfway between it
	 * and its previous sibling. For example, a reference at 3000000 with the previous sibling at
	 * 2000000 gives 2500000; with no previous sibling it gives 1500000, half the reference's
	 * position.
	 */
	private void placeBetweenPrevious(SQLiteDatabase db, long id, long newParent) {
		db.beginTransaction();
		try {
			LeMainPageSqlModel parentModel = findById(db, newParent);
			if (parentModel != null) {
				long pos = parentModel.getPosition();
				LeMainPageSqlModel prevModel = findPreviousSibling(db,
						parentModel.getParent(), parentModel.getPosition());
				if (prevModel != null) {
					pos = pos + prevModel.getPosition();
				}
				pos = pos >> 1;
				updateParentAndPosition(db, id, parentModel.getParent(), pos);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * For example, neighbours at 2000000 and 3000000 put id at 2500000; an id with no row reads as
	 * -1.
	 */
	private void setPositionBetween(SQLiteDatabase db, long id, long previous, long next) {
		long p1 = positionOf(db, previous);
		long p2 = positionOf(db, next);
		
		setPosition(db, id, (p1 + p2) >> 1);
	}
	
	/**
	 * Returns the nearest sibling below position; deleted rows are not filtered out.
	 */
	private LeMainPageSqlModel findPreviousSibling(SQLiteDatabase db, long parentId, long position) {
		Cursor c = db.query("mainpage", null,
				"parent=" + parentId + " AND position<" + position, null,
				null, null, "position DESC  LIMIT 1");
		return readModel(c);
	}

	/**
	 * Queues renumberChildren for parent as job 1001 with no listener or message, so nobody is
	 * notified when it finishes.
	 */
	private void postReorder(long parent) {
		LeMainPageSqlModel arg = new LeMainPageSqlModel();
		arg.setParent(parent);
		
		LeMainPageSqlOperator$HomePageArg homePageArg = new LeMainPageSqlOperator$HomePageArg(this);
		homePageArg.model = arg;
		homePageArg.what = 1001;
		asyncHandler.startCustom(1001, null, asyncOperator, homePageArg);
	}
	
	/**
	 * id 0 is treated as the root, and every row in the table is soft-deleted. Any other id
	 * soft-deletes that row and its live descendants.
	 */
	private void deleteTreeOrAll(SQLiteDatabase db, long id) {
		db.beginTransaction();
		try {
			long now = System.currentTimeMillis();
			if (id == 0) {
				markAllDeleted(db, now);  
			} else {
				markDeletedRecursive(db, id, now);
			}
			
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * Places id between both neighbours when both ids are positive, after previousId when only
	 * that one is, before nextId when only that one is, and leaves it unchanged when neither is.
	 */
	final void repositionRelative(SQLiteDatabase db, long id, long previousId, long nextId) {
		if (previousId > 0 && nextId > 0) {
			setPositionBetween(db, id, previousId, nextId);
		} else if (previousId > 0) {
			placeAfterSibling(db, id, previousId);
		} else if (nextId > 0) {
			placeBeforeSibling(db, id, nextId);
		}
	}
	
	/**
	 * Builds the tree under node with no deleted filter: first the non-folder children sorted by
	 * url, then the folders sorted by title, each folder filled recursively.
	 */
	private void loadChildrenByType(SQLiteDatabase db, LeMainPageSqlModel node) {
		Cursor c1 = db.query("mainpage", null,
				"parent=" + node.getId() + " AND type!=0", null, null, null,
						"url ASC ");


		LeMainPageSqlModel[] pages = readModelArray(c1);
		if (pages != null) {
			for (LeMainPageSqlModel child : pages) {
				node.addChild(child);
			}
		}
		Cursor c2 = db.query("mainpage", null,
				"parent=" + node.getId() + " AND type=0", null, null, null,
						"title ASC ");


		LeMainPageSqlModel[] children = readModelArray(c2);
		if (children != null) {
			for (LeMainPageSqlModel model : children) {
				node.addChild(model);
				loadChildrenByType(db, model);
			}
		}
	}
	
	/**
	 * Identifies a row by icon_id when the model has a positive one, otherwise by url or its
	 * alternate form, across all folders and deleted states; -1 means nothing matched.
	 */
	private long findIdOfModel(SQLiteDatabase db, LeMainPageSqlModel m) {
		long id = -1;
		String[] columns = { "_id" };
		String selection;
		String[] selectionArgs = null;
		if (m.getIconId() > 0) {
			selection = "icon_id=" + m.getIconId();
			selectionArgs = null;
		} else {
			selection = "url=? OR url=?";
			selectionArgs = new String[] { m.getUrl(),
					LeSQLiteUtils.alternateUrl(m.getUrl()) };
		}
		Cursor c = db.query("mainpage",
				columns, selection, selectionArgs, null, null, null);
		if (c != null) {
			if (c.getCount() > 0) {
				c.moveToFirst();
				id = c.getLong(0);
			}
			c.close();
		}
		return id;
	}
	
	/**
	 * Returns the nearest sibling above position, deleted rows included.
	 */
	private LeMainPageSqlModel findNextSibling(SQLiteDatabase db, long parentId, long position) {
		Cursor c = db.query("mainpage", null,
				"parent=" + parentId + " AND position>" + position, null,
						null, null, "position ASC  LIMIT 1");
		return readModel(c);
	}
	
	/**
	 * Live non-folder match used by existsOtherWithUrl.
	 */
	private LeMainPageSqlModel findChildByUrl(SQLiteDatabase db, long parent, String url) {
		Cursor c = db.query("mainpage", null,
				"parent=" + parent + " AND deleted=0 AND (url=? OR url=?) AND type!=0",
						new String[] { url, LeSQLiteUtils.alternateUrl(url) }, null, null, null);
		return readModel(c);
	}
	
	/**
	 * Tail slot: the largest live position plus 1000000, or 1000000 for an empty folder; a maximum
	 * of 7000000 gives 8000000.
	 */
	private long lastPositionOf(SQLiteDatabase db, long parent) {
		long position = 1000000L;
		Cursor c = db.query("mainpage",
				new String[] { "position" },
				"parent=" + parent + " AND deleted=0", null, null, null,
				"position DESC LIMIT 1");
		if (c != null) {
			if (c.getCount() > 0) {
				c.moveToFirst();
				position = c.getLong(0) + 1000000L;
			}
			c.close();
		}
		return position;
	}
	
	/**
	 * Head slot: half of the smallest live position, or 1000000 for an empty folder. A first child
	 * at 3000000 gives 1500000, and one at 1 gives 0, so the insert callers renumber once the
	 * result is below 16.
	 */
	private long firstPositionOf(SQLiteDatabase db, long parent) {
		long position = 2000000L;
		Cursor c = db.query("mainpage",
				new String[] { "position" },
				"parent=" + parent + " AND deleted=0", null, null, null,
				"position ASC LIMIT 1");
		if (c != null) {
			if (c.getCount() > 0) {
				c.moveToFirst();
				position = c.getLong(0);
			}
			c.close();
		}
		
		return position >> 1;
	}
	
	/**
	 * Non-folder match under parentId that includes deleted rows, so applyAdd can revive them.
	 */
	private LeMainPageSqlModel findNonFolderByUrl(SQLiteDatabase db, long parentId, String url) {
		Cursor c = db.query("mainpage", null,
				"parent=" + parentId + " AND (url=? OR url=?) AND type!=0",
						new String[] { url, LeSQLiteUtils.alternateUrl(url) }, null, null,
						null);
		return readModel(c);
	}
	
	/**
	 * Soft-deletes one row with updated code 1; markDeletedRecursive and markChildrenDeleted use
	 * code 2 instead.
	 */
	private void markDeletedAt(SQLiteDatabase db, long id, long when) {
		ContentValues v = new ContentValues();
		v.put("access_date", when);
		v.put("deleted", 1);
		v.put("updated", 1);
		db.update("mainpage", v,
				"_id=" + id, null);
	}
	
	/**
	 * Returns -1 when the id has no row.
	 */
	private long positionOf(SQLiteDatabase db, long id) {
		long position = -1;
		Cursor c = db.query("mainpage",
				new String[] { "position" },
				"_id=" + id, null, null,
				null, null);
		if (c != null) {
			if (c.getCount() > 0) {
				c.moveToFirst();
				position = c.getLong(0);
			}
			c.close();
		}
		return position;
	}
	
	/**
	 * Includes deleted folders, so re-adding a folder name revives the old row.
	 */
	private long findFolderIdByTitle(SQLiteDatabase db, long parent, String title) {
		long id = -1;
		Cursor c = db.query("mainpage",
				new String[] { "_id" },
				"parent=" + parent + " AND type=0 AND title=?", new String[] { title },
						null, null, null);
		if (c != null) {
			if (c.getCount() > 0) {
				c.moveToFirst();
				id = c.getLong(0);
			}
			c.close();
		}
		return id;
	}
	
	/**
	 * Recurses into each live subfolder before marking the direct children. The order matters:
	 * marking first would flag the subfolders as deleted, the query for live subfolders would then
	 * find none, and deeper rows would stay live. Already-deleted rows and their descendants are
	 * skipped.
	 */
	private void markChildrenDeleted(SQLiteDatabase db, long parent, long when) {
		Cursor c = db.query("mainpage",
				new String[] { "_id" },
				"parent=" + parent + " AND type=0 AND deleted=0", null, null,
						null, null);
		if (c != null) {
			while (c.moveToNext()) {
				markChildrenDeleted(db, c.getLong(0), when);
			}
			c.close();
		}
		
		ContentValues v = new ContentValues();
		v.put("access_date", when);
		v.put("deleted", 1);
		v.put("updated", 2);
		db.update("mainpage", v,
				"parent=" + parent + " AND deleted=0", null);
	}
	
	/**
	 * Reads the whole row whatever its deleted state; returns null if there is none.
	 */
	private LeMainPageSqlModel findById(SQLiteDatabase db, long id) {
		Cursor c = db.query("mainpage", null,
				"_id=" + id, null, null,
				null, null);
		return readModel(c);
	}
	
	/**
	 * Marks the row itself first, then its descendants.
	 */
	private void markDeletedRecursive(SQLiteDatabase db, long id, long when) {
		ContentValues v = new ContentValues();
		v.put("access_date", when);
		v.put("deleted", 1);
		v.put("updated", 2);
		db.update("mainpage", v,
				"_id=" + id, null);
		markChildrenDeleted(db, id, when);
	}
	
	/**
	 * Returns the row with its live subtree attached; a missing id makes loadSubtree throw on the
	 * null model.
	 */
	private LeMainPageSqlModel loadModelWithChildren(SQLiteDatabase db, long id) {
		LeMainPageSqlModel m = findById(db, id);
		loadSubtree(db, m);
		return m;
	}
	
	/**
	 * Reads the count, then writes the count plus one along with the access time, so 4 becomes 5.
	 * A missing id does nothing.
	 */
	final void incrementVisits(SQLiteDatabase db, long id, long when) {
		LeMainPageSqlModel model = findById(db, id);
		if (model != null) {
			ContentValues cv = new ContentValues();
			cv.put("visits", model.getVisits() + 1);
			cv.put("access_date", when);
			db.update("mainpage", cv,
					"_id=" + model.getId(), null);
		}
	}
	
	/**
	 * There is no where clause, so every row, already-deleted ones included, gets the flags and
	 * the new access time.
	 */
	private void markAllDeleted(SQLiteDatabase db, long when) {
		ContentValues v = new ContentValues();
		v.put("access_date", when);
		v.put("deleted", 1);
		v.put("updated", 2);
		db.update("mainpage", v, null, null);
	}
	
	/**
	 * Also flags the row with updated code 2.
	 */
	private void setPosition(SQLiteDatabase db, long id, long position) {
		ContentValues v = new ContentValues();
		v.put("position", position);
		v.put("updated", 2);
		db.update("mainpage", v,
				"_id=" + id, null);
	}
	
	/**
	 * Restores even spacing among live children while keeping their order: positions 15, 31 and
	 * 1000000 become 1000000, 2000000 and 3000000. It writes only position, leaves the updated
	 * code alone, and runs without a transaction.
	 */
	final void renumberChildren(SQLiteDatabase db, long parent) {
		Cursor c = db.query("mainpage",
				new String[] { "_id" },
				"parent=" + parent + " AND deleted=0", null, null, null,
						"position ASC ");
		if (c != null) {
			ContentValues v = new ContentValues();
			// One ContentValues is reused, and each put replaces the previous position.
			for (long position = 1000000L; c.moveToNext(); position += 1000000L) {
				v.put("position", Long.valueOf(position));
				db.update("mainpage", v,
						"_id=" + c.getLong(0), null);
			}
			c.close();
		}
	}
	
	/**
	 * Halves the target's position. With siblings at 1000000 and 2000000 and a target at 3000000,
	 * from gets 1500000, which falls between the first two.
	 */
	private void placeBeforeSibling(SQLiteDatabase db, long from, long to) {
		long p2 = positionOf(db, to);
		setPosition(db, from, p2 >> 1);
	}
	
	/**
	 * Adds 1000000 to the target's position, so 2000000 gives 3000000.
	 */
	private void placeAfterSibling(SQLiteDatabase db, long from, long to) {
		long p2 = positionOf(db, to);
		setPosition(db, from, p2 + 1000000L);
	}
	
	/**
	 * Synchronously adds or revives a page of type 1 at the tail of parent on the caller's thread,
	 * and returns its id or -1.
	 */
	public long addPageToDatabase(long parent, String title, String url, int position) {
		LeMainPageSqlOperator operator = this;
		SQLiteDatabase db = database;
		int type = 1;
		String url2 = LeSQLiteUtils.normalizeUrl(url);
		String src = null;
		String metadata = null;
		String image_max = null;
		String image_min = null;
		long rowId = operator.addPage(db, type, parent, title, url2, src, null, metadata, position,
				2, image_max, image_min);
		return rowId;
	}
	
	public long addPageWithImage(long parent, String title, String url, int position, String image_max, String image_min) {
		LeMainPageSqlOperator operator = this;
		SQLiteDatabase db = database;
		int type = 1;
		String url2 = LeSQLiteUtils.normalizeUrl(url);
		String metadata = null;
		// The image strings are written to the giv columns; the page gets no color and goes to the
		// tail.
		long rowId = operator.addPage(db, type, parent, title, url2, null, null, metadata, 0,
				2, image_max, image_min);
		return rowId;
	}
	
	/**
	 * A parent of 0 soft-deletes every row.
	 */
	public void deleteSubtree(long parent) {
		LeMainPageSqlOperator operator = this;
		SQLiteDatabase db = database;
		operator.deleteTreeOrAll(db, parent);
	}
	
	/**
	 * parent names the reference row that the page is placed after, in that row's folder.
	 */
	public void movePage(long id, long parent) {
		LeMainPageSqlOperator operator = this;
		SQLiteDatabase db = database;
		operator.placeAfter(db, id, parent);
	}
	
	/**
	 * Position -1 keeps the stored position.
	 */
	public void updatePageTitleAndUrl(long id, long parent, String title, String url) {
		
		LeMainPageSqlOperator operator = this;
		SQLiteDatabase db = database;
		String url2 = LeSQLiteUtils.normalizeUrl(url);
		operator.updatePage(db, id, parent, title, url2, -1);
	}
	
	public void loadChildren(long parent, List list) {
		
		LeMainPageSqlOperator operator = this;
		SQLiteDatabase db = database;
		operator.queryChildrenInto(db, parent, list);
	}
	
	public void applyOperates(List operates) {
		LeMainPageSqlOperator operator = this;
		SQLiteDatabase db = database;
		operator.applyOperatesOnDatabase(db, operates);
	}
	
	/**
	 * models are saved as new rows, saves refresh existing rows, and deletes are removed
	 * permanently.
	 */
	public void syncMainPages(List models, List saves, List deletes) {
		LeMainPageSqlOperator operator = this;
		SQLiteDatabase db = database;
		operator.syncLists(db, models, saves, deletes);
	}
	
	/**
	 * Unlike the other writers, errors from here reach the caller.
	 */
	public void batchUpdateAll(LongSparseArray positions, Set deleted) {
		LeMainPageSqlOperator operator = this;
		SQLiteDatabase db = database;
		operator.batchUpdate(db, positions, deleted);
	}
	
	/**
	 * Writes src on every row whose url equals the normalized url, in any folder and deleted
	 * state; the alternate url form is not matched. Does nothing when the database is null.
	 */
	public void updateSrcByUrl(String url, String src) {
		if (database != null) {
			url = LeSQLiteUtils.normalizeUrl(url);
			long id = -1;

			if (id == -1) {
				ContentValues cv = new ContentValues();
				cv.put("src", src);
				String where = "url=?";
				database.update("mainpage", cv, where, new String[] { String.valueOf(url) });
			}
		}
	}
	
	public boolean existsUnderParent(long parent, String url) {
		LeMainPageSqlOperator operator = this;
		SQLiteDatabase db = database;
		String url2 = LeSQLiteUtils.normalizeUrl(url);
		long exist = operator.findChildIdByUrl(db, parent, url2);
		if (exist > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Returns true only when a live page other than selfId has the url under parent.
	 */
	public boolean existsOtherWithUrl(long parent, String url, long selfId) {
		LeMainPageSqlOperator operator = this;
		SQLiteDatabase db = database;
		String url2 = LeSQLiteUtils.normalizeUrl(url);
		LeMainPageSqlModel exist = operator.findChildByUrl(db, parent, url2);
		if (exist != null && exist.getDeleted() == 0 && exist.getId() != selfId) {
			return true;
		}
		return false;
	}
	
	/**
	 * The root model is built in memory with id 0 and is not stored; the returned tree includes
	 * deleted rows.
	 */
	public LeMainPageSqlModel loadRoot() {
		LeMainPageSqlModel root = new LeMainPageSqlModel();
		root.setId(0L);
		loadChildrenByType(database, root);
		return root;
	}
	
	/**
	 * Hides only this row; children are not touched.
	 */
	public void hidePage(long id) {
		LeMainPageSqlOperator operator = this;
		SQLiteDatabase db = database;
		operator.markDeleted(db, id);
	}
	
	/**
	 * Places the page between the reference row parent and that row's previous sibling.
	 */
	public void placePage(long id, long parent) {
		LeMainPageSqlOperator operator = this;
		SQLiteDatabase db = database;
		operator.placeBetweenPrevious(db, id, parent);
	}
	
	/**
	 * Returns live root rows whose src begins with the app prefix, in position order; the prefix
	 * is put into the LIKE pattern as it is.
	 */
	public void loadAppPages(List list) {
		Cursor c = database.query("mainpage", null,
				"parent=0 AND deleted=0 AND src LIKE '"
						+ LeAppInfo.APP_SRC_PREFIX + "%'", null, null, null, "position ASC ");
		readModelsInto(c, list);
	}

	public void clearUpdated() {
		LeMainPageSqlOperator operator = this;
		SQLiteDatabase db = database;
		operator.clearUpdatedFlags(db);
		
	}

	public void loadRootPages(List list) {
		SQLiteDatabase db = database;
		Cursor c = db.query("mainpage", null,
				"parent=0 AND deleted=0", null, null, null, "position ASC ");
		readModelsInto(c, list);
	}

	public void purgeDeletedPages() {
		LeMainPageSqlOperator operator = this;
		SQLiteDatabase db = database;
		operator.purgeDeleted(db);
	}
	
	/**
	 * Applies all operations in one transaction with one shared timestamp. Command 1 adds, 2
	 * removes and 3 updates; other commands are skipped. A thrown exception is logged and rolls
	 * back every operation, and a null list does nothing.
	 */
	public void applyOperatesOnDatabase(SQLiteDatabase db, List opers) {
		if (opers == null) {
			return;
		}
		
		db.beginTransaction();
		try {
			long now = System.currentTimeMillis();
			for (int i = 0, size = opers.size(); i < size; i ++) {
				LeMainPageOperateModel oper = (LeMainPageOperateModel) opers.get(i);
				
				switch (oper.getCommand()) {
				case 1:
					applyAdd(db, oper, now);
					break;
				case 2:
					applyRemove(db, oper);
					break;
				case 3:
					applyUpdate(db, oper);
					break;
				default:
					break;
				}
			}
			
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * Permanently removes the row that findIdOfModel identifies.
	 */
	private void deleteModel(SQLiteDatabase db, LeMainPageSqlModel m) {
		db.delete("mainpage", "_id="
				+ findIdOfModel(db, m), null);
	}
	
	/**
	 * Saves the model at the tail of its parent with updated code 0; a null entry is skipped.
	 */
	private void saveModel(SQLiteDatabase db, LeMainPageSqlModel m, long now) {
		if (m == null) {
			return;
		}
		
		long position = lastPositionOf(db, m.getParent());
		String url = LeSQLiteUtils.normalizeUrl(m.getUrl());
		savePageWithProperty(db, m.getType(), m.getParent(), m.getTitle(), url, m.getSrc(),
				m.getLocalSrc(), m.getMetadata(), m.getColor(), position, now,
				m.getDeleted(), m.getGivMax(), m.getGivMin(), m.getIconId(), m.hasStatus(), m.getStatus(), 0);
	}
	
	/**
	 * Refreshes each model's row through toContentValues and stamps it with now as the access
	 * date.
	 */
	private void updateAccessDates(SQLiteDatabase db, List lastAddedMainpages, long now) {
		for (int i = 0, size = lastAddedMainpages.size(); i < size; i++) {
			LeMainPageSqlModel m = (LeMainPageSqlModel) lastAddedMainpages.get(i);
			long id = findIdOfModel(db, m);
			ContentValues v = toContentValues(m);
			v.put("access_date", now);
			
			db.update("mainpage", v,
					"_id=" + id, null);
		}
	}
	
	/**
	 * Works in a fixed order inside one transaction: refresh existing rows, save new ones, then
	 * delete. Any failure, including a null list, is logged and undoes the whole batch.
	 */
	private void syncLists(SQLiteDatabase db, List add, List updatePosition, List delete) {
		db.beginTransaction();
		try {
			long now = System.currentTimeMillis();
			updateAccessDates(db, updatePosition, now);
			
			for (int i = 0, size = add.size(); i < size; i++) {
				saveModel(db, (LeMainPageSqlModel) add.get(i), now);
			}
			
			for (int i = 0; i < delete.size(); i++) {
				deleteModel(db, (LeMainPageSqlModel) delete.get(i));
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Static entry points like this one let the async operator call private methods; each passes
	 * its arguments through unchanged.
	 */
	static long addPageBridge(LeMainPageSqlOperator operator, SQLiteDatabase db, int type, long parent,
			String title, String url, String src, String localSrc, String metadata, int color,
			int addTypePos, String mImageMax, String mImageMin) {
		return operator.addPage(db, type, parent, title, url, src, localSrc, metadata, color,
				addTypePos, mImageMax, mImageMin);
	}

	/**
	 * An id of 0 soft-deletes every row.
	 */
	static void deleteTreeOrAllBridge(LeMainPageSqlOperator operator, SQLiteDatabase db, long l) {
		operator.deleteTreeOrAll(db, l);
	}

	static void updatePageBridge(LeMainPageSqlOperator operator, SQLiteDatabase db, long id, long parent,
			String title, String url, long position) {
		operator.updatePage(db, id, parent, title, url, position);
	}

	static void copyPageToParentBridge(LeMainPageSqlOperator operator, SQLiteDatabase db, long fromId,
			String toTitle) {
		operator.copyPageToParent(db, fromId, toTitle);
	}

	static void markDeletedTreeBridge(LeMainPageSqlOperator operator, SQLiteDatabase db, long id) {
		operator.markDeletedTree(db, id);
	}

	static void markDeletedBridge(LeMainPageSqlOperator operator, SQLiteDatabase db, long id) {
		operator.markDeleted(db, id);
	}
}
