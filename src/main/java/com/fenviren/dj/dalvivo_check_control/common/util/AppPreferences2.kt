/*
 * Keeps the app's user, config and location state in SharedPreferences and exposes each value as a
 * property of one singleton. init must run before any other member, because most accessors read
 * the lateinit preferences file and would throw before it is set. token and cityCode are the
 * exception: each lives in its own file, opened through appContext() on every access. saveConfig
 * copies a server config bean into config keys that read-only getters expose. saveLocation spreads
 * one location fix across several coordinate and address keys.
 */
package com.fenviren.dj.dalvivo_check_control.common.util

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

import com.amap.api.location.AMapLocation
import com.fenviren.dj.dalvivo_check_control.common.extra.appContext
import com.fenviren.dj.dalvivo_check_control.ui.main.model.ConfigInfoBean

object AppPreferences2 {
    /**
     * Assigned only in init; every key not stored in the token or cityCode files is read and
     * written through it.
     */
    private lateinit var preferences: SharedPreferences

    var userPhone: String
        get() = preferences.getString("userPhone", "") ?: ""
        set(value) = preferences.edit { putString("userPhone", value) }

    var roleName: String
        get() = preferences.getString("roleName", "") ?: ""
        set(value) = preferences.edit { putString("roleName", value) }

    /**
     * Writes its flag to the main file.
     */
    fun setHasCrowdSourceRole(value: Boolean) {
        preferences.edit { putBoolean("hasCrowdSourceRole", value) }
    }

    fun init(context: Context) {
        AppPreferences.init(context)
        // The file name is built from the package name, so a package "a.b" gives the file
        // "a.b_cartask_preferences".
        preferences = context.getSharedPreferences("${context.packageName}_cartask_preferences", Context.MODE_PRIVATE)
        context.getSharedPreferences("${context.packageName}_cartask_tokenCityCodePreferences", Context.MODE_PRIVATE)
    }

    var wifiUploadVideoFlag: Int
        get() = preferences.getInt("wifiUploadVideoFlag", 0)
        set(value) = preferences.edit { putInt("wifiUploadVideoFlag", value) }

    /**
     * The token is stored in a separate file named "token", so it does not depend on init, and it
     * reads as "" when absent.
     */
    var token: String
        get() = appContext().getSharedPreferences("token", Context.MODE_PRIVATE).getString("token", "") ?: ""
        set(value) {
            // apply() writes in the background. The hasAgreed reset that follows goes to the main
            // file, so clearing the token still needs init to have run.
            appContext().getSharedPreferences("token", Context.MODE_PRIVATE).edit().putString("token", value).apply()
            // Clearing the token also resets the agreement flag
            if (value.isEmpty()) hasAgreed = false
        }

    var workCityName: String
        get() = preferences.getString("workCityName", "") ?: ""
        set(value) = preferences.edit { putString("workCityName", value) }

    var hasAgreed: Boolean
        get() = preferences.getBoolean("hasAgreed", false)
        set(value) = preferences.edit { putBoolean("hasAgreed", value) }

    /**
     * Every field falls back on its own when the bean or that field is null. A null bean stores
     * false for every switch, 2 for the car limit, 1 for the system version and "" for the URL.
     * All nine values go out in one edit batch.
     */
    fun saveConfig(bean: ConfigInfoBean?) {
        val takeClean = bean?.cleanSendAndPickSwitch ?: false
        val gridWork = bean?.crossGridDispatchSwitch ?: false
        // greaterThanCarLimit is saved under the key "configRowingNum".
        val degree = bean?.greaterThanCarLimit ?: 2
        val existCleanWork = bean?.cleanWorkSwitch ?: false
        val cleanSupplierUser = bean?.cleanSupplierUser ?: false
        val cityViolationSwitch = bean?.cityPerformanceBondSwitch ?: false
        // The fallback 1 matches the configSystemVersion getter's default, so the version reads
        // the same whether or not a config has been saved.
        val systemVersion = bean?.maintainSystemVersion ?: 1
        val tenancyNoReturnUrl = bean?.tenancyNoReturnUrl ?: ""
        val showAccidentRiskEnterValue = bean?.showAccidentRiskEnter ?: false
        preferences.edit {
            putBoolean("configTakeClean", takeClean)
            putBoolean("configGridWork", gridWork)
            putInt("configRowingNum", degree)
            putBoolean("configExistCleanWork", existCleanWork)
            putBoolean("configCleanSupplierUser", cleanSupplierUser)
            putBoolean("configCityViolationSwitch", cityViolationSwitch)
            putInt("configSystemVersion", systemVersion)
            putString("configTenancyNoReturnUrl", tenancyNoReturnUrl)
            // Unlike the other values, this one is stored without the "config" prefix and is read
            // back by the showAccidentRiskEnter getter.
            putBoolean("showAccidentRiskEnter", showAccidentRiskEnterValue)
        }
    }

    val configTakeClean: Boolean
        get() = preferences.getBoolean("configTakeClean", false)

    val configGridWork: Boolean
        get() = preferences.getBoolean("configGridWork", false)

    val configExistCleanWork: Boolean
        get() = preferences.getBoolean("configExistCleanWork", false)

    val configCleanSupplierUser: Boolean
        get() = preferences.getBoolean("configCleanSupplierUser", false)

    val configCityViolationSwitch: Boolean
        get() = preferences.getBoolean("configCityViolationSwitch", false)

    var lat: String
        get() = preferences.getString("lat", "") ?: ""
        set(value) = preferences.edit { putString("lat", value) }

