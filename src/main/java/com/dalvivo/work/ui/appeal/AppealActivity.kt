/*
 * Runs the appeal form: the user types a reason of up to 300 characters and attaches photos in a
 * two-column grid, then submits both with the work number from the intent extras. Tapping a grid
 * slot shows a dialog that opens the camera or the gallery. Each picked photo is uploaded through
 * the view model, and the result arrives as FilesUploaded in startObserve. The adapter holds local
 * paths plus a trailing empty "add" slot, while photoPaths holds the uploaded URLs at the same
 * indexes. The position and replacing fields carry the tapped slot from the click, through the
 * upload, into addPhoto.
 */
package com.dalvivo.work.ui.appeal

import android.text.Editable
import androidx.recyclerview.widget.GridLayoutManager
import com.dalvivo.base.ext.dismissSafely
import com.dalvivo.base.ext.finishWithResult
import com.dalvivo.base.ext.getTrimmedText
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.ext.toast
import com.dalvivo.base.text.DefaultTextWatcher
import com.dalvivo.common.base.activity.BasePhotoActivity
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.dalvivo.common.common.viewmodel.CommonViewModel
import com.dalvivo.work.R
import com.dalvivo.work.adapter.AppealPhotoAdapter
import com.dalvivo.work.widget.dialog.WorkPhotoModeDialog
import kotlinx.android.synthetic.main.activity_appeal.*

class AppealActivity:BasePhotoActivity<AppealViewModel>() {
    // Read from the "workNo" extra; when it is missing, submitAppeal sends an empty string.
    private var workNo:String?=null
    // Uploaded URLs in the same order as the photos in the grid, not counting the empty add slot;
    // this list is what gets submitted.
    private val photoPaths = mutableListOf<String>()
    // Local path of the photo now uploading; once its upload succeeds it is added to the grid.
    private var currentPhotoPath:String?=null
    //上传照片回调后所在的位置
    private var position = 0

    //是否替换照片
    private var replacing = false
    //是否超限
    private var photoLimitReached = false
    // Its data holds local paths, plus one empty-string entry that shows as the add slot while
    // there are fewer than three photos.
    private val appealPhotoAdapter by lazy(LazyThreadSafetyMode.NONE){
        AppealPhotoAdapter(this, null)
    }

    private val workPhotoModeDialog by lazy(LazyThreadSafetyMode.NONE){
        // The dialog's callback value 0 opens the camera; any other value opens the gallery.
        WorkPhotoModeDialog(this){
            if (it == 0){
                openCamera()
            }else{
                openGallery()
            }
        }
    }

    override fun getLayoutId(): Int  = R.layout.activity_appeal

    override fun initData() {
        super.initData()
        workNo = intent?.extras?.getString("workNo")
        // Start with a single empty string, so the grid shows only the add slot.
        resetPhotoList()
    }

    override fun initListener() {
        super.initListener()
        et_reason.addTextChangedListener(object :DefaultTextWatcher{
            override fun afterTextChanged(editable: Editable?) {
                super.afterTextChanged(editable)
                // For example, 12 typed characters show "12/300".
                tv_word_count.text = "${editable?.length}/300"
                btn_submit.isEnabled = editable?.isEmpty() != true
            }
        })

        //图片列表点击
        appealPhotoAdapter.setOnItemChildClickListener { adapter, view, index ->
            if (index >= adapter.data.size){
                return@setOnItemChildClickListener
            }
            when (view.id) {
                R.id.tv_add_photo, R.id.fl_upload_again -> {
                    // Remember the tapped slot for the upload that follows. Tapping the add slot
                    // at index 2 later inserts the new photo at 2 and pushes the add slot to 3.
                    position = index
                    workPhotoModeDialog.show()
                    replacing = false
                    if (view?.id == R.id.fl_upload_again) {
                        replacing = true
                    }
                }
                else -> {
                    // The same index is removed from the URLs and from the grid, so the two lists
                    // stay aligned.
                    photoPaths.removeAt(index)
                    adapter.remove(index)
                    // A full grid had its add slot removed, so deleting a photo appends the add
                    // slot again.
                    if (photoLimitReached) {
                        photoLimitReached = false
                        adapter.addData(adapter.data.size, "")
                    }
                }
            }
        }

        btn_submit.setOnClickWithTrigger {
            submitAppeal()
        }
    }

