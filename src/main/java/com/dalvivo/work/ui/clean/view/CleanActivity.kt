/*
 * Hosts the two-step cleaning flow for one task. A pager that cannot be swiped shows the
 * before-clean page at index 0 and the after-clean page at index 1. The activity reads taskNo from
 * the intent, stores it in CleanViewModel (which its fragments share), and asks that model to load
 * existing photos. The model's Progress state switches the page and title, and pressing back or
 * finishPage on page 1 returns to page 0. Camera results with request code 18 become a photo map
 * that is posted back through the view model, tagged with its photoSource.
 */
package com.dalvivo.work.ui.clean.view

import android.app.Activity
import android.content.Intent
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalvivo.base.bean.SerializableMap
import com.dalvivo.base.ext.toast
import com.dalvivo.base.router.RouterHelper
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.common.base.activity.BaseMVVMActivity
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.dalvivo.common.widget.NoScrollViewPager
import com.dalvivo.work.R
import com.dalvivo.work.ui.clean.viewmodel.CleanViewModel
import com.google.android.material.tabs.TabLayout

@Route(path = "/work/CleanActivity")
class CleanActivity : BaseMVVMActivity<CleanViewModel>() {

    private var taskNo: String? = null

    companion object {
        /**
         * BeforeCleanFragment uploads with index 0, "front".
         */
        val photoSides = arrayOf("front", "end")
        /**
         * BeforeCleanFragment uses only ids 1 to 3.
         */
        val photoTypeIds = intArrayOf(1, 2, 3, 4, 5)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_clean
    }

    override fun getViewModelClass(): Class<CleanViewModel> {
        return CleanViewModel::class.java
    }

    override fun initData() {
        super.initData()
        // A missing extra becomes "", so the !! below cannot throw.
        taskNo = intent.extras?.getString("taskNo") ?: ""
        // The task number is set before the tabs are built so the fragments sharing this model can
        // read it.
        viewModel?.setTaskNo(taskNo!!)
        bindTabsAndPager()
        loadCleanTask()
        // The rules page opens automatically only on the first visit, and then the flag is
        // cleared.
        if (AppPreferences.getFirstCleanPhoto()) {
            RouterHelper.navigate("/work/CleanRuleActivity")
            AppPreferences.setFirstCleanPhoto(false)
        }
    }

    override fun initView() {
        super.initView()
        initStatusBar(android.R.color.white)
        setTitleText(getString(R.string.work_car_before_clean))
        updateRightBtnText(R.string.work_car_clean_rule)
    }

    override fun onRightBtnClick() {
        super.onRightBtnClick()
        RouterHelper.navigate("/work/CleanRuleActivity")
    }

    override fun startObserve() {
        super.startObserve()
        observe(viewModel?.getUiState(), this) {
            when (it) {
                is CodeState -> showCodeState(it.value)
                is EmptyState -> showEmptyState()
                is ErrorInfo -> toast(it.message)
                is CleanViewModel.Progress -> {
                    showTab(it.progress)
                }
            }
        }
    }

    private fun fetchCleanTask() {
        taskNo?.let {
            viewModel?.loadCleanPhoto(it)
        }
    }

    private fun bindTabsAndPager() {
        viewModel?.setupTabs(this, findViewById(R.id.tab_layout), findViewById(R.id.view_pager))
    }

    fun loadCleanTask() {
        fetchCleanTask()
    }

    private fun showTab(index: Int) {
        val viewPager = findViewById<NoScrollViewPager>(R.id.view_pager)
        // Passing false switches pages without the smooth-scroll animation.
        viewPager.setCurrentItem(index, false)
        // Only page 0 shows the rules button and the before-clean title.
        if (index == 0) {
            setTitleText(getString(R.string.work_car_before_clean))
            updateRightBtnVisibility(true)
        } else {
            setTitleText(getString(R.string.work_car_after_clean))
            updateRightBtnVisibility(false)
        }
    }


    //清洁的tab

    private val currentTab: Int get() = findViewById<TabLayout>(R.id.tab_layout).selectedTabPosition

    override fun onBackPressed() {
        if (currentTab == 0) {
            super.onBackPressed()
        } else {
            showTab(0)
        }
    }

    override fun finishPage() {
        if (currentTab == 1) {
            showTab(0)
        } else {
            super.finishPage()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored.
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == 18) {
            val photoInfo = data?.getBundleExtra("photoInfo")
            val photoSource = photoInfo?.getString("photoSource")
            // The map's keys are cast to Int without a check.
            val photoMap = photoInfo?.getSerializable("photoMap") as SerializableMap?
            photoMap?.let { map ->
                viewModel?.postPhotoMap(map.map as Map<Int, String?>, photoSource)
            }
        }
    }

}
