/*
 * Drives an oil payment screen: it shows station and gun details from an OilPayBean, turns a typed
 * or preset amount into an estimated litre figure, and collects a pump-screen photo and a
 * dashboard photo before allowing submit. Tapping either photo view sets isGasScreenPhoto and
 * launches CameraActivity through the host OilPayActivity. When the result comes back through
 * setPhotoPath, that same flag decides which URL field and view are filled. The submit button is
 * enabled only when an amount and both URLs are present. A click checks these again, fills litre
 * and amount on the bean, and passes it to the callback from setPayCallback.
 */
package com.dalvivo.work.ui.oil.pay.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.collection.ArrayMap
import androidx.lifecycle.Observer
import com.dalvivo.base.bean.SerializableMap
import com.dalvivo.base.ext.divideToTwoDecimals
import com.dalvivo.base.ext.getTrimmedText
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.ext.startsWithNumber
import com.dalvivo.base.ext.toast
import com.dalvivo.base.util.DecimalInputFilter
import androidx.core.widget.doAfterTextChanged
import com.dalvivo.newcommon.request.upload.CommonFragmentHolder
import com.dalvivo.newcommon.request.upload.Result
import com.dalvivo.work.R
import com.dalvivo.work.base.TitleBarDelegate
import com.dalvivo.work.databinding.ActivityOilPayBinding
import com.dalvivo.work.ui.camera.view.CameraActivity
import com.dalvivo.work.ui.oil.bean.OilPayBean

class OilPayViewDelegate : TitleBarDelegate<ActivityOilPayBinding>() {

    // true: the next photo taken is the pump screen, false: the dashboard
    private var isGasScreenPhoto: Boolean = true

    /**
     * Holds the last estimate from the amount watcher. It stays unchanged when the text is empty
     * or not numeric, and it is copied onto the bean at submit.
     */
    private var litre: Double? = null
    private var oilPayBean: OilPayBean? = null
    /**
     * Set by setPayCallback. If it is never set, a valid submit goes no further.
     */
    private var payCallback: ((oilPayBean: OilPayBean) -> Unit)? = null

    private fun getAmountInput(): EditText = viewBinding.etAmount

    private fun getAmountText() = getAmountInput().getTrimmedText()

    /**
     * Called after every text change and every photo result. For example, amount "50" with only
     * the pump photo URL set leaves the button disabled.
     */
    private fun updateSubmitButton() {
        viewBinding.btnSure.isEnabled = getAmountText().isNotEmpty()
            && oilPayBean?.gasScreenPhotoUrl != null
            && oilPayBean?.afterPanelPhotoUrl != null
    }

    override fun initListener() {
        super.initListener()
        // Runs on every edit, including the setText from the preset radio buttons.
        getAmountInput().doAfterTextChanged {
            run {
                var litreText = "约L"
                if (getAmountText().isEmpty()) {
                    getAmountInput().setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                } else {
                    getAmountInput().setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
                    if (getAmountText().startsWithNumber()) {
                        // The amount is scaled by 100 ("12.5" gives 1250.0) and passed with
                        // priceGun, or with 0 when no bean is bound, to divideToTwoDecimals. The
                        // result becomes litre and is shown in the label.
                        setLitre(
                            (getAmountText().toDouble() * 100).divideToTwoDecimals(
                                oilPayBean?.priceGun ?: 0
                            )
                        )
                        litreText = "约${litre}L"
                    }
                }
                viewBinding.tvOilLiter.text = litreText
                updateSubmitButton()
            }
        }

        // Any id other than the first three maps to 500.
        viewBinding.rgAmount.setOnCheckedChangeListener { group, checkedId ->
            val checkedValue = when (checkedId) {
                R.id.rb_100 -> 100
                R.id.rb_200 -> 200
                R.id.rb_300 -> 300
                else -> 500
            }
            // Setting the text fires the watcher above, so litre, the label and the button update
            // as if the amount had been typed.
            getAmountInput().setText(checkedValue.toString())
            getAmountInput().setSelection(getAmountInput().length())
        }
        // The flag must be set before the camera starts, because setPhotoPath reads it when the
        // photo returns.
        viewBinding.viewOilPhoto.setOnViewClick {
            setGasScreenPhoto(true)
            startCameraCapture(isGasScreenPhoto)
        }

        viewBinding.viewOilPhotoTwo.setOnViewClick {
            setGasScreenPhoto(false)
            startCameraCapture(isGasScreenPhoto)
        }
        viewBinding.btnSure.setOnClickWithTrigger { it ->
            if (oilPayBean == null) return@setOnClickWithTrigger
            var payBean = oilPayBean!!
            // The checks run in the order amount, pump photo, dashboard photo, so only the first
            // missing item is reported. An amount of "0" or "0.00" is rejected like an empty one.
            if (getAmountText().isEmpty() || !getAmountText().startsWithNumber() || getAmountText().toDouble() == 0.0) {
                context.toast("请填写加油金额")
                return@setOnClickWithTrigger
            } else if (payBean.gasScreenPhotoUrl == null) {
                showTips("请拍摄加油机屏显照片")
                return@setOnClickWithTrigger
            } else if (payBean.afterPanelPhotoUrl == null) {
                showTips("请拍摄仪表盘照片")
                return@setOnClickWithTrigger
            }
            // Uses the watcher's last estimate rather than computing it again here.
            payBean.litre = litre
            // Stored in hundredths, e.g. "12.5" becomes 1250. Rounding absorbs any binary error left
            // after the multiply.
            payBean.amount = Math.round(getAmountText().toDouble() * 100).toInt()
            // Passes on the same bean object the delegate holds, now carrying litre, amount and
            // both URLs.
            payCallback?.invoke(payBean)
        }
    }


