/*
 * The activity is the work home screen. It starts loads through WorkMainViewModel, and
 * startObserve sends each state emitted on the view model's stateLiveData to its handler in a
 * single when block. Events on the LiveDataBus "busKey" channel trigger reloads, push handling,
 * exit or logout. In listening mode, startListenStatus marks listening open and guards against
 * overlapping requests; each listen result shows either a task dialog or a no-task dialog. Those
 * dialogs are built on currentActivity, which app-wide lifecycle callbacks keep pointed at the
 * most recently started activity. Grabbing a task goes through a GrabWorkProvider LiveData that
 * busObserver watches until an Error or Idle state arrives.
 */
package com.dalvivo.work.ui.main.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.view.View
import android.widget.FrameLayout
import androidx.collection.ArrayMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.maps.model.LatLng
import com.dalvivo.base.StringTracker
import com.dalvivo.base.bean.WorkStatusEnum
import com.dalvivo.base.db.Msg
import com.dalvivo.base.ext.checkPermissions
import com.dalvivo.base.ext.dismissSafely
import com.dalvivo.base.ext.getTrimmedText
import com.dalvivo.base.ext.openSetting
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.ext.toast
import com.dalvivo.base.ext.toastRes
import com.dalvivo.base.net.error.ErrorHandler
import com.dalvivo.base.router.RouterHelper
import com.dalvivo.base.util.ActivityStack
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.common.amap.MapHelper
import com.dalvivo.common.base.activity.BaseMVVMActivity
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ViewModelBase
import com.dalvivo.common.bluetooth.view.ActivityLifecycleAdapter
import com.dalvivo.common.common.viewmodel.CommonViewModel
import com.dalvivo.common.liveness.LivenessDetector
import com.dalvivo.common.widget.base.BaseDialog
import com.dalvivo.common.widget.dialog.TipPopupDialog
import com.dalvivo.common.widget.dialog.UpdateTipsDialog
import com.dalvivo.newbase.widget.CommonTipDialog
import com.dalvivo.newcommon.util.putValue
import com.dalvivo.newcommon.util.setVisible
import com.dalvivo.work.R
import com.dalvivo.work.adapter.BannerAdapter
import com.dalvivo.work.ui.cartaskmap.view.CarTaskMapActivity
import com.dalvivo.work.ui.ferry.view.FerryListActivity
import com.dalvivo.work.ui.ferry.view.FerryMapActivity
import com.dalvivo.work.ui.event.GrabWorkProvider
import com.dalvivo.work.ui.event.GrabWorkState
import com.dalvivo.work.ui.main.model.CarTaskWorkCountBean
import com.dalvivo.work.ui.main.model.CompanyWorkFilterBean
import com.dalvivo.work.ui.main.model.FerryBean
import com.dalvivo.work.ui.main.model.UserAuthResultBean
import com.dalvivo.work.ui.main.model.WorkBean
import com.dalvivo.work.ui.main.model.WorkFilterBean
import com.dalvivo.work.ui.main.viewmodel.WorkMainViewModel
import com.dalvivo.work.ui.main.viewmodel.handlePushMsg
import com.dalvivo.work.ui.verify.view.VerifyListActivity
import com.dalvivo.work.ui.workmap.view.WorkMapActivity
import com.dalvivo.work.ui.worktemplate.bean.WorkTemplateParamsBean
import com.dalvivo.work.ui.worktemplate.cancellation.view.CancellationActivity
import com.dalvivo.work.ui.worktemplate.view.WorkTemplateActivity
import com.dalvivo.work.widget.dialog.CompanyWorkFilterDialog
import com.dalvivo.work.widget.dialog.ListenNoTaskDialog
import com.dalvivo.work.widget.dialog.PictureCarouselDialog
import com.dalvivo.work.widget.dialog.PreviewPhotoDialog
import com.dalvivo.work.widget.dialog.WorkBaseDialog
import com.dalvivo.work.widget.dialog.WorkDialogFactory
import com.dalvivo.work.widget.dialog.WorkFilterDialog
import com.dalvivo.work.widget.dialog.certification.NewCertificationDialog
import com.dalvivo.work.widget.dialog.navi.NavigationDialog
import com.dalvivo.work.widget.pop.WorkStatusPopWindow
import com.fenviren.dj.dalvivo.CarTaskContextUtils
import com.fenviren.dj.dalvivo.bus.LiveDataBus
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.sendBusMsg
import kotlinx.android.synthetic.main.activity_work_main.*
import java.net.ConnectException

/**
 * ARouter registers this activity under this path, so path-based navigation can open it.
 */
@Route(path = "/work/WorkMainActivity")
class WorkMainActivity : BaseMVVMActivity<WorkMainViewModel>() {

    companion object {}

