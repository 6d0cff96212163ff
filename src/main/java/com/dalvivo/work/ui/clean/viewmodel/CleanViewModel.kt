/*
 * Runs a vehicle-cleaning screen: it links two photo tabs to a pager, loads earlier before-clean
 * photos, uploads files and submits before- and after-clean photo sets for a task. Every outcome
 * is pushed as a ViewModelBase subtype into one uiState LiveData, so the view observes
 * getUiState() and branches on the concrete type. Requests go through a lazily built repository
 * inside launchOnUITryCatch. Its lambdas set a loading state, call the API, then publish the
 * result, an error or an empty state.
 */
package com.dalvivo.work.ui.clean.viewmodel

import androidx.collection.ArrayMap
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.viewpager.widget.ViewPager
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.dalvivo.common.base.viewmodel.ViewModelBase
import com.dalvivo.common.common.viewmodel.CommonViewModel
import com.dalvivo.work.adapter.CleanFragmentAdapter
import com.dalvivo.work.api.WorkCarApiServiceRepository
import com.dalvivo.work.ui.clean.model.BeforeCleanPhotoBean
import com.dalvivo.work.ui.clean.view.AfterCleanFragment
import com.dalvivo.work.ui.clean.view.BeforeCleanFragment
import com.dalvivo.work.ui.clean.view.CleanActivity
import com.google.android.material.tabs.TabLayout

class CleanViewModel : CommonViewModel() {

    private val mApiRepository: WorkCarApiServiceRepository by lazy {
        WorkCarApiServiceRepository()
    }

    /**
     * Stays null until setTaskNo is called; getTaskNo then returns an empty string in its place.
     */
    private var taskNo: String? = null

    /**
     * Shared by every request and post method here, so each new assignment replaces whatever state
     * was set before.
     */
    private val uiState: MutableLiveData<ViewModelBase> = MutableLiveData()

    fun getTaskNo(): String {
        return taskNo ?: ""
    }

    fun setTaskNo(taskNo: String) {
        this.taskNo = taskNo
    }

    fun getUiState(): LiveData<ViewModelBase> {
        return uiState
    }

    /**
     * Builds a two-page pager, with before-clean at index 0 and after-clean at index 1, and opens
     * on the before page.
     */
    fun setupTabs(activity: CleanActivity, tabLayout: TabLayout, viewPager: ViewPager) {
        val fragments = ArrayList<Class<out Fragment>>()
        fragments.add(BeforeCleanFragment()::class.java)
        fragments.add(AfterCleanFragment()::class.java)
        val fm = activity.supportFragmentManager
        val fragmentViewPager = CleanFragmentAdapter(activity, fm, fragments)
        // 设置缓存的页面数量
        viewPager.setOffscreenPageLimit(1)
        viewPager.adapter = fragmentViewPager
        tabLayout.setupWithViewPager(viewPager)
        viewPager.setCurrentItem(0, true)
    }

    /**
     * Sets CodeState before fetching, then wraps the response's result in BeforeCleanPhotoLoaded;
     * a failure's message becomes ErrorInfo.
     */
    fun loadCleanPhoto(taskNo: String) {
        this.launchOnUITryCatch({
            uiState.value = CodeState()
            mApiRepository.fetchBeforeCleanPhotos(taskNo)
        }, {
            uiState.value = BeforeCleanPhotoLoaded(it.result)
        }, { msg, _ ->
            uiState.value = ErrorInfo(msg)
        }, {
            uiState.value = EmptyState
        }, true)

    }

    fun uploadFiles(files: List<String>, serverPath: String?) {
        // An empty list returns here without touching uiState, so no loading or progress state
        // appears.
        if(files.isNullOrEmpty())
            return
        // Delegates to the inherited overload and passes uiState for it to report into.
        uploadFiles(uiState, files, serverPath)

    }

    fun uploadBeforeCleanPhoto(taskNo: String, photoFlag: String, photoList: List<String>) {
        val params = buildBeforeCleanParams(taskNo = taskNo, photoFlag = photoFlag, photoList = photoList)
        this.launchOnUITryCatch({
            uiState.value = CodeState()
            mApiRepository.verifyWorkStatus(params)
        }, {
            uiState.value = BeforeUploadResult(it.result)
        }, { msg, _ ->
            uiState.value = ErrorInfo(msg)
        }, {
            uiState.value = EmptyState
        }, true)
    }

    /**
     * Maps list positions to fixed keys: index 0 is left front, 1 is right behind and 2 is in car.
     * photoList needs at least three entries, or indexing throws before any request starts.
     */
    private fun buildBeforeCleanParams(taskNo: String, photoFlag: String, photoList: List<String>): ArrayMap<String, String> {
        val params = ArrayMap<String, String>()
        params["taskNo"] = taskNo
        params["photoFlag"] = photoFlag
        photoList[0]?.run { params["beforeCleanLeftfront"] = this }
        photoList[1]?.run { params["beforeCleanRightBehind"] = this }
        photoList[2]?.run { params["beforeCleanInCar"] = this }
        return params
    }

    /**
     * Follows the same flow as the before upload but publishes AfterUploadResult.
     */
    fun uploadAfterCleanPhoto(taskNo: String, photoFlag: String, photoList: List<String>) {
        val params = buildAfterCleanParams(taskNo = taskNo, photoFlag = photoFlag, photoList = photoList)
        this.launchOnUITryCatch({
            uiState.value = CodeState()
            mApiRepository.verifyWorkStatus(params)
        }, {
            uiState.value = AfterUploadResult(it.result)
        }, { msg, _ ->
            uiState.value = ErrorInfo(msg)
        }, {
            uiState.value = EmptyState
        }, true)
    }

    /**
     * Needs at least five entries: indexes 0 to 4 become the left front, right behind, dashboard,
     * water cup and rear seat keys; any later entries are ignored.
     */
    private fun buildAfterCleanParams(taskNo: String, photoFlag: String, photoList: List<String>): ArrayMap<String, String> {
        val params = ArrayMap<String, String>()
        params["taskNo"] = taskNo
        params["photoFlag"] = photoFlag
        photoList[0]?.run { params["afterCleanLeftfront"] = this }
        photoList[1]?.run { params["afterCleanRightBehind"] = this }
        photoList[2]?.run { params["afterCleanDashBoard"] = this }
        photoList[3]?.run { params["afterCleanWaterCup"] = this }
        photoList[4]?.run { params["afterCleanCarRearSeat"] = this }
        return params
    }

    /**
     * Pushes a progress value, such as 40, through the same uiState that carries the network
     * results.
     */
    fun postProgress(progress: Int) {
        uiState.value = Progress(progress)
    }

    fun postPhotoMap(hashMap: Map<Int, String?>, message: String?) {
        uiState.value = PhotoMapState(hashMap, message)
    }


    class PhotoMapState(val photoMap: Map<Int, String?>, val message: String?): ViewModelBase()

    class Progress(val progress: Int) : ViewModelBase()

    /**
     * success is nullable, so observers must handle null as well as true and false.
     */
    class BeforeUploadResult(val success: Boolean?) : ViewModelBase()

    class AfterUploadResult(val success: Boolean?) : ViewModelBase()

    class BeforeCleanPhotoLoaded(val photo: BeforeCleanPhotoBean): ViewModelBase()

}
