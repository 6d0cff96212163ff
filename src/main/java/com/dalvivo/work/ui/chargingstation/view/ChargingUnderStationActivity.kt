/*
 * Confirms an offline charge using the workNo, carId and parkingId passed in the intent extras.
 * Tapping done calls startCharging on the view model. When the view model posts SuccessState, the
 * page sends a "refreshCarMapActivity" bus message, finishes the first ChargingStationActivity
 * found in ActivityStack, and then finishes itself, so the user returns past the station list.
 */
package com.dalvivo.work.ui.chargingstation.view

import androidx.lifecycle.Observer
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.util.ActivityStack
import com.dalvivo.common.base.activity.BaseMVVMActivity
import com.dalvivo.work.R
import com.dalvivo.work.ui.chargingstation.viewmodel.ChargingStationViewModel
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.sendBusMsg
import kotlinx.android.synthetic.main.activity_chargingunder_station.*

class ChargingUnderStationActivity : BaseMVVMActivity<ChargingStationViewModel>() {

    private var workNo: String? = null
    private var carId: String? = null
    private var parkingId: String? = null


    override fun initData() {
        super.initData()
        workNo = intent?.extras?.getString("workNo")
        carId = intent?.extras?.getString("carId")
        parkingId = intent?.extras?.getString("parkingId")
        initBindings()
    }


    override fun initListener() {
        super.initListener()
        btn_done.setOnClickWithTrigger {
            // Any missing extra is passed as null.
            mViewModel?.startCharging(workNo,carId,parkingId)
        }
    }

    override fun initView() {
        super.initView()
        setTitleText("线下充电")
    }

    override fun getViewModelClass() = ChargingStationViewModel::class.java

    override fun startObserve() {
        super.startObserve()
        // Only SuccessState is handled; every other state from getStateLiveData() is ignored on this
        // page.
        mViewModel?.getStateLiveData()?.observe(this, Observer {
            when (it) {
                is ChargingStationViewModel.SuccessState -> {
                    sendRefreshAndFinish()
                }
            }
        })
    }

    /**
     * 通知车辆地图刷新车辆
     */
    private fun sendRefreshAndFinish() {
        sendBusMsg(BusState.StringBusState("refreshCarMapActivity"))
        // This relies on ChargingStationActivity having added itself to ActivityStack in its
        // initData.
        ActivityStack.getInstance()
            .finishFirstOfClass(ChargingStationActivity::class.java)
        finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_chargingunder_station
    }

        private fun initBindings() {

    }
}
