/*
 * Maps MediaStoreEntity to the mediaStore SQLite table for greenDAO. Properties gives each field's
 * column index and name, and createTable and dropTable run the table DDL. bindValues writes an
 * entity into an insert or update statement by position, and readEntity rebuilds one from a cursor
 * row. The column order 0 to 13 is shared by Properties, the CREATE statement, the bind positions
 * (one higher, since SQL parameters start at 1) and the cursor reads. Adding or reordering a field
 * means changing all four together.
 */
package com.renvonia.medical.consult.scan.data.db.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "mediaStore" (greenDAO generated style).
 */
public class MediaStoreEntityDao extends AbstractDao<MediaStoreEntity, Long> {

    /**
     * Table name exposed for other code; the DDL strings below spell the same name out directly.
     */
    public static final String TABLENAME = "mediaStore";

    /**
     * Properties of entity MediaStoreEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, stored in the "_id" column; each ordinal must equal the
         * cursor offset readEntity uses for that field.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property ImageName = new Property(2, String.class, "imageName", false, "IMAGE_NAME");
        public final static Property ImageType = new Property(3, String.class, "imageType", false, "IMAGE_TYPE");
        public final static Property Local = new Property(4, String.class, "local", false, "LOCAL");
        public final static Property Timestamp = new Property(5, Long.class, "timestamp", false, "TIMESTAMP");
        public final static Property DataDt = new Property(6, String.class, "dataDt", false, "DATA_DT");
        /**
         * Duration and SyncTime use primitive types, matching their NOT NULL columns; every other
         * property can hold NULL.
         */
        public final static Property Duration = new Property(7, int.class, "duration", false, "DURATION");
        public final static Property DurationStr = new Property(8, String.class, "durationStr", false, "DURATION_STR");
        public final static Property MediaStatus = new Property(9, String.class, "mediaStatus", false, "MEDIA_STATUS");
        public final static Property ImageKey = new Property(10, String.class, "imageKey", false, "IMAGE_KEY");
        public final static Property NetUrl = new Property(11, String.class, "netUrl", false, "NET_URL");
        public final static Property PlayUrl = new Property(12, String.class, "playUrl", false, "PLAY_URL");
        public final static Property SyncTime = new Property(13, long.class, "syncTime", false, "SYNC_TIME");
    }


    /**
     * Builds the DAO without a session; DaoSession uses the two-argument form.
     */
    public MediaStoreEntityDao(DaoConfig config) {
        super(config);
    }

    public MediaStoreEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this on a database that already has the table does
        // nothing; with false, SQLite raises an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT on _id stops SQLite from reusing the id of a deleted row; only DURATION
        // and SYNC_TIME are NOT NULL, which is why bindValues binds those two unconditionally.
        db.execSQL("CREATE TABLE " + constraint + "\"mediaStore\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"IMAGE_NAME\" TEXT," + // 2: imageName
                "\"IMAGE_TYPE\" TEXT," + // 3: imageType
                "\"LOCAL\" TEXT," + // 4: local
                "\"TIMESTAMP\" INTEGER," + // 5: timestamp
                "\"DATA_DT\" TEXT," + // 6: dataDt
                "\"DURATION\" INTEGER NOT NULL ," + // 7: duration
                "\"DURATION_STR\" TEXT," + // 8: durationStr
                "\"MEDIA_STATUS\" TEXT," + // 9: mediaStatus
                "\"IMAGE_KEY\" TEXT," + // 10: imageKey
                "\"NET_URL\" TEXT," + // 11: netUrl
                "\"PLAY_URL\" TEXT," + // 12: playUrl
                "\"SYNC_TIME\" INTEGER NOT NULL );"); // 13: syncTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is not there raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"mediaStore\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MediaStoreEntity entity) {
        // Bindings are cleared first because null values are skipped rather than bound; a reused
        // statement would otherwise keep the previous entity's value in that slot, while a cleared
        // slot is NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // Leaving parameter 1 unbound on insert stores NULL in _id, so SQLite assigns the next row
        // id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        bindString(stmt, 2, entity.getUserId());
        bindString(stmt, 3, entity.getImageName());
        bindString(stmt, 4, entity.getImageType());
        bindString(stmt, 5, entity.getLocal());
        // Each parameter index is the column index plus one; for example timestamp is column 5 and
        // binds as parameter 6.
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(6, timestamp);
        }
        bindString(stmt, 7, entity.getDataDt());
        // Primitive fields are always bound, so a duration of 0 is stored as 0, not NULL.
        stmt.bindLong(8, entity.getDuration());
        bindString(stmt, 9, entity.getDurationStr());
        bindString(stmt, 10, entity.getMediaStatus());
        bindString(stmt, 11, entity.getImageKey());
        bindString(stmt, 12, entity.getNetUrl());
        bindString(stmt, 13, entity.getPlayUrl());
        stmt.bindLong(14, entity.getSyncTime());
    }

    /**
     * Same bindings for the raw Android SQLiteStatement; the two overloads must be kept in step
     * whenever columns change.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MediaStoreEntity entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        bindString(stmt, 2, entity.getUserId());
        bindString(stmt, 3, entity.getImageName());
        bindString(stmt, 4, entity.getImageType());
        bindString(stmt, 5, entity.getLocal());
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(6, timestamp);
        }
        bindString(stmt, 7, entity.getDataDt());
        stmt.bindLong(8, entity.getDuration());
        bindString(stmt, 9, entity.getDurationStr());
        bindString(stmt, 10, entity.getMediaStatus());
        bindString(stmt, 11, entity.getImageKey());
        bindString(stmt, 12, entity.getNetUrl());
        bindString(stmt, 13, entity.getPlayUrl());
        stmt.bindLong(14, entity.getSyncTime());
    }

    /**
     * Skips null so the slot cleared by clearBindings stays NULL.
     */
    private static void bindString(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    private static void bindString(SQLiteStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity starts, so column i of the table is read
        // at offset + i.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MediaStoreEntity readEntity(Cursor cursor, int offset) {
        // Each nullable column is checked with isNull before reading; for Long fields this keeps a
        // NULL apart from 0, which getLong would return for it.
        return new MediaStoreEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // imageName
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // imageType
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // local
                cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // timestamp
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // dataDt
                cursor.getInt(offset + 7), // duration
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // durationStr
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // mediaStatus
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // imageKey
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // netUrl
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // playUrl
                cursor.getLong(offset + 13) // syncTime
        );
    }

    @Override
    public void readEntity(Cursor cursor, MediaStoreEntity entity, int offset) {
        // Refills an existing instance with the same column order; checkDel is not a column and
        // keeps its current value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setImageName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImageType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLocal(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTimestamp(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setDataDt(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDuration(cursor.getInt(offset + 7));
        entity.setDurationStr(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMediaStatus(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setImageKey(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setNetUrl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setPlayUrl(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSyncTime(cursor.getLong(offset + 13));
    }

    @Override
    protected final Long updateKeyAfterInsert(MediaStoreEntity entity, long rowId) {
        // For a table with an INTEGER PRIMARY KEY the insert row id is that key, so it is written
        // back as the entity's id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MediaStoreEntity entity) {
        // A null entity yields a null key.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MediaStoreEntity entity) {
        // Expects a non-null entity; true once an id is set, for example after insert or when
        // loaded from a row.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows update calls for entities of this type.
        return true;
    }

}
