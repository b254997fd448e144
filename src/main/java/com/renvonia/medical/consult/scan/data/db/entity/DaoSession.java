/*
 * Holds one MediaStoreEntityDao built from a clone of the master's config, with an identity scope
 * of the chosen type. The DAO is registered for MediaStoreEntity so generic session calls on that
 * class reach it.
 */
package com.renvonia.medical.consult.scan.data.db.entity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig mediaStoreEntityDaoConfig;

    private final MediaStoreEntityDao mediaStoreEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope private to this session; the lookup relies on DaoMaster
        // having registered the DAO class, otherwise get returns null and the clone call throws.
        mediaStoreEntityDaoConfig = daoConfigMap.get(MediaStoreEntityDao.class).clone();
        mediaStoreEntityDaoConfig.initIdentityScope(type);

        mediaStoreEntityDao = new MediaStoreEntityDao(mediaStoreEntityDaoConfig, this);

        registerDao(MediaStoreEntity.class, mediaStoreEntityDao);
    }

    public void clear() {
        // Empties this session's cache of entity instances; rows in the database are left
        // untouched.
        mediaStoreEntityDaoConfig.clearIdentityScope();
    }

    public MediaStoreEntityDao getMediaStoreEntityDao() {
        return mediaStoreEntityDao;
    }

}
