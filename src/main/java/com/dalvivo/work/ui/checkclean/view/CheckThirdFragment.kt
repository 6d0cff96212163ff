/*
 * Shows a two-column grid of captured photos for the cleaning check step, lets the user tag each
 * photo with a clean location chosen in a dialog, and uploads the tagged photos. The items list
 * always ends with a placeholder bean (lastPosition true) that serves as the add slot, until ten
 * photos fill the grid. currentPosition is shared by the click handlers, the location dialog
 * callback and addPhotoResult. It marks which item a new photo or location applies to. Photo
 * results, location lists and upload outcomes all arrive through the view model's single state
 * stream handled in initEvents.
 */
package com.dalvivo.work.ui.checkclean.view

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.Chronometer
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalvivo.base.ext.dismissSafely
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.ext.toast
import com.dalvivo.base.router.RouterHelper
import com.dalvivo.work.R
import com.dalvivo.work.adapter.CheckThirdAdapter
import com.dalvivo.work.ui.checkclean.model.CheckLocationsBean
import com.dalvivo.work.ui.checkclean.model.CheckThirdBean
import com.dalvivo.work.ui.checkclean.model.CheckThirdImgInfo
import com.dalvivo.work.ui.checkclean.model.CheckVideoInfoBean
import com.dalvivo.work.ui.checkclean.viewmodel.CheckCleanViewModel
import com.dalvivo.work.widget.dialog.ChooseCleanLocDialog

class CheckThirdFragment : BaseCheckCleanFragment<CheckCleanViewModel>() {

    override fun getLayoutId(): Int = R.layout.fragment_check_third

    private val mType by lazy(LazyThreadSafetyMode.NONE) {
        CheckCleanActivity.statusCodes[3]
    }

    private val mCarId by lazy(LazyThreadSafetyMode.NONE) {
        viewModel?.carId ?: ""
    }

    private val mTaskNo by lazy(LazyThreadSafetyMode.NONE) {
        viewModel?.taskNo ?: ""
    }

    private val mHandler by lazy(LazyThreadSafetyMode.NONE) {
        Handler()
    }

    private val items = ArrayList<CheckThirdBean>()
    /**
     * Index in items that the next photo result or location choice is written to. It is set by
     * grid clicks and reset to 0 when the done button starts the first capture.
     */
    private var currentPosition = 0

    private val mCheckThirdAdapter by lazy(LazyThreadSafetyMode.NONE) {
        CheckThirdAdapter(requireContext(), null)
    }

    private val locations = ArrayList<Pair<String, String>>()
    /**
     * Set once the user taps a location label, so handleCheckLocations opens the dialog as soon as
     * the requested locations arrive.
     */
    private var locationsRequested = false

    private val mCleanLocDialog by lazy(LazyThreadSafetyMode.NONE) {
        ChooseCleanLocDialog(requireContext(), { position, name ->
            cleanLocDialogCallback(position, name)
        })
    }

    /**
     * Writes the chosen location name and index into the item at currentPosition. It enables the
     * done button, which addPhotoResult disables after the first photo until a location is picked.
     */
    private fun cleanLocDialogCallback(position: Int, name: String) {
        requireView().findViewById<AppCompatButton>(R.id.btn_done).isEnabled = true
        val bean = items[currentPosition]
        bean.positionName = name
        bean.positionId = position
        mCheckThirdAdapter.notifyItemChanged(currentPosition)
    }

    override fun initView() {
        super.initView()
        val tvTime = requireView().findViewById<AppCompatTextView>(R.id.tv_time)
        val chTiming = requireView().findViewById<Chronometer>(R.id.ch_billing_time)
        bindTimeViews(tvTime, chTiming)
        setupRecycler()
    }

    override fun initData() {
        super.initData()
        // The last item is the placeholder slot for adding a new photo
        val bean = CheckThirdBean("", "", "", -1, true)
        items.add(bean)
        mCheckThirdAdapter.replaceData(items)
        loadCheckLocations()
    }

