/*
 * Keeps the app's persisted settings in four SharedPreferences handles that initPreferences opens:
 * the located position, two tokens, user identity, work mode, one-time guide flags and values
 * pushed by server config. Nearly every member reads or writes one key through a handle, and every
 * write ends in apply(), so the in-memory value changes at once while the disk write happens in
 * the background. initPreferences must run before any other member, because the handles are
 * lateinit and touching one earlier throws UninitializedPropertyAccessException. saveLocation and
 * applyRemoteConfig are the bulk writers; several getters only ever read what those two store.
 */
package com.dalvivo.base.util

import android.content.Context
import android.content.SharedPreferences
import androidx.collection.ArrayMap
import com.amap.api.location.AMapLocation

/**
 * A Kotlin object, so there is one shared instance per process; all its state lives in the
 * preference files, not in fields of its own.
 */
object AppPreferences {
    /** The object itself, for callers that reach it as X.instance. */
    val instance: AppPreferences
        get() = this

    /**
     * Main store; most keys live here, including the location, user identity, flags and remote
     * config.
     */
    private lateinit var mPreferences: SharedPreferences
    /**
     * The token handle and the city-code handle open the same file name, so token and cityCode end
     * up in one file.
     */
    private lateinit var mTokenPreferences: SharedPreferences
    private lateinit var mCityCodePreferences: SharedPreferences
    /**
     * Holds the work mode, the sub work mode and the crowd-source permission string, kept apart
     * from the main store.
     */
    private lateinit var mRolePreferences: SharedPreferences

    /**
     * Call once, before anything else, with any Context; calling again just reopens the same
     * files.
     */
    fun initPreferences(context: Context) {
        // packageName + "_preferences" is the name Android uses for the default shared
        // preferences, so this handle sees the same file as PreferenceManager's default store.
        mPreferences =
                context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
        // Context.getSharedPreferences returns one shared instance per file name, so this handle
        // and mCityCodePreferences are the same object.
        mTokenPreferences = context.getSharedPreferences(context.packageName + "_tokenCityCodePreferences",
                Context.MODE_PRIVATE)
        mCityCodePreferences = context.getSharedPreferences(context.packageName + "_tokenCityCodePreferences", Context.MODE_PRIVATE)
        mRolePreferences = context.getSharedPreferences(context.packageName + "_workModePreferences", Context.MODE_PRIVATE)
    }

    /**
     * Writes only the fields that differ from what is stored, all through one editor. Latitude and
     * longitude are stored as Double.toString text, so 30.5 is stored as "30.5". A first fix at
     * 0.0 is still written, because "0.0" differs from the "0" default that getLat returns.
     */
    fun saveLocation(aMapLocation: AMapLocation) {
        val edit = mPreferences.edit()
        // The comparison reads the current value through the getters, so an empty city or code
        // that equals the "" default is not written.
        if (getLat() != aMapLocation.latitude.toString()) {
            edit.putString("lat", aMapLocation.latitude.toString())
        }
        if (getLng() != aMapLocation.longitude.toString()) {
            edit.putString("lng", aMapLocation.longitude.toString())
        }
        if (getCityName() != aMapLocation.city) {
            edit.putString("cityName", aMapLocation.city)
        }
        if (getAMapLocCityCode() != aMapLocation.cityCode) {
            edit.putString("aMapLocCityCode", aMapLocation.cityCode)
        }
        if (adCode != aMapLocation.adCode) {
            edit.putString("adCode", aMapLocation.adCode)
        }
        if (address != aMapLocation.address) {
            edit.putString("address", aMapLocation.address)
        }
        // One apply publishes every changed key together, so readers never see a new latitude
        // paired with an old longitude.
        edit.apply()
    }


    /**
     * Passing null to putString removes the key, so a null argument clears the permission and the
     * getter then returns null.
     */
    fun setCrowdSourceCarTaskPermissionPreferences(crowdSourceCarTaskPermissionPreferences: String?) {
        val edit = mRolePreferences.edit()
        edit.putString("_crowdSourceCarTaskPermissionPreferences", crowdSourceCarTaskPermissionPreferences)
        edit.apply()
    }

    val crowdSourceCarTaskPermissionPreferences: String?
        get() = mRolePreferences.getString("_crowdSourceCarTaskPermissionPreferences", null)

