/*
 * Backs the car-map screens for taking, cleaning, charging and counting cars. Each public method
 * builds its request data, calls one endpoint of getCarMapApiService through launchOnUITryCatch,
 * and publishes the outcome on stateLiveData as one of the nested ViewState classes. Most methods
 * post the same sequence: a LoadingState with a string resource, then either a method-specific
 * state when the response code equals ApiErrorCode.successCode or an ErrorState with the server
 * message and code, and finally NoError. Thrown errors become an ErrorState through
 * ExceptionHandler.handleException. Photo uploads first turn local paths into a map or multipart
 * parts with the private builders, and every method writes to the one shared stateLiveData.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.viewmodel

import androidx.lifecycle.MutableLiveData
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.api.exception.ApiErrorCode
import com.dalvivo.network.error.ExceptionHandler
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.api.getCarMapApiService
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.CarChargingSwitchStatusBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.CleanAbnormalReportBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.viewmodel.CarMapViewModel
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.TakingCarBean
import androidx.lifecycle.LiveData
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.CarPhotoConfigBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.DisinfectionPhotoBean
import androidx.collection.ArrayMap
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.CleanCancelReserveBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.SendCarArrivedBean
import com.fenviren.dj.dalvivo_check_control.bean.base.BaseBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.CarCheckBean
import com.fenviren.dj.dalvivo_check_control.common.extra.addPhotoPart
import okhttp3.MultipartBody
import com.fenviren.dj.dalvivo_check_control.common.extra.addFilePart
import com.fenviren.dj.dalvivo_check_control.common.extra.addFileFormDataPart
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.StartWorkBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.CarChargingStatusBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.NearParkingBean

/**
 * Overrides the session, parking and car callbacks of CarMapViewModel so each one reloads data
 * through a fetch method of this class. Every result, loading step and error from any method goes
 * to the same stateLiveData, so states from calls that run at the same time interleave.
 */
class TakingCarViewModel : CarMapViewModel() {

    /**
     * Holds the car id that cancelGrab was given, not anything from the response, so the view
     * knows which car was released.
     */
    data class CancelGrabState(val carId: String) : ViewState()
    data class ChargingSwitchStatusState(val carChargingSwitchStatusBean: CarChargingSwitchStatusBean?) : ViewState()
    /**
     * time is the nullable Int taken from the countdown response; it is posted only on a success
     * code.
     */
    data class BonusCountdownState(val time: Int?) : ViewState()
    /** 上传车辆取车照片成功 */
    data class UploadCarPhotoState(val result: Boolean?) : ViewState()
    data class CleanAbnormalReportReasonsState(val cleanAbnormalReasonList: List<CleanAbnormalReportBean>?) : ViewState()
    /**
     * result comes from onCarChanged, which converts the untyped response through Number.toInt, so
     * a value such as 2.0 arrives as 2.
     */
    data class CarStatusState(val result: Int) : ViewState()
    data class TakingCarInfoState(val takingCarBean: TakingCarBean) : ViewState()
    data class CarPhotoConfigState(val carPhotoConfigBean: CarPhotoConfigBean?) : ViewState()
    data class CheckInsuranceStatusState(val result: Boolean?) : ViewState()
    data class DisinfectionPhotoInfoState(val disinfectionPhotoBean: DisinfectionPhotoBean?) : ViewState()
    data class SendCarArrivedState(val result: SendCarArrivedBean?) : ViewState()
    data class CleanCancelReserveState(val cleanCancelReserveList: List<CleanCancelReserveBean>?) : ViewState()
    data class BaseCarCheckInfoState(val result: CarCheckBean?) : ViewState()
    /**
     * Posted by getCarBodyTypes with the string map from the response.
     */
    data class PhotoMapState(val map: Map<String, String>?) : ViewState()
    /**
     * 保存车辆盘点信息
     */
    data class SaveInventoryInfoState(
        val result: Any?
    ) : ViewState()
    data class UploadDisinfectionPhotoState(val result: Any?) :
        ViewState()
    /**
     * Holds the list of strings returned after uploadPhotos sends its "photos" parts.
     */
    data class UploadPhotosState(val photoList: List<String>?) : ViewState()
    data class NearParkingInfoState(var nearParkingBean: NearParkingBean) : ViewState()
    data class CarInfoState(val takingCarBean: TakingCarBean) : ViewState()
    data class RefreshCarInfoState(val takingCarBean: TakingCarBean) : ViewState()
    /**
     * Pairs the caller's car id with the response bean, so the observer knows which car the work
     * started on.
     */
    data class StartWorkState(val carId: String, val startWorkBean: StartWorkBean?) : ViewState()
    /**
     *  充电单充电状态
     *  showLoading 是否显示加载状态
     */
    data class ChargingStatusState(val chargingStatus: CarChargingStatusBean?, val showLoading: Boolean) :
        ViewState()
    data class ReportCleanAbnormalReasonState(val result: Any?) : ViewState()
    /**
     * result is private, so observers can react only to the state's type and cannot read the
     * response value.
     */
    data class StopChargingState(private val result: Any?) : ViewState()
    data class ShowIdleParkingMapState(val show: Boolean?) : ViewState()
    data class FinishReserveCleanPhotoState(val result: Boolean?) : ViewState()
    data class SobotCallInfoState(var account: String, var pwd: String) : ViewState()
    data class ReportInsuranceState(val result: Boolean?) : ViewState()
    /**
     * As with StopChargingState, the result is private and only the arrival of this state carries
     * meaning.
     */
    data class StartOffToCleanState(private val result: Any?) : ViewState()
    /**
     * Posted by loadMaterialMap with the string map from the response.
     */
    data class MaterialMapState(val map: Map<String, String>?) : ViewState()

