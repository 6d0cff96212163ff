/*
 * Keeps app settings in four SharedPreferences handles that init opens, and init must run before
 * any getter or setter because every handle is lateinit. The token and the city code go through
 * two handles that open the same file name. The work mode and the crowd-source permission share a
 * role file, and location, phone, manual city choice and face status go to the general file.
 * Location reads come from AppPreferences2, with empty coordinates mapped to "0". Writes use the
 * core-ktx edit block, which changes the values in memory at once and saves them to disk in the
 * background.
 */
package com.fenviren.dj.dalvivo_check_control.common.util

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

object AppPreferences {

    //region --- Preferences 初始化 ---
    private lateinit var mPreferences: SharedPreferences
    private lateinit var mTokenPreferences : SharedPreferences
    private lateinit var mCityCodePreferences : SharedPreferences
    private lateinit var mRolePreferences: SharedPreferences
    //endregion

    //region 角色
    fun getWorkMode(): String? {
        // A non-empty crowd-source permission overrides the stored work mode, so setWorkMode has
        // no visible effect while that permission is set. Null and "" both fall through to the
        // stored value.
        return if (getCrowdSourceTaskPermission().isNullOrEmpty()){
            mRolePreferences.getString("_workModePreferences",null)
        }else{
            getCrowdSourceTaskPermission()
        }
    }

    fun setWorkMode(loginType: String?) {
        // A null loginType removes the key, because SharedPreferences treats putting a null string
        // as a remove.
        mRolePreferences.edit {
            putString("_workModePreferences",loginType)
        }
    }
    //endregion

    fun init(context: Context) {
        // App 全局偏好
        mPreferences = context.getSharedPreferences(
            context.packageName + "_preferences",
            Context.MODE_PRIVATE
        )
        // token
        mTokenPreferences = context.getSharedPreferences(context.packageName+ "_tokenCityCodePreferences", Context.MODE_PRIVATE)
        // 城市code
        mCityCodePreferences = context.getSharedPreferences(context.packageName+ "_tokenCityCodePreferences", Context.MODE_PRIVATE)
        // Separate role file that holds both the work-mode key and the crowd-source permission
        // key.
        mRolePreferences = context.getSharedPreferences(context.packageName+ "_workModePreferences", Context.MODE_PRIVATE)
    }

    fun setLat(lat: String) {
        mPreferences.edit {
            putString("lat", lat)
        }
    }

    fun setLng(lng: String) {
        mPreferences.edit {
            putString("lng", lng)
        }
    }

    fun getLocLng(): String {
        // A missing coordinate reads as "0", not as an empty string, so callers that parse it get
        // zero.
        // The location itself is saved by AppPreferences2.saveLocation in the car-task file.
        return AppPreferences2.locLng.ifEmpty { "0" }
    }

    fun getToken(): String {
        // A missing key and a stored null both come back as an empty string, never null.
        return mTokenPreferences.getString("token", "") ?: ""
    }

    fun getCityCode(): String {
        return mCityCodePreferences.getString("cityCode", "") ?: ""
    }

    fun setCityCode(cityCode: String) {
        mCityCodePreferences.edit {
            putString("cityCode", cityCode)
        }
    }

    fun getCrowdSourceTaskPermission(): String? {
        // Returns null, not "", when the permission was never set, and getWorkMode treats that the
        // same as empty.
        return mRolePreferences.getString( "_crowdSourceCarTaskPermissionPreferences", null)
    }

    fun setCrowdSourceTaskPermission(crowdSourceTaskPermission: String?) {
        mRolePreferences.edit {
            putString("_crowdSourceCarTaskPermissionPreferences",crowdSourceTaskPermission)
        }
    }

    fun setNewChangeCityCode(cityCode: String) {
        mPreferences.edit {
            putString("newChangeCityCode", cityCode)
        }
    }

    fun setToken(token: String) {
        mTokenPreferences.edit {
            putString("token", token)
        }
    }

    fun setUserPhone(userPhone: String) {
        mPreferences.edit {
            putString("userPhone", userPhone)
        }
    }

    fun getLocCityCode(): String {
        return AppPreferences2.locCityCode
    }

    fun getLocLat(): String {
        return AppPreferences2.locLat.ifEmpty { "0" }
    }

    /**
     * 城市手动切换，与 高德地图定位 无关
     */
    fun setChangeCityCode(cityCode: String) {
        mPreferences.edit {
            putString("changeCityCode", cityCode)
        }
    }

    fun getAMapLocCityCode(): String {
        return mPreferences.getString("aMapLocCityCode", "") ?: ""
    }

    fun setReLoginFaceStatus(status:Boolean){
        mPreferences.edit {
            putBoolean("reLoginFaceStatus",status)
        }
    }

}
