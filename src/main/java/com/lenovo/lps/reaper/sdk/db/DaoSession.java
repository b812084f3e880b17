package com.lenovo.lps.reaper.sdk.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import unnamed.AbstractDao;
import unnamed.AbstractDaoSession;
import unnamed.DaoConfig;
import unnamed.IdentityScopeType;

public final class DaoSession extends AbstractDaoSession {

    private final DaoConfig eventConfig;
    private final DaoConfig sessionConfig;
    private final DaoConfig analysisConfig;

    private final EventDao eventDao;
    private final SessionDao sessionDao;
    private final AnalysisDao analysisDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // each DAO works on its own copy of the registered config, scoped by the given type
        eventConfig = daoConfigMap.get(EventDao.class).a();
        eventConfig.a(type);

        sessionConfig = daoConfigMap.get(SessionDao.class).a();
        sessionConfig.a(type);

        analysisConfig = daoConfigMap.get(AnalysisDao.class).a();
        analysisConfig.a(type);

        eventDao = new EventDao(eventConfig, this);
        sessionDao = new SessionDao(sessionConfig, this);
        analysisDao = new AnalysisDao(analysisConfig, this);

        // Registration links each entity class to its DAO. The EventDao created here still has no
        // SessionDao until setDaoSession is called.
        registerDao(Event.class, eventDao);
        registerDao(Session.class, sessionDao);
        registerDao(Analysis.class, analysisDao);
    }

    public EventDao getEventDao() {
        return eventDao;
    }

    public SessionDao getSessionDao() {
        return sessionDao;
    }

    public AnalysisDao getAnalysisDao() {
        return analysisDao;
    }

}
