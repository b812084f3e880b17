/*
 * Wraps a greenDAO session over a SQLite database opened through a CacheContext, so an optional
 * path decides where the file lives. The constructors only record the context and path. init must
 * run before any other method, because every other method uses the DAOs it creates. Loads return
 * at most 300 rows as arrays, and counts walk a lazy query and close its cursor afterwards.
 */
package com.lenovo.lps.reaper.sdk.db.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lenovo.lps.reaper.sdk.db.Analysis;
import com.lenovo.lps.reaper.sdk.db.AnalysisDao;
import com.lenovo.lps.reaper.sdk.db.DaoMaster;
import com.lenovo.lps.reaper.sdk.db.DaoSession;
import com.lenovo.lps.reaper.sdk.db.DatabaseHelper;
import com.lenovo.lps.reaper.sdk.db.Event;
import com.lenovo.lps.reaper.sdk.db.EventDao;
import com.lenovo.lps.reaper.sdk.db.SessionDao;
import com.lenovo.lps.reaper.sdk.util.DbConfig;
import com.lenovo.lps.reaper.sdk.util.Priority;

import java.util.List;

import org.greenrobot.greendao.query.LazyList;

/**
 * 
 * EventDatabase brings the database related operations: insert to / delete
 * from the DB and loading from the DB.
 * 
 */
public final class EventDatabase {

	private CacheContext cacheContext;
	private SQLiteDatabase db;
	private DaoMaster daoMaster;
	private DaoSession daoSession;
	private EventDao eventDao;
	private SessionDao sessionDao;
	private AnalysisDao analysisDao;

	@SuppressWarnings("unused")
	private EventDatabase() {
	}

	public EventDatabase(Context context) {
		// A null path makes CacheContext fall back to the default database location.
		this(context, null);
	}

	public EventDatabase(Context context, String path) {
		this.cacheContext = new CacheContext(context);
		this.cacheContext.setPath(path);
	}

	public void init() {
		DatabaseHelper db = new DatabaseHelper(this.cacheContext, DbConfig.getDatabaseName(),
				null);
		this.db = db.getWritableDatabase();
		this.daoMaster = new DaoMaster(this.db);
		this.daoSession = daoMaster.newSession();
		this.eventDao = daoSession.getEventDao();
		this.sessionDao = daoSession.getSessionDao();
		this.analysisDao = daoSession.getAnalysisDao();

		// This must follow the DAO lookups above, because it passes the session DAO into the event
		// DAO.
		this.eventDao.setDaoSession(this.sessionDao);
	}

	public void deleteAnalyses(Analysis[] analyses) {
		this.analysisDao.deleteInTx(analyses);
	}

	public void deleteEvents(Event[] events) {
		this.eventDao.deleteInTx(events);
	}

	public Event[] loadEventsByPriority(Priority priority) {
		// Rows are matched on the priority's ordinal, so the stored prio values depend on the enum
		// order; reordering Priority changes which rows match.
		List<Event> list = this.eventDao.queryBuilder()
				.where(EventDao.Properties.Prio.eq(priority.ordinal()))
				.limit(300).list();
		Event[] events = new Event[list.size()];
		list.toArray(events);
		// The rows are already copied into the array, so clearing the list leaves the returned
		// events intact.
		list.clear();
		return events;
	}

	public int countEventsByPriority(Priority priority) {
		@SuppressWarnings("rawtypes")
		LazyList list = null;
		try {
			list = this.eventDao.queryBuilder()
					.where(EventDao.Properties.Prio.eq(
									priority.ordinal()))
					.listLazy();
			// The size is read before finally closes the lazy list. The close is skipped if the
			// query threw before the list was assigned.
			return list.size();
		} finally {
			if (list != null && !list.isClosed()) {
				list.close();
			}
		}
	}

	public EventDao getEventDao() {
		return this.eventDao;
	}

	public AnalysisDao getAnalysisDao() {
		return this.analysisDao;
	}

	public Event[] loadEvents() {
		// Rows come back in whatever order the query builder yields; with more than 300 stored,
		// only the first 300 are loaded.
		List<Event> list = this.eventDao.queryBuilder().limit(300).list();
		Event[] events = new Event[list.size()];
		list.toArray(events);
		list.clear();
		return events;
	}

	public int countEvents() {
		@SuppressWarnings("rawtypes")
		LazyList list = null;
		try {
			list = this.eventDao.queryBuilder().listLazy();
			return list.size();
		} finally {
			if (list != null && !list.isClosed()) {
				list.close();
			}
		}

	}

	public Analysis[] loadAnalyses() {
		List<Analysis> list = this.analysisDao.queryBuilder().limit(300).list();
		Analysis[] analyses = new Analysis[list.size()];
		list.toArray(analyses);
		list.clear();
		return analyses;
	}

	public int countAnalyses() {
		@SuppressWarnings("rawtypes")
		LazyList list = null;
		try {
			list = this.analysisDao.queryBuilder().listLazy();
			return list.size();
		} finally {
			if (list != null && !list.isClosed()) {
				list.close();
			}
		}
	}

	public void addSessionVisits() {
		this.eventDao.addSessionVisits();
	}

	public void resetSessionVisits() {
		this.eventDao.resetSessionVisits();
	}

	public void clearAll() {

		this.eventDao.deleteAll();
		this.sessionDao.deleteAll();
		// Empties the event, session and analysis tables in that order.
		this.analysisDao.deleteAll();
	}

}
