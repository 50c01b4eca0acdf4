/*
 * Maps DBResourceInfo objects to DBRESOURCE_INFO, a two-column SQLite table, for greenDAO's
 * AbstractDao. Every method relies on the same column order, _id then RESOURCE_ID, as declared in
 * Properties and createTable. bindValues fills statement parameters from an entity, readEntity
 * rebuilds an entity from a cursor row starting at a given offset, and updateKeyAfterInsert stores
 * the id SQLite assigns to a new row.
 */
package com.telnevio.aihomelib.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telnevio.aihomelib.db.entry.DBResourceInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO mapping of DBResourceInfo to table DBRESOURCE_INFO, keyed by the Long id stored in column "_id".
 */
public class DBResourceInfoDao extends AbstractDao<DBResourceInfo, Long> {

    /**
     * Must match the quoted name in createTable and dropTable.
     */
    public static final String TABLENAME = "DBRESOURCE_INFO";

    /**
     * Ordinal 0 is _id, the primary key; ordinal 1 is RESOURCE_ID.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ResourceId = new Property(1, String.class, "resourceId", false, "RESOURCE_ID");
    }

    public DBResourceInfoDao(DaoConfig config) {
        super(config);
    }

    public DBResourceInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes _id the rowid, so SQLite supplies it when an insert binds
        // none.
        db.execSQL("CREATE TABLE " + constraint + "\"DBRESOURCE_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"RESOURCE_ID\" TEXT);"); // 1: resourceId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBRESOURCE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, DBResourceInfo entity) {
        // Clearing first is what makes a null resourceId bind as NULL; without it a reused
        // statement would keep the previous value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String resourceId = entity.getResourceId();
        if (resourceId != null) {
            // Statement parameters are 1-based, so ordinal 1 goes to index 2.
            stmt.bindString(2, resourceId);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, DBResourceInfo entity) {
        // Same bindings as the DatabaseStatement overload; change both together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String resourceId = entity.getResourceId();
        if (resourceId != null) {
            stmt.bindString(2, resourceId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key column is first in this entity's range, at offset itself; NULL gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DBResourceInfo readEntity(Cursor cursor, int offset) {
        DBResourceInfo entity = new DBResourceInfo();
        // Uses the three-argument overload so the field mapping exists once.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DBResourceInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // With offset 5, id comes from column 5 and resourceId from column 6.
        entity.setResourceId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    public final Long updateKeyAfterInsert(DBResourceInfo entity, long rowId) {
        // Stores the id SQLite assigned, which equals _id, so later updates and deletes match this
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DBResourceInfo entity) {
        // A null entity returns null instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DBResourceInfo entity) {
        // True only when the entity carries an id.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}
