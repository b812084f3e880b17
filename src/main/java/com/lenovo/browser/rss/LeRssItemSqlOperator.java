/*
 * Stores and reads RSS items in one SQLite table per channel, with the table name coming from
 * LeRssItemTable.getTableName(channelId). Reads such as loadMoreItems run directly on the calling
 * thread, while saves go through the async handler. saveItems queues a token-101 job whose
 * RssItemCustomOperator.execute inserts the batch, and onCustomComplete then calls scheduleTrim.
 * On every tenth save, scheduleTrim queues a token-1001 job that cuts the table back to 1000 rows
 * once it holds more than 1500. The what field of RssItemArg picks the operation inside execute,
 * and the same object travels along as the completion cookie.
 */
package com.lenovo.browser.rss;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.Message;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.database.LeRssItemTable;
import com.lenovo.browser.database.LeRssSQLiteOpenHelper;
import com.lenovo.browser.database.LeSQLiteAsyncHandler;
import com.lenovo.browser.database.LeSQLiteAsyncHandler.CustomListener;
import com.lenovo.browser.database.LeSQLiteUtils;
import com.lenovo.browser.database.LeSqlOperatorListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressLint("HandlerLeak")
public class LeRssItemSqlOperator {
	/**
	 * Shared instance, set only when it is created on the main thread, either directly or by the
	 * posted runnable.
	 */
	static LeRssItemSqlOperator instance;
	private SQLiteDatabase database;
	private RssItemCustomOperator rssItemCustomOperator;
	private RssItemAsyncSQLiteDatebase asyncHandler;
	/**
	 * Number of saves since the last trim check, kept in 0..9; only scheduleTrim reads and
	 * advances it.
	 */
	private int trimCount = 0;
	
	LeRssItemSqlOperator() {
		database = LeRssSQLiteOpenHelper.getWritableDatabaseSafely();
		asyncHandler = new RssItemAsyncSQLiteDatebase(database);
		rssItemCustomOperator = new RssItemCustomOperator();
	}
	
