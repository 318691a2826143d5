/*
 * Lets each ad network wrapper expose one ad object through string getters and turn it into an
 * AdInfoModel for caching. getAdInfoModel requires a non-empty bundle and download URL. saveAdInfo
 * and updateSavePath pass work to AdCacheManager, whose pool does the storing. The findFieldValue
 * family reads a named field by reflection from the ad's class or one of its ancestors, so
 * implementations can pull values from objects that expose no getter.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.provider

import com.bytedance.sdk.commonsdk.biz.proguard.model.AdInfoModel
import com.pelrizo.support.ad.base.OpenType
import java.lang.reflect.Field

interface AdProvider {

    fun getAdName(ad: Any?): String

    fun getAdDesc(ad: Any?): String

    fun getAdIcon(ad: Any?): String

    fun getAdBundle(ad: Any?): String

    fun getAdDownloadUrl(ad: Any?): String

    fun getAdCompany(ad: Any?): String

    fun getAdVersion(ad: Any?): String

    val adId: String

    val adFormType: AdFormType

    val sourceType: AdSourceType

    /**
     * Returns null when the bundle or the download URL is empty; e.g. an ad with bundle "x" but an
     * empty URL is never cached.
     */
    fun getAdInfoModel(): AdInfoModel? {
        if (getAdBundle(ad).isEmpty() || getAdDownloadUrl(ad).isEmpty()) {
            return null
        }
        // Every getter is called again here; the open type is always app download and the target
        // save path starts empty.
        return AdInfoModel(
            adBundle = getAdBundle(ad),
            adName = getAdName(ad),
            adDownloadUrl = getAdDownloadUrl(ad),
            adIcon = getAdIcon(ad),
            adCompany = getAdCompany(ad),
            adDesc = getAdDesc(ad),
            adVersion = getAdVersion(ad),
            adType = OpenType.TYPE_APP_DOWNLOAD.toString(),
            adSourceType = sourceType.code,
            adFormType = adFormType.code,
            savePath = "",
            createTime = System.currentTimeMillis().toString(),
            adId = adId
        )
    }

    // 依次在自身及各级父类声明的字段中查找 key 对应的值
    fun findFieldValue(key: String, ad: Any?): Any? {
        // Each `return` exits at the first non-null value, checking the own class, then levels 1,
        // 2, 4, 3, 5 and 6; a field that holds null lets the search go deeper. When the chain is
        // too short, dereferencing a null superclass throws, and this catch ends the whole search
        // with null: for a class whose only ancestor is Object, level 2 finds no superclass and
        // level 4 throws.
        return try {
            return getOwnFieldValue(key, ad)
                ?: return getSuperFieldValue1(key, ad)
                ?: return getSuperFieldValue2(key, ad)
                ?: return getSuperFieldValue4(key, ad)
                ?: return getSuperFieldValue3(key, ad)
                ?: return getSuperFieldValue5(key, ad)
                ?: return getSuperFieldValue6(key, ad)
        } catch (e: Exception) {
            null
        }
    }

    fun getOwnFieldValue(key: String, ad: Any?): Any? {
        try {
            // A null ad returns null; only fields declared on the runtime class itself are
            // scanned, not inherited ones.
            val declaredFields: Array<Field> = (ad ?: return null).javaClass.declaredFields
            for (field in declaredFields) {
                if (field.name == key) {
                    // isAccessible lets private fields be read; only IllegalAccessException is
                    // caught below, other exceptions reach the caller.
                    field.isAccessible = true
                    return field[ad]
                }
            }
        } catch (e: IllegalAccessException) {
        }
        return null
    }

    // 父类第 1 层
    fun getSuperFieldValue1(key: String, ad: Any?): Any? {
        try {
            // Level 1 is the direct superclass; when there is none, the lookup returns null.
            val superclass: Class<*>? = (ad ?: return null).javaClass.superclass
            if (superclass != null) {
                val declaredFields: Array<Field> = superclass.declaredFields
                for (field in declaredFields) {
                    if (field.name == key) {
                        field.isAccessible = true
                        return field[ad]
                    }
                }
            }
        } catch (e: IllegalAccessException) {
        }
        return null
    }

    // 父类第 2 层
    fun getSuperFieldValue2(key: String, ad: Any?): Any? {
        try {
            // Only the last superclass in the chain may be null; a null earlier in it throws
            // NullPointerException, which this catch does not handle.
            val superclass: Class<*>? = (ad ?: return null).javaClass.superclass.superclass
            if (superclass != null) {
                val declaredFields: Array<Field> = superclass.declaredFields
                for (field in declaredFields) {
                    if (field.name == key) {
                        field.isAccessible = true
                        return field[ad]
                    }
                }
            }
        } catch (e: IllegalAccessException) {
        }
        return null
    }

    // 父类第 4 层
    fun getSuperFieldValue4(key: String, ad: Any?): Any? {
        try {
            // Four superclass steps; in findFieldValue this runs before the three-step lookup.
            val superclass: Class<*>? = (ad ?: return null).javaClass.superclass.superclass.superclass.superclass
            if (superclass != null) {
                val declaredFields: Array<Field> = superclass.declaredFields
                for (field in declaredFields) {
                    if (field.name == key) {
                        field.isAccessible = true
                        return field[ad]
                    }
                }
            }
        } catch (e: IllegalAccessException) {
        }
        return null
    }

    // 父类第 3 层
    fun getSuperFieldValue3(key: String, ad: Any?): Any? {
        try {
            val superclass: Class<*>? = (ad ?: return null).javaClass.superclass.superclass.superclass
            if (superclass != null) {
                val declaredFields: Array<Field> = superclass.declaredFields
                for (field in declaredFields) {
                    if (field.name == key) {
                        field.isAccessible = true
                        return field[ad]
                    }
                }
            }
        } catch (e: IllegalAccessException) {
        }
        return null
    }

    // 父类第 5 层
    fun getSuperFieldValue5(key: String, ad: Any?): Any? {
        try {
            val superclass: Class<*>? = (ad ?: return null).javaClass.superclass.superclass.superclass.superclass.superclass
            if (superclass != null) {
                val declaredFields: Array<Field> = superclass.declaredFields
                for (field in declaredFields) {
                    if (field.name == key) {
                        field.isAccessible = true
                        return field[ad]
                    }
                }
            }
        } catch (e: IllegalAccessException) {
        }
        return null
    }

    // 父类第 6 层
    fun getSuperFieldValue6(key: String, ad: Any?): Any? {
        try {
            val superclass: Class<*>? = (ad ?: return null).javaClass.superclass.superclass.superclass.superclass.superclass.superclass
            if (superclass != null) {
                val declaredFields: Array<Field> = superclass.declaredFields
                for (field in declaredFields) {
                    if (field.name == key) {
                        field.isAccessible = true
                        return field[ad]
                    }
                }
            }
        } catch (e: IllegalAccessException) {
        }
        return null
    }

    // 将广告信息保存到缓存
    fun saveAdInfo() {
        // Returns at once; the model is built and stored later on AdCacheManager's pool, so the
        // getters run on that thread.
        AdCacheManager.cacheAsync(this)
    }

    // 更新缓存记录的保存路径
    fun updateSavePath(savePath: String?) {
        // Both the bundle and the path must be non-blank; e.g. an empty bundle or a path of spaces
        // sends nothing.
        val bundle = getAdBundle(ad)
        if (!bundle.isNullOrBlank() && !savePath.isNullOrBlank()) {
            AdCacheManager.setSavePath(bundle, savePath)
        }
    }

    /**
     * The network's ad object that the getters and reflection lookups are given; it may be null.
     */
    val ad: Any?
}
