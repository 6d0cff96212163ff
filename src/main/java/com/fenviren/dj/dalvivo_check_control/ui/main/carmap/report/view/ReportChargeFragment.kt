/*
 * Drives a screen for reporting an oil or parking charge for the car that ReportActivity supplies.
 * A tv_current label picks the mode, and the mode decides which ViewStub is shown and which photo
 * slots are used. The photos map, keyed by slot number, holds local paths or "http…" values.
 * ReportViewModel state events update that map, trigger uploads and finish the activity after a
 * successful report. Each report button checks its inputs and photo count before sending one
 * positional argument list to the view model.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.report.view

import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.inputValue
import com.fenviren.dj.dalvivo_check_control.common.extra.isDecimal
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.common.extra.textValue
import com.fenviren.dj.dalvivo_check_control.common.util.DecimalInputFilter
import com.fenviren.dj.dalvivo_check_control.ui.base.fragment.BaseFragment
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.model.CarInfoBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.report.model.FeeRepeatBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.report.viewmodel.ReportViewModel
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.report.viewmodel.ReportViewModel.AlbumPhotoState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.report.viewmodel.ReportViewModel.FeeRepeatState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.report.viewmodel.ReportViewModel.PhotoInfoMapState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.report.viewmodel.ReportViewModel.ReportCommonParamsState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.report.viewmodel.ReportViewModel.ReportOilChargeState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.report.viewmodel.ReportViewModel.ReportParkingChargeState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.report.viewmodel.ReportViewModel.UploadChargePhotoState

class ReportChargeFragment : BaseFragment(), View.OnClickListener {
    /**
     * Every use goes through ?. and stays a no-op until initData assigns the activity-scoped
     * instance.
     */
    private var reportViewModel: ReportViewModel?
    private var stubOil: ViewStub? = null
    private var stubParking: ViewStub? = null
    /**
     * Lazily finds and caches the stub. Setting a ViewStub to VISIBLE inflates it, so callers go
     * through this cache rather than findViewById. requireView throws if the fragment has no view.
     */
    internal val viewStubOil: ViewStub
        get() = stubOil ?: requireView().findViewById<ViewStub>(R.id.view_stub_oil).also { stubOil = it }
    internal val viewStubParking: ViewStub
        get() = stubParking ?: requireView().findViewById<ViewStub>(R.id.view_stub_parking).also { stubParking = it }

    /**
     * Slot number to photo value: null, a local path, an "http" URL, or the "http#" marker. A
     * PhotoInfoMapState can replace the whole map, so other code must not keep a reference to it.
     */
    var photos: HashMap<Int, Any?> = hashMapOf()
    val photoDescs = arrayListOf<String>()

    /**
     * Collects the string form of every slot that did not start with "http" when checkFeeRepeat
     * last ran, null slots included as "null". The map is only cleared in onDestroyView.
     */
    val pendingPhotos = hashMapOf<Int, Any?>()
    /**
     * Album slot chosen in onClick. The AlbumPhotoState handler reads it, so it must be set before
     * openAlbum.
     */
    private var photoType = 1

    private val oilCardNumber: String
        get() {
            val editText = requireView().findViewById<EditText>(R.id.et_oil_card_number)
            return editText.inputValue()
        }
    private val oilMass: String
        get() {
            val editText = requireView().findViewById<EditText>(R.id.et_oil_mass)
            return editText.inputValue()
        }
    private val oilMoney: String
        get() {
            val editText = requireView().findViewById<EditText>(R.id.et_oil_money)
            return editText.inputValue()
        }
    var oilCardUrl: String? = null
    var oilReceiptUrl: String? = null
    private val oilNote: String
        get() {
            val editText = requireView().findViewById<EditText>(R.id.et_oil_note)
            return editText.inputValue()
        }

    var parkingReceiptUrl: String? = null
    private val parkingMoney: String
        get() {
            val editText = requireView().findViewById<EditText>(R.id.et_parking_money)
            return editText.inputValue()
        }
    private val parkingName: String
        get() {
            val textView = requireView().findViewById<TextView>(R.id.et_parking_name)
            return textView.textValue()
        }
    private val parkingNote: String
        get() {
            val editText = requireView().findViewById<EditText>(R.id.et_parking_note)
            return editText.inputValue()
        }

    var feeRepeat: FeeRepeatBean? = null

    /**
     * Read from ReportActivity in loadCarInfo; null skips repeat checks, uploads and submits.
     */
    var carInfo: CarInfoBean? = null
        private set

    /**
     * reportViewModel has no initializer, so it must be assigned here.
     */
    init {

        reportViewModel = null
    }

    companion object FeeConfig {
        /**
         * Parking mode uses slots 1–3 and oil mode uses slots 1–4. refreshPhotoSlots and the oil
         * submit check rely on these sizes.
         */
        private val parkingPhotoIds = intArrayOf(1, 2, 3)
        val oilPhotoIds = intArrayOf(1, 2, 3, 4)
        val feeKeys = arrayOf("parkingFee", "chargeParkingFee")

    }

    /**
     * Asks for this car's fee-repeat flags; the result comes back as a FeeRepeatState in
     * observeViewModel.
     */
    private fun checkRepeat() {
        carInfo?.let {
            reportViewModel?.getFeeRepeat(it.carId)
        }
    }

    /**
     * Throws ClassCastException if hosted by anything other than ReportActivity. With no work
     * number both report buttons are disabled and no repeat check is made.
     */
    private fun loadCarInfo() {
        carInfo = (activity as ReportActivity).getCarInfo()
        carInfo?.let {

            val parkingNameTextView = requireView().findViewById<TextView>(R.id.et_parking_name)
            parkingNameTextView.text = it.parkingName
            if (it.workNo.isNullOrEmpty()) {
                requireView().findViewById<Button>(R.id.btn_oil_report).isEnabled = false
                requireView().findViewById<Button>(R.id.btn_parking_report).isEnabled = false
            } else checkRepeat()

        }
    }

    /**
     * Resets slots for the current mode. In oil mode slots 1–4 become null. In parking mode slots
     * 1 and 2 get "http#" and slot 3 becomes null, giving {1:"http#",2:"http#",3:null}; slot 4
     * keeps its old value. Any other label falls into the else branch for slots 1–3 and sets them
     * to null.
     */
    private fun refreshPhotoSlots() {
        val tvCurrent = requireView().findViewById<TextView>(R.id.tv_current)
        val tvOilCharge = requireView().findViewById<TextView>(R.id.tv_oil_charge)
        val contents = if (tvCurrent.text == tvOilCharge.text) oilPhotoIds else parkingPhotoIds
        val tvParkingCharge = requireView().findViewById<TextView>(R.id.tv_parking_charge)
        contents.forEach {
            if (tvCurrent.text == tvParkingCharge.text) {
                // "http#" marks a slot that needs no upload
                when (it) {
                    3 -> photos[it] = null
                    else -> photos[it] = "http#"
                }
            } else photos[it] = null
        }
    }

    /**
     * Only the oil button handler calls this, after checking both URLs are non-null, so the !!
     * assertions hold there. The arguments are positional, so their order must match what
     * reportOilCharge expects. Null slots are sent as the text "null".
     */
    private fun submitOilReport() {
        carInfo?.let { info ->

            reportViewModel?.reportOilCharge(
                    *arrayOf(
                            info.workNo,
                            info.carId,
                            oilMoney,
                            oilMass,
                            oilCardUrl!!,
                            oilReceiptUrl!!,
                            oilNote,
                            photos[1].toString(),
                            photos[2].toString(),
                            photos[3].toString(),
                            photos[4].toString(),
                            oilCardNumber))
        }
    }

    /**
     * Positional like the oil submit, with slots 1–3 only; called after the parking button checks
     * parkingReceiptUrl.
     */
    private fun submitParkingReport() {
        carInfo?.let { info ->
            reportViewModel?.reportParkingCharge(
                    *arrayOf(
                            info.workNo,
                            info.carId,
                            parkingMoney,
                            parkingName,
                            parkingReceiptUrl!!,
                            parkingNote,
                            photos[1].toString(),
                            photos[2].toString(),
                            photos[3].toString()))
        }
    }

    /**
     * Tied to the view lifecycle, so observation ends when the view is destroyed. Each state type
     * is handled in turn and most branches return. UploadChargePhotoState does not return, but no
     * later branch matches it.
     */
    private fun observeViewModel() {
        reportViewModel?.getStateLiveData()?.observe(viewLifecycleOwner, Observer<ViewState> {
            it ?: return@Observer
            if (it is ReportCommonParamsState) return@Observer
            if (it is PhotoInfoMapState) {
                it.apply {
                    // A different map replaces photos and triggers an upload. An equal map only
                    // refreshes empty slots.
                    if (this.hashMap != photos) {
                        photos = this.hashMap
                        checkFeeRepeat()
                    } else resetNullValueView()
                }
                return@Observer
            }
            // Stores the picked path in the slot chosen by the last onClick, then uploads.
            if (it is AlbumPhotoState) {
                photos[photoType] = it.path
                checkFeeRepeat()
                return@Observer
            }
            if (it is UploadChargePhotoState) showChargePhoto(it.chargePhotoBean)
            if (it is ReportOilChargeState) {
                showToast(requireContext(), "上报成功")
                activity?.finish()
                return@Observer
            }
            if (it is ReportParkingChargeState) {
                showToast(requireContext(), "上报成功")
                activity?.finish()
                return@Observer
            }
            // The oil button is enabled unless oilFeeRepeat is true, so a null flag leaves it
            // enabled. The parking button is only disabled here, and only when both parking flags
            // are true; nothing in this branch re-enables it.
            if (it is FeeRepeatState) {

                it.feeRepeatBean?.apply {
                    requireView().findViewById<Button>(R.id.btn_oil_report).isEnabled = this.oilFeeRepeat != true
                    if (chargeParkingFeeRepeat == true && parkingFeeRepeat == true) requireView().findViewById<Button>(R.id.btn_parking_report).isEnabled = false
                    feeRepeat = this
                }
                return@Observer
            }

        })
    }

    private fun checkFeeRepeat() {
        val photoFirst = photos[1].toString()
        val photoSecond = photos[2].toString()
        val photoThird = photos[3].toString()
        val photoFour = photos[4].toString()
        if (!photoFirst.startsWith("http")) pendingPhotos[1] = photoFirst
        if (!photoSecond.startsWith("http")) pendingPhotos[2] = photoSecond
        if (!photoThird.startsWith("http")) pendingPhotos[3] = photoThird
        val tvCurrent = requireView().findViewById<TextView>(R.id.tv_current)
        val tvOilCharge = requireView().findViewById<TextView>(R.id.tv_oil_charge)
        if (tvCurrent.text == tvOilCharge.text) if (!photoFour.startsWith("http")) pendingPhotos[4] = photoFour
        carInfo?.let {
            reportViewModel?.uploadPhoto(it.carId, photoFirst, photoSecond, photoThird, photoFour)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_report_charge
    }

    /**
     * The view model must be assigned before loadCarInfo, because checkRepeat uses it. The
     * activity scope shares the view model with ReportActivity. Clearing photoDescs first stops a
     * second initData from adding the four descriptions twice.
     */
    override fun initData() {
        reportViewModel = ViewModelProviders.of(activity!!).get(ReportViewModel::class.java)
        loadCarInfo()
        photoDescs.apply {
            clear()
            add(getString(R.string.cartask_oil_frist_photo_desc))
            add(getString(R.string.cartask_oil_second_photo_desc))
            add(getString(R.string.cartask_oil_thrid_photo_desc))
            add(getString(R.string.cartask_oil_four_photo_desc))
        }

        refreshPhotoSlots()
        requireView().findViewById<EditText>(R.id.et_oil_money).filters = arrayOf(DecimalInputFilter(2))
        requireView().findViewById<EditText>(R.id.et_oil_mass).filters = arrayOf(DecimalInputFilter(2))
    }

    /**
     * Tapping tv_current shows the ll_charge chooser. Picking a type hides the chooser again, but
     * the stubs, label and slots only change if a different type was picked, so picking the same
     * type keeps photos.
     */
    override fun initListener() {
        super.initListener()
        requireView().findViewById<TextView>(R.id.tv_current).clickWithTrigger {
            requireView().findViewById<TextView>(R.id.tv_current).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_charge).visibility = View.VISIBLE
        }
        val parkingCharge = requireView().findViewById<TextView>(R.id.tv_parking_charge)
        parkingCharge.clickWithTrigger {
            requireView().findViewById<TextView>(R.id.tv_current).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_charge).visibility = View.GONE
            val tvCurrent = requireView().findViewById<TextView>(R.id.tv_current)
            if (tvCurrent.text != parkingCharge.text) {
                viewStubOil.visibility = View.GONE
                viewStubParking.visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_current).text = parkingCharge.text
                initChargeParkingViewData()
                refreshPhotoSlots()
            }
        }
        val oilCharge = requireView().findViewById<TextView>(R.id.tv_oil_charge)
        oilCharge.clickWithTrigger {
            requireView().findViewById<TextView>(R.id.tv_current).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_charge).visibility = View.GONE
            val tvCurrent = requireView().findViewById<TextView>(R.id.tv_current)
            if (tvCurrent.text != oilCharge.text) {
                viewStubOil.visibility = View.VISIBLE
                viewStubParking.visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_current).text = oilCharge.text
                initChargeOilViewData()
                refreshPhotoSlots()
            }
        }


        // Money must parse as a decimal below 1000 and mass below 100; "999.99" passes and "1000"
        // is rejected.
        requireView().findViewById<Button>(R.id.btn_oil_report).clickWithTrigger {
            oilMoney.run {
                if (isEmpty() || !isDecimal() || (this.toDouble() >= 1000)) {
                    showToast(requireContext(), "请按提示文字输入范围内金额")
                    return@clickWithTrigger
                }
            }
            oilMass.run {
                if (isEmpty() || !isDecimal() || (this.toDouble() >= 100)) {
                    showToast(requireContext(), "请按提示文字输入范围内油量")
                    return@clickWithTrigger
                }
            }

            if (oilCardUrl == null) {
                showToast(requireContext(), "请选择油号")
                return@clickWithTrigger
            }
            if (oilReceiptUrl == null) {
                showToast(requireContext(), "请选择运营")
                return@clickWithTrigger
            }
            var count = 0
            // Counts slots whose string starts with "http", "http#" included. A null slot becomes
            // "null" and is never counted. All four oil slots must qualify.
            photos.filter { it.value.toString().startsWith("http") }.apply { count = size }
            if (count != oilPhotoIds.size) {
                showToast(requireContext(), "请上传全部凭证")
                return@clickWithTrigger
            }
            submitOilReport()
        }
        requireView().findViewById<Button>(R.id.btn_parking_report).clickWithTrigger {
            parkingMoney.run {
                if (isEmpty() || !isDecimal()) {
                    showToast(requireContext(), "请输入金额")
                    return@clickWithTrigger
                }
            }
            if (parkingReceiptUrl == null) {
                showToast(requireContext(), "请选择类型")
                return@clickWithTrigger
            }
            var count = 0
            // Here "http#" markers are left out, so only real URLs count toward the three needed.
            photos.filter {
                it.value.toString().startsWith("http") && !it.value.toString().startsWith("http#")
            }.apply { count = size }
            if (count < 3) {
                showToast(requireContext(), "请上传3张凭证")
                return@clickWithTrigger
            }
            submitParkingReport()
        }

        initChargeOilViewListener()
        initChargeParkingViewListener()
        initEditTextListener()


    }

    override fun initView() {
        initChargeOilView()
        initChargeParkingView()
    }

    /**
     * Observation starts here, with viewLifecycleOwner as the lifecycle owner.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        observeViewModel()

    }

    override fun loadData() {}

    /**
     * Parking slots 1 and 2 and the two label views open the album with photoType set. Every other
     * id goes to startTakePhoto, and any unlisted id maps to slot 4.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.iv_parking_photo_first || v.id == R.id.tv_pay_photo) {
            photoType = 1
            openAlbum()
            return
        }
        if (v.id == R.id.iv_parking_photo_second || v.id == R.id.tv_plate_photo) {
            photoType = 2
            openAlbum()
            return
        }
        val type = when (v.id) {
            R.id.iv_oil_photo_first -> 1
            R.id.iv_oil_photo_second, R.id.iv_parking_photo_second -> 2
            R.id.iv_oil_photo_third, R.id.iv_parking_photo_third -> 3
            else -> 4
        }
        startTakePhoto(type)
    }

    /**
     * Clears both maps and the stub cache so a recreated view finds its own stubs and starts with
     * empty slots.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        photos.clear()
        pendingPhotos.clear()
        stubOil = null
        stubParking = null
    }
}
