/*
 * Converts DBGHScene objects to and from rows of a two-column SQLite table, with greenDAO's
 * AbstractDao calling these methods. Writes go through bindValues, which fills statement
 * parameters in the column order set by createTable and Properties. Reads go through readKey and
 * readEntity, which take cursor columns in that same order from a caller-given offset. After an
 * insert, updateKeyAfterInsert copies the new row id into the entity so later updates and deletes
 * can find it by key.
 */
package com.telnevio.aihomelib.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telnevio.aihomelib.db.entry.DBGHScene;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO mapping of DBGHScene to table DBGHSCENE, keyed by the Long id stored in column "_id".
 */
public class DBGHSceneDao extends AbstractDao<DBGHScene, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "DBGHSCENE";

    /**
     * Ordinals 0 and 1 are the positions of the columns in the table and in a cursor row; the true
     * flag marks Id as the primary key.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GhSceneInfo = new Property(1, String.class, "ghSceneInfo", false, "GH_SCENE_INFO");
    }

    public DBGHSceneDao(DaoConfig config) {
        super(config);
    }

    public DBGHSceneDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // A column declared INTEGER PRIMARY KEY becomes SQLite's rowid, so inserting a row with no
        // id lets SQLite pick one.
        db.execSQL("CREATE TABLE " + constraint + "\"DBGHSCENE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"GH_SCENE_INFO\" TEXT);"); // 1: ghSceneInfo
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBGHSCENE\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, DBGHScene entity) {
        // Statements are reused across entities, so without clearing, a field left unbound because
        // it is null would keep the previous entity's value instead of being NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String ghSceneInfo = entity.getGhSceneInfo();
        if (ghSceneInfo != null) {
            stmt.bindString(2, ghSceneInfo);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, DBGHScene entity) {
        // Same bindings as the DatabaseStatement overload; the two must change together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String ghSceneInfo = entity.getGhSceneInfo();
        if (ghSceneInfo != null) {
            stmt.bindString(2, ghSceneInfo);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DBGHScene readEntity(Cursor cursor, int offset) {
        DBGHScene entity = new DBGHScene();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DBGHScene entity, int offset) {
        // With offset 0 the id comes from column 0 and ghSceneInfo from column 1; with offset 4
        // they come from columns 4 and 5.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGhSceneInfo(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    public final Long updateKeyAfterInsert(DBGHScene entity, long rowId) {
        // rowId is the value SQLite assigned on insert, which equals _id because that column is
        // the INTEGER PRIMARY KEY.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DBGHScene entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DBGHScene entity) {
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}
