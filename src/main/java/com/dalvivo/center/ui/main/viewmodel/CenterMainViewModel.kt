/*
 * Runs the main center screen's backend calls and publishes each outcome on one LiveData as a
 * subtype of ViewModelBase. Each public method passes launchOnUITryCatch a request block, a
 * handler that gets the response bean, a handler that gets an error message and code, and a last
 * block. Most request blocks post a CodeState before calling, the handler posts a typed state that
 * wraps bean.result or posts ErrorInfo, and the last block posts EmptyState. All methods write the
 * same stateLiveData, so observers tell results apart by class.
 */
package com.dalvivo.center.ui.main.viewmodel

import android.os.Build
import androidx.collection.ArrayMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dalvivo.base.R
import com.dalvivo.base.db.AppDatabase
import com.dalvivo.base.ext.getAppContext
import com.dalvivo.base.ext.getDeviceId
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.base.util.CoroutineHelper
import com.dalvivo.center.api.CenterApiRepository
import com.dalvivo.center.api.mCenterApiService
import com.dalvivo.center.ui.main.model.ActivityNumBean
import com.dalvivo.center.ui.main.model.ClockStatusBean
import com.dalvivo.center.ui.main.model.SwitchCarTaskBean
import com.dalvivo.center.ui.main.model.SwitchWorkModeBean
import com.dalvivo.center.ui.main.model.UserDriverScoreBean
import com.dalvivo.center.ui.main.model.UserInfoBean
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.dalvivo.common.base.viewmodel.ViewModelBase
import com.dalvivo.common.common.viewmodel.CommonViewModel
import com.igexin.sdk.PushManager
import com.fenviren.dj.dalvivo.CarTaskContextUtils

class CenterMainViewModel : CommonViewModel() {

    /**
     * Built on first use. Several methods skip this repository and call mCenterApiService
     * directly.
     */
    private val mApiRepository by lazy { CenterApiRepository() }

    /**
     * Only this class writes here. Each new value replaces the last one, so a late response can
     * overwrite the state from an earlier call.
     */
    private val stateLiveData = MutableLiveData<ViewModelBase>()

    /**
     * Gathers the login values that switchRole sends to loginV2. A null push client id becomes an
     * empty string rather than leaving pushToken unset. currentSystemCode is always the
     * crowdsource mode id and systemCode always the car task id, whatever mode the app is in.
     */
    private fun buildRequestParams(): ArrayMap<String, String> {
        val params = ArrayMap<String, String>()
        params["phoneNo"] = AppPreferences.userPhone
        params["pushToken"] = PushManager.getInstance().getClientid(getAppContext())
            ?: ""
        params["phoneBrand"] = Build.BRAND
        params["phoneModel"] = Build.MODEL
        params["phoneSysNo"] = Build.VERSION.RELEASE
        params["adCode"] = AppPreferences.adCode
        params["deviceId"] = getDeviceId(getAppContext())
        params["currentSystemCode"] =
            CarTaskContextUtils.WorkModeEnum.CROWDSOURCE.workModeId
        params["systemCode"] = CarTaskContextUtils.WorkModeEnum.CAR_TASK.workModeId
        params["lat"] = AppPreferences.getLat()
        params["lon"] = AppPreferences.getLng()
        params["token"] = AppPreferences.token
        return params
    }

    /**
     * Observers get a read-only view, so no one outside this class can post states.
     */
    val state: LiveData<ViewModelBase>
        get() = stateLiveData

    /**
     * 获取用户信息
     */
    fun getUserInfo() {
        // The CodeState is posted inside the request block, just before the call. The typed state
        // may wrap a null result, since every state field is nullable.
        launchOnUITryCatch({
            stateLiveData.value = CodeState()
            mApiRepository.getUserInfo()
        }, { bean ->
            stateLiveData.value = UserInfoState(bean.result)
        }, { msg, code -> stateLiveData.value = ErrorInfo(msg, code) }, {
            stateLiveData.value = EmptyState
        }, true)
    }

    /**
     * 更新应用渠道
     */
    fun updateAppStoreChannel(appStoreChanel: String, showLoading: Boolean?) {
        // 获取APP最新版本信息
        getAppVersionInfo(stateLiveData, appStoreChanel, showLoading)
    }

    /**
     * 获取打卡状态
     */
    fun getClockStatus() {
        // Same flow as getUserInfo, but success posts ClockStatusState.
        launchOnUITryCatch({
            stateLiveData.value = CodeState()
            mApiRepository.getClockStatus()
        }, { bean ->
            stateLiveData.value = ClockStatusState(bean.result)
        }, { msg, code -> stateLiveData.value = ErrorInfo(msg, code) }, {
            stateLiveData.value = EmptyState
        }, true)
    }

