/*
 * Lists idle pickup sites, shows the idle cars under a chosen site, and reserves a car before
 * moving on to the taking-car screen. initData sets up the list and requests the sites. Every
 * result comes back as a state on the view model's single LiveData. observeViewModel sends each
 * one to the adapter, the toast or navigation. selectedPosition tells the handlers which row an
 * arriving car list belongs to, so it is set before every car request.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.bonusdispatch.view

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.sendBusMsg
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.IdleParkingAdapter
import com.fenviren.dj.dalvivo_check_control.common.extra.extraProperty
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.main.bonusdispatch.model.IdleCarBean
import com.fenviren.dj.dalvivo_check_control.ui.main.bonusdispatch.model.IdleParkingBean
import com.fenviren.dj.dalvivo_check_control.ui.main.bonusdispatch.viewmodel.BonusDispatchViewModel
import com.fenviren.dj.dalvivo_check_control.ui.main.bonusdispatch.viewmodel.BonusDispatchViewModel.IdleCarListState
import com.fenviren.dj.dalvivo_check_control.ui.main.bonusdispatch.viewmodel.BonusDispatchViewModel.IdleParkingListState
import com.fenviren.dj.dalvivo_check_control.ui.main.bonusdispatch.viewmodel.BonusDispatchViewModel.ReserveCarState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.view.TakingCarActivity

class IdleParkingListActivity : BaseMVVMActivity<BonusDispatchViewModel>() {

    /**
     * Shared by the RecyclerView, the row click listener and the state handlers; it is created on
     * first use with no data.
     */
    private val mIdleParkingAdapter by lazy { IdleParkingAdapter(this, null) }

    override fun getViewModelClass(): Class<BonusDispatchViewModel> = BonusDispatchViewModel::class.java

    override fun getLayoutId(): Int = R.layout.activity_idle_parking_list

    // 从Intent获取参数
    private val mParkingId: String by extraProperty("parkingId", "")

    // 记录当前选中的位置
    private var selectedPosition = -1

    override fun initData() {
        super.initData()
        // 设置标题
        findViewById<TextView>(R.id.tv_transfer).visibility = View.GONE
        findViewById<TextView>(R.id.tv_title).text = "取车网点"
        // 初始化RecyclerView
        initRecyclerView()
        // 加载数据
        loadData()
    }

    override fun initView() {
        super.initView()
        setStatusBarColor(android.R.color.white)
    }

    fun loadData(){
        // 获取空闲网点列表
        fetchIdleParkingList()
    }

    override fun initListener() {
        super.initListener()

        // 设置列表项点击监听器
        mIdleParkingAdapter.setOnItemClickListener { adapter, view, position ->
            val parkingList = adapter.data as MutableList<IdleParkingBean>
            // Ignores a tap whose position is beyond the adapter's current data.
            if (position >= parkingList.size) return@setOnItemClickListener

            // 更新选中状态
            if (selectedPosition == position) {
                // 点击已选中项，取消选择
                selectedPosition = -1
                mIdleParkingAdapter.setCarList(position)
            } else {
                // 选择新项
                selectedPosition = position
                // 获取网点下的空闲车辆列表
                val alert = parkingList[position]
                // The selection changes before the request, so updateCarList puts the cars under
                // this row. For example, tap row 2 and then row 3 quickly: both responses are
                // placed under row 3, because selectedPosition is 3 when each one arrives.
                requestIdleCarList(alert.parkingId)
            }
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()

        // One observer handles every state, so each branch below runs whenever its state is
        // posted, in the order the view model posts them.
        viewModel?.getLiveState()?.observe(this, Observer {
            it?.let { state ->
                when (state) {
                    is LoadingState -> showMessage(getString(state.resId))
                    is NoError -> hideLoading()
                    is IdleParkingListState -> updateParkingList(state.parkingList)
                    is IdleCarListState -> updateCarList(state.carList)
                    is ReserveCarState -> {
                        // Reservation succeeded: the toast is shown, then this screen is replaced
                        // by the taking-car screen.
                        showToast("已生成分时段调度工单，请前往取车")
                        //提交成功
                        startTakingCar(state.carId)
                    }
                    is ErrorState -> {
                        // Any error clears the selection, so the next tap on a row is treated as a
                        // new selection rather than a deselect.
                        selectedPosition = -1
                        // 显示错误信息
                        showToast(state.errorMsg)
                    }
                }
            }
        })
    }

    private fun fetchIdleParkingList() {
        // Uses the parkingId extra, which is empty when the intent does not carry one.
        viewModel?.getIdleParkingList(mParkingId)
    }

    private fun requestIdleCarList(parkingId: String) {
        viewModel?.getIdleCarList(parkingId)
    }

    private fun reserveCar(carId: String, parkingId: String) {
        // 调用预约取车API
        viewModel?.reserveCar(carId, parkingId)
    }

    private fun startTakingCar(carId: String) {
        // Sends the "cartask_carReserve" bus message before navigating, so listeners hear of the
        // reservation even though this screen closes.
        BusState.StringBusState("cartask_carReserve").sendBusMsg()
        // 跳转到取车页面
        startActivity(Intent(this, TakingCarActivity::class.java).apply {
            putExtra("carId", carId)
            putExtra("fromIdleParkingList", "true")
        })
        // Closing here keeps Back on the taking-car screen from returning to this list.
        finish()
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.recycler_view_idle_parking).apply {
            // 设置动画时长
            itemAnimator?.changeDuration = 0
            itemAnimator?.moveDuration = 300
            // 设置布局管理器
            layoutManager = LinearLayoutManager(this@IdleParkingListActivity)
            // 设置适配器
            adapter = mIdleParkingAdapter
        }
    }

    private fun updateParkingList(parkingList: List<IdleParkingBean>?) {
        parkingList?.let {
            // 更新空闲网点列表
            mIdleParkingAdapter.replaceData(it)

            // 如果列表不为空，自动获取第一个网点下的空闲车辆
            if (it.isNotEmpty()) {
                // Auto-selects the first site. For example, when three sites arrive,
                // selectedPosition becomes 0 and the cars of site 0 are requested.
                selectedPosition = 0
                requestIdleCarList(it[0].parkingId)
            }
        }
    }

    private fun updateCarList(carList: List<IdleCarBean>?) {
        if(carList == null || carList.isEmpty()){
            // Only warns; the null or empty list is still passed to the adapter for the selected
            // row.
            showToast("该网点暂无可预约车辆")
        }
        mIdleParkingAdapter.setCarList(selectedPosition, carList)
        // The listener is set again on every car list. A car tap reserves with mParkingId from the
        // intent, not with the parkingId of the selected row.
        mIdleParkingAdapter.setOnCarClickListener { carId ->
            reserveCar(carId, mParkingId)
        }
    }
}