    /**
     * A null argument removes the key, and getWorkModePreferences then returns null rather than a
     * default.
     */
    fun setWorkModePreferences(workModePreferences: String?) {
        val edit = mRolePreferences.edit()
        edit.putString("_workModePreferences", workModePreferences)
        edit.apply()
    }

    fun getWorkModePreferences(): String? {
        return mRolePreferences.getString("_workModePreferences", null)
    }

    /**
     * Writes the "subWorkMode" key in the role store, which is separate from
     * "_workModePreferences".
     */
    fun setSubWorkMode(workModePreferences: String?) {
        val edit = mRolePreferences.edit()
        edit.putString("subWorkMode", workModePreferences)
        edit.apply()
    }

    fun getSubWorkMode(): String? {
        return mRolePreferences.getString("subWorkMode", null)
    }

    /**
     * The first-time flags default to true until they are set, so a guide or prompt counts as
     * "first" until it is written false.
     */
    fun setFirstChargeSend(firstChargeSend: Boolean) {
        val edit = mPreferences.edit()
        edit.putBoolean("firstChargeSend", firstChargeSend)
        edit.apply()
    }

    fun getFirstChargeSend(): Boolean {
        return mPreferences.getBoolean("firstChargeSend", true)
    }

    fun setFirstChargePick(firstChargePick: Boolean) {
        val edit = mPreferences.edit()
        edit.putBoolean("firstChargePick", firstChargePick)
        edit.apply()
    }

    fun getFirstChargePick(): Boolean {
        return mPreferences.getBoolean("firstChargePick", true)
    }

    fun setFirstCleanPhoto(firstCleanPhoto: Boolean) {
        val edit = mPreferences.edit()
        edit.putBoolean("firstCleanPhoto", firstCleanPhoto)
        edit.apply()
    }

    fun getFirstCleanPhoto(): Boolean {
        return mPreferences.getBoolean("firstCleanPhoto", true)
    }

    /**
     * Returns "0" as text when no fix has been saved, never null; the ?: guard only covers a
     * stored null.
     */
    fun getLat(): String {
        return mPreferences.getString("lat", "0") ?: "0"
    }

    fun setLat(value: String) {
        val edit = mPreferences.edit()
        edit.putString("lat", value)
        edit.apply()
    }

    fun getLng(): String {
        return mPreferences.getString("lng", "0") ?: "0"
    }

    fun setLng(value: String) {
        val edit = mPreferences.edit()
        edit.putString("lng", value)
        edit.apply()
    }

    /**
     * 获取当前城市名
     */
    fun getCityName(): String {
        return mPreferences.getString("cityName", "") ?: ""
    }

    /**
     * 高德定位cityCode
     */
    fun getAMapLocCityCode(): String {
        return mPreferences.getString("aMapLocCityCode", "") ?: ""
    }

    /**
     * newChangeCityCode and changeCityCode are two separate keys in the main store. Both are
     * distinct from cityCode in the token file and from aMapLocCityCode, which saveLocation
     * writes.
     */
    fun setNewChangeCityCode(value: String) {
        val edit = mPreferences.edit()
        edit.putString("newChangeCityCode", value)
        edit.apply()
    }

    fun getNewChangeCityCode(): String {
        return mPreferences.getString("newChangeCityCode", "") ?: ""
    }

    /**
     * 切换城市cityCode
     */
    fun setChangeCityCode(value: String) {
        val edit = mPreferences.edit()
        edit.putString("changeCityCode", value)
        edit.apply()
    }

    fun getChangeCityCode(): String {
        return mPreferences.getString("changeCityCode", "") ?: ""
    }

    /**
     * Read from the shared token/city-code file, not from the main store where the other city
     * codes live.
     */
    val cityCode: String
        get() = mCityCodePreferences.getString("cityCode", "") ?: ""

    fun setCityCode(value: String) {
        val edit = mCityCodePreferences.edit()
        edit.putString("cityCode", value)
        edit.apply()
    }

    /**
     * This token lives in the shared token/cityCode file. dalvivoToken below is a separate key in
     * the main store.
     */
    val token: String
        get() = mTokenPreferences.getString("token", "") ?: ""

