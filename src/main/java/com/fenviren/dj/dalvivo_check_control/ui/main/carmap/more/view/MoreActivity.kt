/*
 * Hosts the more-operations screen for one car, which is passed in as a JSON extra. On startup it
 * sets the title from the plate number, posts the raw car info to MoreViewModel and has the view
 * model build the tabs and pager. CarRecordFragment shares this view model through the activity
 * and waits for a CarInfoState before it loads. The activity observes the same state stream only
 * to show and hide a loading dialog, and reports page start and end on resume and pause.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.more.view

import android.view.View
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.extraProperty
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.model.CarInfoBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.more.viewmodel.MoreViewModel
import kotlinx.android.synthetic.main.activity_more.*

class MoreActivity : BaseMVVMActivity<MoreViewModel>() {

    // Both extras default to an empty string; fromSource is passed on to setupTabs.
    private val carInfo:String by extraProperty("carInfo", "")
    private val fromSource: String by extraProperty("fromCarDetail", "")

    override fun getLayoutId(): Int {
        return R.layout.activity_more
    }

    override fun initData() {
        super.initData()
        // Gson returns null for empty input, so the let skips the title when no car info was
        // passed.
        val carInfoBean = Gson().fromJson(carInfo,CarInfoBean::class.java)
        carInfoBean?.let {
            tv_title.text = "${it.plateNum}更多操作"
        }
        tv_transfer.visibility = View.GONE
        loadData()
    }


    override fun initListener() {
        super.initListener()


    }

    override fun initView() {
        super.initView()

        setStatusBarColor(android.R.color.white)

    }

    override fun getViewModelClass() = MoreViewModel::class.java

    override fun observeViewModel() {
        super.observeViewModel()
        // Only loading states are handled here; other states on this stream, such as
        // CarRecordState, are left to the fragment.
        viewModel?.cancelJobs()?.observe(this, Observer {
            it?.let { viewState ->
                when (viewState) {
                    is LoadingState -> {
                        showLoading(getString(viewState.resId))
                    }
                    is NoError -> {
                        hideLoading()

                    }

                }
            }


        })
    }

    /**
     * 加载数据
     */
    fun loadData() {
        // Car info is posted before the tabs are built.
        loadCarInfo()
        bindTabLayout()
    }

    private fun loadCarInfo() {
        viewModel?.postCarInfo(carInfo)

    }

    /**
     * 设置ViewPager
     */
    private fun bindTabLayout() {
        viewModel?.setupTabs(this,tab_layout,view_pager,fromSource)

    }

    override fun onPause() {
        super.onPause()
        // Uses the same page name as onPageStart, so each start is paired with an end.
        onPageEnd("更多操作")
    }

    override fun onResume() {
        super.onResume()
        onPageStart("更多操作")
    }

}
