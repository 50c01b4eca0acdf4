/*
 * Builds one greenDAO session over a single Database, with a DAO for each of eleven entity types.
 * For each DAO class, the constructor clones the shared DaoConfig from the map and gives the clone
 * an identity scope of the requested type. It then builds the DAO on that clone with this session
 * and registers the DAO under its entity class. clear() empties those per-session scopes, and the
 * getters hand out the same DAO instances for the whole life of the session.
 */
package com.telnevio.aihomelib.db.model;

import com.telnevio.aihomelib.db.entry.DBApartment;
import com.telnevio.aihomelib.db.entry.DBDownloadCache;
import com.telnevio.aihomelib.db.entry.DBGHPhysicalDevice;
import com.telnevio.aihomelib.db.entry.DBGHScene;
import com.telnevio.aihomelib.db.entry.DBGetIrDeviceQ;
import com.telnevio.aihomelib.db.entry.DBPhysicalDeviceProperties;
import com.telnevio.aihomelib.db.entry.DBProduct;
import com.telnevio.aihomelib.db.entry.DBResourceInfo;
import com.telnevio.aihomelib.db.entry.DBUserInfo;
import com.telnevio.aihomelib.db.entry.DBWeather;
import com.telnevio.aihomelib.db.entry.DBYsToken;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the configs. Each one holds this session's identity scope, the cache
     * of entity objects by key, and clear() reaches the scopes through these fields.
     */
    private final DaoConfig dBApartmentDaoConfig;
    private final DaoConfig dBDownloadCacheDaoConfig;
    private final DaoConfig dBGHPhysicalDeviceDaoConfig;
    private final DaoConfig dBGHSceneDaoConfig;
    private final DaoConfig dBGetIrDeviceQDaoConfig;
    private final DaoConfig dBPhysicalDevicePropertiesDaoConfig;
    private final DaoConfig dBProductDaoConfig;
    private final DaoConfig dBResourceInfoDaoConfig;
    private final DaoConfig dBUserInfoDaoConfig;
    private final DaoConfig dBWeatherDaoConfig;
    private final DaoConfig dBYsTokenDaoConfig;

    /**
     * Created once in the constructor, each on its matching config copy, and never replaced, since
     * the fields are final.
     */
    private final DBApartmentDao dBApartmentDao;
    private final DBDownloadCacheDao dBDownloadCacheDao;
    private final DBGHPhysicalDeviceDao dBGHPhysicalDeviceDao;
    private final DBGHSceneDao dBGHSceneDao;
    private final DBGetIrDeviceQDao dBGetIrDeviceQDao;
    private final DBPhysicalDevicePropertiesDao dBPhysicalDevicePropertiesDao;
    private final DBProductDao dBProductDao;
    private final DBResourceInfoDao dBResourceInfoDao;
    private final DBUserInfoDao dBUserInfoDao;
    private final DBWeatherDao dBWeatherDao;
    private final DBYsTokenDao dBYsTokenDao;

    /**
     * Precondition: daoConfigMap must hold an entry for each of the eleven DAO classes. A missing
     * entry makes get return null, and the chained clone() throws a NullPointerException before
     * the session exists.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning first means the identity scope set up on the next line belongs to this session
        // only, not to the config object shared through the map by other sessions. The same
        // clone-then-init pair repeats for every entity below.
        dBApartmentDaoConfig = daoConfigMap.get(DBApartmentDao.class).clone();
        dBApartmentDaoConfig.initIdentityScope(type);

        dBDownloadCacheDaoConfig = daoConfigMap.get(DBDownloadCacheDao.class).clone();
        dBDownloadCacheDaoConfig.initIdentityScope(type);

        dBGHPhysicalDeviceDaoConfig = daoConfigMap.get(DBGHPhysicalDeviceDao.class).clone();
        dBGHPhysicalDeviceDaoConfig.initIdentityScope(type);

        dBGHSceneDaoConfig = daoConfigMap.get(DBGHSceneDao.class).clone();
        dBGHSceneDaoConfig.initIdentityScope(type);

        dBGetIrDeviceQDaoConfig = daoConfigMap.get(DBGetIrDeviceQDao.class).clone();
        dBGetIrDeviceQDaoConfig.initIdentityScope(type);

        dBPhysicalDevicePropertiesDaoConfig = daoConfigMap.get(DBPhysicalDevicePropertiesDao.class).clone();
        dBPhysicalDevicePropertiesDaoConfig.initIdentityScope(type);

        dBProductDaoConfig = daoConfigMap.get(DBProductDao.class).clone();
        dBProductDaoConfig.initIdentityScope(type);

        dBResourceInfoDaoConfig = daoConfigMap.get(DBResourceInfoDao.class).clone();
        dBResourceInfoDaoConfig.initIdentityScope(type);

        dBUserInfoDaoConfig = daoConfigMap.get(DBUserInfoDao.class).clone();
        dBUserInfoDaoConfig.initIdentityScope(type);

        dBWeatherDaoConfig = daoConfigMap.get(DBWeatherDao.class).clone();
        dBWeatherDaoConfig.initIdentityScope(type);

        dBYsTokenDaoConfig = daoConfigMap.get(DBYsTokenDao.class).clone();
        dBYsTokenDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config has its scope, because greenDAO's DAO constructor
        // takes the identity scope from the config it is given. Passing this lets each DAO reach
        // back to the session.
        dBApartmentDao = new DBApartmentDao(dBApartmentDaoConfig, this);
        dBDownloadCacheDao = new DBDownloadCacheDao(dBDownloadCacheDaoConfig, this);
        dBGHPhysicalDeviceDao = new DBGHPhysicalDeviceDao(dBGHPhysicalDeviceDaoConfig, this);
        dBGHSceneDao = new DBGHSceneDao(dBGHSceneDaoConfig, this);
        dBGetIrDeviceQDao = new DBGetIrDeviceQDao(dBGetIrDeviceQDaoConfig, this);
        dBPhysicalDevicePropertiesDao = new DBPhysicalDevicePropertiesDao(dBPhysicalDevicePropertiesDaoConfig, this);
        dBProductDao = new DBProductDao(dBProductDaoConfig, this);
        dBResourceInfoDao = new DBResourceInfoDao(dBResourceInfoDaoConfig, this);
        dBUserInfoDao = new DBUserInfoDao(dBUserInfoDaoConfig, this);
        dBWeatherDao = new DBWeatherDao(dBWeatherDaoConfig, this);
        dBYsTokenDao = new DBYsTokenDao(dBYsTokenDaoConfig, this);

        // Registering maps each entity class to its DAO, so the base session's generic calls, such
        // as insert(entity) or load(Class, key), can find the right DAO from the entity's class.
        registerDao(DBApartment.class, dBApartmentDao);
        registerDao(DBDownloadCache.class, dBDownloadCacheDao);
        registerDao(DBGHPhysicalDevice.class, dBGHPhysicalDeviceDao);
        registerDao(DBGHScene.class, dBGHSceneDao);
        registerDao(DBGetIrDeviceQ.class, dBGetIrDeviceQDao);
        registerDao(DBPhysicalDeviceProperties.class, dBPhysicalDevicePropertiesDao);
        registerDao(DBProduct.class, dBProductDao);
        registerDao(DBResourceInfo.class, dBResourceInfoDao);
        registerDao(DBUserInfo.class, dBUserInfoDao);
        registerDao(DBWeather.class, dBWeatherDao);
        registerDao(DBYsToken.class, dBYsTokenDao);
    }
    
    /**
     * Empties the identity scope of every config, dropping cached entity objects. Database rows
     * are untouched, so later loads read them again from the database as new objects.
     */
    public void clear() {
        dBApartmentDaoConfig.clearIdentityScope();
        dBDownloadCacheDaoConfig.clearIdentityScope();
        dBGHPhysicalDeviceDaoConfig.clearIdentityScope();
        dBGHSceneDaoConfig.clearIdentityScope();
        dBGetIrDeviceQDaoConfig.clearIdentityScope();
        dBPhysicalDevicePropertiesDaoConfig.clearIdentityScope();
        dBProductDaoConfig.clearIdentityScope();
        dBResourceInfoDaoConfig.clearIdentityScope();
        dBUserInfoDaoConfig.clearIdentityScope();
        dBWeatherDaoConfig.clearIdentityScope();
        dBYsTokenDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the instance built in the constructor, the same one on every call.
     */
    public DBApartmentDao getDBApartmentDao() {
        return dBApartmentDao;
    }

    public DBDownloadCacheDao getDBDownloadCacheDao() {
        return dBDownloadCacheDao;
    }

    public DBGHPhysicalDeviceDao getDBGHPhysicalDeviceDao() {
        return dBGHPhysicalDeviceDao;
    }

    public DBGHSceneDao getDBGHSceneDao() {
        return dBGHSceneDao;
    }

    public DBGetIrDeviceQDao getDBGetIrDeviceQDao() {
        return dBGetIrDeviceQDao;
    }

    public DBPhysicalDevicePropertiesDao getDBPhysicalDevicePropertiesDao() {
        return dBPhysicalDevicePropertiesDao;
    }

    public DBProductDao getDBProductDao() {
        return dBProductDao;
    }

    public DBResourceInfoDao getDBResourceInfoDao() {
        return dBResourceInfoDao;
    }

    public DBUserInfoDao getDBUserInfoDao() {
        return dBUserInfoDao;
    }

    public DBWeatherDao getDBWeatherDao() {
        return dBWeatherDao;
    }

    public DBYsTokenDao getDBYsTokenDao() {
        return dBYsTokenDao;
    }

}
