/*
 * Runs the fuel payment screen: it parses the pay details passed as a JSON extra, shows the
 * station and the recommended maximum amount, lets the user enter or pick an amount and take two
 * photos, and submits the payment through OilStationsViewModel. Each photo goes to CameraActivity
 * and comes back in onActivityResult as a map whose entry 1 is uploaded. The view state then
 * stores the upload result in photoOne or photoTwo according to isFirstPhoto. The confirm button
 * checks the amount and photos and opens payInfoDialog; only after that confirmation is the amount
 * compared with the recommendation, and moneyDialog asks for a reason when it is higher. A
 * PayOilFeeState ends the flow by sending a bus message and closing this screen and
 * OilStationDetailActivity.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.oil.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.dalvivo.base.image.ImageLoader
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.sendBusMsg
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.bean.SerializableMap
import com.fenviren.dj.dalvivo_check_control.common.extra.calcLiters
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.extraProperty
import com.fenviren.dj.dalvivo_check_control.common.extra.getTextOf
import com.fenviren.dj.dalvivo_check_control.common.extra.isValidNumber
import com.fenviren.dj.dalvivo_check_control.common.extra.roundTwoDecimals
import com.fenviren.dj.dalvivo_check_control.common.extra.safeDismiss
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.common.text.TextWatcherCallbacks
import com.fenviren.dj.dalvivo_check_control.common.util.ActivityStack
import com.fenviren.dj.dalvivo_check_control.common.util.DecimalInputFilter
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.main.camera.view.CameraActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.oil.model.OilPayBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.oil.model.OilRecommendBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.oil.viewmodel.OilRecommendManager
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.oil.viewmodel.OilStationsViewModel
import com.fenviren.dj.dalvivo_check_control.widget.dialog.OilMoneyDialog
import com.fenviren.dj.dalvivo_check_control.widget.dialog.OilPayInfoDialog
import kotlinx.android.synthetic.main.cartask_activity_oil_pay.*
import java.math.BigDecimal
import kotlin.LazyThreadSafetyMode

class OilPayActivity : BaseMVVMActivity<OilStationsViewModel>() {

    companion object {
        /**
         * Request code that onActivityResult matches to recognise results coming back from
         * CameraActivity.
         */
        private const val CAMERA_FOR_RESULT_CODE = 0X12
    }

    /**
     * Parsed from oilPayInfo in initData; while it is null the confirm button does nothing.
     */
    private var payBean: OilPayBean? = null
    /**
     * Recommendation for this task, station and oil number; its priceTotal is on the same fen
     * scale as calcAmountFen, and a missing value is treated as 0.
     */
    private var recommendInfo: OilRecommendBean.OilRecommendInfoBean? = null
    /**
     * Excess reason typed into moneyDialog and sent as refuelExcessReason; it stays null when the
     * amount is within the recommendation.
     */
    private var remark: String? = null
    /**
     * Result of the last comparison with the recommendation, sent as moneyOver "1" or "0".
     */
    private var overRecommend: Boolean = false

    // 升
    private var liters: Double? = null

    /**
     * Filled from the upload result of the second photo slot and sent as afterPanelPhotoUrl;
     * photoOne below is the first slot, sent as gasScreenPhotoUrl, and confirm is blocked while
     * either is null.
     */
    private var photoTwo: String? = null
    private var photoOne: String? = null
    /**
     * Map exchanged with CameraActivity; only key 1 is used, emptied before each capture and read
     * back as the photo path to upload and display.
     */
    private var photoMap = hashMapOf<Int, Any?>()

    /**
     * JSON of OilPayBean passed in the launching Intent, empty by default.
     */
    private val oilPayInfo by extraProperty("oilPayInfo", "")

    /**
     * Decides which slot the next upload result fills; each photo click sets it just before the
     * camera starts.
     */
    private var isFirstPhoto = true

    override fun getLayoutId(): Int {
        return R.layout.cartask_activity_oil_pay
    }

    /**
     * Reused buffer holding the single description passed to the camera; it is cleared on each
     * launch.
     */
    private val photoDescs = ArrayList<String>()

    /**
     * Built on first use, which includes onDestroy; the callback flag is true when the user
     * confirms the summary.
     */
    private val payInfoDialog by lazy(LazyThreadSafetyMode.NONE) {
        OilPayInfoDialog(this) {
            if (it) {
                val recommendMoney = recommendInfo?.priceTotal ?: 0.0
                // Both sides are in fen: entering 350 gives 35000, which exceeds a priceTotal of
                // 30000.0, so the reason dialog opens. Without a recommendation the limit is 0, so
                // any positive amount counts as over.
                overRecommend = calcAmountFen() > recommendMoney.toInt()
                if (overRecommend) {
                    moneyDialog.show()
                } else {
                    submitPayment()
                }
            }
        }
    }
    /**
     * Collects the excess reason; only a confirmed dialog stores the text and submits.
     */
    private val moneyDialog by lazy(LazyThreadSafetyMode.NONE) {
        OilMoneyDialog(this) { b, text ->
            if (b) {
                remark = text
                submitPayment()
            }
        }
    }

    override fun getViewModelClass(): Class<OilStationsViewModel> =
        OilStationsViewModel::class.java

    override fun observeViewModel() {
        super.observeViewModel()
        // Maps each view state to the UI: loading and error states drive the progress view and
        // toasts, upload results fill a photo slot, and a completed payment closes the flow.
        viewModel?.let { mViewModel ->
            mViewModel?.getViewState()?.observe(this, Observer {
                it?.let {
                    when (it) {
                        is LoadingState -> showLoading(getString(it.resId))
                        is NoError -> hideLoading()
                        is ErrorState -> showToast(it.errorMsg)
                        is OilStationsViewModel.UploadPhotosState -> {
                            // Keeps the first uploaded entry for submission but displays the
                            // picture at photoMap[1], the same entry that was passed to
                            // uploadPhoto; an empty list changes nothing.
                            it.photoList?.let { list ->
                                if (list.isNotEmpty()) {
                                    if (isFirstPhoto) {
                                        photoOne = list[0]
                                        ImageLoader.loadRoundedImage(photoMap[1] as String, iv_oil_one_photo, radius = 15f)
                                    } else {
                                        photoTwo = list[0]
                                        ImageLoader.loadRoundedImage(photoMap[1] as String, iv_oil_two_photo, radius = 15f)
                                    }
                                }
                            }
                        }
                        is OilStationsViewModel.PayOilFeeState -> {
                            BusState.StringBusState("cartask_finishOilStationsPage").sendBusMsg()
                            ActivityStack.getInstance()
                                .finishActivity(OilStationDetailActivity::class.java)
                            finish()
                        }
                    }
                }
            })
        }
    }

    override fun initView() {
        super.initView()
        setStatusBarColor(android.R.color.white)
        tv_title.text = "加油站详情"
        tv_transfer.visibility = View.GONE
        et_amount.filters = arrayOf(DecimalInputFilter(2))
    }

    override fun initData() {
        super.initData()
        // An empty extra parses to null, which leaves the station fields and the recommendation
        // unset.
        payBean = Gson().fromJson(oilPayInfo, OilPayBean::class.java)
        payBean?.let { mPayBean ->
            recommendInfo = OilRecommendManager.getInstance()
                ?.findOilPrice(mPayBean.taskNo, mPayBean.gasId, mPayBean.oilNo.toString())


            tv_oil_station_name.text = mPayBean.gasName
            tv_oil_info.text =
                "油号" + mPayBean.oilNoName + "   " + mPayBean.gunNoName + "枪"

            // priceTotal is in fen, so 30000.0 shows as 300.0元; a missing recommendation shows the
            // failure text instead.
            recommend_money.text = "系统计算最多加油金额:" + (recommendInfo?.priceTotal?.run {
                "${(this / 100)}元"
            } ?: run {
                "计算失败"
            })
        }
    }

    override fun initListener() {
        super.initListener()
        et_amount.addTextChangedListener(object : TextWatcherCallbacks {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                var literText = "约L"
                // Empty text gets the smaller placeholder size; any other text, including a null
                // sequence, switches to the large size and tries to compute liters.
                if (s != null && s.isEmpty()) {
                    et_amount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                } else {
                    et_amount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
                    if (isValidNumber(amountInput)) {
                        // Passes the amount in fen, so 100 becomes 10000.0, together with the pump
                        // price; a missing bean gives a price of 0.
                        liters =
                            calcLiters(
                                priceUnits = amountInput.toDouble() * 100,
                                priceGun = payBean?.priceGun ?: 0
                            )
                        literText = "约${liters}L"
                    }
                }
                tv_oil_liter.text = literText
            }
        })
        // Each photo button records its slot before launching the camera, so the later upload
        // result lands in the matching field.
        iv_oil_one_photo.clickWithTrigger {
            isFirstPhoto = true
            startCamera(isFirstPhoto)
        }
        iv_oil_two_photo.clickWithTrigger {
            isFirstPhoto = false
            startCamera(isFirstPhoto)
        }
        // Any id other than the three listed, including a cleared selection, fills 500. Setting
        // the text fires the text watcher, which recomputes liters, and the cursor is then moved
        // to the end.
        rg_amount.setOnCheckedChangeListener { _, checkId ->
            et_amount.setText(
                when (checkId) {
                    R.id.rb_100 -> 100
                    R.id.rb_200 -> 200
                    R.id.rb_300 -> 300
                    else -> 500
                }.toString()
            )
            et_amount.setSelection(et_amount.length())
        }

        // Any failed amount check (empty, not a number or zero) falls through to the fill-in
        // toast. A missing photo returns early with its own toast, and once the dialog is shown
        // return@let skips the fallback toast.
        btn_sure.clickWithTrigger {
            payBean?.let {
                if (amountInput.isNotEmpty()) {
                    if (isValidNumber(amountInput)) {
                        if (amountInput.toDouble() != 0.0) {
                            if (photoOne == null) {
                                showToast("请拍摄加油机屏显照片")
                                return@clickWithTrigger
                            } else if (photoTwo == null) {
                                showToast("请拍摄仪表盘照片")
                                return@clickWithTrigger
                            }
                            val name = "油号${it.oilNoName} ${it.gunNoName}枪 ${liters}升"
                            payInfoDialog.show()
                            // The pay amount is the entry rescaled by priceUnit over priceGun:
                            // with 100 entered, priceUnit 700 and priceGun 800, calcAmountUnits
                            // gives 10000 × 700 / 800 = 8750, so 87.5 is shown as paid and the
                            // offer is (10000 − 8750) / 100 = 12.5.
                            payInfoDialog.showPayInfo(
                                oilInfo = name,
                                payAmount = calcAmountUnits() / 100,
                                offerAmount = ((amountInput.toDouble() * 100) - calcAmountUnits())
                                    .div(100)
                                    .roundTwoDecimals()
                            )
                            return@let
                        }
                    }
                }
                showToast("请填写加油金额")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled captures leave both photo slots unchanged.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            CAMERA_FOR_RESULT_CODE -> {
                data?.getBundleExtra("photoInfo")?.run {
                    getSerializable("photoMap")?.let {
                        val map = (it as SerializableMap).map
                        map?.let { mMap ->
                            if (photoMap != mMap) {
                                photoMap = mMap
                                uploadPhoto(photoMap[1] as String)
                            }
                        }
                    }
                }
            }
            else -> {
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reading the lazy dialog here creates it if it was never shown, then dismisses it.
        payInfoDialog.safeDismiss()
    }

    private fun uploadPhoto(url: String) {
        // The result arrives later as UploadPhotosState in observeViewModel.
        viewModel?.uploadPhotos(url)
    }

    /**
     * isTypeA picks which description string goes with the capture; the photo is always requested
     * at index 1.
     */
    private fun startCamera(isTypeA: Boolean) {
        photoDescs.clear()
        val photoMapObj = SerializableMap().apply {
            map = photoMap
        }
        val bundle = Bundle()
        // Empties key 1 before launch; onActivityResult later reads key 1 as the new photo.
        photoMap[1] = null
        if (isTypeA) {
            photoDescs.add(getString(R.string.cartask_oil__after_photo_desc_1))
        } else {
            photoDescs.add(getString(R.string.cartask_oil__after_photo_desc_2))
        }
        bundle.putSerializable("photoMap", photoMapObj)
        bundle.putStringArrayList("photoDesc", photoDescs)
        bundle.putInt("photoIndex", 1)
        bundle.putString("photoSource", "oilStation")
        val intent = Intent(this, CameraActivity::class.java)
        intent.putExtra("photoInfo", bundle)
        startActivityForResult(intent, CAMERA_FOR_RESULT_CODE)
    }

    // 获取加油金额
    private val amountInput get() = et_amount.getTextOf()

    // 获取加油金额 单位 分
    private fun calcAmountFen(): Int = amountInput.toBigDecimal().multiply(100.toBigDecimal()).toInt()

    // 按油站单价折算后的金额 单位 分
    private fun calcAmountUnits(): Double =
        BigDecimal(amountInput.toDouble() * 100)
            .multiply(payBean!!.priceUnit.toBigDecimal())
            .divide(payBean!!.priceGun.toBigDecimal(), 2, BigDecimal.ROUND_HALF_UP)
            .setScale(0, BigDecimal.ROUND_HALF_UP).toDouble()

    /**
     * Sends the amount in fen, the computed liters and four photo URLs: two from payBean's
     * photoUrl list and the two uploaded on this screen. Any exception thrown while building the
     * call is caught, and no payment is sent.
     */
    private fun submitPayment() {
        try {
            payBean!!.let { payObj ->
                viewModel?.payOilFee(
                    amountGun = calcAmountFen(),
                    gasId = payObj.gasId,
                    gasName = payObj.gasName,
                    gunNo = payObj.gunNo,
                    oilNo = payObj.oilNo,
                    litre = liters!!,
                    operatorId = payObj.operatorId,
                    priceGun = payObj.priceGun,
                    priceUnit = payObj.priceUnit,
                    frontPanelPhotoUrl = payObj.photoUrl[0],
                    gasStationPhotoUrl = payObj.photoUrl[1],
                    gasScreenPhotoUrl = photoOne,
                    afterPanelPhotoUrl = photoTwo,
                    taskNo = payObj.taskNo,
                    refuelExcessReason = remark,
                    moneyOver = if (overRecommend) "1" else "0",
                    systemAmount = recommendInfo?.priceTotal?.toInt()?.toString()
                )
            }
        } catch (e: Exception) {
        }
    }
}
