/*
 * Lets a user record before-cleaning and after-cleaning videos for one vehicle task and then
 * submit them. Two three-column grids each end with a placeholder item whose empty id marks it as
 * the record button. Tapping it launches CaptureCleanVideoActivity, and nCurrentVideoSign
 * remembers which grid the result belongs to. A returned video has one frame saved as JPEG,
 * compressed, stored through the view model and inserted before the placeholder, while its cover
 * path is collected in beforeCoverPaths or afterCoverPaths. Finishing uploads all collected covers
 * and then sends requestParams with the returned URLs, with the view model's state objects driving
 * each step.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.cleanvideo

import android.app.Activity
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.collection.ArrayMap
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.sendBusMsg
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.CleanVideoAdapter
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.dismissDialog
import com.fenviren.dj.dalvivo_check_control.common.extra.extraProperty
import com.fenviren.dj.dalvivo_check_control.common.extra.getStringRes
import com.fenviren.dj.dalvivo_check_control.common.extra.highlightKeyword
import com.fenviren.dj.dalvivo_check_control.common.extra.logInfo
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.common.util.AppPreferences2
import com.fenviren.dj.dalvivo_check_control.common.util.ImageCompressor
import com.fenviren.dj.dalvivo_check_control.common.util.MediaFileUtils
import com.fenviren.dj.dalvivo_check_control.db.VideoEntity
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.clean.view.CleanActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.cleanvideo.model.CleanVideoBean
import com.fenviren.dj.dalvivo_check_control.ui.main.workrecord.view.TransmissionListActivity
import com.fenviren.dj.dalvivo_check_control.widget.dialog.TipPopupDialog
import com.fenviren.dj.dalvivo_check_control.widget.dialog.UploadReloadDialog
import kotlinx.android.synthetic.main.activity_clean_video.*
import java.io.File

/**
 * 清洁视频展示页面
 **/
class CleanVideoActivity : BaseMVVMActivity<CleanVideoViewModel>() {
    companion object {
        /**
         * Links the launch in startToCaptureVideo to its result in onActivityResult; COL_COUNT
         * sets the span count of both grids.
         */
        private const val REQUEST_CODE_CAPTURE = 17
        private const val COL_COUNT = 3
    }

    private val carId: String by extraProperty("carId", "")
    /**
     * The value is read as plate and car type joined by a comma: the title uses part 0 and
     * addRecordedVideo uses part 1, and the default of "," still splits into two empty parts.
     */
    private val plateNumber: String by extraProperty("plateNumber", ",")
    private val taskNo: String by extraProperty("taskNo", "")
    private val lastCleanTime: String by extraProperty("lastCleanTime", "")
    private val cleanTimes: String by extraProperty("cleanTimes", "0")
    private val existHomeClean: String by extraProperty("existHomeClean", "false")
    /**
     * Set when CleanVideoInfoState arrives; until then startToCaptureVideo and showPhotoTips use
     * their fallbacks.
     */
    private var cleanBean: CleanVideoBean? = null

    /**
     * beforeClean 前面传过来的
     **/
    private var terminalId: String? = "-1"

    /**
     * Created on first access; onDestroy releases it, which creates it at that point if no video
     * was ever returned.
     */
    private val metadataRetriever: MediaMetadataRetriever by lazy(LazyThreadSafetyMode.NONE) {
        MediaMetadataRetriever()
    }

    //清洁前适配器
    private val beforeAdapter by lazy(LazyThreadSafetyMode.NONE) {
        // The same instances are attached in setupRecyclerViews, filled by loadVideoList and given
        // click listeners in initListener.
        CleanVideoAdapter(this, null)
    }

    //清洁后适配器
    private val afterAdapter by lazy(LazyThreadSafetyMode.NONE) {
        CleanVideoAdapter(this, null)
    }

    //判断当前是几次拍摄 吧中 后 分清
    private var nCurrentVideoSign = true

    /**
     * Body for uploadCleanVideoInfo: initData seeds it, addRecordedVideo and saveAfterCoverUrls
     * update it, and onDestroy clears it.
     */
    private var requestParams: ArrayMap<String, Any?> = ArrayMap()

    private val tipDialog: TipPopupDialog by lazy(LazyThreadSafetyMode.NONE) {
        // A capture starts only when the dialog reports needRemind as false.
        TipPopupDialog(this) { needRemind, _ ->
            if (!needRemind) {
                startToCaptureVideo()
            }
        }
    }

