/*
 * Shows the second step of a vehicle clean-check task report, a list of three options from which
 * the user picks one and submits it. initData builds the three rows, initView binds the timer
 * views and the list, and initListener keeps a single selection and enables the done button only
 * while a row is selected. The clicked row's id is stored in step and uploaded with the type from
 * CheckCleanActivity.statusCodes[2]. The shared view model's state then either fills the photo
 * limits and countdown, or, for an upload of this type, shows the result and switches tabs.
 */
package com.dalvivo.work.ui.checkclean.view

import android.widget.Chronometer
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.ext.toast
import com.dalvivo.work.R
import com.dalvivo.work.adapter.CheckSecondAdapter
import com.dalvivo.work.ui.checkclean.model.CheckSecondBean
import com.dalvivo.work.ui.checkclean.model.CheckVideoInfoBean
import com.dalvivo.work.ui.checkclean.viewmodel.CheckCleanViewModel

/**
 * 任务报告(第二步)
 */
class CheckSecondFragment : BaseCheckCleanFragment<CheckCleanViewModel>() {
    /**
     * The status code at index 2 marks this step's reports, and upload results carrying any other
     * type are ignored in initEvents.
     */
    private val mType by lazy(LazyThreadSafetyMode.NONE) { CheckCleanActivity.statusCodes[2] }
    private val mCarId by lazy(LazyThreadSafetyMode.NONE) { viewModel?.carId ?: "" }
    private val mTaskNo by lazy(LazyThreadSafetyMode.NONE) { viewModel?.taskNo ?: "" }
    private val mCheckSecondAdapter by lazy(LazyThreadSafetyMode.NONE) { CheckSecondAdapter(requireContext(), null) }

    // id of the currently selected option
    private var step = 1

    override fun getLayoutId(): Int {
        return R.layout.fragment_check_second
    }

    override fun initData() {
        super.initData()
        val data = ArrayList<CheckSecondBean>()

        val title1 = getString(R.string.work_check_car_clean_title1)
        val desc1 = getString(R.string.work_check_car_clean_desc1)
        // Row ids 1 to 3 become step when clicked, and proceed handles id 3 differently from the
        // others.
        data.add(CheckSecondBean(1, title1, desc1, false))

        val title2 = getString(R.string.work_check_car_clean_title2)
        val desc2 = getString(R.string.work_check_car_clean_desc2)
        data.add(CheckSecondBean(2, title2, desc2, false))

        val title3 = getString(R.string.work_check_car_clean_title3)

        // The third option has no description, so its text is an empty string.
        data.add(CheckSecondBean(3, title3, "", false))
        mCheckSecondAdapter.replaceData(data)
    }



    override fun initView() {
        super.initView()
        val tvTime = requireView().findViewById<AppCompatTextView>(R.id.tv_time)
        val clock = requireView().findViewById<Chronometer>(R.id.ch_billing_time)
        bindTimeViews(tvTime, clock)
        setupRecyclerView()

    }

    private fun setupRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(requireContext())
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = mCheckSecondAdapter
    }


    override fun initListener() {
        super.initListener()
        mCheckSecondAdapter.setOnItemClickListener { adapter, view, i ->
            if (i >= adapter.data.size) {
                return@setOnItemClickListener
            }

            val data = adapter.data as MutableList<CheckSecondBean>
            // Clearing every row first keeps at most one row selected.
            data.forEach { data ->
                data.selected = false
            }
            // The new state is the inverse of the clicked view's selection, so clicking the
            // already selected row deselects it and disables done. Step still takes that row's id.
            data[i].selected = !view.isSelected
            // A full refresh is needed because the rows cleared above must be redrawn too.
            adapter.notifyDataSetChanged()
            step = data[i].id
            val btn = requireView().findViewById<AppCompatButton>(R.id.btn_done)
            btn.isEnabled = data[i].selected
        }
        requireView().findViewById<AppCompatButton>(R.id.btn_done).setOnClickWithTrigger {
            uploadCheckInfo()
        }
    }

    override fun initEvents() {
        super.initEvents()
        observe(viewModel?.state, this) { s ->
            s ?: return@observe
            when (s) {
                is CheckCleanViewModel.CheckVideoState -> {
                    showVideoInfo(s.checkVideoInfo)
                }
                is CheckCleanViewModel.CheckUploadState -> {
                    // The shared view model also reports uploads from other steps, so only results
                    // whose type matches this step are handled.
                    if (s.taskReportType != mType)
                        return@observe

                    if (s.uploadSuccess == true) {
                        activity?.toast(getString(R.string.submit_success))

                        proceed()
                    } else {
                        activity?.toast(getString(R.string.submit_failed))
                    }
                }
            }
        }
    }

    private fun showVideoInfo(checkVideoInfo: CheckVideoInfoBean?) {
        checkVideoInfo ?: return

        // The min and max seconds are passed as one comma-joined string, so 5 and 30 give "5,30".
        setPhotoInfo("${checkVideoInfo.minSecond},${checkVideoInfo.maxSecond}")
        startCountDown(
            checkVideoInfo.taskEndCountDown,
            checkVideoInfo.orderStartTimeCount
        )
    }

    override fun loadData() {

    }

    private fun uploadCheckInfo() {
        // Only the type and the chosen step are sent, and the other three arguments are null.
        viewModel?.uploadCheckInfo(mType, null, null, step, null)
    }

    override fun getViewModelClass(): Class<CheckCleanViewModel> {

        return CheckCleanViewModel::class.java
    }

    override fun tryLoadData(): Boolean {
        return true
    }

    private fun proceed() {
        // Option 3 selects tab 3 and leaves the timer running, while options 1 and 2 stop timing
        // and select tab 2.
        if (step == 3) {
            viewModel?.selectTab(3)
        } else {
            stopTiming()
            viewModel?.selectTab(2)
        }
    }
}
