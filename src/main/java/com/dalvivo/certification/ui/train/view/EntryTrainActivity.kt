/*
 * Shows one training item either as a series of picture pages or as a video cover, picked by the
 * videoInfo extra that the companion startActivity derives from trainType 2. initData reads the
 * extras, and refreshVisibility asks TrainViewModel for the pictures or the video. Results come
 * back through the state observer, which fills the pager or the cover. Picture pages move only
 * through the previous and next buttons, which change pageIndex, redraw the controls and may start
 * a per-page countdown. On the last page the user completes the training, starts the online exam,
 * or (when a step code exists) loads step details and opens a WebView whose result, request 102,
 * is forwarded to the exam result page.
 */
package com.dalvivo.certification.ui.train.view

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalvivo.base.ext.getTrimmedText
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.ext.toast
import com.dalvivo.base.image.ImageLoader
import com.dalvivo.base.router.RouterHelper
import com.dalvivo.base.util.ActivityStack
import com.dalvivo.certification.R
import com.dalvivo.certification.adapter.EntryTrainAdapter
import com.dalvivo.certification.ui.train.model.ExamResultBean
import com.dalvivo.certification.ui.train.model.TrainPictureBean
import com.dalvivo.certification.ui.train.model.TrainStepBean
import com.dalvivo.certification.ui.train.model.TrainVideoBean
import com.dalvivo.certification.ui.train.viewmodel.TrainViewModel
import com.dalvivo.certification.widget.CountDownButtonTimer
import com.dalvivo.common.base.activity.BaseMVVMActivity
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.dalvivo.newcommon.cache.CacheStore
import com.dalvivo.newcommon.webview.view.WebViewActivity
import kotlinx.android.synthetic.main.activity_entry_train.*
import kotlin.LazyThreadSafetyMode

/**
 * 认证培训观看页面
 */
@Route(path = "/certification/EntryTrainActivity")
class EntryTrainActivity: BaseMVVMActivity<TrainViewModel>() {
    /** 培训编号 视频播放时需要将id传入web端 */
    private var trainId:Int? = null
    /** 培训名称 */
    private var trainName:String? = null
    /** 培训步骤code */
    private var trainStepCode:Int? = null
    /** 考试编号 */
    private var trainExamId:Int? = null
    /** 是否需要考试 */
    private var passExam:Boolean? = null
    /** 是否是录像 */
    private var videoInfo:Boolean? = null
    /** 页面 倒计时时间 */
    private var countDown:Int = 0
    /** 培训视频 */
    private var videoBean:TrainVideoBean? = null
    /** 考试结果 */
    private var examResult:ExamResultBean? = null
    /** 当前页码 */
    private var pageIndex:Int = 1
    /** 图片列表 */
    private val pictures: MutableList<TrainPictureBean> = mutableListOf()
    /** 轮播图适配器 */
    private val mEntryTrainAdapter:EntryTrainAdapter by lazy(LazyThreadSafetyMode.NONE) { EntryTrainAdapter(this,null) }
    /** 认证培训计时器 */
    private val mTrainTimerCount: CountDownButtonTimer by lazy(LazyThreadSafetyMode.NONE) {
      // Built lazily, so its duration is fixed from countDown at first use. setPictures sets
      // countDown from the first picture before calling startCountdown, so a countDown of 30 times
      // every page for 30000 ms with 1000 ms ticks. The lambda records the current pageIndex in
      // visitedPages, and startCountdown skips any page recorded there.
      CountDownButtonTimer(countDown * 1000L, 1000){visitedPages.add(pageIndex)}
    }
    /** 记录已经访问过的页面 */
    private val visitedPages = mutableSetOf<Int>()

    override fun getViewModelClass(): Class<TrainViewModel> {
        return TrainViewModel::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_entry_train
    }

    override fun initData() {
        super.initData()
        // Registers with ActivityStack; onDestroy removes it again with finishActivity.
        ActivityStack.inStance.addActivity(this)
        // The companion startActivity writes every key read here, replacing a null step code or
        // exam id with -1, which the rest of the class treats as none.
        intent.extras?.let { bundle ->
            trainId = bundle.getInt("trainId")
            trainName = bundle.getString("trainName")
            trainStepCode = bundle.getInt("trainStepCode")
            passExam = bundle.getBoolean("passExam")
            videoInfo = bundle.getBoolean("videoInfo")
            trainExamId = bundle.getInt("trainExamId")
        }
        setTitleText(trainName ?: "")
        // A real step code changes the bottom button's label, so its click handler no longer
        // matches train_start_exam and calls loadStepDetail instead of startOnlineExam. Without a
        // step code the label is kept and only underlined.
        if (trainStepCode != -1){
            tv_start_exam.text = "购买车服记录仪"
        } else {
            val paint = tv_start_exam.paint
            paint.flags = Paint.UNDERLINE_TEXT_FLAG
            paint.isAntiAlias = true
        }
        // Must run after the extras are read, since it picks the mode from videoInfo, passExam and
        // trainExamId.
        refreshVisibility()
    }

