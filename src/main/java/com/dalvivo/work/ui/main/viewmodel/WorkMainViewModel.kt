/*
 * Drives the work main screen. Each load or update method sends one request through
 * launchOnUITryCatch, inherited from CommonViewModel, and posts the outcome to stateLiveData as a
 * typed ViewModelBase subclass; observers tell results apart by type. Several calls post CodeState
 * at the start of the request block and EmptyState from the fourth callback, around their result
 * or ErrorInfo. The paging and filter fields are shared: queryWorkList stores the filters, and
 * loadUnGrabbedList reads them through initUnGrabbedListMap, so queryWorkList must run first for a
 * filter to apply. setupTabs and styleTabDividers build the two-tab ViewPager for
 * WorkMainActivity.
 */
package com.dalvivo.work.ui.main.viewmodel

import android.os.Build
import android.widget.LinearLayout
import androidx.collection.ArrayMap
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.viewpager.widget.ViewPager
import com.dalvivo.base.bean.ParkingType
import com.dalvivo.base.bean.TabItemInfo
import com.dalvivo.base.bean.WorkStatusEnum
import com.dalvivo.base.ext.dp2px
import com.dalvivo.base.net.ErrorCodes
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.base.util.CoroutineHelper
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.dalvivo.common.base.viewmodel.ViewModelBase
import com.dalvivo.common.common.viewmodel.CommonViewModel
import com.dalvivo.newcommon.cache.CacheStore
import com.dalvivo.work.R
import com.dalvivo.work.adapter.WorkFragmentAdapter
import com.dalvivo.work.api.WorkCarApiServiceRepository
import com.dalvivo.work.api.getWorkCarApiService
import com.dalvivo.work.ui.main.model.BannerBean
import com.dalvivo.work.ui.main.model.CarTaskWorkCountBean
import com.dalvivo.work.ui.main.model.CompanyWorkFilterBean
import com.dalvivo.work.ui.main.model.ConfigDataBean
import com.dalvivo.work.ui.main.model.FerryBean
import com.dalvivo.work.ui.main.model.PictureCarouselBean
import com.dalvivo.work.ui.main.model.UserAuthResultBean
import com.dalvivo.work.ui.main.model.WorkBean
import com.dalvivo.work.ui.main.model.WorkClockStatusBean
import com.dalvivo.work.ui.main.model.WorkFilterBean
import com.dalvivo.work.ui.main.view.GrabbedFragment
import com.dalvivo.work.ui.main.view.UnGrabbedFragment
import com.dalvivo.work.ui.main.view.WorkMainActivity
import com.google.android.material.tabs.TabLayout

class WorkMainViewModel : CommonViewModel() {

    /**
     * One channel carries every result, error and progress marker. It is set through value, so
     * each post must happen on the main thread. An inactive observer receives only the latest
     * value, not each one posted in between.
     */
    val stateLiveData = MutableLiveData<ViewModelBase>()
    /**
     * The repository is built on first use and then reused. Several methods call
     * getWorkCarApiService() directly and do not go through this repository.
     */
    private val apiRepositoryLazy: Lazy<WorkCarApiServiceRepository> = lazy { WorkCarApiServiceRepository() }
    /**
     * A 1-based page index for the un-grabbed list only. loadUnGrabbedList changes it before
     * sending the request.
     */
    private var pageNumber: Int = 1
    /**
     * The last task-type list passed to queryWorkList. initUnGrabbedListMap sends only the entries
     * marked selected, and only when filterFlag is not true.
     */
    private var workTypes: List<WorkFilterBean> = mutableListOf()
    private var companyFilter: CompanyWorkFilterBean? = null
    /**
     * When this is true, the company filter decides the request parameters. When it is false or
     * null, workTypes decides them.
     */
    private var filterFlag: Boolean? = null


