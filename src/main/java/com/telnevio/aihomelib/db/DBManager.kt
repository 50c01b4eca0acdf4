package com.telnevio.aihomelib.db

import android.content.Context

internal object DBManager {

    private var dbName: String? = null

    var openHelper: MyOpenHelper? = null

    private val dbManager: DBManager
    init {
        dbManager = this
    }

    /**
     * Only a changed name creates a new helper; the same name reuses it regardless of context.
     */
    fun getInstance(context: Context, name: String): DBManager {

        if (dbName != name) {
            dbName = name
            openHelper = MyOpenHelper(context, name)
        }

        return dbManager
    }
}
