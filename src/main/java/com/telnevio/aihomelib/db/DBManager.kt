/*
 * Opens and caches the greenDAO database for the current account id (nid) read from shared
 * preferences. getReadDaoSession and getWriteDaoSession lazily build sessions through
 * DBManager.getInstance, which replaces the open helper and drops both cached sessions when the
 * name changes. setDBRWEnable must run first to supply the context; until then session getters
 * return null.
 */
package com.telnevio.aihomelib.db

import android.content.Context
import com.telnevio.aihomelib.constant.Constants
import com.telnevio.aihomelib.db.model.DaoMaster
import com.telnevio.aihomelib.db.model.DaoSession
import com.telnevio.aihomelib.thirdService.aliLog.Logger
import com.telnevio.aihomelib.utils.SharePreferenceUtils
import org.greenrobot.greendao.identityscope.IdentityScopeType

internal object DBManager {

    /**
     * Name of the database the current helper was opened with; null until the first getInstance
     * call.
     */
    private var dbName: String? = null

    var openHelper: MyOpenHelper? = null

    private val dbManager: DBManager
    init {
        dbManager = this
    }

    fun getInstance(context: Context, name: String): DBManager {

        // A new helper is created only when the name changes, so repeated calls with the same nid
        // reuse the open database.
        if (dbName != name) {
            dbName = name
            openHelper?.close()
            // Sessions built on the closed helper's database must not be reused.
            writeSession = null
            readSession = null
            openHelper = MyOpenHelper(context, name)
        }

        return dbManager
    }
}

private val LOG_TAG="DBManager"
private var dbContext: Context?=null
private var isRWEnable:Boolean=true
private var writeSession:DaoSession?=null
private var readSession:DaoSession?=null
fun clearDBTables(){
    val nid=SharePreferenceUtils.preferences?.getString(Constants.nidKey,null)
    // Requires setDBRWEnable to have stored a context and a nid to be saved in preferences; both
    // are force-unwrapped.
    val master= DaoMaster(DBManager.getInstance(dbContext!!,nid!!)?.openHelper?.writableDatabase)
    // All tables are dropped and recreated, which empties every entity table.
    DaoMaster.dropAllTables(master.database,true)
    DaoMaster.createAllTables(master.database,true)
}


fun getReadDaoSession(): DaoSession? {
    if(!isRWEnable){
        return null
    }
    Logger.debug(LOG_TAG,"Get Read Session --> $readSession")
    if(readSession==null){
        val nid=SharePreferenceUtils.preferences?.getString(Constants.nidKey,null)
        if(nid.isNullOrEmpty())
            return null
        val context=dbContext?:return null
        Logger.debug(LOG_TAG,"New Read Session --> $nid")
        // IdentityScopeType.None disables greenDAO's entity cache, so each query builds fresh
        // objects.
        readSession=DaoMaster(DBManager.getInstance(context,nid)?.openHelper?.readableDatabase).newSession(IdentityScopeType.None)
    }

    return readSession
}



fun getWriteDaoSession(): DaoSession? {
    if(!isRWEnable){
        return null
    }

    if(writeSession==null){
        val nid=SharePreferenceUtils.preferences?.getString(Constants.nidKey,null)
        if(nid.isNullOrEmpty())
            return null
        val context=dbContext?:return null
        val database=DBManager.getInstance(context,nid)?.openHelper?.writableDatabase
        Logger.debug(LOG_TAG,"New Write Session --> $nid")
        writeSession=DaoMaster(database).newSession(IdentityScopeType.None)
    }
    return writeSession
}


fun isRWEnable() = isRWEnable

fun setDBRWEnable(context: Context, isEnable:Boolean){
    dbContext=context
    isRWEnable=isEnable
    // Disabling also drops the cached sessions, so the next enabled call builds new ones.
    if(!isEnable){
        writeSession=null
        readSession=null
    }
}

/**
 * Unlike setDBRWEnable, this only flips the flag and keeps the cached sessions and context.
 */
fun setRWEnable(isEnable:Boolean){
    isRWEnable=isEnable
}
