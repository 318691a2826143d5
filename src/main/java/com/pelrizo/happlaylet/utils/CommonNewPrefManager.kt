/*
 * Stores shared app flags in a Preferences DataStore reached through the application context, and
 * first moves in any SharedPreferences data saved under the same file name. The supervisor config
 * string is written with a suspend call and read back as a Flow that emits again after each
 * change.
 */
package com.pelrizo.happlaylet.utils

import android.content.Context
import androidx.datastore.preferences.SharedPreferencesMigration
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.pelrizo.happlaylet.CustomApplication
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

object CommonNewPrefManager {

    /**
     * The delegate keeps one DataStore per context for this file name, and the migration runs once
     * before the first read or write.
     */
    private val Context.dataStore: androidx.datastore.core.DataStore<Preferences> by preferencesDataStore(
        name = "wzr_common_status",
        produceMigrations = { context ->
            listOf(SharedPreferencesMigration(context, "wzr_common_status"))
        }
    )

    //判断是否是首次安装
    private val KEY_FIRST_INSTALL = booleanPreferencesKey("app_first_install")



    private val KEY_SUPERVISOR_CONFIG = stringPreferencesKey("pref_supervisor_config")

    fun observeSupervisorConfig(): Flow<String> {
        // An unset key maps to an empty string, so collectors never receive null.
        return CustomApplication.getContext().dataStore.data.map { it[KEY_SUPERVISOR_CONFIG] ?: "" }
    }

    suspend fun setSupervisorConfig(new: String) {
        CustomApplication.getContext()
            .dataStore.edit { it[KEY_SUPERVISOR_CONFIG] = new }
    }


}
