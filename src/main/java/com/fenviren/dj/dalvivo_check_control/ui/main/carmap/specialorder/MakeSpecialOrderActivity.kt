/*
 * Runs a screen that creates a special work order for one car and sends it through
 * SpecialOrderViewModel. The user picks an order item and an approver from one shared options
 * dialog, whose lists load from the ViewModel on the first tap and are then cached. The user also
 * adds photos from the camera or gallery and fills in score, description and destination. On
 * submit the fields are checked and any photos are uploaded first. observeViewModel then gets the
 * uploaded list, creates the order and leaves the screen. When specialOrderSource is set, typing a
 * plate runs a delayed car search, and a popup lets the user pick a car, which replaces the car
 * id.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.specialorder

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Message
import android.provider.MediaStore
import android.text.Editable
import android.view.View

import androidx.collection.ArrayMap
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.fenviren.dj.dalvivo.CarTaskContextUtils
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.SpecialOrderPhotoAdapter
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.dismissPopSafe
import com.fenviren.dj.dalvivo_check_control.common.extra.dismissSafe
import com.fenviren.dj.dalvivo_check_control.common.extra.extraProperty
import com.fenviren.dj.dalvivo_check_control.common.extra.getAlbumImagePath
import com.fenviren.dj.dalvivo_check_control.common.extra.inputText
import com.fenviren.dj.dalvivo_check_control.common.extra.isNumeric
import com.fenviren.dj.dalvivo_check_control.common.extra.handleUri
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.common.extra.textOf
import com.fenviren.dj.dalvivo_check_control.common.extra.toDisplayText
import com.fenviren.dj.dalvivo_check_control.common.text.TextWatcherCallbacks
import com.fenviren.dj.dalvivo_check_control.common.util.ActivityStack
import com.fenviren.dj.dalvivo_check_control.common.util.AppPreferences
import com.fenviren.dj.dalvivo_check_control.common.util.DecimalInputFilter
import com.fenviren.dj.dalvivo_check_control.common.util.ImageCompressor
import com.fenviren.dj.dalvivo_check_control.common.util.MediaFileUtils
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.detail.view.CarDetailActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.rescuing.model.FeeItem
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.specialorder.model.SpecialOrderBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.view.TakingCarActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.search.model.CarAndParkingBean
import com.fenviren.dj.dalvivo_check_control.widget.dialog.SelectPhotoDialog
import com.fenviren.dj.dalvivo_check_control.widget.dialog.SpecialOrderOptionsDialog
import com.fenviren.dj.dalvivo_check_control.widget.pop.RescueFeePopWindow

import kotlinx.android.synthetic.main.activity_make_special_order.*

import java.io.File
import java.lang.ref.WeakReference

import kotlin.LazyThreadSafetyMode

/**
 * 创建特殊工单
 */
