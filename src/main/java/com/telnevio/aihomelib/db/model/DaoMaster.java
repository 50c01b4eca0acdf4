/*
 * Binds the registered DAOs to one database for greenDAO. The static createAllTables and
 * dropAllTables run each DAO's DDL. The constructor registers each DAO class so its config lands
 * in daoConfigMap, and newSession hands that map to a DaoSession. OpenHelper feeds SCHEMA_VERSION
 * to Android's open helper and builds every table on first open. A new entity DAO has to be added
 * to the create list, the drop list and the registrations; these lists now hold the same eleven
 * DAOs.
 */
package com.telnevio.aihomelib.db.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the schema: creates and drops every table and registers the DAO of each entity that
 * DaoSession holds. DBSceneType is not part of the schema.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Given both to the master and to OpenHelper. Android compares it with the version stored in
     * the database file and calls the helper's upgrade path when they differ. Subclasses of
     * OpenHelper implement that path.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // onCreate calls this with ifNotExists false. In that case each CREATE TABLE fails if its
        // table is already present.
        DBApartmentDao.createTable(db, ifNotExists);
        DBDownloadCacheDao.createTable(db, ifNotExists);
        DBGHPhysicalDeviceDao.createTable(db, ifNotExists);
        DBGHSceneDao.createTable(db, ifNotExists);
        DBGetIrDeviceQDao.createTable(db, ifNotExists);
        DBPhysicalDevicePropertiesDao.createTable(db, ifNotExists);
        DBProductDao.createTable(db, ifNotExists);
        DBResourceInfoDao.createTable(db, ifNotExists);
        DBUserInfoDao.createTable(db, ifNotExists);
        DBWeatherDao.createTable(db, ifNotExists);
        DBYsTokenDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there throws and stops the remaining
        // drops.
        DBApartmentDao.dropTable(db, ifExists);
        DBDownloadCacheDao.dropTable(db, ifExists);
        DBGHPhysicalDeviceDao.dropTable(db, ifExists);
        DBGHSceneDao.dropTable(db, ifExists);
        DBGetIrDeviceQDao.dropTable(db, ifExists);
        DBPhysicalDevicePropertiesDao.dropTable(db, ifExists);
        DBProductDao.dropTable(db, ifExists);
        DBResourceInfoDao.dropTable(db, ifExists);
        DBUserInfoDao.dropTable(db, ifExists);
        DBWeatherDao.dropTable(db, ifExists);
        DBYsTokenDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the raw Android database in greenDAO's Database interface, so both constructors
        // end in the same registration.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration builds a DaoConfig for the DAO and stores it in daoConfigMap, which
        // every session is created from.
        registerDaoClass(DBApartmentDao.class);
        registerDaoClass(DBDownloadCacheDao.class);
        registerDaoClass(DBGHPhysicalDeviceDao.class);
        registerDaoClass(DBGHSceneDao.class);
        registerDaoClass(DBGetIrDeviceQDao.class);
        registerDaoClass(DBPhysicalDevicePropertiesDao.class);
        registerDaoClass(DBProductDao.class);
        registerDaoClass(DBResourceInfoDao.class);
        registerDaoClass(DBUserInfoDao.class);
        registerDaoClass(DBWeatherDao.class);
        registerDaoClass(DBYsTokenDao.class);
    }

    public DaoSession newSession() {
        // With session scope, loading the same key twice in one session returns the same entity
        // object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        // IdentityScopeType.None turns that per-session caching off.
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates all tables of a new database; subclasses decide what an upgrade does.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Passing false is enough because onCreate runs only for a database that has no tables
            // yet.
            createAllTables(db, false);
        }
    }
}
