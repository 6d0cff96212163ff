/*
 * Shows a map screen with the parking point of a car task and a panel of its details, driven by
 * identifiers passed in as intent extras. initData adapts the title and buttons to the order type,
 * sets up the map, asks the view model for the parking detail and may show a traffic-violation
 * tip. Results come back through observeViewModel, which fills the panel and adds a marker; that
 * marker's callback swaps in a pop-up marker and starts a route search. The reserve buttons and
 * the cancel action each end by finishing this activity, which stays registered in ActivityStack
 * from initData until onDestroy.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.returnparking.view

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.collection.ArrayMap
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.TextureSupportMapFragment
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.sendBusMsg
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.*
import com.fenviren.dj.dalvivo_check_control.common.route.RoutePlanner
import com.fenviren.dj.dalvivo_check_control.common.util.ActivityStack
import com.fenviren.dj.dalvivo_check_control.common.util.AppPreferences2
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.cancelsendcar.CancelSendCarEvent
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.cancelsendcar.CancelSendCarFragmentProvider
import com.fenviren.dj.dalvivo_check_control.ui.main.h5.ExternalH5Activity
import com.fenviren.dj.dalvivo_check_control.ui.main.map.model.MapParkingBean
import com.fenviren.dj.dalvivo_check_control.ui.main.reserve.view.ReserveCarActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.returnparking.viewmodel.ReturnParkingViewModel
import com.fenviren.dj.dalvivo_check_control.widget.ParkingTypeTextView
import com.fenviren.dj.dalvivo_check_control.widget.dialog.TipPopupDialog

@Route(path = "/cartask/ReturnParkingActivity")
class ReturnParkingActivity : BaseMVVMActivity<ReturnParkingViewModel>() {

    /**
     * Intent values read by key through extraProperty, each with an empty string as the fallback
     * argument.
     */
    private val mCarId by extraProperty("carId", "")
    private val mParkingId by extraProperty("parkingId", "")
    private val mParkingOrderNo by extraProperty("parkingOrderNo", "")
    private val mOrderNo by extraProperty("orderNo", "")
    private val mOrderType by extraProperty("orderType", "")
    private val mDeliveryOrderNo by extraProperty("deliveryOrderNo", "")
    private val mDeliveryOrderSource by extraProperty("deliveryOrderSource", "")
    private val mDalviVoPhoneNum by extraProperty("phoneNum", "")
    private val mTrafficViolationTips by extraProperty("trafficViolationTips", "")

    /**
     * Set in initMap, which initData runs before the detail request, because the detail callback
     * in observeViewModel reads it.
     */
    lateinit var mAMap: AMap
    /**
     * The marker handed back by addParkingMarkers; getNearMarker hides it and puts a pop-up marker
     * in parkingMarker and markers in its place.
     */
    var nearMarker: Marker? = null
    var parkingMarker: Marker? = null
    var currentMarker: Marker? = null
    internal var mRouteResultListener: RoutePlanner? = null
    val markers: MutableList<Marker?> = mutableListOf()

    /**
     * Built on first use; taps on its buttons go to tapTipPopupDialog.
     */
    private val mTipDialog by lazy(LazyThreadSafetyMode.NONE) { TipPopupDialog(this,::tapTipPopupDialog) }

    override fun initData() {
        super.initData()
        ActivityStack.getInstance().push(this)

        // Order type "5" shows the cancel-grab action, the delivery-point title and the call
        // button; every other type hides the transfer text and keeps the call button as laid out.
        if (mOrderType == "5"){
            findViewById<TextView>(R.id.tv_transfer).apply {
                visibility = View.VISIBLE
                text = "取消抢单"
            }
            findViewById<TextView>(R.id.tv_title).text = "查看送车点"
            findViewById<FrameLayout>(R.id.fl_call).visibility = View.VISIBLE
        }else{
            findViewById<TextView>(R.id.tv_transfer).visibility = View.GONE
            findViewById<TextView>(R.id.tv_title).text = "查看还车点"
        }



        // The map must exist before initParkingState, since the parking detail can arrive and draw
        // markers on mAMap.
        initMap()

        initParkingState()

        showUnpaidTip()
    }

    override fun initListener() {
        super.initListener()
        findViewById<TextView>(R.id.tv_transfer).clickWithTrigger{
            requestCancelSendCar()
        }


        findViewById<Button>(R.id.btn_go_shunting).clickWithTrigger {
            // Plain shunting passes empty delivery number and order type, unlike the send-car
            // button below.
            startReserveCar(mParkingOrderNo, mOrderNo, "", "")
        }

        findViewById<Button>(R.id.btn_send_car_go_shunting).clickWithTrigger {
            startReserveCar(mParkingOrderNo, mOrderNo, mDeliveryOrderNo, mOrderType)
        }

        findViewById<FrameLayout>(R.id.fl_call).clickWithTrigger { dialPhone(mDalviVoPhoneNum) }

    }

    override fun initView() {
        super.initView()
        setStatusBarColor(android.R.color.white)
    }

    override fun getViewModelClass(): Class<ReturnParkingViewModel> = ReturnParkingViewModel::class.java

    override fun getLayoutId(): Int = R.layout.activity_return_parking


    override fun observeViewModel() {
        super.observeViewModel()
        // Bound to this activity's lifecycle, so states stop arriving after it is destroyed.
        mViewModel?.cancelJobs?.observe(this) { action ->
            when (action) {
                is LoadingState -> showLoading(getString(action.resId))

                is NoError -> hideLoading()

                is ReturnParkingViewModel.ReturnParkingDetailState -> {

                    // A detail without a bean leaves the panel hidden, as loadParkingData left it.
                    action.mapParkingBean?.let {
                        showParkingInfo(it)
                        // The bean goes in as a one-item list; getNearMarker receives the marker
                        // that is created for it.
                        addParkingMarkers(mAMap, mutableListOf(it), ::getNearMarker)
                    }
                }

                is ErrorState -> {
                    showToast(this,action.errorMsg)
                    // Only this error code broadcasts the work-cancel message and closes the
                    // screen; every other error just shows its message.
                    if (action.errorCode == 200008){
                        sendBusMsg(BusState.StringBusState("cartask_workCancel"))
                        finish()
                    }

                }
            }
        }
    }

    fun initParkingState() {
        loadParkingData()
    }

    private fun loadParkingData() {
        // Hidden until showParkingInfo makes it visible again once a bean arrives.
        findViewById<LinearLayout>(R.id.ll_return_parking).visibility = View.GONE
        mViewModel?.fetchReturnParkingDetail(mParkingId, mDeliveryOrderNo)
    }

    private fun getNearMarker(marker: Marker?){
        try {
            // A null marker means no pop-up marker and no route search.
            marker ?: return
            nearMarker = marker
            nearMarker?.let {
                it.isVisible = false
                val popMarker = showPopMarker(mAMap, true, it)
                parkingMarker = popMarker
                markers.add(popMarker)
            }
            // Route search starts from the original marker, after it has been hidden.
            startSearchRoute(marker)

        }catch (e: Exception){
            // Marker and route failures are ignored
        }

    }

    private fun initMap() {
        // Keeps an existing map instead of fetching it again from the fragment.
        if (!this::mAMap.isInitialized) {
            mAMap = (supportFragmentManager.findFragmentById(R.id.map_view) as TextureSupportMapFragment).map
        }
        val aMap = mAMap
        aMap.setAMapStyle()
        aMap.initMapUISettings()
        aMap.initLocationMarker()
        aMap.moveCameraToCenter()
        setNoOpMarkerClickListener()
    }

    // Consumes every marker click
    private fun setNoOpMarkerClickListener() {
        mAMap.setOnMarkerClickListener { true }
    }

    private fun AMap.moveCameraToCenter(){
        // The camera is centred only when a latitude is stored; the longitude is parsed alongside
        // it. The zoom to 15 below applies in every case.
        if(AppPreferences2.lat.isNotEmpty()) {
            val cameraUpdateFrame = CameraUpdateFactory.newLatLng(LatLng(AppPreferences2.lat.toDouble(), AppPreferences2.lng.toDouble()))
            this.animateCamera(cameraUpdateFrame)
        }
        val cameraUpdateZoom = CameraUpdateFactory.zoomTo(15f)
        this.moveCamera(cameraUpdateZoom)
    }

    private fun showParkingInfo(bean: MapParkingBean) {
        findViewById<LinearLayout>(R.id.ll_return_parking).visibility = View.VISIBLE

        // Type "5" shows only the delivery address and returns, so the return-parking fields stay
        // hidden.
        if (mOrderType == "5"){
            findViewById<ConstraintLayout>(R.id.cl_send_car_address).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_send_car_address).text = bean.parkingName
            return
        }


        findViewById<ConstraintLayout>(R.id.cl_return_parking).visibility = View.VISIBLE

        findViewById<ParkingTypeTextView>(R.id.tv_parking_type).setTypeText(bean.parkingKind.toString())
        findViewById<TextView>(R.id.tv_parking_name).text = bean.parkingName

        // Null counts become 0 before getCarCount runs.
        val parkingPair = (bean.useParkPlaceCount ?: 0) to (bean.parkPlaceCount ?: 0)
        val (idleParkingCount, superStopCount) = parkingPair.getCarCount()
        // The totals after each slash come from the bean, with 0 in place of null, not from
        // getCarCount.
        val parkingInfo = "车位${idleParkingCount}/${bean.parkPlaceCount ?: 0} · 超停${superStopCount}/${bean.superStopTop ?: 0}"
        findViewById<TextView>(R.id.tv_parking_space_info).text = parkingInfo
    }

    private fun startReserveCar(parkingOrderNo:String,orderNo:String,deliveryOrderNo:String,orderType:String) {
        // Reserve mode is set before ReserveCarActivity starts.
        ReserveCarActivity.reserveMode = true
        startActivity(Intent(this, ReserveCarActivity::class.java)
                .putExtra("parkingOrderNo", parkingOrderNo)
                .putExtra("orderNo", orderNo)
                .putExtra("orderType", orderType)
                .putExtra("deliveryOrderNo", deliveryOrderNo)
                .putExtra("deliveryOrderSource", mDeliveryOrderSource)
        )

        // Closing here means back navigation from ReserveCarActivity skips this screen.
        finish()
    }

    private fun showUnpaidTip() {
        // No tip means no dialog or toast. With the city violation switch on, a dialog with a
        // payment button is shown (type 22); otherwise the tip is only shown as a toast.
        if (mTrafficViolationTips.isEmpty()) return
        if (AppPreferences2.configCityViolationSwitch) {
            // Skips show() if the dialog is already open, but buttons, content and type are still
            // set again.
            if (!mTipDialog.isShowing) {
                mTipDialog.show()
            }
            mTipDialog.showButtons("不缴纳", "去缴纳")
            mTipDialog.showContent(mTrafficViolationTips)
            // Type 22 is the value tapTipPopupDialog checks to open the payment page.
            mTipDialog.setType(22)
        } else {
            showToast(this, mTrafficViolationTips)
        }
    }

    private fun tapTipPopupDialog(cancel:Boolean,type:Int) {
        // A cancel tap does nothing; only a confirm tap with type 22 starts the H5 page with the
        // traffic-violation payment source.
        if (cancel) return
        when (type){
            22 ->{
                startActivity(Intent(this, ExternalH5Activity::class.java).putExtra("h5Source", "trafficViolationPayment"))
            }
        }
    }

    override fun onDestroy() {
        // Dismisses the tip dialog, removes this activity from ActivityStack and clears the map,
        // reversing what initData set up.
        super.onDestroy()
        dismissDialog(mTipDialog)
        ActivityStack.getInstance().remove(this)
        clearMap()
    }


    companion object

    private fun requestCancelSendCar() {
        val params = ArrayMap<String,String>().apply {
            // The server key is deliveryNo, filled from the deliveryOrderNo extra.
            this["deliveryNo"] = mDeliveryOrderNo
        }

        // When submitCancel returns null nothing is observed; of the events, only Idle finishes
        // the activity.
        CancelSendCarFragmentProvider(this).submitCancel(params)?.observe(this) {
            when(it){
                is CancelSendCarEvent.Idle -> {
                    finish()
                }
                else -> {}
            }
        }

    }
}