    /**
     * 判断帮助中心那是否有新内容
     */
    fun getHelpNewReadStatus() {
        // No CodeState is posted here, so this check runs without a loading state and posts only
        // HelpReadState, ErrorInfo or EmptyState.
        launchOnUITryCatch({
            mCenterApiService.checkNewArticle()
        }, { bean ->
            stateLiveData.value = HelpReadState(bean.result)
        }, { msg, code -> stateLiveData.value = ErrorInfo(msg, code) }, {
            stateLiveData.value = EmptyState
        }, true)
    }

    /**
     * 打卡
     */
    fun clockIn() {
        // Success posts ClockInState, which holds the same bean type as ClockStatusState, so
        // observers must rely on the class to tell them apart.
        launchOnUITryCatch({
            stateLiveData.value = CodeState()
            mApiRepository.clockIn()
        }, { bean ->
            stateLiveData.value = ClockInState(bean.result)
        }, { msg, code -> stateLiveData.value = ErrorInfo(msg, code) }, {
            stateLiveData.value = EmptyState
        }, true)
    }

    /**
     * 判断是否存在车辆任务
     */
    fun checkSwitchToCarTask() {
        launchOnUITryCatch({
            // Unlike the argument-free CodeState used elsewhere, this one carries the
            // dialog_loading string resource.
            stateLiveData.value = CodeState(R.string.dialog_loading)
            mCenterApiService.getCompanyEmployeeStatus()
        }, { bean ->
            stateLiveData.value = CarTaskCheckState(bean.result)
        }, { msg, code -> stateLiveData.value = ErrorInfo(msg, code) }, {
            stateLiveData.value = EmptyState
        }, true)
    }

    /**
     *切换工作模式：人群众包或者车辆任务
     */
    fun switchWorkMode() {
        launchOnUITryCatch({
            stateLiveData.value = CodeState()
            mApiRepository.getSwitchWorkMode()
        }, { bean ->
            stateLiveData.value = WorkModeState(bean.result)
        }, { msg, code -> stateLiveData.value = ErrorInfo(msg, code) }, {
            stateLiveData.value = EmptyState
        }, true)
    }

    /**
     * 获取红点数 消息 该接口静默调用
     */
    fun getActivityNum() {
        // Runs silently: there is no CodeState and the last block is empty, so no EmptyState
        // follows. Errors still post ErrorInfo.
        launchOnUITryCatch({
            mCenterApiService.getSimpleActivityInfo()
        }, { bean ->
            stateLiveData.value = ActivityNumState(bean.result)
        }, { msg, code -> stateLiveData.value = ErrorInfo(msg, code) }, {
        }, true)
    }

    /**
     *切换车辆任务
     */
    fun switchRole() {
        // The params are read from preferences and device info on the calling thread before the
        // request is launched, so they reflect the moment of the call.
        val params = buildRequestParams()
        launchOnUITryCatch({
            stateLiveData.value = CodeState(R.string.dialog_loading)
            mCenterApiService.loginV2(params)
        }, { bean ->
            stateLiveData.value = SwitchCarTaskState(bean.result)
        }, { msg, code -> stateLiveData.value = ErrorInfo(msg, code) }, {
            stateLiveData.value = EmptyState
        }, true)
    }

    /**
     *将帮助中心变为已读
     */
    fun saveHelpNewReadStatus() {
        // The success and error handlers are empty, so only the last block posts EmptyState.
        launchOnUITryCatch({
            mCenterApiService.saveNewRead()
        }, { bean ->
        }, { msg, code -> }, {
            stateLiveData.value = EmptyState
        }, true)
    }

    /**
     * 删除所有消息
     */
    fun deleteMsgs() {
        // Runs deleteAll on msgDao inside the block given to CoroutineHelper.launchIO.
        try {
            CoroutineHelper.launchIO {
                AppDatabase.getDatabase().msgDao().deleteAll()
            }
        } catch (e: Throwable) {
        }
    }

    class UserInfoState(val userInfo: UserInfoBean?) : ViewModelBase()

    class ClockStatusState(val clockStatus: ClockStatusBean?) : ViewModelBase()

    class ClockInState(val clockStatus: ClockStatusBean?) : ViewModelBase()

    class HelpReadState(val helpRead: Boolean?) : ViewModelBase()

    class FlagState : ViewModelBase() {
        var flag: Boolean? = null
            private set
    }

    class WorkModeState(val workMode: SwitchWorkModeBean?) : ViewModelBase()

    class SwitchCarTaskState(val switchCarTask: SwitchCarTaskBean?) : ViewModelBase()

    /**
     * Holds the raw result of getCompanyEmployeeStatus as Any?, so observers must cast it
     * themselves.
     */
    class CarTaskCheckState(val result: Any?) : ViewModelBase()

    class ActivityNumState(val activityNum: ActivityNumBean?) : ViewModelBase()

    class DriverScoreState : ViewModelBase() {
        var driverScore: UserDriverScoreBean? = null
            private set
    }

}