@Route(path = "/cartask/MakeSpecialOrderActivity")
class MakeSpecialOrderActivity : BaseMVVMActivity<SpecialOrderViewModel>() {
    /**
     * Intent extra with default ""; initData copies it into the mutable carId so a car picked from
     * the plate popup can replace it.
     */
    private val mCarId by extraProperty("carId", "")
    private val mPlateNum by extraProperty("plateNumber", "")
    /**
     * Car id sent with the order and passed to the next screen; onSelectCar overwrites it.
     */
    private var carId: String? = null
    /**
     * A non-empty value turns on crowd-source mode: the plate input is shown, the typed plate must
     * match the picked car, and crowdSourceFlag is sent as true.
     */
    private val mSource by extraProperty("specialOrderSource", "")
    /**
     * Holds image path strings; the empty-string entry added in initData stays last and acts as
     * the tile for adding a photo.
     */
    private val mSpecialOrderPhotoAdapter by lazy(LazyThreadSafetyMode.NONE) { SpecialOrderPhotoAdapter(null) }
    private val mSelectPhotoDialog by lazy(LazyThreadSafetyMode.NONE) {
        SelectPhotoDialog(this) { i ->
            //101：拍照，102：相册
            when (i) {
                101 -> openCamera()
                102 -> openGallery()
            }
        }
    }
    /**
     * One dialog serves both pickers; isOrderNameMode, set just before it is shown, decides
     * whether a chosen item fills the order item or the approver.
     */
    private val mSpecialOrderOptionsDialog by lazy(LazyThreadSafetyMode.NONE) {
        SpecialOrderOptionsDialog(this) {
            if (isOrderNameMode) {
                createReason = it.value
                tv_order_name.text = it.label
                if (it.tip.isNullOrEmpty()) {
                    tv_order_tips.visibility = View.GONE
                } else {
                    tv_order_tips.visibility = View.VISIBLE
                    tv_order_tips.text = it.tip
                }
                // createReasonType 1 hides the approver group, which also skips the approver check
                // on submit.
                if (it.createReasonType == 1) {
                    group_owner.visibility = View.GONE
                } else {
                    group_owner.visibility = View.VISIBLE
                }
            } else {
                checkUser = it.value
                tv_order_owner.text = it.label
            }
        }
    }
    //记录位置
    private var photoPosition = 0
    //图片uri
    private var photoUri: Uri? = null
    //用于拍照的临时文件
    private var mTempFile: File? = null
    private var isOrderNameMode = false
    /**
     * Values of the chosen options, sent on submit; they stay null until picked.
     */
    private var createReason: String? = null
    private var checkUser: String? = null
    /**
     * Cached option lists; an empty list means not loaded yet, so a tap requests it and the
     * observer appends the result and opens the dialog.
     */
    private val ownerOptions = arrayListOf<SpecialOrderBean>()
    private val orderNameOptions = arrayListOf<SpecialOrderBean>()
    /**
     * Above P the camera writes to a MediaStore uri instead of a temp file.
     */
    private val isScopedStorage = Build.VERSION.SDK_INT > Build.VERSION_CODES.P
    /**
     * Popup listing cars found by plate search; picking one calls onSelectCar.
     */
    private val mRescueFeePopWindow by lazy(LazyThreadSafetyMode.NONE) { RescueFeePopWindow(this) { onSelectCar(it) } }

    /**
     * Stores the picked car so the text watcher and submit can compare the typed plate with it.
     * setText fires afterTextChanged, but the text now equals selectedCar.plateNum, so no new
     * search is queued.
     */
    private fun onSelectCar(bean: FeeItem) {
        selectedCar = bean
        carId = bean.carId
        et_plate_num.setText(bean.plateNum)
        et_plate_num.setSelection(et_plate_num.length())
    }

    companion object {
        //延迟按输入的车牌号查询车辆
        private class SearchHandler(activity: MakeSpecialOrderActivity) : Handler() {
            private val activityRef = WeakReference(activity)

            override fun handleMessage(msg: Message?) {
                super.handleMessage(msg)
                if (activityRef.get() == null) return
                val activity = activityRef.get()!!
                // Reads the plate text when the message fires, so only the text present after the
                // pause is searched.
                activity.queryPlateDetailText(activity.et_plate_num.inputText())
            }
        }

        const val WHAT_QUERY_DETAIL = 1
    }

    private val mHandler by lazy(LazyThreadSafetyMode.NONE) { SearchHandler(this) }
    //车牌回显，众包来源时显示车牌输入框
    override fun initData() {
        // The empty entry makes the grid start with a single add tile.
        super.initData()
        tv_plate_num.text = mPlateNum
        carId = mCarId
        if (mSource.isNotEmpty()) {
            et_plate_num.visibility = View.VISIBLE
        }
        mSpecialOrderPhotoAdapter.addData("")
    }