    var lng: String
        get() = preferences.getString("lng", "") ?: ""
        set(value) = preferences.edit { putString("lng", value) }

    /**
     * saveLocation compares this value with cityCode to decide whether lat, lng and cityName
     * follow the device.
     */
    var locCityCode: String
        get() = preferences.getString("locCityCode", "") ?: ""
        set(value) = preferences.edit { putString("locCityCode", value) }

    /**
     * Here locLat, locLng and the aMapLoc values are written only by saveLocation, so each reads
     * "" until a fix has been saved.
     */
    val locLat: String
        get() = preferences.getString("locLat", "") ?: ""

    val locLng: String
        get() = preferences.getString("locLng", "") ?: ""

    val aMapLocLat: String
        get() = preferences.getString("aMapLocLat", "") ?: ""

    val aMapLocLng: String
        get() = preferences.getString("aMapLocLng", "") ?: ""

    val aMapLocCityCode: String
        get() = preferences.getString("aMapLocCityCode", "") ?: ""

    val adCode: String
        get() = preferences.getString("adCode", "") ?: ""

    val address: String
        get() = preferences.getString("address", "") ?: ""

    // The names some screens use for the values above.
    val latitude: String
        get() = lat

    val longitude: String
        get() = lng

    /**
     * Returns the address stored by saveLocation, or "" if none has been stored.
     */
    fun currentAddress() = address

    /** The performance-bond (保证金) switch decides whether the pay tip is shown. */
    val payTipEnabled: Boolean
        get() = configCityViolationSwitch

    var isMapTipsHidden: Boolean
        get() = preferences.getBoolean("isMapTipsHidden", false)
        set(value) = preferences.edit { putBoolean("isMapTipsHidden", value) }

    var loginTime: String
        get() = preferences.getString("loginTime", "") ?: ""
        set(value) = preferences.edit { putString("loginTime", value) }

    var serverUrl: String
        get() = preferences.getString("serverUrl", "") ?: ""
        set(value) = preferences.edit { putString("serverUrl", value) }

    val showAccidentRiskEnter: Boolean
        get() = preferences.getBoolean("showAccidentRiskEnter", false)

    /**
     * Defaults to true, so the tips count as enabled until something stores false.
     */
    var showMenuPopTips: Boolean
        get() = preferences.getBoolean("showMenuPopTips", true)
        set(value) = preferences.edit { putBoolean("showMenuPopTips", value) }

    val configSystemVersion: Int
        get() = preferences.getInt("configSystemVersion", 1)

    val configTenancyNoReturnUrl: String
        get() = preferences.getString("configTenancyNoReturnUrl", "") ?: ""

    /**
     * Each key is written only when the fix's string differs from the stored one. The comparisons
     * read values already saved, not the pending ones in this batch, and the whole batch is
     * applied when the block ends. Example: with cityCode and locCityCode both "310100", a
     * latitude of 31.23 stores "31.23" in lat, locLat and aMapLocLat. If the selected city differs
     * from locCityCode, only the loc, aMapLoc, adCode and address keys change.
     */
    fun saveLocation(aMapLocation: AMapLocation) {
        preferences.edit {
            // The working position follows the device only while the selected city is the located one
            if (cityCode == locCityCode) {
                if (lat != aMapLocation.latitude.toString()) {
                    putString("lat", aMapLocation.latitude.toString())
                }
                if (lng != aMapLocation.longitude.toString()) {
                    putString("lng", aMapLocation.longitude.toString())
                }
                if (cityName != aMapLocation.city) {
                    putString("cityName", aMapLocation.city)
                }
            }
            if (locLat != aMapLocation.latitude.toString()) {
                putString("locLat", aMapLocation.latitude.toString())
            }
            if (locLng != aMapLocation.longitude.toString()) {
                putString("locLng", aMapLocation.longitude.toString())
            }
            if (aMapLocLat != aMapLocation.latitude.toString()) {
                putString("aMapLocLat", aMapLocation.latitude.toString())
            }
            if (aMapLocLng != aMapLocation.longitude.toString()) {
                putString("aMapLocLng", aMapLocation.longitude.toString())
            }
            // The fix's city code goes to aMapLocCityCode; locCityCode is not written here.
            if (aMapLocCityCode != aMapLocation.cityCode) {
                putString("aMapLocCityCode", aMapLocation.cityCode)
            }
            if (adCode != aMapLocation.adCode) {
                putString("adCode", aMapLocation.adCode)
            }
            if (address != aMapLocation.address) {
                putString("address", aMapLocation.address)
            }
        }
    }

    /**
     * Defaults to false when nothing has been stored.
     */
    var uploadCancel: Boolean
        get() = preferences.getBoolean("uploadCancel", false)
        set(value) = preferences.edit { putBoolean("uploadCancel", value) }

    var userName: String
        get() = preferences.getString("userName", "") ?: ""
        set(value) = preferences.edit { putString("userName", value) }

    var cityName: String
        get() = preferences.getString("cityName", "") ?: ""
        set(value) = preferences.edit { putString("cityName", value) }

    /**
     * Like token, cityCode lives in its own file, named "cityCode", reached through appContext().
     * It is written with apply(), so the write finishes in the background.
     */
    var cityCode: String
        get() = appContext().getSharedPreferences("cityCode", Context.MODE_PRIVATE).getString("cityCode", "") ?: ""
        set(value) = appContext().getSharedPreferences("cityCode", Context.MODE_PRIVATE).edit().putString("cityCode", value).apply()
}