    fun setToken(value: String) {
        val edit = mTokenPreferences.edit()
        edit.putString("token", value)
        edit.apply()
    }

    /**
     * No setter exists here; only saveLocation writes "adCode".
     */
    val adCode: String
        get() = mPreferences.getString("adCode", "") ?: ""

    /**
     * The located position: saveLocation stores it under lat, lng and aMapLocCityCode, so
     * locLat, locLng and locCityCode read those keys.
     */
    val locLat: String
        get() = mPreferences.getString("lat", "0") ?: "0"

    /**
     * Unlike token, this key lives in the main store, so clearing one file leaves the other token
     * in place.
     */
    var dalvivoToken: String
        get() = mPreferences.getString("dalvivoToken", "") ?: ""
        set(value) {
            val edit = mPreferences.edit()
            edit.putString("dalvivoToken", value)
            edit.apply()
        }

    val locLng: String
        get() = mPreferences.getString("lng", "0") ?: "0"

    val locCityCode: String
        get() = mPreferences.getString("aMapLocCityCode", "") ?: ""

    val address: String
        get() = mPreferences.getString("address", "") ?: ""

    /**
     * Reads the "serverUrl" key that setServerUrl writes, and is "" until then.
     */
    val servUrl: String
        get() = mPreferences.getString("serverUrl", "") ?: ""

    var userId: String
        get() = mPreferences.getString("userId", "") ?: ""
        set(value) {
            val edit = mPreferences.edit()
            edit.putString("userId", value)
            edit.apply()
        }

    var userPhone: String
        get() = mPreferences.getString("userPhone", "") ?: ""
        set(value) {
            val edit = mPreferences.edit()
            edit.putString("userPhone", value)
            edit.apply()
        }

    /**
     * The key is the current userPhone value itself, so each phone number gets its own int,
     * defaulting to 1. Changing userPhone switches which setting is read, so set userPhone before
     * reading or writing this.
     */
    val userPhoneSetting: Int
        get() = mPreferences.getInt(userPhone, 1)

    fun setUserPhoneSetting(userPhoneSetting: Int) {
        val edit = mPreferences.edit()
        edit.putInt(userPhone, userPhoneSetting)
        edit.apply()
    }

    /**
     * 0 means the time has never been stored.
     */
    fun getCdPolicyShowTime(): Long {
        return mPreferences.getLong("cdPolicyShowTime", 0)
    }

    fun setCdPolicyShowTime(value: Long) {
        val edit = mPreferences.edit()
        edit.putLong("cdPolicyShowTime", value)
        edit.apply()
    }

    fun getReLoginFaceStatus(): Boolean {
        return mPreferences.getBoolean("reLoginFaceStatus", true)
    }

    fun setReLoginFaceStatus(reLoginFaceStatus: Boolean) {
        val edit = mPreferences.edit()
        edit.putBoolean("reLoginFaceStatus", reLoginFaceStatus)
        edit.apply()
    }

    /**
     * Defaults to false, unlike the first-time flags above.
     */
    fun getUseNewDmApprove(): Boolean {
        return mPreferences.getBoolean("useNewDmApprove", false)
    }

    fun setUseNewDmApprove(useNewDmApprove: Boolean) {
        val edit = mPreferences.edit()
        edit.putBoolean("useNewDmApprove", useNewDmApprove)
        edit.apply()
    }

    fun getBindCompany(): Boolean {
        return mPreferences.getBoolean("bindCompany", false)
    }

    fun setBindCompany(bindCompany: Boolean) {
        val edit = mPreferences.edit()
        edit.putBoolean("bindCompany", bindCompany)
        edit.apply()
    }

    fun setWorkNo(workNo: Boolean) {
        val edit = mPreferences.edit()
        edit.putBoolean("workNo", workNo)
        edit.apply()
    }

    fun getTrafficViolationStartTime(): Long {
        return mPreferences.getLong("trafficViolationStartTime", 0)
    }

    fun setTrafficViolationStartTime(trafficViolationStartTime: Long) {
        val edit = mPreferences.edit()
        edit.putLong("trafficViolationStartTime", trafficViolationStartTime)
        edit.apply()
    }

    fun getWorkMapEnterGuide(): Boolean {
        return mPreferences.getBoolean("workMapEnterGuide", false)
    }

