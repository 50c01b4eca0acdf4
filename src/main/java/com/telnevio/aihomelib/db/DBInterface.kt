/*
 * Generic greenDAO access for the local entity types. fetchModel and fetchModels map an entity
 * class to its DAO's query builder on the read session, while removeFromDB and saveToDB act on a
 * DBData instance through the write session. Saving and removing first look up the stored row
 * through fetchModel with a per-type key such as address, locationId or pid, so a matching row is
 * updated in place and otherwise a new row is inserted. When getReadDaoSession or
 * getWriteDaoSession gives null, reads return null or an empty list and writes do nothing or
 * return -1.
 */
package com.telnevio.aihomelib.db

import com.telnevio.aihomelib.db.entry.DBApartment
import com.telnevio.aihomelib.db.entry.DBData
import com.telnevio.aihomelib.db.entry.DBDownloadCache
import com.telnevio.aihomelib.db.entry.DBGHPhysicalDevice
import com.telnevio.aihomelib.db.entry.DBGHScene
import com.telnevio.aihomelib.db.entry.DBGetIrDeviceQ
import com.telnevio.aihomelib.db.entry.DBPhysicalDeviceProperties
import com.telnevio.aihomelib.db.entry.DBProduct
import com.telnevio.aihomelib.db.entry.DBResourceInfo
import com.telnevio.aihomelib.db.entry.DBUserInfo
import com.telnevio.aihomelib.db.entry.DBWeather
import com.telnevio.aihomelib.db.entry.DBYsToken
import com.telnevio.aihomelib.db.model.DBApartmentDao
import com.telnevio.aihomelib.db.model.DBDownloadCacheDao
import com.telnevio.aihomelib.db.model.DBGHPhysicalDeviceDao
import com.telnevio.aihomelib.db.model.DBGHSceneDao
import com.telnevio.aihomelib.db.model.DBGetIrDeviceQDao
import com.telnevio.aihomelib.db.model.DBPhysicalDevicePropertiesDao
import com.telnevio.aihomelib.db.model.DBProductDao
import com.telnevio.aihomelib.db.model.DBResourceInfoDao
import com.telnevio.aihomelib.db.model.DBWeatherDao
import com.telnevio.aihomelib.db.model.DBYsTokenDao

import org.greenrobot.greendao.query.QueryBuilder
import org.greenrobot.greendao.query.WhereCondition

import unnamed.AccountHolder
import unnamed.AppInfoUtils

/**
 * Returns the single row of the given entity class that matches condition and args, or the only
 * row in the table when condition is null. The extra args are ANDed with condition by greenDAO's
 * where. Query.unique() throws when more than one row matches; that exception is caught here, so
 * duplicates yield null just like no match or an unknown class.
 */
