/*
 * Moves DBGetIrDeviceQ objects between Java and a three-column SQLite table for greenDAO's
 * AbstractDao. Column order is fixed in three places that must agree: the Property ordinals, the
 * CREATE TABLE statement and the cursor offsets in readEntity. bindValues writes each field at its
 * ordinal plus one, because statement parameters start at 1. Rows read back are rebuilt field by
 * field, with NULL columns becoming null fields, and inserted entities receive their SQLite row id
 * through updateKeyAfterInsert.
 */
package com.telnevio.aihomelib.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telnevio.aihomelib.db.entry.DBGetIrDeviceQ;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO mapping of DBGetIrDeviceQ to table DBGET_IR_DEVICE_Q, keyed by the Long id stored in column "_id".
 */
public class DBGetIrDeviceQDao extends AbstractDao<DBGetIrDeviceQ, Long> {

    /**
     * Used by greenDAO to name this table; it must match the literal in createTable and dropTable.
     */
    public static final String TABLENAME = "DBGET_IR_DEVICE_Q";

    /**
     * Ordinal 0, 1 and 2 give the column's position; only Id is flagged as primary key.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Address = new Property(1, String.class, "address", false, "ADDRESS");
        public final static Property IrDeviceInfo = new Property(2, String.class, "irDeviceInfo", false, "IR_DEVICE_INFO");
    }

    public DBGetIrDeviceQDao(DaoConfig config) {
        super(config);
    }

    public DBGetIrDeviceQDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running createTable on an existing table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DBGET_IR_DEVICE_Q\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"ADDRESS\" TEXT," + // 1: address
                "\"IR_DEVICE_INFO\" TEXT);"); // 2: irDeviceInfo
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBGET_IR_DEVICE_Q\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, DBGetIrDeviceQ entity) {
        // Clearing first makes any field skipped below bind as NULL, not as whatever the reused
        // statement held from the last entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String address = entity.getAddress();
        if (address != null) {
            // Property ordinal 1 becomes parameter 2: bind indices are always ordinal plus one.
            stmt.bindString(2, address);
        }

        String irDeviceInfo = entity.getIrDeviceInfo();
        if (irDeviceInfo != null) {
            stmt.bindString(3, irDeviceInfo);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, DBGetIrDeviceQ entity) {
        // Same mapping as the DatabaseStatement overload, for code that holds a raw Android
        // statement; keep both in step.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(2, address);
        }

        String irDeviceInfo = entity.getIrDeviceInfo();
        if (irDeviceInfo != null) {
            stmt.bindString(3, irDeviceInfo);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, so it sits at the offset itself; a NULL
        // column gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DBGetIrDeviceQ readEntity(Cursor cursor, int offset) {
        DBGetIrDeviceQ entity = new DBGetIrDeviceQ();
        // Delegates so that the column-to-field mapping lives only in the three-argument
        // readEntity.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DBGetIrDeviceQ entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAddress(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // Offsets 0, 1, 2 must follow the table's column order; adding a column means adding it
        // here, in bindValues and in Properties at the same position.
        entity.setIrDeviceInfo(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    public final Long updateKeyAfterInsert(DBGetIrDeviceQ entity, long rowId) {
        // Writes the SQLite-assigned id into the entity so it can be updated or deleted by key
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DBGetIrDeviceQ entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DBGetIrDeviceQ entity) {
        // True once the entity carries an id, whether set by the caller or written back after
        // insert.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}
