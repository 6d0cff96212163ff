/*
 * Runs the offline refuel form. It has four photo slots, two radio groups built at run time for
 * oil number and operator, and fields for money, volume, card and note. A valid form becomes a map
 * handed to the report callback. Tapping a photo slot records the view and fires the click
 * callback; the host can then call takePhoto, and later showPhoto and uploadPhotos with the
 * results. photoPairs holds each slot's local and network path, keyed by ImageView id; validation
 * counts it and submission reads it. initDefaultStatusBar must run first, because it seeds
 * photoPairs and builds the radio buttons.
 */
package com.dalvivo.work.ui.worktemplate.offlinerefuel.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup.LayoutParams
import androidx.appcompat.app.AppCompatActivity
import androidx.collection.ArrayMap
import androidx.collection.SparseArrayCompat
import androidx.lifecycle.Observer
import com.dalvivo.base.bean.SerializableMap
import com.dalvivo.base.ext.getTrimmedText
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.ext.startsWithNumber
import com.dalvivo.base.image.ImageLoader
import com.dalvivo.base.util.DecimalInputFilter
import com.dalvivo.newcommon.request.upload.CommonFragmentHolder
import com.dalvivo.newcommon.request.upload.Result
import com.dalvivo.work.R
import com.dalvivo.work.databinding.ActivityOfflineRefuelBinding
import com.dalvivo.work.ui.camera.view.CameraActivity
import com.dalvivo.work.ui.worktemplate.base.CameraCapture

class OffLineRefuelViewDelegate : CameraCapture<ActivityOfflineRefuelBinding>(), View.OnClickListener {

    /**
     * Receives the assembled submission; if it is never set, a valid submit does nothing.
     */
    private var reportCallback :((ArrayMap<String,String?>)->Unit)? = null
    /**
     * Invoked on every photo slot tap; the host decides what follows, such as calling takePhoto.
     */
    private var clickCallback :(()->Unit)? =null

    /**
     * Last checked radio text of each group; stays null until a button is checked, and null blocks
     * submission.
     */
    private var oilNumber :String? = null
    private var oilOperator :String? =null

    /**
     * Holds a (localPath, netPath) pair per slot, keyed by the ImageView's resource id.
     */
    private val photoPairs = SparseArrayCompat<Pair<String,String>>()
    /**
     * Passed to the camera screen as its photo map; entry 1 is set to null on each launch.
     */
    private val photoMap: MutableMap<Int?,String?> = LinkedHashMap()
    /**
     * Slot descriptions keyed by position 1 to 4, the number takePhoto parses from the tapped
     * view's tag.
     */
    private val photoDescMap:MutableMap<Int,String> = LinkedHashMap()

    override fun onViewInit() {
        super.onViewInit()
        viewBinding.apply {

            ivOilPhotoFirst.setOnClickListener(this@OffLineRefuelViewDelegate)
            ivOilPhotoSecond.setOnClickListener(this@OffLineRefuelViewDelegate)
            ivOilPhotoThird.setOnClickListener(this@OffLineRefuelViewDelegate)
            ivOilPhotoFour.setOnClickListener(this@OffLineRefuelViewDelegate)

            btnSure.setOnClickWithTrigger {
                validateAndSubmit()
            }

        }
    }

    override fun initDefaultStatusBar() {
        super.initDefaultStatusBar()

        // onViewInit is called from here, so the click listeners are attached during status bar
        // setup.
        onViewInit()

        bindTitleBinding(viewBinding.titleBar)
        setTitle(R.string.work_offline_refuel)
        setBackClickListener(rootView.context as AppCompatActivity){
            false
        }

        initPhotoData()
        addOilNumberButtons()
        addOilOperatorButtons()

        viewBinding.etOilMoney.filters = arrayOf(DecimalInputFilter(2))
        viewBinding.etOilMass.filters = arrayOf(DecimalInputFilter(2))

    }

    override fun release() {
        super.release()
        // After clearing, showPhoto's replace finds no keys and stores nothing until initPhotoData
        // runs again.
        photoPairs.clear()
    }

    //保存选中的view，后续要处理
    private var clickedView: View? = null
    override fun onClick(v: View?) {
        // The tapped view is kept so that takePhoto and showPhoto later act on that same
        // ImageView.
        clickedView = v
        clickCallback?.invoke()
    }

    fun takePhoto() {
        // Does nothing when no slot was tapped or the view has no tag; a tag that is not a numeric
        // String throws here.
        if (clickedView?.tag != null) {
            startCameraForPhoto((clickedView?.tag as String).toInt())
        }
    }

