/*
 * Shows a three-column grid of abnormal inspection items for a car. The list is taken
 * synchronously from CheckCarViewModel when data is initialised, and this screen observes no view
 * state. The car id and plate number extras are read but not otherwise used here.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.check.view

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.AbnormalCheckCarAdapter
import com.fenviren.dj.dalvivo_check_control.common.extra.extraProperty
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.check.viewmodel.CheckCarViewModel
import kotlinx.android.synthetic.main.activity_abnormal_check_car.*

class AbnormalCheckCarActivity : BaseMVVMActivity<CheckCarViewModel>() {

    private val mCarId: String by extraProperty("carId", "")
    private val mPlateNum: String by extraProperty("plateNumber", "")


    // Created on first access and passed a null initial list, so the grid starts empty until
    // loadData fills it.
    private val mCheckCarAdapter by lazy {
        AbnormalCheckCarAdapter(this, null)
    }

    override fun initData() {
        super.initData()
        tv_title.text = "车辆巡检"
        tv_transfer.visibility = View.GONE
        // Runs during initData and fills the adapter straight from the view model's current
        // abnormal items.
        loadData()
    }

    override fun getLayoutId(): Int = R.layout.activity_abnormal_check_car

    override fun initListener() {
        super.initListener()
    }

    override fun initView() {
        super.initView()
        setStatusBarColor(android.R.color.white)
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        // Three items per row.
        recycler_view.layoutManager = GridLayoutManager(this, 3)
        recycler_view.adapter = mCheckCarAdapter
    }

    override fun getViewModelClass(): Class<CheckCarViewModel> = CheckCarViewModel::class.java

    fun loadData() {
        // Falls back to an empty list when there is no view model or it returns null, so
        // replaceData always gets a list.
        val list = getViewModel()?.getAbnormalItems() ?: arrayListOf()
        mCheckCarAdapter.replaceData(list)
    }
}
