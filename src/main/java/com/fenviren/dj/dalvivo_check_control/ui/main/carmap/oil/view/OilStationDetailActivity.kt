/*
 * Shows one fuel station's details and lets the user pick a fuel product and a pump gun before
 * paying. initData splits a comma-separated extra into car, product number, parking and station
 * ids and a "~"-separated gun list, then asks the view model for the station detail. The
 * OilStationDetailState result reaches bindStationDetail, which preselects the matching product
 * and fills both grids. Clicks in the two grids update shared selection fields, and refreshMoney
 * looks up a price for the chosen product. The pay button needs a gun, checks the distance to the
 * station and then opens either the tips dialog or OilPayActivity.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.oil.view

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.OilGunNoAdapter
import com.fenviren.dj.dalvivo_check_control.adapter.OilNoAdapter
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.dismissDialog
import com.fenviren.dj.dalvivo_check_control.common.extra.extraProperty
import com.fenviren.dj.dalvivo_check_control.common.extra.logInfo
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.common.util.ActivityStack
import com.fenviren.dj.dalvivo_check_control.common.util.AppPreferences2
import com.fenviren.dj.dalvivo_check_control.common.util.JsonUtils
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.oil.model.OilPayBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.oil.model.OilPricesInfo
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.oil.model.OilStationDetailBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.oil.viewmodel.OilRecommendManager
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.oil.viewmodel.OilStationsViewModel
import com.fenviren.dj.dalvivo_check_control.widget.dialog.OilPayTipsDialog
import kotlinx.android.synthetic.main.cartask_activity_oil_station_detail.*
import kotlin.LazyThreadSafetyMode

class OilStationDetailActivity : BaseMVVMActivity<OilStationsViewModel>() {
    /**
     * Expected as "carId,oilNo,oilParkingId,stationId,gun~gun"; for example "c1,92,p1,s1,1~2"
     * gives carId "c1", oilNo 92 and gunNoList ["1","2"].
     */
    private val oilStationInfo: String by extraProperty("oilStationInfo", "")
    //已选信息

    private var carId: String? = null//  车辆id
    private var oilNo: Int? = null//  油品编号
    private var oilName: String? = null//  油品名称
    private var gunId: Int? = null//  枪号id
    private var gunName: String? = null//  枪号名称
    private var gasName: String? = null
    private var oilParkingId: String? = null
    private var stationId: String? = null
    private var stationLatLng: LatLng? = null
    private var maxDistance: Double? = null
    private var priceGun: Int? = null
    private var priceUnit: Int? = null
    private var gunNoList: MutableList<String> = arrayListOf()//  枪号列表
    /**
     * The dialog answers true to go on to payment anyway, or false to close this screen.
     */
    private val payTipsCallback: (go: Boolean) -> Unit = {
        if (it) {
            goToOilPayPage()
        } else {
            finish()
        }
    }
    /**
     * Built on first use only; LazyThreadSafetyMode.NONE skips locking because it is only touched
     * from UI callbacks.
     */
    private val payTipsDialog: OilPayTipsDialog by lazy(LazyThreadSafetyMode.NONE) {
        return@lazy OilPayTipsDialog(this, payTipsCallback)
    }

    private val oilNoAdapter: OilNoAdapter by lazy(LazyThreadSafetyMode.NONE) {
        return@lazy OilNoAdapter(this, null)
    }

    private val gunNoAdapter: OilGunNoAdapter by lazy(LazyThreadSafetyMode.NONE) {
        return@lazy OilGunNoAdapter(this, null)
    }

    override fun getLayoutId(): Int {
        return R.layout.cartask_activity_oil_station_detail
    }

    override fun getViewModelClass(): Class<OilStationsViewModel> {
        return OilStationsViewModel::class.java
    }

    override fun initData() {
        super.initData()
        ActivityStack.getInstance().push(this)

        // With fewer than five parts the indexing throws and is caught; fields set before the
        // failure keep their values, later ones stay null, and loadPrices still runs.
        try {
            val list = oilStationInfo.split(",")
            carId = list[0]
            oilNo = list[1].toIntOrNull()
            oilParkingId = list[2]
            stationId = list[3]
            gunNoList = list[4].split("~") as MutableList<String>

        } catch (e: Exception) {
            e.printStackTrace()
        }
        loadPrices()
    }

    override fun initListener() {
        super.initListener()
        // Clicks on an already selected item or past the end are ignored; otherwise only the
        // clicked product is marked selected, its prices become current, the gun choice is cleared
        // so the pay button requires a fresh pick, and the gun grid is refilled.
        oilNoAdapter.setOnItemClickListener { adapter, view, position ->
            if (position >= adapter.data.size) {
                return@setOnItemClickListener
            }
            if (view.isSelected) {
                return@setOnItemClickListener
            }
            adapter.data.forEach {
                (it as OilPricesInfo).selected = false
            }
            val bean = adapter.data[position] as OilPricesInfo
            // The selected view returned above, so this always sets true.
            bean.selected = !view.isSelected
            adapter.notifyDataSetChanged()

            priceGun = bean.priceGun
            priceUnit = bean.priceUnit
            oilNo = bean.oilNo
            oilName = bean.oilName
            gunId = null
            gunName = null
            // The gun beans may still carry selected from an earlier visit to this product.
            // Clear them so no stale highlight shows.
            bean.gunNos?.forEach {
                it.selected = false
            }
            gunNoAdapter.replaceData(bean.gunNos ?: arrayListOf())
            // Recomputes the amount with the newly set oilNo.
            refreshMoney()
        }

        // Same single-choice pattern as products, but it only changes the gun fields and not the
        // price.
        gunNoAdapter.setOnItemClickListener { adapter, view, position ->
            if (position >= adapter.data.size) {
                return@setOnItemClickListener
            }
            if (view.isSelected) {
                return@setOnItemClickListener
            }

            adapter.data.forEach {
                (it as OilPricesInfo.GunNosInfo).selected = false
            }
            val bean = adapter.data[position] as OilPricesInfo.GunNosInfo
            bean.selected = !view.isSelected
            gunId = bean.id
            gunName = bean.name

            adapter.notifyDataSetChanged()
        }

        // Without a gun a toast stops payment. Once the detail is loaded, a straight-line distance
        // greater than maxDistance (say 620 against 500) shows the dialog and leaves payment to
        // its callback; while maxDistance is still null the check is skipped.
        btn_pay.clickWithTrigger {
            gunId ?: run {
                showToast(this, "请选择枪号")
                return@clickWithTrigger
            }
            val distance = AMapUtils.calculateLineDistance(stationLatLng, LatLng(AppPreferences2.lat.toDouble(),
                    AppPreferences2.lng.toDouble()))
            maxDistance?.let { distanceTemp ->
                if (distance > distanceTemp) {
                    payTipsDialog.show()
                    payTipsDialog.setStationName(gasName ?: "")
                    return@clickWithTrigger
                }
            }
            goToOilPayPage()
        }
    }

    private fun loadPrices() {
        // Without a parking id no request is made; a station id is needed as well.
        val oilParkingId = oilParkingId ?: return
        getViewModel()?.getOilStationDetail(oilParkingId, stationId!!)
    }

    override fun initView() {
        super.initView()
        setStatusBarColor(android.R.color.white)
        tv_title.text = "加油站详情"
        tv_transfer.visibility = View.GONE
        setupOilRecycler()
        setupGunRecycler()
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // Loading and finished states toggle the loading view, errors become toasts, and a detail
        // state binds the station.
        getViewModel()?.getViewState()?.observe(this, Observer { viewState ->
            when (viewState) {
                // 加载状态
                is LoadingState -> showLoading(getString(viewState.resId))

                //加载结束
                is NoError -> hideLoading()

                is ErrorState -> showToast(this, viewState.errorMsg)
                is OilStationsViewModel.OilStationDetailState -> {
                    bindStationDetail(viewState.oilStationDetailBean)
                }
            }
        })
    }

    /**
     * Matches the push in initData so the stack does not keep this finished screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        dismissDialog(payTipsDialog)
        ActivityStack.getInstance().remove(this)
    }

    @SuppressLint("SetTextI18n")
    private fun bindStationDetail(oilStationDetailBean: OilStationDetailBean?) {
        // A null detail leaves the screen and the selection unchanged.
        oilStationDetailBean ?: return
        maxDistance = oilStationDetailBean.personToGasDistance
        stationLatLng = LatLng(oilStationDetailBean.gasAddressLatitude, oilStationDetailBean.gasAddressLongitude)
        gasName = oilStationDetailBean.gasName
        tv_oil_station_name.text = oilStationDetailBean.gasName
        tv_address.text = oilStationDetailBean.gasAddress
        //默认选中取一个油品id
        val matchItem: OilPricesInfo? = oilStationDetailBean.oilPriceList?.firstOrNull {
            oilNo != null && it.oilNo == oilNo
        }

        matchItem?.selected = true
        oilName = matchItem?.oilName
        priceGun = matchItem?.priceGun
        priceUnit = matchItem?.priceUnit

        oilNoAdapter.replaceData(oilStationDetailBean.oilPriceList ?: arrayListOf())

        matchItem?.let {
            gunNoAdapter.replaceData(it.gunNos ?: arrayListOf())
        }
        refreshMoney()
    }

    /**
     * Reached from the pay button after the gun check, or from the dialog callback; each !! field
     * must already be set by a product and a gun selection, otherwise this throws.
     */
    private fun goToOilPayPage() {
        logInfo("goToOilPayPage==$gunId//$gunName//$oilName//$oilNo//$stationId//$priceGun//$priceUnit")
        val oilInfo = OilPayBean(
                oilParkingId ?: "",
                gasName ?: "",
                gunNoList,
                gunId!!, gunName!!,
                oilName!!, oilNo!!,
                stationId!!, priceGun!!, priceUnit!!, carId ?: ""
        )

        // The selection is sent as JSON under the "oilPayInfo" key.
        val info = JsonUtils.toJson(oilInfo)
        val intent = Intent(this, OilPayActivity::class.java)
        intent.putExtra("oilPayInfo", info)
        startActivity(intent)
    }

    @SuppressLint("SetTextI18n")
    private fun setupGunRecycler() {
        // Both grids lay out five items per row.
        recycler_view_gun_no.layoutManager = GridLayoutManager(this, 5)
        recycler_view_gun_no.adapter = gunNoAdapter
    }

    @SuppressLint("SetTextI18n")
    private fun setupOilRecycler() {
        recycler_view_oil_no.layoutManager = GridLayoutManager(this, 5)
        recycler_view_oil_no.adapter = oilNoAdapter
    }

    private fun refreshMoney() {
        // -1 stands in for an unknown product number, so the lookup below uses "-1".
        calculateOilMoney(carId ?: "", oilParkingId ?: "", oilNo ?: -1)
    }

    @SuppressLint("SetTextI18n")
    fun calculateOilMoney(carId: String, oilParkingId: String, oilNo: Int) {
        // The found total divided by 100 is shown; no match shows the failure text.
        val oilInfo = OilRecommendManager.getInstance()?.findOilPrice(carId, oilParkingId, oilNo.toString())
        oilInfo?.let {
            showOilMoney((it.priceTotal / 100).toString(), oilNo)
        } ?: showOilMoney(null, oilNo)
    }

    @SuppressLint("SetTextI18n")
    fun showOilMoney(oilMoney: String?, oilNo: Int) {
        if (oilMoney == null) {
            tv_photo_money_text.text = "计算失败"
        } else {
            tv_photo_money_text.text = oilMoney + "元"
        }
        tv_photo_money_text_tip.text = "（${oilNo}#）"
    }
}