    /**
     * 取车,上传车辆照片
     * @param carId 车辆Id
     * @param workNo 工单号
     * @param images 要上传的照片视频内容
     */
    fun uploadCarPhoto(
        carId: String,
        workNo: String,
        images: List<String>
    ) {
        // The map is built before the launch, so the request block only sends it. Fewer than three
        // images adds no photo keys; see buildPhotoParams.
        val params = buildPhotoParams(carId, workNo, images)

        // Arguments to launchOnUITryCatch, used the same way throughout: a block that posts
        // loading and returns the call, a block for the response, a block for a thrown error, a
        // block that posts NoError, then true.
        launchOnUITryCatch(
            {
                stateLiveData.value = LoadingState(R.string.dialog_loading)
                getCarMapApiService().uploadCarWorkPhotos(params)
            },
            { result ->
                if (result?.code == ApiErrorCode.successCode) {
                    // The nullable Boolean result is passed through unchanged, so a success with
                    // no value posts UploadCarPhotoState(null).
                    stateLiveData.value = UploadCarPhotoState(result?.result)
                } else {
                    stateLiveData.value = ErrorState(result.message, result.code)
                }
            },
            { error ->
                stateLiveData.value = ErrorState(ExceptionHandler.handleException(error))
            },
            { stateLiveData.value = NoError },
            true
        )
    }

    /** 获取车辆信息 */
    /** 取车中: 加载取车信息 */
    override fun onSessionChanged(session: String?) = getTakingCarInfo(session)

    /** 选择还车网点: 加载网点信息 */
    override fun selectParking(carId: String?, parkingId: String) = getNearParkingInfo(carId, parkingId)

    /** 运维中: 重新加载车辆信息 */
    override fun onCarStatusChanged(carStatus: String?) = getCarInfo(carStatus)

    /**
     * Posts CarInfoState. refreshCarInfo calls an overload of the same endpoint that also takes a
     * parking id and posts RefreshCarInfoState instead, so the view can tell a first load from a
     * refresh.
     */
    fun getCarInfo(carId: String?) {
        launchOnUITryCatch(
            {
                stateLiveData.value = LoadingState(R.string.dialog_loading_card_detail)
                getCarMapApiService().getCarWorkInfo(carId)
            },
            { result ->
                if (result?.code == ApiErrorCode.successCode) {
                    stateLiveData.value = CarInfoState(result.result)
                } else {
                    stateLiveData.value = ErrorState(result.message, result.code)
                }
            },
            { error ->
                stateLiveData.value = ErrorState(ExceptionHandler.handleException(error))
            },
            { stateLiveData.value = NoError },
            true
        )
    }

