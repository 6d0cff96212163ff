/*
 * Shows a referral-invitation screen. It loads invite statistics and activity rules through
 * InvitingViewModel, refreshes the user's identity status on every resume, and lets a verified
 * user share an invite link to WeChat. initData reads activityId and verifiedResult from the
 * intent extras before loading anything. startObserve routes each state on the view model's state
 * LiveData to a bind method, which fills the views and caches the fields that sharing reads later.
 * onClick gates sharing on WeChat being installed and on authStatus being verified, and otherwise
 * offers the certification dialog.
 */
package com.dalvivo.center.ui.inviting

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalvivo.base.ext.dismissSafely
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.ext.toast
import com.dalvivo.base.ext.toastRes
import com.dalvivo.base.router.RouterHelper
import com.dalvivo.base.util.CoroutineHelper
import com.dalvivo.base.util.DateUtils
import com.dalvivo.base.util.ImageUtils
import com.dalvivo.center.R
import com.dalvivo.center.ui.inviting.model.InvitingInfoBean
import com.dalvivo.center.ui.inviting.model.InvitingRulesBean
import com.dalvivo.center.ui.main.model.UserInfoBean
import com.dalvivo.center.ui.main.viewmodel.CenterMainViewModel
import com.dalvivo.common.base.activity.BaseMVVMActivity
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.dalvivo.common.widget.dialog.TipPopupDialog
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import kotlinx.android.synthetic.main.activity_inviting.*

@Route(path = "/center/InvitingActivity")
class InvitingActivity : BaseMVVMActivity<InvitingViewModel>(), View.OnClickListener {

    // Set by bindInvitingRules; while rules have not arrived, shareInvite passes an empty string
    // to buildInvitingUrl instead.
    private var inviterUserId: String? = null
    private var userName: String? = null
    // Filled by bindUserInfo; it stays null until user info loads, and null never equals
    // SUCCESS_STATUS, so a click before then shows the certification prompt.
    private var authStatus: Int? = null
    // Read from the intent extras and only forwarded to the verified-result screen.
    private var verifiedResult: String? = null
    private var activityId: String? = null
    private var activityCity: String? = null
    private var friendsShareInfo: String? = null
    private var groupShareInfo: String? = null

    private val tipPopupDialog by lazy(LazyThreadSafetyMode.NONE) {
        TipPopupDialog(this) { isCancel, _ ->
            if (isCancel) {
                if (authStatus != UserInfoBean.Companion.IdentityStatusEnum.INIT_STATUS.status) {
                    val bundle = Bundle()
                    bundle.putString("verifiedResult", verifiedResult)
                    RouterHelper.navigateWithContext("/certification/VerifiedResultActivity", bundle)
                } else {
                    RouterHelper.navigate("/certification/VerifiedMainActivity")
                }
            }
        }
    }

    private fun bindInvitingInfo(bean: InvitingInfoBean?) {
        // A null bean leaves the counters showing their previous text.
        bean ?: return
        tv_invited_num.text = "${bean.registerUserCount}"
        tv_invited_success.text = "${bean.obtailRewardUserCount}"
        tv_invited_reward.text = "${bean.rewardAmount}"
    }

    private fun bindInvitingRules(bean: InvitingRulesBean?) {
        bean ?: return
        inviterUserId = bean.inviterUserId
        tv_inviting_tips.text = bean.invitationRewardDesc ?: ""
        // The required work-order count from the rules is spliced into the fixed join description.
        tv_join_desc.text = "邀请好友参与活动，注册并下载众包APP。" +
                "好友在活动期间内完成${bean.requireTaskNum}个工单，你即可获得奖励。邀请越多，" +
                "获得的现金就越多哦~"
        val citys = bean.operatorCitys?.map {
            it.cityName
        }
        // Names are joined with a separator after every item except the last, so ["A","B","C"]
        // becomes "A、B、C". A null city list leaves the city line untouched.
        citys?.apply {
            val citysTemp = StringBuilder()
            var count = 0
            this.forEach {
                citysTemp.append(it)
                ++count
                if (count != this.size) {
                    citysTemp.append("、")
                }
            }

            tv_rule_city.text = "开通城市：$citysTemp"
        }
        var info = ""
        // Both dates are required. The formatted start and end are joined by "-" into tv_date and
        // prefixed with the label for tv_rule_date. Otherwise tv_date is cleared and the rule line
        // shows the label alone.
        info = if (bean.startTime != null && bean.endTime != null) {
            val activityDate = "${
                DateUtils.formatDotDate(
                    bean.startTime
                )
            }-${DateUtils.formatDotDate(
                bean.endTime
            )}"
            tv_date.text = activityDate
            "活动时间：$activityDate"
        } else {
            tv_date.text = ""
            "活动时间："
        }
        tv_rule_date.text = info
        friendsShareInfo = bean.friendsShareInfo
        groupShareInfo = bean.groupShareInfo
        activityCity = bean.activityCity

