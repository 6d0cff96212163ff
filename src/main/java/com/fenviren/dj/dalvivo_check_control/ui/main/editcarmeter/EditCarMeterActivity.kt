/*
 * Lets the user edit the car-scheduling figures for one parking lot. On start it asks the view
 * model for the lot's time slots and fills the form from the first one. In normal mode, a date
 * dialog lets the user switch between slots. In transfer mode there is one form with an upper and
 * a lower limit. Saving sends the current slot id with the typed counts, and a success state
 * closes the screen.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.editcarmeter

import android.view.View
import androidx.lifecycle.Observer
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.dismissDialog
import com.fenviren.dj.dalvivo_check_control.common.extra.extraProperty
import com.fenviren.dj.dalvivo_check_control.common.extra.getTextString
import com.fenviren.dj.dalvivo_check_control.common.extra.getTextValue
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.main.editcarmeter.model.CarMeterBean
import com.fenviren.dj.dalvivo_check_control.widget.dialog.CarMeterDateDialog
import kotlinx.android.synthetic.main.activity_edit_car_meter.*
import kotlin.LazyThreadSafetyMode

/**
 * The view model is reached through viewModel, so a null view model silently skips every load and
 * save call.
 */
class EditCarMeterActivity : BaseMVVMActivity<EditCarMeterViewModel>() {
    private val parkingIdDelegate = extraProperty("parkingId", "")
    private val parkingNameDelegate = extraProperty("parkingName", "")

