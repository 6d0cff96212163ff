/*
 * Runs a multi-step vehicle check or clean flow: it holds the task number and car id, builds a
 * three-tab pager, and sends repository requests through launchOnUITryCatch. Every outcome goes
 * out on the single LiveData `state` as a ViewModelBase subclass, and observers branch on its
 * type. Each remote call first posts CodeState, then a typed result state, ErrorInfo or
 * EmptyState. setTaskInfo has to run before uploadCheckInfo, because that method reads the
 * lateinit taskNo.
 */
package com.dalvivo.work.ui.checkclean.viewmodel

import androidx.collection.ArrayMap
import androidx.collection.arrayMapOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.viewpager.widget.ViewPager
import android.widget.LinearLayout
import com.dalvivo.base.bean.TabItemInfo
import com.dalvivo.common.base.viewmodel.BaseViewModel
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.dalvivo.common.base.viewmodel.ViewModelBase
import com.dalvivo.work.R
import com.dalvivo.work.adapter.CheckCleanFragmentAdapter
import com.dalvivo.work.api.WorkCarApiServiceRepository
import com.dalvivo.work.ui.checkclean.model.CheckLocationsBean
import com.dalvivo.work.ui.checkclean.model.CheckThirdImgInfo
import com.dalvivo.work.ui.checkclean.model.CheckVideoInfoBean
import com.dalvivo.work.ui.checkclean.view.CheckCleanActivity
import com.dalvivo.work.ui.checkclean.view.CheckFirstFragment
import com.dalvivo.work.ui.checkclean.view.CheckSecondFragment
import com.dalvivo.work.ui.checkclean.view.CheckThirdFragment
import com.dalvivo.work.ui.checkclean.view.CleanFirstFragment
import com.dalvivo.work.ui.checkclean.view.CleanSecondFragment
import com.dalvivo.work.ui.clean.model.BeforeCleanPhotoBean
import com.google.android.material.tabs.TabLayout

/**
 * <p>Steps for calling the method </p>
 * <ul>
 * <li>To set the task: call `setTaskInfo(taskNo, carId)`</li>
 * <li>To set up the tab layout: call `setupTabs(activity, tabLayout, viewPager, isCheck)`</li>
 * <li>To post photo info: call `postPhotoInfo(photoInfo)`</li>
 * <li>To handle tab selection: call `selectTab(tabIndex)`</li>
 * <li>To post video info: call `postVideoInfo(videoInfo, entryType)`</li>
 * <li>To upload clean video: call `uploadCleanVideo(taskNo, photoFlag, videoUrl, videoPhotoUrl)`</li>
 * <li>To get check video info: call `getCheckVideoInfo(carId, taskNo, type)`</li>
 * <li>To submit check info: call `uploadCheckInfo(taskReportType, checkVideo, checkVideoImg, dirtyChoice, photos)`</li>
 * </ul>
 */
class CheckCleanViewModel : BaseViewModel() {

    /**
     * Written only by setTaskInfo and read by uploadCheckInfo. Because it is lateinit, reading it
     * before setTaskInfo throws UninitializedPropertyAccessException.
     */
    lateinit var taskNo: String

    /**
     * Set together with taskNo by setTaskInfo. As a lateinit, it cannot be read before then.
     */
    lateinit var carId: String

    /**
     * The repository is created on first use, so no instance exists until the first remote call.
     */
    private val mApiRepository by lazy {
        WorkCarApiServiceRepository()
    }

    /**
     * Carries every kind of event, from loading and results to errors and local tab, photo and
     * video notices. It is assigned through setValue, which LiveData allows only on the main
     * thread. An inactive observer receives only the latest value, so a CodeState can be replaced
     * by the result before that observer sees it.
     */
    val state = MutableLiveData<ViewModelBase>()

    /**
     * 切换Tab
     */
    fun selectTab(tabIndex: Int) {
        // This only publishes the index; observers of state are responsible for switching the
        // page.
        state.value = TabSelected(tabIndex)
    }

    /**
     * Plain assignment with no validation. Calling it again overwrites both values for later
     * uploads.
     */
    fun setTaskInfo(taskNo: String, carId: String) {
        this.taskNo = taskNo
        this.carId = carId
    }

    /**
     * 查询任务车辆位置
     */
    fun getCheckLocations() {
        // The first lambda posts CodeState and returns the repository call. The second receives
        // the response. The third receives a message and a code but forwards only the message in
        // ErrorInfo. The fourth posts EmptyState.
        launchOnUITryCatch(
            {
                state.value = CodeState()
                mApiRepository.fetchCheckLocations()
            },
            {
                // The cast is to a nullable type, so a null result arrives as a
                // CheckLocationsState holding null. A result of any other type would throw
                // ClassCastException.
                state.value = CheckLocationsState((it.result as CheckLocationsBean?))
            }, { msg, code ->
                state.value = ErrorInfo(msg)
            }, {
                state.value = EmptyState
            }, true
        )
    }