    fun refreshVisibility() {
        // A null videoInfo counts as picture mode. In video mode the join-exam button appears only
        // when an exam is required and an exam id was given.
        if (videoInfo != true) {
            recycler_view.visibility = View.VISIBLE
            group_video.visibility = View.GONE
            btn_join_exam.visibility = View.GONE
            requestTrainSteps()
        } else {
            btn_join_exam.visibility = if (passExam == true
                && trainExamId != -1
            ) View.VISIBLE else View.GONE
            recycler_view.visibility = View.GONE
            group_video.visibility = View.VISIBLE
            requestTrainVideo()
        }
    }

    /**
     * 请求图文信息
     */
    private fun requestTrainSteps() {
        trainId?.let {
            viewModel?.getTrainPictures(it)
        }
    }

    /**
     * 请求视频信息
     */
    private fun requestTrainVideo() {
        trainId?.let {
            viewModel?.getTrainVideoInfo(it)
        }
    }

    override fun initListener() {
        super.initListener()
        tv_previous_page.setOnClickListener {
            // No bounds check happens here; refreshPageControls hides the previous button on page
            // 1 and the next button on the last page.
            pageIndex--
            refreshPageControls()
            // The timer is reset only when an exam is required, matching the passExam guard in
            // startCountdown.
            if (passExam != true) return@setOnClickListener
            mTrainTimerCount.reset()
        }
        tv_next_page.setOnClickListener {
            pageIndex++
            refreshPageControls()
            // Runs after refreshPageControls so that startCountdown sees whether tv_start_exam
            // just became visible on the last page.
            startCountdown()
        }
        tv_start_exam.setOnClickWithTrigger {
            // The branch is chosen by the button's visible label rather than by a flag; initData
            // rewrites that label when a step code exists.
            if (it.getTrimmedText() == getString(R.string.train_start_exam)) {
                startOnlineExam()
            } else {
                loadStepDetail()
            }
        }
        iv_video_play.setOnClickWithTrigger {
            val url = videoBean?.url
            val poster = videoBean?.poster
            if (url != null && url.isNotEmpty()){
                // The H5 player gets url, poster, trainId and whether an exam must follow, joined
                // by commas; a null poster appears as the text null. The player's result returns
                // under request code 101.
                val needExamVerify = passExam == true && trainExamId != -1
                val bundle = Bundle()
                bundle.putString("h5Source",
                    "video"
                )
                bundle.putString("videoInfo",
                    "$url,$poster,$trainId,$needExamVerify"
                )
                RouterHelper.navigateForResult(
                    "/center/ActivityH5Activity",
                    bundle,
                    this,
                    101
                )
            } else {
                toast("视频数据错误！")
            }
        }
        btn_join_exam.setOnClickWithTrigger {
            startOnlineExam()
        }
        tv_complete_exam.setOnClickWithTrigger {
            finish()
        }
    }

    /**
     * 开始上线考试
     */
    private fun startOnlineExam() {
        // Missing step code and video flag are sent as -1 and false. The activity then finishes,
        // so it leaves the back stack.
        trainId?.let {
            val bundle = Bundle()
            bundle.putInt("trainId", it)
            bundle.putInt("trainStepCode",
                trainStepCode ?: -1
            )
            bundle.putBoolean("videoInfo",
                videoInfo ?: false
            )
            bundle.putString("trainName",trainName)
            RouterHelper.navigateWithContext(
                "/certification/OnLineExamActivity",
                bundle
            )
            finish()
        }
    }

    override fun initView() {
        super.initView()
        setTitleText(getString(R.string.train_entry))
        initRecyclerView()
    }

    /**
     * 初始化RecyclerView
     */
    private fun initRecyclerView() {
        // Blocking horizontal scrolling stops swipes, so pages change only through
        // scrollToPosition in refreshPageControls; PagerSnapHelper keeps whole pages aligned.
        val layoutManager = object : LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false) {
            override fun canScrollHorizontally(): Boolean {
                return false // 禁止水平滚动
            }
        }
        recycler_view.layoutManager = layoutManager
        recycler_view.adapter = mEntryTrainAdapter

