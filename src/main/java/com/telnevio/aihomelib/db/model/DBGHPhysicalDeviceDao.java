/*
 * Converts DBGHPhysicalDevice objects to and from rows of a three-column SQLite table for
 * greenDAO: key, address and device info text, in that order everywhere. All three values are
 * nullable, so every bind is conditional and every read checks isNull. An object without an id is
 * inserted with a NULL key, SQLite assigns one and updateKeyAfterInsert copies it into the entity.
 */
package com.telnevio.aihomelib.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telnevio.aihomelib.db.entry.DBGHPhysicalDevice;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO mapping of DBGHPhysicalDevice to table DBGHPHYSICAL_DEVICE, keyed by the Long id stored in column "_id".
 */
public class DBGHPhysicalDeviceDao extends AbstractDao<DBGHPhysicalDevice, Long> {

    public static final String TABLENAME = "DBGHPHYSICAL_DEVICE";

    public static class Properties {
        /**
         * Ordinal n is read from cursor column offset+n and bound as statement parameter n+1, so
         * Address is parameter 2 and the info text is parameter 3.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Address = new Property(1, String.class, "address", false, "ADDRESS");
        public final static Property GhPhysicalDeviceInfo = new Property(2, String.class, "ghPhysicalDeviceInfo", false, "GH_PHYSICAL_DEVICE_INFO");
    }

    public DBGHPhysicalDeviceDao(DaoConfig config) {
        super(config);
    }

    public DBGHPhysicalDeviceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id INTEGER PRIMARY KEY aliases the SQLite rowid; ADDRESS has no UNIQUE constraint, so
        // several rows may share one address.
        db.execSQL("CREATE TABLE " + constraint + "\"DBGHPHYSICAL_DEVICE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"ADDRESS\" TEXT," + // 1: address
                "\"GH_PHYSICAL_DEVICE_INFO\" TEXT);"); // 2: ghPhysicalDeviceInfo
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, a missing table makes this statement fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBGHPHYSICAL_DEVICE\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, DBGHPhysicalDevice entity) {
        // Resets all three parameters so fields skipped below go in as SQL NULL rather than the
        // previous entity's values.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(2, address);
        }

        String ghPhysicalDeviceInfo = entity.getGhPhysicalDeviceInfo();
        if (ghPhysicalDeviceInfo != null) {
            stmt.bindString(3, ghPhysicalDeviceInfo);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, DBGHPhysicalDevice entity) {
        // Mirror of the DatabaseStatement binding above for Android's SQLiteStatement; keep the
        // two in step.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(2, address);
        }

        String ghPhysicalDeviceInfo = entity.getGhPhysicalDeviceInfo();
        if (ghPhysicalDeviceInfo != null) {
            stmt.bindString(3, ghPhysicalDeviceInfo);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DBGHPhysicalDevice readEntity(Cursor cursor, int offset) {
        DBGHPhysicalDevice entity = new DBGHPhysicalDevice();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DBGHPhysicalDevice entity, int offset) {
        // Reads columns offset, offset+1 and offset+2; with offset 0 that is _id, ADDRESS and
        // GH_PHYSICAL_DEVICE_INFO.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAddress(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGhPhysicalDeviceInfo(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    public final Long updateKeyAfterInsert(DBGHPhysicalDevice entity, long rowId) {
        // Writes back the assigned rowid so later updates and deletes reach this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DBGHPhysicalDevice entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DBGHPhysicalDevice entity) {
        // Requires a non-null entity, unlike getKey; a null id means no row yet.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // True lets greenDAO write into the entity, as updateKeyAfterInsert does.
        return true;
    }

}