internal fun <T> fetchModel(className: Class<T>, condition: WhereCondition? = null, vararg args: WhereCondition): T? {
    try {
        val daoSession = getReadDaoSession() ?: return null
        var queryBuilder: QueryBuilder<T>? = null
        // A class not listed here leaves queryBuilder null, so the safe calls below produce null.
        when (className) {
            DBDownloadCache::class.java -> queryBuilder = daoSession.dbDownloadCacheDao.queryBuilder() as QueryBuilder<T>
            DBPhysicalDeviceProperties::class.java -> queryBuilder = daoSession.dbPhysicalDevicePropertiesDao.queryBuilder() as QueryBuilder<T>
            DBApartment::class.java -> queryBuilder = daoSession.dbApartmentDao.queryBuilder() as QueryBuilder<T>
            DBUserInfo::class.java -> queryBuilder = daoSession.dbUserInfoDao.queryBuilder() as QueryBuilder<T>
            DBYsToken::class.java -> queryBuilder = daoSession.dbYsTokenDao.queryBuilder() as QueryBuilder<T>
            DBGHPhysicalDevice::class.java -> queryBuilder = daoSession.dbghPhysicalDeviceDao.queryBuilder() as QueryBuilder<T>
            DBGetIrDeviceQ::class.java -> queryBuilder = daoSession.dbGetIrDeviceQDao.queryBuilder() as QueryBuilder<T>
            DBGHScene::class.java -> queryBuilder = daoSession.dbghSceneDao.queryBuilder() as QueryBuilder<T>
            DBWeather::class.java -> queryBuilder = daoSession.dbWeatherDao.queryBuilder() as QueryBuilder<T>
            DBProduct::class.java -> queryBuilder = daoSession.dbProductDao.queryBuilder() as QueryBuilder<T>
            DBResourceInfo::class.java -> queryBuilder = daoSession.dbResourceInfoDao.queryBuilder() as QueryBuilder<T>
        }
        if (condition == null) {
            return queryBuilder?.build()?.unique()
        }
        return queryBuilder?.where(condition, *args)?.build()?.unique()
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return null
}

/**
 * Same class-to-DAO mapping as fetchModel, but returns every matching row, or the whole table when
 * condition is null. The result is always a new non-null ArrayList: it stays empty on a null
 * session, an unmatched class (queryBuilder stays null) or any exception.
 */
internal fun <T> fetchModels(className: Class<T>, condition: WhereCondition? = null, vararg args: WhereCondition): ArrayList<T> {
    val list = ArrayList<T>()
    try {
        val daoSession = getReadDaoSession() ?: return list
        var queryBuilder: QueryBuilder<T>? = null
        when (className) {
            DBDownloadCache::class.java -> queryBuilder = daoSession.dbDownloadCacheDao.queryBuilder() as QueryBuilder<T>
            DBPhysicalDeviceProperties::class.java -> queryBuilder = daoSession.dbPhysicalDevicePropertiesDao.queryBuilder() as QueryBuilder<T>
            DBApartment::class.java -> queryBuilder = daoSession.dbApartmentDao.queryBuilder() as QueryBuilder<T>
            DBUserInfo::class.java -> queryBuilder = daoSession.dbUserInfoDao.queryBuilder() as QueryBuilder<T>
            DBYsToken::class.java -> queryBuilder = daoSession.dbYsTokenDao.queryBuilder() as QueryBuilder<T>
            DBGHPhysicalDevice::class.java -> queryBuilder = daoSession.dbghPhysicalDeviceDao.queryBuilder() as QueryBuilder<T>
            DBGetIrDeviceQ::class.java -> queryBuilder = daoSession.dbGetIrDeviceQDao.queryBuilder() as QueryBuilder<T>
            DBProduct::class.java -> queryBuilder = daoSession.dbProductDao.queryBuilder() as QueryBuilder<T>
        }
        val list1: MutableList<T>?
        if (condition == null) {
            list1 = queryBuilder?.build()?.list() as MutableList<T>?
        } else {
            list1 = queryBuilder?.where(condition, *args)?.build()?.list() as MutableList<T>?
        }
        // The query result is copied into the ArrayList so callers get the concrete ArrayList type
        // promised by the signature.
        list1?.forEach {
            list.add(it)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return list
}

/**
 * Clears the whole table for the entity class through the write session; nothing happens when no
 * write session is available.
 */
internal fun <T> removeAllFromDB(className: Class<T>) {
    val daoSession = getWriteDaoSession() ?: return
    daoSession.deleteAll(className)
}

/**
 * Deletes the stored row that corresponds to this object, re-fetched by its lookup key so that the
 * deleted instance is the one loaded from the database. Only three entity types are handled; any
 * other DBData does nothing.
 */
internal fun DBData.removeFromDB() {
    val daoSession = getWriteDaoSession() ?: return
    when (this) {
        is DBDownloadCache -> {
            // The primary key is preferred. Without one, the row is identified by the url and
            // filePath pair, and both must match.
            val cache = if (_Id != null) (fetchModel(DBDownloadCache::class.java, DBDownloadCacheDao.Properties._Id.eq(_Id))) else (fetchModel(DBDownloadCache::class.java, DBDownloadCacheDao.Properties.Url.eq(url), DBDownloadCacheDao.Properties.FilePath.eq(filePath)))
            cache?.let {
                daoSession.dbDownloadCacheDao.delete(it)
            }
        }
        is DBPhysicalDeviceProperties -> {
            fetchModel(DBPhysicalDeviceProperties::class.java, DBPhysicalDevicePropertiesDao.Properties.ProductId.eq(productId))?.let {
                daoSession.dbPhysicalDevicePropertiesDao.delete(it)
            }
        }
        is DBApartment -> {
            fetchModel(DBApartment::class.java, DBApartmentDao.Properties.MApartmentId.eq(mApartmentId))?.let {
                daoSession.dbApartmentDao.delete(it)
            }
        }
    }
}

/**
 * @return the row id of the inserted or updated entry for some entry types, otherwise -1
 */
internal fun DBData.saveToDB(): Long {
    val daoSession = getWriteDaoSession() ?: return -1
    when (this) {
        is DBDownloadCache -> {
            // Same lookup as removeFromDB: by _Id when set, otherwise by url plus filePath.
            val cache = if (_Id != null) (fetchModel(DBDownloadCache::class.java, DBDownloadCacheDao.Properties._Id.eq(_Id))) else (fetchModel(DBDownloadCache::class.java, DBDownloadCacheDao.Properties.Url.eq(url), DBDownloadCacheDao.Properties.FilePath.eq(filePath)))
            if (cache == null) return daoSession.dbDownloadCacheDao.insert(this)
            // The stored row takes the new values and is updated, so its existing _Id is kept and
            // returned.
            AppInfoUtils.copyNonNullFields(this, cache)
            daoSession.dbDownloadCacheDao.update(cache)
            return cache._Id!!.toLong()
        }
        is DBPhysicalDeviceProperties -> {
            // Without a productId there is no key to match on, so nothing is written and -1 is
            // returned.
            return if (productId != null) {
                val apartment = fetchModel(DBPhysicalDeviceProperties::class.java, DBPhysicalDevicePropertiesDao.Properties.ProductId.eq(productId))
                // A fetched row whose productId is null or empty counts as absent, and this object
                // is inserted as a new row.
                if (apartment?.productId != null && apartment.productId != "") {
                    AppInfoUtils.copyNonNullFields(this, apartment)
                    daoSession.dbPhysicalDevicePropertiesDao.update(apartment)
                    // For an update the return value is the productId converted to Long, not a row
                    // id.
                    return apartment.productId.toLong()
                } else
                    return daoSession.dbPhysicalDevicePropertiesDao.insert(this)
            } else -1
        }
        is DBApartment -> {
            // An apartment without mApartmentId is never matched and always goes to insert below.
            val apartment = if (mApartmentId != null) (fetchModel(DBApartment::class.java, DBApartmentDao.Properties.MApartmentId.eq(mApartmentId))) else null
            // With no account token, the stored extra is cleared before merging. It therefore ends
            // up null unless this object brings its own extra.
            if (AccountHolder.accountToken == null && apartment != null) {
                apartment.extra = null
            }
            return apartment?.let {
                AppInfoUtils.copyNonNullFields(this, it)
                daoSession.dbApartmentDao.update(it)
                // The inner return leaves saveToDB with the stored id; the elvis insert runs only
                // when no apartment was found.
                return it.id.toLong()
            } ?: daoSession.dbApartmentDao.insert(this)
        }
        is DBUserInfo -> {   // only the latest user info is kept
            // Deleting first means the table holds at most one row, namely the one inserted next.
            daoSession.dbUserInfoDao.deleteAll()
            return daoSession.dbUserInfoDao.insert(this)
        }
        is DBYsToken -> {
            // Tokens are keyed by apartmentId. Whichever branch runs, execution continues to the
            // final return, so this type yields -1.
            val token = fetchModel(DBYsToken::class.java, DBYsTokenDao.Properties.ApartmentId.eq(apartmentId))
            if (token != null) {
                AppInfoUtils.copyNonNullFields(this, token)
                daoSession.dbYsTokenDao.update(token)
                token.id
            } else {
                daoSession.dbYsTokenDao.insert(this)
            }
        }
        is DBGHPhysicalDevice -> {
            // Devices are keyed by address; the update or insert result is not returned, so the
            // caller gets -1.
            val device = fetchModel(DBGHPhysicalDevice::class.java, DBGHPhysicalDeviceDao.Properties.Address.eq(address))
            if (device != null) {
                AppInfoUtils.copyNonNullFields(this, device)
                daoSession.dbghPhysicalDeviceDao.update(device)
            } else {
                daoSession.dbghPhysicalDeviceDao.insert(this)
            }
        }
        is DBGetIrDeviceQ -> {
            // Same address-keyed upsert as DBGHPhysicalDevice, on the IR device table.
            val device = fetchModel(DBGetIrDeviceQ::class.java, DBGetIrDeviceQDao.Properties.Address.eq(address))
            if (device != null) {
                AppInfoUtils.copyNonNullFields(this, device)
                daoSession.dbGetIrDeviceQDao.update(device)
            } else {
                daoSession.dbGetIrDeviceQDao.insert(this)
            }
        }
        is DBGHScene -> {
            // Scenes are matched on their id property.
            val scene = fetchModel(DBGHScene::class.java, DBGHSceneDao.Properties.Id.eq(id))
            if (scene != null) {
                AppInfoUtils.copyNonNullFields(this, scene)
                daoSession.dbghSceneDao.update(scene)
            } else {
                daoSession.dbghSceneDao.insert(this)
            }
        }
        is DBWeather -> {
            // Weather rows are keyed by locationId, so at most one fetched row per location is
            // updated.
            val weather = fetchModel(DBWeather::class.java, DBWeatherDao.Properties.LocationId.eq(locationId))
            if (weather != null) {
                AppInfoUtils.copyNonNullFields(this, weather)
                daoSession.dbWeatherDao.update(weather)
            } else {
                daoSession.dbWeatherDao.insert(this)
            }
        }
        is DBProduct -> {
            // Products are keyed by pid.
            val product = fetchModel(DBProduct::class.java, DBProductDao.Properties.Pid.eq(pid))
            if (product != null) {
                AppInfoUtils.copyNonNullFields(this, product)
                daoSession.dbProductDao.update(product)
            } else {
                daoSession.dbProductDao.insert(this)
            }
        }
        is DBResourceInfo -> {
            // Resource info is keyed by resourceId.
            val info = fetchModel(DBResourceInfo::class.java, DBResourceInfoDao.Properties.ResourceId.eq(resourceId))
            if (info != null) {
                AppInfoUtils.copyNonNullFields(this, info)
                daoSession.dbResourceInfoDao.update(info)
            } else {
                daoSession.dbResourceInfoDao.insert(this)
            }
        }
    }
    // Reached by every type whose branch does not return a value and by any DBData subtype not
    // listed above.
    return -1
}