    /**
     * 检查车辆状态
     *
     * @param carId 车辆ID
     */
    override fun onCarChanged(carId: String?, carStatus: String?) {

        launchOnUITryCatch({
            stateLiveData.value = LoadingState(com.fenviren.dj.dalvivo_check_control.R.string.dialog_loading_card_detail)
            //单个车状态接口
            getCarMapApiService().getCarWorkStatus(carId)
        }, { baseBean ->
            if (baseBean.code == ApiErrorCode.successCode) {
                // The response result is untyped. It is cast to Number and truncated to Int, so a
                // non-numeric result throws ClassCastException inside this block.
                val result = (baseBean.result as Number).toInt()
                stateLiveData.value = CarStatusState(result)
            } else {
                stateLiveData.value = ErrorState(baseBean.message, baseBean.code)
            }
        }, { throwable ->
            stateLiveData.value = ErrorState(ExceptionHandler.handleException(throwable))
        }, {
            stateLiveData.value = NoError
        }, true)
    }

    /**
     * 获取拍照配置项
     */
    fun getCarPhotoConfig() {

        launchOnUITryCatch({
            stateLiveData.value = LoadingState(com.fenviren.dj.dalvivo_check_control.R.string.dialog_loading_card_detail)

            // The config endpoint takes no arguments, so the same take-and-return photo
            // configuration is requested for any car.
            getCarMapApiService().getTakeAndReturnCarConfig()
        }, { baseBean ->
            if (baseBean.code == ApiErrorCode.successCode) {

                val result = baseBean.result
                stateLiveData.value = CarPhotoConfigState(result)

            } else {
                // Here the server message and code are dropped. Both a non-success code and a
                // thrown error post ErrorState with an empty message and -2, so an observer cannot
                // tell the two apart.
                stateLiveData.value = ErrorState("", -2)
            }
        }, {
            stateLiveData.value = ErrorState("", -2)
        }, {
            stateLiveData.value = NoError
        }, true)
    }

    /**
     * Reached from onSessionChanged, which passes its session value as the id. It posts
     * TakingCarInfoState on success.
     */
    fun getTakingCarInfo(carId: String?) {
            launchOnUITryCatch({
                //加载中...
                stateLiveData.value = LoadingState(R.string.dialog_loading_card_detail)
                getCarMapApiService().getTakingCarInfo(carId)
            }, {
                if (it.code == ApiErrorCode.successCode) {
                    stateLiveData.value = TakingCarInfoState(it.result)
                } else {
                    stateLiveData.value = ErrorState(it.message,it.code)
                }
            }, {
                stateLiveData.value = ErrorState(ExceptionHandler.handleException(it))
            }, {
                // Posts the shared NoError, replacing whatever state was last posted.
                stateLiveData.value = NoError
            }, true)
    }

    /**
     * 获取材料地图
     */
    fun loadMaterialMap() {
        launchOnUITryCatch({
            //加载中...
            stateLiveData.value = LoadingState(R.string.dialog_loading_grab)
            // The material map takes no arguments. Its result is posted as MaterialMapState, a
            // string-to-string map that may be null.
            getCarMapApiService().getMaterialMap()
        }, {
            if (it.code == ApiErrorCode.successCode) {
                stateLiveData.value = MaterialMapState(it.result)
            } else {
                stateLiveData.value = ErrorState(it.message, it.code)
            }
        }, {
            stateLiveData.value = ErrorState(ExceptionHandler.handleException(it))
        }, {
            stateLiveData.value = NoError
        }, true)
    }

    /**
     * 获取消毒照片信息
     *
     * @param taskNo 任务编号
     */
    fun getDisinfectionPhotoInfo(taskNo: String) {
        launchOnUITryCatch({
            stateLiveData.value = LoadingState(R.string.dialog_loading)
            // taskNo is passed as given. The returned DisinfectionPhotoBean may be null and is
            // posted as it is.
            getCarMapApiService().getDisinfectionPhotoInfo(taskNo)
        }, { bean ->
            if (bean.code == ApiErrorCode.successCode) {
                val result = bean.result
                stateLiveData.value = DisinfectionPhotoInfoState(result)
            } else {
                stateLiveData.value = ErrorState(bean.message, bean.code)
            }
        }, { e -> stateLiveData.value = ErrorState(ExceptionHandler.handleException(e)) }, {
            stateLiveData.value = NoError
        }, true)
    }

    /**
     * 获取库存信息
     */
    fun getInventoryInfo(taskNo: String) {
        launchOnUITryCatch({
            stateLiveData.value = LoadingState(R.string.dialog_loading)
            // The inventory data comes back as a CarCheckBean and is posted as
            // BaseCarCheckInfoState. saveInventoryInfo later sends edited values for the same task
            // number.
            getCarMapApiService().getInventoryInfo(taskNo)
        }, { bean ->
            if (bean.code == ApiErrorCode.successCode) {
                val result = bean.result
                stateLiveData.value = BaseCarCheckInfoState(result)
            } else {
                stateLiveData.value = ErrorState(bean.message, bean.code)
            }
        }, { e -> stateLiveData.value = ErrorState(ExceptionHandler.handleException(e)) }, {
            stateLiveData.value = NoError
        }, true)
    }

