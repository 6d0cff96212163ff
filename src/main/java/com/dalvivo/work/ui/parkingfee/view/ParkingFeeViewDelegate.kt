/*
 * Drives the fee-report screen by binding its form controls, tracking the chosen fee type and the
 * photo proofs in one shared params map, and handing that map to the report callback when the done
 * button passes validation. The host supplies callbacks through setReportCallback,
 * setLoadDataCallback and setOnViewClick. It feeds results back through bindInfo for loaded
 * records and onPhotoSelected for picked images. Choosing a different fee type clears all three
 * photos and asks the host to reload data for that type. The params map collects workNo, taskCode,
 * photo URLs, amount and formCode across these calls, so those keys are only present after the
 * methods that set them have run.
 */
package com.dalvivo.work.ui.parkingfee.view

import android.app.Activity
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.collection.ArrayMap
import androidx.core.content.ContextCompat
import com.dalvivo.base.ext.dismissSafely
import com.dalvivo.base.ext.getTrimmedText
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.ext.startsWithNumber
import com.dalvivo.base.ext.toast
import com.dalvivo.base.util.DecimalInputFilter
import com.dalvivo.work.R
import com.dalvivo.work.base.TitleBarDelegate
import com.dalvivo.work.databinding.ActivityParkingFeeBinding
import com.dalvivo.work.ui.parkingfee.bean.AllFeeStatus
import com.dalvivo.work.ui.parkingfee.bean.ParkingFeeInfoBean
import com.dalvivo.work.ui.parkingfee.bean.ParkingFeeStatus
import com.dalvivo.work.widget.ParkingFeePhotoView
import com.dalvivo.work.widget.dialog.ChooseFeeTypeDialog

class ParkingFeeViewDelegate : TitleBarDelegate<ActivityParkingFeeBinding>() {
    /**
     * Remembers the photo view tapped last, so that onPhotoSelected knows which view and which
     * params key receive the next image. It stays null until some photo view is tapped.
     */
    private var mCurrentPhotoView: View? = null
    private var reportCallback: ((ArrayMap<String, Any?>) -> Unit)? = null
    private var loadDataCallback: ((Int) -> Unit)? = null
    /**
     * One mutable map is reused for every report and passed to reportCallback as the same
     * instance. Its keys keep their last values between submissions.
     */
    private val params = ArrayMap<String, Any?>()
    /**
     * Starts as parking fee. It is sent as formCode and decides the description string and title
     * text.
     */
    private var feeType = AllFeeStatus.PARKING_FEE.statusId
    /**
     * Built on first use with no thread safety, so it must only be touched from the main thread.
     * release() also builds it if it was never shown.
     */
    private val mChooseFeeTypeDialog: ChooseFeeTypeDialog by lazy(LazyThreadSafetyMode.NONE) {
        ChooseFeeTypeDialog(rootView.context as Activity, {
            // Picking the current type again does nothing, so the photos stay and no reload fires.
            if (feeType != it) {
                feeType = it
                viewBinding.etFeeType.setText(AllFeeStatus.getStatusDesc(feeType))
                clearPhotoState()
                loadDataCallback?.invoke(feeType)
            }
        })
    }

    /**
     * Because invoiceUrl becomes null here, a report can't be submitted until a new invoice image
     * is picked.
     */
    private fun clearPhotoState() {
        viewBinding.viewInvoiceCertificate.loadImage(rootView.context as Activity, null)
        viewBinding.viewPayCertificate.loadImage(rootView.context as Activity, null)
        viewBinding.viewScreenCertificate.loadImage(rootView.context as Activity, null)
        params["invoiceUrl"] = null
        params["screenUrl"] = null
        params["paymentUrl"] = null
    }

    private fun readAmount() = viewBinding.etAmount.getTrimmedText()

    private fun bindPhotoDescs() {
        viewBinding.run {
            viewScreenCertificate.setPhotoDesc(R.string.work_parking_fee_screen_certificate)
            viewInvoiceCertificate.setPhotoDesc(R.string.work_parking_fee_invoice_certificate)
            viewPayCertificate.setPhotoDesc(R.string.work_parking_fee_pay_certificate)
        }
    }

    override fun initListener() {
        viewBinding.btnDone.setOnClickWithTrigger {
            // The button text works as a mode switch. bindInfo sets it to the "know" string when
            // the record can't be updated, and then a tap only closes the activity.
            if (it.getTrimmedText() == context.getString(R.string.know)) {
                (rootView.context as ParkingFeeActivity).finish()
            } else {
                // The checks run in order and stop at the first failure, so an amount error is
                // shown before a missing invoice. Only invoiceUrl is required, and the screen and
                // payment proofs may stay null.
                when {
                    // the amount must be a valid number below 1000
                    readAmount().isEmpty() || !readAmount().startsWithNumber() || readAmount()
                        .toDouble() >= 1000 -> {
                        toast(context, "请输入金额")
                    }
                    params["invoiceUrl"] == null -> {
                        toast(context, "请上传发票凭证")
                    }
                    else -> {
                        // For example, the text "12.5" is stored as the Double 12.5.
                        params["amount"] = readAmount().toDouble()
                        params["formCode"] = feeType
                        reportCallback?.invoke(params)
                    }
                }
            }
        }
        viewBinding.etFeeType.setOnClickWithTrigger {
            mChooseFeeTypeDialog.show()
        }
    }

