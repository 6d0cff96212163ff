/*
 * Shows a paged, pull-to-refresh list of work orders that can still be grabbed, fed by the
 * WorkMainViewModel it shares with its host activity. loadData() starts an auto refresh, whose
 * listener calls loadData(method); the view model then emits states that startObserve routes to
 * showWorkList, handleLoadResult or handleScanState. Tapping a row opens the guide, the car detail
 * page or a template page, and tapping a child view inside a row submits a grab request through
 * GrabWorkProvider. A placeholder row with a guide overlay is added or removed by GuideLayerState,
 * and loadCount decides when the scan dialog may appear.
 */
package com.dalvivo.work.ui.main.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.collection.ArrayMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalvivo.base.ext.dismissSafely
import com.dalvivo.base.ext.initRefreshLayoutStatus
import com.dalvivo.base.ext.toast
import com.dalvivo.base.net.ErrorCodes
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.common.base.fragment.BaseMVVMLazyLoadFragment
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.dalvivo.common.base.viewmodel.ViewModelBase
import com.dalvivo.newcommon.guide.layer.CommonGuideLayer
import com.dalvivo.newcommon.guide.layer.Location
import com.dalvivo.newcommon.guide.GuideController
import com.dalvivo.newcommon.guide.host.GuideNavigator
import com.dalvivo.newcommon.util.putValue
import com.dalvivo.work.R
import com.dalvivo.work.adapter.GrabbedAdapter
import com.dalvivo.work.ui.event.GrabWorkProvider
import com.dalvivo.work.ui.event.GrabWorkState
import com.dalvivo.work.ui.guide.view.GuideActivity
import com.dalvivo.work.ui.main.model.WorkBean
import com.dalvivo.base.bean.WorkTypeEnum
import com.dalvivo.base.router.RouterHelper
import com.dalvivo.work.ui.main.viewmodel.WorkMainViewModel
import com.dalvivo.work.ui.shuttleTemplate.view.ShuttleTemplateActivity
import com.dalvivo.work.ui.workmap.view.WorkMapActivity
import com.dalvivo.work.ui.worktemplate.bean.WorkTemplateParamsBean
import com.dalvivo.work.ui.worktemplate.view.WorkTemplateActivity
import com.dalvivo.work.widget.dialog.WorkScanDialog
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.LiveDataBus
import com.fenviren.dj.dalvivo.bus.sendBusMsg

class UnGrabbedFragment : BaseMVVMLazyLoadFragment<WorkMainViewModel>() {

    /**
     * Holds no state, so one instance serves every grab request; it reacts only to an Error state
     * whose code is 7001 and then broadcasts "reserveApplySuccess" on the bus, ignoring all other
     * states.
     */
    private object ReserveApplyObserver : Observer<GrabWorkState> {
        override fun onChanged(state: GrabWorkState?) {
            if (state is GrabWorkState.Error && state.code == 7001) {
                sendBusMsg(BusState.StringBusState("reserveApplySuccess"))
            }
        }
    }

    /**
     * Built on first access without locking, so it must be touched on the main thread while the
     * fragment is attached (requireContext); both callbacks clear the work-scan preference.
     */
    private val mWorkScanDialog by lazy(LazyThreadSafetyMode.NONE) {
        WorkScanDialog(
            requireContext(),
            this::scanWork,
            this::cancelScanWork
        )
    }

    private val mGrabbedAdapter by lazy(LazyThreadSafetyMode.NONE) {
        GrabbedAdapter(requireContext(), null)
    }

    /**
     * Filled by the second argument of observeDataForever in startObserve with the observer it
     * registers.
     */
    private var dataObserver: Observer<ViewModelBase>? = null

    /**
     * Counts loadData(method) calls since the last onStop; a request raises it and a later result
     * checks it. Example: refresh (1), more (2), more (3): the third page's result may open the
     * scan dialog.
     */
    private var loadCount = 0

    /**
     * Set in setupRecyclerView; showGuide reads it to find the row at position 0, so initView must
     * have run first.
     */
    private lateinit var mLayoutManager: LinearLayoutManager

    /**
     * Non-null while a guide overlay is shown; scheduleGuide uses it to avoid a second overlay,
     * and dismissGuideDialog resets it.
     */
    private var guideDialog: GuideController? = null

    override fun getLayoutId(): Int = R.layout.fragment_grabbed

    override fun initData() {
        super.initData()

        observeBus()
    }

