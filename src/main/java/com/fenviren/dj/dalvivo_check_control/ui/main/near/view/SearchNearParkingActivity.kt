/*
 * Searches parking sites by name and shows the results in a paged list, with stored search history
 * as the fallback view. Text changes are debounced through a weakly held handler, which fires a
 * fresh search about one second after the last edit. Results, history and errors all come back
 * through the view model's liveState and are drawn by the observer. Tapping a result saves
 * "name,id" to history and opens the detail screen. Tapping a history entry saves it again and
 * opens the detail screen with the id taken from that text.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.near.view

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.SearchNearParkingHistoryAdapter
import com.fenviren.dj.dalvivo_check_control.adapter.SearchNearParkingListAdapter
import com.fenviren.dj.dalvivo_check_control.common.cache.ACache
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.getTextString
import com.fenviren.dj.dalvivo_check_control.common.extra.hideSoftInput
import com.fenviren.dj.dalvivo_check_control.common.extra.resetRefreshState
import com.fenviren.dj.dalvivo_check_control.common.extra.showSoftInput
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.common.text.TextWatcherCallbacks
import com.fenviren.dj.dalvivo_check_control.common.util.ActivityStack
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.main.near.model.NearParkingListBean
import com.fenviren.dj.dalvivo_check_control.ui.main.near.viewmodel.NearViewModel
import kotlinx.android.synthetic.main.activity_search_near_parking.*
import java.lang.ref.WeakReference

/**
 *    desc   : 描述信息：搜索附近网点
 */
class SearchNearParkingActivity : BaseMVVMActivity<NearViewModel>() {

    private var parkingId: String? = null
    private var parkingName: String? = null
    companion object{
        /**
         * Holds the activity only through a WeakReference, so a delayed message still queued does
         * not keep a finished activity alive. Any message that arrives, whatever its what value,
         * starts a new "refresh" search if the activity still exists.
         */
        private class SearchHandler(activity: SearchNearParkingActivity): Handler(){
            private val activityRef = WeakReference<SearchNearParkingActivity>(activity)
            override fun handleMessage(msg: Message?) {
                super.handleMessage(msg)
                activityRef.get()?.run {
                    // Clears the no-more-data flag left by an earlier query, so load-more works
                    // again for the new text.
                    refresh_layout.setNoMoreData(false)
                    searchParking("refresh")
                }
            }
        }
    }

    /**
     * Filled by appending each HistoryState list, so loadHistory must clear it before every reload
     * or entries would repeat.
     */
    private val historyList = mutableListOf<String>()

    private val listAdapterLazy = lazy(LazyThreadSafetyMode.NONE) { SearchNearParkingListAdapter(this, null) }

    private val historyAdapterLazy = lazy(LazyThreadSafetyMode.NONE) { SearchNearParkingHistoryAdapter(this, null) }

    private val aCacheLazy = lazy(LazyThreadSafetyMode.NONE) { ACache.get(this) }

    /**
     * Handler() binds to the looper of the thread that first reads this value; the first read
     * happens in afterTextChanged or onPause, both on the main thread.
     */
    private val handlerLazy = lazy(LazyThreadSafetyMode.NONE) {
        SearchHandler(this)
    }


    override fun initView() {
        super.initView()
        setStatusBarColor(android.R.color.white)
        tv_title.text = "搜索附近网点"
        tv_transfer.visibility = View.GONE

        setupRecycler()
        bindListAdapter()
        setupRefresh()
        setupHistoryRecycler()
    }


    override fun initData() {
        super.initData()
        ActivityStack.getInstance().push(this)
        // The keyboard opens at once and the history panel is filled before anything is typed.
        showSoftInput(et_parking_name)
        loadHistory()
    }

    override fun initListener() {
        super.initListener()
        iv_clear.clickWithTrigger {
            et_parking_name.setText("")
        }

        et_parking_name.addTextChangedListener(object :TextWatcherCallbacks{
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                // Dropping the pending message restarts the one-second timer on every edit. For
                // example, typing "ab" and then "abc" within a second sends one search, and it
                // reads "abc" when it fires.
                if (handlerLazy.value.hasMessages(1)){
                    handlerLazy.value.removeMessages(1)
                }
                // Empty input hides the results and the empty-state text, then shows freshly
                // reloaded history.
                if (readInputText().isEmpty()){
                    iv_clear.visibility = View.GONE
                    ll_history.visibility = View.VISIBLE
                    tv_no_data.visibility = View.GONE
                    refresh_layout.visibility = View.GONE
                    loadHistory()
                }else{
                    iv_clear.visibility = View.VISIBLE
                    // A single character only shows the clear button; no search is queued and the
                    // history panel keeps its current visibility.
                    if (readInputText().length>1){
                        ll_history.visibility = View.GONE
                        handlerLazy.value.sendEmptyMessageDelayed(1,1000)
                    }
                }
            }
        })


