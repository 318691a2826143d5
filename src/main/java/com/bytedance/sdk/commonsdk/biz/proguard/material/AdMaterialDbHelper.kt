/*
 * Opens one SQLite file holding a single ad_material_info table, where each row is one ad's
 * material keyed by a unique adBundle. It hands out a cached connection from the one instance
 * built in the companion. The open methods reuse the cached connection while it is open, and
 * closeDatabase drops it. All three take a lock on the shared Unit object, which AdMaterialStore
 * also locks on.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.material

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.pelrizo.support.ad.base.AdManager

class AdMaterialDbHelper(context: Context) :
    SQLiteOpenHelper(context, "ad_material_sec.db", null, 1) {
    private var database: SQLiteDatabase? = null

    private fun createTable(db: SQLiteDatabase, tableName: String) {
        // Dropping first means onCreate always starts from an empty table with exactly this column
        // set.
        db.execSQL("DROP TABLE IF EXISTS $tableName;")
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS " + tableName + " (_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
                    + "adBundle TEXT unique,adName TEXT," +
                    "adDownloadUrl TEXT,adIcon TEXT,adCompany TEXT," +
                    "adDesc TEXT,adVersion TEXT,adType TEXT," +
                    "adSourceType TEXT,adFormType TEXT,savePath"
                    + " TEXT,createTime TEXT,adId TEXT);"
        )
    }

    fun openWritableDatabase(): SQLiteDatabase? {
        synchronized(Unit) {
            if (database == null || !database!!.isOpen()) {
                // The connection comes from INSTANCE rather than from this helper object.
                database = INSTANCE.writableDatabase
            }
            return database
        }
    }

    fun openReadableDatabase(): SQLiteDatabase? {
        synchronized(Unit) {
            if (database == null || !database!!.isOpen) {
                database = INSTANCE.readableDatabase
            }
            return database
        }
    }

    //关闭数据库
    fun closeDatabase() {
        synchronized(Unit) {
            if (database != null && database!!.isOpen) {
                database?.close()
                // Cleared so the next open call asks the helper for a fresh connection.
                database = null
            }
        }
    }

    override fun onCreate(db: SQLiteDatabase) {
        createTable(db, "ad_material_info")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    companion object {
        /**
         * Built when the companion first loads, so AdManager.config.application must be set before this
         * class is first used.
         */
        private val INSTANCE = AdMaterialDbHelper(AdManager.config.application)
        fun getInstance(): AdMaterialDbHelper = INSTANCE
    }
}