    /**
     * LazyThreadSafetyMode.NONE here and on the other lazy fields skips synchronization, so these
     * properties must only be first read from one thread.
     */
    internal val mBannerAdapter: BannerAdapter by lazy(LazyThreadSafetyMode.NONE) {
        BannerAdapter(banner_view)
    }
    /**
     * onWorkStatusChanged assigns this once the clock status arrives. switchWorkStatus,
     * getWorkStatusDesc and onActivityResult read it, and reading it before any assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mWorkStatusDesc: String
    /**
     * The "freeReturnFeedback" bus event sets this, and openCancellationPage forwards it to
     * CancellationActivity.
     */
    private var workNo: String? = null
    /**
     * Cached from the latest FerryState. openFerryFlow does nothing while this is null.
     */
    private var ferryBean: FerryBean? = null
    /**
     * When hasSpecialOrder is true, the filter button uses this instead of workFilters. Null means
     * it has not been fetched, so a click loads it rather than opening the dialog.
     */
    var companyWorkFilter: CompanyWorkFilterBean? = null
    /**
     * Guards against overlapping listen requests. startListenStatus sets it, and it is cleared
     * when a ListenTaskState or ListenTaskErrorState arrives or in resetListenState.
     */
    private var optionalFlag = false
    /**
     * An empty list means no filters have been fetched yet, so the filter button requests them
     * first.
     */
    var workFilters: List<WorkFilterBean> = ArrayList()
    /**
     * Sent as the status argument of queryWorkList. It starts at the REST status id.
     */
    var currentWorkStatusId: Int = WorkStatusEnum.REST.statusId
    /**
     * Derived from the clock status in onWorkStatusChanged and sent with the face result in
     * submitReserve.
     */
    var workStatusId: Int = WorkStatusEnum.REST.statusId
    private val mWorkStatusPopWindow: WorkStatusPopWindow by lazy(LazyThreadSafetyMode.NONE) {
        // The popup hands the chosen description and id to workStatusPopCallback.
        WorkStatusPopWindow(this@WorkMainActivity) { statusDesc, statusId ->
            workStatusPopCallback(statusDesc, statusId)
        }
    }
    internal val mNewCertificationDialog: NewCertificationDialog by lazy(LazyThreadSafetyMode.NONE) {
        // The cancel, navigation, preview and reserve-time listeners are attached in initListener,
        // not here.
        NewCertificationDialog(this@WorkMainActivity) { needLogin, type, nextStep ->
            certificationDialogCallback(needLogin, type, nextStep)
        }
    }
    /**
     * Holds the bizToken from the last FaceTokenReceived state, even a null or empty one.
     * submitReserve submits only while it is non-null.
     */
    private var pendingRequestId: String? = null
    /**
     * Set by the liveness callback so that the onResume after detection skips the un-grabbed list
     * and config reloads once, then clears itself.
     */
    private var skipResumeRefresh: Boolean = false
    private val mWorkFilterDialog: WorkFilterDialog by lazy(LazyThreadSafetyMode.NONE) {
        // Stores the user's selection and re-queries the list with it immediately.
        WorkFilterDialog(this) {
            workFilters = it
            queryWorkList()
        }
    }
    private val mCompanyWorkFilterDialog: CompanyWorkFilterDialog by lazy(LazyThreadSafetyMode.NONE) {
        // Stores the chosen company filter and re-queries the list, as the plain filter dialog
        // does.
        CompanyWorkFilterDialog(this) { workFilterBean ->
            companyWorkFilter = workFilterBean
            queryWorkList()
        }
    }
    /**
     * Types map to the screens that raise them: 6 from onBackPressed, 7 from checkFaceRecognition,
     * 19 from checkLocationPermission and 24 from showCancelTipDialog; tipPopupDialogCallback
     * handles them.
     */
    internal val mTipPopupDialog: TipPopupDialog by lazy(LazyThreadSafetyMode.NONE) {
        TipPopupDialog(this) { isConfirm, type -> tipPopupDialogCallback(isConfirm, type) }
    }
    internal val mUpdateTipsDialog: UpdateTipsDialog by lazy(LazyThreadSafetyMode.NONE) {
        UpdateTipsDialog(this) { updateTipsDialogCallback(it) }
    }
    /**
     * This dialog and workListenNoTaskDialog are kept mutually exclusive: each show method returns
     * early while the other is visible.
     */
    private var workTaskDialog: BaseDialog? = null
    private var workListenNoTaskDialog: ListenNoTaskDialog? = null
    internal val mPictureCarouselDialog: PictureCarouselDialog by lazy(LazyThreadSafetyMode.NONE) {
        // A carousel click opens the H5 guide page, passing the URL under the "h5Url" key.
        PictureCarouselDialog(this) { h5Url ->
            val bundle = Bundle()
            bundle.putString("h5Url", h5Url)
            RouterHelper.navigateWithContext("/work/ProblemGuideH5Activity", bundle)
        }
    }
    private val mNavigationDialog: NavigationDialog by lazy(LazyThreadSafetyMode.NONE) {
        NavigationDialog(this)
    }
    private val mPreviewPhotoDialog: PreviewPhotoDialog by lazy(LazyThreadSafetyMode.NONE) {
        PreviewPhotoDialog(this)
    }
    private val mCommonTipDialog: CommonTipDialog by lazy(LazyThreadSafetyMode.NONE) {
        // Only a confirm with type 24 has an effect; see commonTipDialogCallback.
        CommonTipDialog(this) { isConfirm, type ->
            commonTipDialogCallback(isConfirm, type)
        }
    }
    /**
     * Updated by activityCallbacks on every activity start in the process, so dialogs and
     * navigation can target another activity in front of this one. It starts as this activity.
     */
    private var currentActivity: Activity = this
    /**
     * Passed to the center screen under "verifiedResult" when the center button is clicked.
     */
    var verifiedResult: String? = null
    /**
     * When non-null, it is loaded into the certification dialog before the dialog is shown.
     */
    var userAuthResult: UserAuthResultBean? = null
    /**
     * Kept in step with the pager by onPageSelected. It picks which half of workCountDesc is
     * displayed.
     */
    private var currentTabIndex = 0
    /**
     * first holds the text for tab 0; second holds the text for every other tab.
     */
    private var workCountDesc: Pair<String, String>? = null
    /**
     * Only the value true switches the filter button to the company filter. The value, including
     * null, is also passed to queryWorkList.
     */
    var hasSpecialOrder: Boolean? = null
    /**
     * Copied from the car task count and forwarded to CarTaskMapActivity as
     * "specialOrderEntrance".
     */
    private var showSpecialOrderEnter: Boolean? = null
    /**
     * Result stream of the current grab request. observeCarTask removes busObserver from the
     * previous stream before replacing it.
     */
    private var resultLiveData: LiveData<GrabWorkState>? = null
    /**
     * observeDataForever hands back the observer it creates, and onDestroy uses it for removal.
     * Forever observers are not removed with the lifecycle.
     */
    private var stateObserver: Observer<ViewModelBase>? = null
    /**
     * Registered on the Application, so these callbacks fire for every activity in the process.
     * initData adds this activity to ActivityStack itself before registering them.
     */
    private val activityCallbacks = object : ActivityLifecycleAdapter() {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            super.onActivityCreated(activity, savedInstanceState)
            ActivityStack.instance.addActivity(activity)
        }