    fun setWorkMapEnterGuide(workMapEnterGuide: Boolean) {
        val edit = mPreferences.edit()
        edit.putBoolean("workMapEnterGuide", workMapEnterGuide)
        edit.apply()
    }

    /**
     * Defaults to true, while the map guide flag above defaults to false.
     */
    fun getWorkListenEnterGuide(): Boolean {
        return mPreferences.getBoolean("workListenEnterGuide", true)
    }

    fun setWorkListenEnterGuide(workListenEnterGuide: Boolean) {
        val edit = mPreferences.edit()
        edit.putBoolean("workListenEnterGuide", workListenEnterGuide)
        edit.apply()
    }

    fun getWorkListenOpen(): Boolean {
        return mPreferences.getBoolean("workListenOpen", false)
    }

    fun setWorkListenOpen(workListenOpen: Boolean) {
        val edit = mPreferences.edit()
        edit.putBoolean("workListenOpen", workListenOpen)
        edit.apply()
    }

    /**
     * Defaults to true when never written.
     */
    fun getWorkScan(): Boolean {
        return mPreferences.getBoolean("workScan", true)
    }

    fun setWorkScan(workScan: Boolean) {
        val edit = mPreferences.edit()
        edit.putBoolean("workScan", workScan)
        edit.apply()
    }

    fun setServerUrl(value: String) {
        val editor = mPreferences.edit()
        editor.putString("serverUrl", value)
        editor.apply()
    }

    /**
     * Writes "hasCarTaskRole" in the main store and has no paired getter among these members.
     */
    fun setHasCarTaskRole(hasCarTaskRole: Boolean) {
        val editor = mPreferences.edit()
        editor.putBoolean("hasCarTaskRole", hasCarTaskRole)
        editor.apply()
    }

    /**
     * Falls back to the literal "18-6" until applyRemoteConfig stores "flashlightTime" under this
     * key.
     */
    fun getLightOnTime(): String {
        return mPreferences.getString("lightOnTime", "18-6") ?: "18-6"
    }

    /**
     * Written only by applyRemoteConfig (from "enablePickCar"); defaults to true, while the
     * return-car switch defaults to false.
     */
    fun getPickCarPhotoSwitch(): Boolean {
        return mPreferences.getBoolean("pickCarPhotoSwitch", true)
    }

    fun getReturnCarPhotoSwitch(): Boolean {
        return mPreferences.getBoolean("returnCarPhotoSwitch", false)
    }

    fun getSpecialAccount(): Boolean {
        return mPreferences.getBoolean("specialAccount", false)
    }

    /**
     * Stores the flag in the main store under "specialAccount", the key that getSpecialAccount and
     * the specialAccount property read.
     */
    fun setSpecialAccount(specialAccount: Boolean) {
        val editor = mPreferences.edit()
        editor.putBoolean("specialAccount", specialAccount)
        if (!specialAccount) {
            editor.putBoolean("specialAccount", specialAccount)
        }
        editor.apply()
    }

    /**
     * Written only by applyRemoteConfig and false until that has run.
     */
    fun getCityDistributeTaskSwitch(): Boolean {
        return mPreferences.getBoolean("cityDistributeTaskSwitch", false)
    }

    /**
     * 任务推荐时间
     */
    fun getTaskRecommend(): Int {
        // The defaults 600, 5 and 10 apply until applyRemoteConfig writes these three keys.
        return mPreferences.getInt("taskRecommendTimes", 600)
    }

    /**
     * 开启任务推荐时间间隔
     */
    fun getTaskRecommendIntervalTimes(): Int {
        return mPreferences.getInt("taskRecommendIntervalTimes", 5)
    }

    /**
     * 调度倒计时时间
     */
    fun getTaskDispatchCountDownTime(): Int {
        return mPreferences.getInt("taskDispatchCountDownTime", 10)
    }