	/**
	 * Synchronized lazy accessor. On the main thread it builds and stores the instance. On any
	 * other thread it posts the creation to the UI thread, makes sure the current thread has a
	 * Looper, and returns a separate new instance that is not stored. Callers there therefore get
	 * a different object from main-thread callers until the posted runnable has run.
	 */
	public static synchronized LeRssItemSqlOperator getInstance() {
		if (instance == null) {
			if (Looper.myLooper() != Looper.getMainLooper()){
				// 必须在主线程执行，LeSQLiteAsyncHandler初始化
				LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
					
					@Override
					public void runSafely() {
						instance = new LeRssItemSqlOperator();
					}
				});
				
				// Looper.prepare is called only when the thread has no Looper, because preparing
				// twice on one thread throws.
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}
				return new LeRssItemSqlOperator();
			} else {
				instance = new LeRssItemSqlOperator();
			}
		}
		return instance;
	}
	
	// id of the row following the first 1000 rows, or -1 if there is none
	private long getTrimBoundaryId(SQLiteDatabase database, String table) {
        long id = -1;
        // "LIMIT 1000,1" skips 1000 rows and returns one. With 1600 rows ordered by _id, the
        // 1001st row's _id comes back; with 1000 rows or fewer the cursor is empty.
        Cursor cursor =database.query(table, new String[]{"_id"}, null, null, null, null, "_id ASC LIMIT 1000,1");
        if (cursor != null) {
            if(cursor.getCount() > 0){
                cursor.moveToFirst();
                id = cursor.getLong(0); 
            }
            cursor.close();
        }
        return id;
	}
	
	/**
	 * Returns the flags column of the row with this pk, or 0 when no row matches.
	 */
	private int getFlagsByPk(SQLiteDatabase database, String table, String pk) {
		int flags = 0;
		String selection = "pk=?";
		Cursor cursor = database.query(table, 
                new String[]{"flags"}, 
                selection, new String[]{pk},
                null, null, null, null);
		
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				flags = cursor.getInt(0);
			}
			cursor.close();
		}
		return flags;
	}
	
	/**
	 * Looks up the _id for a pk; -1 means no row, and hasPk treats that as absent.
	 */
	private long getIdByPk(SQLiteDatabase database, String table, String pk) {
		long id = -1;
		String selection = "pk=?";
		Cursor cursor = database.query(table, 
				new String[]{"_id"}, 
				selection, new String[]{pk},
				null, null, null);
		
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				id = cursor.getLong(0);
			}
			cursor.close();
		}
		return id;
	}
	
	private int countRows(SQLiteDatabase database, String table) {
		int count = 0;
		Cursor cursor = database.query(table, 
                new String[]{"count(*) AS count"}, null, null, null, null, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				count = cursor.getInt(0);
			}
			cursor.close();
		}
		return count;
	}
	
	/**
	 * Inserts each model whose pk is not yet in the table, all in one transaction. Duplicate pks
	 * within the same list are skipped too, because each check sees the earlier inserts of the
	 * transaction. Any exception is logged, and the transaction ends without being marked
	 * successful, so the whole batch rolls back. A null list commits nothing.
	 */
	private void insertItems(SQLiteDatabase database, String table, List itemModels) {
		database.beginTransaction();
		try {
		if (itemModels != null) {
			LeRssItemModel model;
			for (Iterator iter = itemModels.iterator(); iter.hasNext();) {
				model = (LeRssItemModel)iter.next();
				if (!hasPk(database, table, model.getPk())) {
					database.insert(table, null, toContentValues(model));
				}
			}
		}
		database.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			database.endTransaction();
		}
	}
	
	/**
	 * Copies only the fields that are set. Null strings and non-positive times are left out, so
	 * the column keeps whatever the table defines; flags are written when they are 0 or more.
	 */
	private ContentValues toContentValues(LeRssItemModel model) {
		ContentValues cv = new ContentValues();
		if (model.getPk() != null) {
			cv.put("pk", model.getPk());
		}
		if (model.getTitle() != null) {
			cv.put("title", model.getTitle());
		}
		if (model.getUrl() != null) {
			cv.put("url", model.getUrl());
		}
		if (model.getNextUrl() != null) {
			cv.put("next_url", model.getNextUrl());
		}
		if (model.getTimestamp() > 0) {
			cv.put("issue_time", model.getTimestamp());
		}
		if (model.getCategory() != null) {
			cv.put("category", model.getCategory());
		}
		if (model.getAuthor() != null) {
			cv.put("author", model.getAuthor());
		}
		if (model.getImageUrl() != null) {
			cv.put("pic", model.getImageUrl());
		}
		if (model.getFlags() >= 0) {
			cv.put("flags", model.getFlags());
		}
		if (model.getCreateTime() > 0) {
			cv.put("create_time", model.getCreateTime());
		}
		if (model.getAccessTime() > 0) {
			cv.put("access_time", model.getAccessTime());
		}
		return cv;
	}
	
	/**
	 * Keeps the 1000 rows with the lowest _id. The id > 0 test skips the delete when the boundary
	 * lookup returns -1.
	 */
	final void trimTable(SQLiteDatabase database, String table) {
		long id = getTrimBoundaryId(database, table);
		if (id > 0) { // delete the boundary row and everything after it
			database.delete(table, "_id" + ">=" + id, null);
		}
	}
	
	/**
	 * Deletes every row of the channel's table synchronously on the calling thread; the table
	 * itself stays.
	 */
	public void clearChannel(String channelId) {
		String table = LeRssItemTable.getTableName(channelId);
		clearTable(database, table);
	}
	
	private void clearTable(SQLiteDatabase database, String table) {
		database.delete(table, null, null); 
	}
	
	/**
	 * Queues the insert on the async handler and returns at once. The same arg is passed as the
	 * cookie so that onCustomComplete can schedule the trim for this table.
	 */
	public void saveItems(String channelId, List items) {
		RssItemArg arg = new RssItemArg();
		arg.table = LeRssItemTable.getTableName(channelId);
		arg.items = items;
		arg.what = 101;
		asyncHandler.startCustom(101, arg, rssItemCustomOperator, arg);
	}
	
	public List loadMoreItems(String channelId, LeRssItemModel lastItem, int count) {
		String table = LeRssItemTable.getTableName(channelId);
		// Starts at 0 when no last item is given, so reading begins at the first row. If the item has no
		// stored id, it is looked up by pk; an unknown pk yields -1.
		long lastId = 0;
		if (lastItem != null) {
			lastId = lastItem.getId();
			if (lastId <= 0) {
				lastId = getIdByPk(database, table, lastItem.getPk());
			}
		}
		if (count <= 0) {
			count = 40; // default count 40
		}
		return queryItemsAfter(database, table, lastId, count);
	}
	
	private List queryItemsAfter(SQLiteDatabase database, String table, long lastId, int count) {
		// Returns at most count rows with an _id above lastId, in ascending _id order.
		Cursor cursor = database.query(table, null, "_id"+">"+lastId, null, null, null, "_id ASC", String.valueOf(count));
		return readItems(cursor, table);
	}
	
	/**
	 * Creates the item table for each channel pk that does not have one yet; existing tables and
	 * their rows are kept.
	 */
	public void createChannelTables(List channels) {
		if (channels != null) {
			for (Iterator iter = channels.iterator(); iter.hasNext();) {
				LeRssChannel channel = (LeRssChannel)iter.next();
				String table = LeRssItemTable.getTableName(channel.getPk());
				if (!LeSQLiteUtils.tableExists(database, table)) {
					LeRssItemTable.createTable(database, table);
				}
			}
		}
	}
	/**
	 * Sets bit 1 of the row's flags while keeping the other bits, so 2 becomes 3. The current
	 * value is read first because the update writes the whole column.
	 */
	final void addFlagByPk(SQLiteDatabase database, String table, String pk) {
		int flags = getFlagsByPk(this.database, table, pk);
		flags |= 1;
		ContentValues cv = new ContentValues();
		cv.put("flags", flags);
		database.update(table, cv, "pk"+"=?", new String[]{pk});
	}
	/**
	 * Returns every row from the trim boundary onward, which are the rows trimTable then deletes.
	 * trimIfOverLimit calls it only after counting more than 1500 rows, so the boundary lookup
	 * finds a row.
	 */
	final LeRssItemModel[] queryItemsFromTrimBoundary(SQLiteDatabase database, String table) {
		long id = getTrimBoundaryId(database, table);
		Cursor cursor = database.query(table, null, "_id"+">="+id, null, null, null, null);
		return readModels(cursor, table);
	}
	
	/**
	 * Turns a cursor into a list of models and closes it. A null cursor gives null, and an empty
	 * result gives an empty list. Column indexes are looked up once before the loop, and each
	 * model gets the table name with its prefix stripped by LeRssItemTable.
	 */
	private List readItems(Cursor cursor, String table) {
		List models = null;
		if (cursor != null) {
			int count = cursor.getCount();
			models = new ArrayList();
			
			if (count > 0) {
				int col_id = cursor.getColumnIndex("_id");
				int col_pk = cursor.getColumnIndex("pk");
				int col_title = cursor.getColumnIndex("title");
				int col_url = cursor.getColumnIndex("url");
				int col_next_url = cursor.getColumnIndex("next_url");
				int col_issue_time = cursor.getColumnIndex("issue_time");
				int col_category = cursor.getColumnIndex("category");
				int col_author = cursor.getColumnIndex("author");
				int col_pic = cursor.getColumnIndex("pic");
				int col_flags = cursor.getColumnIndex("flags");
				int col_create_time = cursor.getColumnIndex("create_time");
				int col_access_time = cursor.getColumnIndex("access_time");
				
				String tableName = LeRssItemTable.stripTablePrefix(table);
				
				for (int i = 0; i < count; i++) {
					cursor.moveToNext();
					LeRssItemModel model = new LeRssItemModel();
					model.setId(cursor.getLong(col_id));
					model.setTableName(tableName);
					model.setPk(cursor.getString(col_pk));
					model.setTitle(cursor.getString(col_title));
					model.setUrl(cursor.getString(col_url));
					model.setNextUrl(cursor.getString(col_next_url));
					model.setTimestamp(cursor.getLong(col_issue_time));
					model.setCategory(cursor.getString(col_category));
					model.setAuthor(cursor.getString(col_author));
					model.setImageUrl(cursor.getString(col_pic));
					model.setFlags(cursor.getInt(col_flags));
					model.setCreateTime(cursor.getLong(col_create_time));
					model.setAccessTime(cursor.getLong(col_access_time));
					
					models.add(model);
				}
			}
			
			cursor.close();
		}
		
		return models;
	}
	
	/**
	 * Same mapping as readItems, but it fills an array sized to the row count, so a result with no
	 * rows gives an empty array.
	 */
	private LeRssItemModel[] readModels(Cursor cursor, String table) {
		LeRssItemModel[] models = null;
		if (cursor != null) {
			int count = cursor.getCount();
			models = new LeRssItemModel[count];
			
			if (count > 0) {
				int col_id = cursor.getColumnIndex("_id");
				int col_pk = cursor.getColumnIndex("pk");
				int col_title = cursor.getColumnIndex("title");
				int col_url = cursor.getColumnIndex("url");
				int col_next_url = cursor.getColumnIndex("next_url");
				int col_issue_time = cursor.getColumnIndex("issue_time");
				int col_category = cursor.getColumnIndex("category");
				int col_author = cursor.getColumnIndex("author");
				int col_pic = cursor.getColumnIndex("pic");
				int col_flags = cursor.getColumnIndex("flags");
				int col_create_time = cursor.getColumnIndex("create_time");
				int col_access_time = cursor.getColumnIndex("access_time");
				
				String tableName = LeRssItemTable.stripTablePrefix(table);
				
				for (int i = 0; i < count; i++) {
					cursor.moveToNext();
					LeRssItemModel model = new LeRssItemModel();
					model.setId(cursor.getLong(col_id));
					model.setTableName(tableName);
					model.setPk(cursor.getString(col_pk));
					model.setTitle(cursor.getString(col_title));
					model.setUrl(cursor.getString(col_url));
					model.setNextUrl(cursor.getString(col_next_url));
					model.setTimestamp(cursor.getLong(col_issue_time));
					model.setCategory(cursor.getString(col_category));
					model.setAuthor(cursor.getString(col_author));
					model.setImageUrl(cursor.getString(col_pic));
					model.setFlags(cursor.getInt(col_flags));
					model.setCreateTime(cursor.getLong(col_create_time));
					model.setAccessTime(cursor.getLong(col_access_time));
					
					models[i] = model;
				}
			}
			
			cursor.close();
		}
		
		return models;
	}
	
	private boolean hasPk(SQLiteDatabase database, String table, String pk) {
		return getIdByPk(database, table, pk) > 0;
	}

	// checks the row limit once every 10 saves
	final void scheduleTrim(String table) {
		// The check is queued on the first call and then on every tenth, for example saves 1, 11
		// and 21. Its cookie is null, so onCustomComplete returns early and never schedules
		// another trim from it.
		if (trimCount == 0) {
			RssItemArg arg = new RssItemArg();
			arg.table = table;
			arg.what = 1001;
			asyncHandler.startCustom(1001, null, rssItemCustomOperator, arg);
		}
		
		trimCount++;
		if (trimCount >= 10) {
			trimCount = 0;
		}
	}
	
	/**
	 * Carries the job parameters. what selects the operation in execute (101 insert, 301 flag,
	 * 1001 trim); listener and message, when set, are used for the callbacks.
	 */
	class RssItemArg {
		String table;
		String pk;
		int what;
		List items;
		Message message;
		LeSqlOperatorListener listener;
	}
	
	class RssItemCustomOperator implements CustomListener {

		@Override
		public Object execute(SQLiteDatabase database, Object operatorArg) {
			RssItemArg arg = (RssItemArg)operatorArg;
			switch (arg.what) {
			case 101:
				insertItems(database, arg.table, arg.items);
				break;
			case 301:
				addFlagByPk(database, arg.table, arg.pk);
				break;
			case 1001:
				trimIfOverLimit(database, arg.table);
				break;
			}
			
			if (arg.listener != null) {
				if (arg.message != null) {
					arg.message.obj = null;
				}
				arg.listener.onSuccess(arg.message);
			}
			
			return null;
		}
		
		/**
		 * At 1500 rows or fewer nothing happens. Above that, the rows from the 1001st onward go to
		 * LeRssManager.deleteReduantBitmap before they are deleted, so the table falls back to
		 * 1000 rows; 1600 rows lose 600.
		 */
		private void trimIfOverLimit(SQLiteDatabase database, String table) {
			int count = countRows(database, table);
			if (count > 1500) {
				LeRssItemModel[] models = queryItemsFromTrimBoundary(database, table);
				LeRssManager.getInstance().deleteReduantBitmap(models);
				trimTable(database, table);
			}
		}
	}
	
	class RssItemAsyncSQLiteDatebase extends LeSQLiteAsyncHandler {
		
		public RssItemAsyncSQLiteDatebase(SQLiteDatabase database) {
			super(database);
		}
		
		@Override
		public void onCustomComplete(int token, Object cookie, Object result) {
			RssItemArg arg = (RssItemArg)cookie;
			if (arg == null) {
				return;
			}
			
			switch (token) {
			case 101:
				scheduleTrim(arg.table);
				break;
			}
			
			// callback
			if (arg.listener != null) {
				if (arg.message != null) {
					arg.message.obj = result;
				}
				arg.listener.onFailure(arg.message);
			}
		}
	}

}