    private val reloadDialog by lazy(LazyThreadSafetyMode.NONE) {
        UploadReloadDialog(
            this,
            {
                startActivity(with(Intent(this, TransmissionListActivity::class.java)) {
                    this
                })
                finish()
            },
            {
                finish()
            }
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled captures return here, so nothing is added and nCurrentVideoSign keeps the
        // value set by the click.
        if (Activity.RESULT_OK != resultCode) return
        when (requestCode) {
            REQUEST_CODE_CAPTURE -> {
                val videoPath = data?.getStringExtra("videoInfo")
                logInfo("回调的视频路径==$videoPath")
                // A result of "photo" routes to CleanActivity, which also closes this screen; any
                // other value is treated as a video file path.
                if (videoPath == "photo") {
                    startCleanActivity()
                } else {
                    // The frame is written first, then saveCoverFrame compresses it and adds the
                    // video only if that file has content.
                    val tempCoverFile: File? = extractVideoFrame(videoPath)
                    saveCoverFrame(videoPath, tempCoverFile)
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_clean_video;
    }

    override fun getViewModelClass(): Class<CleanVideoViewModel> {
        return CleanVideoViewModel::class.java
    }

    override fun initView() {
        super.initView()
        setStatusBarColor(android.R.color.white)
        findViewById<TextView>(R.id.tv_transfer).setVisibility(View.GONE)
        // This replaces the "-1" default with the launching intent's value, which may be null, and
        // startCleanActivity forwards it unchanged.
        terminalId = intent?.extras?.getString("isTerminalId")
        setupTakePhotoTips()
        setupRecyclerViews()
        // These calls place the VideoView surface above the window so playback is not hidden
        // behind other views.
        video_view.setZOrderOnTop(true)
        video_view.setZOrderMediaOverlay(true)
    }

    override fun initListener() {
        //返回
        findViewById<ImageView>(R.id.iv_back).clickWithTrigger {
            // Back first closes an open player panel and leaves the screen only when no panel was
            // showing.
            if (!hideVideoPanel()) {
                finish()
            }
        }
        beforeAdapter.setOnItemClickListener { adapter, _, position ->
            if (position >= adapter.data.size) return@setOnItemClickListener
            val entity = adapter.data[position] as VideoEntity
            //如果是空则点击需要录制
            if (entity.id.isEmpty()) {
                nCurrentVideoSign = true
                startToCaptureVideo()
            } else {
                playVideo(entity.localPath)        // 已有视频则播放
            }
        }

        afterAdapter.setOnItemClickListener { adapter, _, position ->
            if (beforeAdapter.data.size <= 1) {
                showToast("请先完成清洁前视频拍摄")
            } else {
                if (position >= adapter.data.size) return@setOnItemClickListener
                val entity = adapter.data[position] as VideoEntity
                if (entity.id.isEmpty()) {
                    nCurrentVideoSign = false
                    startToCaptureVideo()
                } else {
                    playVideo(entity.localPath)        // 已有视频则播放
                }
            }
        }

        findViewById<FrameLayout>(R.id.fl_video).clickWithTrigger {
            hideVideoPanel()
        }
        findViewById<AppCompatImageView>(R.id.iv_play).clickWithTrigger {
            // The icon always shows the action the next tap will perform, so it is set opposite to
            // the new playback state.
            if (video_view.isPlaying) {
                iv_play.setImageResource(R.drawable.ic_video_play)
                video_view.pause()
            } else {
                iv_play.setImageResource(R.drawable.ic_video_pause)
                video_view.start()
            }
        }
        //播放完成
        video_view.setOnCompletionListener {
            iv_play.setImageResource(R.drawable.ic_video_play)
        }
        //播放出错
        video_view.setOnErrorListener { _, _, _ ->
            iv_play.setImageResource(R.drawable.ic_video_play)
            showToast("播放出错了~")
            // Returning false reports the error as unhandled, so VideoView also calls the
            // completion listener, which resets the icon.
            false
        }
        //去拍照
        tv_take_photo_clean_before.clickWithTrigger {
            startCleanActivity()
        }
        //去拍照
        tv_take_photo_clean_after.clickWithTrigger {
            startCleanActivity()
        }
        //完成清洁
        btn_finish_clean.clickWithTrigger {
            // Only the before grid is checked here: a size of 1 means just the placeholder, so at
            // least one before video is required before submitting.
            if (beforeAdapter.data.size == 1) {
                showToast("请先完成清洁视频拍摄")
            } else {
                submitCoverPaths()
            }
        }
    }

    override fun initData() {
        super.initData()
        // The title shows only the plate part before the first comma.
        findViewById<TextView>(R.id.tv_title).text = plateNumber.split(",")[0]
        requestParams["taskNo"] = taskNo
        // The before-clean time is when this screen opened, not when a video was recorded; the
        // after-clean time stays null until a recording or saveAfterCoverUrls sets it.
        requestParams["beforeCleanVideoTime"] = System.currentTimeMillis()
        requestParams["beforeCleanVideoUrls"] = null
        requestParams["afterCleanVideoTime"] = null
        requestParams["afterCleanVideoUrls"] = null

        //加载基础配置
        loadTaskInfo()
        //加载已有视频
        loadTaskDetail()
    }

    override fun observeViewModel() {
        viewModel?.let { model ->
            model.stateData.observe(this, Observer {
                when (it) {
                    is LoadingState -> showLoading(it.resId.getStringRes())
                    is NoError -> hideLoading()
                    is ErrorState -> showToast(it.errorMsg)
                    is CleanVideoViewModel.CleanVideoInfoState -> {
                        // Stored for startToCaptureVideo, which reads the maximum duration and
                        // photo switch from it.
                        cleanBean = it.cleanVideoBean
                        showPhotoTips(it.cleanVideoBean)
                    }

                    is CleanVideoViewModel.VideoPathState -> loadVideoList(it.videos)
                    is CleanVideoViewModel.UploadPhotosState -> {
                        //清空本地缓存
                        loadCleanRecord()
                        // The task cache is cleared first, then the returned photo URLs are sent
                        // along with the video info.
                        saveAfterCoverUrls(it.photoList)
                    }

                    is CleanVideoViewModel.UploadCleanVideoInfoState -> {
                        // A successful info upload resets the cancel flag, announces it on the bus
                        // and closes the screen.
                        AppPreferences2.uploadCancel = false
                        //通知有上传
                        BusState.StringBusState("uploadCleanVideo").sendBusMsg()
                        finish()
                    }
                }
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        dismissDialog(tipDialog)
        // Closing the dialog and freeing the retriever here keeps neither alive after the
        // activity.
        metadataRetriever.release()
        beforeCoverPaths.clear()
        afterCoverPaths.clear()
        requestParams.clear()
    }

    /**
     * 加载清洁前视频列表
     */
    private fun loadVideoList(videos: List<VideoEntity>) {
        // 添加加号项（始终在最后）
        val addItem = VideoEntity(
            id = "",
            taskNo = taskNo,
            carId = carId,
            plateNum = "",
            carType = "",
            completedTime = 0L,
            localPath = "",
            coverImgPath = "",
            cleanBefore = false,
            pause = false,
            uploading = false,
            completed = false,
            videoIndex = -1,
            content = ""
        )

        //查询到已拍摄的
        val existingVideos = videos
            .filter {
                logInfo("videoindex=${it.videoIndex}" + "//" + it.coverImgPath)
                // Stored videos are split by cleanBefore: true goes to the before grid and false
                // to the after grid.
                it.cleanBefore
            }.toMutableList().apply {
            // Cover paths of stored videos join the lists that submitCoverPaths uploads, alongside
            // newly recorded ones.
            beforeCoverPaths.addAll(this.map {
                it.coverImgPath
            })
            // The placeholder is added only below six videos, so a grid shows at most six entries:
            // five videos plus the button, or six videos without it.
            if (this.size < 6) {
                add(addItem)
            }
        }

        // replaceData drops the lone placeholder added in setupRecyclerViews.
        beforeAdapter.replaceData(existingVideos)

        val existingAfterVideos = videos.filter { !it.cleanBefore }.toMutableList().apply {
            afterCoverPaths.addAll(this.map { it.coverImgPath })
            if (this.size < 6) {
                add(addItem)
            }
        }
        afterAdapter.replaceData(existingAfterVideos)
    }

    /**
     * 显示清洁视频 按照是否上传图片进行显示
     **/
    private fun showPhotoTips(cleanBean: CleanVideoBean?) {
        // Only a true switch changes the tips; otherwise both views keep their layout visibility.
        if (cleanBean?.photoUploadSwitch == true) {
            findViewById<AppCompatTextView>(R.id.tv_take_photo_clean_before).visibility =
                View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tv_take_photo_clean_after).visibility =
                View.GONE
        }
    }

    /**
     * 去拍照提示 高亮显示 去拍照
     **/
    private fun setupTakePhotoTips() {
        val text = highlightKeyword(
            "无法连接视频设备，去拍照", "去拍照",
            ContextCompat.getColor(this, R.color.c02D644)
        )
        findViewById<AppCompatTextView>(R.id.tv_take_photo_clean_before).setText(text)
        findViewById<AppCompatTextView>(R.id.tv_take_photo_clean_after).setText(text)
    }

    /**
     * 初始化记录清洁的记录
     **/
    private fun loadCleanRecord() {
        viewModel?.removeTaskCache(taskNo)
    }

    /**
     * 初始化任务数据 如果有已拍摄的数据 则添加进去
     */
    private fun loadTaskDetail() {
        viewModel?.getVideoPathFromDB(taskNo)
    }

    /**
     * 前面配置数据
     **/
    private fun loadTaskInfo() {
        viewModel?.getCleanVideoInfo(taskNo)
    }

    /**
     * 提交清洁封面图片
     **/
    private fun submitCoverPaths() {
        val coverImg = mutableListOf<String>()
        // The upload works on a copy, so later changes to the cover lists do not alter this
        // request.
        coverImg.addAll(beforeCoverPaths)
        coverImg.addAll(afterCoverPaths)
        logInfo("封面list==$coverImg")
        // With no covers at all, nothing is uploaded and no message is shown.
        if (coverImg.isEmpty()) {
            return
        }
        // The view model answers with UploadPhotosState, which leads on to saveAfterCoverUrls.
        viewModel?.uploadPhotos(coverImg)
    }

    /**
     * 上传成功后提交清洁视频信息
     **/
    private fun saveAfterCoverUrls(photoList: List<String>?) {
        //清洁后视频时间+图片封面地址
        requestParams["afterCleanVideoCoverUrls"] = photoList
        // A value already set by an after-clean recording is kept; otherwise the submit time is
        // used.
        if (requestParams["afterCleanVideoTime"] == null) {
            requestParams["afterCleanVideoTime"] = System.currentTimeMillis()
        }
        // Success arrives as UploadCleanVideoInfoState in observeViewModel.
        viewModel?.uploadCleanVideoInfo(requestParams)
    }

    private val beforeCoverPaths: MutableList<String> = arrayListOf()
    private val afterCoverPaths: MutableList<String> = arrayListOf()

    private fun saveCoverFrame(videoPath: String?, tempCoverFile: File?) {
        // A null file means no path or a failure before the file was created; an empty file means
        // a failure while writing. Both end here without adding a video.
        if (tempCoverFile == null || tempCoverFile.length() == 0L) return
        // nCurrentVideoSign is read when compression finishes, so the cover goes to the grid that
        // last launched a capture.
        ImageCompressor.compressImage(this, tempCoverFile, 100) { file ->
            // 压缩完成回调
            val coverPath = file.path
            // 保存压缩后的封面路径
            if (nCurrentVideoSign) {
                beforeCoverPaths.add(coverPath)
            } else {
                afterCoverPaths.add(coverPath)
            }
            addRecordedVideo(videoPath, coverPath)
        }
    }

    /**
     * 提取视频帧并保存到临时文件
     */
    private fun extractVideoFrame(videoPath: String?): File? {
        // A null path gives no cover, which saveCoverFrame then skips.
        if (videoPath == null) return null
        var tempCoverFile: File? = null
        try {
            // Any exception from reading the video or writing the JPEG is only printed, and the
            // possibly empty file is still returned.
            metadataRetriever.setDataSource(videoPath)
            val bitmap = metadataRetriever.frameAtTime
            tempCoverFile = MediaFileUtils.createImageFile("/dalvivo/carTask/Image/Temp/")
            // 保存到临时文件
            MediaFileUtils.saveBitmapAsJpeg(bitmap, tempCoverFile)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return tempCoverFile
    }

    /**
     * 添加已录制的视频到列表
     */
    private fun addRecordedVideo(videoPath: String?, coverPath: String?) {
        val sysTime = System.currentTimeMillis()
        // Every after-clean recording overwrites this time; saveAfterCoverUrls only fills it
        // when no after-clean video was recorded.
        if (!nCurrentVideoSign) {
            requestParams["afterCleanVideoTime"] = sysTime
        }

        // 插入到当前列表的加号项之前
        val index = if (nCurrentVideoSign) beforeAdapter.data.size - 1 else afterAdapter.data.size - 1
        val videoEntity = VideoEntity(
            id = videoPath ?: return,
            taskNo = taskNo,
            carId = carId,
            plateNum = plateNumber.split(",")[0],
            carType = plateNumber.split(",")[1],
            completedTime = sysTime,
            localPath = videoPath,
            coverImgPath = coverPath ?: "",
            cleanBefore = nCurrentVideoSign,
            pause = false,
            uploading = false,
            completed = false,
            videoIndex = index,
            content = ""
        )

        // 保存到数据库
        viewModel?.saveVideo(videoEntity)

        // 更新UI

        if (nCurrentVideoSign) {
            beforeAdapter.addData(index, videoEntity)
            // 检查是否超过5个视频，如果超过则移除加号项
            if (beforeAdapter.data.size > 6) {
                beforeAdapter.remove(beforeAdapter.data.size - 1)
            }
        } else {
            afterAdapter.addData(index, videoEntity)
            // 检查是否超过5个视频，如果超过则移除加号项
            if (afterAdapter.data.size > 6) {
                afterAdapter.remove(afterAdapter.data.size - 1)
            }
        }


    }

    /**
     * 调到清洁界面
     **/
    private fun startCleanActivity() {
        // Carries the task identifiers and terminalId over to the photo-based cleaning flow.
        val intent = Intent(this, CleanActivity::class.java).apply {
            putExtra("carId", carId)
            putExtra("taskNo", taskNo)
            putExtra("cleanTimes", cleanTimes)
            putExtra("lastCleanTime", lastCleanTime)
            // 传入标志 用于判断
            putExtra("isTerminalId", terminalId)
        }
        startActivity(intent)
        // This screen closes, so the photo flow replaces it rather than returning to it.
        finish()
    }

    /**
     * 调起拍摄界面
     **/
    private fun startToCaptureVideo() {
        val captureParams = listOf(
            "videoInfo" to (cleanBean?.afterCleanVideoMaxSeconds
                ?: 20 * 60).toString(), // 20分钟
            "taskNo" to taskNo,
            "photoUploadSwitch" to (cleanBean?.photoUploadSwitch == true).toString(),
            "existHomeClean" to existHomeClean
        )
        val intent = Intent(this, CaptureCleanVideoActivity::class.java).apply {
            for (element in captureParams) {
                putExtra(element.first, element.second)
            }
        }
        // The result is handled in onActivityResult under REQUEST_CODE_CAPTURE.
        startActivityForResult(intent, REQUEST_CODE_CAPTURE)
    }

    //region VideoView playback and UI toggles
    private fun playVideo(videoPath: String?) {
        // Opens the overlay panel and starts playback at once, so the icon is set to pause.
        fl_video.visibility = View.VISIBLE
        iv_play.setImageResource(R.drawable.ic_video_pause)
        video_view.setVideoPath(videoPath)
        video_view.start()
    }

    private fun hideVideoPanel(): Boolean {
        // Returns true only when it actually closed a visible panel, which the back button uses to
        // decide whether to finish.
        return if (fl_video.visibility == View.VISIBLE) {
            fl_video.visibility = View.GONE
            iv_play.setImageResource(R.drawable.ic_video_play)
            video_view.pause()
            true
        } else false
    }
//endregion

    //region RecyclerViews

    private fun setupRecyclerViews() {
        // Both grids use the same column count.
        recycler_view_video_before.layoutManager = GridLayoutManager(this, COL_COUNT)
        recycler_view_video_before.adapter = beforeAdapter

        recycler_view_video_after.layoutManager = GridLayoutManager(this, COL_COUNT)
        recycler_view_video_after.adapter = afterAdapter
        val addItem = VideoEntity(
            id = "",
            taskNo = taskNo,
            carId = carId,
            plateNum = "",
            carType = "",
            completedTime = 0L,
            localPath = "",
            coverImgPath = "",
            cleanBefore = false,
            pause = false,
            uploading = false,
            completed = false,
            videoIndex = -1,
            content = ""
        )
        // Both grids show one shared placeholder instance until loadVideoList replaces their data.
        beforeAdapter.addData(addItem)
        afterAdapter.addData(addItem)
    }
//endregion
}
