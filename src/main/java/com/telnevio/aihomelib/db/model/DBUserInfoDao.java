/*
 * Maps DBUserInfo objects to DBUSER_INFO, an eight-column SQLite table, for greenDAO's
 * AbstractDao. The columns keep one fixed order, _id followed by seven TEXT columns from NAME to
 * EXTRA2, and Properties, createTable, bindValues and readEntity all depend on it. bindValues
 * writes fields as statement parameters for insert and update, one index above each Property
 * ordinal, leaving null fields as NULL. readKey and readEntity read the same positions back from a
 * cursor row at a given offset, and updateKeyAfterInsert stores SQLite's assigned id in a new
 * entity.
 */
package com.telnevio.aihomelib.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telnevio.aihomelib.db.entry.DBUserInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO mapping of DBUserInfo to table DBUSER_INFO, keyed by the Long id stored in column "_id".
 */
public class DBUserInfoDao extends AbstractDao<DBUserInfo, Long> {

    /**
     * Must match the quoted name in createTable and dropTable.
     */
    public static final String TABLENAME = "DBUSER_INFO";

    /**
     * Ordinals 0 to 7 give each column's position in the table and in a cursor row; Id is the only
     * primary key. Inserting a field means shifting every later ordinal, bind index and cursor
     * offset.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property MobilePhone = new Property(2, String.class, "mobilePhone", false, "MOBILE_PHONE");
        public final static Property Avatar = new Property(3, String.class, "avatar", false, "AVATAR");
        public final static Property Gender = new Property(4, String.class, "gender", false, "GENDER");
        public final static Property NickName = new Property(5, String.class, "nickName", false, "NICK_NAME");
        public final static Property Extra1 = new Property(6, String.class, "extra1", false, "EXTRA1");
        public final static Property Extra2 = new Property(7, String.class, "extra2", false, "EXTRA2");
    }

    public DBUserInfoDao(DaoConfig config) {
        super(config);
    }

    public DBUserInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id as INTEGER PRIMARY KEY is SQLite's rowid, so an insert with no id gets one assigned;
        // all other columns are TEXT and accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"DBUSER_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"MOBILE_PHONE\" TEXT," + // 2: mobilePhone
                "\"AVATAR\" TEXT," + // 3: avatar
                "\"GENDER\" TEXT," + // 4: gender
                "\"NICK_NAME\" TEXT," + // 5: nickName
                "\"EXTRA1\" TEXT," + // 6: extra1
                "\"EXTRA2\" TEXT);"); // 7: extra2
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBUSER_INFO\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, DBUserInfo entity) {
        // Clearing first matters here because any of the seven text fields may be null and
        // skipped; without it a reused statement would carry the previous user's value in that
        // slot.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Parameter indices run from 1, so each field binds at its Property ordinal plus one.
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String mobilePhone = entity.getMobilePhone();
        if (mobilePhone != null) {
            stmt.bindString(3, mobilePhone);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }

        String gender = entity.getGender();
        if (gender != null) {
            // gender has ordinal 4, so it is bound at index 5 and read back at offset + 4.
            stmt.bindString(5, gender);
        }

        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(6, nickName);
        }

        String extra1 = entity.getExtra1();
        if (extra1 != null) {
            stmt.bindString(7, extra1);
        }

        String extra2 = entity.getExtra2();
        if (extra2 != null) {
            // extra2 is the last column, ordinal 7 and parameter 8.
            stmt.bindString(8, extra2);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, DBUserInfo entity) {
        // Same bindings as the DatabaseStatement overload, for a raw Android statement; the two
        // must list the same fields at the same indices.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String mobilePhone = entity.getMobilePhone();
        if (mobilePhone != null) {
            stmt.bindString(3, mobilePhone);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }

        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(5, gender);
        }

        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(6, nickName);
        }

        String extra1 = entity.getExtra1();
        if (extra1 != null) {
            stmt.bindString(7, extra1);
        }

        String extra2 = entity.getExtra2();
        if (extra2 != null) {
            stmt.bindString(8, extra2);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key occupies the first column of this entity's range; NULL gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DBUserInfo readEntity(Cursor cursor, int offset) {
        DBUserInfo entity = new DBUserInfo();
        // Delegates so that the eight-column mapping is written only in the three-argument
        // readEntity.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DBUserInfo entity, int offset) {
        // Each getter below checks isNull first, so a NULL column becomes a null field instead of
        // 0 or an empty value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMobilePhone(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAvatar(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGender(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNickName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setExtra1(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // With offset 2 these reads cover columns 2 to 9, ending with extra2 at column 9.
        entity.setExtra2(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    public final Long updateKeyAfterInsert(DBUserInfo entity, long rowId) {
        // rowId is the id SQLite assigned on insert and equals _id, so the entity can be updated
        // or deleted by key afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DBUserInfo entity) {
        if(entity != null) {
            // A null entity yields null rather than an exception.
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DBUserInfo entity) {
        // True once an id is set, whether by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Reports to AbstractDao that entities of this type may be updated in place.
        return true;
    }

}