        // A false or null isValid hides both share buttons. Nothing here makes them visible again.
        if (bean.isValid != true) {
            tv_share_friends.visibility = View.GONE
            tv_share_wechat.visibility = View.GONE
        }
    }

    private fun bindUserInfo(bean: UserInfoBean?) {
        bean ?: return
        userName = bean.name
        authStatus = bean.authIdenty
    }

    private fun shareInvite(v: View) {
        val url = viewModel?.buildInvitingUrl(inviterUserId ?: "", activityCity ?: "")
        // The logo is decoded on the calling thread before switching to IO, and the finally block
        // recycles it once the thumbnail has been scaled from it.
        val bmp = BitmapFactory.decodeResource(resources, R.mipmap.ic_logo)
        CoroutineHelper.launchIO {
            val req = SendMessageToWX.Req()
            try {
                val webpage = WXWebpageObject()
                // The current time is appended as the r parameter, so repeated shares produce
                // different URLs.
                webpage.webpageUrl = "${url}&r=${System.currentTimeMillis()}"
                val msg = WXMediaMessage()
                msg.mediaObject = webpage
                // The tapped view picks both text and scene. The friends button posts to the
                // timeline with friendsShareInfo as title and description. The other button sends
                // to a chat with a fixed title and a description of "*", then the user's name
                // without its first character, then groupShareInfo, so the name "ABC" gives "*BC"
                // followed by that text.
                if (v == tv_share_friends) {
                    msg.title = friendsShareInfo
                    msg.description = friendsShareInfo
                } else {
                    msg.title = "加入GoFun车服众包，海量订单，轻松赚钱~"
                    msg.description = "*${userName?.drop(1)}${groupShareInfo}"
                }
                //设置消息封面
                val thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true)
                msg.thumbData = ImageUtils.bitmapToBytes(thumbBmp, true)
                req.transaction = "img${System.currentTimeMillis()}"
                req.message = msg
                req.scene = if (v == tv_share_friends) {
                    SendMessageToWX.Req.WXSceneTimeline
                } else {
                    SendMessageToWX.Req.WXSceneSession
                }
                req.userOpenId = "YOUR_WECHAT_APP_ID"
            } catch (e: Exception) {
                e.printStackTrace()
                return@launchIO
            } finally {
                bmp.recycle()
            }
            mWXAPI.sendReq(req)
        }
    }

    private fun loadInvitingData() {
        viewModel?.loadInvitingInfo()
    }

    // Requests statistics and rules together; rules are requested only when activityId is known.
    fun loadData() {
        this.loadInvitingData()
        this.loadActivityInfo()
    }

    private fun refreshUserInfo() {
        viewModel?.loadUserInfo()
    }

    private fun loadActivityInfo() {
        // Rules need the activityId from the extras, so without it the rule views keep their
        // layout defaults.
        activityId ?: return
        viewModel?.loadInvitingRules(activityId!!)
    }

    override fun onClick(v: View) {
        // The install check comes before the verification check, so an unverified user without
        // WeChat sees only the install toast.
        if (!mWXAPI.isWXAppInstalled) {
            toastRes(this, R.string.wx_uninstall)
            return
        }
        if (authStatus != UserInfoBean.Companion.IdentityStatusEnum.SUCCESS_STATUS.status) {
            tipPopupDialog.setButtonTexts(getString(R.string.cancel), "去认证")
            tipPopupDialog.setTips("请先进行实名认证")
            tipPopupDialog.show()
            return
        }
        shareInvite(v)
    }

    override fun onResume() {
        super.onResume()
        // User info is re-fetched on each resume so that returning from certification updates
        // authStatus before the next click.
        refreshUserInfo()
    }

    override fun initData() {
        super.initData()
        initWxApi()
        verifiedResult = intent?.extras?.getString("verifiedResult")
        activityId = intent?.extras?.getString("activityId")
        // Loading is shown before the requests go out and is dismissed when an EmptyState arrives.
        showLoading()
        loadData()
    }

    override fun initListener() {
        super.initListener()
        tv_inviting_record_info.setOnClickWithTrigger {
            RouterHelper.navigate("/center/InvitingRecordsActivity")
        }
        tv_rule_info.setOnClickWithTrigger {
            val bundle = Bundle()
            bundle.putString("h5Source", "invitingRules")
            RouterHelper.navigateWithContext("/work/ProblemGuideH5Activity", bundle)
        }
        tv_share_friends.setOnClickListener(this)
        tv_share_wechat.setOnClickListener(this)
    }

    override fun initView() {
        super.initView()
        initStatusBar(android.R.color.white)
        setTitleText(getString(R.string.center_inviting))
    }

    override fun onDestroy() {
        super.onDestroy()
        CoroutineHelper.cancelAll()
        // Touching the lazy dialog here creates it if no click ever did.
        tipPopupDialog.dismissSafely()
    }

    override fun getViewModelClass(): Class<InvitingViewModel> {
        return InvitingViewModel::class.java
    }

    override fun startObserve() {
        super.startObserve()
        // One LiveData carries states of several kinds, including
        // CenterMainViewModel.UserInfoState. CodeState shows loading with its code, ErrorInfo
        // toasts its message, and EmptyState dismisses loading. Any other type is ignored.
        observeState(viewModel?.getStateLiveData(), this) {
            it?.apply {
                when (this) {
                    is InvitingViewModel.InvitingInfoState -> {
                        bindInvitingInfo(this.info)
                    }
                    is InvitingViewModel.InvitingRulesState -> {
                        bindInvitingRules(this.rules)
                    }
                    is CenterMainViewModel.UserInfoState -> {
                        bindUserInfo(this.userInfo)
                    }
                    is CodeState -> showLoading(this.code)
                    is ErrorInfo -> {
                        toast(this@InvitingActivity, this.message)
                    }
                    is EmptyState -> dismissLoading()
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_inviting
    }
}