    fun sendCarArrived(workNo: String) {
        // The work number is the only entry in the map body, under the key workNo.
        val map = ArrayMap<String, String>()
        map["workNo"] = workNo
        launchOnUITryCatch(
                {
                    stateLiveData.value = LoadingState(R.string.dialog_loading)
                    getCarMapApiService().reportSendCarArrived(map)
                },
                {
                    if (it.code == ApiErrorCode.successCode) {
                        stateLiveData.value = SendCarArrivedState(it.result)
                    } else {
                        stateLiveData.value = ErrorState(it.message, it.code)
                    }
                },
                {
                    val error = ExceptionHandler.handleException(it)
                    stateLiveData.value = ErrorState(error)
                },
                {
                    stateLiveData.value = NoError
                },
                true
        )
    }

    /**
     * 开始前往洗车
     */
    fun startOffToClean(workNo: String) {
        launchOnUITryCatch(
                {
                    stateLiveData.value = LoadingState(R.string.dialog_loading)
                    // Unlike sendCarArrived, startOff takes the work number directly rather than
                    // inside a map.
                    getCarMapApiService().startOff(workNo)
                },
                {
                    if (it.code == ApiErrorCode.successCode) {
                        stateLiveData.value = StartOffToCleanState(it.result)
                    } else {
                        stateLiveData.value = ErrorState(it.message, it.code)
                    }
                },
                {
                    val error = ExceptionHandler.handleException(it)
                    stateLiveData.value = ErrorState(error)
                },
                {
                    stateLiveData.value = NoError
                },
                true
        )
    }

    /**
     * 获取奖励倒计时
     */
    fun getBonusCountdown(carId: String) {
        // This posts no loading state and has empty error handlers, so a failed or thrown
        // countdown fetch leaves the view unchanged.
        launchOnUITryCatch(
                BonusCountdownRequest(carId),
                {
                    // Failed responses are ignored; no error state is posted
                    if (it.code == ApiErrorCode.successCode) {
                        // A success with no value posts BonusCountdownState(null), because the
                        // nullable result is passed through.
                        stateLiveData.value = BonusCountdownState(it.result)
                    }
                },
                GetBonusCountdownCatch(),
                GetBonusCountdownFinally(),
                true
        )
    }

    /**
     * 加载清洁异常上报原因
     */
    fun loadCleanAbnormalReportReasons(workNo: String) {
        launchOnUITryCatch(
                {
                    stateLiveData.value = LoadingState(R.string.dialog_loading)
                    // Reasons are requested per work number. The list may be null and
                    // reportCleanAbnormalReason later sends the chosen reason type.
                    getCarMapApiService().getErrorReportReasons(workNo)
                },
                { result ->
                    if (result.code == ApiErrorCode.successCode) {
                        stateLiveData.value = CleanAbnormalReportReasonsState(result.result)
                    } else {
                        stateLiveData.value = ErrorState(result.message, result.code)
                    }
                },
                { error ->
                    stateLiveData.value = ErrorState(ExceptionHandler.handleException(error))
                },
                { stateLiveData.value = NoError },
                true
        )
    }

    /**
     * 停止充电
     */
    fun stopCharging(carId: String?, operatorId: String?, chargingNo: String?) {
        // The request parameters are built before the request is launched
        val map = buildChargingParams(operatorId, chargingNo, carId)
        launchOnUITryCatch(
                {
                    stateLiveData.value = LoadingState(R.string.dialog_loading_stop_charging)
                    // map was built by buildChargingParams before the launch, so all three
                    // nullable ids are already captured when the request runs.
                    getCarMapApiService().stopCharge(map)
                },
                { result ->
                    if (result.code == ApiErrorCode.successCode) {
                        stateLiveData.value = StopChargingState(result.result)
                    } else {
                        stateLiveData.value = ErrorState(result.message, result.code)
                    }
                },
                { error ->
                    stateLiveData.value = ErrorState(ExceptionHandler.handleException(error))
                },
                { stateLiveData.value = NoError },
                true
        )
    }

