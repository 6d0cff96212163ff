/*
 * Runs the main screen's server calls and local message work, and publishes each outcome as a
 * ViewState on one LiveData. Each network method passes launchOnUITryCatch four lambdas and a true
 * flag. The lambdas are the request, a handler that checks the returned code and result, an
 * exception handler, and a final block, and several methods hand these steps to helpers named
 * after them. The methods that post a LoadingState first end by posting NoError, and parking
 * collection results go to the bus instead. Database work runs on GlobalScope IO coroutines kept
 * in jobs, so onCleared can cancel any that are still running.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.viewmodel

import android.os.Build
import androidx.collection.ArrayMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.amap.api.maps.model.LatLng
import com.igexin.sdk.PushManager
import com.fenviren.dj.dalvivo.CarTaskContextUtils
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.postBusMsg
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.appContext
import com.fenviren.dj.dalvivo_check_control.common.extra.getDeviceId
import com.fenviren.dj.dalvivo_check_control.common.extra.getString
import com.fenviren.dj.dalvivo_check_control.common.util.AppPreferences2
import com.fenviren.dj.dalvivo_check_control.db.Msg
import com.fenviren.dj.dalvivo_check_control.api.exception.ApiErrorCode
import com.fenviren.dj.dalvivo_check_control.api.exception.ExceptionHandler
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.BaseViewModel
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.api.mMainAPiService
import com.fenviren.dj.dalvivo_check_control.ui.main.model.AppVersionInfoBean
import com.fenviren.dj.dalvivo_check_control.ui.main.model.CityConfigBean
import com.fenviren.dj.dalvivo_check_control.ui.main.model.ConfigInfoBean
import com.fenviren.dj.dalvivo_check_control.ui.main.model.ServiceOrderCountBean
import com.fenviren.dj.dalvivo_check_control.ui.main.model.SwitchCrowdsourceBean
import com.fenviren.dj.dalvivo_check_control.ui.main.model.UserInfoBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.Collections

class MainViewModel: BaseViewModel() {
    /**
     * The list is synchronized because adds happen on the calling thread, while removals run in
     * completion handlers on whichever thread finishes the IO coroutine. getReadedStatus does not
     * remove its job here; it passes the job to GetReadedStatusCompletion.
     */
    internal val jobs: MutableList<Job> = Collections.synchronizedList(mutableListOf<Job>())
    /**
     * Builds the string map sent by switchRole's login call. Every value is read when the map is
     * built, from preferences, the push SDK and Build. currentSystemCode is always the car-task
     * mode id and systemCode is always the crowdsource id.
     */
    private fun buildBaseParams(): ArrayMap<String, String> = ArrayMap<String, String>().apply {
        this["phoneNo"] = AppPreferences2.userPhone
        // A null client id is replaced by an empty string, so every value in the map is a non-null
        // string.
        this["pushToken"] = PushManager.getInstance().getClientid(appContext()) ?: ""
        this["phoneBrand"] = Build.BRAND
        this["phoneModel"] = Build.MODEL
        this["phoneSysNo"] = Build.VERSION.RELEASE
        this["adCode"] = AppPreferences2.adCode
        this["deviceId"] = getDeviceId(appContext())
        this["currentSystemCode"] = CarTaskContextUtils.WorkModeEnum.CAR_TASK.workModeId
        this["systemCode"] = CarTaskContextUtils.WorkModeEnum.CROWDSOURCE.workModeId
        this["lat"] = AppPreferences2.lat
        this["lon"] = AppPreferences2.lng
        this["token"] = AppPreferences2.token
    }

    /**
     * Each result of this class is written here as a ViewState subtype, so observers tell results
     * apart by type, and LiveData keeps only the latest value. Writes use .value, which LiveData
     * accepts only on the main thread.
     */
    val stateLiveData = MutableLiveData<ViewState>()
    /** 状态 */
    val getStateLiveData: LiveData<ViewState>
        get() = stateLiveData

    /**
     * Holds the untyped result taken straight from the city call's wrapper.
     */
    data class CityCodeState(val result: Any?) : ViewState()
    /**
     * 首页获取城市数据
     */
    fun getCityCode(){
        launchOnUITryCatch({
            GetCityCodeCall()
        }, {
            // A non-success code is reported with codeNeg101 instead of the server's own code, and
            // thrown exceptions get the same fixed code. getUserInfo, by contrast, passes the
            // server code through.
            if(it.code == ApiErrorCode.successCode){
                stateLiveData.value = CityCodeState(it.result)
            }else{
                stateLiveData.value = ErrorState(it.message,ApiErrorCode.codeNeg101)
            }
        },{
            stateLiveData.value = ErrorState(ExceptionHandler.getErrorMessage(it),ApiErrorCode.codeNeg101)
        },{
            getCityCodeDone()
        },true)
    }




    data class ConfigInfoState(val configInfoBean: ConfigInfoBean?) : ViewState()
    /**
     * 获取配置信息
     */
    fun getConfigInfo(){
        launchOnUITryCatch({
            GetConfigInfoCall()
        }, {
            // Only a success code posts ConfigInfoState; any other code posts nothing from this
            // lambda.
            if(it.code == ApiErrorCode.successCode){
                stateLiveData.value = ConfigInfoState(it.result)
            }
        },{
            // GetConfigInfoErrorHandler() returns a function, which is invoked with this view
            // model and the throwable.
            GetConfigInfoErrorHandler()(this, it)
        },{
            GetConfigInfoBlock()(this)
        },true)
    }

    /**
     * 更新虚拟位置信息到服务器
     */
    fun reportVirtualLocationData(){
        val params = ArrayMap<String,Any?>().apply {
            this["lat"] = AppPreferences2.aMapLocLat.toDoubleOrNull()
            this["lon"] = AppPreferences2.aMapLocLng.toDoubleOrNull()
            // For example, model X1 on release 12 gives "X1-Android12".
            this["operatingSystem"] = Build.MODEL + "-Android" + Build.VERSION.RELEASE
        }
        launchOnUITryCatch({
            reportVirtualRequest(params)
        }, {
            reportVirtualSuccess(it)
        },{
            reportVirtualError(it)
        },{
            reportVirtualDone()
        },true)
    }

    /**
     * When selected is true this calls offClock, and when it is false it calls clickClock. The
     * same flag is echoed in WorkUpOrDownState, so the observer knows which of the two actions
     * succeeded.
     */
    fun startWorkUpOrDown(selected: Boolean) {
        launchOnUITryCatch({
            stateLiveData.value = LoadingState(R.string.dialog_loading_work_upload)
            if (selected) mMainAPiService.offClock()//下班
            else mMainAPiService.clickClock()//上班
        }, {
            if (it.code == ApiErrorCode.successCode) {
                stateLiveData.value = WorkUpOrDownState(selected)
            } else {
                // This branch passes the server's code to ErrorState; the exception branch below
                // passes no code.
                stateLiveData.value = ErrorState(it.message,it.code)
            }
        }, {
            stateLiveData.value = ErrorState(ExceptionHandler.getErrorMessage(it))
        }, {
            // NoError replaces the result or error state after every attempt, so an observer that
            // attaches later sees NoError instead of a stale outcome.
            stateLiveData.value = NoError
        }, true)
    }




    data class UserInfoState(val userInfoBean: UserInfoBean?) : ViewState()

    /**
     * 获取用户信息
     */
    fun getUserInfo(){
        launchOnUITryCatch({
            UserInfoRequest()
        }, {
            if(it.code == ApiErrorCode.successCode){
                stateLiveData.value = UserInfoState(it.result)
            }else{
                // Unlike getCityCode, this branch keeps the server's own code in the ErrorState.
                stateLiveData.value = ErrorState(it.message,it.code)
            }

        },{
            stateLiveData.value = ErrorState(ExceptionHandler.getErrorMessage(it))
        },{
            // GetUserInfoBlock() returns a function, which is applied to this view model as the
            // final step.
            GetUserInfoBlock()(this)
        },true)
    }

    data class SwitchRoleState(val switchBean: SwitchCrowdsourceBean?): ViewState()

    /**
     * 切换众包和自营
     */
    fun switchRole() {
        /**
         * The params are built before the launch, so they reflect the stored phone, token,
         * location and device at the moment switchRole is called.
         */
        val params = buildBaseParams()
        launchOnUITryCatch({
            stateLiveData.value = LoadingState(R.string.dialog_loading)
            // switchRole calls the login endpoint with the base params, and a success is surfaced
            // as SwitchRoleState.
            mMainAPiService.login(params)
        }, {
            if(it.code == ApiErrorCode.successCode){
                stateLiveData.value = SwitchRoleState(it.result)
            }else{
                stateLiveData.value = ErrorState(it.message,it.code)
            }
        },{
            stateLiveData.value = ErrorState(ExceptionHandler.getErrorMessage(it))
        },{
            stateLiveData.value = NoError
        },true)
    }



    override fun onCleared() {
        super.onCleared()
        // The copy is taken under the list's own lock, and cancel runs outside it. A completion
        // handler may remove its job while cancel runs, and this way the loop cannot hit a
        // ConcurrentModificationException.
        val snapshot = synchronized(jobs) { jobs.toList() }
        snapshot.forEach { it.cancel() }
        // Drops any entries whose completion handlers have not run yet.
        jobs.clear()
    }

    fun deleteMsgs() {
        try {
            // This coroutine is not tied to the view model's lifecycle, so onCleared can stop it
            // only through jobs.
            val job = GlobalScope.launch(Dispatchers.IO) {
                deleteMsgsJob()
            }
            // The add comes before the handler is registered. If the job has already finished,
            // invokeOnCompletion runs the handler at once, so the remove still follows the add and
            // no finished job stays in the list.
            jobs.add(job)
            job.invokeOnCompletion {
                try {
                    jobs.remove(job)
                } catch (th: Throwable) {
                }
            }
        } catch (th2: Throwable) {
        }
    }



    fun reportLogoutLog(log: String) {
        // The log text becomes the single "log" entry of the request map.
        val params = buildLogParams(log)
        launchOnUITryCatch({
            // ReportLogoutLogRequest(params) builds a callable, and invoking it performs the
            // request.
            ReportLogoutLogRequest(params)()
        }, {
            if (it.code == ApiErrorCode.successCode) {
                // Only a success code posts LogState; other codes post nothing here.
                stateLiveData.value = LogState(it.result)
            }
        }, {
            reportLogoutLogError(it)
        }, {
            reportLogoutLogDone()
        }, true)
    }


    data class LogState(val result: Any?) : ViewState()
    data class WorkUpOrDownState(val selected: Boolean) : ViewState()


    fun searchCarInfo(searchKey: String) {
        launchOnUITryCatch({
            stateLiveData.value = LoadingState(R.string.dialog_loading_search)
            // searchKey is sent unchanged. The result is stored in CarAndParkingState as carId, a
            // String?.
            mMainAPiService.searchCar(searchKey)
        }, {
            if (it.code == ApiErrorCode.successCode) {
                stateLiveData.value = CarAndParkingState(it.result)
            } else {
                stateLiveData.value = ErrorState(it.message,it.code)
            }
        }, {
            stateLiveData.value = ErrorState(ExceptionHandler.getErrorMessage(it))
        }, {
            stateLiveData.value = NoError
        }, true)
    }

    data class CarAndParkingState(val carId: String?) : ViewState()

    /**
     * 验证切换城市
     */
    fun checkChangeCity(cityCode: String) {
        launchOnUITryCatch({
            stateLiveData.value = LoadingState(R.string.dialog_loading)
            // cityCode is sent as it is. A success yields CityConfigState, and any other code
            // yields an ErrorState carrying the server's code.
            mMainAPiService.getCityConfig(cityCode)
        }, {
            if (it.code == ApiErrorCode.successCode) {
                stateLiveData.value = CityConfigState(it.result)
            } else {
                stateLiveData.value = ErrorState(it.message,it.code)
            }
        }, {
            stateLiveData.value = ErrorState(ExceptionHandler.getErrorMessage(it))
        }, {
            stateLiveData.value = NoError
        }, true)
    }

    private fun buildParkingParams(parkingId: String) = ArrayMap<String, Any?>().apply {
        this["parkingId"] = parkingId
    }

    private fun buildLogParams(log: String) = ArrayMap<String, Any?>().apply {
        this["log"] = log
    }
    /**
     * 收藏停车场
     */
    fun collectParking(parkingId: String) {
        buildParkingParams(parkingId)
        launchOnUITryCatch({
            CollectParkingCall(parkingId)()
        }, {
            if (it.code == ApiErrorCode.successCode) {
                // The outcome goes to the bus on channel "cartask_collect" with key
                // "cartask_collectParking", and stateLiveData is not touched. A success carries
                // the localized collect_success text, and a failure carries the server message.
                postBusMsg(BusState.StringBusState("cartask_collect", "cartask_collectParking" to getString(R.string.collect_success)))
            } else {
                postBusMsg(BusState.StringBusState("cartask_collect", "cartask_collectParking" to it.message))
            }
        }, {
            collectParkingError(it)
        }, {
            collectParkingDone()
        }, true)
    }

    data class CityConfigState(val cityConfigBean: CityConfigBean?): ViewState()

    data class AppVersionInfoState(val appVersionInfoBean: AppVersionInfoBean?) : ViewState()
    /**
     * 获取app版本信息
     */
    fun getAppVersionInfo(channelName: String){
        launchOnUITryCatch({
            GetAppVersionInfoCall(channelName)()
        }, {
            if(it.code == ApiErrorCode.successCode){
                // A state is posted only when the result has a versionCode above 179. For example,
                // 180 posts AppVersionInfoState, while 179 or a null result posts nothing.
                val versionCode = it.result?.versionCode
                if(versionCode != null){
                    if(versionCode > 179){
                        stateLiveData.value = AppVersionInfoState(it.result)
                    }
                }
            }
        },{
            getAppVersionInfoError(it)
        },{
            getAppVersionInfoDone()
        },true)
    }

    fun insertMsg(msg: Msg) {
        try {
            // Uses the same launch-and-track pattern as deleteMsgs, running InsertMsgTask with
            // this view model and the message.
            val insertMsgJob = GlobalScope.launch(Dispatchers.IO) {
                InsertMsgTask(this@MainViewModel, msg)()
            }
            jobs.add(insertMsgJob)
            insertMsgJob.invokeOnCompletion {
                try {
                    jobs.remove(insertMsgJob)
                } catch (th: Throwable) {
                }
            }
        } catch (th2: Throwable) {
        }
    }

    /**
     * Takes the Msg type from com.dalvivo.base.db, not the db.Msg that insertMsg takes. It runs
     * InsertZbMsgTask with the same job tracking.
     */
    fun insertZbMsg(msg: com.dalvivo.base.db.Msg) {
        try {
            val insertZbMsgJob = GlobalScope.launch(Dispatchers.IO) {
                InsertZbMsgTask(this@MainViewModel, msg)()
            }
            jobs.add(insertZbMsgJob)
            insertZbMsgJob.invokeOnCompletion {
                try {
                    jobs.remove(insertZbMsgJob)
                } catch (th: Throwable) {
                }
            }
        } catch (th2: Throwable) {
        }
    }

    /**
     * 取消收藏停车场
     */
    fun cancelCollectParking(parkingId: String) {
        buildParkingParams(parkingId)
        launchOnUITryCatch({
            CancelCollectParkingCall(parkingId)()
        }, {
            if (it.code == ApiErrorCode.successCode) {
                // Uses the same bus channel as collectParking but the key
                // "cartask_cancelCollectParking", so listeners can tell the two actions apart.
                postBusMsg(BusState.StringBusState("cartask_collect", "cartask_cancelCollectParking" to getString(R.string.cancel_collected_success)))
            } else {
                postBusMsg(BusState.StringBusState("cartask_collect", "cartask_cancelCollectParking" to it.message))
            }
        }, {
            cancelCollectParkingError(it)
        }, {
            cancelCollectParkingDone()
        }, true)
    }

    /**
     * 上报位置信息
     */
    fun reportPositionInfo(latLng: LatLng) {
        // All four steps are delegated to the reportPosition helpers, and only the request
        // receives the LatLng.
        launchOnUITryCatch({
            reportPositionRequest(latLng)
        }, {
            reportPositionSuccess(it)

        }, {
            reportPositionError(it)
        }, {
            reportPositionDone()
        }, true)
    }

    //检查当前是否可以切换到众包模式
    fun checkSwitchToCrowdSource() {
        launchOnUITryCatch({
            stateLiveData.value = LoadingState(R.string.dialog_loading)
            mMainAPiService.switchValidClockAndWorkingCar()
        }, {
            if (it.code == ApiErrorCode.successCode) {
                // A success wraps the untyped result in CheckSwitchToCrowdSourceState.
                stateLiveData.value = CheckSwitchToCrowdSourceState(it.result)
            } else {
                stateLiveData.value = ErrorState(it.message,it.code)
            }
        }, {
            stateLiveData.value = ErrorState(ExceptionHandler.getErrorMessage(it))
        }, {
            stateLiveData.value = NoError
        }, true)
    }

    data class CheckSwitchToCrowdSourceState(val result: Any?): ViewState()

    data class MsgReadedState(val readedStatus: Boolean) : ViewState()

    fun getReadedStatus() {
        try {
            val readedStatusJob = GlobalScope.launch(Dispatchers.IO) {
                GetReadedStatusTask(this@MainViewModel)()
            }
            jobs.add(readedStatusJob)
            readedStatusJob.invokeOnCompletion {
                try {
                    // The completion is handed to GetReadedStatusCompletion along with the job,
                    // this view model and the completion cause; unlike the other tracked launches,
                    // the job is not removed from jobs here.
                    GetReadedStatusCompletion(readedStatusJob, this@MainViewModel)(it)
                } catch (th: Throwable) {
                }
            }
        } catch (th2: Throwable) {
        }
    }


    data class ServiceOrderCountState(val serviceOrderCountBean: ServiceOrderCountBean?): ViewState()
    /**
     * 获取待服务的订单数
     */
    fun getServiceOrderCount(){
        launchOnUITryCatch({
            ServiceOrderCountRequest()
        }, {
            if(it.code == ApiErrorCode.successCode){
                // As in getConfigInfo, a non-success code posts no state from this lambda.
                stateLiveData.value = ServiceOrderCountState(it.result)
            }
        },{
            GetServiceOrderCountErrorHandler()(this, it)
        },{
            GetServiceOrderCountBlock()(this)
        },true)
    }
}
