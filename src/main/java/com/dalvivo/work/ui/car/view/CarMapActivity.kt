/*
 * Runs the map screen for one car work task. It reads a CarMapInfo from the intent and asks
 * CarMapViewModel for the work, task or car state. It then reacts to each state the view model
 * posts by filling the map, showing dialogs or routing to other work pages. Door, power and
 * find-car actions are not sent from here; they are posted on the bus under "carCommand" as a pair
 * of mCarId and a BleCommandEnum command. orderStatus chooses between querying the task, reloading
 * car info and querying work info. Dialog callbacks and activity results 102 to 105 feed back into
 * the same query and navigation methods.
 */
package com.dalvivo.work.ui.car.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.Polygon
import com.dalvivo.base.bean.CarOperationStatus
import com.dalvivo.base.bean.WorkTypeEnum
import com.dalvivo.base.ext.dismissSafely
import com.dalvivo.base.ext.getTrimmedText
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.ext.toast
import com.dalvivo.base.ext.toastRes
import com.dalvivo.base.image.ImageLoader
import com.dalvivo.base.net.ErrorCodes
import com.dalvivo.base.router.RouterHelper
import com.dalvivo.base.util.ActivityStack
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.common.amap.MapHelper
import com.dalvivo.common.amap.helper.initLocation
import com.dalvivo.common.amap.helper.initLocationMarker
import com.dalvivo.common.amap.helper.initMapUISettings
import com.dalvivo.common.amap.helper.setAMapStyle
import com.dalvivo.common.amap.route.RouteResultListener
import com.dalvivo.common.base.activity.BaseMapMVVMActivity
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.dalvivo.common.base.viewmodel.ViewModelBase
import com.dalvivo.common.bluetooth.BleCommandEnum
import com.dalvivo.ble.BleConnection
import com.dalvivo.common.common.model.CarMapInfo
import com.dalvivo.common.widget.MarqueeView
import com.dalvivo.common.widget.dialog.TipPopupDialog
import com.dalvivo.newcommon.util.putValue
import com.dalvivo.work.R
import com.dalvivo.work.base.BaseWorkViewModel
import com.dalvivo.work.ui.car.model.ChangeParkingsBean
import com.dalvivo.work.ui.car.model.TakeCarDetailBean
import com.dalvivo.work.ui.car.parking.ReturnCarParkingActivity
import com.dalvivo.work.ui.car.viewmodel.CarMapViewModel
import com.dalvivo.work.ui.checkclean.model.FinishWorkParams
import com.dalvivo.work.ui.grabwork.bean.CheckDestinationBean
import com.dalvivo.work.ui.oil.stationdetail.view.OilStationDetailActivity
import com.dalvivo.work.ui.parkingfee.view.ParkingFeeActivity
import com.dalvivo.work.widget.CountDownWithCallback
import com.dalvivo.work.widget.dialog.ChooseNavDestinationDialog
import com.dalvivo.work.widget.dialog.ParkingChangeTipDialog
import com.dalvivo.work.widget.dialog.navi.NavigationDialog
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.LiveDataBus
import com.fenviren.dj.dalvivo.bus.sendBusMsg
import kotlinx.android.synthetic.main.activity_car_map.*

@Route(path = "/work/CarMapActivity")
class CarMapActivity : BaseMapMVVMActivity<CarMapViewModel>() {