    override fun initListener() {
        super.initListener()

        // Positions at or past the data size are ignored, and every item is assumed to be a
        // WorkInfoList.
        mGrabbedAdapter.setOnItemClickListener { adapter, _, position ->
            if (position >= adapter.data.size) {
                return@setOnItemClickListener
            }
            val workInfo = adapter.data[position] as WorkBean.WorkInfoList
            // carId 为 -1 的条目打开引导页
            if (workInfo.carId == "-1") {
                openGuideActivity()
                return@setOnItemClickListener
            }
            // Rows with charging == 1 do nothing when tapped.
            if (workInfo.charging == 1) {
                return@setOnItemClickListener
            }
            if (isCarMapWork(workInfo)) {
                // 清洁、检查、加油、充电工单先看车辆详情再抢单
                openCarDetail(workInfo)
                return@setOnItemClickListener
            }
            // Remaining rows go to a template page: childTaskType "111" opens
            // ShuttleTemplateActivity and all others open WorkTemplateActivity, each receiving the
            // same params under "workTemplateParams"; nothing opens while detached from an
            // activity.
            val bundle = Bundle()
            val workTemplateParams = WorkTemplateParamsBean(carId = workInfo.carId, taskNo = workInfo.taskNo, workNo = workInfo.workNo,taskType = workInfo.childTaskType)
            if (workInfo.childTaskType == "111") {
                activity?.let {
                    val intent = Intent(it, ShuttleTemplateActivity::class.java)
                    bundle.putValue("workTemplateParams", workTemplateParams)
                    intent.putExtras(bundle)
                    it.startActivity(intent)
                }
            } else {
                activity?.let {
                    val intent = Intent(it, WorkTemplateActivity::class.java)
                    bundle.putValue("workTemplateParams", workTemplateParams)
                    intent.putExtras(bundle)
                    it.startActivity(intent)
                }
            }
        }

        // A child view tap grabs that row's work, except on the placeholder row, which opens the
        // guide instead.
        mGrabbedAdapter.setOnItemChildClickListener { adapter, _, position ->
            if (position >= adapter.data.size) {
                return@setOnItemChildClickListener
            }
            val workInfo = adapter.data[position] as WorkBean.WorkInfoList

            if (workInfo.carId == "-1") {
                openGuideActivity()
                return@setOnItemChildClickListener
            }

            requestGrabList(
                workInfo.taskNo,
                workInfo.carId,
                workInfo.limitTrafficCar,
                workInfo.childTaskType
            )
        }
    }

    override fun initView() {
        super.initView()

        // setupRecyclerView must run before anything reads mLayoutManager.
        initRefreshView()

        setupRecyclerView()

        setupAdapter()

        setupRefreshListener()
    }

    /**
     * Binds the adapter and sets its empty view before any data arrives.
     */
    private fun setupAdapter() {
        mGrabbedAdapter.apply {
            bindToRecyclerView(getRecyclerView())
            showEmptyView(requireContext())
            setMode(1)
        }

    }

    /**
     * autoRefresh fires onRefresh, which calls loadData("refresh"); WorkStatusState and the
     * "refreshGrabList" bus event reload the list this way.
     */
    override fun loadData() {
        getRefreshLayout().initRefreshLayoutStatus()
        getRefreshLayout().autoRefresh()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results with RESULT_OK are handled; 102 is the request code openGuideActivity uses,
        // and on completion the overlay is closed and the guide state saved through the view
        // model.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            102 -> {  //新手引导完成
                dismissGuideDialog()
                saveGuideLayerStatus()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Closes the overlay and the scan dialog along with the view.
        dismissGuideDialog()
        dismissSafely(mWorkScanDialog)
    }

    override fun onStop() {
        super.onStop()

        // The scan-dialog threshold counts again from zero after each stop.
        loadCount = 0
    }

    override fun getViewModelClass(): Class<WorkMainViewModel> =
        WorkMainViewModel::class.java

    // The tabs share WorkMainActivity's view model, so its filter and list states reach them.
    override fun useActivityViewModel() = true

    override fun startObserve() {
        super.startObserve()
        // States are routed by type; null and unlisted types are dropped.
        observeDataForever(getWorkLiveData(), { dataObserver = it }) {
            if (it == null) {
                return@observeDataForever
            }
            if (it is ErrorInfo) {
                handleLoadResult(it.code, it.message)
            } else if (it is WorkMainViewModel.WorkStatusState) {
                loadData()
            } else if (it is WorkMainViewModel.UnGrabbedState) {
                showWorkList(it.method, it.workBean)
            } else if (it is WorkMainViewModel.GuideLayerState) {
                handleScanState(it.guideLayer)
            }
        }
    }

    /**
     * 加载列表数据
     *
     * @param method "refresh" 为刷新，"more" 为加载更多
     */
    private fun loadData(method: String) {
        loadCount++

        if (method == "refresh") {
            // A refresh also asks the banner list to reload through the bus.
            sendBusMsg(BusState.StringBusState("refreshBannerList"))
        }

        getViewModel()?.loadUnGrabbedList(method)
    }


