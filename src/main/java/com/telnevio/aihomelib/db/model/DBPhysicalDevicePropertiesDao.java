/*
 * Maps DBPhysicalDeviceProperties objects to a three-column SQLite table for greenDAO's
 * AbstractDao. The key _id and two TEXT columns, PRODUCT_ID and PROPERTIES, sit at fixed positions
 * 0 to 2, and every method here relies on that order. bindValues turns an entity into statement
 * parameters for insert and update; readKey and readEntity turn a cursor row, starting at a given
 * column offset, back into an id or an entity. updateKeyAfterInsert closes the loop by storing the
 * id SQLite assigned to a new row.
 */
package com.telnevio.aihomelib.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telnevio.aihomelib.db.entry.DBPhysicalDeviceProperties;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO mapping of DBPhysicalDeviceProperties to table DBPHYSICAL_DEVICE_PROPERTIES, keyed by the Long id stored in column "_id".
 */
public class DBPhysicalDevicePropertiesDao extends AbstractDao<DBPhysicalDeviceProperties, Long> {

    /**
     * Must stay equal to the quoted name in createTable and dropTable.
     */
    public static final String TABLENAME = "DBPHYSICAL_DEVICE_PROPERTIES";

    /**
     * The field at ordinal 2 shares its nested class's name, so outside code reaches it as
     * Properties.Properties.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ProductId = new Property(1, String.class, "productId", false, "PRODUCT_ID");
        public final static Property Properties = new Property(2, String.class, "properties", false, "PROPERTIES");
    }

    public DBPhysicalDevicePropertiesDao(DaoConfig config) {
        super(config);
    }

    public DBPhysicalDevicePropertiesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column except _id is TEXT; _id as INTEGER PRIMARY KEY is SQLite's rowid and is
        // filled in automatically when inserted as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"DBPHYSICAL_DEVICE_PROPERTIES\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"PRODUCT_ID\" TEXT," + // 1: productId
                "\"PROPERTIES\" TEXT);"); // 2: properties
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBPHYSICAL_DEVICE_PROPERTIES\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, DBPhysicalDeviceProperties entity) {
        // The statement may be reused for many entities; clearing makes each null field below end
        // up as NULL rather than a stale value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String productId = entity.getProductId();
        if (productId != null) {
            // Parameter 2 matches column PRODUCT_ID, ordinal 1 plus one, since statement
            // parameters are 1-based.
            stmt.bindString(2, productId);
        }

        String properties = entity.getProperties();
        if (properties != null) {
            stmt.bindString(3, properties);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, DBPhysicalDeviceProperties entity) {
        // Mirrors the DatabaseStatement overload for a raw Android statement; a change to one must
        // be made to the other.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String productId = entity.getProductId();
        if (productId != null) {
            stmt.bindString(2, productId);
        }

        String properties = entity.getProperties();
        if (properties != null) {
            stmt.bindString(3, properties);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Key column is first, so it is read at offset + 0; NULL maps to a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DBPhysicalDeviceProperties readEntity(Cursor cursor, int offset) {
        DBPhysicalDeviceProperties entity = new DBPhysicalDeviceProperties();
        // Fills the new entity through the three-argument overload so the mapping is written once.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DBPhysicalDeviceProperties entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProductId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // For a row whose columns start at offset 2, productId is read from column 3 and
        // properties from column 4.
        entity.setProperties(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    public final Long updateKeyAfterInsert(DBPhysicalDeviceProperties entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, so a later update or delete targets
        // that same row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DBPhysicalDeviceProperties entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DBPhysicalDeviceProperties entity) {
        // True when the entity already has an id, either set by hand or written back after insert.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Reports to AbstractDao that entities of this type may be updated in place.
        return true;
    }

}
