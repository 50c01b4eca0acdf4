/*
 * Maps DBYsToken rows to and from SQLite for greenDAO. createTable and dropTable manage the table.
 * The two bindValues overloads copy an entity into an insert or update statement in column order,
 * and readEntity copies a cursor row back in the same order. After an insert, greenDAO passes the
 * new row id to updateKeyAfterInsert, which stores it in the entity, so getKey and hasKey see it
 * from then on. The Properties ordinals, the CREATE TABLE column order, the bind indexes and the
 * cursor offsets must all agree.
 */
package com.telnevio.aihomelib.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telnevio.aihomelib.db.entry.DBYsToken;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO mapping of DBYsToken to table DBYS_TOKEN, keyed by the Long id stored in column "_id".
 */
public class DBYsTokenDao extends AbstractDao<DBYsToken, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "DBYS_TOKEN";

    /**
     * A Property's ordinal is its column position: the bind index is ordinal + 1 and the cursor
     * column is offset + ordinal. Only Id is flagged as the primary key.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ApartmentId = new Property(1, String.class, "apartmentId", false, "APARTMENT_ID");
        public final static Property Token = new Property(2, String.class, "token", false, "TOKEN");
        public final static Property ExpireTime = new Property(3, Long.class, "expireTime", false, "EXPIRE_TIME");
        public final static Property Time = new Property(4, Long.class, "time", false, "TIME");
        public final static Property DeviceSerial = new Property(5, String.class, "deviceSerial", false, "DEVICE_SERIAL");
    }

    public DBYsTokenDao(DaoConfig config) {
        super(config);
    }

    public DBYsTokenDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, the CREATE TABLE statement fails if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring _id as INTEGER PRIMARY KEY makes it the SQLite rowid. A row inserted with _id
        // left NULL therefore gets the next rowid assigned.
        db.execSQL("CREATE TABLE " + constraint + "\"DBYS_TOKEN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"APARTMENT_ID\" TEXT," + // 1: apartmentId
                "\"TOKEN\" TEXT," + // 2: token
                "\"EXPIRE_TIME\" INTEGER," + // 3: expireTime
                "\"TIME\" INTEGER," + // 4: time
                "\"DEVICE_SERIAL\" TEXT);"); // 5: deviceSerial
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBYS_TOKEN\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, DBYsToken entity) {
        // Clearing first matters when the statement is reused. A field that is null now stays
        // unbound, which means NULL, instead of keeping the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind indexes start at 1, and index 1 is _id. With a null id nothing is bound, so
            // SQLite picks the rowid, say 7, which updateKeyAfterInsert then copies into the
            // entity.
            stmt.bindLong(1, id);
        }

        String apartmentId = entity.getApartmentId();
        if (apartmentId != null) {
            stmt.bindString(2, apartmentId);
        }

        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(3, token);
        }

        Long expireTime = entity.getExpireTime();
        if (expireTime != null) {
            stmt.bindLong(4, expireTime);
        }

        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(5, time);
        }

        String deviceSerial = entity.getDeviceSerial();
        if (deviceSerial != null) {
            stmt.bindString(6, deviceSerial);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, DBYsToken entity) {
        // Binds exactly as the DatabaseStatement overload does, but on a raw Android statement.
        // The two bodies must stay identical.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String apartmentId = entity.getApartmentId();
        if (apartmentId != null) {
            stmt.bindString(2, apartmentId);
        }

        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(3, token);
        }

        Long expireTime = entity.getExpireTime();
        if (expireTime != null) {
            stmt.bindLong(4, expireTime);
        }

        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(5, time);
        }

        String deviceSerial = entity.getDeviceSerial();
        if (deviceSerial != null) {
            stmt.bindString(6, deviceSerial);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset + 0 is the _id column. A NULL id reads back as null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DBYsToken readEntity(Cursor cursor, int offset) {
        // Creates an empty entity and fills it through the three-argument readEntity, so the
        // column reading lives in one place.
        DBYsToken entity = new DBYsToken();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DBYsToken entity, int offset) {
        // Each isNull check keeps a NULL column as null, because Cursor.getLong would return 0 for
        // it. offset lets a caller read the entity from a row whose columns start later, as in a
        // joined query.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setApartmentId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setToken(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setExpireTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setDeviceSerial(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    public final Long updateKeyAfterInsert(DBYsToken entity, long rowId) {
        // rowId is the id SQLite reported for the insert. Because _id aliases the rowid, it is
        // also the entity's key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DBYsToken entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DBYsToken entity) {
        // Unlike getKey, this expects a non-null entity. It returns false until an id is set or
        // written back by an insert.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run update calls for this entity type.
        return true;
    }

}