        listAdapterLazy.value.setOnItemClickListener { adapter, view, position ->
            if (position >= adapter.data.size) return@setOnItemClickListener
            parkingId = (adapter.data[position] as NearParkingListBean?)?.parkingId
            parkingName = (adapter.data[position] as NearParkingListBean?)?.parkingName
            // History entries are stored as "name,id"; the history click reads the id back from
            // the text after the last comma.
            saveSearchHistory("$parkingName,$parkingId")
            // The detail screen opens only when the bean has a parkingId, but the history entry
            // has already been saved by then.
            parkingId?.run {
                startActivity(Intent(this@SearchNearParkingActivity, NearParkingDetailActivity::class.java).putExtra("parkingId", this))
            }
        }
        historyAdapterLazy.value.setOnItemClickListener { adapter, view, position ->
            if (position >= adapter.data.size) return@setOnItemClickListener
            val history = adapter.data[position] as String
            saveSearchHistory(history)
            // substringAfterLast returns the whole string when there is no comma, so an entry
            // without one passes its full text as the id.
            startActivity(Intent(this@SearchNearParkingActivity, NearParkingDetailActivity::class.java).putExtra("parkingId", history.substringAfterLast(",")))
        }
    }

    override fun getViewModelClass(): Class<NearViewModel> {
        return NearViewModel::class.java
    }


    override fun observeViewModel() {
        super.observeViewModel()
        getViewModel()?.liveState?.observe(this, Observer {
            when (it) {
                is LoadingState -> showLoading(getString(it.resId))
                is NoError -> {
                    hideLoading()
                }
                is NearViewModel.NearParkingListState -> {
                    showResults(it.method, it.parkingList)
                }
                is NearViewModel.HistoryState -> {
                    // Appends rather than replaces; correct only because loadHistory cleared the
                    // list before requesting it.
                    historyList.addAll(it.strList)
                    historyAdapterLazy.value.replaceData(historyList)
                }
                is ErrorState -> {
                    // The refresh header is reset and load-more finishes as failed without the
                    // no-more-data flag, so the user can pull again to retry.
                    showToast(this, it.errorMsg)
                    refresh_layout.resetRefreshState()
                    refresh_layout.finishLoadMore(0, false, false)
                }
            }
        })
    }


    override fun onDestroy() {
        super.onDestroy()
        ActivityStack.getInstance().remove(this)
    }

    override fun onPause() {
        super.onPause()
        // Cancels any pending debounced search so it cannot fire while the screen is paused,
        // including after leaving for the detail screen. Coming back does not rerun it until the
        // text changes.
        handlerLazy.value.removeCallbacksAndMessages(null)
        hideSoftInput()
    }

    /**
     * 存储历史
     */
    private fun saveSearchHistory(history: String) {
        getViewModel()?.saveHistory(aCacheLazy.value, history)
    }

    /**
     * 加载历史
     */
    private fun loadHistory() {
        // Must come before the request, because the HistoryState handler appends to this list.
        historyList.clear()
        getViewModel()?.loadHistory(aCacheLazy.value)
    }

    /**
     * 搜索网点
     */
    private fun searchParking(method: String){
        // method is "refresh" or "more"; showResults later branches on the method carried by the
        // result state, expecting these same two strings.
        getViewModel()?.searchNearParking(method, readInputText())
    }

    private fun readInputText() = et_parking_name.getTextString()

    override fun getLayoutId(): Int = R.layout.activity_search_near_parking

    private fun bindListAdapter() {
        listAdapterLazy.value.bindToRecyclerView(recycler_view)
    }

    private fun setupHistoryRecycler() {
        recycler_view_history.layoutManager = LinearLayoutManager(this)
        recycler_view_history.adapter = historyAdapterLazy.value
    }

    private fun setupRecycler() {
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = listAdapterLazy.value
    }

    private fun setupRefresh() {
        refresh_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                searchParking("more")
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A pull-to-refresh starts the paging over, so the end-of-data flag from the
                // previous query is cleared first.
                refreshLayout.setNoMoreData(false)
                searchParking("refresh")
            }
        })
    }

    /**
     * "refresh" replaces the list, and "more" appends to it. For example, a refresh with 10 items
     * shows exactly those 10, and a following "more" with 5 shows 15. A null list on refresh
     * empties the adapter, while a null list on "more" leaves it as it was. Only a non-null
     * refresh switches the view from history to results.
     */
    private fun showResults(method: String, parkingList: List<NearParkingListBean>?) {
        val refreshLayout = refresh_layout
        parkingList?.let {
            if ("refresh" == method) {
                ll_history.visibility = View.GONE
                refresh_layout.visibility = View.VISIBLE
                refreshLayout.finishRefresh()
                listAdapterLazy.value.replaceData(it)
            } else {
                refreshLayout.finishLoadMore()
                listAdapterLazy.value.addData(it)
            }
        } ?: run {
            if ("refresh" == method) {
                listAdapterLazy.value.replaceData(ArrayList())
                refreshLayout.finishRefresh()
            } else {
                refreshLayout.finishLoadMore()
            }
        }

        // Both gestures are enabled again after every result, whatever the outcome.
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnableLoadMore(true)
        if (parkingList == null || parkingList.size == 0) {
            // A null or empty page, for example a "more" returning 0 items, marks the end of the
            // data. Load-more then stays off until a refresh clears the flag.
            refreshLayout.finishLoadMore(0, true, true)
        }
    }
}
