/*
 * Fills an offline-training screen from a TrainOfflineBean and handles its taps. Tapping the phone
 * opens a confirm dialog that dials the number, and tapping the address copies it to the
 * clipboard. The bottom button calls one of two host-supplied callbacks. bindData stores the
 * status as the button's tag and the step code in a field, and the button's click handler reads
 * both. Until bindData runs, that button does nothing; a callback that was never set also leaves
 * its tap without effect.
 */
package com.dalvivo.certification.ui.train.delegate

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.dalvivo.base.ext.callPhone
import com.dalvivo.base.ext.dp2px
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.image.ImageLoader
import com.dalvivo.certification.R
import com.dalvivo.certification.core.TitleBarDelegate
import com.dalvivo.certification.databinding.ActivityOfflineExamBinding
import com.dalvivo.certification.ui.train.model.TrainOfflineBean
import com.dalvivo.certification.ui.train.view.OffLineExamActivity

class OffLineExamDelegate : TitleBarDelegate<ActivityOfflineExamBinding>() {

    /**
     * Runs when the bound status is 0 or 9; it stays null until setSureCallback is called.
     */
    private var sureCallback: (() -> Unit)? = null
    private var stepCallback: ((stepCode: Int?) -> Unit)? = null
    /**
     * Step code from the last bindData call, passed to stepCallback; it is null before any
     * binding.
     */
    private var stepCode: Int? = null

    override fun initListener() {
        super.initListener()
        viewBinding.run {
            tvTrainPhone.setOnClickWithTrigger {
                if (!it.text.isNullOrEmpty()) {
                    showDialDialog(it.text.toString())
                }
            }

            tvTrainAddress.setOnClickWithTrigger {
                if (!it.text.isNullOrEmpty()) {
                    copyToClipboard(it.text.toString())
                }
            }

            btnDown.setOnClickWithTrigger {
                // The tag holds the status that bindData set. A tag other than 0, 9 or 3, or no
                // tag at all, ignores the tap.
                it.tag.also { tag ->
                    if (tag == 0 || tag == 9) {
                        sureCallback?.invoke()
                    } else if (tag == 3) {
                        stepCallback?.invoke(stepCode)
                    }
                }
            }
        }

    }

    override fun initView() {
        super.initView()
        initStatusBar(R.color.c141E25)
        bindTitleBar(viewBinding.titleBar)
        bindLeftClick(rootView.context as AppCompatActivity) { false }
        initListener()
    }

    private fun showDialDialog(phone: String) {
        mCommonTipDialog.show()
        mCommonTipDialog.let {
            it.show()
            it.setIndex(0)
            it.showTips("是否给${phone}拨打电话")
            it.setButtonTexts(getString(R.string.cancel), getString(R.string.sure))
        }
    }

    private fun copyToClipboard(text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("Label", text)
        clipboard.setPrimaryClip(clip)
        showTips("已复制到剪贴板")
    }


    /**
     * On confirm, the number is read again from tvTrainPhone rather than kept from showDialDialog.
     * The cast requires the root view's context to be an OffLineExamActivity.
     */
    override fun commonTipDialogCallback(flag: Boolean, index: Int) {
        super.commonTipDialogCallback(flag, index)
        if (flag) {
            (rootView.context as OffLineExamActivity).callPhone(viewBinding.tvTrainPhone.text.toString())
        }
    }

    fun setSureCallback(callBack: () -> Unit) {
        sureCallback = callBack
    }

    fun setStepCallback(callBack: (stepCode: Int?) -> Unit) {
        stepCallback = callBack
    }

    /**
     * 绑定数据
     */
    fun bindData(item: TrainOfflineBean?) {
        // A null item leaves every view, the button tag and the stored step code as they were.
        item?.let {
            with(viewBinding) {
                ImageLoader.loadRoundedImage(
                    it.icon, ivBanner, ImageView.ScaleType.CENTER_CROP, context.dp2px(5).toFloat(),
                    context, R.drawable.ic_train_default,
                )
                tvTrainName.text = it.name
                tvTrainType.text = it.wayDesc
                tvTrainMain.text = it.theme
                tvTrainTime.text = it.trainTimeDesc
                tvTrainAddress.text = it.address
                tvTrainPhone.text = it.phone
                tvTrainNotify.text = it.attention
                btnDown.text = it.statusDesc
                // Statuses 0 and 9 enable the button only while the current epoch millis are at or
                // before trainTime. For example, with trainTime 1000 ms ahead the button is
                // enabled, and 1 ms past it the button is disabled. Status 3 is always enabled and
                // any other status is disabled.
                when (it.status) {
                    0 -> viewBinding.btnDown.isEnabled =
                        System.currentTimeMillis() <= it.trainTime
                    9 -> viewBinding.btnDown.isEnabled =
                        System.currentTimeMillis() <= it.trainTime
                    3 -> viewBinding.btnDown.isEnabled = true
                    else -> viewBinding.btnDown.isEnabled = false
                }

                // The click handler in initListener branches on this tag, so it goes with the
                // enabled state chosen above.
                btnDown.tag = it.status
                stepCode = it.trainStepCode
            }
        }
    }

    companion object

}