    /**
     * 获取车身类型
     */
    fun getCarBodyTypes() {
        launchOnUITryCatch(
            {
                stateLiveData.value = LoadingState(R.string.dialog_loading_card_detail)
                getCarMapApiService().getCarBodyTypes()
            }, {
                if (it.code == ApiErrorCode.successCode)
                    // Body types are posted as PhotoMapState, a string map that may be null.
                    stateLiveData.value = PhotoMapState(it.result)
                else
                    stateLiveData.value = ErrorState(it.message, it.code)
            }, {
                val errorMessage = ExceptionHandler.handleException(it)
                stateLiveData.value = ErrorState(errorMessage)
            }, {
                stateLiveData.value = NoError
            }, true
        )
    }

    /**
     * 检查是否显示空闲车位地图
     */
    fun checkShowIdleParkingMap(carId: String, parkingId: String) {
        // Uses request, catch and finally objects in place of inline lambdas, and this method
        // itself posts no LoadingState.
        launchOnUITryCatch(
            CheckShowIdleParkingMapRequest(carId, parkingId), {
                if (it.code == ApiErrorCode.successCode)
                    // Only a success code posts ShowIdleParkingMapState, whose nullable Boolean
                    // decides whether the idle parking map is shown.
                    stateLiveData.value = ShowIdleParkingMapState(it.result)
                else {
                    it.message
                    it.code
                }
            }, CheckShowIdleParkingMapCatch(), CheckShowIdleParkingMapFinally(), true
        )
    }

    /**
     * 获取附近车位信息
     */
    fun getNearParkingInfo(carId: String?, parkingId: String) {
        // Reached from the selectParking override with the chosen parking id. carId may be null
        // and is passed on as it is.
        launchOnUITryCatch(
            {
                stateLiveData.value = LoadingState(R.string.dialog_loading)
                getCarMapApiService().getParkingBasicInfo(carId, parkingId)
            }, {
                if (it.code == ApiErrorCode.successCode)
                    stateLiveData.value = NearParkingInfoState(it.result)
                else
                    stateLiveData.value = ErrorState(it.message, it.code)
            }, {
                val errorMessage = ExceptionHandler.handleException(it)
                stateLiveData.value = ErrorState(errorMessage)
            }, {
                stateLiveData.value = NoError
            }, true
        )
    }

    /**
     * 查询充电开关状态
     */
    fun getChargingSwitchStatus(carId: String?) {
        launchOnUITryCatch({
            stateLiveData.value = LoadingState(R.string.dialog_loading)
            // carId may be null and is passed to the switch query unchanged. The nullable status
            // bean is posted as ChargingSwitchStatusState.
            getCarMapApiService().queryChargeSwitchInfo(carId)
        }, {
            if (it.code == ApiErrorCode.successCode) {
                val carChargingSwitchStatusBean = it.result
                stateLiveData.value = ChargingSwitchStatusState(carChargingSwitchStatusBean)
            } else {
                stateLiveData.value = ErrorState(it.message, it.code)
            }
        }, {
            val errorMessage = ExceptionHandler.handleException(it)
            stateLiveData.value = ErrorState(errorMessage)
        }, {
            stateLiveData.value = NoError
        }
            , true
        )
    }

    /**
     * Builds the two-entry map for queryChargeState. A null id is stored as a null value rather
     * than left out, so both keys are always present.
     */
    private fun buildOperatorCarParams(operatorId: String?, carId: String?): ArrayMap<String, Any?> {
        return ArrayMap<String, Any?>().also {
            it["operatorId"] = operatorId
            it["carId"] = carId
        }
    }

    fun refreshCarInfo(carId: String?, parkingId: String?) {
        launchOnUITryCatch({
            stateLiveData.value = LoadingState(R.string.dialog_loading_card_detail)
            // Uses the overload of getCarWorkInfo that also takes a parking id, unlike getCarInfo.
            getCarMapApiService().getCarWorkInfo(carId, parkingId)
        }, {
            if (it.code == ApiErrorCode.successCode) {
                val refreshCarInfoState = RefreshCarInfoState(it.result)
                stateLiveData.value = refreshCarInfoState
            } else {
                stateLiveData.value = ErrorState(it.message, it.code)
            }
        }, {
            val errorMessage = ExceptionHandler.handleException(it)
            stateLiveData.value = ErrorState(errorMessage)
        }, {
            stateLiveData.value = NoError
        }
            , true
        )
    }

