/*
 * Hosts the check or clean steps of one task in a tabbed pager, with FinishWorkParams from the
 * intent choosing the flow and the starting step. The checkWork flag selects the flow: the check
 * flow has steps 0 to 2, the clean flow has steps 0 and 1, and moving one step past the end opens
 * FinishWorkActivity. The shared view model advances the flow by posting TabSelected on its state.
 * showTab then moves the pager, sets the title and reloads the video info. Photo and video results
 * from capture screens are posted back to the view model, and a bus event can close the screen.
 */
package com.dalvivo.work.ui.checkclean.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalvivo.base.ext.toast
import com.dalvivo.base.router.RouterHelper
import com.dalvivo.base.util.ActivityStack
import com.dalvivo.common.base.activity.BaseMVVMActivity
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.dalvivo.work.R
import com.dalvivo.work.ui.car.model.TakeCarDetailBean
import com.dalvivo.work.ui.checkclean.model.FinishWorkParams
import com.dalvivo.work.ui.checkclean.viewmodel.CheckCleanViewModel
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.LiveDataBus
import kotlinx.android.synthetic.main.activity_check_clean.*

@Route(path = "/work/CheckCleanActivity")
class CheckCleanActivity : BaseMVVMActivity<CheckCleanViewModel>() {

    // Index of the step on screen; saveVideo passes it so the view model knows which step the
    // video belongs to.
    private var currentTab = 0

    // True selects the check flow and false the clean flow; setupTabs and showTab both branch on
    // it.
    private var checkWork = false

    private var carId: String? = null
    private var taskNo: String? = null

    private var workParams: FinishWorkParams? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_check_clean
    }

    override fun initData() {
        super.initData()
        ActivityStack.getInstance().addActivity(this)
        // The intent must carry FinishWorkParams under "checkWork", because the non-null cast
        // throws when the extra is absent. A missing carId or taskNo falls back to "".
        workParams = intent?.extras?.getParcelable<FinishWorkParams>("checkWork") as FinishWorkParams
        checkWork = workParams?.checkWork ?: false
        carId = workParams?.carId ?: ""
        taskNo = workParams?.taskNo ?: ""

        // Order matters here: the view model gets the task and car before the tabs are built, and
        // the tabs must exist before handleWorkStatus moves the pager.
        observeFinishBus()
        setTaskInfo()
        setupTabs()
        handleWorkStatus(workParams?.workStatus)
    }

    override fun initView() {
        super.initView()
        initStatusBar(android.R.color.white)
        setTitleText("")
        updateRightBtnText(R.string.work_car_capture_rule)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results with RESULT_OK are used; request code 103 brings a photo result and 104 a
        // video result.
        if (resultCode != Activity.RESULT_OK) return
        if (103 == requestCode) {
            val info = data?.getStringExtra("photoInfo") ?: ","
            savePhoto(info)
        } else if (104 == requestCode) {
            val info = data?.getStringExtra("videoInfo") ?: ""
            saveVideo(info)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityStack.getInstance().finishActivity(this)
    }

    override fun getViewModelClass(): Class<CheckCleanViewModel> {
        return CheckCleanViewModel::class.java
    }

    override fun onRightBtnClick() {
        super.onRightBtnClick()
        RouterHelper.navigate("/work/CheckCleanH5Activity")
    }

    override fun startObserve() {
        super.startObserve()
        observe(viewModel?.state, this) {
            it?.let {
                when (it) {
                    is CodeState -> {
                        showCodeState(it.value)
                    }
                    is EmptyState -> showEmptyState()
                    is ErrorInfo -> {
                        toast(it.message)
                    }
                    is CheckCleanViewModel.TabSelected -> {
                        showTab(it.tabIndex)
                    }
                }
            }
        }
    }

    private fun setupTabs() {
        viewModel?.setupTabs(this, tab_layout, view_pager, checkWork)
    }

    private fun setTaskInfo() {
        viewModel?.setTaskInfo(taskNo ?: "", carId ?: "")
    }

    private fun loadCheckVideoInfo() {
        viewModel?.getCheckVideoInfo(carId ?: "", taskNo ?: "", -1)
    }

    private fun loadCleanVideoInfo() {
        viewModel?.getCleanVideoInfo(taskNo ?: "")
    }

    // 检查/清洁完成后进入完成工作页
    private fun startPage() {
        val bundle = Bundle()
        bundle.putString("carId", carId)
        bundle.putString("workNo", workParams?.workNo)
        bundle.putString("workType", workParams?.workType)
        bundle.putString("taskNo", taskNo)
        bundle.putString("toParkingId", workParams?.parkingId)
        RouterHelper.navigateWithContext("/work/FinishWorkActivity", bundle)
    }

    private fun saveVideo(videoInfo: String) {
        viewModel?.postVideoInfo(videoInfo, currentTab)
    }

    private fun savePhoto(photoInfo: String) {
        viewModel?.postPhotoInfo(photoInfo)
    }

    // Another screen can close this one by posting a StringBusState with the key
    // "finishCheckCleanActivity" on "busKey".
    private fun observeFinishBus() {
        LiveDataBus.get().with("busKey", BusState.StringBusState::class.java)
            .observeEvent(this, Observer {
                if (it?.key == "finishCheckCleanActivity") {
                    finish()
                }
            })
    }

    // Resumes at the step that matches the saved status; for example, CHECKED_SECOND_STATUS opens
    // step 1. Any status not listed maps to 2, which in the clean flow goes straight to the finish
    // page.
    private fun handleWorkStatus(status: Int?) {
        when (status) {
            null, TakeCarDetailBean.CHECKED_FIRST_STATUS -> showTab(0)
            TakeCarDetailBean.CLEANED_BEFORE_STATUS, TakeCarDetailBean.CHECKED_SECOND_STATUS -> showTab(1)
            else -> showTab(2)
        }
    }

    // Moves to a step, titles it by flow and index, and reloads the video info for the flow.
    private fun showTab(tab: Int) {
        // past the last tab of the current flow
        if (!checkWork && tab == 2 || checkWork && tab == 3) {
            // For example, the clean flow with tab 2 opens FinishWorkActivity and leaves
            // currentTab and the pager unchanged.
            startPage()
            return
        }
        currentTab = tab
        view_pager.setCurrentItem(tab, false)
        val title = when (tab) {
            0 -> {
                if (checkWork) {
                    getString(R.string.work_capture_car_video)
                } else {
                    getString(R.string.work_before_clean_car_video)
                }
            }
            1 -> {
                if (checkWork) {
                    getString(R.string.work_sure_car_clean)
                } else {
                    getString(R.string.work_after_clean_car_video)
                }
            }
            else -> {
                if (checkWork) {
                    getString(R.string.work_report_dirty_car_position)
                } else {
                    getString(R.string.work_finish_and_lock)
                }
            }
        }
        setTitleText(title)
        // Every step change reloads the video info: the check flow passes carId and taskNo, and
        // the clean flow passes only taskNo.
        if (checkWork) {
            loadCheckVideoInfo()
        } else {
            loadCleanVideoInfo()
        }
    }

    companion object {
        val tabKeys = arrayOf("front", "end")
        val statusCodes = arrayOf(1, 2, 3, 4)
    }
}