    override fun initListener() {
        super.initListener()
        // Debounce: each edit cancels the pending search and requeues it for 1000 ms, but only if
        // the text differs from the picked car's plate and is longer than 2 characters. Typing
        // "ABC" then "ABCD" within a second sends one search, for "ABCD".
        et_plate_num.addTextChangedListener(object : TextWatcherCallbacks {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                if (mSource.isEmpty()) return
                if (mHandler.hasMessages(WHAT_QUERY_DETAIL)) {
                    mHandler.removeMessages(WHAT_QUERY_DETAIL)
                }
                val plateNum = et_plate_num.textOf()
                if (plateNum != selectedCar?.plateNum && et_plate_num.textOf().length > 2) {
                    //输入修改了车牌 && 车牌大于2位
                    mHandler.sendEmptyMessageDelayed(WHAT_QUERY_DETAIL, 1000)
                }
            }
        })
        // The first tap loads the items for carId and the observer then opens the dialog; a null
        // carId makes the tap do nothing.
        tv_order_name.clickWithTrigger {
            if (orderNameOptions.isEmpty()) {
                queryCarByPlateText(carId)
            } else {
                showOrderNameOptions()
            }
        }
        tv_order_owner.clickWithTrigger {
            if (ownerOptions.isEmpty()) {
                loadOrderOptionsNow()
            } else {
                showOwnerOptions()
            }
        }
        // The guard ignores clicks past the end of the adapter data.
        mSpecialOrderPhotoAdapter.setOnItemClickListener { adapter, _, position ->
            if (position >= adapter.data.size) return@setOnItemClickListener
            photoPosition = position
            mSelectPhotoDialog.show()
        }
        // The checks run in order: plate match (crowd-source only), item chosen, score numeric and
        // not above 1000, description, approver when its group is visible. The first failure shows
        // a toast and stops. A score of "1000" passes; "1000.5" fails.
        btn_make_order.clickWithTrigger {
            if (mSource.isNotEmpty()) {
                val plateNum = et_plate_num.textOf()
                if (plateNum != selectedCar?.plateNum) {
                    showToast("请输入正确的车牌号")
                    return@clickWithTrigger
                }
            }
            if (tv_order_name.textOf().isEmpty()) {
                showToast("请选择工单事项")
                return@clickWithTrigger
            }
            if (orderScoreText.isEmpty() || !orderScoreText.isNumeric()) {
                if (isCarTaskModeNow()) {
                    showToast("请正确填写工单工分")
                } else {
                    showToast("请正确填写工单佣金")
                }
                return@clickWithTrigger
            } else {
                if (orderScoreText.toDouble() > 1000) {
                    if (isCarTaskModeNow()) {
                        showToast("工分不得大于1000")
                    } else {
                        showToast("佣金不得大于1000")
                    }
                    return@clickWithTrigger
                }
            }
            if (orderDescText.isEmpty()) {
                showToast("请填写申请工单描述")
                return@clickWithTrigger
            }
            if (tv_order_owner.textOf().isEmpty() && group_owner.visibility == View.VISIBLE) {
                showToast("请选择审批人")
                return@clickWithTrigger
            }
            when {
                // More than one entry means at least one real photo besides the add tile. Photos
                // are uploaded first and the order is submitted from the observer; otherwise it is
                // submitted with null pictures.
                mSpecialOrderPhotoAdapter.data.size > 1 -> uploadPhotos()
                else -> submitOrderWithPhotos(null)
            }
        }
    }

    /**
     * Drops the empty add-tile entry before uploading.
     */
    private fun uploadPhotos() = viewModel?.uploadPhotos(mSpecialOrderPhotoAdapter.data.map { it as String }.filter { it.isNotEmpty() }.toMutableList())

    /**
     * Despite its name it takes a car id; it returns null without a request when carId is null.
     */
    private fun queryCarByPlateText(carId: String?) = carId?.let { viewModel?.getSpecialOrderName(it) }

    private fun queryPlateDetailText(plateNumPref: String) = viewModel?.searchCarData(plateNumPref)

    private fun loadOrderOptionsNow() = viewModel?.getSpecialOrderOwner()

    /**
     * Tapping the last entry (the add tile) inserts the new path at index 0, so the tile stays
     * last. For [a, ""] with a tap at 1, 1+1 == 2, giving [new, a, ""]. Any other tap replaces
     * that photo in place.
     */
    private fun updatePhotoList(path: String) {
        if (photoPosition + 1 == mSpecialOrderPhotoAdapter.data.size) {
            mSpecialOrderPhotoAdapter.addData(0, path)
        } else {
            mSpecialOrderPhotoAdapter.data[photoPosition] = path
            mSpecialOrderPhotoAdapter.notifyItemChanged(photoPosition)
        }
        //控制最多传多少张图片过去
        if (mSpecialOrderPhotoAdapter.data.size > 15)
            // At 16 entries the one at index 15, the last, is removed, so the list holds at most
            // 15 entries.
            mSpecialOrderPhotoAdapter.remove(15)
        // Scrolls to the top, where an inserted photo appears.
        recycler_view_photo.scrollToPosition(0)
    }

    override fun initView() {
        super.initView()
        setStatusBarColor(android.R.color.white)
        tv_title.text = "创建特殊工单"
        tv_transfer.visibility = View.GONE
        setupPhotoList()
        et_order_score.filters = arrayOf(DecimalInputFilter(2))
        // The label and hint say work score in car-task mode and commission otherwise; the mode is
        // read from preferences each time.
        tv_order_score.text = if (isCarTaskModeNow()) "填写工单工分" else "填写工单佣金"
        et_order_score.hint = if (isCarTaskModeNow()) "请输入工单工分" else "请输入工单佣金"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled capture or pick returns before the photo dialog is dismissed.
        if (resultCode != Activity.RESULT_OK) return
        mSelectPhotoDialog.dismissSafe()
        val photoPath: String?
        //16：拍照，17：相册
        when (requestCode) {
            16 -> {
                // Both branches compress at 100 and pass the compressed file's path to
                // updatePhotoList, which uses the photoPosition saved at tap time.
                if (isScopedStorage) {
                    photoPath = getAlbumImagePath(photoUri)
                    photoPath?.let {
                        ImageCompressor.compressImage(this, File(it), 100) { file ->
                            updatePhotoList(file.path)
                        }
                    }
                } else {
                    // Without scoped storage the camera wrote into mTempFile, set by
                    // createPhotoUri, so that file is compressed directly; photoUri only gates the
                    // step.
                    photoUri?.let {
                        ImageCompressor.compressImage(this, mTempFile!!, 100) { file ->
                            updatePhotoList(file.path)
                        }
                    }
                }
            }
            17 -> {
                // The gallery returns the picked image's uri in the result intent.
                val pathTemp = data?.data
                photoPath = getAlbumImagePath(pathTemp)
                photoPath?.let {
                    ImageCompressor.compressImage(this, File(it), 100) { file ->
                        updatePhotoList(file.path)
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mSelectPhotoDialog.dismissSafe()
        mSpecialOrderOptionsDialog.dismissSafe()
        mRescueFeePopWindow.dismissPopSafe()
        // Drops any pending plate search so SearchHandler does not fire after destroy.
        mHandler.removeCallbacksAndMessages(null)
    }

    private fun openGallery() {
        val intent = Intent(Intent.ACTION_PICK)
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.handleUri(), "image/*")
        startActivityForResult(intent, 17)
    }

    private fun openCamera() {
        // Kept in a field because the camera result does not carry the output uri;
        // onActivityResult reads it back.
        photoUri = if (isScopedStorage) {
            //Android Q 及以上由 MediaFileUtils 生成图片 Uri
            MediaFileUtils.insertImageUri(this)
        } else {
            createPhotoUri()
        }
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Grants the camera app read/write access to the output uri on versions above M.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
        startActivityForResult(intent, 16)
    }

    private fun showOrderNameOptions() {
        // The mode must be set before the user picks, because the dialog callback reads it then.
        isOrderNameMode = true
        mSpecialOrderOptionsDialog.show()
        mSpecialOrderOptionsDialog.setOptions(orderNameOptions)
    }

    private fun showOwnerOptions() {
        isOrderNameMode = false
        mSpecialOrderOptionsDialog.show()
        mSpecialOrderOptionsDialog.setOptions(ownerOptions)
    }

    private fun setupPhotoList() {
        with(recycler_view_photo) {
            layoutManager = GridLayoutManager(this@MakeSpecialOrderActivity, 2)
            adapter = mSpecialOrderPhotoAdapter
        }
    }

    private fun createPhotoUri(): Uri {
        mTempFile = MediaFileUtils.createImageFile("/dalvivo/cartask/image/temp/")
        //兼容7.0Uri不能分享其他进程的问题
        val uri = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            Uri.fromFile(mTempFile)
        } else {
            FileProvider.getUriForFile(this, packageName + ".fileProvider", mTempFile!!)
        }
        return uri
    }

    private fun isCarTaskModeNow() =
        AppPreferences.getWorkMode() == CarTaskContextUtils.WorkModeEnum.CAR_TASK.workModeId

    /**
     * These getters read the field on each access, so validation and submit both see the current
     * text.
     */
    private val orderDescText: String
        get() {
            return et_order_desc.inputText()
        }

    private val orderScoreText: String
        get() {
            return et_order_score.inputText()
        }

    override fun getViewModelClass(): Class<SpecialOrderViewModel> {
        return SpecialOrderViewModel::class.java
    }

    override fun observeViewModel() {
        //这里监听状态的改变
        viewModel?.stateLiveData?.observe(this, Observer { state ->
            when (state) {
                is LoadingState -> showLoading(state.resId.toDisplayText())
                is NoError -> hideLoading()
                is ErrorState -> showToast(state.errorMsg)
                is SpecialOrderViewModel.SpecialOrderState -> {
                    // A null list counts as empty; the owner flag decides which cache is filled
                    // and which picker opens.
                    val list = state.specialOrderList ?: arrayListOf<SpecialOrderBean>()
                    if (state.owner) {
                        ownerOptions.addAll(list)
                        showOwnerOptions()
                    } else {
                        orderNameOptions.addAll(list)
                        showOrderNameOptions()
                    }
                }
                is SpecialOrderViewModel.UploadPhotosState -> submitOrderWithPhotos(state.photoList)
                is SpecialOrderViewModel.CreateSpecialOrderState -> {
                    showToast("创建成功！")
                    val intent = Intent(this, TakingCarActivity::class.java)
                    intent.putExtra("carId", carId)
                    startActivity(intent)
                    ActivityStack.getInstance().finishActivity(CarDetailActivity::class.java)
                    finish()
                }
                is SpecialOrderViewModel.SearchCarDataState -> showCarPickerDialog(state.carAndParkingBean)
            }
        })
    }

    /**
     * Null until a car is picked from the popup; in crowd-source mode submit is blocked until the
     * typed plate equals its plateNum.
     */
    private var selectedCar: FeeItem? = null

    /**
     * pictures is null when no photo was added; point is the raw score text; crowdSourceFlag
     * follows mSource.
     */
    private fun submitOrderWithPhotos(pictures: List<String>?) {
        val params = ArrayMap<String, Any?>()
        params["carId"] = carId
        params["checkUser"] = checkUser
        params["createReason"] = createReason
        params["description"] = orderDescText
        params["destination"] = et_order_destination.inputText()
        params["point"] = orderScoreText
        params["pictures"] = pictures
        params["crowdSourceFlag"] = mSource.isNotEmpty()
        viewModel?.createSpecialOrder(params)
    }

    /**
     * A null result closes the popup. Each found car becomes a FeeItem carrying only plate and id.
     * The popup is shown at et_plate_num with a y offset of minus its height. An empty car list
     * leaves the popup as it was.
     */
    private fun showCarPickerDialog(carAndParkingBean: CarAndParkingBean?) {
        if (carAndParkingBean == null) {
            mRescueFeePopWindow.dismissPopSafe()
            return
        }
        val carList = arrayListOf<FeeItem>()
        carAndParkingBean.carList.forEach {
            carList.add(FeeItem(photoList = arrayListOf(), photoLocalList = null, isUpdate = false, plateNum = it.plateNum, carId = it.carId))
        }
        if (carList.isNotEmpty()) {
            mRescueFeePopWindow.show(et_plate_num, -et_plate_num.height, carList)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_make_special_order
    }
}
