/*
 * Shows one parking site's basic info and its orders, keyed by the parkingId extra. The view model
 * is asked for both data sets, and it reports back through one ViewState LiveData that the
 * observer sorts by subclass: loading, error and no-error states drive the shared loading UI, and
 * the two data states fill the header and the grid. Two listeners form a toggle: tapping the data
 * title shows the tips panel, and tapping the panel hides it.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.near.view

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.ParkingOrderAdapter
import com.fenviren.dj.dalvivo_check_control.common.extra.extraProperty
import com.fenviren.dj.dalvivo_check_control.common.extra.normalizePair
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.near.model.NearOrderBean
import com.fenviren.dj.dalvivo_check_control.ui.main.near.model.NearParkingBasicInfo
import com.fenviren.dj.dalvivo_check_control.ui.main.near.viewmodel.NearViewNewModel
import com.fenviren.dj.dalvivo_check_control.widget.ParkingTypeTextView
import kotlinx.android.synthetic.main.activity_near_parking_order_new.*

class NearParkingOrderNewActivity : BaseMVVMActivity<NearViewNewModel>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_near_parking_order_new
    }

    private val parkingId by extraProperty("parkingId", "")
    // Starts with no data. The first access builds it, whether that comes from setupRecyclerView
    // or from the observer. NONE skips locking, so it must only be touched on the main thread.
    private val mParkingOrderAdapter: ParkingOrderAdapter by lazy(LazyThreadSafetyMode.NONE) { ParkingOrderAdapter(null) }

    override fun initData() {
        super.initData()
        // Both requests go out here, and their results arrive later through the observer.
        requestData()
    }

    override fun initListener() {
        super.initListener()
        findViewById<TextView>(R.id.tv_data_title).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // This listener only ever shows the panel. Hiding it is left to
                // HideOnClickListener.
                if (ll_tips.visibility == View.GONE) {
                    ll_tips.visibility = View.VISIBLE
                }
            }

        })
        findViewById<ConstraintLayout>(R.id.ll_tips).setOnClickListener(HideOnClickListener)
    }

    // One stateless instance serves any view. Whichever view is clicked hides itself, and a null
    // view is ignored.
    private object HideOnClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            v?.let {
                if (v.visibility == View.VISIBLE) {
                    v.visibility = View.GONE
                }
            }
        }
    }

    override fun initView() {
        super.initView()
        setStatusBarColor(android.R.color.white)
        findViewById<TextView>(R.id.tv_title).setText("网点数据")
        findViewById<TextView>(R.id.tv_transfer).setVisibility(View.GONE)
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        findViewById<RecyclerView>(R.id.recycler_view_parking_data).apply {
            // Lays the orders out in three columns.
            layoutManager = GridLayoutManager(this@NearParkingOrderNewActivity, 3)
            adapter = mParkingOrderAdapter
        }
    }

    override fun getViewModelClass(): Class<NearViewNewModel>? {
        return NearViewNewModel::class.java
    }

    /**
     * 观察ViewModel
     */
    override fun observeViewModel() {
        // The observer is tied to this activity's lifecycle, so updates stop once it is destroyed.
        viewModel?.getState()?.observe(this, object : Observer<ViewState> {
            override fun onChanged(t: ViewState) {
                when (t) {
                    is LoadingState -> {
                        showMessage(getString(t.resId))
                    }

                    is ErrorState -> {
                        showToast(
                            this@NearParkingOrderNewActivity, t.errorMsg
                        )
                    }

                    is NoError -> {
                        hideLoading()
                    }

                    is NearViewNewModel.ParkDataState -> {
                        showOrders(t.parkingOrderList)
                    }
                    is NearViewNewModel.ParkBasicInfoDataState -> {
                        showBasicInfo(t.nearParkingBasicInfo)
                    }
                }
            }

            /**
             * 显示订单
             */
            private fun showOrders(orders: List<NearOrderBean>?) {
                // A null list becomes an empty one, so the adapter is cleared rather than keeping
                // the old orders.
                mParkingOrderAdapter.replaceData(orders ?: ArrayList())
            }

            /**
             * 显示基础数据
             */
            private fun showBasicInfo(nearParkingBasicInfo: NearParkingBasicInfo?) {
                // A null info object leaves the header exactly as it was.
                nearParkingBasicInfo?.let {
                    findViewById<ParkingTypeTextView>(R.id.tv_parking_type).setTypeText(nearParkingBasicInfo.parkingKind.toString())
                    tv_parking_name.text = nearParkingBasicInfo.parkingName

                    // 处理车位信息
                    val pair = Pair<Int, Int>(nearParkingBasicInfo.useParkPlaceCount, nearParkingBasicInfo.parkPlaceCount).normalizePair()
                    // For example, a pair of (12, 3) with parkPlaceCount 20, superStopTop 5 and
                    // carScheduleNum 4 gives "车位 12/20  · 超停 3/5  · 排车 4".
                    var parkingMessage = "车位 ${pair.first}/${nearParkingBasicInfo.parkPlaceCount}"

                    parkingMessage += "  · 超停 ${pair.second}/${nearParkingBasicInfo.superStopTop}  · 排车 ${nearParkingBasicInfo.carScheduleNum}"

                    // The time-slot suffix is appended only when a schedule time is present.
                    nearParkingBasicInfo.carScheduleTime?.let {
                        parkingMessage += " (当前时段${it})"
                    }

                    tv_parking_space_info.text = parkingMessage

                    // Both a null and an empty openTime show the not-configured text.
                    tv_parking_time.text = if (nearParkingBasicInfo.openTime.isNullOrEmpty()) {
                        "网点开启时间：未配置时间"
                    } else {
                        "网点开启时间：${nearParkingBasicInfo.openTime}"
                    }
                }
            }
        })
    }

    // The two calls are independent, and the view model may deliver their states in either order.
    fun requestData() {
        viewModel?.getParkingBasicData(parkingId)
        viewModel?.getParkData(parkingId)
    }
}