    // Each dialog is created lazily with no synchronization, so it must only be touched from the
    // main thread. The internal visibility lets code elsewhere in the module reach these two
    // dialogs.
    internal val mNavigationDialog by lazy(LazyThreadSafetyMode.NONE) { NavigationDialog(this) }
    // Replies go to tipPopupDialogCallback, which branches on the type set just before each show:
    // 22 for the parking fee notice and 5 for the cancel-reservation prompt.
    internal val mTipPopupDialog by lazy(LazyThreadSafetyMode.NONE) { TipPopupDialog(this, ::tipPopupDialogCallback) }
    // Replies go to parkingChangeTipDialog, which branches on the same numbers 1, 2 and 3 that
    // showNavDestination and onChangeParkings pass to setState.
    private val mParkingChangeTipDialog by lazy(LazyThreadSafetyMode.NONE) { ParkingChangeTipDialog(this, ::parkingChangeTipDialog) }
    private val mChooseNavDestinationDialog by lazy(LazyThreadSafetyMode.NONE) {
        // The user's choice reaches setOilWorkNavData as a single boolean. This dialog is only
        // shown from card_navigate, and only once navLatLng is set.
        ChooseNavDestinationDialog(this) { isOilStation -> setOilWorkNavData(isOilStation) }
    }
    // Handler() with no looper binds to the looper of the thread that first reads this property.
    // Its only job is the 2000 ms delayed continueWorkFlow, and its queue is emptied in
    // releaseResources.
    private val mHandler by lazy(LazyThreadSafetyMode.NONE) { Handler() }
    // These four fields are assigned only when the intent carries a "carMapInfo" extra. A missing
    // workNo becomes "". queryCarDetail, queryCarTask and reloadCarInfo return early while mCarId
    // is unset.
    private lateinit var mCarMapInfo: CarMapInfo
    private lateinit var mCarId: String
    private lateinit var mTaskNo: String
    private lateinit var mWorkNo: String
    // Cleared again in initData, so the first refreshByStatus always falls through to
    // queryWorkInfo. Later values come from onStatusChangedInternal and onFinishResultInternal.
    private var orderStatus: Int? = null
    // Local photo paths waiting to be uploaded. They are uploaded after a task result or a 104
    // result, and cleared once a destination is sent and on release.
    private var photoFiles: MutableList<String>? = null
    var carMarker: Marker? = null
    internal var mOnRouteResultListener: RouteResultListener? = null
    var parkingDialog: CountDownWithCallback? = null
    var carLatLng: LatLng? = null
    var carAddress: String? = null
    var carPhotoRequired = false
    // Pairs each parking record with the polygon drawn for it. The list is emptied in
    // releaseResources before MapHelper.clearMap runs.
    var parkingPolygons: MutableList<Pair<TakeCarDetailBean.ParkingInfo, Polygon>> = mutableListOf()
    var locationMarker: Marker? = null
    var defaultParkingId: String? = null
    var toParkingId: String? = null
    var parkingPhotoUrl: String? = null
    var reserveNo: String? = null
    // Compared with WorkTypeEnum ids by the click handlers and result callbacks. Any of those
    // running before it is assigned throws UninitializedPropertyAccessException.
    lateinit var mWorkType: String
    var chargePicked = false //已取电
    var chargeSend = false
    // When it equals CLEANED_STATUS or CHECKED_STATUS, the take-car button skips check/clean and
    // opens finish work. It is also passed into FinishWorkParams.
    var subStatus: Int? = null
    var takeCarDetail: TakeCarDetailBean? = null
    var targetLatLng: LatLng? = null
    // Compared in openCarPhotoPage with AMapUtils.calculateLineDistance, which measures in meters.
    // A null value means no distance limit applies.
    var allowedDistance: Int? = null
    var parkingMarker: Marker? = null
    var parkingLatLng: LatLng? = null
    var parkingName: String? = null
    var navMarker: Marker? = null
    var navLatLng: LatLng? = null
    var destinationName: String? = null
    var chargingStarted = false
    private var changeParkings: ChangeParkingsBean? = null
    // Holds the isLook argument of the last showChangeParkingTips call. It is sent to
    // ReturnCarParkingActivity as "nearly". On a serviceDown or cancelled error, a true value
    // suppresses the delayed continueWorkFlow once.
    private var refreshFlag = false
    // Read only by openParkingFeePage, so it must be assigned before the parking fee page can be
    // opened.
    lateinit var mChildTaskType: String
    var parkingFee: Double? = null //停车费
    var showChangeParkingEnter = false
    var pickupNote: String? = null //顺路加油网点地址
    // Recomputed from getLatLng() on every read; the value is not cached.
    val currentLatLng: LatLng
        get() = getLatLng()

    override fun getLayoutId(): Int {
        return R.layout.activity_car_map
    }

    override fun initMap() {
        super.initMap()
        MapHelper.bindMap(map_view.map)
    }

    // Registers this screen in ActivityStack; releaseResources removes it again. The bus observer
    // is attached before the first refresh request goes out.
    override fun initData() {
        super.initData()
        ActivityStack.getInstance().addActivity(this)
        intent.extras?.getSerializable("carMapInfo")?.let {
            mCarMapInfo = it as CarMapInfo
            mCarId = mCarMapInfo.carId
            mTaskNo = mCarMapInfo.taskNo
            mWorkNo = mCarMapInfo.workNo ?: ""
            orderStatus = null
            photoFiles = mCarMapInfo.files
        }
        observeBusEvents()
        refreshByStatus()
    }

    override fun initView() {
        super.initView()
        initStatusBar(android.R.color.white)
        initMapView()
        group_main.visibility = View.GONE
        addBleHolderFragment()
    }

