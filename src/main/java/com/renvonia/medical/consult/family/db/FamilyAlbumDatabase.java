/*
 * Holds one shared database connection: the first getInstance call opens "medical.db" through the
 * generated helper, starts a DAO session and wraps it in the MediaStoreRepository that callers
 * obtain from getRepository. The application context from AppContext must be available before that
 * first call.
 */
package com.renvonia.medical.consult.family.db;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.renvonia.medical.consult.family.dao.MediaStoreRepository;
import com.renvonia.medical.consult.scan.data.db.entity.DaoMaster;
import com.renvonia.medical.consult.scan.data.db.entity.DaoSession;
import com.zallara.ff.base.app.AppContext;

public class FamilyAlbumDatabase {
    private static final String DB_NAME = "medical.db";

    private DaoSession daoSession;
    private MediaStoreRepository repository;
    private static volatile FamilyAlbumDatabase instance;
    private boolean initialized;

    public FamilyAlbumDatabase() {
        init();
    }

    private void createRepository(DaoSession daoSession) {
        repository = new MediaStoreRepository(daoSession);
    }

    private void closeSession() {
        if (daoSession != null) {
            daoSession.clear();
            daoSession = null;
        }
    }

    /**
     * The method is synchronized and also re-checks under the class lock, so getInstance creates
     * only one instance; calling the public constructor directly opens a separate helper and
     * session.
     */
    public static synchronized FamilyAlbumDatabase getInstance() {
        if (instance == null) {
            synchronized (FamilyAlbumDatabase.class) {
                if (instance == null) {
                    instance = new FamilyAlbumDatabase();
                }
            }
        }
        return instance;
    }

    /**
     * Called only from the constructor; the flag makes later calls on the same instance return
     * without reopening the database.
     */
    private void init() {
        if (initialized) return;
        synchronized (this) {
            initialized = true;
            Context context = AppContext.getContext();
            SQLiteOpenHelper helper = new DaoMaster.MedicalDatabaseHelper(context, DB_NAME);
            // getWritableDatabase creates or upgrades the database file on first use, so the first
            // getInstance call can block on disk work.
            DaoMaster daoMaster = new DaoMaster(helper.getWritableDatabase());
            daoSession = daoMaster.newSession();
            createRepository(daoSession);
        }
    }

    public MediaStoreRepository getRepository() {
        return repository;
    }
}