    /**
     * The placeholder is found with indexOf, so it depends on equals matching a freshly created
     * placeholder. When true, it is added at the top if missing and the guide scheduled; otherwise
     * it is removed and the overlay closed only if present.
     */
    private fun handleScanState(isScaning: Boolean?) {
        val index = mGrabbedAdapter.data.indexOf(createPlaceholderWorkInfo())
        if (isScaning == true) {
            if (index == -1) {
                mGrabbedAdapter.addData(0,createPlaceholderWorkInfo())
                mGrabbedAdapter.notifyDataSetChanged()
            }
            scheduleGuide()
        } else {
            if (index != -1) {
                mGrabbedAdapter.remove(index)
                dismissGuideDialog()
            }
        }
    }

    private fun handleLoadResult(code: Int, message: String?) {
        // Results arriving while the tab is not user-visible change nothing, not even the refresh
        // layout state or the toast.
        if (!userVisibleHint) {
            return
        }


        if (code == ErrorCodes.notSetValue) {
            getRefreshLayout().initRefreshLayoutStatus()
            // On a plain load error, load-more stops without marking no more data, so paging stays possible.
            getRefreshLayout().finishLoadMore(0, false, false)
        } else if (code == ErrorCodes.accessDenied) {
            // Access denied stops load-more with no-more-data set and swaps the empty view text to
            // no_city_service.
            getRefreshLayout().initRefreshLayoutStatus()
            getRefreshLayout().finishLoadMore(0, true, true)
            mGrabbedAdapter.showEmptyView(requireContext(), null, R.string.no_city_service)
        }

        // The message is toasted for every code.
        activity?.toast(message)
    }

    /**
     * 抢单请求
     */
    private fun requestGrabList(taskNo: String, carId: String, limitTrafficCar: Boolean?, businessType: String) {
        // limitTrafficCar may be null and is sent as is.
        val paramsMap = ArrayMap<String, Any?>()
        paramsMap["taskNo"] = taskNo
        paramsMap["carId"] = carId
        paramsMap["limitTrafficCar"] = limitTrafficCar
        paramsMap["businessType"] = businessType
        val workProvider = GrabWorkProvider(requireContext())
        val stateLiveData = workProvider.submitParams(paramsMap)
        // The result is observed only when workListenOpen is false; the fragment as owner ends the
        // observation with its lifecycle.
        if (!AppPreferences.instance.workListenOpen) {
            stateLiveData?.observe(this@UnGrabbedFragment, ReserveApplyObserver)
        }
    }

    /**
     * 展示工作列表
     */
    private fun showWorkList(method: String, workBean: WorkBean?) {
        // A null bean or list is treated as an empty page.
        val workInfoList = workBean?.list?:ArrayList()
        if (method == "refresh") {
            // Each refresh reloads the guide layer status, which may emit a GuideLayerState.
            loadGuideLayerStatus()
        }

        // An empty refresh clears the list; an empty load-more keeps the rows already shown.
        // Either way the layout status is reset and the empty view set.
        if (workInfoList.isNullOrEmpty()) {
            if (method == "refresh") {
                mGrabbedAdapter.replaceData(workInfoList)
            }
            getRefreshLayout().initRefreshLayoutStatus()
            mGrabbedAdapter.showEmptyView(requireContext())
            return
        }

        getRefreshLayout().apply {
            if (method == "refresh") {
                finishRefresh()
                mGrabbedAdapter.replaceData(workInfoList)
            } else {
                finishLoadMore()
                mGrabbedAdapter.addData(workInfoList)
            }

            setEnableRefresh(true)
            setEnableLoadMore(true)

            // A page flagged lastPage ends paging with the no-more-data state; onRefresh clears
            // that flag again.
            if (workBean?.lastPage == true || workInfoList.isEmpty()) {
                finishLoadMore(0, true, true)
            }
        }

        if (mGrabbedAdapter.data.isNullOrEmpty()) {
            mGrabbedAdapter.showEmptyView(requireContext())
        }

        // The dialog opens only once three or more loads happened since the last stop and the
        // work-scan preference is still set; scanWork and cancelScanWork clear it.
        if (loadCount >= 3) {
            if (AppPreferences.instance.getWorkScan()) {
                mWorkScanDialog.show()
            }
        }
    }

    private fun setupRecyclerView() {
        mLayoutManager = LinearLayoutManager(requireContext())
        getRecyclerView().layoutManager = mLayoutManager
        getRecyclerView().adapter = mGrabbedAdapter
    }