    //车辆状态是10点击后需要刷新车辆任务，车辆状态是20刷新车辆信息
    fun refreshByStatus() {
        // Example: after onStatusChangedInternal stores OPERATE_CAR_STATUS, this call reloads car
        // info through loadCarInfo. A null or any other status queries work info by mWorkNo
        // instead.
        if (orderStatus == CarOperationStatus.TAKE_CAR_STATUS) {
            queryCarTask()
        } else if (orderStatus == CarOperationStatus.OPERATE_CAR_STATUS) {
            reloadCarInfo()
        } else {
            queryWorkInfo()
        }
    }

    override fun initListener() {
        super.initListener()
        fl_parking_picture.setOnClickWithTrigger {
            // The enlarged photo opens only when a non-empty URL is known. Tapping the enlarged
            // card hides it again.
            if (!parkingPhotoUrl.isNullOrEmpty()) {
                ImageLoader.loadRoundedImage(
                    parkingPhotoUrl!!,
                    iv_parking_big_photo,
                    ImageView.ScaleType.CENTER_INSIDE
                )
                card_big_photo.visibility = View.VISIBLE
            }
        }

        card_big_photo.setOnClickWithTrigger {
            it.visibility = View.GONE
        }

        card_navigate.setOnClickWithTrigger {
            // With no navLatLng, navigation starts right away through initOutNavData. Once
            // navLatLng is set, the user first picks a destination in mChooseNavDestinationDialog.
            if (navLatLng == null) {
                this.initOutNavData()
            } else {
                mChooseNavDestinationDialog.show()
            }
        }

        card_find_car.setOnClickWithTrigger {
            // Like every car command on this screen, find-car is only posted as a "carCommand" bus
            // message. The receiver of that key performs it.
            sendBusMsg(BusState.StringBusState("carCommand", mCarId to BleCommandEnum.FINDCAR.command))
        }

        card_location.setOnClickWithTrigger {
            mMapView.map.initLocation()
        }

        //跳转到问题引导页
        ll_problem_guide.setOnClickWithTrigger {
            // Neither charge picked nor charge send opens the generic problem guide. The other
            // cases go through openProblemGuide.
            if (!chargePicked && !chargeSend) {
                // The generic guide applies only when neither chargePicked nor chargeSend is set.
                // It opens without a result, so nothing happens here when it closes.
                val bundle = Bundle()
                bundle.putString("h5Source", "problemGuide")
                RouterHelper.navigateWithContext("/work/ProblemGuideH5Activity", bundle)
                return@setOnClickWithTrigger
            }
            this.openProblemGuide()
        }

        // 拍照 充电 加油
        btn_photo.setOnClickWithTrigger {
            // The action depends on the button's displayed text compared with string resources.
            // Charging and refuel labels get special handling; any other label opens the clean
            // page, whose result 102 reloads car info.
            val tip = it.getTrimmedText()
            if (tip == getString(R.string.work_charging)) {
                // openProblemGuide opens the charge-send guide for result 103 unless chargePicked
                // is set. A RESULT_OK from that guide then opens the charging station page.
                if (AppPreferences.getFirstChargeSend()) {
                    this.openProblemGuide()
                } else {
                    this.openChargingStationPage()
                }
            } else if (tip == getString(R.string.work_refuel)) {
                val params = arrayOf(
                    "taskNo" to mTaskNo,
                    "carId" to mCarId,
                    "gasId" to it.tag.toString()
                )
                val intent = Intent(this, OilStationDetailActivity::class.java)
                val bundle = Bundle()
                for ((key, value) in params) {
                    bundle.putValue(key, value)
                }
                intent.putExtras(bundle)
                startActivity(intent)
            } else {
                this.openCleanPage()
            }
        }

        btn_cancel.setOnClickWithTrigger {
            val tip = it.getTrimmedText()
            // The "end" label goes straight to finish work. Any other label asks for confirmation
            // with type 5; the callback then checks this same button text to choose between
            // cancelling the reservation and confirming the return parking.
            if (tip == getString(R.string.work_end)) {
                this.openFinishWorkPage()
            } else {
                val dialog = mTipPopupDialog
                dialog.type = 5
                dialog.setTips("是否取消（${reserveNo}）的预约？取消预约则取消工单")
                dialog.setButtonTexts(getString(R.string.no), getString(R.string.yes))
                dialog.show()
            }
        }

        btn_take_car.setOnClickWithTrigger {
            // Dispatch work always takes the car through takeDispatchCar, whatever the label says.
            // Other work types branch on the label first and then on subStatus.
            if (mWorkType == WorkTypeEnum.DISPATCH.typeId) {
                this.dispatchTakeCar()
            } else {
                val tip = it.getTrimmedText()
                if (tip == getString(R.string.work_open_door_clean)) {
                    // The open-door command is posted before the take-car confirmation is
                    // requested.
                    this.openDoor()
                    this.confirmTakeCar()
                } else if (tip == getString(R.string.work_start_check)) {
                    this.requestTaskInfo()
                } else if (subStatus == TakeCarDetailBean.CLEANED_STATUS || subStatus == TakeCarDetailBean.CHECKED_STATUS) {
                    this.openFinishWorkPage()
                } else {
                    this.openCheckCleanPage()
                }
            }
        }

        btn_finish_work.setOnClickWithTrigger {
            // Runs the parking check with isLook false, which also clears refreshFlag. The
            // PositionIsRight reply then picks the return parking page, the overstop dialog or
            // continueWorkFlow.
            showChangeParkingTips(false)
        }

        // 关门
        btn_lock.setOnClickWithTrigger {
            if (mWorkType == WorkTypeEnum.DISPATCH.typeId) {
                // Dispatch work uses the combined close-and-power-off command; other work types
                // send a plain close.
                sendBusMsg(BusState.StringBusState("carCommand", mCarId to BleCommandEnum.CLOSEDOOR_AND_POWEROFF.command))
            } else {
                this.closeDoor()
            }

        }
        // 开门
        btn_unlock.setOnClickWithTrigger {
            // The parking fee reminder appears before the command is posted, and only when
            // parkingFee is known.
            this.showParkingFeeDialog()
            if (mWorkType == WorkTypeEnum.DISPATCH.typeId) {
                //车辆调度开门是开电开门一体指令
                sendBusMsg(BusState.StringBusState("carCommand", mCarId to BleCommandEnum.OPENDOOR_AND_POWERON.command))
            } else {
                this.openDoor()
            }

        }
        //开门
        card_open_door.setOnClickWithTrigger {
            showParkingFeeDialog()
            this.openDoor()
        }

        card_close_door.setOnClickWithTrigger {
            closeDoor()
        }

        tv_change_parking.setOnClickWithTrigger {
            val isRefresh = it.tag
            // A tag of true means look mode and runs the parking check with isLook true. Any other
            // tag, including null, opens the return-car parking page directly.
            if (isRefresh == true) {
                showChangeParkingTips(true)
            } else {
                this.openReturnCarParkingPage()
            }
        }

        marquee_view.setOnItemClickListener(object : MarqueeView.OnItemClickListener {
            override fun onItemClick(position: Int, tvView: TextView?) {
                // Item 0 runs the look-mode parking check; every other item opens the return-car
                // parking page.
                if (position == 0) {
                    showChangeParkingTips(true)
                } else {
                    this@CarMapActivity.openReturnCarParkingPage()
                }
            }
        })

    }

