/*
 * Runs a screen where the fee rows of a rescue task are entered, edited or only viewed. Each row
 * holds a city, a fee item, an amount and three photo slots. The rows live in a RecyclerView
 * adapter, and a flagged placeholder row is kept at the end of the list. Picking a city (request
 * 19) fetches that city's fee options, which are cached per row index and offered in a popup.
 * Taking a photo (request 18) compresses the file and uploads it, and the result comes back
 * through the view-model state observer. Before a camera or city request starts, the row, slot and
 * adapter that the async result will write into are stored in fields.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.rescuing.view

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.SparseArray
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.collection.ArrayMap
import androidx.constraintlayout.widget.Group
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalvivo.base.AndroidVersion
import com.dalvivo.base.ext.getPathFromUri
import com.dalvivo.base.util.ActivityStack
import com.dalvivo.base.util.ImageCompressor
import com.dalvivo.base.util.ImageUtils
import com.dalvivo.newcommon.widget.CommonPreViewPhotoDialog
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.RescueFeeAdapter
import com.fenviren.dj.dalvivo_check_control.adapter.RescueFeePhotoAdapter
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.dismissSafely
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.rescuing.model.FeeItem
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.rescuing.viewmodel.RescueFeeViewModel
import com.fenviren.dj.dalvivo_check_control.widget.pop.RescueFeePopWindow

import java.io.File

class RescueFeeActivity : BaseMVVMActivity<RescueFeeViewModel>() {
    companion object Launcher {
        /**
         * The extra keys "rescueType" and "taskNo" must match the ones read in initData. Mode 1
         * edits a new record, 2 edits an existing one and 3 is read-only.
         */
        fun start(
            context: AppCompatActivity,
            taskNo: String,
            rescueType: Int = 1
        ) {
            with(context) {
                val intent = Intent(context, RescueFeeActivity::class.java).apply {
                    putExtra("rescueType", rescueType)
                    putExtra("taskNo", taskNo)
                }
                startActivity(intent)
            }
        }
    }

    /**
     * Index of the photo slot, within the clicked row's three slots, that the current clear or
     * upload writes to. It stays -1 until the first photo click.
     */
    private var selectedPosition = -1
    /**
     * Set by the photo callback before capturePhoto runs, so that the later UploadPhotoState can
     * write into this row.
     */
    private lateinit var mFeeItem: FeeItem

    /**
     * Written by createImageUri before the camera starts. On Android Q and later uploadPhoto turns
     * the Uri back into photoFile.
     */
    private var photoUri: Uri? = null
    private var photoFile: File? = null

    /**
     * Row index that city picking and the fee popup act on. It is set when those clicks happen and
     * read when the async results arrive.
     */
    private var cityItemPosition = -1
    /**
     * Fee options cached per row index. A null entry means they are not loaded yet.
     */
    private var itemsByPosition = SparseArray<List<FeeItem>>()
    /**
     * Kept so that setItems can open the popup after an option fetch that completes later.
     */
    private var anchorView: View? = null

    /**
     * Inner photo adapter of the last clicked row; it is refreshed after a clear or an upload.
     */
    private var photoAdapter: RescueFeePhotoAdapter? = null
    private var taskNo: String? = null
    private var rescueType: Int = 1

    private val previewDialog: CommonPreViewPhotoDialog by lazy(LazyThreadSafetyMode.NONE) {
        CommonPreViewPhotoDialog(this)
    }

    /**
     * Created on first access and bound to the RecyclerView there. The first callback handles
     * photo-slot clicks; the second recomputes the total.
     */
    private val feeAdapter: RescueFeeAdapter by lazy(LazyThreadSafetyMode.NONE) {
        RescueFeeAdapter(null, { position, item, adapter, viewId ->
            if (item.isUpdate) {
                // Stored before acting because capture and upload finish asynchronously and must
                // write back into this same slot.
                selectedPosition = position
                mFeeItem = item
                photoAdapter = adapter
                when (viewId) {
                    R.id.iv_clear -> clearPhoto()
                    R.id.tv_add_photo,
                    R.id.fl_upload_again -> capturePhoto()
                    R.id.iv_photo -> showPhotoPreview(item.photoLocalList, position)
                }
            } else {
                when (viewId) {
                    R.id.tv_add_photo -> {
                        // Rows that are not in edit mode only preview the uploaded photo list. A
                        // slot with no URL ignores the tap.
                        if (item.photoList[position] != null) showPhotoPreview(item.photoList, position)
                    }
                }
            }
        }, {
            updateTotalMoney()
        }).apply {
            finishInitialize()
            bindToRecyclerView(findViewById(R.id.recycler_view))
        }
    }

    /**
     * The selection callback writes into the row at cityItemPosition. With an empty otherItemName
     * the option's itemName is taken and otherItemName is cleared; otherwise only otherItemName is
     * set and itemName is kept.
     */
    private val feePopWindow: RescueFeePopWindow by lazy(LazyThreadSafetyMode.NONE) {
        RescueFeePopWindow(this) {
            val item = feeAdapter.data[cityItemPosition]
            if (it.otherItemName.isNullOrEmpty()) {
                item.itemName = it.itemName
                item.otherItemName = null
            } else {
                item.otherItemName = it.otherItemName
            }
            item.amount = it.amount
            item.comment = it.comment
            feeAdapter.notifyItemChanged(cityItemPosition)
            updateTotalMoney()
        }
    }

    override fun getLayoutId() = R.layout.activity_rescue_fee

    override fun initData() {
        super.initData()
        setStatusBarColor(android.R.color.white)
        ActivityStack.getInstance().addActivity(this)
        // Bundle.getInt gives 0 for a missing key, so the fallback of 1 applies only when there
        // are no extras at all.
        rescueType = intent?.extras?.getInt("rescueType") ?: 1
        taskNo = intent?.extras?.getString("taskNo")
        // updateUiByType may touch feeAdapter, which creates it and binds it to the RecyclerView
        // before initRecyclerView runs.
        updateUiByType()
        initRecyclerView()
    }

    override fun getViewModelClass() = RescueFeeViewModel::class.java

    override fun initListener() {
        super.initListener()
        clickWithTrigger(findViewById<AppCompatTextView>(R.id.tv_add_fee)) {
            // A new editable row is appended, then addEmptyItem moves the placeholder back to the
            // end. For example [A, placeholder] becomes [A, placeholder, new] and then [A, new,
            // placeholder].
            if (canAddItem()) {
                feeAdapter.addData(
                    FeeItem(
                        photoList = mutableListOf<String?>(null, null, null),
                        photoLocalList = mutableListOf<String?>(null, null, null),
                        isUpdate = true
                    )
                )
                addEmptyItem()
                findViewById<RecyclerView>(R.id.recycler_view)
                    .smoothScrollToPosition(feeAdapter.data.size - 1)
            } else
                showToast(this, "最多添加10条数据")
        }

        feeAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.tv_fee_project -> {
                    // showPopup uses the cached options for this row, or fetches them when the row
                    // already has a city.
                    cityItemPosition = position
                    anchorView = view
                    showPopup(view)
                }
                R.id.tv_del_tips -> {
                    // Cached options are keyed by row index, which shifts after a removal.
                    itemsByPosition.clear()
                    feeAdapter.remove(position)
                }
                R.id.tv_update_tips -> {
                    // Turns a saved row back into an editable one.
                    feeAdapter.data[position].isUpdate = true
                    feeAdapter.notifyItemChanged(position)
                }
                R.id.tv_pick_city -> {
                    cityItemPosition = position
                    // The chosen city comes back in onActivityResult under request code 19.
                    startActivityForResult(Intent(this, CityPickerActivity::class.java), 19)
                }
            }
        }

        clickWithTrigger(findViewById<AppCompatButton>(R.id.btn_done)) { submit() }
    }

    override fun initView() {
        super.initView()

        findViewById<TextView>(R.id.tv_transfer).visibility = View.GONE
        findViewById<TextView>(R.id.tv_title).text = "救援费用推送"
    }

    /**
     * On Q and later ImageUtils supplies the Uri and photoFile is not set here. Below Q a temp
     * file is created, and above API 23 it is wrapped by FileProvider, whose authority
     * "$packageName.fileProvider" must match the provider declared in the manifest.
     */
    private fun createImageUri(): Uri? {
        return if (AndroidVersion.isAndroidQOrLater()) {
            ImageUtils.createImageUri(this)
        } else {
            photoFile = ImageUtils.createPhotoFile("/dalvivo/carTask/Image/Temp/")
            if (Build.VERSION.SDK_INT <= 23) {
                Uri.fromFile(photoFile)
            } else { // 适配7.0以上的权限，需要使用contentProvider
                FileProvider.getUriForFile(this, "$packageName.fileProvider", photoFile!!)
            }
        }
    }

    /**
     * The camera writes its image to photoUri; the result is handled as request code 18.
     */
    private fun capturePhoto() {
        photoUri = createImageUri()
        val intent = Intent("android.media.action.IMAGE_CAPTURE").apply {
            // 为了适配7.0以上的权限
            if (Build.VERSION.SDK_INT > 23) addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
        }
        startActivityForResult(intent, 18)
    }

    /**
     * Mode 1 needs no change. Mode 2 loads the saved record for editing. Mode 3 loads it
     * read-only.
     */
    fun updateUiByType() {
        when (rescueType) {
            2 -> loadDetail()
            3 -> {
                // 只读模式：隐藏新增和提交按钮，费用项不可编辑
                findViewById<AppCompatTextView>(R.id.tv_add_fee).visibility = View.GONE
                findViewById<AppCompatButton>(R.id.btn_done).visibility = View.GONE
                feeAdapter.setEditable(false)
                loadDetail()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled camera or city picker leaves every row unchanged.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            18 -> uploadPhoto()
            19 -> {
                val cityCode = data?.extras?.getString("cityCode")
                val cityName = data?.extras?.getString("cityName")
                feeAdapter.data[cityItemPosition].cityName = cityName // 城市
                feeAdapter.data[cityItemPosition].cityCode = cityCode
                feeAdapter.notifyItemChanged(cityItemPosition)
                // The options for the new city arrive as FeeItemOptionState and are cached for
                // this row by setItems.
                taskNo?.let { getViewModel()?.fetchFeeItems(it, cityCode) }
            }
        }
    }

    private fun uploadPhoto() {
        if (AndroidVersion.isAndroidQOrLater()) {
            // Below Q, photoFile was already set by createImageUri.
            val uriToPath = getPathFromUri(this, photoUri)
            if (uriToPath != null) photoFile = File(uriToPath)
        }
        if (photoFile == null) {
            showToast(this, "图片路径不存在，请重试！")
            return
        }
        // The compressed file is uploaded, and the returned URL reaches the slot through
        // UploadPhotoState.
        ImageCompressor.compress(this, photoFile!!, 100) {
            getViewModel()?.uploadPhoto(it.absolutePath)
        }
    }

    private fun clearPhoto() {
        // Both the remote URL and the local path are cleared, so the slot reads as empty on
        // submit.
        mFeeItem.photoList[selectedPosition] = null
        mFeeItem.photoLocalList?.set(selectedPosition, null)
        photoAdapter?.notifyItemChanged(selectedPosition)
    }

    private fun showPhotoPreview(photoList: MutableList<String?>?, clickedPosition: Int) {
        // A null list is ignored. The dialog is shown before the photos and the start index are
        // set.
        if (photoList != null) {
            val notNullList = photoList.filterNotNull()
            val photos = notNullList.map { CommonPreViewPhotoDialog.PreviewPhoto(it) }
            // 以点击位置之前的非空图片数量作为索引
            // Example: photoList [null, "a", "b"] with slot 2 tapped gives 1,
            // which is "b" in the filtered list.
            val index = photoList.take(clickedPosition).count { it != null }
            previewDialog.show()
            previewDialog.showPhotos(ArrayList(photos), index)
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // Null states are skipped; each state type maps to one UI update.
        getViewModel()?.observeState()?.observe(this, Observer { d: ViewState? ->
            d ?: return@Observer
            when (d) {
                is LoadingState -> {
                    showLoading(getString(d.resId))
                }
                is NoError -> hideLoading()
                is ErrorState -> {
                    showToast(this, d.errorMsg)
                }
                is RescueFeeViewModel.ErrorState -> {
                    showToast(this, d.message)
                    // Redraws every row after a view-model error.
                    feeAdapter.notifyDataSetChanged()
                }
                is RescueFeeViewModel.UploadPhotoState -> {
                    // A null URL leaves the slot unchanged. Otherwise the URL goes to photoList
                    // and the local path to photoLocalList, at the stored slot.
                    d.urlPath?.let {
                        mFeeItem.photoList[selectedPosition] = it
                        mFeeItem.photoLocalList?.set(selectedPosition, d.localPath)
                        photoAdapter?.notifyItemChanged(selectedPosition)
                    }
                }
                is RescueFeeViewModel.FeeRecordState -> {
                    d.feeItemList?.let {
                        // The loaded rows replace the list, the placeholder is added back at the
                        // end and the total is recomputed.
                        feeAdapter.replaceData(it)
                        addEmptyItem()
                        updateTotalMoney()
                    }
                }
                is RescueFeeViewModel.SubmitSuccessState -> {
                    openRescueStatus()
                }
                is RescueFeeViewModel.FeeItemOptionState -> {
                    setItems(d.feeItemList?.toMutableList(), d.isShowPopWindow)
                }
            }
        })
    }

    private fun submit() {
        // The placeholder is removed first so it is not validated or sent.
        removeOtherItem()
        // A row is incomplete if its amount, city or item name is null, or if all three photo
        // slots are null or empty. For example [null, "", null] counts 3 and blocks the submit,
        // while ["u", null, null] passes. With no rows any() is false and the submit goes ahead.
        val hasIncompleteItem = feeAdapter.data
            .any { it.amount == null || it.cityName == null || it.itemName == null ||
                it.photoList.count { true.and(it.isNullOrEmpty()) } == 3
            }
        if (!hasIncompleteItem) {
            getViewModel()?.submitFeeRecord(ArrayMap<String, Any?>().apply {
                // 过滤空图片
                feeAdapter.data.forEach {
                    // Empty photo slots are dropped in place on each row before the list is put
                    // into the request map.
                    it.photoList = it.photoList.filter { !it.isNullOrEmpty() }.toMutableList()
                }
                put("feeItemList", feeAdapter.data)
                put("taskNo", taskNo)
            })
        } else {
            // The placeholder removed earlier is restored so the form stays editable.
            addEmptyItem()
            showToast(this@RescueFeeActivity, "请填写完整所有信息")
        }
    }

    private fun loadDetail() {
        findViewById<TextView>(R.id.tv_title).text = "费用详情"
        // The result arrives as FeeRecordState, which fills the list.
        taskNo?.let { getViewModel()?.queryFeeRecord(it) }
    }

    private fun openRescueStatus() {
        // Asks ActivityStack to finish an existing status screen, then opens a new one for this
        // task. It then finishes this screen and the rescuing-car screen.
        ActivityStack.getInstance().finishFirstOfClass(RescueStatusActivity::class.java)
        startActivity(Intent(this, RescueStatusActivity::class.java).apply {
            putExtra("taskNo", taskNo)
        })
        finish()
        ActivityStack.getInstance().finishFirstOfClass(RescuingCarActivity::class.java)
    }

    private fun removeOtherItem() {
        var otherItem: FeeItem? = null
        // If more than one row were flagged, only the last one would be removed. addEmptyItem
        // keeps at most one.
        feeAdapter.data.forEach {
            if (it.isOtherItem) otherItem = it
        }
        if (otherItem != null) feeAdapter.remove(feeAdapter.data.indexOf(otherItem!!))
    }

    private fun updateTotalMoney() {
        // A null amount counts as 0. For example 120.5, null and 30 give "150.5 元". A total of 0
        // hides the money group.
        val sumOfDouble = feeAdapter.data.sumOf { it.amount ?: 0.0 }
        if (sumOfDouble > 0) {
            findViewById<Group>(R.id.group_money).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tv_money).text =
                sumOfDouble.toString() + " 元"
        } else findViewById<Group>(R.id.group_money).visibility = View.GONE
    }

    private fun addEmptyItem() {
        // Removing first keeps exactly one placeholder, always as the last row.
        removeOtherItem()
        // 末尾追加一个占位项，提交前会被移除
        feeAdapter.addData(
            FeeItem(
                photoList = mutableListOf<String?>(null, null, null),
                photoLocalList = mutableListOf<String?>(null, null, null),
                isUpdate = true,
                isOtherItem = true
            )
        )
    }

    /**
     * Only real rows count towards the limit of 10; the placeholder is excluded.
     */
    private fun canAddItem() = feeAdapter.data.count { !it.isOtherItem } < 10

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.recycler_view).run {
            adapter = feeAdapter
            layoutManager = LinearLayoutManager(this@RescueFeeActivity)
            isNestedScrollingEnabled = false
        }
    }

    /**
     * 缓存当前位置的费用项选项，并追加"其他"选项
     */
    private fun setItems(items: MutableList<FeeItem>?, showPopUp: Boolean) {
        items?.apply {
            // The appended "其他" option has otherItemName set, so choosing it takes the
            // otherItemName branch of the popup callback.
            add(
                FeeItem(
                    itemName = "其他",
                    photoList = arrayListOf(),
                    photoLocalList = arrayListOf(),
                    isUpdate = true,
                    otherItemName = "其他"
                )
            )
        }
        // A null list stores null, so the next showPopup call fetches the options again.
        itemsByPosition.put(cityItemPosition, items)
        // Only the fetch started from showPopup asks for the popup to open.
        if (showPopUp) showPopup(anchorView)
    }

    private fun showPopup(view: View?) {
        // setItems passes anchorView, which is null until a fee-project click.
        if (view == null) return
        val feeItems = itemsByPosition.get(cityItemPosition)
        val data = feeAdapter.data[cityItemPosition]
        // The popup opens above the anchor, offset upward by its height. With no cache and no
        // city, nothing happens.
        if (feeItems != null) {
            // 优先加载缓存
            feePopWindow.show(view, -view.height, feeItems)
        } else if (data.cityCode != null) {
            // 缓存集合中没有对应position的数据
            taskNo?.let { getViewModel()?.fetchFeeItems(it, data.cityCode, true) }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The lazy previewDialog is created here if it was never shown.
        previewDialog.dismissSafely()
        ActivityStack.getInstance().finishActivity(this)
    }
}
