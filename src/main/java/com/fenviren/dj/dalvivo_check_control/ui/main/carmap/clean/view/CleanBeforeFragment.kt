/*
 * Runs the before-cleaning photo step. It reads the clean type from a ShareViewModel scoped to the
 * host activity, fills a map of photo slots keyed by type id, and reacts to states pushed by the
 * activity-scoped CleanViewModel. Tapping a photo sets clicked and passes a slot number to
 * startBeforeTakePhoto. When a "cleanBefore" PhotoInfoMapState brings a different map, that map
 * becomes photos and slots 1 to 6 go to uploadCleanBeforePhoto. The upload button calls
 * finishCleanBeforePhoto once enough slots hold http values, and a finish state or status "10"
 * moves to cleanAfterFragment carrying taskNo and carId.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.clean.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.Navigation
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.buildSpannable
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.logDebug
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.common.util.DateUtils
import com.fenviren.dj.dalvivo_check_control.ui.base.fragment.BaseFragment
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.clean.viewmodel.CleanViewModel
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.clean.viewmodel.CleanViewModel.CleanBeforePhotoState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.clean.viewmodel.CleanViewModel.CleanCommonParamsState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.clean.viewmodel.CleanViewModel.CleanStatusState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.clean.viewmodel.CleanViewModel.FinishCleanBeforePhotoState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.clean.viewmodel.CleanViewModel.PhotoInfoMapState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.clean.viewmodel.CleanViewModel.UploadCleanBeforePhotoState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.clean.viewmodel.ShareViewModel
import kotlinx.android.synthetic.main.fragment_clean_before.*

class CleanBeforeFragment : BaseFragment(), View.OnClickListener {
    // Obtained in initView from the activity, so it is the same instance the host activity and its
    // other fragments get from that provider.
    private var cleanViewModel: CleanViewModel? = null
    private var taskNo: String? = null
    private var carId: String? = null
    // Last status received. "10" sends the screen to the after-cleaning step and makes onResume
    // reload the before photos.
    private var cleanState: String? = null
    // Starts as "-1" and is replaced in initData by the shared id. A null value selects the seat
    // photo id set, both here and in the upload check.
    var cleanType: String? = "-1"
        private set
    // Set true in onClick before a photo is taken and cleared on FinishCleanBeforePhotoState, so
    // onResume does not reload while a photo round trip is in progress.
    private var clicked = false
    // Slot number to photo value. A value whose toString starts with "http" counts as uploaded. A
    // null value prints as "null", so that slot counts as missing.
    var photos = hashMapOf<Int, Any?>()
    // Slots whose value is not an http address. uploadLocalPhotos fills it, and onDestroy clears
    // it.
    val localPhotos = hashMapOf<Int, Any?>()
    override fun getLayoutId(): Int {
        return R.layout.fragment_clean_before
    }

    override fun initData() {
        tv_title.text = "清洗前拍照"
        tv_transfer.text = "清洁标准"
        tv_transfer.visibility = View.VISIBLE
        // The store and factory come from the activity, so this returns the ShareViewModel already
        // held by the activity instead of a fragment-private one.
        val shareViewModel = ViewModelProvider(
            activity?.viewModelStore!!,
            ViewModelProvider.AndroidViewModelFactory(activity?.application!!)
        ).get(ShareViewModel::class.java)
        // Must run before updateBeforePhotoUI and initPhotoKeys, which both depend on cleanType.
        cleanType = shareViewModel.getShareId()
        updateBeforePhotoUI(this)
        initPhotoKeys()
    }

    // Puts a null entry for each id in the chosen set and overwrites any existing value for those
    // keys. Keys outside the set stay in the map.
    private fun initPhotoKeys() {
        //根据清洁类型初始化拍摄照片Map
        if (cleanType == null) {
            for (i in CleanActivity.seatPhotoTypeIds) {
                photos[i] = null
            }
        } else {
            for (i in CleanActivity.photoTypeIds) {
                photos[i] = null
            }
        }
    }

    override fun initListener() {
        super.initListener()
        iv_back.clickWithTrigger {
            activity?.finish()
        }
        tv_transfer.clickWithTrigger {
            activity?.apply {
                startActivity(Intent(this, CleanStandardH5Activity::class.java))
            }
        }
        btn_upload.clickWithTrigger {
            // Counts every map entry with an http value, not only the ids in the chosen set. For
            // example, with 6 ids and 5 http entries, 5 >= 6 is false and the toast is shown
            // instead.
            val filter = photos.filter { it.value.toString().startsWith("http") }
            val enough = if (cleanType == null) {
                filter.size >= CleanActivity.seatPhotoTypeIds.size
            } else {
                filter.size >= CleanActivity.photoTypeIds.size
            }
            if (enough) {
                uploadPhotos()
            } else {
                requireContext().showToast("拍摄全部照片才可完成工单～")
            }
        }
        iv_left_before.setOnClickListener(this)
        iv_right_before.setOnClickListener(this)
        iv_dash_board.setOnClickListener(this)
        iv_water_cup.setOnClickListener(this)
        iv_car_hub.setOnClickListener(this)
        iv_car_out_side.setOnClickListener(this)
        iv_car_rear_seat.setOnClickListener(this)
        iv_center_console.setOnClickListener(this)
    }

    override fun initView() {
        cleanViewModel = ViewModelProviders.of(activity!!).get(CleanViewModel::class.java)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        observeViewModel()
    }

    private fun observeViewModel() {
        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed. It is
        // registered from onActivityCreated, after initView has set cleanViewModel.
        cleanViewModel?.state?.observe(viewLifecycleOwner, object : Observer<ViewState> {
            override fun onChanged(it: ViewState?) {
                it?.apply {
                    when (this) {
                        is LoadingState -> {
                            showTips(getString(resId))
                        }
                        is CleanCommonParamsState -> {
                            // taskNo and carId are set only here. Until this state arrives, the
                            // upload, reload and finish calls that need them are skipped.
                            taskNo = commonParams.first
                            carId = commonParams.second
                            showCleanStats(cleanInfo)
                        }
                        is CleanStatusState -> {
                            cleanState = status
                            // A task already at status "10" skips straight to the after-cleaning
                            // step.
                            if (status == "10") {
                                gotoAfter()
                            }
                        }
                        is CleanBeforePhotoState -> {
                            showCleanBeforePhoto(
                                this@CleanBeforeFragment, cleanBeforePhotoBean
                            )
                        }
                        is UploadCleanBeforePhotoState -> {
                            showCleanBeforePhoto(
                                this@CleanBeforeFragment, cleanBeforePhotoBean
                            )
                        }
                        is FinishCleanBeforePhotoState -> {
                            clicked = false
                            cleanState = "10"
                            gotoAfter()
                        }
                        is PhotoInfoMapState -> {
                            // Only maps tagged "cleanBefore" are handled. A map equal to the
                            // current one triggers no upload and shows the default before photos
                            // instead.
                            if (this.photoSource == "cleanBefore") {
                                if (hashMap != photos) {
                                    photos = this.hashMap
                                    uploadLocalPhotos()
                                } else {
                                    showDefaultBeforePhotos(this@CleanBeforeFragment)
                                }
                            }
                        }
                        is NoError ->{
                            onCleanFailed()
                        }
                    }
                }
            }

        })
    }
    fun showTips(tips:String){

    }

    // Reads slots 1 to 6. A missing key yields null, and its "null" string does not start with
    // http, so the slot is stored in localPhotos as null. Every slot is sent as a string, so null
    // arrives as "null". Nothing is sent while taskNo is null.
    private fun uploadLocalPhotos() {
        logDebug("参数==" + taskNo + "//" + carId)
        val photo1 = photos[1]
        val photo2 = photos[2]
        val photo3 = photos[3]
        val photo4 = photos[4]
        //不是http地址的照片记为本地照片
        if (!photo1.toString().startsWith("http")) {
            localPhotos[1] = photo1
        }
        if (!photo2.toString().startsWith("http")) {
            localPhotos[2] = photo2
        }
        if (!photo3.toString().startsWith("http")) {
            localPhotos[3] = photo3
        }
        if (!photo4.toString().startsWith("http")) {
            localPhotos[4] = photo4
        }
        val photo5 = photos[5]
        val photo6 = photos[6]
        if (!photo5.toString().startsWith("http")) {
            localPhotos[5] = photo5
        }
        if (!photo6.toString().startsWith("http")) {
            localPhotos[6] = photo6
        }
        taskNo?.let {
            cleanViewModel?.uploadCleanBeforePhoto(
                it,
                photo1.toString(),
                photo2.toString(),
                photo3.toString(),
                photo4.toString(),
                photo5.toString(),
                photo6.toString()
            )
        }
    }

    fun onCleanFailed() {

    }

    // Two views share slot 3 and two share slot 4. Any view id not listed, including
    // iv_car_rear_seat, falls to slot 5.
    override fun onClick(v: View) {
        clicked = true
        when (v.id) {
            R.id.iv_left_before -> {
                startBeforeTakePhoto(this, 1)
            }
            R.id.iv_right_before -> {
                startBeforeTakePhoto(this, 2)
            }
            R.id.iv_dash_board, R.id.iv_car_out_side -> {
                startBeforeTakePhoto(this, 3)
            }
            R.id.iv_water_cup, R.id.iv_car_hub -> {
                startBeforeTakePhoto(this, 4)
            }
            R.id.iv_center_console -> {
                startBeforeTakePhoto(this, 6)
            }
            else -> {
                startBeforeTakePhoto(this, 5)
            }
        }
    }

    // Runs only when carId is set, and then reads taskNo with !!, so both must have come from
    // CleanCommonParamsState. Slot values are sent as strings in order 1 to 6.
    private fun uploadPhotos() {
        //确定完成上传所有照片
        carId?.let {
            cleanViewModel?.finishCleanBeforePhoto(
                taskNo!!,
                it,
                photos[1].toString(),
                photos[2].toString(),
                photos[3].toString(),
                photos[4].toString(),
                photos[5].toString(),
                photos[6].toString()
            )
        }
    }

    // Asks the view model for the before photos of the current task. The result comes back through
    // the observer as CleanBeforePhotoState.
    private fun loadCleanStatus() {
        taskNo?.let {
            cleanViewModel?.getCleanBeforePhoto(it)
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the stats from CleanActivity's stored values and reloads photos only after the
        // before step is finished and no photo capture is pending.
        if (cleanState == "10" && !clicked) {
            showCleanStats(
                Pair(
                    CleanActivity.lastCleanTimeValue,
                    CleanActivity.cleanTimesValue
                )
            )
            loadCleanStatus()
        }
    }

    // pair.first is a timestamp string parsed with toLong, and an empty value shows the
    // placeholder text instead. pair.second is shown as-is with a count suffix. In each line, the
    // value part is passed to buildSpannable with colour c272828.
    private fun showCleanStats(pair: Pair<String, String>) {
        val lastCleanTime =
            if (pair.first.isEmpty()) "暂无" else DateUtils
                .formatChineseDateTime(pair.first.toLong())
        val spannableStringLastCleanTime = "最后一次清洁时间：$lastCleanTime".buildSpannable(
            lastCleanTime,
            ContextCompat.getColor(requireContext(), R.color.c272828)
        )
        tv_last_clean_time.text = spannableStringLastCleanTime
        val cleanTimes = "${pair.second}次"
        val spannableStringCleanTimes = "本月已清洁次数：$cleanTimes".buildSpannable(
            cleanTimes,
            ContextCompat.getColor(requireContext(), R.color.c272828)
        )
        tv_clean_times.text = spannableStringCleanTimes
    }

    // The NavController is looked up from btn_upload, so the view must still exist. The after
    // fragment receives taskNo and carId under those keys, and either may be null.
    private fun gotoAfter() {
        //切换到清洗后拍照
        Bundle().apply {
            putString("taskNo", taskNo)
            putString("carId", carId)
            Navigation.findNavController(btn_upload)
                .navigate(R.id.cleanAfterFragment, this@apply)
        }
    }

    // Empties both maps when the fragment is destroyed, so a new instance starts from
    // initPhotoKeys again.
    override fun onDestroy() {
        super.onDestroy()
        photos.clear()
        localPhotos.clear()
    }

    override fun loadData() {
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
