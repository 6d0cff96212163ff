/*
 * Shows the training catalogue as an expandable list. initData asks TrainViewModel for the data,
 * and startObserve turns the view states into a loading dialog, a toast or the list. showTrainList
 * turns each TrainMainBean category into a TrainMainTitle that holds TrainMainContent rows. A tap
 * on a row's child view either opens the car task training flow or starts EntryTrainActivity for
 * that course. The activity is added to ActivityStack in initData and handed back to it in
 * onDestroy.
 */
package com.dalvivo.certification.ui.train.view

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.dalvivo.base.ext.toast
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.base.util.AppPrefs
import com.dalvivo.base.util.ActivityStack
import com.dalvivo.certification.R
import com.dalvivo.certification.adapter.TrainMainAdapter
import com.dalvivo.certification.ui.train.model.TrainMainBean
import com.dalvivo.certification.ui.train.model.TrainMainContent
import com.dalvivo.certification.ui.train.model.TrainMainTitle
import com.dalvivo.certification.ui.train.viewmodel.TrainViewModel
import com.dalvivo.common.base.activity.BaseMVVMActivity
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.fenviren.dj.dalvivo.CarTaskContextUtils
import kotlinx.android.synthetic.main.activity_train_main.*

@Route(path = "/certification/TrainMainActivity")
class TrainMainActivity : BaseMVVMActivity<TrainViewModel>() {
    // Entities given to the adapter; showTrainList appends one TrainMainTitle per category here
    // and then passes the whole list to replaceData.
    private val items: MutableList<MultiItemEntity> = mutableListOf()

    // Built on first access with no locking, so it must be touched only from the main thread; the
    // null initial data is filled later by replaceData.
    private val mTrainMainAdapter: TrainMainAdapter by lazy(LazyThreadSafetyMode.NONE) {
        TrainMainAdapter(this, null)
    }

    override fun initData() {
        super.initData()
        ActivityStack.inStance.addActivity(this)
        loadData()
    }

    override fun initListener() {
        super.initListener()
        mTrainMainAdapter.setOnItemChildClickListener(TrainMainChildClickListener)
    }

    override fun initView() {
        super.initView()
        setTitleText(getString(R.string.training))
        setupRecyclerView()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_train_main
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityStack.inStance.finishActivity(this)
    }

    override fun getViewModelClass(): Class<TrainViewModel> {
        return TrainViewModel::class.java
    }

    override fun startObserve() {
        super.startObserve()
        observe(viewModel?.viewState, this) {
            when (it) {
                is CodeState -> {
                    showLoading(it.value)
                }
                is EmptyState -> {
                    dismissLoading()
                }
                is ErrorInfo -> {
                    toast(it.message)
                }
                is TrainViewModel.TrainMainLoaded -> {
                    // Only this state fills the list; CodeState and EmptyState open and close the
                    // loading dialog, and ErrorInfo just shows its message.
                    showTrainList(it.trainMainList)
                }
            }
        }
    }

    fun loadData() {
        requestTrainList()
    }

    private fun requestTrainList() {
        viewModel?.getTrainMainInfo()
    }

    private fun setupRecyclerView() {
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = mTrainMainAdapter
    }

    // Declared as an object, so it keeps no reference to the activity and works only from the
    // adapter, view and position it receives.
    private object TrainMainChildClickListener : BaseQuickAdapter.OnItemChildClickListener {
        override fun onItemChildClick(
            adapter: BaseQuickAdapter<Any, BaseViewHolder>,
            view: View?,
            position: Int
        ) {
            // A position past the end of the adapter data makes the click do nothing instead of
            // indexing out of range.
            if (position >= adapter.data.size) {
                return
            }
            val item = adapter.data[position]
            // The cast throws if the clicked item is not a TrainMainContent, so child click
            // listeners are expected only on course rows.
            val data = item as TrainMainContent
            if (data.id == null) {
                // An entry without a training id is handed over to the car task module
                val cityCode = AppPreferences.cityCode
                CarTaskContextUtils.openTraining(cityCode, AppPrefs.getToken(), AppPrefs.serverUrl)
            } else {
                // A course with an id opens EntryTrainActivity with that row's renewal flag, id,
                // name, step code, exam id and source type.
                EntryTrainActivity.startActivity(
                    data.renewAgain,
                    data.id,
                    data.trainName,
                    data.trainStepCode,
                    data.examId,
                    data.sourceType
                )
            }
        }
    }

    private fun showTrainList(trainMainList: List<TrainMainBean>) {
        // Titles are numbered from 1 because i is pre-incremented, so three categories get 1, 2
        // and 3.
        var i = 0
        trainMainList.forEach { category ->
            val entity = TrainMainTitle(
                ++i,
                category.typeName,
                category.typeDescription
            )
            // j counts the courses of the current category so the last one can be flagged; with 3
            // courses the first argument is false, false, then true.
            var j = 0
            category.trainInfos.forEach { course ->
                j++
                entity.addSubItem(
                    TrainMainContent(
                        j == category.trainInfos.size,
                        course.id,
                        course.trainName,
                        course.trainDescription,
                        course.mustPass,
                        course.renewAgain,
                        course.sourceType,
                        course.trainStepCode,
                        course.examId
                    )
                )
            }
            items.add(entity)
        }

        mTrainMainAdapter.run {
            replaceData(items)
            // Expanding after replaceData shows every course under its title without a tap.
            expandAll()
        }
    }
}
