/*
 * Screen listing cleaning deduction reasons in a two-column grid, with the title bar's transfer
 * button relabelled as a link to the cleaning standard page. The grid is filled in initData from a
 * fixed list, and the relabelled button opens CleanStandardH5Activity.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.point.view

import android.content.Intent
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.DeduceReasonAdapter
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.clean.view.CleanStandardH5Activity
import com.fenviren.dj.dalvivo_check_control.ui.main.point.viewmodel.PointViewModel

import kotlin.LazyThreadSafetyMode

/**
 * @description 清洁扣分原因
 */
class DeduceReasonActivity : BaseMVVMActivity<PointViewModel>() {

    /**
     * 适配器
     */
    private val deduceReasonAdapter by lazy(LazyThreadSafetyMode.NONE) {
        DeduceReasonAdapter(this, null)
    }

    override fun getLayoutId() = R.layout.activity_deduce_reason

    override fun getViewModelClass() = PointViewModel::class.java

    /**
     * 初始化RecyclerView
     */
    private fun setupRecyclerView() {
        findViewById<RecyclerView>(R.id.recycler_view).run {
            layoutManager = GridLayoutManager(this@DeduceReasonActivity, 2)
            adapter = deduceReasonAdapter
        }
    }

    override fun initView() {
        super.initView()
        setStatusBarColor(android.R.color.white)
        findViewById<TextView>(R.id.tv_title).text = "清洁扣分原因"
        // The shared title bar's transfer button is reused here, relabelled as the cleaning
        // standard entry instead of being hidden as AppealActivity does.
        findViewById<TextView>(R.id.tv_transfer).text = "清洁标准" //转让按钮 显示为清洁标准入口
        setupRecyclerView()
    }

    override fun initData() {
        super.initData()
        // Twelve identical entries fill the two-column grid as six rows.
        deduceReasonAdapter.replaceData(mutableListOf("1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1"))
    }

    override fun initListener() {
        super.initListener()
        // Opens CleanStandardH5Activity with no extras.
        findViewById<TextView>(R.id.tv_transfer).clickWithTrigger {
            startActivity(Intent(this, CleanStandardH5Activity::class.java))
        }
    }
}
