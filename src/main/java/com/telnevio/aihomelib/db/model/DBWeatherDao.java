/*
 * Maps DBWeather objects to DBWEATHER, a three-column SQLite table, for greenDAO's AbstractDao.
 * The order _id, LOCATION_ID, GH_WEATHER_INFO is shared by the Property ordinals, the CREATE TABLE
 * statement, the bind indices and the cursor offsets, so all must change together. bindValues
 * turns an entity into statement parameters, readEntity rebuilds one from a cursor row at a given
 * offset, and updateKeyAfterInsert writes SQLite's new row id back into the entity.
 */
package com.telnevio.aihomelib.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telnevio.aihomelib.db.entry.DBWeather;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO mapping of DBWeather to table DBWEATHER, keyed by the Long id stored in column "_id".
 */
public class DBWeatherDao extends AbstractDao<DBWeather, Long> {

    /**
     * Must match the quoted name in createTable and dropTable.
     */
    public static final String TABLENAME = "DBWEATHER";

    /**
     * Ordinals 0 to 2 give column positions; Id is the primary key.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LocationId = new Property(1, String.class, "locationId", false, "LOCATION_ID");
        public final static Property GhWeatherInfo = new Property(2, String.class, "ghWeatherInfo", false, "GH_WEATHER_INFO");
    }

    public DBWeatherDao(DaoConfig config) {
        super(config);
    }

    public DBWeatherDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id declared INTEGER PRIMARY KEY is the rowid, which SQLite fills in when an insert
        // leaves it NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"DBWEATHER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"LOCATION_ID\" TEXT," + // 1: locationId
                "\"GH_WEATHER_INFO\" TEXT);"); // 2: ghWeatherInfo
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBWEATHER\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, DBWeather entity) {
        // A reused statement keeps old values unless cleared, so this step makes each skipped null
        // field bind as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String locationId = entity.getLocationId();
        if (locationId != null) {
            // locationId is ordinal 1, bound at index 2 because parameters start at 1.
            stmt.bindString(2, locationId);
        }

        String ghWeatherInfo = entity.getGhWeatherInfo();
        if (ghWeatherInfo != null) {
            stmt.bindString(3, ghWeatherInfo);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, DBWeather entity) {
        // Same bindings as the DatabaseStatement overload; keep both in step.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String locationId = entity.getLocationId();
        if (locationId != null) {
            stmt.bindString(2, locationId);
        }

        String ghWeatherInfo = entity.getGhWeatherInfo();
        if (ghWeatherInfo != null) {
            stmt.bindString(3, ghWeatherInfo);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's range; NULL gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DBWeather readEntity(Cursor cursor, int offset) {
        DBWeather entity = new DBWeather();
        // Delegates to the three-argument readEntity so the mapping is written once.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DBWeather entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLocationId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // At offset 1, id is read from column 1, locationId from 2 and ghWeatherInfo from 3.
        entity.setGhWeatherInfo(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    public final Long updateKeyAfterInsert(DBWeather entity, long rowId) {
        // Stores the id SQLite assigned on insert, equal to _id, so later updates and deletes
        // target this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DBWeather entity) {
        // A null entity returns null instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DBWeather entity) {
        // True only when the entity already carries an id.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Reports to AbstractDao that entities of this type may be updated in place.
        return true;
    }

}