    private val parkingId: String by parkingIdDelegate
    private val parkingName: String by parkingNameDelegate
    /**
     * Both lists are appended in the same order from the same server list, so index i of
     * carMeterBeans matches label i of timeRangeList.
     */
    private val carMeterBeans = mutableListOf<CarMeterBean>()
    private val timeRangeList = mutableListOf<String>()
    /**
     * This stays null until data arrives, and saveCarMeter treats null the same as false, choosing
     * the three-argument update.
     */
    private var isTransfer: Boolean? = null
    /**
     * This is set only by showCarMeter, so saving before any slot is shown returns without doing
     * anything.
     */
    private var carMeterId: Int? = null
    /**
     * Kotlin's lazy creates the dialog on first access. The callback maps the picked label back to
     * its bean by position, and when two slots share a label, indexOf picks the first one.
     */
    private val carMeterDateDialog: CarMeterDateDialog by lazy(LazyThreadSafetyMode.NONE) {
        CarMeterDateDialog(this) { date ->
            showCarMeter(carMeterBeans[timeRangeList.indexOf(date)])
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_edit_car_meter

    /**
     * For example, a plan of "12" in transfer mode with a lower limit of "3" calls
     * updateCarMeterInfo(id, parkingId, 12, 3). Text that does not parse as an Int shows a toast,
     * and nothing is sent.
     */
    private fun saveCarMeter() {
        val id = carMeterId
        if (id == null) return
        val planCount = tv_plan_car_num.getTextValue().toIntOrNull()
        if (planCount == null) {
            showToast("请输入有效的排车数")
            return
        }
        // In transfer mode the plan field holds the upper limit, which showCarMeter filled from
        // upperLimit.
        if (isTransfer != true) {
            viewModel?.updateCarMeterInfo(
                id,
                parkingId,
                planCount
            )
        } else {
            val lowerLimit = tv_plan_car_num_lower_limit.getTextValue().toIntOrNull()
            if (lowerLimit == null) {
                showToast("请输入有效的排车下限")
                return
            }
            viewModel?.updateCarMeterInfo(
                id,
                parkingId,
                planCount,
                lowerLimit
            )
        }
    }

    fun requestData() {
        loadCarMeters()
    }

    /**
     * The parking name comes from the intent extra and is shown before the load is requested.
     */
    override fun initData() {
        super.initData()
        //获取intent里面停车场数据，并进行初始化设置
        tv_parking_name.text = parkingName
        //获取列表数据
        requestData()
    }

    /**
     * The minus buttons only step down while the value is above zero, so "5" becomes "4" and "0"
     * stays "0". The plus buttons have no upper bound. Both kinds of button ignore an empty field.
     */
    override fun initListener() {
        super.initListener()
        //点击时间数据，开启分时管理列表
        tv_time_data.clickWithTrigger {
            //此处需要判断一下日期列表是否为空，空的情况不让其点击
            if (timeRangeList.isNotEmpty()) {
                // The dates are set after show(), and the label currently shown is then passed in
                // so the dialog can mark it as selected.
                carMeterDateDialog.apply {
                    show()
                    setDates(timeRangeList)
                    selectDate(it.getTextString())
                }
            }
        }

        //计划排车数-的监听事件
        tv_plan_car_num_less.setOnClickListener {
            //减号点击时判空，有值的情况才可以减
            if (tv_plan_car_num.getTextValue().isEmpty()) return@setOnClickListener
            //获取当前的值
            val value = tv_plan_car_num.getTextValue().toInt()
            //当前值如果等于零，直接返回
            if (value == 0) return@setOnClickListener
            //减一
            tv_plan_car_num.setText("${value - 1}")
        }

        //计划排车数+的监听事件
        tv_plan_car_num_add.setOnClickListener {
            //加号点击时判空，有值的情况才可以加
            if (tv_plan_car_num.getTextValue().isEmpty()) return@setOnClickListener
            //获取当前的值
            val value = tv_plan_car_num.getTextValue().toInt()
            //加一
            tv_plan_car_num.setText("${value + 1}")
        }

        //排车下限-的监听事件
        tv_plan_car_num_lower_limit_less.setOnClickListener {
            //减号点击时判空，有值的情况才可以减
            if (tv_plan_car_num_lower_limit.getTextValue().isEmpty()) return@setOnClickListener
            //获取当前的值
            val value = tv_plan_car_num_lower_limit.getTextValue().toInt()
            //当前值如果等于零，直接返回
            if (value == 0) return@setOnClickListener
            //减一
            tv_plan_car_num_lower_limit.setText("${value - 1}")
        }

        //排车下限+的监听事件
        tv_plan_car_num_lower_limit_add.setOnClickListener {
            //加号点击时判空，有值的情况才可以加
            if (tv_plan_car_num_lower_limit.getTextValue().isEmpty()) return@setOnClickListener
            //获取当前的值
            val value = tv_plan_car_num_lower_limit.getTextValue().toInt()
            //加一
            tv_plan_car_num_lower_limit.setText("${value + 1}")
        }

        //保存修改后计划排车数
        btn_save.clickWithTrigger {
            saveCarMeter()
        }
    }

    override fun initView() {
        super.initView()
        //改变沉浸式状态栏，
        setStatusBar(android.R.color.white)
        tv_title.text = "修改排车表"
        tv_transfer.visibility = View.GONE
    }

    override fun getViewModelClass(): Class<EditCarMeterViewModel> = EditCarMeterViewModel::class.java

    /**
     * A successful update shows a toast and then finishes the activity, so the caller comes back
     * to its own screen.
     */
    override fun observeViewModel() {
        super.observeViewModel()
        viewModel?.getViewState()?.observe(this, Observer { state ->

            when (state) {
                is LoadingState -> showMessage(getString(state.resId))
                is NoError -> hideLoading()
                is ErrorState -> showToast(state.errorMsg)
                is EditCarMeterViewModel.CarMeterInfoState -> {
                    showCarMeterList(state.list)
                }
                is EditCarMeterViewModel.UpdateCarMeterInfoState -> {
                    showToast("保存成功！")
                    finish()
                }
            }
        })
    }

    private fun loadCarMeters() {
        viewModel?.loadCarMeterInfo(parkingId)
    }

    /**
     * 填充时间段选中列表
     */
    private fun showCarMeterList(list: List<CarMeterBean>?) {
        //判空，如果数据为空则显示暂无数据
        if (list == null || list.isEmpty()) {
            // When there is no data, carMeterId is never set, so the save button has no effect.
            tv_no_data.visibility = View.VISIBLE
            //空的，隐藏车辆数据
            group_car_num.visibility = View.GONE
            //空的，隐藏下限车辆数
            group_plan_car_num_lower_limit.visibility = View.GONE
        } else {
            tv_no_data.visibility = View.GONE
            //显示车辆数据（计划排车数、停车位、截止）
            group_car_num.visibility = View.VISIBLE
            // Only the first item decides the mode for the whole screen.
            isTransfer = list[0].transfer
            //显示通用模式
            if (list[0].transfer != true) {
                //显示时间数据
                group_time.visibility = View.VISIBLE
                //把请求的数据数据保存到，集合中
                carMeterBeans.addAll(list)
                // Labels use the same "start-end" format that showCarMeter writes into
                // tv_time_data, so selectDate and indexOf can match them exactly.
                timeRangeList.addAll(list.map {
                    "${it.startTimeDesc}-${it.endTimeDesc}"
                })
            } else {
                //隐藏时间数据
                group_time.visibility = View.GONE
                //显示下限车辆数据
                group_plan_car_num_lower_limit.visibility = View.VISIBLE
            }
            //显示默认第一条车辆数据
            showCarMeter(list[0])
        }
    }

    /**
     * 点击对应的时间段显示车辆排车数据
     */
    private fun showCarMeter(car: CarMeterBean) {
        // This id is the one saveCarMeter sends, so picking a slot in the dialog changes which
        // record gets updated.
        carMeterId = car.id
        //时间段
        tv_time_data.text = "${car.startTimeDesc}-${car.endTimeDesc}"
        //停车位
        tv_parking_space_num.text = "${car.parkingPlaceCount ?: 0}"
        //有车
        tv_car_num.text = "${car.nowCarCount ?: 0}"
        //排车上限
        if (car.transfer != true) {
            //计划排车数
            tv_plan_car_num.setText("${car.exceptCarCount ?: 0}")
        } else {
            // In transfer mode the plan field is relabelled and reused for the upper limit.
            // Missing values show as 0.
            tv_plan_car_num_desc.text = "排车上限"
            tv_plan_car_num.setText("${car.upperLimit ?: 0}")
            tv_plan_car_num_lower_limit.setText("${car.lowerLimit ?: 0}")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reading the lazy property here creates the dialog even if it was never opened, before it
        // is passed to dismissDialog.
        dismissDialog(carMeterDateDialog)
    }
}
