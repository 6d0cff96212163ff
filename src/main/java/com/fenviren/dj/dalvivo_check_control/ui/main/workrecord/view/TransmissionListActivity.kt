/*
 * Shows the locally stored videos that are waiting for upload, lets the user start or cancel one
 * upload at a time, and toggles a stored flag that allows uploading over 4G. A refresh calls the
 * view model's loadVideos, the result LiveData fills the adapter, and findUploadingItem works out
 * which row is in progress. This screen does not upload anything itself: it sends
 * "uploadCleanVideo" and "cancelUpload" on the bus and reacts to the progress, completion, cancel
 * and failure messages that arrive under "busKey". currentVideo, mCurrentPosition and uploading
 * are shared by item clicks and bus handlers, and the position must stay an index into the
 * adapter's current data.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.workrecord.view

import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.LiveDataBus
import com.fenviren.dj.dalvivo.bus.sendBusMsg
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.TransmissionListAdapter
import com.fenviren.dj.dalvivo_check_control.common.extra.dismissDialog
import com.fenviren.dj.dalvivo_check_control.common.extra.finishRefresh
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.common.util.AppPreferences2
import com.fenviren.dj.dalvivo_check_control.common.util.MediaFileUtils
import com.fenviren.dj.dalvivo_check_control.db.Video
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.workrecord.viewmodel.TransmissionListViewModel
import com.fenviren.dj.dalvivo_check_control.widget.dialog.TipPopupDialog

import kotlinx.android.synthetic.main.activity_transmission_list.*

import java.io.File

@Route(path = "/cartask/TransmissionListActivity")
class TransmissionListActivity : BaseMVVMActivity<TransmissionListViewModel>() {
    private val mTransmissionListAdapter: TransmissionListAdapter by lazy { TransmissionListAdapter(null) }
    /**
     * Left button keeps the switch off and right button turns it on, so the 4G switch only opens
     * after the user confirms the cost shown in the dialog.
     */
    private val mTipPopupDialog: TipPopupDialog by lazy {
        TipPopupDialog(this) { leftButton, which ->
            if (leftButton) {
                // 取消
                closeSwitch()
            } else {
                // 确定
                openSwitch()
            }
        }
    }
    /**
     * Kept in a field because observeForever is not tied to the lifecycle, so onDestroy must
     * remove this same instance.
     */
    private var observer: Observer<ViewState>? = null
    // 记录当前上传的视频文件
    private var currentVideo: Video? = null
    // 记录当前上传视频的位置
    private var mCurrentPosition: Int? = null
    // 是否正在上传
    private var uploading = false

    override fun initData() {
        super.initData()
        // 获取视频开关设置
        switch_view.setOpened(AppPreferences2.wifiUploadVideoFlag == 2)
        refresh_layout.apply {
            setEnableRefresh(true)
            setEnableLoadMore(false)
            // autoRefresh fires onRefresh, which calls loadVideos, so the list loads as soon as
            // the screen opens.
            autoRefresh()
        }
    }

    override fun initListener() {
        super.initListener()
        switch_view.setOnClickListener {
            if (!switch_view.isOpened) {
                // 开启dialog
                showUploadDialog()
            } else {
                // 直接关闭开关
                closeSwitch()
            }
        }

        mTransmissionListAdapter.setOnItemChildClickListener { adapter, view, position ->
            val listData = mTransmissionListAdapter.data
            // Tapping the uploading row only asks for a cancel; the row's flags change later, when
            // "cancelSuccess" arrives.
            if (listData[position].isUploading) {
                // 取消上传
                sendBusMsg(BusState.StringBusState("cancelUpload"))
            } else {
                // Enforces a single upload: taps on other rows are ignored while uploading is
                // true.
                if (!uploading) {
                    currentVideo = listData[position]
                    mCurrentPosition = position
                    // Resets the flag that a previous "cancelSuccess" set to true before the new
                    // upload starts.
                    AppPreferences2.uploadCancel = false
                    uploading = true
                    currentVideo?.isUploading = true
                    currentVideo?.pause = false
                    // The row is redrawn as uploading before the upload request is sent.
                    mTransmissionListAdapter.notifyItemChanged(mCurrentPosition!!)
                    // 开始上传
                    val filePath = currentVideo?.localPath!!
                    sendBusMsg(BusState.StringBusState("uploadCleanVideo", filePath))
                }
            }
        }
    }

    private fun showUploadDialog() {
        // 计算视频总大小
        val listData = mTransmissionListAdapter.data
        var fileTotalDozedSize = 0L
        if (!listData.isNullOrEmpty()) {
            // Rows without a local path are skipped, and File.length returns 0 for a missing file.
            // For example, files of 30 MB and 20 MB give a total of 50 MB, formatted for the tip
            // text.
            listData.filter { !it.localPath.isNullOrEmpty() }.forEach {
                fileTotalDozedSize += File(it.localPath).length()
            }
        }
        val totalSize = MediaFileUtils.formatFileSize(fileTotalDozedSize)
        mTipPopupDialog.apply {
            show()
            showButtons("稍后再传", "确定上传")
            showContent("确定使用4G网络上传视频吗？")
            showTips("视频上传大小约为$totalSize，使用4G网络可能会产生额外费用。")
        }

    }

    private fun closeSwitch() {
        switch_view.setOpened(false)
        AppPreferences2.wifiUploadVideoFlag = 0
    }

    private fun openSwitch() {
        switch_view.setOpened(true)
        AppPreferences2.wifiUploadVideoFlag = 2
    }

    override fun initView() {
        super.initView()
        setStatusBarColor(android.R.color.white)
        tv_title.text = getString(R.string.transmission_list)
        tv_transfer.visibility = View.GONE
        initRecyclerView()
        initAdapter()
        initRefreshLayout()
        observeBus()
        switch_view.setEnable(false)
    }

    private fun observeBus() {
        LiveDataBus.get().with("busKey", BusState.StringBusState::class.java)
            .observeEvent(this, Observer {
                when (it?.key) {
                    "refreshTransmission" -> {
                        // Removes the finished row only when the stored position is still inside
                        // the list. For example, with 3 rows position 2 is removed, but position 3
                        // is ignored and uploading stays true.
                        if (mCurrentPosition != null && mCurrentPosition!! >= 0 && mCurrentPosition!! < mTransmissionListAdapter.data.size) {
                            uploading = false
                            mTransmissionListAdapter.remove(mCurrentPosition!!)
                        }
                    }
                    "uploadProgress" -> {
                        // Progress text is stored in content for the adapter to show. The flags
                        // are also set here, so a video found by findUploadingItem or
                        // "uploadingSetNewData", with no tap, still shows as uploading.
                        val progress = it.value.toString()
                        if (currentVideo != null) {
                            if (!uploading) {
                                uploading = true
                            }
                            if (!currentVideo!!.isUploading) {
                                currentVideo!!.isUploading = true
                            }
                            currentVideo!!.content = progress
                            mTransmissionListAdapter.notifyItemChanged(mCurrentPosition!!)
                        }
                    }

                    "uploadingSetNewData" -> {
                        // Finds the row again by matching localPath, because a refresh can replace
                        // the list objects. If nothing matches, currentVideo becomes null and the
                        // position becomes -1.
                        val newVideoInfo = it.value as Video
                        val initData = mTransmissionListAdapter.data
                        currentVideo = initData.firstOrNull { it.localPath == newVideoInfo.localPath }
                        // 当前上传视频的位置
                        mCurrentPosition = initData.indexOf(currentVideo)
                    }

                    "cancelSuccess" -> {
                        // 上传取消成功
                        currentVideo?.let {
                            // The video is marked as paused rather than uploading, and updateVideo
                            // saves that state through the view model.
                            it.isUploading = false
                            it.pause = true
                            uploading = false
                            // 记录上传已取消
                            AppPreferences2.uploadCancel = true
                            mTransmissionListAdapter.notifyItemChanged(mCurrentPosition!!)
                            updateVideo(it)
                        }
                    }

                    "uploadingFail" -> {
                        // The toast is shown even when no current video is known; the row and the
                        // saved state update only when one is.
                        showToast(this, "上传失败，请重试")
                        currentVideo?.let {
                            uploading = false
                            it.isUploading = false
                            mTransmissionListAdapter.notifyItemChanged(mCurrentPosition!!)
                            updateVideo(it)
                        }
                    }
                }
            })
    }

    private fun initRefreshLayout() {
        refresh_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            // Left empty because load more is turned off in initData.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                refresh()
            }
        })
    }

    private fun initRecyclerView() {
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = mTransmissionListAdapter
    }

    private fun initAdapter() {
        mTransmissionListAdapter.apply {
            bindToRecyclerView(recycler_view)
            openLoadAnimation(BaseQuickAdapter.SCALEIN)
        }
    }

    override fun getLayoutId() = R.layout.activity_transmission_list

    override fun getViewModelClass() = TransmissionListViewModel::class.java

    override fun observeViewModel() {
        super.observeViewModel()
        observer = Observer {
            when (it) {
                is TransmissionListViewModel.VideoListResult -> {
                    // setNewData replaces the whole list, so any earlier position may be stale.
                    // findUploadingItem replaces it only when some item is uploading.
                    mTransmissionListAdapter.setNewData(it.videoList)
                    findUploadingItem(it.videoList)
                    finishRefresh(refresh_layout)
                }
            }
        }
        // observeForever keeps delivering results while the activity is stopped, until onDestroy
        // removes the observer.
        viewModel?.getResultLiveData()?.observeForever(observer!!)
    }

    private fun updateVideo(entity: Video?) {
        entity?.let {
            viewModel?.updateVideo(it)
        }
    }

    private fun findUploadingItem(list: List<Video>) {
        list.forEachIndexed { index, video ->
            if (video.isUploading) {
                currentVideo = video
                // 当前上传视频的位置
                mCurrentPosition = index
                // The first uploading item wins; later ones are not checked.
                return
            }
        }
    }

    fun refresh() {
        viewModel?.loadVideos()
    }

    override fun onDestroy() {
        super.onDestroy()
        dismissDialog(mTipPopupDialog)
        if (observer != null) {
            viewModel?.getResultLiveData()?.removeObserver(observer!!)
        }
        // Saves the current video's flags when the screen closes; nothing is saved when no video
        // was selected or found.
        updateVideo(currentVideo)
    }
}