    fun setReportCallback(report:(data:ArrayMap<String,String?>)->Unit){
        this.reportCallback = report
    }

    fun setClickCallback(click:()->Unit){
        this.clickCallback = click
    }

    fun showPhoto(localPath: String,path :String) {
        try {
            clickedView?.let {
                val viewId = it.id
                // replace only overwrites an existing key, so paths are stored only for the four
                // ids seeded by initPhotoData.
                photoPairs.replace(viewId,localPath to path)
                with(it as ImageView) {
                    scaleType = ImageView.ScaleType.FIT_XY
                    ImageLoader.loadImage(this, localPath, context = this@OffLineRefuelViewDelegate.context)
                }
            }
        }catch (e:Exception){
            // A failure such as a tapped view that is not an ImageView is only printed; by then
            // photoPairs already holds the new paths.
            e.printStackTrace()
        }
    }

    /**
     * 上传图片
     */
    fun uploadPhotos(photos:Any?,photoCallBack:(localPath:List<String>,netPath:List<String>)->Unit) {
        val request = ArrayMap<String, Any>()
        // A list is sent as given and a single String is wrapped in a one-item list; any other
        // type leaves "files" out of the request.
        if(photos is MutableList<*>){
            request["files"] = photos
        }else if(photos is String){
            request["files"] = mutableListOf(photos)
        }

        // The result is observed with the activity as lifecycle owner, so the context must be an
        // OffLineRefuelActivity or the cast throws.
        CommonFragmentHolder(rootView.context as Activity).request(1,request)
            ?.observe(rootView.context as OffLineRefuelActivity, PhotoUploadObserver(photoCallBack))
    }


    /**
     * 拉起相机
     * @param position Int
     */
    private fun startCameraForPhoto(position: Int) {
        // Null when position is outside 1 to 4.
        val desc: String? = photoDescMap[position]
        val photoMapSer = SerializableMap()
        val photoDescMapSer = SerializableMap()

        // Whatever slot was tapped, the camera gets index 1 with that slot's description under key
        // 1; tapping the third slot sends photoDescMap[3] as entry 1.
        photoMapSer.map = photoMap
        photoMap[1] = null
        photoDescMapSer.map = mutableMapOf(1 to desc)

        val bundle = Bundle()
        bundle.putSerializable("photoMap", photoMapSer)
        bundle.putSerializable("photoMap_Desc", photoDescMapSer)
        bundle.putInt("photoIndex", 1)
        bundle.putString("photoSource", "cleanBefore")
        // The camera result returns to the activity's onActivityResult under
        // REFUEL_CAMERA_REQUEST_CODE.
        val intent = Intent(context, CameraActivity::class.java)
        intent.putExtra("photoInfo", bundle)

        (rootView.context as OffLineRefuelActivity).startActivityForResult(intent, REFUEL_CAMERA_REQUEST_CODE)
    }

    /**
     * 校验并提交数据
     */
    private fun validateAndSubmit(){
        if(oilMoney.isEmpty() ||!oilMoney.startsWithNumber() || oilMoney.toDouble() >=1000){
            showTips("请按提示文字输入范围内金额")
        }else if(oilMass.isEmpty() || !oilMass.startsWithNumber() || oilMass.toDouble()>=100){
            showTips("请按提示文字输入范围内油量")
        }else if(oilNumber  == null){
            showTips("请选择油号")
        }else if(oilOperator ==null){
            showTips("请选择运营")
        }else if((0 until photoPairs.size()).fold(0){ acc, index->
                if(photoPairs.valueAt(index).second.startsWith("http")) {
                    acc + 1
                }else acc
            } < photoPairs.size()){
            showTips("请拍摄完成四张凭证")
        }else{
            val data = ArrayMap<String,String?>()
            // taskNo, workNo and carId are sent as empty strings from this delegate.
            data["taskNo"] =""
            data["workNo"] =""
            data["carId"] =""
            data["feeAmount"] = oilMoney
            data["oilAmount"] = oilMass
            data["oilNo"] = oilNumber
            data["oilStationOperator"] =oilOperator
            data["memo"] = memo

            // Photo fields are read by slot id, so firstFile to fourthFile follow the four
            // ImageViews whatever the tap order.
            data["firstFile"] =photoPairs[R.id.iv_oil_photo_first]?.second
            data["secondFile"] =photoPairs[R.id.iv_oil_photo_second]?.second
            data["threeFile"] =photoPairs[R.id.iv_oil_photo_third]?.second
            data["fourthFile"] =photoPairs[R.id.iv_oil_photo_four]?.second

            data["lastCardCode"] =oilCardNumber
            reportCallback?.invoke(data)
        }
    }