    override fun initView() {
        super.initView()
        val titleBar = viewBinding.titleBar
        bindTitleBinding(titleBar)
        setTitle(R.string.work_oil_station_detail)
        setBackClickListener((rootView.context) as AppCompatActivity) {
            return@setBackClickListener false
        }
        initListener()
        getAmountInput().filters = arrayOf(DecimalInputFilter(2))
    }

    private fun setGasScreenPhoto(flag: Boolean) {
        this.isGasScreenPhoto = flag;
    }

    private fun setLitre(litre: Double?) {
        this.litre = litre
    }

    public fun setPayCallback(payCallback: ((oilPayBean: OilPayBean) -> Unit)) {
        this.payCallback = payCallback
    }

    /**
     * A null bean is stored too, which clears the bean used by photos and submit, while the labels
     * keep their old text.
     */
    fun bindOilInfo(oilPayBean: OilPayBean?) {
        this.oilPayBean = oilPayBean
        if (oilPayBean == null) return
        viewBinding.tvOilStationName.text = oilPayBean.gasName
        val oilNoName = oilPayBean.oilNoName
        val gunNoName = oilPayBean.gunNoName
        viewBinding.tvOilInfo.text = "油号" + oilNoName + "   " + gunNoName + "枪"
    }

    /**
     * Stores urlPath on the bean and shows filePath in the view. Which pair gets filled depends on
     * the photo view tapped last. With no bean bound, the URL is dropped but the photo is still
     * shown.
     */
    fun setPhotoPath(filePath: String?, urlPath: String) {
        if (isGasScreenPhoto) {
            oilPayBean?.gasScreenPhotoUrl = urlPath
            viewBinding.viewOilPhoto.showPhoto(context, filePath)
        } else {
            oilPayBean?.afterPanelPhotoUrl = urlPath
            viewBinding.viewOilPhotoTwo.showPhoto(context, filePath)
        }
        updateSubmitButton()
    }

    /**
     * Kept across camera launches. Slot 1 is reset to null before each start.
     */
    private val gasScreenPhotos = mutableMapOf<Int, String?>()
    private val photoDescriptions = mutableMapOf<Int, String>()

    private fun startCameraCapture(isGasScreenPhoto: Boolean) {
        val photoMap = SerializableMap()
        val photoDesc = SerializableMap()
        photoMap.map = gasScreenPhotos as Map<Int?, String?>

        gasScreenPhotos[1] = null
        // Only key 1 is used, matching photoIndex below. Its description depends on which photo is
        // being taken.
        if (isGasScreenPhoto) {
            photoDescriptions[1] = getString(R.string.work_oil__after_photo_desc_1)
        } else {
            photoDescriptions[1] = getString(R.string.work_oil__after_photo_desc_2)
        }
        val bundle = Bundle()
        photoDesc.map = photoDescriptions as Map<Int?, String?>
        bundle.putSerializable("photoMap", photoMap)
        bundle.putSerializable("photoMap_Desc", photoDesc)
        bundle.putInt("photoIndex", 1)
        bundle.putString("photoSource", "cleanBefore")
        val intent = Intent(context, CameraActivity::class.java)
        intent.putExtra("photoInfo", bundle)

        (rootView.context as OilPayActivity).startActivityForResult(
            intent,
            103
        )
    }

    /**
     * files may be a list or a single String, which is wrapped in a one-element list. Any other
     * value leaves the request without a "files" entry.
     */
    fun pickPhotos(files: Any?, photoCallBack: (List<String>?, List<String>?) -> Unit) {
        val request: ArrayMap<String, Any> = ArrayMap()
        when (files) {
            is MutableList<*> -> request["files"] = files as MutableList<String?>
            is String -> request["files"] = mutableListOf(files)
        }

        // If request returns null, nothing is observed and the callback never runs. The observer
        // is tied to the OilPayActivity lifecycle.
        CommonFragmentHolder(rootView.context as Activity).request(
            1,
            request
        )?.observe(rootView.context as OilPayActivity, PhotoResultObserver(photoCallBack))
    }

    /**
     * Forwards a result only when it is a success and both the local path list and extraPaths are
     * non-empty. Failures, other result types and empty lists are dropped without notice.
     */
    private class PhotoResultObserver constructor(
        private val photoCallBack: (List<String>?, List<String>?) -> Unit
    ) : Observer<Result> {
        override fun onChanged(result: Result?) {
            if (result is Result.Success) {
                val extraLinks = result.extraPaths
                val imagePaths = result.localPathList
                if (imagePaths.isNotEmpty() && extraLinks != null && extraLinks.isNotEmpty()) {
                    photoCallBack.invoke(imagePaths, extraLinks)
                }
            }
        }
    }
}
