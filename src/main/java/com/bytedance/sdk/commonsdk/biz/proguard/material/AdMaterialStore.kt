/*
 * Stores and reads ad material records, turning an AdInfoModel into a row with one column per
 * field and back. Each method takes the lock on Unit, opens a connection through the shared
 * helper, runs one query or write, and closes the connection in finally, so no connection stays
 * open between calls. Any exception is caught and dropped, so callers see null or false rather
 * than an error.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.material

import android.content.ContentValues
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import androidx.annotation.WorkerThread
import com.bytedance.sdk.commonsdk.biz.proguard.model.AdInfoModel

object AdMaterialStore {

    /**
     * Fetching the helper runs its companion setup, so AdManager.config.application must be set
     * before this object is first touched.
     */
    private var dbHelper = AdMaterialDbHelper.getInstance()

    // 通过包名查询广告信息
    @WorkerThread
    fun queryByBundle(adBundle: String): AdInfoModel? {
        var adInfoModel: AdInfoModel? = null
        // This is the same Unit monitor that the helper's open and close methods take; the lock is
        // reentrant, so the nested locking there does not block.
        synchronized(Unit) {
            try {
                val sqLiteDatabase = dbHelper.openReadableDatabase()
                // A null database leaves cursor null; the count check below then treats that as no
                // row.
                val cursor = sqLiteDatabase?.query(
                    "ad_material_info",
                    null,
                    "adBundle=?",
                    arrayOf(adBundle),
                    null,
                    null,
                    null,
                    null
                )
                // Parsed as (cursor?.count ?: 0) > 0, so a null cursor counts as zero rows and the
                // !! below is only reached with a non-null cursor.
                if (cursor?.count ?: 0 > 0) {
                    // Only the first matching row is read; adBundle is unique in the table, so
                    // there is at most one.
                    if (cursor!!.moveToNext()) {
                        // Copies the cursor's current row into a map keyed by column name, from
                        // which each field is read back as a string or null.
                        val rowValues = ContentValues()
                        DatabaseUtils.cursorRowToContentValues(cursor, rowValues)
                        val adBundle = rowValues.getAsString("adBundle")
                        val adName = rowValues.getAsString("adName")
                        val adDownloadUrl =
                            rowValues.getAsString("adDownloadUrl")
                        val adIcon = rowValues.getAsString("adIcon")
                        val adCompany = rowValues.getAsString("adCompany")
                        val adDesc = rowValues.getAsString("adDesc")
                        val adVersion = rowValues.getAsString("adVersion")
                        val adType = rowValues.getAsString("adType")
                        val adSourceType =
                            rowValues.getAsString("adSourceType")
                        val adFormType = rowValues.getAsString("adFormType")
                        val savePath = rowValues.getAsString("savePath")
                        val createTime = rowValues.getAsString("createTime")
                        val adId = rowValues.getAsString("adId")
                        // The arguments are positional, so their order must match AdInfoModel's
                        // constructor; a swap would put values in the wrong fields without any
                        // error.
                        adInfoModel = AdInfoModel(
                            adBundle,
                            adName,
                            adDownloadUrl,
                            adIcon,
                            adCompany,
                            adDesc,
                            adVersion,
                            adType,
                            adSourceType,
                            adFormType,
                            savePath,
                            createTime,
                            adId
                        )
                    }
                }
                cursor?.close()
            } catch (e: java.lang.Exception) {
            } finally {
                // Runs whether or not the query failed, so the next call reopens the connection.
                dbHelper.closeDatabase()
            }
        }
        // Stays null when no row matched, the database could not be opened, or the query threw.
        return adInfoModel
    }

    // 更新广告信息
    @WorkerThread
    fun update(adInfo: AdInfoModel): Boolean {
        var res = false
        synchronized(Unit) {
            try {
                val writableDatabase = dbHelper.openWritableDatabase()
                val contentValues = ContentValues()
                // The key column is written too; since the where clause matches the same adBundle,
                // its value does not change.
                contentValues.put("adBundle", adInfo.adBundle)
                contentValues.put("adName", adInfo.adName)
                contentValues.put("adDownloadUrl", adInfo.adDownloadUrl)
                contentValues.put("adIcon", adInfo.adIcon)
                contentValues.put("adCompany", adInfo.adCompany)
                contentValues.put("adDesc", adInfo.adDesc)
                contentValues.put("adVersion", adInfo.adVersion)
                contentValues.put("adType", adInfo.adType)
                contentValues.put("adSourceType", adInfo.adSourceType)
                contentValues.put("adFormType", adInfo.adFormType)
                contentValues.put("savePath", adInfo.savePath)
                contentValues.put("createTime", adInfo.createTime)
                contentValues.put("adId", adInfo.adId)
                // update returns the number of rows changed; for a bundle not stored yet that is
                // 0, so the result is false and nothing is inserted. A null connection also gives
                // 0 through the elvis.
                res = (writableDatabase?.update(
                    "ad_material_info",
                    contentValues,
                    "adBundle=?",
                    arrayOf(adInfo.adBundle)
                ) ?: 0) > 0
            } catch (e: java.lang.Exception) {
            } finally {
                dbHelper.closeDatabase()
            }
        }
        return res
    }

    // 插入广告信息
    @WorkerThread
    fun insert(adInfo: AdInfoModel): Boolean {
        var res = false
        synchronized(Unit) {
            try {
                val writableDatabase = dbHelper.openWritableDatabase()
                val contentValues = ContentValues()
                contentValues.put("adBundle", adInfo.adBundle)
                contentValues.put("adName", adInfo.adName)
                contentValues.put("adDownloadUrl", adInfo.adDownloadUrl)
                contentValues.put("adIcon", adInfo.adIcon)
                contentValues.put("adCompany", adInfo.adCompany)
                contentValues.put("adDesc", adInfo.adDesc)
                contentValues.put("adVersion", adInfo.adVersion)
                contentValues.put("adType", adInfo.adType)
                contentValues.put("adSourceType", adInfo.adSourceType)
                contentValues.put("adFormType", adInfo.adFormType)
                contentValues.put("savePath", adInfo.savePath)
                contentValues.put("createTime", adInfo.createTime)
                contentValues.put("adId", adInfo.adId)
                // With CONFLICT_REPLACE an existing row with the same adBundle is deleted and the
                // new one inserted, so this acts as an upsert and the row gets a new _id; a null
                // connection maps to -1 and so to false.
                res = (writableDatabase?.insertWithOnConflict(
                    "ad_material_info",
                    null,
                    contentValues,
                    SQLiteDatabase.CONFLICT_REPLACE
                ) ?: -1L) != -1L
            } catch (e: java.lang.Exception) {
            } finally {
                dbHelper.closeDatabase()
            }
        }
        return res
    }

}
