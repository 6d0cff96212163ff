/*
 * Hosts the ranking screen: it sets the title, hides the transfer control and hands the tab layout
 * and view pager to RankViewModel, which fills them. The view model's state LiveData drives a
 * loading dialog, hides it again, and shows error toasts. Page views and tab switches are reported
 * through tracking calls, with the page start sent on resume and the page end on pause.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.rank.view

import android.view.View
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.showErrorToast
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.main.rank.viewmodel.RankViewModel
import kotlinx.android.synthetic.main.activity_rank.*

@Route(path = "/cartask/RankActivity")
class RankActivity : BaseMVVMActivity<RankViewModel>() {
    override fun getLayoutId(): Int = R.layout.activity_rank

    override fun initData() {
        super.initData()

        tv_title.text = getString(R.string.rank)
        tv_transfer.visibility = View.GONE

        setupTabs()
    }

    override fun initView() {
        super.initView()
        setStatusBar(android.R.color.white)
    }

    override fun getViewModelClass(): Class<RankViewModel> = RankViewModel::class.java

    override fun observeViewModel() {
        super.observeViewModel()

        // Only these three state types are handled here; any other state type is ignored by this
        // observer.
        viewModel?.getState()?.observe(this, Observer {

            if (it != null) {
                when (it) {
                    is LoadingState -> {
                        // The loading state carries a string resource id, which is resolved here
                        // into the dialog text.
                        showLoading(getString(it.resId))
                    }

                    is NoError -> {
                        hideLoading()
                    }

                    is ErrorState -> {
                        showErrorToast(this@RankActivity, it.errorMsg)
                    }
                }
            }
        })
    }

    private fun setupTabs() {
        viewModel?.let {
            val tabLayout = tab_layout
            val viewPager = view_pager
            it.setupTabs(this@RankActivity, tabLayout, viewPager)
        }

        // ViewPager does not call onPageSelected for the page it starts on, so the event for the
        // first tab is sent here by hand.
        trackEvent("排行榜", "今日巅峰列表", "点击")

        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(page: Int) {
                // Only the first two pages are tracked; any other index sends no event.
                when (page) {
                    0 -> trackEvent("排行榜", "今日巅峰列表", "点击")
                    1 -> trackEvent("排行榜", "本月巅峰列表", "点击")
                }
            }
        })
    }

    override fun onPause() {
        super.onPause()

        // Pairs with onPageStart in onResume, so each visible stretch of the screen is counted
        // once.
        onPageEnd("排行榜")
    }

    override fun onResume() {
        super.onResume()

        onPageStart("排行榜")
    }
}
