/*
 * Runs the car handover screen: it parses the car JSON from the intent, then asks the view model
 * for either the empty condition-photo template or the saved check data, depending on
 * existSendCarPhotos. Condition photos are taken in CameraActivity and damage photos with the
 * system camera. Both results return through onActivityResult, are uploaded by the view model, and
 * come back as UploadPhotosState, where applyPhotoResults writes the URLs into the adapters.
 * photoMap, currentDamageIndex and selectedPhotoViewId link each camera launch to its result. When
 * a CheckCarDataState arrives, bindHandoverInfo makes the screen read-only and changes the button
 * text. The next press of the button completes the handover and opens FinishWorkActivity.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.handovercar

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import androidx.collection.ArrayMap
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalvivo.base.ext.addUnderLine
import com.dalvivo.base.ext.setKeywordColor
import com.google.gson.Gson
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.CarConditionAdapter
import com.fenviren.dj.dalvivo_check_control.adapter.CarDamageRecordAdapter
import com.fenviren.dj.dalvivo_check_control.bean.SerializableMap
import com.fenviren.dj.dalvivo_check_control.common.DeviceInfo
import com.fenviren.dj.dalvivo_check_control.common.extra.callPhone
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.dismissSafely
import com.fenviren.dj.dalvivo_check_control.common.extra.extraProperty
import com.fenviren.dj.dalvivo_check_control.common.extra.i
import com.fenviren.dj.dalvivo_check_control.common.extra.resString
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.common.extra.textString
import com.fenviren.dj.dalvivo_check_control.common.util.ActivityStack
import com.fenviren.dj.dalvivo_check_control.common.util.DateUtils
import com.fenviren.dj.dalvivo_check_control.common.util.ImageCompressor
import com.fenviren.dj.dalvivo_check_control.common.util.MediaFileUtils
import com.fenviren.dj.dalvivo_check_control.common.util.UriPathUtils
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.camera.view.CameraActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.cancelsendcar.CancelSendCarEvent
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.cancelsendcar.CancelSendCarFragmentProvider
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.finishwork.view.FinishWorkActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.handovercar.model.CarConditionBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.handovercar.model.CarDamageBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.handovercar.model.CarDamageRecordBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.handovercar.model.HandoverCarBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.model.CarInfoBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.view.TakingCarActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.reserve.view.ReserveCarActivity
import com.fenviren.dj.dalvivo_check_control.widget.dialog.TipPopupDialog
import java.io.File
import kotlin.LazyThreadSafetyMode
import kotlinx.android.synthetic.main.cartask_activity_handover_car.*

class HandoverCarActivity : BaseMVVMActivity<HandoverCarViewModel>() {

    // Parsed from the "carInfo" extra in initView and stays null if parsing fails; every use goes
    // through ?., so workNo then falls back to "".
    private var carInfo : CarInfoBean?=null

    // Row of carDamageRecords whose photo is being taken; set on a photo click and read again when
    // the camera returns and when the upload result is applied.
    private var currentDamageIndex :Int = 0

    // 图片选择
    private var tempImageUri: Uri? = null
    // File the damage photo is read from after capture; below Android Q it is created by
    // createTempImageUri, on Q and later it is rebuilt from tempImageUri's resolved path in
    // onActivityResult.
    private var mTempFile: File? = null
    // Which photo frame of a damage row was tapped; any value other than fl_record_photo1,
    // including null, is treated as the second photo.
    private var selectedPhotoViewId: Int? = null
    // Keyed by 1-based condition position (adapter index + 1), valued by a local photo path or
    // null; seeded with a null for every slot in replaceCarConditionData and replaced wholesale by
    // the map CameraActivity returns.
    private var photoMap: HashMap<Int,Any?> = hashMapOf()
    // Backing list handed to mCarDamageRecordAdapter, so changes here are what the adapter shows;
    // the add control is hidden once it reaches 10 entries.
    private val carDamageRecords = mutableListOf<CarDamageRecordBean>()

    // Starts with null data; rows arrive later through replaceData.
    private val mCarConditionAdapter by lazy(LazyThreadSafetyMode.NONE) { CarConditionAdapter(null) }
    private val mCarDamageRecordAdapter by lazy(LazyThreadSafetyMode.NONE) { CarDamageRecordAdapter(carDamageRecords) }

    private val mCarInfo : String by extraProperty("carInfo","")
    private val mDeliveryOrderNo : String by extraProperty("deliveryOrderNo","")
    // One lazily built dialog serves both the change-car and the free-cancel prompt; its callback
    // gets which button was tapped and the type last passed to setType.
    private val mTipDialog by lazy(LazyThreadSafetyMode.NONE) {
        TipPopupDialog(this@HandoverCarActivity, ::tapTipPopupDialogCallback)
    }

    override fun getLayoutId(): Int = R.layout.cartask_activity_handover_car

    override fun getViewModelClass(): Class<HandoverCarViewModel> = HandoverCarViewModel::class.java

    override fun initView() {
        super.initView()
        try {
            // Caught so that malformed JSON leaves carInfo null instead of crashing the screen.
            carInfo = Gson().fromJson(mCarInfo,CarInfoBean::class.java)
        }catch (e : Exception){
            e.printStackTrace()
        }
        // Pushed here and removed in onDestroy, so other screens can finish this one through
        // ActivityStack.
        ActivityStack.getInstance().push(this)
        setStatusBarColor(android.R.color.white)

        tv_change_car_tips.visibility = View.VISIBLE
        tv_transfer.setText(R.string.cartask_cancel_send_car)
        tv_title.text = "${carInfo?.plateNum ?: ""} ${resString(R.string.operating_car)}"

        initRecyclerViews()
    }

    override fun initData() {
        super.initData()
        // false or null (including an unparsed carInfo) loads the condition template for taking
        // photos; true loads the saved data for display only.
        if (carInfo?.existSendCarPhotos != true){
            loadHandoverData()
        }else{
            loadCarConditionInfo()
        }
    }

    override fun initListener() {
        super.initListener()

        mCarConditionAdapter.setOnItemClickListener { adapter, _, position ->
            if(position < adapter.data.size && btn_handover_car.text != getString(R.string.cartask_complete_handover_car)){
                openCameraForCondition(position + 1)
            }
        }

        mCarDamageRecordAdapter.setOnItemChildClickListener { adapter, view, position ->
            if(position < adapter.data.size && btn_handover_car.text != getString(R.string.cartask_complete_handover_car)){
                when(view.id){
                    R.id.fl_record_photo1,R.id.fl_record_photo2 ->{
                        selectedPhotoViewId = view.id
                        currentDamageIndex = position
                        takeCarPhoto()
                    }
                    else -> {
                        adapter.remove(position)
                        // Nine rows after a removal means the list just dropped below the limit of
                        // 10, so the add control comes back; e.g. 10 rows (hidden) minus one gives
                        // 9 and it becomes visible.
                        if (adapter.data.size == 9){
                            group_add_car_damage.visibility = View.VISIBLE
                        }
                    }
                }
            }

        }

        // Typed descriptions are written straight into the shared record; the bounds check skips a
        // position past the end of the list.
        mCarDamageRecordAdapter.setCallback { position, desc ->
            i("mCarDamageRecordAdapter==")
            if(position < carDamageRecords.size)
                carDamageRecords[position].desc = desc
        }

        tv_change_car_tips.clickWithTrigger {
            // The change-car prompt is tagged TYPE_CHANGE_CAR, so its right button leads to
            // startReserveCar in tapTipPopupDialogCallback.
            mTipDialog.run {
                if (!isShowing) {
                    show() // 显示弹窗
                }
                // Texts are set on every tap, after show() has run only when the dialog was not
                // already visible.
                showButtons("取消","换车")
                showContent("车辆损坏需要换车")
                setType(TYPE_CHANGE_CAR)
            }

        }

        tv_transfer.clickWithTrigger {
            // 取消送车
            cancelSendCar(false)
        }

        tv_add_car_damage.clickWithTrigger {
            addCarDamageRecord()
        }

        tv_free_cancel_desc.clickWithTrigger {
            // setType() with no argument falls into the else branch of tapTipPopupDialogCallback,
            // where the right button cancels with free = true; this view is enabled only once
            // bindHandoverInfo finds the free-cancel time has passed.
            mTipDialog.run {
                if (!isShowing) {
                    show() // 显示弹窗
                }
                showButtons("取消","确定")
                showContent("客户快要到了，确认取消吗？")
                showTips("若取消送车，需要您将车辆就近上架至附近网点。")
                setType()
            }

        }

        btn_contact_user.clickWithTrigger {
            // 联系用户
            callPhone(carInfo?.dalvivoUserPhoneNum)
        }

        btn_handover_car.clickWithTrigger {
            // The button's text selects the action: "上传数据" is the upload stage, and any other text
            // (the complete-handover text) completes the handover.
            if(it.textString() == "上传数据"){

                // 判断车况图片是否全部上传
                if(mCarConditionAdapter.data.count { it.imageUrl != null } < mCarConditionAdapter.data.size ){
                    showToast(this@HandoverCarActivity,"请完善整体车况！")
                    return@clickWithTrigger
                }

                submitDamageRecords()

            }else{
                loadHandoverInfo()
            }
        }

    }

    private fun initRecyclerViews() {
        recycler_view_car_condition.apply {
            // Condition photos show in a two-column grid, damage records in a vertical list.
            layoutManager = GridLayoutManager(this@HandoverCarActivity, 2)
            adapter = mCarConditionAdapter
        }
        recycler_view_car_damage.apply {
            layoutManager = LinearLayoutManager(this@HandoverCarActivity)
            adapter = mCarDamageRecordAdapter
        }
    }

    /**
     * 加载车况信息
     *
     */
    private fun loadCarConditionInfo() {
        // Answer arrives as CheckCarDataState, handled by bindHandoverInfo.
        viewModel?.loadCheckCarData(carInfo?.workNo ?: "")
    }

    /**
     * 提交损伤记录
     *
     */
    private fun submitDamageRecords() {
        // Each kept record becomes a CarDamageBean with its description and its two uploaded URLs,
        // either of which may be null; local paths are not sent.
        val carDamageData = mutableListOf<CarDamageBean>()
        // 损伤记录的描述和照片全部为空时，不显示，也不上传
        val damageData = carDamageRecords.filter {
            !(it.desc.isNullOrEmpty() && it.netPhoto1.isNullOrEmpty() && it.netPhoto2.isNullOrEmpty())
        }
        // The list is refilled in place so the adapter keeps the same list object; a record is
        // dropped only when its description and both network photos are empty, so one holding only
        // a local photo is dropped as well.
        carDamageRecords.clear()
        carDamageRecords.addAll(damageData)
        damageData.forEach {
            carDamageData.add(CarDamageBean(it.desc, mutableListOf(it.netPhoto1,it.netPhoto2)))
        }
        // Condition items go straight from the adapter, carrying the imageUrl values written by
        // applyPhotoResults.
        viewModel?.uploadCheckCarData(carInfo?.workNo ?: "", carDamageData, mCarConditionAdapter.data)
    }

    /**
     * 添加损伤记录
     *
     */
    private fun addCarDamageRecord() {
        carDamageRecords.forEach {
            i("===${it.desc}//${it.localPhoto1}//${it.localPhoto2}")
        }
        // The adapter shares this list, so it only needs to be told about an insertion at its last
        // position.
        carDamageRecords.add(CarDamageRecordBean())
        mCarDamageRecordAdapter.notifyItemInserted(mCarDamageRecordAdapter.data.size - 1)
        recycler_view_car_damage.scrollToPosition(carDamageRecords.size - 1)
        // 达到十条时隐藏按钮
        if (carDamageRecords.size == 10) group_add_car_damage.visibility = View.GONE
    }

    /**
     * 完成交接
     *
     */
    private fun loadHandoverInfo() {

        // Success arrives as CompleteHandoverCarState, which leads to startFinishWork.
        viewModel?.completeHandover(carInfo?.workNo ?: "")
    }

    /**
     * 创建临时文件
     *
     */
    private fun createTempImageUri(): Uri {
        // The previous temp file is deleted first, so only the latest capture file is kept; this
        // path is used only below Android Q.
        MediaFileUtils.deleteFile(mTempFile)
        mTempFile =
            MediaFileUtils.createImageFile("/dalvivo/crowdsource/Image/Temp/")
        return if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            Uri.fromFile(mTempFile)
        } else {
            FileProvider.getUriForFile(
                this@HandoverCarActivity,
                "$packageName.fileProvider",
                mTempFile!!
            )
        }
    }

    private fun loadHandoverData(){

        // Result arrives as CarConditionsState and is applied by replaceCarConditionData.
        viewModel?.getCarConditions()
    }

    /**
     * 跳转到完成作业页面
     *
     */
    private fun startFinishWork() {
        // fromHandoverCar is passed as the string "true"; after launch, TakingCarActivity is
        // closed via ActivityStack and this screen finishes, so back leads to neither.
        val extras = arrayOf("carId" to carInfo?.carId,
            "fromHandoverCar" to "true", "workNo" to carInfo?.workNo)
        val intent = Intent(this, FinishWorkActivity::class.java)
        extras.forEach { intent.putExtra(it.first, it.second) }
        startActivity(intent)
        ActivityStack.getInstance().finishActivity(TakingCarActivity::class.java)
        finish()
    }

    private fun startReserveCar(){
        // Static flag on ReserveCarActivity, set before launch; this screen stays open behind it.
        ReserveCarActivity.reserveMode = false
        val extras = arrayOf("deliveryOrderNo" to mDeliveryOrderNo, "carId" to carInfo?.carId)
        val intent = Intent(this, ReserveCarActivity::class.java)
        extras.forEach { intent.putExtra(it.first, it.second) }
        startActivity(intent)
    }

    /**
     * 打开相机
     *
     * @param index
     */
    private fun openCameraForCondition(index : Int){
        // 传递初始化的photoMap
        val desLists = arrayListOf<String?>()
        // Names of all condition items in adapter order, so the camera can label every slot.
        mCarConditionAdapter.data.forEach {
            desLists.add(it.name)
        }
        val serializableMap = SerializableMap()
        // A copy is sent, so the activity's own photoMap stays untouched until a result replaces
        // it.
        val sessionMap = HashMap(photoMap)
        serializableMap.map = sessionMap
        // This slot is cleared in the map handed to the camera, so an earlier photo for the same
        // position is not carried into the new session.
        sessionMap[index] = null
        val bundle = Bundle()
        bundle.putSerializable("photoMap", serializableMap)
        bundle.putInt("photoIndex", index)
        bundle.putStringArrayList("photoDesc", desLists)
        bundle.putString("photoSource", "sendCarConditionPhoto")
        val intent = Intent(this, CameraActivity::class.java)
        intent.putExtra("photoInfo", bundle)
        // Result handled in onActivityResult under REQUEST_CODE_CONDITION_PHOTO.
        startActivityForResult(intent, REQUEST_CODE_CONDITION_PHOTO)
    }

    /**
     * 拍摄车损记录照片
     *
     */
    private fun takeCarPhoto() {
        // Q and later get a MediaStore Uri, older versions a temp-file Uri; in both cases the file
        // is recovered in onActivityResult.
        tempImageUri = if (DeviceInfo.getIsAndroidQOrLater()) {
            MediaFileUtils.insertImageUri(this@HandoverCarActivity)
        } else {
            createTempImageUri()
        }
        val takeImageIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        // Above Android M the camera app receives a content Uri and needs these grants to write
        // the picture into it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            takeImageIntent.addFlags(
                Intent.FLAG_GRANT_READ_URI_PERMISSION or
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            )
        }
        takeImageIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempImageUri)
        startActivityForResult(takeImageIntent, REQUEST_CODE_DAMAGE_PHOTO)
    }

    /**
     * 替换车况信息
     *
     * @param conditions
     */
    private fun replaceCarConditionData(conditions: List<CarConditionBean>?){
        // Null conditions give an empty list; photoMap then gets a null for each position 1..size,
        // e.g. 4 items give keys 1 to 4, and an empty list gives the empty range 1..0, so no keys.
        mCarConditionAdapter.replaceData(conditions ?: mutableListOf())
        for(index in 1..mCarConditionAdapter.data.size){
            photoMap[index] = null
        }
    }

    /**
     * 应用照片结果
     *
     * @param photoList
     * @param localPhotoList
     * @param isCondition
     */
    private fun applyPhotoResults(photoList: List<String>?, localPhotoList: List<String>, isCondition : Boolean){
        // An empty upload result stops here; a null result goes on, and every URL looked up below
        // becomes null.
        if(photoList != null && photoList.isEmpty())
            return

        if(isCondition){
            // Pairs each local path with the URL at the same index, so the view model's photoList
            // is expected in localPhotoList order; e.g. local [a, b] and URLs [u1, u2] give a→u1,
            // b→u2.
            val keys = ArrayMap<String,String?>()
            var index = 0
            localPhotoList.forEach {
                keys[it] = photoList?.get(index)
                index ++
            }

            // 将车况图片加载到界面上
            val conditions = mCarConditionAdapter.data
            // For every key k, item k-1 gets the local path and its URL; a slot holding null gets
            // null for both, e.g. {1:"a", 2:null} sets item 0 to a/u1 and clears item 1.
            photoMap.forEach {
                val key = it.key
                val value = it.value as? String
                conditions[key - 1].localImageUrl = value
                conditions[key - 1].imageUrl = keys[value]
            }

            mCarConditionAdapter.replaceData(conditions)
        }else{

            // The first returned URL goes into the slot chosen by selectedPhotoViewId; the index
            // check skips a row that was removed while uploading.
            if(currentDamageIndex < carDamageRecords.size){
                val currentDamage = carDamageRecords[currentDamageIndex]
                if(selectedPhotoViewId != R.id.fl_record_photo1){
                    currentDamage.netPhoto2 = photoList?.get(0)
                }else{
                    currentDamage.netPhoto1 = photoList?.get(0)
                }
                mCarDamageRecordAdapter.notifyItemChanged(currentDamageIndex)
            }
        }

    }

    /**
     * 提交照片
     *
     * @param isCondition
     */
    private fun submitPhotos(isCondition : Boolean){
        val localPhotoList: MutableList<String?> = arrayListOf()
        // Every non-null photo in photoMap is uploaded again, not only the new one, so
        // applyPhotoResults can fill a URL for each shot slot.
        if(isCondition){
            // 需要先获取进行了拍摄的车况状态
            val tempPhotos = LinkedHashMap<Int,Any?>()
            photoMap.forEach {
                if(it.value != null){
                    tempPhotos[it.key] = it.value
                }
            }
            localPhotoList.addAll(tempPhotos.values as Collection<String?>)
        }else{
            // Only the local path of the tapped slot is sent; a null path is filtered out below,
            // leaving an empty list.
            val currentRecord = carDamageRecords[currentDamageIndex]
            if(selectedPhotoViewId != R.id.fl_record_photo1){
                localPhotoList.add(currentRecord.localPhoto2)
            }else{
                localPhotoList.add(currentRecord.localPhoto1)
            }
        }
        viewModel?.uploadPhotos(localPhotoList.filterNotNull(),isCondition)
    }

    /**
     * 绑定交接车信息
     *
     * @param handoverCarBean
     */
    private fun bindHandoverInfo(handoverCarBean: HandoverCarBean?){
        // 显示联系用户组
        group_contact_user.visibility = View.VISIBLE
        // Read-only mode: no new damage rows can be added.
        group_add_car_damage.visibility = View.GONE
        // enable is true while DateUtils.isAfter reports the free-cancel time as later than now;
        // the text then shows that time and the link stays disabled, otherwise it is highlighted,
        // underlined and clickable.
        val dateTime = handoverCarBean?.cancelFreeDate ?: 0L
        val freeTime = DateUtils.formatWithPattern("HH:mm",dateTime)
        val enable = DateUtils.isAfter(dateTime,System.currentTimeMillis())
        tv_free_cancel_desc.isEnabled = !enable
        if(enable){
            tv_free_cancel_desc.text = "${freeTime}后可免责取消"
        }else{
            tv_free_cancel_desc.setKeywordColor("现在可以免责取消","免责取消", R.color.c14DB4D)
            tv_free_cancel_desc.addUnderLine(R.color.c879096)
        }

        // This text is what the click guards in initListener and the else branch of
        // btn_handover_car compare against.
        btn_handover_car.setText(R.string.cartask_complete_handover_car)

        // Damage rows can't be edited after this point.
        mCarDamageRecordAdapter.setEditable(false)

        // 直接渲染界面
        if(carInfo?.existSendCarPhotos == true){
            // Only a car that already has send-car photos is rebuilt from the server data; in the
            // upload flow the records already in carDamageRecords are kept.
            handoverCarBean?.let {
                mCarConditionAdapter.replaceData(it.carImageList ?: mutableListOf())
                val carDamageImageList =
                    it.carDamageImageList ?: mutableListOf()
                carDamageImageList.forEach {

                    val images = it.images ?: mutableListOf()
                    // The first two images become netPhoto1 and netPhoto2 and any further ones are
                    // ignored; a single image leaves netPhoto2 null.
                    val net1 = if(images.isNotEmpty()) images[0] else null
                    val net2= if(images.size > 1) images[1] else null
                    val bean = CarDamageRecordBean(
                        it.desc
                        ,netPhoto1 = net1
                        ,netPhoto2 = net2)

                    // Appended to whatever the list already holds.
                    carDamageRecords.add(bean)
                }
                mCarDamageRecordAdapter.replaceData(carDamageRecords)
            }
        }

        // 如果损坏数据为空 则隐藏车损记录
        if(carDamageRecords.isNullOrEmpty()){
            // Hidden when no damage records remain.
            group_car_damage_record.visibility = View.GONE
        }

    }

    /**
     * 取消送车
     *
     */
    private fun cancelSendCar(isFree : Boolean){
        // Both values are sent as strings; CancelSendCarFragmentProvider does the submission and
        // this screen finishes when its LiveData emits Idle, while a null return leaves nothing to
        // observe.
        val map = ArrayMap<String,String>()
        map.put("free",isFree.toString())
        map.put("workNo",carInfo?.workNo ?: "")
        val cancel = CancelSendCarFragmentProvider(this).submitCancel(map)
        cancel?.observe(this, Observer {
            if(it is CancelSendCarEvent.Idle){
                finish()
            }
        })
    }

    /**
     * 处理提示弹窗结果
     *
     * @param isLeft
     * @param type
     */
    private fun tapTipPopupDialogCallback(isLeft: Boolean,type : Int){
        // In both prompts the left button only closes; the right button starts the action.
        if (type == TYPE_CHANGE_CAR) {
            if (!isLeft) {
                // 去预约
                startReserveCar()
            }
        } else {
            if (!isLeft) {
                // 取消免费送车
                cancelSendCar(true)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any non-OK result, such as a cancelled camera, leaves all state untouched.
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == REQUEST_CODE_CONDITION_PHOTO) {

            val photoInfo = data?.getBundleExtra("photoInfo") ?: return
            photoInfo.getString("photoSource")
            val serializableMap = photoInfo.getSerializable("photoMap") as SerializableMap?
            val photoMap = serializableMap?.map
            // A returned map with the same entries as the current one means nothing new to upload.
            if(photoMap == this.photoMap){
                return
            }

            if(photoMap != null){
                // Replaced wholesale, after which every non-null photo is uploaded by
                // submitPhotos(true).
                this.photoMap = photoMap
                submitPhotos(true)
            }

        } else if (requestCode == REQUEST_CODE_DAMAGE_PHOTO) {
            // On Q and later the camera wrote into the MediaStore Uri, so its path is resolved to
            // a File; if that fails, mTempFile keeps its previous value.
            if (DeviceInfo.getIsAndroidQOrLater()) {
                val path = UriPathUtils.getPath(this@HandoverCarActivity, tempImageUri)
                if (path != null) {
                    mTempFile = File(path)
                }
            }
            // No file means no photo, so nothing is uploaded.
            if (mTempFile == null || !mTempFile!!.exists()) {
                return
            }

            // The index and selectedPhotoViewId are read inside the callback, so the row must
            // still exist when compression hands back the file.
            ImageCompressor.compressImage(
                this@HandoverCarActivity, mTempFile!!, 100
            ) {

                if(currentDamageIndex >= carDamageRecords.size)
                    return@compressImage

                val currentDamage = carDamageRecords[currentDamageIndex]
                val currentPhotoState = selectedPhotoViewId

                if(currentPhotoState != R.id.fl_record_photo1){
                    currentDamage.localPhoto2 = it.path
                }else{
                    currentDamage.localPhoto1 = it.path
                }

                // 提交图片
                submitPhotos(false)

            }
        }
    }

    override fun observeViewModel() {
        // Every view model result comes through this single observer; upload results return as
        // UploadPhotosState and a saved upload triggers a reload of the check data.
        viewModel?.state?.observe(this, object : Observer<ViewState> {
            override fun onChanged(state: ViewState?) {
                when (state) {
                    is LoadingState ->{
                        showLoading(getString(state.resId))
                    }
                    is NoError ->{
                        // 移除加载中弹窗
                        hideLoading()
                    }
                    is ErrorState ->{
                        // 显示错误信息
                        showToast(this@HandoverCarActivity,state.errorMsg)
                        // This error code finishes the screen after the toast.
                        if(state.errorCode == 200008)
                            finish()
                    }
                    is HandoverCarViewModel.CheckCarDataState ->{
                        bindHandoverInfo(state.handoverCarBean)
                    }
                    is HandoverCarViewModel.CarConditionsState ->{
                        replaceCarConditionData(state.conditions)
                    }
                    is HandoverCarViewModel.UploadPhotosState ->{
                        applyPhotoResults(state.photoList,state.localPhotoList,state.isCarConditionImages)
                    }
                    is HandoverCarViewModel.UploadCheckCarDataState ->{
                        // 重新加载车况数据
                        loadCarConditionInfo()
                    }

                    is HandoverCarViewModel.CompleteHandoverCarState ->{
                        // Shown before startFinishWork closes this screen.
                        showToast(this@HandoverCarActivity,"交接成功！")
                        // 完成交接 跳转到完成作业页面
                        startFinishWork()
                    }
                }

            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses the dialog, clears the shared lists and undoes the push made in initView.
        dismissSafely(mTipDialog)
        carDamageRecords.clear()
        photoMap.clear()
        ActivityStack.getInstance().remove(this@HandoverCarActivity)
    }

    companion object {
        /**
         * The two request codes tell the condition and damage camera flows apart in
         * onActivityResult; TYPE_CHANGE_CAR tags the change-car prompt, and any other type counts
         * as the free-cancel prompt.
         */
        private const val REQUEST_CODE_CONDITION_PHOTO = 18
        private const val REQUEST_CODE_DAMAGE_PHOTO = 19
        private const val TYPE_CHANGE_CAR = 20
    }

}
