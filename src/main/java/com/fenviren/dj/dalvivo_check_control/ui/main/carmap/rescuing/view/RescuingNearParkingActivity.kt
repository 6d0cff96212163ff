/*
 * Lets the user search for parking lots near a car, choose one from a paged list and submit the
 * car's return to it. Typing in the name field is debounced through SearchHandler, which after one
 * second calls loadParkings("refresh"). Pull-to-refresh and load-more also go through
 * loadParkings, which asks the view model. The view model answers through getState, and
 * observeViewModel routes each state to the list, the loading dialog, a toast or the result.
 * Choosing an item stores parkingId and parkingName and enables the return button, and any later
 * edit disables it again.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.rescuing.view

import android.os.Handler
import android.os.Message
import android.text.Editable
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.RescuingNearParkingListAdapter
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.extraProperty
import com.fenviren.dj.dalvivo_check_control.common.extra.getTextString
import com.fenviren.dj.dalvivo_check_control.common.extra.resetLoadingState
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.common.extra.setResultWithStrings
import com.fenviren.dj.dalvivo_check_control.common.text.TextWatcherCallbacks
import com.fenviren.dj.dalvivo_check_control.common.util.ActivityStack
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.rescuing.model.RescuingNearParkingBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.rescuing.viewmodel.RescuingCarViewModel
import kotlinx.android.synthetic.main.activity_rescuing_near_parking.*
import java.lang.ref.WeakReference

class RescuingNearParkingActivity : BaseMVVMActivity<RescuingCarViewModel>() {

    /**
     * Read through extraProperty under the keys "carId" and "taskType"; both are passed unchanged
     * to the view model.
     */
    private val carId by extraProperty("carId", "")
    /**
     * Set only by an item click and null until then. parkingName is also compared with the input
     * so that text filled in by a selection does not start a new search.
     */
    private var parkingId: String? = null
    private var parkingName: String? = null
    private val taskType by extraProperty("taskType", "")

    private val nearParkingListAdapter: RescuingNearParkingListAdapter by lazy(LazyThreadSafetyMode.NONE) {
        RescuingNearParkingListAdapter(this@RescuingNearParkingActivity, null)
    }
    /**
     * Created lazily on first use; it holds the activity only weakly.
     */
    private val searchHandler:SearchHandler by lazy(LazyThreadSafetyMode.NONE) {
        SearchHandler(this@RescuingNearParkingActivity)
    }
    override fun getViewModelClass(): Class<RescuingCarViewModel> {
        return RescuingCarViewModel::class.java
    }

    override fun initData() {
        super.initData()
        ActivityStack.getInstance().push(this)
        // Loads the first page with whatever the input holds at start.
        refresh()
    }
    override fun initListener() {
        super.initListener()
        iv_clear.clickWithTrigger {
            et_parking_name.setText("")
        }
        et_parking_name.addTextChangedListener(object : TextWatcherCallbacks {
            override fun afterTextChanged(s: Editable?) {
                super<TextWatcherCallbacks>.afterTextChanged(s)
                // Disabled on every edit, so a chosen parking must match the latest text.
                btn_return_car.isEnabled = false
                // Debounce: a pending search is cancelled before a new one is queued. For example,
                // typing "ab" and then "abc" within a second gives one search for "abc", one
                // second after the last key.
                if (searchHandler.hasMessages(1)) {
                    searchHandler.removeMessages(1)
                }
                if (getInputText().isEmpty()) {
                    iv_clear.visibility = View.GONE
                    // Empty input hides the list and queues no search.
                    refresh_layout.visibility = View.GONE
                } else {
                    iv_clear.visibility = View.VISIBLE
                    if (!parkingName.isNullOrEmpty() && parkingName == getInputText()) {
                        return
                    }
                    // A single character shows the clear icon but searches nothing; two or more
                    // queue a search.
                    if (getInputText().length > 1) {
                        searchHandler.sendEmptyMessageDelayed(1, 1000)
                    }
                }
            }

        })
        nearParkingListAdapter.setOnItemClickListener{
            adapter, view, position ->
            val data = adapter.data as MutableList<RescuingNearParkingBean.RescuingNearParkingInfo?>
            if (position >= data.size) return@setOnItemClickListener
            parkingId = data[position]?.parkingId
            parkingName = data[position]?.parkingName
            et_parking_name.setText(parkingName)
            // Puts the cursor at the end; a null name gives position 0.
            et_parking_name.setSelection(parkingName?.length ?: 0)
            // setText above has already run the watcher, which disabled the button, so it is
            // re-enabled here.
            btn_return_car.isEnabled = true
        }
        btn_return_car.clickWithTrigger {
            returnCar()
        }
    }

    override fun initView() {
        super.initView()
        setStatusBarColor(android.R.color.white)
        tv_title.text = "帮忙还车"
        tv_transfer.visibility = View.GONE
        setupRecyclerView()
        bindAdapter()
        setupRefresh()
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // Dispatches on the concrete state type; other types are ignored.
        mViewModel?.getState?.observe(this, Observer {
            when (it) {
                is LoadingState -> showLoading(getString(it.resId))
                is NoError -> hideLoading()
                is RescuingCarViewModel.NearParkingListState -> resolveParkingListData(
                    it.method,
                    it.parkingList
                )
                is RescuingCarViewModel.ReturnRescuingCarState ->{
                    showToast("还车成功")
                    setResultWithStrings()
                }
                is ErrorState -> {
                    showToast(it.errorMsg)
                    val refreshLayout = refresh_layout
                    // Ends the pending refresh or load-more as failed without marking the list
                    // exhausted, so paging can be retried.
                    refreshLayout.resetLoadingState()
                    refreshLayout.finishLoadMore(0,false,false)
                }
            }
        })
    }

    fun refresh() {
        loadParkings("refresh")
    }

    private fun setupRecyclerView() {
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = nearParkingListAdapter
    }

    private fun bindAdapter() {
        nearParkingListAdapter.bindToRecyclerView(recycler_view)
    }

    private fun setupRefresh() {
        refresh_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadParkings("more")
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Clears the no-more-data mark left by the last page, so load-more works again
                // after a refresh.
                refreshLayout.setNoMoreData(false)
                loadParkings("refresh")
            }

        })
    }

    private fun loadParkings(method: String) {
        // method is "refresh" or "more". It comes back as NearParkingListState.method, where
        // resolveParkingListData uses it to choose between replacing and appending the items.
        mViewModel?.searchNearParking(method,getInputText(),carId)
    }

    private fun getInputText(): String {
        return et_parking_name.getTextString()
    }

    /**
     * A non-null result on refresh shows and replaces the list; on "more" it appends. A null
     * result on refresh clears the list without changing visibility, and on "more" it only ends
     * the load.
     */
    private fun resolveParkingListData(
        requestType: String,
        parkingList: RescuingNearParkingBean?
    ) {
        val refreshLayout = refresh_layout
        if (parkingList != null) {
            if ("refresh" == requestType) {
                refresh_layout.visibility = View.VISIBLE
                refreshLayout.finishRefresh()
                nearParkingListAdapter.replaceData(parkingList.list ?: arrayListOf())
            } else {
                refreshLayout.finishLoadMore()
                nearParkingListAdapter.addData(parkingList.list ?: arrayListOf())
            }
        } else {
            if ("refresh" == requestType) {
                nearParkingListAdapter.replaceData(arrayListOf())
                refreshLayout.finishRefresh()
            } else {
                refreshLayout.finishLoadMore()
            }
        }
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnableLoadMore(true)
        // A null result, lastPage == true or a null list ends paging with the no-more-data footer.
        // For example, a last page of 5 items is appended and load-more then stops until the next
        // refresh.
        if (parkingList == null || parkingList.lastPage==true
            || parkingList.list == null) {
            refreshLayout.finishLoadMore(0,true,true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityStack.getInstance().remove(this)
    }

    override fun onPause() {
        super.onPause()
        // Drops a queued search so it does not fire while the screen is paused.
        searchHandler.removeCallbacksAndMessages(null)
    }

    private fun returnCar(){
        // Sends the stored selection; the button that calls this is enabled only after an item
        // click.
        mViewModel?.returnRescuingCar(parkingName,parkingId,carId,taskType)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_rescuing_near_parking
    }

    companion object {

        // Runs the delayed search queued by the input field.
        private class SearchHandler(activity: RescuingNearParkingActivity) : Handler() {

            /**
             * A weak reference, so a queued message does not keep a destroyed activity alive;
             * handleMessage returns once it has been collected.
             */
            private val activityReference: WeakReference<RescuingNearParkingActivity> = WeakReference(activity)

            override fun handleMessage(msg: Message?) {
                super.handleMessage(msg)
                val activity: RescuingNearParkingActivity = activityReference.get() ?:return
                // Ignores msg.what and searches with the input text as it is when the message
                // runs.
                activity.loadParkings("refresh")

            }
        }
    }
}
