/*
 * Represents one app entry and maps it to the "apptbl" SQLite table through SqliteEntity.
 * buildTable defines nine columns and supplies a mapper that converts between row values and
 * fields in both directions. It also supplies a listener whose onCreate copies the home page's app
 * list into the table when an inner version upgrade is reported. Entries are created by the
 * JSON-facing constructor, from home page items as "preload" entries, or from database rows. Icon
 * paths are split into directory and file name for callers.
 */
package com.lenovo.browser.appstore;

import com.lenovo.browser.LeFileManager;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.sqlite.ColumnDef;
import com.lenovo.browser.core.sqlite.EntityMapper;
import com.lenovo.browser.core.sqlite.SqliteEntity;
import com.lenovo.browser.core.sqlite.SqliteTable;
import com.lenovo.browser.core.sqlite.TableListener;
import com.lenovo.browser.core.utils.StringHelper;
import com.lenovo.browser.home.right.main.LeMainPageItemModel;
import com.lenovo.browser.home.right.main.LeMainPageManager;
import com.lenovo.browser.version.LeVersion;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class LeAppInfo extends SqliteEntity{
	/**
	 * Local icon directory under app data; the constructor joins it with buildLocalFileName for
	 * "added" entries.
	 */
	public static final String imageDir = LeFileManager.getAppDataPath() + "/lite/img";

	LeAppInfo() {

	}

	/**
	 * Construct a LeApp object.
	 * 
	 * @param type
	 *            LeApp type, such as 'lpk'
	 * @param id
	 *            the unique id
	 * @param name
	 *            application name
	 * @param version
	 *            version string
	 * @param url
	 *            target url
	 * @param icon
	 *            icon image url
	 * @param status
	 *            current installation status
	 */
	LeAppInfo(String type, String id, String name, String version, String url,
			String icon, String status) {
		// A null version or status leaves the defaults "0" and "added" in place, so a null status
		// still yields an added entry with an icon path.
		this.type = type;
		this.id = id;
		this.name = name;
		if (version != null)
			this.version = version;
		this.targetUrl = url;
		this.iconUrl = icon;
		if (status != null)
			this.status = status;

		// calculate file path automatically
		if ("added".equals(this.status)) {
			String ext = buildLocalFileName();
			this.iconPath = imageDir + File.separator + ext;
		}
	}

	/**
	 * this AppInfo status is 'preload'
	 */
	private static LeAppInfo fromPageModel(LeMainPageItemModel e){
		// Preload entries use the page URL as both id and target, have no icon URL, and reuse the
		// page's existing icon file path.
		LeAppInfo info = null;
		if(e != null){
			info = new LeAppInfo();
			info.status = "preload";
			info.id = e.getUrl();
			info.type = "lpk";
			info.name = e.getTitle();
			info.targetUrl = e.getUrl();
			info.iconUrl = null;
			info.iconPath = e.getIconPath();
			// Runs after every other field is set, because the whole object is handed to the
			// intent builder.
			info.intentUri = toIntentUri(info);
		}
		return info;
	}
	
	/**
	 * For an icon URL whose hashCode is -123 and whose file name is a.png, this gives
	 * "-123_a.png". The hash prefix keeps same-named files from different URLs apart.
	 */
	private String buildLocalFileName() {
		// icon url hashCode()_file name
		return String.valueOf(iconUrl.hashCode()) + "_"
				+ StringHelper.getFileNameFromUrl(iconUrl);
	}
	
	public static String toIntentUri(LeAppInfo info)
	{
		return LeAppManager.formDesktopInvokeIntent(info).toURI().toString();
	}
	
	/**
	 * Returns every stored row whose targetUrl column equals url.
	 */
	public static List queryByTargetUrl(String url)
	{
		return query(LeAppInfo.class,
				SqliteEntity.equalSelection(TableInfo.targetUrlColumn, url));
	}
	
	/**
	 * copy home app items to app table
	 */
	public static void copyHomeApps()
	{
		// Null items from fromPageModel are skipped, and saveUnique ignores ids already stored, so
		// running this again adds no duplicates.
		List<LeMainPageItemModel> list = LeMainPageManager.getInstance().getAppList();
		for(LeMainPageItemModel entry : list){
			LeAppInfo app = LeAppInfo.fromPageModel(entry);
			if(app != null)
				LeAppInfo.saveUnique(app);
		}
	}
	
	/**
	 * Saves the app item to the database unless a record with the same id
	 * already exists.
	 */
	public static boolean saveUnique(LeAppInfo app) {
		// duplicates are detected by id
		return insertUnique(app, TableInfo.idColumn, app.id);
	}
	/**
	 * The mapper matches columns by reference (==), so these exact instances must be used
	 * everywhere a column is named.
	 */
	static class TableInfo {
		static final ColumnDef typeColumn = new ColumnDef("type",
				ColumnDef.ColumnType.TEXT);
		static final ColumnDef idColumn = new ColumnDef("id",
				ColumnDef.ColumnType.TEXT);
		static final ColumnDef nameColumn = new ColumnDef("name",
				ColumnDef.ColumnType.TEXT);
		static final ColumnDef versionColumn = new ColumnDef("version",
				ColumnDef.ColumnType.TEXT);
		static final ColumnDef targetUrlColumn = new ColumnDef("targetUrl",
				ColumnDef.ColumnType.TEXT, true);
		static final ColumnDef iconUrlColumn = new ColumnDef("iconUrl",
				ColumnDef.ColumnType.TEXT);
		static final ColumnDef iconPathColumn = new ColumnDef("iconPath",
				ColumnDef.ColumnType.TEXT);
		static final ColumnDef intentStrColumn = new ColumnDef("intentStr",
				ColumnDef.ColumnType.TEXT);
		static final ColumnDef genTypeColumn = new ColumnDef("genType",
				ColumnDef.ColumnType.TEXT);
	}
	
	public static SqliteTable buildTable() {
		List<ColumnDef> columns = new ArrayList<ColumnDef>();
		columns.add(TableInfo.typeColumn);
		columns.add(TableInfo.idColumn);
		columns.add(TableInfo.nameColumn);
		columns.add(TableInfo.versionColumn);
		columns.add(TableInfo.targetUrlColumn);
		columns.add(TableInfo.iconUrlColumn);
		columns.add(TableInfo.iconPathColumn);
		columns.add(TableInfo.intentStrColumn);
		columns.add(TableInfo.genTypeColumn);

		// createEntity starts from a fresh object, so columns absent from values keep the defaults
		// "0" and "added". Columns present with null values overwrite those defaults with null.
		// The genType column fills status and intentStr fills intentUri, and unknown keys are
		// ignored.
		EntityMapper convertHandler = new EntityMapper() {

			@Override
			public SqliteEntity createEntity(Class plain, Map values) {
				LeAppInfo t = new LeAppInfo();
				Set entries = values.entrySet();
				Iterator iterator = entries.iterator();
				Entry currentEntry = null;
				ColumnDef currentKey = null;
				Object tmp = null;
				while (iterator.hasNext()) {
					currentEntry = (Entry) iterator.next();
					currentKey = (ColumnDef) currentEntry.getKey();
					tmp = values.get(currentKey);
					if (currentKey == TableInfo.typeColumn)
						t.type = tmp == null ? null : (String) tmp;
					else if (currentKey == TableInfo.idColumn)
						t.id = tmp == null ? null : (String) tmp;
					else if (currentKey == TableInfo.nameColumn)
						t.name = tmp == null ? null : (String) tmp;
					else if (currentKey == TableInfo.versionColumn)
						t.version = tmp == null ? null : (String) tmp;
					else if (currentKey == TableInfo.targetUrlColumn)
						t.targetUrl = tmp == null ? null : (String) tmp;
					else if (currentKey == TableInfo.iconUrlColumn)
						t.iconUrl = tmp == null ? null : (String) tmp;
					else if (currentKey == TableInfo.iconPathColumn)
						t.iconPath = tmp == null ? null : (String) tmp;
					else if (currentKey == TableInfo.intentStrColumn)
						t.intentUri = tmp == null ? null : (String) tmp;
					else if (currentKey == TableInfo.genTypeColumn)
						t.status = tmp == null ? null : (String) tmp;
				}
				
				return t;
			}

			// Inverse of createEntity; a column not listed here yields null.
			@Override
			public Object getValue(ColumnDef column,
					SqliteEntity t) {
				Object ret = null;
				LeAppInfo app = (LeAppInfo) t;
				if (column == TableInfo.typeColumn)
					ret = app.type;
				else if (column == TableInfo.idColumn)
					ret = app.id;
				else if (column == TableInfo.nameColumn)
					ret = app.name;
				else if (column == TableInfo.versionColumn)
					ret = app.version;
				else if (column == TableInfo.targetUrlColumn)
					ret = app.targetUrl;
				else if (column == TableInfo.iconUrlColumn)
					ret = app.iconUrl;
				else if (column == TableInfo.iconPathColumn)
					ret = app.iconPath;
				else if (column == TableInfo.intentStrColumn)
					ret = app.intentUri;
				else if (column == TableInfo.genTypeColumn)
					ret = app.status;
				return ret;
			}
		};
		
		TableListener upgradeHandler = new TableListener(){

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion,
					int newVersion) {}

			@Override
			public void onUpgradeTable(SQLiteDatabase db,
					int oldVersion, int newVersion, SqliteTable table) {}

			// Called only when the table is first created, and the home apps are copied only if an
			// inner version upgrade is reported.
			@Override
			public void onCreate(SQLiteDatabase db) {
				//check inner version up
				if(LeVersion.getInstance().isInnerVersionUpgrade())
				{
					//copy data
					copyHomeApps();
					Logger.log("CW", "copy home to app");
				}
			}
		};
		SqliteTable t = new SqliteTable(LeAppInfo.class,
				"apptbl", columns, convertHandler,
				upgradeHandler);
		return t;
	}
	
	/**
	 * For "/x/lite/img/1_a.png" this returns "/x/lite/img". It returns null when there is no path
	 * or no separator.
	 */
	public String getDirPath() {
		if (iconPath != null) {
			int lastSlash = iconPath.lastIndexOf(File.separator);
			if (lastSlash != -1) {
				return iconPath.substring(0, lastSlash);
			}
		}
		return null;
	}

	/**
	 * The same example path gives "1_a.png", with null in the same cases as getDirPath.
	 */
	public String getFileName() {
		if (iconPath != null) {
			int lastSlash = iconPath.lastIndexOf(File.separator);
			if (lastSlash != -1) {
				return iconPath.substring(lastSlash + 1, iconPath.length());
			}
		}
		return null;
	}
	
	@Override
	public String toString() {
		// Lists six fields, one per line; status, iconPath and intentUri are left out.
		StringBuilder sb = new StringBuilder();
		sb.append(type).append("\n");
		sb.append(id).append("\n");
		sb.append(name).append("\n");
		sb.append(version).append("\n");
		sb.append(targetUrl).append("\n");
		sb.append(iconUrl).append("\n");
		return sb.toString();
	}

	public String type;
	public String id;
	public String name;
	public String targetUrl;
	public String iconUrl;
	public String iconPath;
	public String version = "0";
	/**
	 * Values seen in this code are "added" and "preload", stored in the genType column.
	 */
	public String status = "added";
	public String intentUri;
}