    /**
     * Copies eight server entries into the main store under different local names, for example
     * "taskRecommendGrapTimes" to "taskRecommendTimes". Each entry is cast with as to a non-null
     * type, so a missing entry or one of another boxed type, such as a Long where Int is expected,
     * throws before apply() runs. In that case none of this call's values are saved.
     */
    fun applyRemoteConfig(configMap: ArrayMap<String, Any>) {
        mPreferences.edit().apply {
            putString("lightOnTime", configMap["flashlightTime"] as String)
            putBoolean("pickCarPhotoSwitch", configMap["enablePickCar"] as Boolean)
            putBoolean("returnCarPhotoSwitch", configMap["enableReturnCar"] as Boolean)
            // "unicornOff" has no getter among these members; it is still written with the others.
            putBoolean("unicornOff", configMap["switchNewCustomerService"] as Boolean)
            putInt("taskRecommendTimes", configMap["taskRecommendGrapTimes"] as Int)
            putInt(
                "taskRecommendIntervalTimes",
                configMap["taskRecommendGrapIntervalTimes"] as Int
            )
            putBoolean("cityDistributeTaskSwitch", configMap["cityDistributeTaskSwitch"] as Boolean)
            putInt(
                "taskDispatchCountDownTime",
                configMap["taskDispatchCountDownTime"] as Int
            )
            // A single apply publishes all eight values together.
            apply()
        }
    }

    // Property forms of the get/set functions above (same keys), for callers that use property
    // syntax. The accessors get other JVM names so they do not clash with those functions.
    var bindCompany: Boolean
        @JvmName("bindCompanyValue") get() = getBindCompany()
        @JvmName("bindCompanyValue") set(value) = setBindCompany(value)
    /**
     * Read-only, because "cityDistributeTaskSwitch" is written only by applyRemoteConfig.
     */
    val cityDistributeTaskSwitch: Boolean
        @JvmName("cityDistributeTaskSwitchValue") get() = getCityDistributeTaskSwitch()
    val cityName: String
        @JvmName("cityNameValue") get() = getCityName()
    var firstChargePick: Boolean
        @JvmName("firstChargePickValue") get() = getFirstChargePick()
        @JvmName("firstChargePickValue") set(value) = setFirstChargePick(value)
    /**
     * Reads and writes the same "lat" key as locLat and saveLocation, so all three always agree.
     */
    var lat: String
        @JvmName("latValue") get() = getLat()
        @JvmName("latValue") set(value) = setLat(value)
    var lng: String
        @JvmName("lngValue") get() = getLng()
        @JvmName("lngValue") set(value) = setLng(value)
    /**
     * Read-only for the same reason: only applyRemoteConfig writes this switch.
     */
    val pickCarPhotoSwitch: Boolean
        @JvmName("pickCarPhotoSwitchValue") get() = getPickCarPhotoSwitch()
    var reLoginFaceStatus: Boolean
        @JvmName("reLoginFaceStatusValue") get() = getReLoginFaceStatus()
        @JvmName("reLoginFaceStatusValue") set(value) = setReLoginFaceStatus(value)
    /**
     * The setter goes through setSpecialAccount, so property and function writes behave the same.
     */
    var specialAccount: Boolean
        @JvmName("specialAccountValue") get() = getSpecialAccount()
        @JvmName("specialAccountValue") set(value) = setSpecialAccount(value)
    /**
     * Read-only; the value comes from applyRemoteConfig, or 5 when unset.
     */
    val taskRecommendIntervalTimes: Int
        @JvmName("taskRecommendIntervalTimesValue") get() = getTaskRecommendIntervalTimes()
    var useNewDmApprove: Boolean
        @JvmName("useNewDmApproveValue") get() = getUseNewDmApprove()
        @JvmName("useNewDmApproveValue") set(value) = setUseNewDmApprove(value)
    var workListenEnterGuide: Boolean
        @JvmName("workListenEnterGuideValue") get() = getWorkListenEnterGuide()
        @JvmName("workListenEnterGuideValue") set(value) = setWorkListenEnterGuide(value)
    var workListenOpen: Boolean
        @JvmName("workListenOpenValue") get() = getWorkListenOpen()
        @JvmName("workListenOpenValue") set(value) = setWorkListenOpen(value)
    var workMapEnterGuide: Boolean
        @JvmName("workMapEnterGuideValue") get() = getWorkMapEnterGuide()
        @JvmName("workMapEnterGuideValue") set(value) = setWorkMapEnterGuide(value)
    var workScan: Boolean
        @JvmName("workScanValue") get() = getWorkScan()
        @JvmName("workScanValue") set(value) = setWorkScan(value)
}
