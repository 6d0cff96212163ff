/*
 * Runs the after-cleaning photo screen of a task: it reads the task and car from the arguments,
 * reads the clean type from a ShareViewModel shared through the activity, and gives each photo
 * slot a null entry. Tapping a photo view starts a capture for a slot from 1 to 6. The
 * activity-scoped CleanViewModel reports back through its state LiveData: a new photo map from the
 * "cleanAfter" source replaces the slots and starts an upload, and a finish state closes the
 * activity. The finish button submits only once enough slots hold an http url.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.clean.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.Navigation
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.ui.base.fragment.BaseFragment
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.clean.viewmodel.CleanViewModel
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.clean.viewmodel.ShareViewModel
import kotlinx.android.synthetic.main.fragment_clean_after.*

class CleanAfterFragment : BaseFragment(), View.OnClickListener {

    // Read from the arguments in onAttach. doSubmit needs both this and carId to be non-null,
    // while savePhotos needs only this value.
    private var taskNo: String? = null
    private var carId: String? = null
    // Maps a slot number to its photo, or to null until one is taken. Values are checked and sent
    // through toString, so an empty slot goes out as the text null.
    var photos = HashMap<Int, Any?>()
    // Holds the slots whose value in the last saved map had no http text, including slots that
    // were still null.
    val uploadedPhotos = HashMap<Int, Any?>()
    private var viewModel: CleanViewModel? = null
    // initData overwrites this with the shared id, so whether that id is null, and not the default
    // value, decides which slot id list is used.
    var cleanType: String? = "-1"
        private set

    private fun doSubmit() {
        if (taskNo != null && carId != null) {
            viewModel?.finishCleanPhoto(
                taskNo!!,
                carId!!,
                photos[1].toString(),
                photos[2].toString(),
                photos[3].toString(),
                photos[4].toString(),
                photos[5].toString(),
                photos[6].toString()
            )
        }
    }

    override fun getLayoutId() = R.layout.fragment_clean_after

    override fun initData() {
        tv_title.text = "清洗完成拍照"
        tv_transfer.text = "清洁标准"
        tv_transfer.visibility = View.VISIBLE
        // Reading from the activity's ViewModelStore gives the same ShareViewModel instance that
        // the activity and its other fragments use.
        cleanType = ViewModelProvider(
            activity!!.viewModelStore,
            ViewModelProvider.AndroidViewModelFactory(this.activity!!.application)
        ).get(ShareViewModel::class.java).shareId
        updateAfterPhotoUI(this)
        initPhotoSlots()
    }

    private fun initPhotoSlots() {
        // A null clean type uses the seat list. Any non-null value uses the full list.
        val idsSrc = if (cleanType != null) {
            CleanActivity.photoTypeIds
        } else {
            CleanActivity.seatPhotoTypeIds
        }
        for (id in idsSrc) {
            photos[id] = null
        }
    }

    override fun initListener() {
        super.initListener()
        iv_back.clickWithTrigger {
            Navigation.findNavController(it).popBackStack()
        }

        tv_transfer.clickWithTrigger {
            activity?.startActivity(Intent(activity, CleanStandardH5Activity::class.java))
        }

        btn_finish_clean.clickWithTrigger {
            // A slot counts as done only when its value's text starts with http, so local or null
            // entries are left out.
            val map = photos.filter {
                it.value.toString().startsWith("http")
            }

            val size = if (cleanType != null) {
                CleanActivity.photoTypeIds.size
            } else {
                CleanActivity.seatPhotoTypeIds.size
            }

            // For example, with a six-id list and five http entries, map.size is 5, which is below
            // 6, so a toast is shown and nothing is submitted. Keys outside the chosen list still
            // count toward map.size.
            if (map.size < size) {
                requireContext().showToast("拍摄全部照片才可完成工单～")
                return@clickWithTrigger
            }

            doSubmit()
        }

        iv_left_after.setOnClickListener(this)
        iv_right_after.setOnClickListener(this)
        iv_dash_board_after.setOnClickListener(this)
        iv_car_out_side_after.setOnClickListener(this)
        iv_car_hub_after.setOnClickListener(this)
        iv_water_cup_after.setOnClickListener(this)
        iv_car_rear_seat_after.setOnClickListener(this)
        iv_center_console_after.setOnClickListener(this)
    }

    // Turns the tapped view into a slot number. Two views share slot 3 and two share slot 4. Any
    // other registered view, here only the rear seat view, goes to slot 5.
    override fun onClick(v: View) {
        startAfterTakePhoto(
            this,
            when (v.id) {
                R.id.iv_left_after -> 1 //左侧
                R.id.iv_right_after -> 2 //右侧
                R.id.iv_dash_board_after, R.id.iv_car_out_side_after -> 3
                R.id.iv_water_cup_after, R.id.iv_car_hub_after -> 4 //水杯架  轮毂
                R.id.iv_center_console_after -> 6 //中控台
                else -> 5
            }
        )
    }

    private fun observeViewModel() {
        // Tied to the view lifecycle, so the observer is removed with the view and added again
        // when onActivityCreated runs for a new view.
        viewModel?.state?.observe(viewLifecycleOwner, Observer { ks ->
            ks?.let {
                when (it) {
                    is NoError -> {
                        onLoadingChanged()
                    }
                    is LoadingState -> showTips(getString(it.resId))
                    is CleanViewModel.UploadCleanAfterPhotoState -> showCleanAfterPhoto(this@CleanAfterFragment, it.cleanAfterPhotoBean)
                    is CleanViewModel.FinishCleanAfterPhotoState -> activity?.finish()
                    is CleanViewModel.PhotoInfoMapState -> {
                        if (it.photoSource == "cleanAfter") {
                            // HashMap equality compares entries, so a map with the same contents
                            // only refreshes the UI and does not upload again.
                            if (it.hashMap != photos) {
                                // photos now refers to the map object carried by the state, so
                                // clearing photos later empties that same object.
                                photos = it.hashMap
                                savePhotos()
                            } else {
                                updateAfterPhotoUI(this@CleanAfterFragment)
                            }
                        }
                    }
                }
            }
        })
    }

    // Photos without an http url are not uploaded yet
    private fun savePhotos() {
        val left = photos[1]
        val right = photos[2]
        val dash = photos[3]
        val cup = photos[4]
        val seat = photos[5]
        val center = photos[6]

        // A null slot's toString gives the text null, which has no http, so empty slots are also
        // stored here, as null.
        if (!left.toString().contains("http")) {
            uploadedPhotos[1] = left
        }

        if (!right.toString().contains("http")) {
            uploadedPhotos[2] = right
        }

        if (!dash.toString().contains("http")) {
            uploadedPhotos[3] = dash
        }

        if (!cup.toString().contains("http")) {
            uploadedPhotos[4] = cup
        }

        if (!seat.toString().contains("http")) {
            uploadedPhotos[5] = seat
        }

        if (!center.toString().contains("http")) {
            uploadedPhotos[6] = center
        }

        // All six slots are sent, both those that already hold an http url and the new ones.
        if (taskNo != null) {
            viewModel?.uploadCleanAfterPhoto(
                taskNo!!,
                left.toString(),
                right.toString(),
                dash.toString(),
                cup.toString(),
                seat.toString(),
                center.toString()
            )
        }
    }

    fun onLoadingChanged() {
    }

    override fun loadData() {

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        observeViewModel()
    }

    override fun initView() {
        // viewModel stays null until this runs, and every use goes through ?., so calls made
        // before that do nothing.
        viewModel = ViewModelProviders.of(activity!!)[CleanViewModel::class.java]

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A missing bundle or key leaves the value null, which blocks both the submit and the
        // upload.
        arguments?.let {
            taskNo = it.getString("taskNo")
            carId = it.getString("carId")
        }
    }

    fun showTips(tips: String) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The maps are emptied with the view, so a new view starts with no slots until
        // initPhotoSlots runs again.
        photos.clear()
        uploadedPhotos.clear()
    }
}
