/*
 * Maps DBProduct objects to a three-column SQLite table, DBPRODUCT, for greenDAO's AbstractDao.
 * Fields travel by position: id, pid and extra1 hold ordinals 0, 1 and 2 in Properties, in the
 * CREATE TABLE column list and as cursor offsets. bindValues writes them as parameters 1 to 3 for
 * inserts and updates, and readEntity reads them back from a cursor row at a given offset. New
 * rows get their id from SQLite, which updateKeyAfterInsert stores in the entity.
 */
package com.telnevio.aihomelib.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telnevio.aihomelib.db.entry.DBProduct;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO mapping of DBProduct to table DBPRODUCT, keyed by the Long id stored in column "_id".
 */
public class DBProductDao extends AbstractDao<DBProduct, Long> {

    /**
     * The same name is hard-coded in createTable and dropTable; all three must agree.
     */
    public static final String TABLENAME = "DBPRODUCT";

    /**
     * Each ordinal is the column's position; Id alone is the primary key.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Pid = new Property(1, String.class, "pid", false, "PID");
        public final static Property Extra1 = new Property(2, String.class, "extra1", false, "EXTRA1");
    }

    public DBProductDao(DaoConfig config) {
        super(config);
    }

    public DBProductDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id declared INTEGER PRIMARY KEY is SQLite's rowid, so an insert that leaves it NULL
        // gets the next free id.
        db.execSQL("CREATE TABLE " + constraint + "\"DBPRODUCT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"PID\" TEXT," + // 1: pid
                "\"EXTRA1\" TEXT);"); // 2: extra1
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBPRODUCT\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, DBProduct entity) {
        // A field skipped below because it is null stays NULL only because bindings were cleared;
        // otherwise the reused statement keeps the last entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String pid = entity.getPid();
        if (pid != null) {
            // pid has ordinal 1, so it is parameter 2.
            stmt.bindString(2, pid);
        }

        String extra1 = entity.getExtra1();
        if (extra1 != null) {
            stmt.bindString(3, extra1);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, DBProduct entity) {
        // Same bindings as the DatabaseStatement overload; both must list the same fields at the
        // same indices.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(2, pid);
        }

        String extra1 = entity.getExtra1();
        if (extra1 != null) {
            stmt.bindString(3, extra1);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of this entity's range; a NULL column gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DBProduct readEntity(Cursor cursor, int offset) {
        DBProduct entity = new DBProduct();
        // Delegates to the three-argument readEntity so field mapping is kept in one place.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DBProduct entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // At offset 0 these read columns 0, 1, 2; a caller passing offset 3 gets columns 3, 4, 5.
        entity.setExtra1(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    public final Long updateKeyAfterInsert(DBProduct entity, long rowId) {
        // rowId is what SQLite assigned on insert and equals _id, so the entity can be found by
        // key afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DBProduct entity) {
        // A null entity yields null rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DBProduct entity) {
        // An entity with no id has not been inserted, or was built without one.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}
