/*
 * Drives a search screen for cars and parking spots. Input of two or more characters runs a search
 * either through the field's search listener or one second after the text stops changing, by way
 * of a delayed handler message. The view model reports back on liveState. Result states refill
 * carList and parkingList and switch between the history, no-data and result panels, while empty
 * input reloads the history from ACache. backToMap hands a chosen id back to the caller as an
 * activity result or as a bus message, then finishes.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.search.view

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.view.View
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.sendBusMsg
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.cache.ACache
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.hideSoftInput
import com.fenviren.dj.dalvivo_check_control.common.extra.showSoftInput
import com.fenviren.dj.dalvivo_check_control.common.extra.stringOf
import com.fenviren.dj.dalvivo_check_control.common.extra.textOf
import com.fenviren.dj.dalvivo_check_control.common.extra.trimmedTextOf
import com.fenviren.dj.dalvivo_check_control.common.text.TextWatcherCallbacks
import com.fenviren.dj.dalvivo_check_control.common.util.ActivityStack
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.limitcar.view.GridListActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.near.view.NearCarListActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.near.view.NearParkingListActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.search.model.CarAndParkingBean
import com.fenviren.dj.dalvivo_check_control.ui.main.search.viewmodel.SearchViewModel
import kotlinx.android.synthetic.main.activity_search.*
import java.lang.ref.WeakReference

@Route(path = "/cartask/SearchActivity")
open class SearchActivity : BaseMVVMActivity<SearchViewModel>() {
    //搜索历史
    val searchHistory = mutableListOf<String>()
    /**
     * carList and parkingList are replaced as a whole on each CarAndParkingState and emptied on
     * ErrorState, and the fl_car and fl_parking adapters are notified after each change.
     */
    val carList = mutableListOf<CarAndParkingBean.CarList>()
    val parkingList = mutableListOf<CarAndParkingBean.ParkingList>()
    /**
     * Non-empty only when the launching intent carried a "searchSource" extra. It hides the
     * near-car and near-parking entries and makes backToMap return an activity result instead of
     * posting a bus message.
     */
    private var searchSource: String? = null

    companion object {
        // Runs the search on the activity's current input, if the activity is still alive
        private class SearchHandler(activity: SearchActivity) : Handler() {
            /**
             * Held weakly so that a pending delayed message does not keep a finished activity
             * strongly reachable.
             */
            private val activityReference = WeakReference(activity)
            override fun handleMessage(msg: Message?) {
                super.handleMessage(msg)
                // If the activity has been collected, the message is dropped silently.
                activityReference.get() ?: return
                with(activityReference.get()!!) {
                    // Reads the field when the message is delivered, not when it was scheduled, so
                    // the latest text is the one searched.
                    doSearch(trimmedTextOf(et_search))
                }

            }
        }
    }

    /**
     * NONE skips synchronization; the cache is only touched from activity callbacks.
     */
    private val mACache by lazy(LazyThreadSafetyMode.NONE) {
        ACache.get(this)
    }

    private val mHandler: SearchHandler by lazy(LazyThreadSafetyMode.NONE) {
        SearchHandler(this)
    }

    private fun doSearch(str: String) {
        viewModel?.search(str)
    }

    private fun initTagLayouts() {
        initHistoryTagAdapter()
        initHistoryTagClickListener()
        initCarAndParkingTagAdapter()
    }

    override fun getLayoutId() = R.layout.activity_search

    /**
     * Only passes the key and the cache to saveSearchKey; it does not start a search itself.
     */
    fun searchCarsAndParking(searchKey: String) {
        viewModel?.saveSearchKey(mACache, searchKey)
    }

    override fun initData() {
        super.initData()
        searchSource = intent?.extras?.getString("searchSource")
        // When launched by a caller expecting a result, the entries that open other screens are
        // hidden.
        if (!searchSource.isNullOrEmpty()) {
            tv_near_car.visibility = View.GONE
            tv_near_parking.visibility = View.GONE
        }
        showSoftInput(et_search)
        loadSearchHistory()
        et_search.setSearchListener {
            // Keys shorter than two characters are ignored, which is the same threshold the
            // delayed search uses.
            if (it.length < 2) return@setSearchListener
            doSearch(it)
        }
        tv_near_car.clickWithTrigger {
            trackEvent("首页-搜索", "查看附近车辆", "点击")
            startActivity(Intent(this, NearCarListActivity::class.java))
        }

        tv_near_parking.clickWithTrigger {
            trackEvent("首页-搜索", "查看附近网点", "点击")
            startActivity(Intent(this, NearParkingListActivity::class.java))
        }
        tv_limit_car.clickWithTrigger {
            trackEvent("首页-搜索", "查看限行车辆", "点击")
            startActivity(Intent(this, GridListActivity::class.java).putExtra("gridListType", "limitCar"))
        }
    }

    override fun initListener() {
        super.initListener()
        iv_cancel.clickWithTrigger {
            finish()
        }
        et_search.addTextChangedListener(
            object : TextWatcherCallbacks {
                override fun afterTextChanged(s: Editable?) {
                    super.afterTextChanged(s)
                    // Any pending search is cancelled on each edit, so only the last edit within a
                    // second fires. For example, "ab" followed by "abc" 500 ms later removes the
                    // first message, and the search runs 1000 ms after "abc".
                    if (mHandler.hasMessages(1)) mHandler.removeMessages(1)
                    // Clearing the field returns to the history view and hides both the no-data
                    // text and the result panel.
                    if (textOf(et_search).isEmpty()) {
                        ll_history.visibility = View.VISIBLE
                        tv_no_data.visibility = View.GONE
                        ns_car_parking.visibility = View.GONE
                        loadSearchHistory()
                    } else {
                        trackEvent("首页-搜索", "输入框", "点击")
                        // search one second after the input stops changing
                        if (textOf(et_search).length >= 2)
                            // Message code 1 is the same value that hasMessages and removeMessages
                            // check above.
                            mHandler.sendEmptyMessageDelayed(1, 1000)
                    }

                }
            }
        )
    }


    override fun initView() {
        super.initView()
        setStatusBarColor(R.color.ceef3f1)
        initTagLayouts()
        // This push is balanced by the remove in onDestroy.
        ActivityStack.getInstance().push(this)
    }


    override fun getViewModelClass() = SearchViewModel::class.java
    override fun observeViewModel() {
        super.observeViewModel()
        viewModel?.liveState?.observe(this, Observer<ViewState> { state ->
            state ?: return@Observer
            when (state) {
                is LoadingState -> showLoading(stringOf(state.resId))
                is NoError -> hideLoading()
                is SearchViewModel.HistoryState -> {
                    // Appends without clearing, so the list stays free of repeats only because
                    // loadSearchHistory clears it before asking for history.
                    searchHistory.addAll(state.strList)
                    fl_history.adapter.notifyDataChanged()
                }
                is SearchViewModel.CarAndParkingState -> {
                    carList.clear()
                    parkingList.clear()
                    carList.addAll(state.carAndParkingBean.carList)
                    parkingList.addAll(state.carAndParkingBean.parkingList)
                    fl_car.adapter.notifyDataChanged()
                    fl_parking.adapter.notifyDataChanged()
                    // Results replace the history panel, whether or not anything was found.
                    ll_history.visibility = View.GONE

                    // The no-data text shows only when both lists are empty; one car and zero
                    // parking spots still shows the result panel.
                    if (carList.size == 0 && parkingList.size == 0) {
                        tv_no_data.visibility = View.VISIBLE
                        ns_car_parking.visibility = View.GONE
                    } else {
                        tv_no_data.visibility = View.GONE
                        ns_car_parking.visibility = View.VISIBLE
                    }
                }
                is ErrorState -> {
                    // An error empties both result lists and shows the no-data text, the same as
                    // an empty result.
                    carList.clear()
                    parkingList.clear()
                    fl_car.adapter.notifyDataChanged()
                    fl_parking.adapter.notifyDataChanged()
                    tv_no_data.visibility = View.VISIBLE
                    ns_car_parking.visibility = View.GONE
                    ll_history.visibility = View.GONE
                }
            }

        })
    }

    fun loadSearchHistory() {
        // Cleared here because the HistoryState handler only appends.
        searchHistory.clear()
        viewModel?.loadHistory(mACache)
    }

    override fun onDestroy() {
        super.onDestroy()
        searchHistory.clear()
        carList.clear()
        parkingList.clear()
        ActivityStack.getInstance().remove(this)
    }

    override fun onPause() {
        super.onPause()
        // Passing null removes every pending message, so a delayed search cannot fire while the
        // screen is paused.
        mHandler.removeCallbacksAndMessages(null)
        hideSoftInput()
        onPageEnd("首页-搜索")
    }

    override fun onResume() {
        super.onResume()
        onPageStart("首页-搜索")
    }


    /**
     * parkingId carries a car id when isCar is true.
     */
    fun backToMap(parkingId: String, isCar: Boolean = false) {
        // With a searchSource, the id goes back through setResult under the "carId" or "parkingId"
        // key, depending on isCar.
        if (!searchSource.isNullOrEmpty()) {
            val intent = Intent()
            if (isCar) {
                intent.putExtra("carId", parkingId)
            } else {
                intent.putExtra("parkingId", parkingId)
            }
            setResult(RESULT_OK, intent)
            finish()
        } else {
            // Without a searchSource, the id is posted on the bus under
            // "cartask_carParkingSearchKey" as Pair(isCar, id).
            BusState.StringBusState("cartask_carParkingSearchKey", Pair<Boolean, String>(isCar, parkingId)).sendBusMsg()
            finish()
        }
    }
}