    /**
     * The keys depend on the stage. For example, photoFlag equal to tabKeys[0] yields {taskNo,
     * photoFlag, beforeCleanVideo, beforeCleanVideoCover}. Any other photoFlag, including an
     * unexpected one, yields the afterClean keys.
     */
    private fun buildCleanVideoMap(
        taskNo: String,
        photoFlag: String,
        videoUrl: String,
        videoPhotoUrl: String,
    ): ArrayMap<String, String> {
        val openParamsMap = arrayMapOf<String, String>()
        openParamsMap["taskNo"] = taskNo
        openParamsMap["photoFlag"] = photoFlag
        // This is a string equality check against the activity's first tab key. Everything else
        // falls through to the after-clean branch.
        if (photoFlag == CheckCleanActivity.tabKeys[0]) {
            openParamsMap["beforeCleanVideo"] = videoUrl
            openParamsMap["beforeCleanVideoCover"] = videoPhotoUrl
        } else {
            openParamsMap["afterCleanVideo"] = videoUrl
            openParamsMap["afterCleanVideoCover"] = videoPhotoUrl
        }

        return openParamsMap
    }

    /**
     * taskNo comes from the field set by setTaskInfo, not from a parameter. Arguments left out
     * stay null.
     */
    fun uploadCheckInfo(
        taskReportType: Int,//视频上报类型
        checkVideo: String? = null, //检查视频
        checkVideoImg: String? = null, //视频封面
        dirtyChoice: Int? = null,
        photos: List<CheckThirdImgInfo>? = null,
    ) {
        // The map is built before launching, so it captures taskNo as it is at call time.
        val checkInfoMap = buildCheckInfoMap(
            taskNo,
            taskReportType,
            checkVideo,
            checkVideoImg,
            dirtyChoice,
            photos
        )
        launchOnUITryCatch(
            {
                state.value = CodeState()
                mApiRepository.checkWorkFlag(checkInfoMap)
            },
            {
                state.value = CheckUploadState(it.result, taskReportType)
            }, { msg, code ->
                state.value = ErrorInfo(msg)
            }, {
                state.value = EmptyState
            }, true
        )
    }

    private fun buildCheckInfoMap(
        taskNo: String,
        taskReportType: Int,
        checkVideo: String?,
        checkVideoImg: String?,
        dirtyChoice: Int?,
        photos: List<CheckThirdImgInfo>?,
    ): ArrayMap<String, Any?> {
        // Null arguments are stored as entries with null values rather than left out. For example,
        // uploadCheckInfo(2) still produces all six keys, with checkVideo, checkVideoImg,
        // dirtyChoice and photos set to null.
        val openParamsMap = arrayMapOf<String, Any?>()
        openParamsMap["taskNo"] = taskNo
        openParamsMap["taskReportType"] = taskReportType
        openParamsMap["checkVideo"] = checkVideo
        openParamsMap["checkVideoImg"] = checkVideoImg
        openParamsMap["dirtyChoice"] = dirtyChoice
        openParamsMap["photos"] = photos
        return openParamsMap
    }

    /**
     * 查询验车视频
     */
    fun getCheckVideoInfo(carId: String, taskNo: String, type: Int) {
        // type is not sent to the repository. It is only echoed back in CheckVideoState so the
        // observer can tell which request the result answers.
        launchOnUITryCatch(
            {
                state.value = CodeState()
                mApiRepository.fetchCarVideoInfo(carId, taskNo)
            },
            {
                // The nullable cast lets an empty response through as a CheckVideoState with null
                // info.
                state.value = CheckVideoState((it.result as CheckVideoInfoBean?), type)
            }, { msg, code ->
                state.value = ErrorInfo(msg)
            }, {
                state.value = EmptyState
            }, true
        )
    }

    /**
     * Unlike uploadCheckInfo, this takes taskNo as an argument instead of reading the field.
     */
    fun uploadCleanVideo(
        taskNo: String,
        photoFlag: String,
        videoUrl: String,
        videoPhotoUrl: String,
    ) {

        val openParamsMap =
            buildCleanVideoMap(taskNo, photoFlag, videoUrl, videoPhotoUrl)

        launchOnUITryCatch(
            {
                state.value = CodeState()
                mApiRepository.verifyWorkStatus(openParamsMap)
            },
            {
                // photoFlag is echoed back so the observer knows whether the before-clean or
                // after-clean video was confirmed.
                state.value = PhotoUploadState((it.result as Boolean?), photoFlag)
            }, { msg, code ->
                state.value = ErrorInfo(msg)
            }, {
                state.value = EmptyState
            }, true
        )
    }

    /**
     * 查询清洁视频
     */
    fun getCleanVideoInfo(taskNo: String) {
        launchOnUITryCatch(
            {
                state.value = CodeState()
                mApiRepository.fetchBeforeCleanPhotosByTask(taskNo)
            },
            {
                // The cast here is to a non-null type, so the result must be non-null, unlike the
                // nullable casts in the other handlers.
                state.value = CleanInfoState(it.result as BeforeCleanPhotoBean)
            }, { msg, code ->
                state.value = ErrorInfo(msg)
            }, {
                state.value = EmptyState
            }, true
        )
    }

