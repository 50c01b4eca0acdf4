/*
 * Converts DBApartment objects to and from rows of one SQLite table for greenDAO. The Properties
 * ordinals, the column order in createTable, the bind parameter numbers and the cursor offsets in
 * readEntity all follow one order, id first and mLinkageList last, so a column added or moved must
 * change all four together. When an entity with no id is inserted, SQLite picks the key and
 * updateKeyAfterInsert stores it back, after which getKey and hasKey report it.
 */
package com.telnevio.aihomelib.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telnevio.aihomelib.db.entry.DBApartment;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO mapping of DBApartment to table DBAPARTMENT, keyed by the Long id stored in column "_id".
 */
public class DBApartmentDao extends AbstractDao<DBApartment, Long> {

    public static final String TABLENAME = "DBAPARTMENT";

    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set, mapped to column _id; ordinal n is read from
         * cursor column offset+n and bound as parameter n+1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MApartmentId = new Property(1, String.class, "mApartmentId", false, "M_APARTMENT_ID");
        public final static Property MApartmentInfo = new Property(2, String.class, "mApartmentInfo", false, "M_APARTMENT_INFO");
        public final static Property Extra = new Property(3, String.class, "extra", false, "EXTRA");
        public final static Property MZoneList = new Property(4, String.class, "mZoneList", false, "M_ZONE_LIST");
        public final static Property MDeviceList = new Property(5, String.class, "mDeviceList", false, "M_DEVICE_LIST");
        public final static Property MDeviceOftenList = new Property(6, String.class, "mDeviceOftenList", false, "M_DEVICE_OFTEN_LIST");
        public final static Property MSceneList = new Property(7, String.class, "mSceneList", false, "M_SCENE_LIST");
        public final static Property MSceneOftenList = new Property(8, String.class, "mSceneOftenList", false, "M_SCENE_OFTEN_LIST");
        /**
         * Ordinal 9, so it binds as parameter 10 and is read from column offset+9.
         */
        public final static Property MLinkageList = new Property(9, String.class, "mLinkageList", false, "M_LINKAGE_LIST");
    }

    public DBApartmentDao(DaoConfig config) {
        super(config);
    }

    /**
     * Takes the session as well and passes both to AbstractDao; the single-argument form passes
     * only the config.
     */
    public DBApartmentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS "DBAPARTMENT", so
        // calling it on a database that already has the table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, which SQLite treats as the rowid, so a NULL key on insert
        // gets the next rowid; the other nine columns are nullable TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"DBAPARTMENT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"M_APARTMENT_ID\" TEXT," + // 1: mApartmentId
                "\"M_APARTMENT_INFO\" TEXT," + // 2: mApartmentInfo
                "\"EXTRA\" TEXT," + // 3: extra
                "\"M_ZONE_LIST\" TEXT," + // 4: mZoneList
                "\"M_DEVICE_LIST\" TEXT," + // 5: mDeviceList
                "\"M_DEVICE_OFTEN_LIST\" TEXT," + // 6: mDeviceOftenList
                "\"M_SCENE_LIST\" TEXT," + // 7: mSceneList
                "\"M_SCENE_OFTEN_LIST\" TEXT," + // 8: mSceneOftenList
                "\"M_LINKAGE_LIST\" TEXT);"); // 9: mLinkageList
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists adds IF EXISTS so dropping a table that is missing does not raise an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBAPARTMENT\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, DBApartment entity) {
        // A prepared statement keeps its bindings between executions; clearing first makes every
        // null field skipped below go in as SQL NULL instead of the previous entity's value.
        stmt.clearBindings();

        // A null id leaves parameter 1 unbound, so the row is inserted with NULL in _id and SQLite
        // assigns the key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // Each nullable string is bound only when present; parameter numbers run from 2 to 10 in
        // Properties order.
        String mApartmentId = entity.getMApartmentId();
        if (mApartmentId != null) {
            stmt.bindString(2, mApartmentId);
        }

        String mApartmentInfo = entity.getMApartmentInfo();
        if (mApartmentInfo != null) {
            stmt.bindString(3, mApartmentInfo);
        }

        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(4, extra);
        }

        String mZoneList = entity.getMZoneList();
        if (mZoneList != null) {
            stmt.bindString(5, mZoneList);
        }

        String mDeviceList = entity.getMDeviceList();
        if (mDeviceList != null) {
            stmt.bindString(6, mDeviceList);
        }

        String mDeviceOftenList = entity.getMDeviceOftenList();
        if (mDeviceOftenList != null) {
            stmt.bindString(7, mDeviceOftenList);
        }

        String mSceneList = entity.getMSceneList();
        if (mSceneList != null) {
            stmt.bindString(8, mSceneList);
        }

        String mSceneOftenList = entity.getMSceneOftenList();
        if (mSceneOftenList != null) {
            stmt.bindString(9, mSceneOftenList);
        }

        String mLinkageList = entity.getMLinkageList();
        if (mLinkageList != null) {
            stmt.bindString(10, mLinkageList);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, DBApartment entity) {
        // Same binding as the DatabaseStatement form above, for Android's SQLiteStatement; both
        // must stay identical when a column changes.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String mApartmentId = entity.getMApartmentId();
        if (mApartmentId != null) {
            stmt.bindString(2, mApartmentId);
        }

        String mApartmentInfo = entity.getMApartmentInfo();
        if (mApartmentInfo != null) {
            stmt.bindString(3, mApartmentInfo);
        }

        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(4, extra);
        }

        String mZoneList = entity.getMZoneList();
        if (mZoneList != null) {
            stmt.bindString(5, mZoneList);
        }

        String mDeviceList = entity.getMDeviceList();
        if (mDeviceList != null) {
            stmt.bindString(6, mDeviceList);
        }

        String mDeviceOftenList = entity.getMDeviceOftenList();
        if (mDeviceOftenList != null) {
            stmt.bindString(7, mDeviceOftenList);
        }

        String mSceneList = entity.getMSceneList();
        if (mSceneList != null) {
            stmt.bindString(8, mSceneList);
        }

        String mSceneOftenList = entity.getMSceneOftenList();
        if (mSceneOftenList != null) {
            stmt.bindString(9, mSceneOftenList);
        }

        String mLinkageList = entity.getMLinkageList();
        if (mLinkageList != null) {
            stmt.bindString(10, mLinkageList);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of this entity's block, giving null for a NULL _id
        // instead of relying on getLong.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DBApartment readEntity(Cursor cursor, int offset) {
        DBApartment entity = new DBApartment();
        // Builds an empty entity and fills it with the in-place reader below, so both paths share
        // one column mapping.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DBApartment entity, int offset) {
        // Column offset+n maps to Properties ordinal n; with offset 10, id comes from column 10
        // and mLinkageList from column 19. Every column is null-checked because all ten accept
        // NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMApartmentId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMApartmentInfo(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setExtra(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMZoneList(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMDeviceList(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMDeviceOftenList(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMSceneList(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMSceneOftenList(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMLinkageList(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }

    @Override
    public final Long updateKeyAfterInsert(DBApartment entity, long rowId) {
        // Called with the rowid of the new row; writing it into the entity lets later updates and
        // deletes find this row by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DBApartment entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DBApartment entity) {
        // A null id means the entity has no row yet; unlike getKey, the entity itself must not be
        // null here.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // True tells greenDAO it may write into the entity object, as updateKeyAfterInsert does
        // with the new key.
        return true;
    }

}