    override fun initView() {
        super.initView()
        initListener()
        bindPhotoDescs()
        // The title bar is bound before its title is set below.
        viewBinding.etAmount.filters =
            arrayOf(DecimalInputFilter(2))
        viewBinding.etFeeType.setText(AllFeeStatus.getStatusDesc(feeType))
        bindTitleBinding(viewBinding.titleBar)
        setTitle(R.string.work_report_parking_fee)
        setBackClickListener(rootView.context as AppCompatActivity) { false }
    }

    override fun release() {
        super.release()
        mChooseFeeTypeDialog.dismissSafely()
    }

    private fun showFeeStatus(bean: ParkingFeeInfoBean) {
        updateStatusViews(AllFeeStatus.getStatusDesc(feeType), bean)
    }


    /**
     * Each photo view records itself as mCurrentPhotoView before forwarding the tap, so the host's
     * later onPhotoSelected call reaches that view.
     */
    fun setOnViewClick(click: (v: View) -> Unit) {
        viewBinding.run {
            viewScreenCertificate.setOnViewClick {
                mCurrentPhotoView = viewScreenCertificate
                click.invoke(viewScreenCertificate)
            }
            viewInvoiceCertificate.setOnViewClick {
                mCurrentPhotoView = viewInvoiceCertificate
                click.invoke(viewInvoiceCertificate)
            }
            viewPayCertificate.setOnViewClick {
                mCurrentPhotoView = viewPayCertificate
                click.invoke(viewPayCertificate)
            }
        }
    }

    /**
     * Only the passed and reject branches set the tip colour, so other states keep whatever colour
     * was set before. A rejected record shows bean.comment as its tip.
     */
    private fun updateStatusViews(feeTypeDesc: String, bean: ParkingFeeInfoBean) {
        val tips = when (bean.checkStatus) {
            ParkingFeeStatus.STATUS_INIT.statusId -> {
                setTitle("上报$feeTypeDesc")
                ""
            }
            ParkingFeeStatus.STATUS_ING.statusId -> {
                setTitle("$feeTypeDesc" + "审核中")
                ""
            }
            ParkingFeeStatus.STATUS_PASSED.statusId -> {
                setTitle("$feeTypeDesc" + "已返")
                viewBinding.tvFeeStatusDesc.setTextColor(
                    ContextCompat.getColor(
                        rootView.context as Activity, R.color.c14DB4D
                    )
                )
                "审核通过，已返费到余额"
            }
            ParkingFeeStatus.STATUS_REJECT.statusId -> {
                setTitle(R.string.work_report_parking_fee)
                viewBinding.tvFeeStatusDesc.setTextColor(ContextCompat.getColor(rootView.context as Activity, R.color.cA1216C))
                bean.comment
            }
            else -> {
                setTitle("上报$feeTypeDesc")
                ""
            }
        }
        val desc = when (feeType) {
            AllFeeStatus.PARKING_FEE.statusId -> R.string.work_parking_fee_desc
            AllFeeStatus.OIL_FEE.statusId -> R.string.work_oil_fee_desc
            AllFeeStatus.HIGH_SPEED_FEE.statusId -> R.string.work_high_speed_fee_desc
            else -> 0
        }
        viewBinding.tvParkingFeeCertificateDesc.text = getString(desc)
        viewBinding.tvFeeStatusDesc.text = tips
        viewBinding.tvAmount.text = "$feeTypeDesc" + "金额"
    }

    fun setLoadDataCallback(loadData: (Int) -> Unit) {
        loadDataCallback = loadData
    }

    /**
     * localPath is shown in the view, while path is stored in params. Any view other than the
     * screen or invoice view falls to paymentUrl.
     */
    fun onPhotoSelected(localPath: String, path: String) {
        if (mCurrentPhotoView == null) {
            return
        }
        (mCurrentPhotoView as ParkingFeePhotoView).loadImage(context, localPath)
        if (mCurrentPhotoView == viewBinding.viewScreenCertificate) {
            params["screenUrl"] = path
        } else if (mCurrentPhotoView == viewBinding.viewInvoiceCertificate) {
            params["invoiceUrl"] = path
        } else {
            params["paymentUrl"] = path
        }
    }

    fun setWorkInfo(workNo: String?, taskCode: String?) {
        // Null values become empty strings, so both keys always exist after this call.
        params["workNo"] = workNo ?: ""
        params["taskCode"] = taskCode ?: ""
    }

    fun setReportCallback(report: (ArrayMap<String, Any?>) -> Unit) {
        this.reportCallback = report
    }

    /**
     * A null bean leaves the form unchanged. A null amount shows empty text. Null photo URLs leave
     * the current image and params entry in place instead of clearing them.
     */
    fun bindInfo(bean: ParkingFeeInfoBean?) {
        if (bean == null) {
            return
        }
        viewBinding.etAmount.setText((bean.amount ?: "").toString())
        viewBinding.tvParkingName.text = bean.parkingName
        bean.screenUrl?.let {
            viewBinding.viewScreenCertificate.loadImage(rootView.context as Activity, it)
            params["screenUrl"] = it
        }
        bean.invoiceUrl?.let {
            viewBinding.viewInvoiceCertificate.loadImage(rootView.context as Activity, it)
            params["invoiceUrl"] = it
        }
        bean.paymentUrl?.let {
            viewBinding.viewPayCertificate.loadImage(rootView.context as Activity, it)
            params["paymentUrl"] = it
        }
        // The title and description use the current feeType, not a type read from the bean.
        showFeeStatus(bean)
        // A record that can't be updated turns the done button into a close action. Otherwise the
        // button shows the status description.
        if (!bean.updateAble) {
            viewBinding.btnDone.setText(R.string.know)
        } else {
            viewBinding.btnDone.text = ParkingFeeStatus.getStatusDesc(bean.checkStatus)
        }
    }

}