    /**
     * method echoes the argument of loadUnGrabbedList, so the observer can tell a refresh
     * ("refresh") from a next-page load and replace or append the list.
     */
    class UnGrabbedState(val method: String, val workBean: WorkBean?) : ViewModelBase()

    /**
     * method is echoed from loadGrabbedList the same way. That request always asks for the first
     * page.
     */
    class GrabbedState(val method: String, val workBean: WorkBean?) : ViewModelBase()

    class WorkClockStatusState(val data: WorkClockStatusBean?) : ViewModelBase()

    class WorkInfoState(val data: WorkBean.WorkInfoList?) : ViewModelBase()

    class ListenTaskState(val data: WorkBean.WorkInfoList?) : ViewModelBase()

    class ListenTaskErrorState(val msg: String, val code: Int) : ViewModelBase()

    class ReserveStatusChecked : ViewModelBase()

    class NoticeDataState(val data: List<PictureCarouselBean>?) : ViewModelBase()

    class HomeDataState(val data: List<BannerBean>?) : ViewModelBase()

    class WorkFilterListState(val data: List<WorkFilterBean>?) : ViewModelBase()

    class CompanyWorkFilterState(val data: CompanyWorkFilterBean?) : ViewModelBase()

    class WorkStatusUpdateState : ViewModelBase()

    class ConfigState(val configData: ConfigDataBean?) : ViewModelBase()

    class UserDataState(val data: UserAuthResultBean?) : ViewModelBase()

    class GuideLayerState(val guideLayer: Boolean?) : ViewModelBase()

    class CancelReserveState(val data: Boolean?) : ViewModelBase()

    class JoinActivityState(val result: Any?) : ViewModelBase()

    class CarTaskWorkCountState(val data: CarTaskWorkCountBean?) : ViewModelBase()

    class WorkStatusState(val workStatusDesc: String) : ViewModelBase()

    init {
        /**
         * Runs once at construction and leaves workTypes empty. Until queryWorkList runs,
         * taskCategorys is sent as an empty list.
         */
        initWorkStatus()
    }

    private fun initWorkStatus() {
        WorkStatusEnum.REST.statusDesc
        workTypes = mutableListOf()
    }

    /**
     * Stores the filters for later list loads and posts WorkStatusState with the given
     * description. It sends no request itself, so a list reload must follow for the new filters to
     * take effect.
     */
    fun queryWorkList(
        statusCode: Int, workStatusDesc: String, workTypeList: List<WorkFilterBean>, companyFilter: CompanyWorkFilterBean?, filterFlag: Boolean?
    ) {
        this.workTypes = workTypeList
        this.companyFilter = companyFilter
        this.filterFlag = filterFlag

        stateLiveData.value = WorkStatusState(workStatusDesc)
    }

    /**
     * Wraps the status code under the key "workStatus", the only parameter updateWorkStatus sends.
     */
    private fun buildWorkStatusParams(workStatus: Int): ArrayMap<String, Int> {
        val params = ArrayMap<String, Int>()
        params["workStatus"] = workStatus
        return params
    }

    /**
     * Always asks for page 1 with 20 rows and does not read pageNumber.
     */
    private fun buildFirstPageParams(): ArrayMap<String, Any> {
        val params = ArrayMap<String, Any>()
        params["pages"] = 1
        params["rows"] = 20
        return params
    }

    /**
     * Delegates to the CommonViewModel helper, which reports back on the same stateLiveData.
     */
    fun submitFace(faceToken: String, faceData: String, code: Int) {
        uploadFaceInfo(stateLiveData, faceToken, faceData, code)
    }

    /**
     * 获取配置信息
     */
    fun getConfigData() {
        // Only success posts anything. A failure leaves observers without a ConfigState.
        launchOnUITryCatch({
            apiRepositoryLazy.value.fetchConfigData()
        }, {
            stateLiveData.value = ConfigState(it.result)
        }, { _, _ ->
        }, {
        }, true)
    }