    /**
     * 发送照片信息
     */
    fun postPhotoInfo(photoInfo: String) {
        // This makes no network call. It posts the string straight to state, synchronously on the
        // caller's thread.
        state.value = PhotoInfoState(photoInfo)
    }

    /**
     * 发送视频信息
     */
    fun postVideoInfo(videoInfo: String, entryType: Int) {
        state.value = VideoInfoState(videoInfo, entryType)
    }

    /**
     * Attaches an adapter to viewPager, binds tabLayout to it, and replaces each tab's view with
     * one built by the adapter.
     */
    fun setupTabs(
        activity: CheckCleanActivity,
        tabLayout: TabLayout,
        viewPager: ViewPager,
        isCheck: Boolean,
    ) {

        val tabItems = arrayListOf<TabItemInfo>()
        // isCheck true gives the three check fragments. false gives the two clean fragments plus a
        // plain Fragment as the third page.
        if (isCheck) {
            val titles = intArrayOf(
                R.string.work_capture_car_video,
                R.string.work_sure_car_clean,
                R.string.work_report_dirty_car_position
            )
            val icons = intArrayOf(
                R.drawable.sel_item_capture_video_bg,
                R.drawable.sel_item_clean_car_bg,
                R.drawable.sel_item_clean_upload_bg
            )

            // `::class.java` on a new instance yields its runtime class. Only that Class is stored
            // in TabItemInfo.
            tabItems.add(TabItemInfo(CheckFirstFragment()::class.java, titles[0], icons[0]))
            tabItems.add(TabItemInfo(CheckSecondFragment()::class.java, titles[1], icons[1]))
            tabItems.add(TabItemInfo(CheckThirdFragment()::class.java, titles[2], icons[2]))
        } else {
            val titles = intArrayOf(
                R.string.work_before_clean_car_video,
                R.string.work_after_clean_car_video,
                R.string.work_finish_and_lock
            )
            val icons = intArrayOf(
                R.drawable.sel_item_capture_video_bg,
                R.drawable.sel_item_clean_car_bg,
                R.drawable.ic_lock_car
            )
            tabItems.add(TabItemInfo(CleanFirstFragment()::class.java, titles[0], icons[0]))
            tabItems.add(TabItemInfo(CleanSecondFragment()::class.java, titles[1], icons[1]))
            // The third clean tab is backed by the plain Fragment class, paired with the lock icon
            // and the finish-and-lock title.
            tabItems.add(TabItemInfo(Fragment()::class.java, titles[2], icons[2]))
        }

        val fragmentAdapter =
            CheckCleanFragmentAdapter(activity, activity.supportFragmentManager, tabItems)

        // With three pages and a limit of 2, every page is within two of any other. Once created,
        // all three stay attached while the user moves between them.
        viewPager.offscreenPageLimit = 2
        viewPager.adapter = fragmentAdapter
        //绑定tabLayout
        tabLayout.setupWithViewPager(viewPager)
        // setupWithViewPager creates the tabs from the adapter, so this loop must come after it.
        // getTabAt can return null, which is why the assignment uses the safe call.
        for (i in 0 until tabLayout.tabCount) {
            val tabView = fragmentAdapter.createTabView(i)
            val tab: TabLayout.Tab? = tabLayout.getTabAt(i)
            tab?.customView = tabView
        }
        // Starts on the first page. The smooth-scroll flag has no visible effect on a freshly set
        // adapter already at position 0.
        viewPager.setCurrentItem(0, true)

        // This relies on the TabLayout's first child being the LinearLayout strip that holds the
        // tab views. Any other child type would throw ClassCastException here.
        val mTabStrip: LinearLayout = tabLayout.getChildAt(0) as LinearLayout
        // Each tab view is made non-clickable so tapping a tab does not change the page.
        for (i in 0 until mTabStrip.childCount) {
            mTabStrip.getChildAt(i).isClickable = false
        }
    }

    /**
     * ViewModel状态
     */


    //验车视频页面选中
    class TabSelected(val tabIndex: Int) : ViewModelBase()

    //照片信息
    class PhotoInfoState(val photoInfo: String) : ViewModelBase()

    //视频信息
    class VideoInfoState(val videoInfo: String, val type: Int) : ViewModelBase()

    //清洁视频信息
    class CleanInfoState(val cleanBean: BeforeCleanPhotoBean) : ViewModelBase()

    //上传清洁视频结果
    class PhotoUploadState(val uploadSuccess: Boolean?, val photoFlag: String) : ViewModelBase()

    //查询验车视频
    class CheckVideoState(val checkVideoInfo: CheckVideoInfoBean?, val type: Int) : ViewModelBase()

    //任务车辆位置
    class CheckLocationsState(val checkLocations: CheckLocationsBean?) : ViewModelBase()

    //任务提交结果
    class CheckUploadState(val uploadSuccess: Boolean?, val taskReportType: Int) : ViewModelBase()

}
