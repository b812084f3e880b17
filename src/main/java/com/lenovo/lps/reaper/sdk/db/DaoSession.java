/*
 * Builds one working session over the database, holding one DAO per table. Each DAO gets a config
 * cloned from the map that DaoMaster filled, initialised with the requested identity scope. Each
 * DAO is also registered under its entity class. The getters return the same DAO instances for the
 * whole life of the session.
 */
package com.lenovo.lps.reaper.sdk.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public final class DaoSession extends AbstractDaoSession {

    private final DaoConfig eventConfig;
    private final DaoConfig sessionConfig;
    private final DaoConfig analysisConfig;

    private final EventDao eventDao;
    private final SessionDao sessionDao;
    private final AnalysisDao analysisDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The map must hold an entry for all three DAO classes; a missing one makes get return
        // null and the clone call throw.
        super(db);

        // each DAO works on its own copy of the registered config, scoped by the given type
        eventConfig = daoConfigMap.get(EventDao.class).clone();
        eventConfig.initIdentityScope(type);

        sessionConfig = daoConfigMap.get(SessionDao.class).clone();
        sessionConfig.initIdentityScope(type);

        analysisConfig = daoConfigMap.get(AnalysisDao.class).clone();
        analysisConfig.initIdentityScope(type);

        eventDao = new EventDao(eventConfig, this);
        sessionDao = new SessionDao(sessionConfig, this);
        analysisDao = new AnalysisDao(analysisConfig, this);

        // Registering maps each entity class to its DAO, so the session's generic entity calls can
        // find the right DAO from an object's class.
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