    private fun setupRefreshListener() {
        getRefreshLayout().setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Clearing no-more-data lets load-more work again after a last page was reached.
                refreshLayout.setNoMoreData(false)
                loadData("refresh")
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData("more")
            }
        })
    }

    private fun observeBus() {
        // Only the "refreshGrabList" key triggers a full reload; other keys are ignored.
        LiveDataBus.get()
            .with("busKey", BusState.StringBusState::class.java)
            .observeEvent(this, Observer {
                when (it?.key) {
                    "refreshGrabList" -> { // 刷新我的列表
                        loadData()
                    }
                }
            })
    }

    private fun showGuide() {
        activity?.let { activity ->
            val guideTextView1 = LayoutInflater.from(activity).inflate(R.layout.work_grab_guide_view_1, null)
            val guideTextView2 = LayoutInflater.from(activity).inflate(R.layout.work_grab_guide_view_2, null)
            // The overlay targets the row at position 0, where the placeholder is inserted; if
            // that row has no laid-out view, nothing is shown and guideDialog stays null, so a
            // later scheduleGuide can try again.
            val targetView = mLayoutManager.findViewByPosition(0) ?: return
            val layer = CommonGuideLayer(requireContext())
            layer.setTargetView(targetView)
            layer.addGuideView(guideTextView1, -17, 0, Location.TO_TOP)
            layer.addGuideView(guideTextView2, 20, 0, Location.TO_BOTTOM)

            val controller = GuideController(activity)
            controller.addLayer(layer)

            guideDialog = controller
            controller.show()
            layer.setOnLayerClickListener(object : CommonGuideLayer.OnLayerClickListener() {

                override fun onLayerClick(layerId: Int, controller: GuideNavigator) {
                    // A non-negative layer id opens the guide page; a negative one advances to the
                    // next layer.
                    if (layerId >= 0) {
                        openGuideActivity()
                    } else {
                        controller.advance()
                    }
                }

            })
        }
    }

    private fun scheduleGuide() {
        // Skips while an overlay is shown; otherwise showGuide is posted 1500 ms later on the
        // RecyclerView.
        if (guideDialog != null) return
        getRecyclerView().postDelayed({
            showGuide()
        }, 1500)
    }

    private fun openGuideActivity() {
        startActivityForResult(Intent(context, GuideActivity::class.java), 102)
    }

    private fun dismissGuideDialog() {
        guideDialog?.dismiss()
        guideDialog = null
    }

    private fun scanWork() {
        // Both dialog choices clear the work-scan preference, so the dialog is not offered again;
        // scanning also opens the work map with the "workRecommendScan" extra.
        AppPreferences.instance.setWorkScan(false)
        activity?.let {
            val intent = Intent(it, WorkMapActivity::class.java)
            intent.putExtra("workRecommendScan", "openWorkScan")
            it.startActivity(intent)
        }
    }

    private fun cancelScanWork() {
        AppPreferences.instance.setWorkScan(false)
    }

    private fun createPlaceholderWorkInfo(): WorkBean.WorkInfoList {
        // Throws if the view model is not available.
        return getViewModel()?.createPlaceholderWorkInfo()!!
    }

    private fun getWorkLiveData(): LiveData<ViewModelBase>? {
        return getViewModel()?.getStateData()
    }

    private fun loadGuideLayerStatus() {
        getViewModel()?.loadGuideLayerStatus()
    }

    private fun saveGuideLayerStatus() {
        getViewModel()?.saveGuideLayerStatus()
    }

    override fun tryLoadData() : Boolean = true

    companion object {}
}

/**
 * 清洁、检查、加油、充电工单：模板页不处理，由车辆详情页（抢单前）和车辆地图页（抢单后）完成。
 */
internal fun isCarMapWork(workInfo: WorkBean.WorkInfoList): Boolean =
    workInfo.taskType == WorkTypeEnum.CLEAN.typeId || workInfo.taskType == WorkTypeEnum.CHECK_PARENT.typeId ||
        workInfo.childTaskType == WorkTypeEnum.OIL.typeId || workInfo.childTaskType == WorkTypeEnum.CHARGING_SEND.typeId

private fun UnGrabbedFragment.openCarDetail(workInfo: WorkBean.WorkInfoList) {
    val bundle = Bundle()
    bundle.putString("carId", workInfo.carId)
    bundle.putString("taskNo", workInfo.taskNo)
    // A null workStatus is sent as 0 and a null showPrice as false.
    bundle.putInt("workStatusId", workInfo.workStatus ?: 0)
    bundle.putBoolean("showPrice", workInfo.showPrice == true)
    RouterHelper.navigateWithContext("/work/CarDetailActivity", bundle, activity)
}