    /**
     * Builds the parts for finishReserveCleanPhoto. taskNo goes first as a text field, then up to
     * five photos by fixed position: 0 leftfront, 1 rightBehind, 2 driverSeat, 3 rearSeat, 4
     * dashBoard. An entry equal to the text "null" marks an empty slot and is skipped, so
     * ["a","null","c","null","e"] yields taskNo plus leftfront, driverSeat and dashBoard. A null
     * list yields only taskNo. Indexes 0 to 4 are read directly, so a non-null list needs at least
     * five entries.
     */
    private fun buildCarPhotoParts(taskNo: String, images: List<String>?): List<MultipartBody.Part> {
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        builder.addFormDataPart("taskNo", taskNo)
        images?.let { imgs ->
            if (imgs[0] != "null") {
                builder.addPhotoPart("leftfront", imgs[0])
            }
            if (imgs[1] != "null") {
                builder.addPhotoPart("rightBehind", imgs[1])
            }
            if (imgs[2] != "null") {
                builder.addPhotoPart("driverSeat", imgs[2])
            }
            if (imgs[3] != "null") {
                builder.addPhotoPart("rearSeat", imgs[3])
            }
            if (imgs[4] != "null") {
                builder.addPhotoPart("dashBoard", imgs[4])
            }
        }
        // Only the parts of the built body are returned, so the caller sends them as separate
        // multipart parts.
        return builder.build().parts as MutableList<MultipartBody.Part>
    }

    //取消抢车或被抢车返回

    //清洗车取消抢车
    fun cancelGrab(carId: String?,reason:String?) {
        launchOnUITryCatch({
            stateLiveData.value = LoadingState(R.string.dialog_loading_grab)
            // Sends the optional reason together with the car id. On success the car id is reused
            // for the posted state.
            getCarMapApiService().cancelGrab(carId,reason)
        }, {
            if (it.code == ApiErrorCode.successCode) {
                val result = it.result
                // carId!! means a null id fails here, after the server has already accepted the
                // cancellation.
                stateLiveData.value =
                    CancelGrabState(carId!!)
            } else {
                stateLiveData.value =
                    ErrorState(it.message, it.code)
            }
        }, {
            stateLiveData.value =
                ErrorState(ExceptionHandler.handleException(it))
        }, { stateLiveData.value = NoError }, true)
    }

    // 加载清洗取消原因
    fun getCleanCancelReasons() {

        launchOnUITryCatch({
            stateLiveData.value = LoadingState(R.string.dialog_loading)
            // Cancel reasons take no arguments. The list may be null and is posted as
            // CleanCancelReserveState.
            getCarMapApiService().getCancelReasons()
        }, {
            if (it.code == ApiErrorCode.successCode) {
                val result = it.result
                stateLiveData.value =
                    CleanCancelReserveState(
                        result
                    )
            } else {
                stateLiveData.value =
                    ErrorState(it.message, it.code)
            }
        }, {
            stateLiveData.value =
                ErrorState(ExceptionHandler.handleException(it))
        }, { stateLiveData.value = NoError }, true)

    }

    /**
     * Adds one "photos" file part for each non-null map value, in the map's iteration order, and
     * casts each value to String. index counts only the parts added, so {0 to "a.jpg", 1 to null}
     * gives one part, while {0 to null} or an empty map returns null.
     */
    private fun buildPhotoParts(hashMap: HashMap<Int, Any?>): List<MultipartBody.Part>? {
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        var index = 0
        hashMap.entries.forEach {
            if (it.value != null) {
                index++
                builder.addFilePart("photos", it.value as String)
            }
        }
        // Returning null lets uploadPhotos skip the request and post nothing when there is no
        // photo to send.
        if (index == 0) {
            return null
        }
        return builder.build().parts as MutableList<MultipartBody.Part>
    }

    /**
     * 保存车辆盘点信息
     */
    fun saveInventoryInfo(taskNo: String,map: ArrayMap<String, Any?>){
        launchOnUITryCatch(
            {
                stateLiveData.value = LoadingState(R.string.dialog_loading_grab)
                // The edited field map is passed first and taskNo second. Values may be null
                // because the map is typed Any?.
                getCarMapApiService().saveInventoryInfo(map,taskNo)
            },
            { result ->
                if (result.code == ApiErrorCode.successCode) {
                    stateLiveData.value = SaveInventoryInfoState(result.result)
                } else {
                    stateLiveData.value = ErrorState(result.message, result.code)
                }
            },
            {
                stateLiveData.value = ErrorState(ExceptionHandler.handleException(it))
            },
            {
                stateLiveData.value = NoError
            },
            true
        )
    }

