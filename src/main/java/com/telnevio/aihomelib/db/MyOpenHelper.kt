/*
 * Handles greenDAO schema upgrades. On each version change it migrates the DBYsTokenDao table and
 * then creates any tables still missing, logging each step.
 */
package com.telnevio.aihomelib.db

import android.content.Context
import com.github.yuweiguocn.library.greendao.MigrationHelper
import com.telnevio.aihomelib.db.model.DBYsTokenDao
import com.telnevio.aihomelib.db.model.DaoMaster
import com.telnevio.aihomelib.thirdService.aliLog.Logger
import org.greenrobot.greendao.database.Database

/**
 * gen则数据库更新工具
 */
internal class MyOpenHelper(context: Context, name: String) : DaoMaster.OpenHelper(context, name) {
    override fun onUpgrade(db: Database?, oldVersion: Int, newVersion: Int) {
        Logger.debug("GreenDAO", "Upgrading schema from version $oldVersion to $newVersion")
        // The !! throws NullPointerException when db is null. Only the DBYsTokenDao table goes
        // through MigrationHelper here.
        MigrationHelper.migrate(db!!,DBYsTokenDao::class.java)
        Logger.debug("GreenDAO", "Insert All Table if not exist!!")
        // The true argument creates only the tables that don't exist yet and leaves existing ones
        // as they are.
        DaoMaster.createAllTables(db,true)
        Logger.debug("GreenDAO", "Insert All Table if not exist Success!!")
    }

}
