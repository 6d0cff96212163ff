package com.dalvivo.base.util

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.dalvivo.base.ext.getAppContext

/**
 * Read-only properties need initialize() first; token and cityCode do not, since they open their
 * own files through getAppContext().
 */
object AppPrefs {
    /** The object itself, for callers that reach it as X.instance. */
    val instance: AppPrefs
        get() = this


    /**
     * 存储应用首选项
     */
    private lateinit var preferences: SharedPreferences

    /**
     * Must run before any property below is read or written. Otherwise the lateinit access throws
     * UninitializedPropertyAccessException.
     */
    fun initialize(context: Context) {
        preferences = context.getSharedPreferences(
            "${context.packageName}_cartask_preferences",
            Context.MODE_PRIVATE
        )
        preferences.edit { remove("password") } // a password that an earlier version kept here in plain text
        // 初始化 "cartask_tokenCityCodePreferences" SharedPreferences 文件
        context.getSharedPreferences(
            "${context.packageName}_cartask_tokenCityCodePreferences",
            Context.MODE_PRIVATE
        )
    }

    /**
     * Every getter returns "" when the key is missing, so callers test for empty rather than null.
     * Setters (all but password's) go through edit {}, which applies asynchronously by default.
     */
    var account: String
        get() = preferences.getString("account", "") ?: "" // 默认值为 ""
        set(value) = preferences.edit { putString("account", value) }

    // Kept in memory only, so the password is never written to the preferences file in plain text.
    var password: String = ""

    var serverUrl: String
        get() = preferences.getString("serverUrl", "") ?: "" // 默认值为 ""
        set(value) = preferences.edit { putString("serverUrl", value) }

    var cityName: String
        get() = preferences.getString("cityName", "") ?: "" // 默认值为 ""
        set(value) = preferences.edit { putString("cityName", value) }

    var adCode: String
        get() = preferences.getString("adCode", "") ?: "" // 默认值为 ""
        set(value) = preferences.edit { putString("adCode", value) }

    var locCityCode: String
        get() = preferences.getString("locCityCode", "") ?: "" // 默认值为 ""
        set(value) = preferences.edit { putString("locCityCode", value) }

    var locLat: String
        get() = preferences.getString("locLat", "") ?: "" // 默认值为 ""
        set(value) = preferences.edit { putString("locLat", value) }

    var locLng: String
        get() = preferences.getString("locLng", "") ?: "" // 默认值为 ""
        set(value) = preferences.edit { putString("locLng", value) }

    var aMapLocCityCode: String
        get() = preferences.getString("aMapLocCityCode", "") ?: "" // 默认值为 ""
        set(value) = preferences.edit { putString("aMapLocCityCode", value) }

    var aMapLocLat: String
        get() = preferences.getString("aMapLocLat", "") ?: "" // 默认值为 ""
        set(value) = preferences.edit { putString("aMapLocLat", value) }

    var aMapLocLng: String
        get() = preferences.getString("aMapLocLng", "") ?: "" // 默认值为 ""
        set(value) = preferences.edit { putString("aMapLocLng", value) }

    var lng: String
        get() = preferences.getString("lng", "") ?: "" // 默认值为 ""
        set(value) = preferences.edit { putString("lng", value) }

    var lat: String
        get() = preferences.getString("lat", "") ?: "" // 默认值为 ""
        set(value) = preferences.edit { putString("lat", value) }

    var loginTime: String
        get() = preferences.getString("loginTime", "") ?: "" // 默认值为 ""
        set(value) = preferences.edit { putString("loginTime", value) }

    //存放token的SharedPreferences
    fun setToken(token: String) {
        // Stored in a separate "token" file, not in the cartask preferences. Values set here are
        // not visible through the properties above.
        getAppContext().getSharedPreferences("token", Context.MODE_PRIVATE).edit {
            putString("token", token)
        }
    }

    //获取token
    fun getToken(): String {
        return getAppContext().getSharedPreferences("token", Context.MODE_PRIVATE).getString("token", "") ?: ""
    }

    //存放cityCode的SharedPreferences
    fun setCityCode(cityCode: String) {
        // Same pattern as token: its own "cityCode" file, independent of initialize().
        getAppContext().getSharedPreferences("cityCode", Context.MODE_PRIVATE).edit {
            putString("cityCode", cityCode)
        }
    }

    //获取cityCode
    fun getCityCode(): String {
        return getAppContext().getSharedPreferences("cityCode", Context.MODE_PRIVATE).getString("cityCode", "") ?: ""
    }

}
