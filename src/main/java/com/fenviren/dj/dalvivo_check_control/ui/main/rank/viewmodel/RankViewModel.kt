/*
 * Drives a two-tab ranking screen and loads paged today and month rank lists into one LiveData of
 * view states. setupTabs wires two fragment classes into a ViewPager and TabLayout.
 * getTodayRankList and getMonthRankList each keep their own page counter and call the main API
 * service through launchOnUITryCatch. Each then posts a TodayState or MonthState carrying the
 * method string, or an ErrorState; observers read all of these through getState.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.rank.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.RankFragmentAdapter
import com.fenviren.dj.dalvivo_check_control.api.exception.ApiErrorCode
import com.fenviren.dj.dalvivo_check_control.api.exception.ExceptionHandler
import com.fenviren.dj.dalvivo_check_control.bean.TabItemInfo
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.BaseViewModel
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.api.mMainAPiService
import com.fenviren.dj.dalvivo_check_control.ui.main.rank.model.RankBean
import com.fenviren.dj.dalvivo_check_control.ui.main.rank.view.RankActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.rank.view.RankMonthFragment
import com.fenviren.dj.dalvivo_check_control.ui.main.rank.view.RankTodayFragment

class RankViewModel : BaseViewModel() {

    /**
     * Separate counters per list, starting at 1, so paging one tab never shifts the other.
     */
    private var todayPage = 1
    private var monthPage = 1

    /**
     * One stream is shared by both lists and by errors; observers tell them apart by state type.
     */
    private val stateLiveData = MutableLiveData<ViewState>()

    fun setupTabs(activity: RankActivity, tabLayout: TabLayout, viewPager: ViewPager) {
        val tabList = mutableListOf<TabItemInfo>()
        // Only the class of each new fragment instance is passed on; the adapter receives classes
        // plus title and background resources.
        tabList.add(TabItemInfo(RankTodayFragment()::class.java, R.string.rank_today, R.drawable.sel_rank_today_month_bg))
        tabList.add(TabItemInfo(RankMonthFragment()::class.java, R.string.rank_month, R.drawable.sel_rank_today_month_bg))

        val adapter = RankFragmentAdapter(activity, activity.supportFragmentManager, tabList)

        viewPager.offscreenPageLimit = 1
        viewPager.adapter = adapter
        tabLayout.setupWithViewPager(viewPager)
        // Custom views go on after setupWithViewPager, because that call builds the tabs from the
        // adapter; before it there are no tabs to attach them to.
        for (i in 0 until tabLayout.tabCount) {
            val tab = tabLayout.getTabAt(i)
            tab?.customView = adapter.getTabView(i)
        }
        viewPager.setCurrentItem(0, true)
    }

    fun getTodayRankList(method: String) {
        // "refresh" starts again at the first page, anything else loads the next one
        if (method == "refresh") {
            todayPage = 1
        } else {
            // The page number is advanced before the request is sent and stepped back if the call
            // fails.
            todayPage++
        }
        launchOnUITryCatch(
            {
                mMainAPiService.getTodayRank(todayPage)
            },
            { bean ->
                if (bean.code == ApiErrorCode.successCode) {
                    // The method string travels with the result so the observer can tell a refresh
                    // from a load-more.
                    stateLiveData.value = TodayState(method, bean.result)
                } else {
                    // A refresh keeps the page at 1 on failure, and only a load-more is rolled
                    // back. For example, after page 3 a load-more sets 4, and an error returns it
                    // to 3, so the next load-more asks for page 4 again.
                    if (method != "refresh") todayPage--
                    stateLiveData.value = ErrorState(bean.message, bean.code)
                }
            },
            {
                if (method != "refresh") todayPage--
                stateLiveData.value = ErrorState(ExceptionHandler.getErrorMessage(it))
            },{}, true
        )
    }

    /**
     * Exposes the stream read-only so only this class posts states.
     */
    fun getState(): LiveData<ViewState> = stateLiveData

    fun getMonthRankList(method: String) {
        // "refresh" starts again at the first page, anything else loads the next one
        if (method == "refresh") {
            monthPage = 1
        } else {
            // Same scheme as the today list: the page is advanced before the request and rolled
            // back below on failure.
            monthPage++
        }

        launchOnUITryCatch(
            {
                mMainAPiService.getMonthRank(monthPage)

            },
            { bean ->
                if (bean.code == ApiErrorCode.successCode) {
                    stateLiveData.value = MonthState(method, bean.result)
                } else {
                    if (method != "refresh") monthPage--
                    stateLiveData.value = ErrorState(bean.message, bean.code)
                }
            },
            {
                // Thrown errors become a message with no code, unlike the server-error branch
                // above, which passes bean.code.
                if (method != "refresh") monthPage--
                stateLiveData.value = ErrorState(ExceptionHandler.getErrorMessage(it))
            },{}, true
        )
    }


    /**
     * Wraps bean.result together with the method that requested it.
     */
    data class TodayState(val method: String, val rankBean: RankBean) : ViewState()

    data class MonthState(val method: String, val rankBean: RankBean) : ViewState()
}