    /**
     * 加载待接单数据
     */
    fun loadUnGrabbedList(method: String) {
        // Any value other than "refresh" advances the page. For example, "refresh" sets 1, and two
        // later calls with another string give 2, then 3.
        if (method == "refresh") {
            pageNumber = 1
        } else {
            pageNumber++
        }
        // Built after the page change, so the request carries the new page number.
        val params = initUnGrabbedListMap()
        // On failure, only ErrorCodes.accessDenied keeps its code. Every other code becomes
        // ErrorCodes.notSetValue, so observers can single out access denial.
        launchOnUITryCatch({
            apiRepositoryLazy.value.fetchWorkListByMap(params)
        }, {
            stateLiveData.value = UnGrabbedState(method, it.result)
        }, { msg, errorCode ->
            stateLiveData.value = ErrorInfo(msg, if (errorCode == ErrorCodes.accessDenied) errorCode else ErrorCodes.notSetValue)
        }, {
        }, true)
    }

    /**
     * Builds the page request from the current paging and filter fields. When filterFlag is true,
     * the company filter supplies taskCodes and childGridIds; when it is false or null, workTypes
     * supplies taskCategorys (only the selected types). Only the selected company entries are sent, by label. With
     * filterFlag true and no companyFilter, taskCodes is an empty list and childGridIds is null.
     */
    private fun initUnGrabbedListMap(): ArrayMap<String, Any?> {
        val params = ArrayMap<String, Any?>()
        params["pages"] = pageNumber
        params["rows"] = 20
        // A fixed value sent with every un-grabbed list request.
        params["characterType"] = 3
        try {
            if (filterFlag == true) {
                val taskCodes = mutableListOf<Int>()
                companyFilter?.taskCodes?.asSequence()?.filter { it.selected }
                    ?.map { it.label }?.forEach {
                        // toInt throws NumberFormatException on a non-numeric label. The catch
                        // below then returns params with only pages, rows and characterType. For
                        // example, labels "12" and "x" fail at "x", and taskCodes is never added.
                        taskCodes.add(it.toInt())
                    }
                params["taskCodes"] = taskCodes
                params["childGridIds"] = companyFilter?.childGrids?.asSequence()?.filter { grid -> grid.selected }?.map { grid -> grid.label }?.toMutableList()  //公司网点筛选
            } else {
                params["taskCategorys"] = workTypes.asSequence()?.filter { workType -> workType.selected }?.map { workType -> workType.typeCode }?.toMutableList()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 加载已接单数据
     */
    fun loadGrabbedList(method: String) {
        // The request never pages, whatever method says. method is only passed back in
        // GrabbedState.
        val params = buildFirstPageParams()
        launchOnUITryCatch({
            apiRepositoryLazy.value.fetchWorkList(params)
        }, {
            stateLiveData.value = GrabbedState(method, it.result)
        }, { msg, _ ->
            stateLiveData.value = ErrorInfo(msg, ErrorCodes.notSetValue)
        }, {
        }, true)
    }

    fun sendSmsCode() {
        // Sends the code to the phone number stored in AppPreferences, not to a number supplied by
        // the caller.
        sendSmsCode(stateLiveData, AppPreferences.instance.userPhone)
    }

    fun loadBannerList() {
        launchOnUITryCatch({
            // Uses the service directly rather than the lazy repository. Errors keep their
            // original code.
            getWorkCarApiService().getBannerList()
        }, {
            stateLiveData.value = HomeDataState(it.result)
        }, { msg, errorCode ->
            stateLiveData.value = ErrorInfo(msg, errorCode)
        }, {
        }, true)
    }

    fun loadWorkFilterList() {
        launchOnUITryCatch({
            // Posted inside the request block, so observers see the progress marker just before
            // the call is made.
            stateLiveData.value = CodeState()
            getWorkCarApiService().listTaskTypes()
        }, {
            stateLiveData.value = WorkFilterListState(it.result)
        }, { msg, errorCode ->
            stateLiveData.value = ErrorInfo(msg, errorCode)
        }, {
            // Posted from the fourth callback, after the result or ErrorInfo. It clears the
            // CodeState marker set above.
            stateLiveData.value = EmptyState
        }, true)
    }

    fun loadCompanyWorkFilter() {
        launchOnUITryCatch({
            stateLiveData.value = CodeState()
            getWorkCarApiService().fetchCompanyWorkFilter()
        }, {
            stateLiveData.value = CompanyWorkFilterState(it.result)
        }, { msg, errorCode ->
            stateLiveData.value = ErrorInfo(msg, errorCode)
        }, {
            stateLiveData.value = EmptyState
        }, true)
    }

    /**
     * Copies the city code and token from AppPreferences into CacheStore under the same keys, with
     * third argument 2 on both reads and writes. A value is written only when the cached one is
     * empty or differs. An equal, non-empty cached value is left as it is.
     */
    fun saveCityAndToken() {
        //存储城市
        val lastCityCode = CacheStore.instance.get("cityCode", "", 2)
        val lastToken = CacheStore.instance.get("token", "", 2)
        if (lastCityCode.isEmpty() || lastCityCode != AppPreferences.instance.cityCode) {
            CacheStore.instance.put("cityCode", AppPreferences.instance.cityCode, 2)
        }
        if (lastToken.isEmpty() || lastToken != AppPreferences.instance.token) {
            CacheStore.instance.put("token", AppPreferences.instance.token, 2)
        }
    }

    /**
     * On failure, ErrorInfo is posted without the server code, unlike most calls here.
     */
    fun updateWorkStatus(workStatus: Int) {
        val params = buildWorkStatusParams(workStatus)
        launchOnUITryCatch({
            stateLiveData.value = CodeState()
            apiRepositoryLazy.value.updateWorkCounts(params)
        }, {
            stateLiveData.value = WorkStatusUpdateState()
        }, { msg, _ ->
            stateLiveData.value = ErrorInfo(msg)
        }, {
            stateLiveData.value = EmptyState
        }, true)
    }

    fun cancelReserve() {
        launchOnUITryCatch({
            stateLiveData.value = CodeState()
            getWorkCarApiService().cancelReserve()
        }, {
            stateLiveData.value = CancelReserveState(it.result)
        }, { msg, errorCode ->
            stateLiveData.value = ErrorInfo(msg, errorCode)
        }, {
            stateLiveData.value = EmptyState
        }, true)
    }

    /**
     * Success posts ReserveStatusChecked, which carries none of the response. Only the fact that
     * the call succeeded reaches the observer.
     */
    fun checkReserveApplyStatus(taskNo: String?) {
        launchOnUITryCatch({
            stateLiveData.value = CodeState()
            getWorkCarApiService().checkUserReserveState(taskNo)

        }, {
            stateLiveData.value = ReserveStatusChecked()
        }, { msg, errorCode ->
            stateLiveData.value = ErrorInfo(msg, errorCode)
        }, {
            stateLiveData.value = EmptyState
        }, true)
    }

    fun pickActivity(activityId: String, userId: String) {
        launchOnUITryCatch({
            stateLiveData.value = CodeState()
            getWorkCarApiService().pickActivity(activityId, userId)
        }, {
            stateLiveData.value = JoinActivityState(it.result)
        }, { msg, errorCode ->
            stateLiveData.value = ErrorInfo(msg, errorCode)
        }, {
            stateLiveData.value = EmptyState
        }, true)
    }

    /**
     * Delegates to the CommonViewModel helper with this ViewModel's channel.
     */
    fun getFaceToken() = getFaceToken(stateLiveData)

    /**
     * 重新加载首页数据
     */
    fun reload() {
        // Both loads run on their own, and their results arrive as separate states in whatever
        // order the responses come back.
        loadBannerList()
        loadWorkClockStatus()
    }

    /**
     * Returns the same object as stateLiveData, typed read-only for callers that should only
     * observe.
     */
    fun getStateData(): LiveData<ViewModelBase> {
        return stateLiveData
    }

    fun loadWorkClockStatus() {
        launchOnUITryCatch({
            apiRepositoryLazy.value.getWorkClockStatus()
        }, {
            // it.result may be null, and WorkClockStatusState accepts null.
            stateLiveData.value = WorkClockStatusState(it.result)
        }, { msg, _ ->
            stateLiveData.value = ErrorInfo(msg)
        }, {
        }, true)
    }

    fun loadUserInfo() {
        launchOnUITryCatch({
            apiRepositoryLazy.value.getUserAuthResult()
        }, {
            stateLiveData.value = UserDataState(it.result)
        }, { msg, _ ->
            stateLiveData.value = ErrorInfo(msg)
        }, {
        }, true)
    }

    /**
     * AppStoreChannel
     */
    fun updateAppStoreChannel(appStoreChanel: String, updateFaceStatus: Boolean? = null) {
        // Delegates to the CommonViewModel helper. updateFaceStatus defaults to null when left
        // out.
        getAppVersionInfo(stateLiveData, appStoreChanel, updateFaceStatus)
    }

    /**
     * Failures post nothing, so observers receive WorkInfoState only on success.
     */
    fun loadLastTask() {
        launchOnUITryCatch({
            apiRepositoryLazy.value.fetchWorkInfoListAll()
        }, {
            stateLiveData.value = WorkInfoState(it?.result)
        }, { _, _ ->
        }, {
        }, true)
    }

    fun loadListenTask() {
        launchOnUITryCatch({
            // Failures post ListenTaskErrorState with its code instead of the shared ErrorInfo, so
            // they can be handled apart from other errors.
            apiRepositoryLazy.value.fetchWorkInfoList("taskListen")
        }, {
            stateLiveData.value = ListenTaskState(it?.result)
        }, { msg, code ->
            stateLiveData.value = ListenTaskErrorState(msg, code)
        }, {
        }, true)
    }

    //首页轮播窗
    fun loadPictureCarousel() {
        launchOnUITryCatch({
            getWorkCarApiService().fetchPictureCarousel()
        }, {
            // A null body or result gives NoticeDataState(null), not an error.
            stateLiveData.value = NoticeDataState(it?.result)
        }, { msg, code ->
            stateLiveData.value = ErrorInfo(msg, code)
        }, {
        }, true)
    }

    fun reportVirtualLocationData() {
        val params = ArrayMap<String, Any?>().apply {
            put("lat", AppPreferences.instance.locLat.toDoubleOrNull())
            put("lon", AppPreferences.instance.locLng.toDoubleOrNull())
            put("operatingSystem", "${Build.MODEL}-Android${Build.VERSION.RELEASE}")
        }
        launchOnUITryCatch({
            getWorkCarApiService().reportLocation(params)
        }, {
        }, { _, _ ->
        }, {
        }, true)
    }

    /**
     * Only success posts GuideLayerState. A failure leaves the guide-layer state unreported.
     */
    fun loadGuideLayerStatus() {
        launchOnUITryCatch({
            getWorkCarApiService().getGuideLayer()
        }, {
            stateLiveData.value = GuideLayerState(it.result)
        }, { _, _ ->
        }, {
        }, true)
    }

    /**
     * Sends the request and ignores both outcome and errors.
     */
    fun saveGuideLayerStatus() {
        launchOnUITryCatch({
            getWorkCarApiService().saveGuideLayer()
        }, {
        }, { _, _ ->
        }, {
        }, true)
    }

    override fun onCleared() {
        super.onCleared()
        // Runs after the base class cleanup.
        CoroutineHelper.cancelAll()
    }

    /**
     * Tab order is fixed: un-grabbed at index 0, grabbed at index 1. Each fragment is created only
     * to read its class, and the adapter receives the class.
     */
    fun setupTabs(activity: WorkMainActivity, tabLayout: TabLayout, viewPager: ViewPager) {
        val tabs = mutableListOf<TabItemInfo>()
        tabs.add(
            TabItemInfo(
                UnGrabbedFragment()::class.java, R.string.work_ungrabbed, R.drawable.sel_work_tab_item_bg
            )
        )
        tabs.add(
            TabItemInfo(
                GrabbedFragment()::class.java, R.string.work_grabbed, R.drawable.sel_work_tab_item_bg
            )
        )
        val adapter = WorkFragmentAdapter(activity, activity.supportFragmentManager, tabs)
        // Keeps the page next to the current one alive. With two tabs, both fragments stay in
        // memory while switching.
        viewPager.offscreenPageLimit = 1
        viewPager.adapter = adapter
        // setupWithViewPager rebuilds the tabs from the adapter, so the custom views must be set
        // after this call or they would be dropped.
        tabLayout.setupWithViewPager(viewPager)
        for (i in 0 until tabLayout.tabCount) {
            tabLayout.getTabAt(i)?.customView = adapter.createTabView(i)
        }
        // Selects the un-grabbed tab first.
        viewPager.setCurrentItem(0, true)
        // Runs last, once the tab views exist inside the strip.
        styleTabDividers(tabLayout)
    }

    private fun styleTabDividers(layout: TabLayout) {
        // Takes the TabLayout's first child as the strip holding the tab views. If that child is
        // not a LinearLayout, the cast throws ClassCastException.
        val tabStrip = layout.getChildAt(0) as LinearLayout
        tabStrip.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        val drawable = ContextCompat.getDrawable(layout.context, R.drawable.shape_tab_item_divider)
        tabStrip.dividerDrawable = drawable
        // dp2px converts the 5dp divider padding to pixels using the layout's context.
        tabStrip.dividerPadding = layout.context.dp2px(5)
    }

    fun loadCarTaskWorkCount() {
        launchOnUITryCatch({
            getWorkCarApiService().getCarTaskWorkCount()
        }, {
            // A null response gives CarTaskWorkCountState(null). Failures post ErrorInfo with
            // their code.
            stateLiveData.value = CarTaskWorkCountState(it?.result)
        }, { msg, code ->
            stateLiveData.value = ErrorInfo(msg, code)
        }, {
        }, true)
    }

    fun loadFerryInfo(openFlow: Boolean) {
        launchOnUITryCatch({
            getWorkCarApiService().getFerryAccess()
        }, {
            // openFlow is copied into the result unchanged. The request itself does not use it.
            stateLiveData.value = FerryState(it?.result, openFlow)
        }, { msg, code ->
            stateLiveData.value = ErrorInfo(msg, code)
        }, {
        }, true)
    }

    /**
     * openFlow is passed back unchanged so the observer can tell which call the result belongs to.
     * Being a data class, two instances with equal fields compare equal.
     */
    data class FerryState(val data: FerryBean?, val openFlow: Boolean) : ViewModelBase()

    /**
     * Builds a WorkBean.WorkInfoList from fixed literal values without any request. The arguments
     * are positional, so they must stay in the order of the constructor's parameters.
     */
    fun createPlaceholderWorkInfo(): WorkBean.WorkInfoList = WorkBean.WorkInfoList(
        "CHKZDGD20200506151638095QHMSN87U", "02", "02", 1, "京A88888", "-1", "",
        "DemoCar取车网点", "", "DemoCar还车网点", 0.0, 0.0, null, null, 100, null,
        0L, 0, null, "1880", ParkingType.GROUND.typeId, ParkingType.GROUND.typeId,
        "小蚂蚁400", "1", null, null, null, null, null, true, null, null, "", null, null, null,
        null, null, "", null, null, true
    )
}