    /**
     * 创建图片集合
     */
    private fun buildPhotoParts(taskNo: String,images: List<String>?): List<MultipartBody.Part> {
        // Builds the disinfection upload parts. taskNo is a text field, followed by up to three
        // file parts by position: 0 leftFrontPhoto, 1 rightBehindPhoto, 2 inCarPhoto. Entries
        // equal to "null" are skipped, so ["x","null","z"] adds leftFrontPhoto and inCarPhoto.
        // Indexes 0 to 2 are read directly, so a non-null list needs at least three entries.
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("taskNo", taskNo)
        images?.let {
            if(images[0] != "null")
                builder.addFileFormDataPart( "leftFrontPhoto", images[0])
            if(images[1] != "null")
                builder.addFileFormDataPart("rightBehindPhoto", images[1])
            if(images[2] != "null")
                builder.addFileFormDataPart("inCarPhoto", images[2])
        }
        return builder.build().parts as MutableList<MultipartBody.Part>
    }

    /**
     * 开始工单
     */
    fun startWork(carId: String?, connectBle: Boolean) {
        launchOnUITryCatch(
            {
                stateLiveData.value = LoadingState(R.string.dialog_loading_grab)
                // connectBle is forwarded with the car id, so the server learns whether the work
                // starts with a Bluetooth connection flag set.
                getCarMapApiService().startWork(carId, connectBle)
            },
            { result ->
                if (result.code == ApiErrorCode.successCode) {
                    val bean = result.result
                    // carId!! requires a non-null id once the start succeeds. The id is paired
                    // with the possibly null StartWorkBean.
                    stateLiveData.value = StartWorkState(carId!!, bean)
                } else {
                    stateLiveData.value = ErrorState(result.message, result.code)
                }
            },
            {
                stateLiveData.value = ErrorState(ExceptionHandler.handleException(it))
            },
            {
                stateLiveData.value = NoError
            },
            true
        )
    }

    fun uploadDisinfectionPhoto(taskNo: String, images: List<String>?) {
        // With a List<String> argument this resolves to the taskNo overload of buildPhotoParts,
        // not the HashMap one, so it always returns parts and never null.
        val partsList = buildPhotoParts(taskNo, images)
        launchOnUITryCatch({
            stateLiveData.value =
                LoadingState(R.string.dialog_loading_upload)
            getCarMapApiService().uploadDisinfectionPhoto(partsList)
        }, {
            if (it.code == ApiErrorCode.successCode) {
                stateLiveData.value =
                    UploadDisinfectionPhotoState(result = it.result)
            } else {
                stateLiveData.value = ErrorState(it.message, it.code)
            }
        }, {
            stateLiveData.value =
                ErrorState(ExceptionHandler.handleException(it))
        }, {
            stateLiveData.value = NoError
        }, true)
    }

    /**
     * showLoading controls both ends of the sequence. When true, the method posts LoadingState
     * first and NoError last. When false, it posts only ChargingStatusState or an ErrorState.
     */
    fun getChargingStatus(operatorId: String, showLoading: Boolean, carId: String?) {
        // Builds a map of operatorId and carId only; no charging number is sent for this query.
        val map = buildOperatorCarParams(operatorId, carId)

        launchOnUITryCatch({
            if (showLoading)
                stateLiveData.value =
                    LoadingState(R.string.dialog_loading_query_charging)
            getCarMapApiService().queryChargeState(map)
        }, {
            if (it.code == ApiErrorCode.successCode) {
                // showLoading is copied into the state, so observers know whether this result
                // followed a visible loading dialog.
                stateLiveData.value =
                    ChargingStatusState(
                        it.result,
                        showLoading
                    )
            } else {
                stateLiveData.value =
                    ErrorState(it.message, it.code)
            }
        }, {
            stateLiveData.value =
                ErrorState(ExceptionHandler.handleException(it))
        }, {
            // NoError is posted only when a loading state was shown, matching the check in the
            // request block.
            if (showLoading) {
                stateLiveData.value = NoError
            }
        }, true)
    }