    /**
     * Getters, so each access reads the field's current trimmed text.
     */
    private val oilCardNumber get() = viewBinding.etOilCardNumber.getTrimmedText()
    private val oilMass get() = viewBinding.etOilMass.getTrimmedText()
    private val oilMoney get() = viewBinding.etOilMoney.getTrimmedText()
    private val memo get() = viewBinding.etOilNote.getTrimmedText()

    private fun initPhotoData() {
        // Empty pairs make every slot count as not uploaded until showPhoto stores an http path.
        photoPairs.put(R.id.iv_oil_photo_first, "" to "")
        photoPairs.put(R.id.iv_oil_photo_second, "" to "")
        photoPairs.put(R.id.iv_oil_photo_third, "" to "")
        photoPairs.put(R.id.iv_oil_photo_four, "" to "")

        photoDescMap[1] = getString(R.string.work_oil_first_photo_desc)
        photoDescMap[2] = getString(R.string.work_oil_second_photo_desc)
        photoDescMap[3] = getString(R.string.work_oil_third_photo_desc)
        photoDescMap[4] = getString(R.string.work_oil_four_photo_desc)
    }

    /**
     * Builds one RadioButton per oil_number entry; all of them share one layoutParams object with
     * weight 1.
     */
    private  fun addOilNumberButtons() {
        val layoutParams = createRadioLayoutParams()

        context.resources.getStringArray(R.array.oil_number).forEach {
            RadioButton(context).apply {

                this.layoutParams = layoutParams
                text = it
                tag = it
                textSize = 16f
                // The transparent button drawable and background leave only the text, whose colour
                // comes from a selector state list.
                this.setButtonDrawable(android.R.color.transparent)
                gravity = android.view.Gravity.CENTER
                setPadding(0, 0, 0, 0)
                setTextColor(resources.getColorStateList(R.color.sel_c494949_c9dafbd))
                background = resources.getDrawable(android.R.color.transparent)
                viewBinding.rgOilNumber.addView(this)
            }.setOnCheckedChangeListener(OilNumberCheckedListener(it,this,layoutParams))
        }
    }


    private class OilNumberCheckedListener(text:String, private val delegate: OffLineRefuelViewDelegate, layoutParams: LayoutParams): CompoundButton.OnCheckedChangeListener{
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            // Only the checked event is handled, so the previous choice's unchecked callback
            // leaves the value until the new text overwrites it.
            if (isChecked) {
               delegate.oilNumber = buttonView.getTrimmedText()
            }
        }
    }

    /**
     * Same as OilNumberCheckedListener, but writes oilOperator.
     */
    private class OilOperatorCheckedListener(text:String, private val delegate: OffLineRefuelViewDelegate, layoutParams: LayoutParams): CompoundButton.OnCheckedChangeListener{
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            if (isChecked) {
                delegate.oilOperator = buttonView.getTrimmedText()
            }
        }
    }

    /**
     * Same construction as addOilNumberButtons, fed from oil_operator into rgOilOperator.
     */
    private fun addOilOperatorButtons() {
        val layoutParams = createRadioLayoutParams()
        context.resources.getStringArray(R.array.oil_operator).forEach {
            RadioButton(context).apply {

                this.layoutParams = layoutParams
                text = it
                tag = it
                textSize = 16f
                this.setButtonDrawable(android.R.color.transparent)
                gravity = android.view.Gravity.CENTER
                setPadding(0, 0, 0, 0)
                setTextColor(resources.getColorStateList(R.color.sel_c494949_c9dafbd))
                background = resources.getDrawable(android.R.color.transparent)
                viewBinding.rgOilOperator.addView(this)
            }.setOnCheckedChangeListener(OilOperatorCheckedListener(it,this,layoutParams))
        }
    }

    private fun createRadioLayoutParams() :LayoutParams {
        return LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT).apply {
            setMargins(0, 0, 0, 0)
            weight = 1f
        }
    }

    private class PhotoUploadObserver( private val callback:(localPath:List<String>,netPath:List<String>)->Unit) : Observer<Result> {
        override fun onChanged(result: Result?) {
            if(result is Result.Success){
                val netPath = result.extraPaths
                val localPath = result.localPathList
                // Non-success results and empty or null path lists are dropped silently, so the
                // callback fires only when both lists have entries.
                if(localPath.isNotEmpty() && netPath !=null && netPath.isNotEmpty()){
                    callback(localPath,netPath)
                }
            }
        }
    }

    companion object {
        /**
         * Passed to startActivityForResult, so the camera result reaches the activity tagged with
         * this code.
         */
        private const val REFUEL_CAMERA_REQUEST_CODE = 85
    }

}
