/*
 * Keeps an old and a new version string per key in the unify_version table, with access and create
 * times, and reports whether the two differ. saveOldVersion and saveNewVersion each write one
 * column, using getKeyId to choose between update and insert. The getters and isVersionChanged
 * read a single row. All of them share the one database handle taken in the constructor.
 */
package com.lenovo.browser.push;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.lenovo.browser.core.Logger;
import com.lenovo.browser.database.LeCoreSQLiteOpenHelper;

import java.util.Iterator;
import java.util.List;

public final class LeUnifyVersionSqlOperator {
	private SQLiteDatabase database = null;

	private LeUnifyVersionSqlOperator() {
		database = LeCoreSQLiteOpenHelper
				.getWritableDatabaseAfterBuild();
	}

	private static LeUnifyVersionSqlOperator instance = null;

	/**
	 * Caches the instance only when first called on the main looper thread. While nothing is
	 * cached, every other thread gets a new, uncached operator on each call; once cached, all
	 * threads share it.
	 */
	public static synchronized LeUnifyVersionSqlOperator getInstance() {

		if (instance == null) {
			//检查是否在主线程中被调用，
			if (Looper.myLooper() != null
					&& Looper.myLooper() == Looper.getMainLooper())
			//判定当前线程是在主线程中，进行保存，否则不保存
			{
				instance = new LeUnifyVersionSqlOperator();
			} else {
				return new LeUnifyVersionSqlOperator();
			}
		}
		return instance;
	}

	/**
	 * Returns the first matching row's _id, or -1 when no row has the key.
	 */
	private long getKeyId(String keyword) {
		long id = -1;
		Cursor c = database.query("unify_version", new String[] { "_id" },
				"key=?", new String[] { keyword }, null, null, null);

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
	 * 获取旧版本号
	 * @param key 键
	 * @return String 旧版本号
	 *
	 **/
	public String getOldVersion(String key) {
		// Defaults to "0" when no row exists, so callers that parse it as an integer get 0. A row
		// whose old_version was never set yields null instead.
		String version = "0";
		Cursor c = database.query("unify_version", new String[] { "old_version" },
				"key=?", new String[] { key}, null, null, null);

		if (c != null) {
			if (c.getCount() > 0) {
				c.moveToFirst();
				version = c.getString(0);
			}
			c.close();
		}
		return version;
	}

	/**
	 * 保存新版本号
	 * @param key键
	 * @param newVersion 新版本号
	 *
	 **/
	public void saveNewVersion(String key,String newVersion){
		if(key!=null && newVersion!=null){
			long id=-1;
			final long now = System.currentTimeMillis();
			ContentValues cv = new ContentValues();
			cv.put("access_time", now);
			cv.put("new_version", newVersion);

			id = getKeyId(key);
			// Any positive _id means the row exists. The update then keeps key and create_time and
			// touches only the two columns in cv.
			if (id > 0) {
				database.update("unify_version", cv, "key=?", new String[] { key });
			} else {
				cv.put("key", key);
				cv.put("create_time", now);
				database.insert("unify_version", null, cv);
			}
		}
	}
	
	/**
	 * 保存多个模型数据
	 * @param list 数据集合
	 * 
	 **/
	public void saveModels(List list) {
		// The saveNewVersion calls below run inside this transaction. An element that is not a
		// LeUnifyVersionModel throws, is logged and skips setTransactionSuccessful, so every write
		// in the batch is rolled back.
		database.beginTransaction();
		try {
			if (list != null) {
				for (Iterator iterator = list.iterator(); iterator.hasNext();) {
					LeUnifyVersionModel urlModel = (LeUnifyVersionModel) iterator
							.next();
					saveNewVersion(urlModel.getKey(), urlModel.getVersion());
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
	 * 获取新版本号
	 * @param key 键
	 * @return String 新版本号
	 *
	 **/
	public String getNewVersion(String key) {
		// Returns null, not "0", when no row has the key.
		String version = null;
		Cursor c = database.query("unify_version", new String[] { "new_version" },
				"key=?", new String[] { key }, null, null, null);

		if (c != null) {
			if (c.getCount() > 0) {
				c.moveToFirst();
				version = c.getString(0);
			}
			c.close();
		}
		return version;
	}
	/**
	 * 清除数据库表的所有数据
	 *
	 **/
	public void clear() {
		database.delete("unify_version", null, null);
	}

	/**
	 * 保存旧版本号
	 * @param key键
	 * @param oldVersion 旧版本号
	 *
	 **/
	public void saveOldVersion(String key, String oldVersion) {
		if (key != null && oldVersion != null) {
			long id = -1;
			final long now = System.currentTimeMillis();
			ContentValues cv = new ContentValues();
			cv.put("access_time", now);
			cv.put("old_version", oldVersion);

			id = getKeyId(key);
			if (id > 0) {
				database.update("unify_version", cv, "key=?", new String[] { key });
			} else {
				cv.put("key", key);
				cv.put("create_time", now);
				database.insert("unify_version", null, cv);
			}
		}
	}

	/**
	 * 比较数据库是否有数据更新
	 * @param key键
	 * @return boolean 是否有数据更新，返回ture表示有数据更新，否则false。
	 * 
	 **/
	public boolean isVersionChanged(String key) {
		// Starts as true, so a missing row or a null column counts as changed. For example, old
		// "5" and new "5" give false, while old "5" and new null give true.
		boolean changed = true;

		Cursor c = database.query("unify_version", new String[] { "old_version",
				"new_version" }, "key=?", new String[] { key }, null, null, null);

		if (c != null) {
			if (c.getCount() > 0) {
				c.moveToFirst();
				String oldVersion = c.getString(0);
				String newVersion = c.getString(1);

				if (oldVersion != null && newVersion != null
						&& oldVersion.equals(newVersion)) {
					changed = false;
				}
			}

			c.close();
		}
		return changed;
	}


}