    /**
     * Builds the map for uploadCarPhoto. The taskNo parameter is stored under the key workNo. With
     * ["a","b","c","d"] the map holds carId, workNo, driverSide=a, viceSide=b and trail=c, and the
     * fourth path is ignored. With only two paths, no photo keys are added at all.
     */
    private fun buildPhotoParams(
        carId: String,
        taskNo: String,
        images: List<String>
    ) = ArrayMap<String, Any>().apply {
        put("carId", carId)
        put("workNo", taskNo)
        if (images.size >= 3) {
            put("driverSide", images[0])
            put("viceSide", images[1])
            put("trail", images[2])
        }
    }

    /**
     * Builds the three-entry map for stopCharge, keeping null values as entries.
     */
    private fun buildChargingParams(
        operatorId: String?,
        connectorId: String?,
        carId: String?
    ) = ArrayMap<String, Any?>().apply {
        put("operatorId", operatorId)
        // stopCharging passes its chargingNo as this connectorId argument, so the charging number
        // is sent under the connectorId key.
        put("connectorId", connectorId)
        put("carId", carId)
    }

    //上传图片
    fun uploadPhotos(photoPath: HashMap<Int, Any?>) {
        // The Elvis return ends the method with no request and no posted state when
        // buildPhotoParts finds no non-null path.
        val list = buildPhotoParts(photoPath) ?: return
        launchOnUITryCatch(
            {
                stateLiveData.value = LoadingState(R.string.dialog_loading_upload)
                getCarMapApiService().uploadOptionPhotos(list)
            },
            {
                if (it.code == ApiErrorCode.successCode) {
                    stateLiveData.value = UploadPhotosState(it.result)
                } else {
                    stateLiveData.value = ErrorState(it.message,it.code)
                }
            },
            {
                stateLiveData.value = ErrorState(ExceptionHandler.handleException(it))
            },
            {
                // NoError replaces whatever state the earlier blocks emitted.
                stateLiveData.value = NoError
            }, true
        )
    }

    //完成代办车清洁任务-上传照片
    fun finishReserveCleanPhoto(taskNo: String, list: MutableList<String>?) {
        // The parts are built before the launch. A non-null list is read by position, so its order
        // must match the slot order in buildCarPhotoParts.
        val requestParams = buildCarPhotoParts(taskNo, list)
        launchOnUITryCatch(
              {
                  stateLiveData.value = LoadingState(R.string.dialog_loading_upload)
                // Sends the prebuilt parts. The nullable Boolean result is posted as
                // FinishReserveCleanPhotoState.
                getCarMapApiService().uploadActivityDispatchPhoto(requestParams)
              },
              {
                  if (it.code == ApiErrorCode.successCode) {
                      stateLiveData.value = FinishReserveCleanPhotoState(it.result)
                  } else {
                      stateLiveData.value = ErrorState(it.message,it.code)

                  }
              },
              {
                  stateLiveData.value = ErrorState(ExceptionHandler.handleException(it))
              },
              {
                  stateLiveData.value = NoError
              }, true
        )
    }

    //接车-查询车辆状态
    
    //接车-获取附近停车位信息

    //接车-查车基本信息

    //接车-查询车辆信息

    //接车-车辆信息

    //接车-刷新车辆信息

    //接车-开始工作  StartWorkBean

    //取消抢单

    //查询充电单开始充电，结束充电状态

    //奖励倒计时

    //车辆清洁异常原因上报结果

    /**
     * 车辆清洁异常上报
     */
    fun reportCleanAbnormalReason(
        workNo: String,
        reasonType: String,
        editReasonContent: String
    ) {
        // Builds the report body with three entries: the typed text under content, the work
        // number, and the chosen reason type under the key errorReportReasonType.
        val map = ArrayMap<String, String>()
        map["content"] = editReasonContent
        map["workNo"] = workNo
        map["errorReportReasonType"] = reasonType

        launchOnUITryCatch({
            stateLiveData.value = LoadingState(R.string.dialog_loading_report)
            // Uses the report-specific loading text. The saved result is posted untyped in
            // ReportCleanAbnormalReasonState.
            getCarMapApiService().saveWorkerErrorReport(map)
        }, {
            if (it.code == ApiErrorCode.successCode) {
                stateLiveData.value = ReportCleanAbnormalReasonState(it.result)
            } else {
                stateLiveData.value = ErrorState(it.message, it.code)
            }
        }, {
            stateLiveData.value = ErrorState(ExceptionHandler.handleException(it))
        }, {
            stateLiveData.value = NoError
        }, true
        )
    }
}
