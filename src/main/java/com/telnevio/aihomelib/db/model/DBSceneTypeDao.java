/*
 * Maps DBSceneType objects to and from the DBSCENE_TYPE SQLite table through greenDAO's
 * AbstractDao, keyed by a Long stored in the _id column. The static createTable and dropTable
 * build and remove the schema, bindValues fills insert and update statements from an entity, and
 * readKey and readEntity rebuild entities from cursor rows. Column order is id, name,
 * sceneTypeInfo everywhere: Properties ordinals 0 to 2, the CREATE statement, bind indexes 1 to 3
 * and cursor offsets 0 to 2. All four must change together.
 */
package com.telnevio.aihomelib.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telnevio.aihomelib.db.entry.DBSceneType;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class DBSceneTypeDao extends AbstractDao<DBSceneType, Long> {

    public static final String TABLENAME = "DBSCENE_TYPE";

    public static class Properties {
        /**
         * Marked as the primary key and mapped to _id; ordinal 0 matches cursor offset 0 and bind
         * index 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property SceneTypeInfo = new Property(2, String.class, "sceneTypeInfo", false, "SCENE_TYPE_INFO");
    }

    public DBSceneTypeDao(DaoConfig config) {
        super(config);

    }

    public DBSceneTypeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);

    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so SQLite assigns the row id when the id is left unbound,
        // and updateKeyAfterInsert copies that value back.
        db.execSQL("CREATE TABLE " + constraint + "\"DBSCENE_TYPE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"SCENE_TYPE_INFO\" TEXT);"); // 2: sceneTypeInfo

    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBSCENE_TYPE\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, DBSceneType entity) {
        // Clearing first resets values left from the previous entity, so a null field here is
        // written as SQL NULL rather than a stale value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, so column 0 (id) binds at 1 and sceneTypeInfo at 3.
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String sceneTypeInfo = entity.getSceneTypeInfo();
        if (sceneTypeInfo != null) {
            stmt.bindString(3, sceneTypeInfo);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, DBSceneType entity) {
        // Same binding as the DatabaseStatement overload, for the raw Android statement type.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String sceneTypeInfo = entity.getSceneTypeInfo();
        if (sceneTypeInfo != null) {
            stmt.bindString(3, sceneTypeInfo);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row, so the key is at offset + 0; a
        // NULL column gives null instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DBSceneType readEntity(Cursor cursor, int offset) {
        // Each isNull check keeps SQL NULL as Java null, which matters most for id, where getLong
        // alone would return 0.
        DBSceneType entity = new DBSceneType( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // sceneTypeInfo
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DBSceneType entity, int offset) {
        // Refills an existing entity in place, using the same column offsets as the constructing
        // overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSceneTypeInfo(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    public final Long updateKeyAfterInsert(DBSceneType entity, long rowId) {
        // Copies the SQLite row id into the entity after an insert, so a new object with a null id
        // gets its key: row 7 sets id 7.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DBSceneType entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DBSceneType entity) {
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}