        override fun onActivityDestroyed(activity: Activity) {
            super.onActivityDestroyed(activity)
            ActivityStack.instance.removeActivity(activity)
        }

        override fun onActivityStarted(activity: Activity) {
            super.onActivityStarted(activity)
            // Each start makes that activity the target for later dialogs and the check in
            // workListenerCancel.
            currentActivity = activity
            StringTracker.track("mcurrentActivity:" + currentActivity, "xxy")
        }
    }
    /**
     * A single instance, so removeObserver can match the same reference that observeForever was
     * given.
     */
    private val busObserver = Observer<GrabWorkState> { result ->
        handleBusEvent(result)
    }
    var isWorkAuth = false

    private val mHandlerThread: HandlerThread by lazy(LazyThreadSafetyMode.NONE) {
        // The thread is started when this property is first read. Its looper drives
        // mThreadHandler, and onDestroy quits it.
        HandlerThread("work").apply { start() }
    }

    private val mThreadHandler: Handler by lazy(LazyThreadSafetyMode.NONE) {
        // Runs the delayed listen restart off the main thread; the callback then posts back
        // through mHandler.
        Handler(mHandlerThread.looper)
    }

    private val mHandler: Handler by lazy(LazyThreadSafetyMode.NONE) {
        // A Handler created without arguments binds to the looper of the thread that first reads
        // this property. The reads in initDelayedLoad and refreshAfterLayout run inside
        // decorView.post, which is on the main thread.
        Handler()
    }

    private fun startListen() {
        // Restarts listening immediately. It is used as the completion callback of listen task
        // dialogs.
        startListenStatus(false)
    }

    private fun updatePersonStatusDesc() {
        // A PERSON status with listening switched on is shown as LISTEN_OPEN instead.
        if (mWorkStatusDesc == WorkStatusEnum.PERSON.statusDesc &&
                AppPreferences.instance.workListenOpen) {
            mWorkStatusDesc = WorkStatusEnum.LISTEN_OPEN.statusDesc
        }
    }

    private fun resetListenState() {
        // Clears both the persisted listening flag and the in-flight guard, so the next
        // startListenStatus call sends a request.
        AppPreferences.instance.workListenOpen = false
        optionalFlag = false
    }

    private fun createWorkListenNoTaskDialog(): ListenNoTaskDialog? {
        // Returns null when the front activity is finishing; callers use ?. so nothing is shown.
        if (currentActivity.isFinishing) {
            return null
        }
        // Built on the front activity. Choosing a task goes to workListenNoTaskSelect, and
        // cancelling goes to workListenerCancel.
        return ListenNoTaskDialog(currentActivity, ::workListenNoTaskSelect, ::workListenerCancel)
    }

    private fun reportVirtualLocation() {
        viewModel?.reportVirtualLocationData()
    }

    private fun loadBannerList() {
        viewModel?.loadBannerList()
    }

    private fun loadWorkClockStatus() {
        viewModel?.loadWorkClockStatus()
    }

    private fun loadCompanyWorkFilter() {
        viewModel?.loadCompanyWorkFilter()
    }

    private fun initDelayedLoad() {
        // decorView.post runs after the view is attached and laid out, and the extra hop through
        // mHandler queues the loads behind it. User info and the car task count therefore load
        // after the first layout.
        window.decorView.post {
            mHandler.post {
                viewModel?.loadUserInfo()
                refreshCarTaskCount()
            }
        }
    }

    private fun currentLatLng(): LatLng {
        // Built from the last coordinates saved in AppPreferences, not from a fresh location fix.
        return LatLng(AppPreferences.instance.lat.toDouble(),
                AppPreferences.instance.lng.toDouble())
    }

    private fun refreshCarTaskCount() {
        viewModel?.loadCarTaskWorkCount()
    }

    private fun refreshAfterLayout() {
        // Uses the same post-after-layout pattern as initDelayedLoad. It is called on every resume
        // and after a successful reservation cancel.
        window.decorView.post {
            mHandler.post { viewModel?.loadGuideLayerStatus() }
        }
    }

    private fun refreshUnGrabbedList() {
        viewModel?.loadUnGrabbedList("refresh")
    }

    private fun requestWorkFilterList() {
        viewModel?.loadWorkFilterList()
    }

    private fun openCancellationPage() {
        // pageSource 2 is passed along with the workNo stored by the latest free-return feedback
        // event.
        val pairs = arrayOf<Pair<String, Any?>>("pageSource" to 2, "workNo" to workNo)
        val intent = Intent(this, CancellationActivity::class.java)
        val bundle = Bundle()
        for ((key, value) in pairs) {
            bundle.putValue(key, value)
        }
        intent.putExtras(bundle)
        startActivity(intent)
    }

    private fun openVerifyList() {
        startActivity(Intent(this@WorkMainActivity, VerifyListActivity::class.java))
    }

    private fun openFerryFlow() {
        // Case choice: hasApproveTask with hasApprovedTask opens the template with no id;
        // hasApproveTask alone opens it with id 6; without hasApproveTask the ferry map opens
        // instead.
        ferryBean?.let {
            if (it.hasApproveTask) {
                if (it.hasApprovedTask) {
                    openWorkTemplate(it)
                } else {
                    openWorkTemplate(it, 6)
                }
            } else {
                startActivity(Intent(this, FerryMapActivity::class.java))
            }
        }
    }

    private fun observeBusEvents() {
        LiveDataBus.get()
            .with("busKey", BusState.StringBusState::class.java)
            .observeEvent(this@WorkMainActivity, Observer { result ->
                result ?: return@Observer
                when (result.key) {
                    "refreshBannerList" -> {
                        loadBannerList()
                    }
                    "exitApp" -> {
                        finish()
                    }
                    "pushMsg" -> {
                        StringTracker.track("推送消息=" + result.value)
                        // The sender must put a Msg in value for this key; any other type makes
                        // the cast throw.
                        handleMsg(result.value as Msg)
                    }
                    "freeReturnFeedback" -> {
                        // An unchecked cast that expects a Pair of pick type and work number. For
                        // example, (2, "W1") stores "W1" as workNo and formats "2" into the
                        // message.
                        val (pickType, feedbackWorkNo) = result.value as Pair<Int, String>
                        workNo = feedbackWorkNo
                        val message = String.format(
                            getString(R.string.work_free_return_feedback), pickType.toString())
                        mCommonTipDialog.show()
                        // Index 24 makes a confirm open the cancellation page through
                        // commonTipDialogCallback, using the workNo stored just above.
                        mCommonTipDialog.setIndex(24)
                        mCommonTipDialog.showTips(getString(R.string.work_free_return_done), message)
                        mCommonTipDialog.setButtonTexts(getString(R.string.work_feedback_none),
                            getString(R.string.work_feedback))
                    }
                    "getLastTask" -> {
                        viewModel?.loadLastTask()
                    }
                    "reserveApplySuccess" -> {
                        showWorkList()
                    }
                    "tokenExpired" -> {
                        // Closes every tracked activity and clears the token before the login
                        // screen opens, so no screen stays behind it with the old session.
                        ActivityStack.instance.finishAll()
                        AppPreferences.instance.setToken("")
                        CarTaskContextUtils.openLogin()
                    }
                }
            })
    }

    private fun setupPager() {
        // The view model builds the tabs; this listener keeps currentTabIndex and the count text
        // in step with swipes.
        viewModel?.setupTabs(this, tab_layout, view_pager)
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                currentTabIndex = position
                updateCartaskCountDesc(position)
            }
        })
    }

    private fun registerActivityCallbacks() {
        // These callbacks outlive the activity unless removed; onDestroy unregisters them.
        application.registerActivityLifecycleCallbacks(activityCallbacks)
    }

    private fun hideListenGuide() {
        // Persists the guide as dismissed and hides its overlay at once.
        AppPreferences.instance.workListenEnterGuide = false
        fl_work_listen_enter_guide.visibility = View.GONE
    }

    private fun refreshPictureCarousel() {
        viewModel?.loadPictureCarousel()
    }

    private fun showCompanyWorkFilter() {
        mCompanyWorkFilterDialog.show()
        mCompanyWorkFilterDialog.setFilter(companyWorkFilter)
    }

    private fun showWorkList() {
        // Switches to tab 1 only when it is not already selected, then broadcasts
        // "refreshGrabList" to reload the list.
        if (currentTabIndex != 1) {
            view_pager.currentItem = 1
        }
        sendBusMsg(BusState.StringBusState("refreshGrabList"))
    }

    private fun showWorkFilter() {
        mWorkFilterDialog.show()
        mWorkFilterDialog.setSelectedItems(workFilters)
    }

    private fun showWorkListenNoTaskDialog() {
        // A visible task dialog takes priority, so the no-task dialog is not stacked on it.
        if (workTaskDialog?.isShowing == true) {
            return
        }
        // A no-task result ends listening: the persisted flag and the in-flight guard are both
        // cleared.
        resetListenState()
        // A dialog still showing is reused; otherwise a new one is built against the current front
        // activity.
        if (workListenNoTaskDialog?.isShowing != true) {
            workListenNoTaskDialog = createWorkListenNoTaskDialog()
        }
        workListenNoTaskDialog?.show()
    }

    internal fun workListenerCancel() {
        // Refreshes the un-grabbed list only when this activity is in front.
        if (currentActivity == this) {
            refreshUnGrabbedList()
        }
    }

    private fun workListenNoTaskSelect() {
        // When the map is not already in front, the first WorkMainActivity in ActivityStack is
        // finished and WorkMapActivity is started from the front activity.
        if (currentActivity.javaClass != WorkMapActivity::class.java) {
            ActivityStack.instance.finishFirstOfClass(WorkMainActivity::class.java)
            startActivity(Intent(currentActivity, WorkMapActivity::class.java))
        }
    }

    fun getWorkStatusDesc(): String {
        return mWorkStatusDesc
    }

    open fun requestData() {
        reportVirtualLocation()
        loadBannerList()
    }

    fun queryWorkList() {
        // The trimmed text of tv_state_hide is sent along with the status id and both filter sets.
        viewModel?.queryWorkList(currentWorkStatusId, tv_state_hide.getTrimmedText(),
                workFilters, companyWorkFilter, hasSpecialOrder)
    }

    fun switchWorkStatus() {
        // Transitions: LISTEN_CLOSE becomes PERSON; LISTEN_OPEN hides the listen guide and starts
        // an immediate request; REST and PERSON only reset listening. Any other description
        // changes nothing.
        when (mWorkStatusDesc) {
            WorkStatusEnum.LISTEN_CLOSE.statusDesc -> {
                mWorkStatusDesc = WorkStatusEnum.PERSON.statusDesc
                resetListenState()
            }
            WorkStatusEnum.LISTEN_OPEN.statusDesc -> {
                hideListenGuide()
                startListenStatus(false)
            }
            WorkStatusEnum.REST.statusDesc -> {
                resetListenState()
            }
            WorkStatusEnum.PERSON.statusDesc -> {
                resetListenState()
            }
        }
    }

    override fun initData() {
        super.initData()
        // Added to ActivityStack here because activityCallbacks are only registered a few lines
        // below.
        ActivityStack.instance.addActivity(this)
        requestData()
        setupPager()
        observeBusEvents()
        registerActivityCallbacks()
        initDelayedLoad()
        // workMapEnterGuide becomes true after the first map click, so from then on the map guide
        // starts hidden.
        if (AppPreferences.instance.workMapEnterGuide) {
            fl_work_map_enter_guide.visibility = View.GONE
        }
    }

    override fun initListener() {
        super.initListener()
        mNewCertificationDialog.apply {
            setCancelReserveListener { tips ->
                showCancelTipDialog(tips)
            }
            setNavigationListener { userAuthResultBean ->
                showNavigationDialog(userAuthResultBean)
            }
            setPreviewPhotoListener {
                if (!it.isNullOrEmpty()) {
                    mPreviewPhotoDialog.show()
                    mPreviewPhotoDialog.loadPhotos(it)
                } else {
                    toast("没有照片可看哦")
                }
            }
            setUpdateReserveTimeListener {
                openAssessment(true)
            }
        }
        tv_certification.setOnClickWithTrigger {
            // The auth result is loaded into the dialog only when one exists; the dialog opens
            // either way.
            userAuthResult?.let { bean ->
                mNewCertificationDialog.showAuthResult(bean)
            }
            mNewCertificationDialog.show()
        }
        iv_verify.setOnClickWithTrigger {
            openVerifyList()
        }
        tv_state.setOnClickWithTrigger {
            mWorkStatusPopWindow.showPop(tv_state, tv_state_hide.getTrimmedText())
        }
        iv_filter.setOnClickWithTrigger {
            // With special orders, the company filter is fetched on first use and shown
            // afterwards. Otherwise the plain filter list is fetched when empty; the matching
            // state handler then shows the dialog.
            if (hasSpecialOrder == true) {
                if (companyWorkFilter == null) {
                    loadCompanyWorkFilter()
                } else {
                    showCompanyWorkFilter()
                }
                return@setOnClickWithTrigger
            }
            if (workFilters.isEmpty()) {
                requestWorkFilterList()
            } else {
                showWorkFilter()
            }
        }
        iv_center.setOnClickWithTrigger {
            val bundle = Bundle()
            bundle.putString("verifiedResult", verifiedResult)
            // Opens the center screen with a slide-in animation, passing verifiedResult.
            RouterHelper.navigateWithTransition("/center/CenterMainActivity", bundle,
                    R.anim.anim_activity_in_left, R.anim.anim_activity_none, this@WorkMainActivity)
        }
        iv_work_map.setOnClickWithTrigger {
            startActivity(Intent(this@WorkMainActivity, WorkMapActivity::class.java))
            // Persists that the map guide was seen and hides it immediately.
            AppPreferences.instance.workMapEnterGuide = true
            fl_work_map_enter_guide.visibility = View.GONE
        }
        fl_cartask_map_entrance.setOnClickWithTrigger {
            val pairs = arrayOf<Pair<String, Any?>>("specialOrderEntrance" to showSpecialOrderEnter)
            val intent = Intent(this@WorkMainActivity, CarTaskMapActivity::class.java)
            val bundle = Bundle()
            for ((key, value) in pairs) {
                bundle.putValue(key, value)
            }
            intent.putExtras(bundle)
            startActivity(intent)
        }
        tv_review.setOnClickWithTrigger {
            startActivity(Intent(this@WorkMainActivity, FerryListActivity::class.java))
        }
        tv_ferry.setOnClickWithTrigger {
            // openFlow true makes the FerryState handler continue into openFerryFlow. onResume
            // passes false to refresh only the entrance.
            requestFerryInfo(true)
        }
    }

    override fun initView() {
        super.initView()
        // Certification starts hidden.
        tv_certification.visibility = View.GONE
        initBannerView()
        checkLocationPermission()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that are not RESULT_OK are ignored. Request code 101 re-sends the current status
        // description as a status id.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == 101) {
            refreshWorkStatusView()
            updateWorkStatus(mWorkStatusDesc)
        }
    }

    override fun onBackPressed() {
        // Back shows an exit confirmation (type 6) instead of finishing. A second back while it is
        // visible is left to the dialog.
        val dialog = mTipPopupDialog
        if (!dialog.isShowing) {
            dialog.setCancelable(true)
            dialog.setCanceledOnTouchOutside(true)
            dialog.type = 6
            dialog.setButtonTexts(getString(R.string.exit_app), getString(R.string.continue_work))
            dialog.setTips(getString(R.string.exit_app_tips))
            dialog.show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Quitting the thread drops any pending delayed listen restart, and removing mHandler
        // callbacks drops queued main-thread loads.
        mHandlerThread.quit()
        mHandler.removeCallbacksAndMessages(null)
        mWorkFilterDialog.dismissSafely()
        mCompanyWorkFilterDialog.dismissSafely()
        mTipPopupDialog.dismissSafely()
        mUpdateTipsDialog.dismissSafely()
        mPictureCarouselDialog.dismissSafely()
        // workTaskDialog and workListenNoTaskDialog are nullable; dismissSafely is called on them
        // as nullable receivers.
        workTaskDialog.dismissSafely()
        workListenNoTaskDialog.dismissSafely()
        mNavigationDialog.dismissSafely()
        mPreviewPhotoDialog.dismissSafely()
        mCommonTipDialog.dismissSafely()
        ActivityStack.instance.removeActivity(this)
        application.unregisterActivityLifecycleCallbacks(activityCallbacks)
        // Both forever observers must be removed by hand, or they keep this activity reachable.
        removeDataObserver(viewModel?.stateLiveData, stateObserver)
        resultLiveData?.removeObserver(busObserver)
    }

    override fun onPause() {
        super.onPause()
        // Banner auto-play runs only while the activity is in the foreground; onResume restarts
        // it.
        banner_view.stopPlay()
    }

    override fun onResume() {
        super.onResume()
        // The banner, guide layer, clock status, carousel and ferry entrance refresh on every
        // resume. The list and config reloads below are skipped once after liveness detection.
        banner_view.startPlay()
        refreshAfterLayout()
        loadWorkClockStatus()
        refreshPictureCarousel()
        requestFerryInfo(false)
        if (skipResumeRefresh) {
            skipResumeRefresh = false
            return
        }
        refreshUnGrabbedList()
        viewModel?.getConfigData()
    }

    override fun startObserve() {
        super.startObserve()
        // The first lambda receives the created observer so onDestroy can remove it; the second
        // handles each emitted state.
        observeDataForever(viewModel?.stateLiveData, {
            stateObserver = it
        }, { state ->
            when (state) {
                is CodeState -> {
                    // CodeState shows the loading dialog and EmptyState hides it.
                    showLoading(getString(R.string.dialog_loading))
                }
                is EmptyState -> {
                    dismissLoading()
                }
                is CommonViewModel.AppVersionLoaded -> {
                    handleCommonData(state.versionInfo)
                }
                is WorkMainViewModel.WorkStatusUpdateState -> {
                    refreshWorkStatusView()
                }
                is WorkMainViewModel.ConfigState -> {
                    handleConfigData(state.configData)
                }
                is WorkMainViewModel.WorkClockStatusState -> {
                    onWorkStatusChanged(state.data?.workStatus)
                }
                is WorkMainViewModel.HomeDataState -> {
                    handleHomeData(state.data)
                }
                is CommonViewModel.RequestFailed -> {
                    dismissLoading()
                    toast(state.errorMsg)
                }
                is CommonViewModel.FaceTokenReceived -> {
                    val bizToken = state.face?.bizToken
                    pendingRequestId = bizToken
                    // Liveness detection starts only with a non-empty token, though the token is
                    // stored either way.
                    if (!bizToken.isNullOrEmpty()) {
                        startLiveDetect(bizToken)
                    }
                }
                is CommonViewModel.FaceInfoUploaded -> {
                    // A false reLoginFaceStatus means this upload answered the re-login face
                    // prompt. Either branch then sets the flag to true.
                    if (!AppPreferences.instance.reLoginFaceStatus) {
                        mTipPopupDialog.dismissSafely()
                        toastRes(R.string.work_relogin_face_success_tips)
                    } else {
                        toastRes(R.string.work_work_on_success)
                        refreshWorkStatusView()
                    }
                    AppPreferences.instance.reLoginFaceStatus = true
                }
                is WorkMainViewModel.NoticeDataState -> {
                    handleNoticeData(state.data)
                }
                is WorkMainViewModel.UserDataState -> {
                    handleUserData(state.data)
                }
                is WorkMainViewModel.WorkFilterListState -> {
                    // A null result becomes an empty list, and every fetched filter starts
                    // selected before the query runs and the dialog opens.
                    workFilters = state.data ?: ArrayList()
                    workFilters.forEach {
                        it.selected = true
                    }
                    queryWorkList()
                    showWorkFilter()
                }
                is WorkMainViewModel.ListenTaskErrorState -> {
                    optionalFlag = false
                    // Code 600 ends listening and shows the message. Any other error, while
                    // listening is still on, restarts the request; it is delayed only when
                    // state.msg equals the text ErrorHandler gives for a ConnectException.
                    if (state.code == 600) {
                        resetListenState()
                        workListenerCancel()
                        toast(state.msg)
                    } else if (AppPreferences.instance.workListenOpen) {
                        // a network failure restarts listening with a delay
                        startListenStatus(ErrorHandler.handleError(ConnectException()) == state.msg)
                    }
                }
                is WorkMainViewModel.ListenTaskState -> {
                    // The guard clears on any result. A result that arrives after listening was
                    // switched off is dropped.
                    optionalFlag = false
                    if (AppPreferences.instance.workListenOpen) {
                        val workInfo = state.data
                        if (workInfo == null) {
                            showWorkListenNoTaskDialog()
                        } else {
                            // Listen task dialogs restart listening when they complete.
                            showWorkTaskDialog(workInfo, true) {
                                startListen()
                            }
                        }
                    }
                }
                is WorkMainViewModel.CancelReserveState -> {
                    val message: String
                    // Only an explicit true counts as success. It closes the certification dialog
                    // and refreshes the guide layer before the toast.
                    if (state.data == true) {
                        mNewCertificationDialog.dismissSafely()
                        refreshAfterLayout()
                        message = "取消预约成功"
                    } else {
                        message = "取消预约失败"
                    }
                    toast(message)
                }
                is WorkMainViewModel.WorkInfoState -> {
                    state.data?.let {
                        // A task opened outside listening mode has no completion callback, so
                        // listening does not restart.
                        showWorkTaskDialog(it, false, null)
                    }
                }
                is WorkMainViewModel.JoinActivityState -> {
                    toast("参加成功！")
                    loadBannerList()
                }
                is WorkMainViewModel.CarTaskWorkCountState -> {
                    updateCarTaskCount(state.data)
                }
                is WorkMainViewModel.FerryState -> {
                    // A null payload leaves the cached ferryBean and the entrance untouched.
                    state.data?.let {
                        ferryBean = it
                        updateFerryEntrance(it.hasTravelAccess, it.hasApproveAccess)
                        if (state.openFlow) {
                            openFerryFlow()
                        }
                    }
                }
                is WorkMainViewModel.CompanyWorkFilterState -> {
                    // Stores the fetched filter, re-queries the list, then opens the company
                    // filter dialog.
                    companyWorkFilter = state.data
                    queryWorkList()
                    showCompanyWorkFilter()
                }
            }
        })
    }

    fun cancelReserve() {
        viewModel?.cancelReserve()
    }

    fun getFaceToken() {
        // Storage and camera permissions are needed before a face token is requested; if they are
        // denied, the app settings open instead.
        val permissions = arrayOf(
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.CAMERA"
        )
        checkPermissions(permissions, {
            viewModel?.getFaceToken()
        }, {
            openSetting { }
        })
    }

    private fun showCancelTipDialog(content: String) {
        val dialog = mTipPopupDialog
        // A dialog already visible is dismissed so it can be reconfigured as type 24 with
        // cancel/confirm buttons.
        if (dialog.isShowing) {
            dialog.dismissSafely()
        }
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.type = 24
        dialog.setTips(content)
        dialog.setButtonTexts(getString(R.string.cancel), getString(R.string.sure))
        dialog.show()
    }

    private fun startLiveDetect(faceToken: String) {
        showLoading(getString(R.string.dialog_loading))
        // skipResumeRefresh is set for every outcome. Only result code 1000 with a non-null result
        // submits the face data; any other code shows a failure toast.
        LivenessDetector.preDetect(this, faceToken) { resultCode: Int, message: String?, result: String? ->
            skipResumeRefresh = true
            dismissLoading()
            if (resultCode != 1000) {
                toast("人脸识别失败")
            } else if (result != null) {
                submitReserve(result)
            }
        }
    }

    private fun submitReserve(faceResult: String) {
        // Submits nothing unless a token from FaceTokenReceived is pending.
        pendingRequestId?.let {
            viewModel?.submitFace(it, faceResult, workStatusId)
        }
    }

    fun reload() {
        viewModel?.reload()
    }

    override fun getViewModelClass(): Class<WorkMainViewModel> {
        return WorkMainViewModel::class.java
    }

    // delay: wait 5 seconds on the worker thread before requesting the listen task
    private fun startListenStatus(delay: Boolean) {
        // The listening flag is set even when the guard below returns early.
        AppPreferences.instance.workListenOpen = true
        if (optionalFlag) {
            return
        }
        optionalFlag = true
        if (delay) {
            // The 5000 ms wait runs on the worker thread, then the request is posted back to the
            // main thread.
            mThreadHandler.postDelayed({
                mHandler.post { viewModel?.loadListenTask() }
            }, 5000L)
        } else {
            viewModel?.loadListenTask()
        }
    }

    private fun showWorkTaskDialog(workInfo: WorkBean.WorkInfoList, isListen: Boolean, onComplete: (() -> Unit)?) {
        // The no-task dialog takes priority over a new task dialog.
        if (workListenNoTaskDialog?.isShowing == true) {
            return
        }
        // A visible task dialog is shown again as it is; otherwise a new one is built for
        // workInfo.
        if (workTaskDialog?.isShowing != true) {
            workTaskDialog = createWorkTaskDialog(workInfo, isListen, onComplete)
        }
        workTaskDialog?.show()
    }

    private fun requestFerryInfo(openFlow: Boolean) {
        viewModel?.loadFerryInfo(openFlow)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_work_main
    }

    fun updateWorkStatus(workStatusDesc: String) {
        // Maps the description to its status id before sending it.
        val statusId = WorkStatusEnum.getWorkStatusId(workStatusDesc)
        viewModel?.updateWorkStatus(statusId)
    }

    private fun onWorkStatusChanged(workStatus: Int?) {
        // Order matters: the id and description are set first, updatePersonStatusDesc may replace
        // the description, and the face check may then reset listening before the view refreshes.
        workStatusId = WorkStatusEnum.getStatusId(workStatus)
        mWorkStatusDesc = WorkStatusEnum.getStatusDesc(workStatus)
        updatePersonStatusDesc()
        checkFaceRecognition(workStatus)
        refreshWorkStatusView()
    }

    private fun updateCartaskCountDesc(tabIndex: Int) {
        val countDesc = workCountDesc
        // Before any count has arrived, the label is cleared.
        if (countDesc == null) {
            tv_cartask_work_count_desc.text = ""
            return
        }
        val description = if (tabIndex == 0) {
            countDesc.first
        } else {
            countDesc.second
        }
        tv_cartask_work_count_desc.text = description
    }

    private fun workListenerSelect(taskNo: String, carId: String, limitTrafficCar: Boolean?, businessType: String?) {
        // Forwards the chosen task from a task dialog into the grab request.
        observeCarTask(taskNo, carId, limitTrafficCar, businessType)
    }

    fun openAssessment(updateReserveAssessment: Boolean) {
        val bundle = Bundle()
        bundle.putBoolean("updateReserveAssessment", updateReserveAssessment)
        RouterHelper.navigateWithContext("/certification/AssessmentActivity", bundle)
    }

    private fun showNavigationDialog(bean: UserAuthResultBean) {
        // Missing coordinates fall back to 0.0. Status is 1 when the saved location is within
        // MapHelper's range of the destination and 0 otherwise.
        val latLng = LatLng(bean.addressLat ?: 0.0, bean.addressLon ?: 0.0)
        val status = if (MapHelper.isWithinRange(currentLatLng(), latLng)) 1 else 0
        mNavigationDialog.setDestination(latLng, status, bean.inviteAdress ?: "考核地点")
        mNavigationDialog.show()
    }

    private fun openWorkTemplate(bean: FerryBean, workTemplateId: Int? = null) {
        // isFerry is true exactly when a template id is passed, so the call from openFerryFlow
        // with id 6 marks a ferry flow.
        val infoParams = WorkTemplateParamsBean(bean.carId,
                bean.taskNo, bean.workNo, auditNo = bean.approveTaskNo,
                taskCode = "112", fromParkingId = bean.parkingId,
                isFerry = workTemplateId != null)
        val pairs = arrayOf<Pair<String, Any?>>("workTemplateParams" to infoParams,
                "workTemplateId" to workTemplateId)
        val intent = Intent(this, WorkTemplateActivity::class.java)
        val bundle = Bundle()
        for ((key, value) in pairs) {
            bundle.putValue(key, value)
        }
        intent.putExtras(bundle)
        startActivity(intent)
    }

    private fun createWorkTaskDialog(workInfo: WorkBean.WorkInfoList, isListen: Boolean, onComplete: (() -> Unit)?): WorkBaseDialog? {
        if (currentActivity.isFinishing) return null
        // A non-null viaPointName selects the factory's other dialog variant.
        return WorkDialogFactory.create(workInfo.viaPointName != null, currentActivity,
                ::workListenerSelect, onComplete, workInfo, isListen)
    }

    private fun checkFaceRecognition(workStatus: Int?) {
        // The prompt applies only when the status is known, not REST, and re-login face
        // verification is still pending. For example, a REST status skips to the end and marks
        // verification done.
        if (workStatus != null && workStatus != WorkStatusEnum.REST.workStatusId &&
                !AppPreferences.instance.reLoginFaceStatus) {
            // Special accounts skip the blocking type 7 prompt, but listening is still reset for
            // them.
            if (!AppPreferences.instance.specialAccount) {
                val dialog = mTipPopupDialog
                if (dialog.isShowing) {
                    dialog.dismissSafely()
                }
                dialog.setCancelable(false)
                dialog.setCanceledOnTouchOutside(false)
                dialog.type = 7
                dialog.showSingleButton(getString(R.string.work_face_recognition), false)
                dialog.setTips(getString(R.string.work_relogin_face))
                dialog.show()
            }
            resetListenState()
            return
        }
        AppPreferences.instance.reLoginFaceStatus = true
    }

    private fun handleMsg(msg: Msg) {
        // Handled by the handlePushMsg extension on the view model.
        viewModel?.handlePushMsg(msg)
    }

    fun joinActivity(activityId: String, userId: String) {
        viewModel?.pickActivity(activityId, userId)
    }

    private fun handleBusEvent(result: GrabWorkState?) {
        when (result) {
            is GrabWorkState.Error -> {
                // Any grab error restarts listening immediately when listening is on.
                if (AppPreferences.instance.workListenOpen) {
                    startListenStatus(false)
                }
                // Code 7001 closes the front activity when it is another activity that is not
                // already finishing, then shows the grab list.
                if (result.code == 7001) {
                    val activity = currentActivity
                    if (activity !is WorkMainActivity && !activity.isFinishing) {
                        currentActivity.finish()
                    }
                    showWorkList()
                }
                // Error and Idle both end this grab, so the observer is detached. Other states
                // keep it attached.
                resultLiveData?.removeObserver(busObserver)
            }
            is GrabWorkState.Idle -> {
                resultLiveData?.removeObserver(busObserver)
            }
            else -> {
            }
        }
    }

    private fun observeCarTask(
            taskNo: String, carId: String, limitTrafficCar: Boolean?, businessType: String?) {
        // Parameters for a grab; pickType is fixed at 2 here.
        val data: MutableMap<String, Any?> = ArrayMap()
        data["taskNo"] = taskNo
        data["carId"] = carId
        data["limitTrafficCar"] = limitTrafficCar
        data["pickType"] = 2
        data["businessType"] = businessType
        val liveData = GrabWorkProvider(currentActivity).submitParams(data)
        // The previous stream loses busObserver before the new one is watched, so at most one grab
        // result is followed at a time.
        resultLiveData?.removeObserver(busObserver)
        resultLiveData = liveData
        liveData?.observeForever(busObserver)
    }

    private fun updateCarTaskCount(carTaskCount: CarTaskWorkCountBean?) {
        // The map entrance is visible only when authFlag is true; a null bean hides it.
        fl_cartask_map_entrance.setVisible(carTaskCount?.authFlag == true)
        showSpecialOrderEnter = carTaskCount?.showSpecialOrderEnter
        // Missing counts show as 0; recuseNum 3 with a null deliveryNum puts 3 and 0 into the
        // text. The second text uses workNumDesc when the server sends one.
        val deliveryAndRecuseDesc = "当前有${carTaskCount?.recuseNum ?: 0}单救援和${carTaskCount?.deliveryNum ?: 0}单送车上门"
        val currentDesc = carTaskCount?.workNumDesc ?: "有${carTaskCount?.recuseWorkingNum ?: 0}单救援和" +
                "${carTaskCount?.deliveryWorkingNum ?: 0}单送车上门正在进行中"
        workCountDesc = deliveryAndRecuseDesc to currentDesc
        // Re-renders with the tab currently shown so the label matches the visible page.
        updateCartaskCountDesc(currentTabIndex)
    }

    internal fun commonTipDialogCallback(isConfirm: Boolean, type: Int) {
        // Cancel is ignored. Only type 24 is handled here, and it opens the cancellation page.
        if (!isConfirm) {
            return
        }
        if (type == 24) {
            openCancellationPage()
        }
    }
}
