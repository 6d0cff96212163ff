/*
 * Serves as the base for the "complete work" template screen, binding a WorkTemplateBean to fixed
 * views and a static map. initDefaultStatusBar builds the MapController, locks the map's gestures
 * and wires click listeners. bindParams and bindTitlePlaceHolderCallback must run before bindData,
 * or the car command and the title are skipped. bindData stores each render control's data by
 * identity, hands the bean to the subclass through onTemplateBound, then draws the parking route
 * when the route control is present. release clears the route planner before releasing the map
 * helper.
 */
package com.dalvivo.work.ui.worktemplate.base.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.collection.SparseArrayCompat
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.router.RouterHelper
import com.dalvivo.common.amap.MarkerInfo
import com.dalvivo.newcommon.util.putValue
import com.dalvivo.newcommon.webview.view.WebViewActivity
import com.dalvivo.work.base.TitleBarDelegate
import com.dalvivo.work.databinding.FragmentCompleteWorkTemplateBinding
import com.dalvivo.work.map.MapController
import com.dalvivo.work.route.RoutePlanner
import com.dalvivo.work.ui.worktemplate.bean.ViewElementId
import com.dalvivo.work.ui.worktemplate.bean.WorkTemplateBean
import com.dalvivo.work.ui.worktemplate.bean.WorkTemplateParamsBean
import com.dalvivo.work.ui.worktemplate.view.WorkTemplateActivity
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.sendBusMsg

/**
 * 完成工作模版 base
 */