    override fun initView() {
        super.initView()
        initStatusBar(android.R.color.white)
        setTitleText(getString(R.string.work_submit_appeal))
        initRecyclerView()
    }

    override fun onDestroy() {
        super.onDestroy()
        workPhotoModeDialog.dismissSafely()
    }
    override fun getViewModelClass(): Class<AppealViewModel> = AppealViewModel::class.java


    override fun onPhotoSelected(path: String) {
        workPhotoModeDialog.dismissSafely()
        currentPhotoPath = path
        // Only one path is uploaded at a time, so the result is read as fileUrlList[0].
        val pathList = mutableListOf(path)

        // The uploaded URL comes back as FilesUploaded in startObserve, not as a return value.
        getViewModel()?.uploadPhotos(pathList)
    }

    override fun startObserve() {
        super.startObserve()
        observe(getViewModel()?.state, this) { viewModelBase ->
            when (viewModelBase) {
                is CodeState -> showCodeState(viewModelBase.value)
                is EmptyState -> showEmptyState()
                is ErrorInfo -> toast(viewModelBase.message)
                is CommonViewModel.FilesUploaded -> {
                    //图片上传成功处理两件事情
                    // 1.将图片加载到列表中
                    currentPhotoPath?.run {
                        addPhoto(this)
                    }

                    // 2.将url加入到 photoPaths中,position是上传到列表中的位置
                    // position 处已有 url 时覆盖，否则插入
                    val url = viewModelBase.fileUrlList[0]
                    // getOrNull gives null when position is past the end, which means a new photo,
                    // so the URL is inserted; a re-upload overwrites the URL already at that
                    // index.
                    val pathUrl = photoPaths.getOrNull(position)
                    if (pathUrl == null) {
                        photoPaths.add(position, url)
                    } else {
                        photoPaths[position] = url
                    }
                }
                //提交成功
                is AppealViewModel.SubmitSuccess ->{
                    // Closes the screen with a result once the appeal is accepted.
                    finishWithResult()
                }
            }
        }
    }

    /**
     * 添加图片到列表中
     */
    fun addPhoto(path:String){
        val adapter = appealPhotoAdapter
        //重新上传时直接覆盖当前位置的图片
        if (replacing) {
            // Replacing keeps the list size the same, so the photo limit is not affected.
            adapter.data[position] = path
            adapter.notifyItemChanged(position)
        } else {
            // Inserting at the tapped index shifts the add slot one place to the right.
            adapter.addData(position, path)
            adapter.notifyItemChanged(adapter.data.size - 1)
            photoLimitReached = false
            // A size of 4 means three photos plus the add slot. Dropping the last entry caps the
            // grid at three photos, e.g. [p1,p2,p3,""] becomes [p1,p2,p3].
            if (adapter.data.size == 4) {
                photoLimitReached = true
                //数量达到4时移除最后一项
                adapter.remove(adapter.data.size - 1)
            }
        }
    }

    /**
     * 提交申诉
     */
    private fun submitAppeal(){
        getViewModel()?.run {
            val reason = et_reason.getTrimmedText()
            val workNo = workNo?:""
            // photoPaths holds the uploaded URLs, not the local file paths.
            submitAppeal(photoPaths,reason,workNo)
        }
    }

    private fun initRecyclerView(){
        // Two columns, so three photos and the add slot fill two rows.
        recycler_view_img.layoutManager = GridLayoutManager(this,2)
        recycler_view_img.adapter = appealPhotoAdapter
    }

    private fun resetPhotoList(){
        appealPhotoAdapter.replaceData(mutableListOf(""))
    }


}
