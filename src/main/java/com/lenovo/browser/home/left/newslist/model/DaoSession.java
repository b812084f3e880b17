/*
 * Builds one DAO per news-list entity for a single session over a shared database. Each config
 * from the master's map is cloned before its identity scope is set, so the scope belongs to this
 * session and not to the map entry. registerDao then links each entity class to its DAO, so
 * generic session calls on NewsVideo, TabModel, NewsItem or LeAdModel reach the right table.
 */
package com.lenovo.browser.home.left.newslist.model;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig leVideoModelConfig;
    private final DaoConfig leTabModelConfig;
    private final DaoConfig leBaseModelConfig;
    private final DaoConfig leAdModelConfig;

    private final LeVideoModelDao leVideoModelDao;
    private final LeTabModelDao leTabModelDao;
    private final LeBaseModelDao leBaseModelDao;
    private final LeAdModelDao leAdModelDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone is what initIdentityScope acts on, so scopes set here stay tied to this
        // session.
        leVideoModelConfig = daoConfigMap.get(LeVideoModelDao.class).clone();
        leVideoModelConfig.initIdentityScope(type);

        leTabModelConfig = daoConfigMap.get(LeTabModelDao.class).clone();
        leTabModelConfig.initIdentityScope(type);

        leBaseModelConfig = daoConfigMap.get(LeBaseModelDao.class).clone();
        leBaseModelConfig.initIdentityScope(type);

        leAdModelConfig = daoConfigMap.get(LeAdModelDao.class).clone();
        leAdModelConfig.initIdentityScope(type);

        // Each DAO is given this session so it can reach the session it belongs to.
        leVideoModelDao = new LeVideoModelDao(leVideoModelConfig, this);
        leTabModelDao = new LeTabModelDao(leTabModelConfig, this);
        leBaseModelDao = new LeBaseModelDao(leBaseModelConfig, this);
        leAdModelDao = new LeAdModelDao(leAdModelConfig, this);

        // The entity classes differ from the DAO names: NewsVideo goes through LeVideoModelDao and
        // NewsItem through LeBaseModelDao.
        registerDao(NewsVideo.class, leVideoModelDao);
        registerDao(TabModel.class, leTabModelDao);
        registerDao(NewsItem.class, leBaseModelDao);
        registerDao(LeAdModel.class, leAdModelDao);
    }

    public LeVideoModelDao getLeVideoModelDao() {
        return leVideoModelDao;
    }

    public LeTabModelDao getLeTabModelDao() {
        return leTabModelDao;
    }

    public LeBaseModelDao getLeBaseModelDao() {
        return leBaseModelDao;
    }

    public LeAdModelDao getLeAdModelDao() {
        return leAdModelDao;
    }

}
