/*
 * Runs the dispatch work screen: the view model fills tab_layout and view_pager, and this fragment
 * keeps the title bar in step with the selected page. Page selection updates currentPage, which
 * sets which title bar buttons show and which filter dialog the filter button asks for over the
 * bus. Bus messages from other screens can move the pager to page 1 or ask the view model to add a
 * grid work tab. All cross-screen traffic uses StringBusState keys under "busKey".
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.transfer.view

import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.fenviren.dj.dalvivo.bus.LiveDataBus
import com.fenviren.dj.dalvivo.bus.BusState.StringBusState
import com.fenviren.dj.dalvivo.bus.sendBusMsg
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.ui.base.fragment.BaseMVVMFragment
import com.fenviren.dj.dalvivo_check_control.ui.main.routingtable.view.RoutingTableActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.transfer.viewmodel.TransferWorkViewModel
import kotlinx.android.synthetic.main.fragment_transfer_work.*

/**
 * 首页调度工单
 */
class TransferWorkFragment : BaseMVVMFragment<TransferWorkViewModel>(){

    //当前显示页面  0 - 待抢单  1 - 已抢单
    private var currentPage : Int = 0

    override fun getViewModelClass(): Class<TransferWorkViewModel> = TransferWorkViewModel::class.java

    override fun getLayoutId(): Int  = R.layout.fragment_transfer_work

    override fun initData() {
        super.initData()
        tv_title.text = getString(R.string.main_transfer)
        tv_transfer.text = "筛选"
        iv_back.visibility = View.GONE
        // Tabs are built before the bus observer is registered, so a later
        // "cartask_refreshTransferWork" message finds the pager already set up.
        setupTabs()
        observeBusEvents()
    }

    override fun initListener() {
        super.initListener()
        tv_transfer.clickWithTrigger{
            // Page 0 asks for the reserve filter dialog and logs no tracking event; every other
            // page logs the event and asks for the grid filter dialog.
            if(currentPage == 0){
                StringBusState("cartask_showReserveFilterDialog").sendBusMsg()
                return@clickWithTrigger
            }
            trackEvent("首页-调度工单", "筛选网格", "点击")
            StringBusState("cartask_showGridFilterDialog").sendBusMsg()
        }
        //调度列表进入排车表
        tv_left.clickWithTrigger{
            trackEvent("首页-调度工单", "调度列表进入排车表", "点击")
            // If the fragment is not attached, activity is null and the click does nothing.
            activity?.let { it.startActivity(Intent(it, RoutingTableActivity::class.java)) }
        }

        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Every selection broadcasts a list refresh and hides both title bar buttons first,
            // then shows only those the new page needs. currentPage is set before the buttons
            // change, so the next filter click uses the new page.
            override fun onPageSelected(position: Int) {
                StringBusState("cartask_refreshGrabList").sendBusMsg()
                //首页右上角 筛选按钮, 默认隐藏
                tv_transfer.visibility = View.GONE
                //调度列表进入排车表是否显示
                tv_left.visibility = View.GONE
                currentPage = position
                if (position == 0) {
                    trackEvent("首页-调度工单", "待抢单", "点击")
                    trackEvent("首页-调度工单", "预约调度", "点击")
                    //待抢单显示右上角 筛选按钮
                    tv_transfer.visibility = View.VISIBLE
                } else if (position == 1) {
                    trackEvent("首页-调度工单", "已抢单", "点击")
                    // With exactly three tabs, page 1 shows both the filter and the routing table
                    // buttons; with any other tab count, page 1 keeps both hidden.
                    if (tab_layout.tabCount == 3) {
                        tv_transfer.visibility = View.VISIBLE
                        //调度列表进入排车表是否显示
                        tv_left.visibility = View.VISIBLE
                        trackEvent("首页-调度工单", "跨网格调度", "点击")
                    }
                }
            }

        })

    }

    override fun loadData() {
    }

    private fun setupTabs(){
        // If viewModel is null, no tabs are built, but the tracking event below is still logged.
        viewModel?.setupTabs(this, tab_layout, view_pager)
        trackEvent("首页-调度工单", "待抢单", "点击")
    }

    private fun observeBusEvents(){
        // The observer is tied to this fragment's lifecycle, and keys other than the two below are
        // ignored.
        LiveDataBus.get().with("busKey", StringBusState::class.java).observeEvent(this, Observer { t ->
            when(t?.key) {
                //跳转已抢单
                "cartask_goReserveGrabbed" -> {
                    // Scrolls smoothly to page 1, and ViewPager fires onPageSelected when this
                    // changes the page.
                    view_pager.setCurrentItem(1, true)
                }
                "cartask_refreshTransferWork" -> {
                    viewModel?.addGridWorkTab(view_pager)
                }
            }
        })
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


}