abstract class BaseCompleteWorkTemplateViewDelegate :
    TitleBarDelegate<FragmentCompleteWorkTemplateBinding>(),
    View.OnClickListener {

    /**
     * Set only through bindParams; while null, sendCommand posts nothing.
     */
    private var workTemplateParams: WorkTemplateParamsBean? = null
    private var mapHelper: MapController? = null
    private var titleCallback: ((String) -> Unit)? = null
    /**
     * Replaced on each drawParkingRoute or by setMOnRouteResultListener; whichever planner is held
     * last is the one release clears.
     */
    private var routeResultListener: RoutePlanner? = null


    /**
     * Keyed by control identity; some keys hold null and two keys share one view, so a lookup can
     * return null or a repeated view.
     */
    private val viewsById = SparseArrayCompat<View>()
    /**
     * Filled by bindData and never cleared, so a second bind overwrites matching identities but
     * keeps entries from the earlier bind.
     */
    private val controlDataById = SparseArrayCompat<WorkTemplateBean.ControlData>()

    /**
     * Casts the host context, so the root view must live inside a WorkTemplateActivity or this
     * throws ClassCastException.
     */
    protected fun showTemplate(templateId: Int) {
        (rootView.context as WorkTemplateActivity).showTemplate(templateId)
    }

    override fun initListener() {
        super.initListener()

        getViewBinding().run {
            tvBeyondFee.setOnClickListener(this@BaseCompleteWorkTemplateViewDelegate)
            tvBeyondFeeTips.setOnClickListener(this@BaseCompleteWorkTemplateViewDelegate)
            // The view's tag carries the page parameters; with no tag set, the click does nothing.
            tvRescueStatus.setOnClickWithTrigger {
                val tag = tvRescueStatus.tag
                if (tag != null) {
                    openRescuePage(tag.toString())
                }
            }
        }

    }

    override fun initDefaultStatusBar() {
        super.initDefaultStatusBar()
        val aMap = getMapView().map
        // The MapController wraps the same map object that setupMap configures next.
        mapHelper = MapController(aMap)
        setupMap()
        initListener()
    }

    override fun release() {
        super.release()
        // Routes are cleared while the map helper still exists, then the helper is released.
        routeResultListener?.clearRoutes()
        mapHelper?.release()
    }


    /**
     * 控件 identity 与视图的对应关系
     */
    fun registerViews() {
        viewsById.put(1, getViewBinding().tvPlateNumber)
        // Identity 5 has no view; bindData sends its text to the title callback instead.
        viewsById.put(5, null)
        viewsById.put(6, getViewBinding().mapView)
        viewsById.put(16, null)

        viewsById.put(20, getViewBinding().tvCarType)
        viewsById.put(27, getViewBinding().tvIncomeDesc)
        viewsById.put(76, getViewBinding().tvIncome)
        viewsById.put(42, getViewBinding().ivWorkType)
        viewsById.put(45, getViewBinding().tvWorkStatus)
        viewsById.put(83, getViewBinding().tvWorkDesc)
        viewsById.put(100, getViewBinding().tvWorkTimeout)
        viewsById.put(57, getViewBinding().tvUseTimeDesc)
        viewsById.put(84, getViewBinding().tvUseTime)
        viewsById.put(58, getViewBinding().tvMileageDesc)
        viewsById.put(85, getViewBinding().tvMileage)
        viewsById.put(59, getViewBinding().tvBeyondFeeDesc)
        viewsById.put(86, getViewBinding().tvBeyondFee)
        viewsById.put(94, getViewBinding().tvBeyondFeeTips)
        viewsById.put(60, getViewBinding().tvFeeAppealTips)
        viewsById.put(61, getViewBinding().tvParkingFeeDesc)
        viewsById.put(87, getViewBinding().tvParkingFee)
        viewsById.put(95, getViewBinding().tvParkingFeeTips)
        viewsById.put(72, getViewBinding().tvRewardDesc)
        viewsById.put(88, getViewBinding().tvReward)
        // Identities 92 and 93 both resolve to the same done button.
        viewsById.put(92, getViewBinding().btnDone)
        viewsById.put(93, getViewBinding().btnDone)

        viewsById.put(136, getViewBinding().tvRescueDesc)
        viewsById.put(137, getViewBinding().tvRescueStatus)
    }

    fun bindParams(params: WorkTemplateParamsBean?) {
        workTemplateParams = params
    }

    fun bindTitlePlaceHolderCallback(titleCallback: (String) -> Unit) {
        this.titleCallback = titleCallback
    }

    /**
     * A null bean returns before the detail panel is shown. For controls [(5, text "A"), (6, …)],
     * the title callback gets "A", and both entries go into controlDataById; a null text gives an
     * empty title.
     */
    fun bindData(data: WorkTemplateBean?) {
        data ?: return
        val clDetail = getViewBinding().clDetail
        showView(clDetail)

        showTemplate(data.identity)
        data.renderControls.indices.forEach { index ->
            val identity = data.renderControls[index].identity
            val element = data.renderControls[index].data
            controlDataById.put(identity, element)
            when (identity) {
                5 -> {
                    titleCallback?.invoke(element.text ?: "")
                }
            }
        }
        // Runs after every control is stored, so the subclass can read getControlDataById here.
        onTemplateBound(data)

        // 绘制轨迹
        if (controlDataById.containsKey(ViewElementId.ELEMENT_START_2_DESTINATION_ROUTE)) {
            drawParkingRoute(data.dataPool.parkingPoints)
        }
    }

    /**
     * Posts the carId paired with the command under the "carCommand" bus key; with no params or no
     * carId, nothing is sent.
     */
    open fun sendCommand(command: String) {
        val carId = workTemplateParams?.carId
        carId?.let {
            BusState.StringBusState("carCommand", carId to command).sendBusMsg()
        }
    }


    /**
     * Opens the web page with h5Source fixed to "rescueStatus" and h5Params taken from the caller.
     */
    private fun openRescuePage(params: String) {
        val activity = rootView.context as WorkTemplateActivity
        val intent = Intent(activity, WebViewActivity::class.java)
        val arrayOfPairs = arrayOf(
            "h5Source" to "rescueStatus",
            "h5Params" to params
        )
        val bundle = Bundle()
        val length = arrayOfPairs.size
        var i = 0
        // Copies each key/value pair into the bundle before it is attached to the intent.
        while (i < length) {
            val pair = arrayOfPairs[i]
            bundle.putValue(pair.first, pair.second)
            ++i
        }
        intent.putExtras(bundle)
        activity.startActivity(intent)
    }

    private fun setupMap() {


        // Every gesture and built-in control is switched off, so the map works as a static picture
        // of the route.
        getViewBinding().mapView.map.apply {
            // 是否启用缩放手势（双指缩放）
            uiSettings.isZoomGesturesEnabled = false
            // 是否显示默认的缩放控件
            uiSettings.isZoomControlsEnabled = false
            // 是否启用滑动手势
            uiSettings.isScrollGesturesEnabled = false
            // 是否显示默认的比例尺
            uiSettings.isScaleControlsEnabled = false
            // 是否启用旋转手势
            uiSettings.isRotateGesturesEnabled = false
            // 是否启用倾斜手势
            uiSettings.isTiltGesturesEnabled = false
            // 是否显示蓝点（false：不显示自己的位置）
            isMyLocationEnabled = false
            // 绑定点击事件
            setOnMarkerClickListener {
                // Returning true marks a marker tap as handled.
                true
            }
        }

    }

    protected fun showView(view: View) {
        view.visibility = View.VISIBLE
    }

    protected fun View.visible() = showView(this)

    protected fun View.show() = showView(this)

    /**
     * 跳转工单详情页面
     */
    protected fun goToOrderDetailPage(
        carId: String,
        workNo: String,
        finishWork: String? = null,
        isWorkFinished: Boolean? = null
    ) {
        // The source and finished flags are added only when finishWork is non-null; its text is
        // never read, and a null isWorkFinished is stored as false.
        val extras = Bundle()
        extras.putString("carId", carId)
        extras.putString("workNo", workNo)
        finishWork?.let {
            extras.putString("orderDetailSource", "finishWork")
            extras.putBoolean("workFinished", isWorkFinished ?: false)

        }
        RouterHelper.navigateWithContext(
            "/work/OrderDetailActivity",
            extras
        )
    }


    private fun drawParkingRoute(parkingPoints: WorkTemplateBean.ParkingPoints?) {

        // If either parking point is missing, no markers or route are drawn.
        if (parkingPoints?.pickParking == null || parkingPoints.returnParking == null) {
            return
        }
        val pPickPoint = LatLng(
            parkingPoints.pickParking!!.latitude.toDouble(),
            parkingPoints.pickParking!!.longitude.toDouble()
        )
        val pReturnPoint = LatLng(
            parkingPoints.returnParking!!.latitude.toDouble(),
            parkingPoints.returnParking!!.longitude.toDouble()
        )


        // 添加起终点标记
        val list = mutableListOf<MarkerInfo>()
        // The two markers differ only in their coordinates and in the "0"/"" and 4/3 arguments;
        // each passes its point twice.
        list.add(
            MarkerInfo(
                "",
                "",
                "",
                pPickPoint.latitude,
                pPickPoint.longitude,
                pPickPoint.latitude,
                pPickPoint.longitude,
                1,
                1,
                "0",
                4,
                "",
                null
            )
        )
        list.add(
            MarkerInfo(
                "",
                "",
                "",
                pReturnPoint.latitude,
                pReturnPoint.longitude,
                pReturnPoint.latitude,
                pReturnPoint.longitude,
                1,
                1,
                "",
                3,
                "",
                null
            )
        )

        // With no map helper, the markers and route search are skipped.
        mapHelper?.apply {
            addMarkers(context, list)

            // 判断起终点是否在范围内
            val isWithinDistrict: Boolean = isWithinDistance(pPickPoint, pReturnPoint)

            // 驾车路线规划监听
            routeResultListener = createRouteListener(
                context = context,
                walkMode = isWithinDistrict,
                showLine = true,
                showTraffic = true
            )

            // 起终点经纬度
            val llPoints: Pair<LatLonPoint, LatLonPoint> =
                toLatLonPoints(pPickPoint, pReturnPoint)


            // 驾车路线搜索
            searchRoute(
                context,
                routeResultListener!!,
                llPoints.first,
                llPoints.second,
                isWithinDistrict
            )
        }

    }

    /**
     * Starts the activity from the host's fragment, so the result comes back to that fragment; if
     * getFragment returns null, nothing starts.
     */
    protected fun startForResult(intent: Intent, requestCode: Int) {
        (rootView.context as WorkTemplateActivity).getFragment()?.startActivityForResult(
            intent,
            requestCode
        )
    }


    fun getWorkTemplateParams(): WorkTemplateParamsBean? = workTemplateParams

    fun getMapView(): TextureMapView = getViewBinding().mapView

    /**
     * Lets a subclass install its own planner, which release will then clear.
     */
    protected fun setMOnRouteResultListener(routeResultListener: RoutePlanner?) {
        this.routeResultListener = routeResultListener
    }

    /**
     * Returns the live map itself, so changes made by callers affect this delegate's state.
     */
    protected fun getControlDataById(): SparseArrayCompat<WorkTemplateBean.ControlData> = controlDataById

    /**
     * Called once per non-null bind, after the controls are stored and before the route is drawn.
     */
    abstract fun onTemplateBound(data: WorkTemplateBean?)


}
