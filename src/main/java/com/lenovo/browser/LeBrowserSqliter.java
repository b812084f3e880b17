package com.lenovo.browser;

import android.content.Context;

import com.lenovo.browser.appstore.AppEntry;
import com.lenovo.browser.core.sqlite.EntityDatabase;
import com.lenovo.browser.core.sqlite.DatabaseManager;
import com.lenovo.browser.database.LeSQLiteManger;
import com.lenovo.browser.fireworks.LeFireworksModel;
import com.lenovo.browser.fireworks.LeFireworksPraiseModel;
import com.lenovo.browser.fireworks.LeUserScanData;
import com.lenovo.browser.fireworks.LeWordItem;
import com.lenovo.browser.settinglite.TrafficSaveRecord;
import com.lenovo.browser.titlebar.InputHistory;

import unnamed.SuggestUrlRecord;

/**
 * Opens the browser's databases at start: the entity tables (SqliteEntity classes: the typed-URL
 * history, the traffic-saving records, the lite apps, the fireworks cards, likes, words, scans and the suggested sites) in their own database, registered with the
 * DatabaseManager so that each entity class finds its table, then the open-helper databases of
 * LeSQLiteManger.
 */
public class LeBrowserSqliter {

	private static final String ENTITY_DB_NAME = "gt_browser.db";
	private static final int ENTITY_DB_VERSION = 1;

	public static void initDatabase(Context context) {
		EntityDatabase database = new EntityDatabase(ENTITY_DB_NAME, ENTITY_DB_VERSION);
		database.addTable(InputHistory.buildTableInfo());
		database.addTable(TrafficSaveRecord.createTable());
		database.addTable(AppEntry.getTableSchema());
		database.addTable(LeFireworksModel.getTableSchema());
		database.addTable(LeFireworksPraiseModel.getTableSchema());
		database.addTable(LeWordItem.getTableSchema());
		database.addTable(LeUserScanData.getTableSchema());
		database.addTable(SuggestUrlRecord.buildTableSchema());
		DatabaseManager.getInstance().register(database);
		DatabaseManager.getInstance().open(context);
		LeSQLiteManger.getInstance().initDatabases(context);
	}
}
