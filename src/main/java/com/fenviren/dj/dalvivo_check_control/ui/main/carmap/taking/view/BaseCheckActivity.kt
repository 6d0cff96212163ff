/*
 * Hosts a five-step vehicle inventory flow for one task and keeps the loaded inventory in
 * carCheckBean for the step screens. The task number comes from the "taskNo" intent extra.
 * initData calls loadCheckTask, which asks TakingCarViewModel for the task's inventory. The view
 * model's info state then stores the result and calls onDataLoaded. currentIndex drives back
 * navigation, which walks back one page at a time and leaves only from page 0. checkParams and
 * saveCheck turn the loaded bean into the save request.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.view

import android.annotation.SuppressLint
import android.view.View
import androidx.collection.ArrayMap
import androidx.lifecycle.Observer
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.extraProperty
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.CarCheckBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.viewmodel.TakingCarViewModel
import kotlinx.android.synthetic.main.activity_car_check.*

abstract class BaseCheckActivity : BaseMVVMActivity<TakingCarViewModel>() {
    /**
     * 任务编号
     */
    val mTaskNo: String? by extraProperty("taskNo")

    // Step index used for back navigation. Only goToPage changes it, and it never takes the value
    // of lastIndex.
    var currentIndex = 0
        private set
    val fragments = arrayOf(
        CheckAddressFragment(),
        CarCheckPhotoFragment(),
        CheckDistanceFragment(),
        CheckMaterialsFragment(),
        CheckCommentFragment()
    )

    fun getCurrentPage() = currentIndex

    // 4 for the five fragments.
    val lastIndex get() = fragments.size - 1

    var carCheckBean: CarCheckBean? = null

    // Switches pages without animation. Jumping to lastIndex leaves currentIndex at the step it
    // was on, so if page 4 was reached from step 2, back shows page 1.
    fun goToPage(targetPage: Int) {
        view_pager.setCurrentItem(targetPage, false)
        if (targetPage != lastIndex) {
            currentIndex = targetPage
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        super.initView()
        tv_title.text = "车辆盘点"
        tv_transfer.visibility = View.GONE
    }

    override fun initData() {
        super.initData()
        loadCheckTask()
    }

    // Requests only when a task number exists and nothing has loaded yet, so calling it again
    // after a load sends no second request.
    open fun loadCheckTask() {
        val taskNo = mTaskNo
        if (taskNo != null && carCheckBean == null) {
            mViewModel?.getInventoryInfo(taskNo)
        }
    }

    abstract fun onDataLoaded()

    override fun initListener() {
        iv_back.clickWithTrigger {
            goBack {
                finish()
            }
        }
    }

    override fun getViewModelClass(): Class<TakingCarViewModel>? = TakingCarViewModel::class.java

    override fun observeViewModel() {
        super.observeViewModel()
        // Loading shows a dialog with the state's string resource, errors show a toast, and
        // NoError hides the dialog. The info state stores the bean before calling onDataLoaded, so
        // subclasses can read carCheckBean there.
        mViewModel?.stateLiveData?.observe(this, Observer<ViewState> {
            when (it) {
                is LoadingState -> {
                    showLoading(this.getString(it.resId))
                }
                is ErrorState -> {
                    showToast(this@BaseCheckActivity, it.errorMsg)
                }
                is NoError -> {
                    hideLoading()
                }
                is TakingCarViewModel.BaseCarCheckInfoState -> {
                    carCheckBean = it.result
                    onDataLoaded()
                }
            }
        })
    }

    override fun onBackPressed() {
        goBack {
            super.onBackPressed()
        }
    }

    // On page 0 it runs onBack, which finishes the activity or does the system back. Any other
    // page steps one back, for example page 3 goes to page 2.
    private fun goBack(onBack: () -> Unit) {
        if (getCurrentPage() == 0) {
            onBack()
        } else {
            val preIndex = getCurrentPage() - 1
            goToPage(preIndex)
        }

    }

    /**
     * The inventory as the save request sends it; null while nothing has loaded.
     */
    fun checkParams(): ArrayMap<String, Any?>? = carCheckBean?.let { bean ->
        ArrayMap<String, Any?>().apply {
            put("base", bean.base)
            put("carBase", bean.carBase)
            put("carPosition", bean.carPosition)
            put("materials", bean.materials)
            put("power", bean.power)
            put("terminals", bean.terminals)
        }
    }

    /**
     * Saves the inventory of this task; nothing is sent without a task number or params.
     */
    fun saveCheck(params: ArrayMap<String, Any?>?) {
        val taskNo = mTaskNo ?: return
        mViewModel?.saveInventoryInfo(taskNo, params ?: return)
    }

    fun setTitleText(title: String) {
        tv_title.text = title
    }

}
