package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.viewmodel

import androidx.collection.ArrayMap

import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.api.exception.ApiErrorCode
import com.fenviren.dj.dalvivo_check_control.api.exception.ExceptionHandler
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.api.getCarMapApiService
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.CarChargingStatusBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.CarChargingSwitchStatusBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.CarCheckBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.NearParkingBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.StartWorkBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.TakingCarBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.viewmodel.CarMapViewModel

/**
 * @info 接车功能导航的ViewModel类
 */
class TakingCarViewModel : CarMapViewModel() {

    //接车-查询车辆状态
    data class CarStatusState(val result: Int) : ViewState()
    
    //接车-获取附近停车位信息
    data class NearParkingInfoState(var nearParkingBean: NearParkingBean) : ViewState()

    //接车-查车基本信息
    data class BaseCarCheckInfoState(val result: CarCheckBean?) : ViewState()

    //接车-查询车辆信息
    data class TakingCarInfoState(val takingCarBean: TakingCarBean) : ViewState()

    //接车-车辆信息
    data class CarInfoState(val takingCarBean: TakingCarBean) : ViewState()

    //接车-刷新车辆信息
    data class RefreshCarInfoState(val takingCarBean: TakingCarBean) : ViewState()

    //接车-开始工作  StartWorkBean
    data class StartWorkState(val carId: String, val startWorkBean: StartWorkBean?) : ViewState()

    //取消抢单
    data class CancelGrabState(val carId: String) : ViewState()

    /**
     *  充电单充电状态
     *  showLoading 是否显示加载状态
     */
    data class ChargingStatusState(val chargingStatus: CarChargingStatusBean?, val showLoading: Boolean) :
        ViewState()

    //查询充电单开始充电，结束充电状态
    data class ChargingSwitchStatusState(val carChargingSwitchStatusBean: CarChargingSwitchStatusBean?) :
        ViewState()

    //奖励倒计时
    data class BonusCountdownState(val time: Int?) : ViewState()

    //车辆清洁异常原因上报结果
    data class ReportCleanAbnormalReasonState(val result: Any?) : ViewState()

    /**
     * 车辆清洁异常上报
     */
    fun reportCleanAbnormalReason(
        workNo: String,
        reasonType: String,
        editReasonContent: String
    ) {
        /**
         * These key strings are the request field names given to reportCleanAbnormalReason, so
         * renaming them changes the request. The free-text content is sent as given, even when
         * empty.
         */
        val map = ArrayMap<String, Any>()
        map["content"] = editReasonContent
        map["workNo"] = workNo
        map["errorReportReasonType"] = reasonType

        launchOnUITryCatch({
            // The loading state is posted before the request starts, so observers can show the
            // report dialog while the call is pending.
            getViewStateLiveData().value = LoadingState(R.string.dialog_loading_report)
            getCarMapApiService().reportCleanAbnormalReason(map)
        }, {
            // Only the success code produces a ReportCleanAbnormalReasonState. Any other code
            // becomes an ErrorState with the server's message and code, even if the response
            // carries a result.
            if (it.code == ApiErrorCode.successCode) {
                getViewStateLiveData().value = ReportCleanAbnormalReasonState(it.result)
            } else {
                getViewStateLiveData().value = ErrorState(it.message, it.code)
            }
        }, {
            // A thrown exception has no server code, so this ErrorState carries only a message
            // derived from the throwable.
            getViewStateLiveData().value = ErrorState(ExceptionHandler.ErrorMessages.getErrorMessage(it))
        }, {
            getViewStateLiveData().value = NoError
        }, true
        )
    }

}
