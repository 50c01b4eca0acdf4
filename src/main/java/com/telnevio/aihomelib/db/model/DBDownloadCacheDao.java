/*
 * Converts DBDownloadCache objects to and from rows of one SQLite table for greenDAO. Field order
 * is the same in Properties, createTable, both bindValues methods and readEntity: key, url, file
 * path, position, total. The key and the two strings may be NULL; position and total are
 * primitive, so they are always bound and read back without a null check.
 */
package com.telnevio.aihomelib.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telnevio.aihomelib.db.entry.DBDownloadCache;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO mapping of DBDownloadCache to table DBDOWNLOAD_CACHE, keyed by the Long _Id stored in column "_id".
 */
public class DBDownloadCacheDao extends AbstractDao<DBDownloadCache, Long> {

    public static final String TABLENAME = "DBDOWNLOAD_CACHE";

    public static class Properties {
        public final static Property _Id = new Property(0, Long.class, "_Id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property FilePath = new Property(2, String.class, "filePath", false, "FILE_PATH");
        /**
         * Typed long.class rather than Long.class, matching the primitive field and the NOT NULL
         * column.
         */
        public final static Property Position = new Property(3, long.class, "position", false, "POSITION");
        public final static Property Total = new Property(4, long.class, "total", false, "TOTAL");
    }

    public DBDownloadCacheDao(DaoConfig config) {
        super(config);
    }

    public DBDownloadCacheDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // createTable(db, true) prefixes IF NOT EXISTS, so an existing DBDOWNLOAD_CACHE table is
        // left as it is.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // POSITION and TOTAL are NOT NULL, so an insert without them would fail; that is why
        // bindValues never skips them.
        db.execSQL("CREATE TABLE " + constraint + "\"DBDOWNLOAD_CACHE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: _Id
                "\"URL\" TEXT," + // 1: url
                "\"FILE_PATH\" TEXT," + // 2: filePath
                "\"POSITION\" INTEGER NOT NULL," + // 3: position
                "\"TOTAL\" INTEGER NOT NULL);"); // 4: total
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBDOWNLOAD_CACHE\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, DBDownloadCache entity) {
        // Clearing first means a url or file path left out below becomes SQL NULL rather than the
        // previous entity's value.
        stmt.clearBindings();

        Long _Id = entity.get_Id();
        // A null _Id leaves parameter 1 unbound, so SQLite assigns the rowid on insert.
        if (_Id != null) {
            stmt.bindLong(1, _Id);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }

        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(3, filePath);
        }
        // Bound unconditionally: a fresh cache with position 0 and total 0 stores 0 and 0, never
        // NULL.
        stmt.bindLong(4, entity.getPosition());
        stmt.bindLong(5, entity.getTotal());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, DBDownloadCache entity) {
        // Must bind the same parameters as the DatabaseStatement version; the two differ only in
        // statement type.
        stmt.clearBindings();

        Long _Id = entity.get_Id();
        if (_Id != null) {
            stmt.bindLong(1, _Id);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }

        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(3, filePath);
        }
        stmt.bindLong(4, entity.getPosition());
        stmt.bindLong(5, entity.getTotal());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DBDownloadCache readEntity(Cursor cursor, int offset) {
        DBDownloadCache entity = new DBDownloadCache();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DBDownloadCache entity, int offset) {
        // Columns offset+0 to offset+4 follow Properties ordinals 0 to 4; with offset 5, url is
        // read from column 6.
        entity.set_Id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFilePath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // No isNull check: the NOT NULL columns always hold a number, read straight into the
        // primitive fields.
        entity.setPosition(cursor.getLong(offset + 3));
        entity.setTotal(cursor.getLong(offset + 4));
    }

    @Override
    public final Long updateKeyAfterInsert(DBDownloadCache entity, long rowId) {
        // Stores the rowid SQLite assigned, so the entity now counts as keyed for hasKey and
        // getKey.
        entity.set_Id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DBDownloadCache entity) {
        if(entity != null) {
            return entity.get_Id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DBDownloadCache entity) {
        return entity.get_Id() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}