    override fun initListener() {
        super.initListener()
        mCheckThirdAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Ignores clicks whose position lies outside the adapter's current data.
                if (position >= adapter.data.size) return
                currentPosition = position
                if (view.id == R.id.cl_capture) {
                    startCapture()
                } else {
                    locationsRequested = true
                    // When locations are not loaded yet, it only requests them, and
                    // handleCheckLocations shows the dialog once they arrive because
                    // locationsRequested is now true.
                    if (locations.isEmpty()) {
                        loadCheckLocations()
                        return
                    }
                    // Cancels the delayed auto-open posted by addPhotoResult so it cannot fire
                    // after this manual open.
                    mHandler.removeCallbacksAndMessages(null)
                    val bean = adapter.data[position] as CheckThirdBean
                    val dialog = mCleanLocDialog
                    if (!dialog.isShowing) {
                        dialog.show()
                        dialog.setLocations(locations)
                        // Preselects the item's stored location index, which is -1 when none has
                        // been chosen.
                        dialog.setSelectedIndex(bean.positionId)
                    }
                }
            }
        })
        requireView().findViewById<AppCompatButton>(R.id.btn_done).setOnClickWithTrigger {
            // A size of 1 means only the placeholder exists. The button then starts the first
            // capture at index 0, the placeholder, so addPhotoResult inserts a new item.
            if (items.size == 1) {
                currentPosition = 0
                startCapture()
            } else {
                submitImages()
            }
        }
    }

    private fun setupRecycler() {
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = GridLayoutManager(requireContext(), 2)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.adapter = mCheckThirdAdapter
    }

    private fun startCapture() {
        val bundle = Bundle()
        // Opens the capture screen with request code 103. Captured photos come back to this
        // fragment as PhotoInfoState and go to addPhotoResult.
        RouterHelper.navigateForResult(
            "/work/CapturePhotoActivity", bundle, requireActivity(), 103
        )
    }

    private fun selectTabAfterSubmit() {
        viewModel?.selectTab(3)
    }

    private fun loadCheckLocations() {
        viewModel?.getCheckLocations()
    }

    override fun getViewModelClass(): Class<CheckCleanViewModel> = CheckCleanViewModel::class.java

    override fun initEvents() {
        super.initEvents()
        // The state stream is shared with other check steps, so each state type is routed to its
        // own handler.
        observe(viewModel?.state, this) { state ->
            when (state) {
                null -> return@observe
                is CheckCleanViewModel.CheckVideoState -> handleVideoInfo(state.checkVideoInfo)
                is CheckCleanViewModel.PhotoInfoState -> addPhotoResult(state.photoInfo)
                is CheckCleanViewModel.CheckLocationsState -> handleCheckLocations(state.checkLocations)
                is CheckCleanViewModel.CheckUploadState -> {
                    // Upload results for other report types belong to other steps and are ignored
                    // here.
                    if (state.taskReportType != CheckCleanActivity.statusCodes[3]) return@observe
                    if (state.uploadSuccess == true) {
                        activity?.toast(getString(R.string.submit_success))
                        selectTabAfterSubmit()
                    } else {
                        activity?.toast(getString(R.string.submit_failed))
                    }
                }
            }
        }
    }

    /**
     * Expects a "localUrl,netUrl" string, and fewer than two comma-separated parts throws on
     * split[1]. With items [A, placeholder] and currentPosition 1, B is inserted before the
     * placeholder, giving [A, B, placeholder]. With currentPosition 0, A gets the new urls and its
     * location is cleared.
     */
    private fun addPhotoResult(photoInfo: String) {
        val split = photoInfo.split(",")
        val imgUrl = split[0]
        val netImgUrl = split[1]
        if (currentPosition == items.size - 1) {
            val bean = CheckThirdBean(imgUrl, netImgUrl, "", -1, false)
            items.add(items.size - 1, bean)
            mCheckThirdAdapter.replaceData(items)
        } else {
            val item = items[currentPosition]
            item.imgUrl = imgUrl
            item.netImgUrl = netImgUrl
            item.positionName = ""
            item.positionId = -1
            mCheckThirdAdapter.replaceData(items)
        }

        // Ten photos plus the placeholder: drop the add slot from the adapter
        if (items.size == 11) mCheckThirdAdapter.remove(items.size - 1)
        requireView().findViewById<Button>(R.id.btn_done).apply {
            // Size 2 means the first photo was just added. The button is relabelled for upload and
            // stays disabled until cleanLocDialogCallback enables it.
            if (items.size == 2) {
                setText(R.string.work_confirm_upload)
                isEnabled = false
            } else {
                isEnabled = true
            }
        }

        // One second later it opens the location dialog with nothing selected. A grid tap on a
        // location or onDestroyView cancels this callback.
        mHandler.postDelayed({
            val dialog = mCleanLocDialog
            if (!dialog.isShowing) {
                dialog.show()
                dialog.setLocations(locations)
                dialog.setSelectedIndex(-1)
            }
        }, 1000L)
    }

    /**
     * Sends each real photo's location index and network url, skipping the placeholder, with mType
     * as the report type.
     */
    private fun submitImages() {
        val imgInfos = mutableListOf<CheckThirdImgInfo>()
        val list = ArrayList<CheckThirdBean>()
        items.forEach {
            if (!it.lastPosition) list.add(it)
        }
        list.forEach {
            val bean = CheckThirdImgInfo(it.positionId, it.netImgUrl)
            imgInfos.add(bean)
        }
        viewModel?.uploadCheckInfo(mType, photos = imgInfos)
    }

    private fun handleVideoInfo(checkVideoInfo: CheckVideoInfoBean?) {
        checkVideoInfo ?: return
        // Passes the minimum and maximum seconds to the base class as one "min,max" string, then
        // starts the task countdown.
        setPhotoInfo(checkVideoInfo.minSecond.toString() + "," + checkVideoInfo.maxSecond.toString())
        startCountDown(checkVideoInfo.taskEndCountDown, checkVideoInfo.orderStartTimeCount)
    }

    private fun handleCheckLocations(checkLocations: CheckLocationsBean?) {
        checkLocations ?: return

        locations.clear()
        // A null locationEnum leaves locations empty, so a later location tap requests them again.
        checkLocations.locationEnum?.let { locations.addAll(it.toList()) }

        // Opens the dialog only if the user already asked for locations. A plain load from
        // initData just caches them.
        if (locationsRequested && locations.isNotEmpty()) {
            val dialog = mCleanLocDialog
            if (!dialog.isShowing) {
                dialog.show()
                dialog.setLocations(locations)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dismisses the dialog and drops pending delayed opens so nothing touches the destroyed
        // view.
        mCleanLocDialog.dismissSafely()
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Loading starts from initData instead, so this lazy-load hook does nothing.
     */
    override fun loadData() {}

    override fun isLazyLoad(): Boolean = true

}