        PagerSnapHelper().apply {
            attachToRecyclerView(recycler_view)
        }
    }

    override fun startObserve() {
        super.startObserve()
        // CodeState and EmptyState show and hide the loading dialog, ErrorInfo is toasted, and the
        // three loaded states feed setPictures, showVideoCover and handleStepInfo.
        observeState(viewModel?.viewState, this) { state ->
            when (state) {
                is CodeState -> {
                    showLoading(state.value)
                }
                is EmptyState -> {
                    dismissLoading()
                }
                is ErrorInfo -> {
                    toast(state.errorMsg)
                }
                is TrainViewModel.TrainPicturesLoaded -> {
                    setPictures(state.trainPictures)
                }
                is TrainViewModel.VideoLoaded -> {
                    showVideoCover(video = state.video)
                }
                is TrainViewModel.StepLoaded ->{
                    handleStepInfo(state.step)
                }
            }
        }
    }

    /**
     * 处理当前步骤详情
     */
    private fun handleStepInfo(bean: TrainStepBean?) {
        // When the bean or its stepInfo is null, nothing is stored and no WebView opens.
        bean?.stepInfo?.let {
            val dalvivoToken = it["dalvivoToken"]
            val commoditiesId = it["carRecordMall"]
            val shelvesId = it["shelvId"]
            val rawClassification = it["saleClassfication"]
            // The classification may arrive as a Double, for example 3.0 becomes 3. Any other
            // type, including a missing key, becomes 0.
            val salesClassification = when (rawClassification) {
                is Double -> rawClassification.toInt()
                is Int -> rawClassification
                else -> 0 // 默认值
            }
            // Kept for finishWithResult, which fills in passed and orderId once the WebView
            // returns.
            examResult = ExamResultBean(
                trainId ?: 0,
                "","",0,0,false,
                trainStepCode,commoditiesId,
                shelvesId, salesClassification
            )
            CacheStore.put("dalvivoToken",
                dalvivoToken, 2)
            // The ids travel as a query string in h5Params; a missing id appears as the text null.
            openWebView("commoditiesId=$commoditiesId&shelvesId=$shelvesId&salesClassification=$salesClassification")
        }
    }

    /**
     * 做跳转请求
     */
    private fun openWebView(url:String) {
        val intent = Intent(this,WebViewActivity::class.java)
        intent.putExtra("h5Source",
            "usbCameraMall")
        intent.putExtra("h5Params",
            url)
        // Request code 102 is matched in onActivityResult.
        startActivityForResult(intent,102)
    }

    /**
     * 设置培训图片
     */
    private fun setPictures(list: List<TrainPictureBean>) {
        // The list is copied into pictures because the page count and the bounds of pageIndex are
        // read from it.
        pictures.clear()
        pictures.addAll(list)
        mEntryTrainAdapter.replaceData(pictures)
        // An empty list leaves the page controls untouched and starts no timer.
        if (pictures.isNotEmpty()) {
            tv_page_index.visibility = View.VISIBLE
            tv_previous_page.visibility = View.VISIBLE
            tv_next_page.visibility = View.VISIBLE
            refreshPageControls()

            // Only the first picture's countDown is used, and it sets the duration for every page.
            countDown = pictures[0].countDown ?: 0
            startCountdown()
        }
    }

    /**
     * 显示视频封面
     */
    private fun showVideoCover(video: TrainVideoBean?){
        // A null or empty url leaves videoBean null, so the play button shows the error toast.
        video?.url?.let {
            if (it.isNotEmpty()){
                videoBean = video
                ImageLoader.loadRoundedImage(
                    video.poster,
                    iv_video_cover,
                    ImageView.ScaleType.FIT_XY,
                    6f,
                    this,
                    R.drawable.img_train_video_default
                )
            }
        }
    }

    /**
     * 刷新分页控件
     */
    private fun refreshPageControls() {
        // For example, with 3 pictures page 1 shows 1/3 and scrolls to position 0.
        tv_page_index.text = "${pageIndex}/${pictures.size}"
        recycler_view.scrollToPosition(pageIndex - 1)
        // Branches are tried in order, so pictures.size wins over the constants: with 2 pictures,
        // page 2 takes the first branch, not the one for 2. With 5 pictures, page 3 matches no
        // branch and keeps the button states it already had.
        when (pageIndex) {
            pictures.size -> {
                when {
                    // When no exam is required or no exam id exists, reaching the last page
                    // completes the training. updateTrainState is sent every time this page is
                    // shown.
                    passExam != true || trainExamId == -1 -> {
                        tv_complete_exam.visibility = View.VISIBLE
                        trainId?.let {
                            viewModel?.updateTrainState(it)
                        }
                    }

                    else -> {
                        tv_start_exam.visibility = View.VISIBLE
                    }
                }
                tv_next_page.visibility = View.GONE
                if (pictures.size == 1){
                    tv_previous_page.visibility = View.GONE
                } else if (pictures.size == 2){
                    tv_previous_page.visibility = View.VISIBLE
                }
            }
            pictures.size - 1 -> {
                tv_start_exam.visibility = View.GONE
                tv_next_page.visibility = View.VISIBLE
                tv_complete_exam.visibility = View.GONE
                // This branch also takes page 2 of three pictures and page 1 of two, so the
                // previous button is set here as well.
                tv_previous_page.visibility = if (pageIndex > 1) View.VISIBLE else View.GONE
            }

            2 -> {
                tv_previous_page.visibility = View.VISIBLE
            }

            1 -> {
                tv_previous_page.visibility = View.GONE
            }
        }
    }

    /**
     * 请求培训步骤详细信息
     */
    private fun loadStepDetail() {
        trainId?.let { trainId->
            trainStepCode?.let { stepCode->
                viewModel?.startTrainStep(trainId, stepCode)
            }
        }
    }

    /**
     * 开始计时
     */
    private fun startCountdown() {
        // A timer runs only for a non-zero countDown, with no step code, when an exam is required,
        // and on a page not yet in visitedPages. For example, step code 5 never starts one.
        if (countDown == 0) return
        if (trainStepCode != -1 || passExam != true) return
        // 检查当前页面是否已经访问过
        if (visitedPages.contains(pageIndex)) return
        // 启动倒计时器
        mTrainTimerCount.apply {
            // On the last page with an exam, the start exam button is showing, so the timer
            // attaches to it in exam mode. Otherwise it attaches to the next button.
            if (tv_start_exam.visibility == View.VISIBLE) {
                setExamMode(true)
                setTimerView(tv_start_exam)
            } else {
                setExamMode(false)
                setTimerView(tv_next_page)
            }
            start()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        mTrainTimerCount.cancel()
        visitedPages.clear()
        ActivityStack.inStance.finishActivity(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results are ignored, so the join button stays as it was and the result page is
        // not opened.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            101 -> {
                // Coming back OK from the video player enables joining the exam.
                btn_join_exam.isEnabled = true
            }

            102 -> {
                // 返回考试结果
                val passed = data?.getStringExtra("examResult") ?: "false"
                val orderId = data?.getStringExtra("orderId") ?: ""
                finishWithResult(passed.toBoolean(),orderId)
            }
        }
    }

    /**
     * 跳转考试结果页面
     */
    private fun finishWithResult(passed: Boolean,orderId:String) {
        // examResult is set by handleStepInfo, the same path that opened the request-102 WebView.
        examResult?.passed = passed
        examResult?.orderId = orderId
        val bundle = Bundle()
        bundle.putSerializable("examResult", examResult)
        RouterHelper.navigateWithContext(
            "/certification/ExamResultActivity",
            bundle
        )
        finish()
    }

    companion object{
        /**
         * 打开培训页面
         * @param needExam 是否需要参加考试
         * @param trainId 培训Id
         * @param trainName 培训名称
         * @param trainStepCode 步骤code
         * @param examId 考试Id
         * @param trainType 培训类型 2:视频播放
         */
        fun startActivity(needExam:Boolean,
                          trainId:Int,trainName:String,
                          trainStepCode:Int?,examId:Int?,trainType:Int){
            // A null step code or exam id becomes -1, the none value checked throughout. Only
            // trainType 2 selects video mode.
            val bundle = Bundle()
            bundle.putBoolean("passExam", needExam)
            bundle.putInt("trainId", trainId)
            bundle.putString("trainName", trainName)
            bundle.putInt("trainStepCode", trainStepCode ?: -1)
            bundle.putInt("trainExamId", examId ?: -1)
            bundle.putBoolean("videoInfo", trainType == 2)
            RouterHelper.navigateWithContext(
                "/certification/EntryTrainActivity",
                bundle
            )
        }
    }
}