    private fun observeBusEvents() {
        // The observer is tied to this activity's lifecycle. Only the finish and refresh keys act,
        // and every other key on "busKey" is ignored.
        LiveDataBus.get().with("busKey", BusState.StringBusState::class.java)
            .observeEvent(this, Observer {
                if (it?.key == "finishCarMapActivity") {
                    finish()//结束当前页面
                } else if (it?.key == "refreshCarMapActivity") {
                    reloadCarInfo()
                }
            })
    }

    private fun initMapView() {
        // mMapView is set first so the base class and later calls work on this view. Taps on
        // markers other than parkingMarker are ignored.
        mMapView = map_view
        mMapView.map.apply {
            MapHelper.bindMap(this)
            setAMapStyle()
            initMapUISettings()
            initLocationMarker()
            initLocation()
        }
        MapHelper.setMarkerClickListener {
            if (it == parkingMarker) {
                this.initOutNavData()
            }
        }
    }

    override fun getViewModelClass(): Class<CarMapViewModel> {
        return CarMapViewModel::class.java
    }

    override fun startObserve() {
        super.startObserve()
        // Every state the view model posts lands here and is handled by its type. The loading
        // dialog opens on CodeState and closes only on EmptyState.
        observeState(getViewModel()?.stateLiveData, this) { state: ViewModelBase? ->
            if (state == null) return@observeState
            when (state) {
                is CodeState -> showLoading(getString(R.string.dialog_loading))
                is EmptyState -> dismissLoading()
                is ErrorInfo -> {
                    // tokenInvalid and badRequest both re-query the task. statusPending and
                    // priceChanged close the page after a toast.
                    if (state.code == ErrorCodes.tokenInvalid) {
                        toast(this, state.message)
                        this.queryCarTask()
                    } else if (state.code == ErrorCodes.statusPending || state.code == ErrorCodes.priceChanged) {
                        toast(this, "订单状态已发生变更")
                        this.finish()
                    } else if (state.code == ErrorCodes.badRequest) {
                        this.queryCarTask()
                    } else if (state.code == ErrorCodes.serviceDown || state.code == ErrorCodes.cancelled) {
                        toast(this, state.message)
                        // Example: a serviceDown error after a look-mode check (refreshFlag true)
                        // only shows the toast and resets the flag. The same error after the
                        // finish-work check (flag false) runs continueWorkFlow 2000 ms later.
                        if (refreshFlag) {
                            refreshFlag = false
                        } else {
                            mHandler.postDelayed({
                                this.continueWorkFlow()
                            }, 2000)
                        }
                    } else {
                        toast(this, state.message)
                    }
                }
                is CarMapViewModel.CarTaskResult -> {
                    this.setTakeCarInfo(state.rData)
                    // Uploading comes after the task info is applied. uploadPhotos returns without
                    // a request for an empty list.
                    this.photoFiles?.let { files -> uploadPhotos(files) }
                }
                is CarMapViewModel.CarDetailResult -> {
                    this.setOperateCarInfo(state.rData)
                    // Each car detail result also refreshes the parking fee, whose
                    // ParkingFeeSuccess reply reaches handleParkingFeeStatus.
                    this.refreshParkingFeeInfo()
                }
                is CarMapViewModel.SendCarDestinationState -> {
                    // Pending photos are dropped once a destination is sent. A null status or
                    // anything other than take-car opens finish work; take-car status confirms
                    // taking the car.
                    photoFiles?.clear()
                    if (state.carOperationStatus == null || state.carOperationStatus != CarOperationStatus.TAKE_CAR_STATUS) {
                        openFinishWorkPage()
                    } else {
                        this.confirmTakeCar()
                    }
                }
                is CarMapViewModel.CancelResult -> {
                    onCancelResultInternal(state.rData?.toWorkStatus)
                }
                is CarMapViewModel.StartCheckSuccess -> {
                    // StartCheckSuccess uses the charge handler, and both it and CancelResult
                    // finish the page. FinishWorkResult and StartWorkSuccess share
                    // onFinishResultInternal.
                    onChargeResultInternal(state.rData?.toWorkStatus)
                }
                is CarMapViewModel.FinishWorkResult -> {
                    onFinishResultInternal(state.rData?.toWorkStatus)
                }
                is CarMapViewModel.StartWorkSuccess -> {
                    onFinishResultInternal(state.rData?.toWorkStatus)
                }
                is CarMapViewModel.StatusResult -> {
                    onStatusChangedInternal(state.status)
                }
                is CarMapViewModel.NavDestinationResult -> {
                    this.showNavDestination(state.destination)
                }
                is CarMapViewModel.PositionIsRight -> {
                    this.onChangeParkings(state.nearlyCheck, state.parkings)
                }
                is BaseWorkViewModel.ParkingFeeSuccess -> {
                    this.handleParkingFeeStatus(state.feeInfo)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK is ignored. The request codes match this class's own
        // calls: 102 clean page, 103 charge-send guide, 104 car photo page, 105 return parking
        // page.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            102 -> {
                // 重新装载车辆详情信息
                this.reloadCarInfo()
            }
            103 -> {
                this.openChargingStationPage()
            }
            104 -> {
                // The returned CarMapInfo replaces the current one. Its files become the new
                // photoFiles and are uploaded.
                mCarMapInfo = data?.getSerializableExtra("carMapInfo") as CarMapInfo
                refreshPhotos()
            }
            105 -> {
                this.reloadCarInfo()
            }
            else -> {

            }
        }
    }

    override fun releaseResources() {
        // Markers and routes are removed before the map-wide clear. Pending delayed
        // continueWorkFlow callbacks are dropped here, the grab list is told to refresh, and the
        // activity leaves ActivityStack last.
        MapHelper.removeMarker(locationMarker)
        MapHelper.removeMarker(carMarker)
        MapHelper.removeMarker(parkingMarker)
        MapHelper.removeMarker(navMarker)
        mOnRouteResultListener?.clearRoutes()
        parkingPolygons.clear()
        MapHelper.clearMap()
        super.releaseResources()
        mHandler.removeCallbacksAndMessages(null)
        photoFiles?.clear()
        cancelPopWorkCountDownTimer()
        mNavigationDialog.dismissSafely()
        mTipPopupDialog.dismissSafely()
        mParkingChangeTipDialog.dismissSafely()
        mChooseNavDestinationDialog.dismissSafely()
        sendBusMsg(BusState.StringBusState("refreshGrabList"))
        marquee_view.stop()
        ActivityStack.getInstance().removeActivity(this)
    }

    private fun openCheckCleanPage() {
        val bundle = Bundle()
        // The first flag is true for every work type except CLEAN. The parking id falls back from
        // toParkingId to defaultParkingId and then to "".
        bundle.putParcelable("checkWork", FinishWorkParams(
            mWorkType != WorkTypeEnum.CLEAN.typeId,
            subStatus,
            mCarId,
            mTaskNo,
            mWorkNo,
            mWorkType,
            toParkingId ?: defaultParkingId ?: ""
        ))
        RouterHelper.navigateWithContext("/work/CheckCleanActivity", bundle)
    }

    private fun openCleanPage() {
        val bundle = Bundle()
        bundle.putString("taskNo", mTaskNo)
        RouterHelper.navigateForResult("/work/CleanActivity", bundle, this, 102)
    }

    private fun openChargingStationPage() {
        val bundle = Bundle()
        bundle.putString("carId", mCarId)
        bundle.putString("workNo", mWorkNo)
        bundle.putString("taskNo", mTaskNo)
        // toParkingId is preferred over defaultParkingId, and the bundle gets null when both are
        // unset; openFinishWorkPage uses the same fallback.
        bundle.putString("parkingId", toParkingId ?: defaultParkingId)
        RouterHelper.navigateWithContext("/work/ChargingStationActivity", bundle)
    }

    private fun openFinishWorkPage() {
        val bundle = Bundle()
        bundle.putString("carId", mCarId)
        bundle.putString("workNo", mWorkNo)
        bundle.putString("workType", mWorkType)
        bundle.putString("taskNo", mTaskNo)
        bundle.putString("toParkingId", toParkingId ?: defaultParkingId)
        RouterHelper.navigateWithContext("/work/FinishWorkActivity", bundle)
    }

    private fun openParkingFeePage() {
        // Each pair is copied into the bundle through putValue. mChildTaskType must already be
        // assigned.
        val params = arrayOf("workNo" to mWorkNo, "taskType" to mChildTaskType)
        val intent = Intent(this, ParkingFeeActivity::class.java)
        val bundle = Bundle()
        for ((key, value) in params) {
            bundle.putValue(key, value)
        }
        intent.putExtras(bundle)
        startActivity(intent)
    }

    //车辆开门
    private fun openDoor() {
        sendBusMsg(BusState.StringBusState("carCommand", mCarId to BleCommandEnum.OPENDOOR.command))
    }

    //车辆关门
    private fun closeDoor() {
        sendBusMsg(BusState.StringBusState("carCommand", mCarId to BleCommandEnum.CLOSEDOOR.command))
    }

    private fun openReturnCarParkingPage() {
        val intent = Intent(this, ReturnCarParkingActivity::class.java)
        intent.putExtra("taskNo", mTaskNo)
        intent.putExtra("parkingId", toParkingId)
        // refreshFlag travels as "nearly". A RESULT_OK on 105 reloads car info.
        intent.putExtra("nearly", refreshFlag)
        startActivityForResult(intent, 105)
    }

    //继续流程
    private fun continueWorkFlow() {
        // Non-dispatch work goes straight to finish work. Dispatch work first takes a return-car
        // photo when that preference switch is on.
        if (mWorkType != WorkTypeEnum.DISPATCH.typeId) {
            openFinishWorkPage()
            return
        }
        if (AppPreferences.getReturnCarPhotoSwitch()) {
            openCarPhotoPage()  //拍照
        } else {
            openFinishWorkPage()
        }
    }

    // 刷新图片路径
    private fun refreshPhotos() {
        photoFiles = mCarMapInfo.files
        photoFiles?.let {
            uploadPhotos(it)
        }
    }

    // 取车
    private fun takeCar() {
        // With the pick-car photo switch on, a true carPhotoRequired skips the photo page and
        // confirms directly. With the switch off, the car is always confirmed directly.
        if (AppPreferences.getPickCarPhotoSwitch()) {
            if (carPhotoRequired) {
                confirmTakeCar()
            } else {
                this.openCarPhotoPage()
            }
        } else {
            confirmTakeCar()
        }
    }

    // 确认取车
    private fun confirmTakeCar() {
        getViewModel()?.confirmTakeCar(mWorkNo)
    }

    // 跳转到拍照页面
    private fun openCarPhotoPage() {
        if (orderStatus == CarOperationStatus.TAKE_CAR_STATUS) {
            // 未设置允许距离时视为在范围内
            val inRange = allowedDistance?.let {
                // Example: with allowedDistance 100 and the car 150 m away, an unconnected BLE
                // link gets the tip toast and the page does not open. A connected link passes even
                // out of range. A null allowedDistance counts as in range.
                AMapUtils.calculateLineDistance(getLatLng(), targetLatLng) < it
            } ?: true
            if (!BleConnection.getInstance().isConnected() && !inRange) {
                toastRes(this, R.string.work_take_car_friendly_tips)
                return
            }
        }
        // A pick-up photo (status 10) and a return-car photo (status 20) both open for result 104,
        // so the updated carMapInfo comes back and its photos are uploaded.
        val returnCarPhoto = orderStatus == CarOperationStatus.OPERATE_CAR_STATUS

        val bundle = Bundle()
        bundle.putSerializable("carMapInfo", mCarMapInfo)
        bundle.putBoolean("returnCarPhoto", returnCarPhoto)
        RouterHelper.navigateForResult("/work/CarPhotoActivity", bundle, this, 104)
    }

    fun queryCarDetail() {
        // Returns silently until initData has read a CarMapInfo; queryCarTask and reloadCarInfo
        // apply the same guard.
        if (!::mCarId.isInitialized) return
        getViewModel()?.queryCarDetail(mCarId, mTaskNo)
    }

    private fun queryCarTask() {
        if (!::mCarId.isInitialized) return
        getViewModel()?.queryCarTask(mCarId, mTaskNo)
    }

    // 重新装载车辆详情信息
    private fun reloadCarInfo() {
        if (!::mCarId.isInitialized) return
        getViewModel()?.loadCarInfo(mCarId, mTaskNo)
    }

    private fun refreshParkingFeeInfo() {
        getViewModel()?.refreshParkingFeeInfo(mWorkNo)
    }

    private fun queryWorkInfo() {
        getViewModel()?.queryWorkInfo(mWorkNo)
    }

    private fun dispatchTakeCar() {
        getViewModel()?.takeDispatchCar(mTaskNo)
    }

    fun openProblemGuide() {
        val bundle = Bundle()
        // The charge-pick guide opens without a result. The charge-send guide opens for result
        // 103, which leads on to the charging station page.
        if (chargePicked) {
            bundle.putString("h5Source", "chargePick")
            RouterHelper.navigateWithContext("/work/ProblemGuideH5Activity", bundle)
        } else {
            bundle.putString("h5Source", "chargeSend")
            RouterHelper.navigateForResult("/work/ProblemGuideH5Activity", bundle, this, 103)
        }
    }

    private fun onChargeResultInternal(toStatus: Int?) {
        // Charge details open only for FINISHED_STATUS, but this page finishes in every case.
        if (toStatus != null && toStatus == CarOperationStatus.FINISHED_STATUS) {
            val bundle = Bundle()
            bundle.putString("carId", mCarId)
            bundle.putString("workNo", mWorkNo)
            RouterHelper.navigateWithContext("/work/ChargeDetailsActivity", bundle)
        }
        finish()
    }

    private fun onCancelResultInternal(toWorkStatus: Int?) {
        // Same as the charge handler, plus a success toast before finishing.
        if (toWorkStatus != null && toWorkStatus == CarOperationStatus.FINISHED_STATUS) {
            val bundle = Bundle()
            bundle.putString("carId", mCarId)
            bundle.putString("workNo", mWorkNo)
            RouterHelper.navigateWithContext("/work/ChargeDetailsActivity", bundle)
        }
        toastRes(this, R.string.work_cancel_success)
        finish()
    }

    private fun onStatusChangedInternal(status: Int?) {
        // The new status is stored before branching, so later refreshByStatus calls follow it. Any
        // status other than take-car or operate-car, null included, closes the page after a toast.
        orderStatus = status
        if (status == CarOperationStatus.TAKE_CAR_STATUS) {
            this.queryCarTask()
        } else if (status == CarOperationStatus.OPERATE_CAR_STATUS) {
            this.reloadCarInfo()
        } else {
            toast(this, "已取消，请刷新界面")
            this.finish()
        }
    }

    private fun onFinishResultInternal(toWorkStatus: Int?) {
        // The grab list is told to refresh before anything else. Operate-car status reloads car
        // info and, for non-dispatch work, opens check-clean. Part-payed status opens charge
        // details and then finishes; any other status just finishes.
        sendBusMsg(BusState.StringBusState("refreshGrabList"))
        orderStatus = toWorkStatus

        if (orderStatus == CarOperationStatus.OPERATE_CAR_STATUS) {
            this.reloadCarInfo()
            if (mWorkType != WorkTypeEnum.DISPATCH.typeId) {
                this.openCheckCleanPage()
            }
        } else if (orderStatus == CarOperationStatus.PART_PAYED_STATUS) {
            val bundle = Bundle()
            bundle.putString("carId", mCarId)
            bundle.putString("workNo", mWorkNo)
            RouterHelper.navigateWithContext("/work/ChargeDetailsActivity", bundle)
            finish()
        } else {
            finish()
        }
    }

    private fun showParkingFeeDialog() {
        // Does nothing while the fee is unknown. Type 22 makes a false status from the dialog open
        // the parking fee page.
        if (parkingFee == null) return
        val dialog = mTipPopupDialog
        dialog.type = 22
        dialog.setTips("友情提示", "出停车场时需要垫付停车费用${parkingFee}元，上报凭证并通过审核后，停车费将返还到您的账户中。")
        dialog.setButtonTexts(getString(R.string.work_report_parking_fee), getString(R.string.know))
        dialog.show()
    }

    /**
     * 显示停车场更换提示
     */
    private fun showChangeParkingTips(isLook: Boolean) {
        // Stored before the request so the PositionIsRight reply or an error reply can read which
        // mode started it.
        refreshFlag = isLook
        getViewModel()?.checkChangeParkings(isLook, mTaskNo, toParkingId)
    }

    /**
     * 车辆检查
     */
    private fun requestTaskInfo() {
        getViewModel()?.requestTaskInfo(mTaskNo)
    }

    /**
     * status 是否直接进入更换停车场页面
     * changeParkings 可更换的停车场
     */
    private fun onChangeParkings(status: Boolean, changeParkings: ChangeParkingsBean?) {
        // Keeps the latest bean. true opens the return parking page directly; an overstopped
        // return parking shows the dialog in state 3; otherwise the work flow continues.
        this.changeParkings = changeParkings
        if (status) {
            this.openReturnCarParkingPage()
        } else if (changeParkings?.returnParkingOverstop == true) {
            val dialog = mParkingChangeTipDialog
            dialog.show()
            dialog.setState(3)
        } else {
            this.continueWorkFlow()
        }
    }

    /**
     * 上传拍照文件
     */
    private fun uploadPhotos(files: List<String>) {
        // An empty list sends no request. The current orderStatus is sent along with the files.
        if (files.isEmpty()) return
        getViewModel()?.uploadPhotos(mWorkNo, files, orderStatus)
    }

    // 空实现
    fun onFlagChanged(flag: Boolean) {}

    // 充电已开始（2017）时为 true
    fun markChargingStarted(started: Boolean) {
        chargingStarted = started
    }

    /**
     * 确认停车场
     */
    private fun confirmReturnPark() {
        // The local copy allows a smart cast; no request is made while toParkingId is null.
        val parkingId = toParkingId
        if (parkingId != null) {
            getViewModel()?.confirmReturnParking(mWorkNo, mTaskNo, mCarId, parkingId)
        }
    }

    /**
     * 确认取消预约
     */
    private fun cancelReservation() {
        getViewModel()?.cancelReserve(mWorkNo)
    }

    private fun showNavDestination(destination: CheckDestinationBean?) {
        //判断是否需要重新设置停车点
        if (destination != null && destination.resetTaskParking) {
            mParkingChangeTipDialog.show()
            if (btn_cancel.getTrimmedText() == getString(R.string.work_cancel_reserve)) {
                mParkingChangeTipDialog.setState(1)
            } else {
                mParkingChangeTipDialog.setState(2)
            }
            mParkingChangeTipDialog.showCheckDestination(destination)
            return
        }
        this.takeCar()
    }

    /**
     * mParkingChangeTipDialog 回调处理
     */
    private fun parkingChangeTipDialog(status: Boolean, type: Int) {
        // true: type 3 opens the return parking page, and every other type runs takeCar. false: 1
        // cancels the reservation, 2 confirms the return parking, and any other type continues the
        // flow; for example, a false reply in state 3 calls continueWorkFlow.
        if (status) {
            if (type == 3) {
                this.openReturnCarParkingPage()
            } else {
                this.takeCar()
            }
        } else if (type == 1) {
            cancelReservation()
        } else if (type == 2) {
            confirmReturnPark()
        } else {
            continueWorkFlow()
        }
    }

    /**
     * mTipPopupDialog 回调处理，22：停车费提示，5：取消预约提示
     */
    private fun tipPopupDialogCallback(status: Boolean, tipType: Int) {
        // A false status acts only for type 22, opening the parking fee page. A true status acts
        // only for type 5, where btn_cancel's label chooses cancel versus confirm; true with 22
        // does nothing.
        if (!status) {
            if (tipType == 22) {
                this.openParkingFeePage()
            }
            return
        }
        if (tipType == 5) {
            if (btn_cancel.getTrimmedText() == getString(R.string.work_cancel_reserve)) {
                cancelReservation()//取消预约
            } else {
                confirmReturnPark()
            }
        }
    }
}
