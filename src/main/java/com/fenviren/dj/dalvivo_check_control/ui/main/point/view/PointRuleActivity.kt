/*
 * Shows the point rules fetched through PointViewModel. initData sets the title and calls
 * loadRules, which makes a single view-model request. observeViewModel shows or hides a loading
 * indicator on LoadingState and NoError, fills the adapter on PointRuleState, and shows a toast on
 * ErrorState. There is no refresh or paging, so the list changes only when another PointRuleState
 * arrives.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.point.view

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.PointRuleAdapter
import com.fenviren.dj.dalvivo_check_control.common.extra.getStringRes
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.point.model.PointRuleBean
import com.fenviren.dj.dalvivo_check_control.ui.main.point.viewmodel.PointViewModel
import kotlinx.android.synthetic.main.activity_point_rule.*

class PointRuleActivity : BaseMVVMActivity<PointViewModel>() {
    // Uses the default synchronized lazy and is created on first access, which happens in
    // initRecyclerView.
    private val mPointRuleAdapter by lazy {
        PointRuleAdapter(this, null)
    }

    override fun getLayoutId() = R.layout.activity_point_rule

    override fun initData() {
        super.initData()

        tv_title.text = getString(R.string.point_rule)
        tv_transfer.visibility = View.GONE

        // Requests the rules once per initData call; the rows appear when PointRuleState is
        // observed.
        loadRules()
    }

    override fun initView() {
        super.initView()

        setStatusBarColor(android.R.color.white)

        initRecyclerView()
    }

    override fun getViewModelClass() = PointViewModel::class.java

    override fun observeViewModel() {
        super.observeViewModel()

        viewModel?.stateData?.observe(this, Observer<ViewState> { state ->
            state?.let {
                when (it) {
                    is LoadingState -> {
                        // The message text is looked up from the resource id carried by the state.
                        showLoading(getStringRes(it.resId))
                    }
                    is NoError -> {
                        hideLoading()
                    }
                    is PointViewModel.PointRuleState -> { // 积分规则
                        showRules(it.pointRuleList)
                    }
                    // 错误信息
                    is ErrorState -> {
                        // Only a toast is shown; rows already loaded stay in place.
                        showToast(this, it.errorMsg)
                    }
                    else -> {
                    }
                }
            }
        })
    }

    // Public entry point that forwards to requestRules; in this class it is called only from
    // initData.
    fun loadRules() {
        requestRules()
    }

    // A null list leaves the current rows unchanged, while an empty list clears them through
    // replaceData.
    private fun showRules(pointRuleList: List<PointRuleBean>?) {
        pointRuleList?.let {
            mPointRuleAdapter.replaceData(it)
        }
    }

    private fun initRecyclerView() {
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = mPointRuleAdapter
    }

    private fun requestRules() {
        viewModel?.loadPointRule()
    }
}
