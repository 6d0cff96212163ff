/*
 * Fills a completed-work template screen from integer-keyed control data and wires its parking-fee
 * and appeal tips to other activities. onTemplateBound reveals and fills only the views whose key
 * appears in getControlDataById(). bindFinishWorkDetail and bindParkingFeeInfo then set the tip
 * texts. The fields taskCode, appealStatus and appealId are captured during binding and read later
 * by the click handlers, so the handlers only pass non-null extras after the bind calls have run.
 */
package com.dalvivo.work.ui.worktemplate.completework.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.dalvivo.base.bean.ChargeStatusEnum
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.ext.setSpecifiedTextColor
import com.dalvivo.base.image.ImageLoader
import com.dalvivo.newcommon.util.appendYuan
import com.dalvivo.newcommon.util.dpToPx
import com.dalvivo.newcommon.util.putValue
import com.dalvivo.work.R
import com.dalvivo.work.ui.appeal.AppealActivity
import com.dalvivo.work.ui.appeal.AppealDetailActivity
import com.dalvivo.work.ui.finish.model.FinishWorkDetailBean
import com.dalvivo.work.ui.parkingfee.bean.ParkingFeeInfoBean
import com.dalvivo.work.ui.parkingfee.bean.ParkingFeeStatus
import com.dalvivo.work.ui.parkingfee.view.ParkingFeeActivity
import com.dalvivo.work.ui.worktemplate.base.view.BaseCompleteWorkTemplateViewDelegate
import com.dalvivo.work.ui.worktemplate.bean.WorkTemplateBean
import com.dalvivo.work.ui.worktemplate.view.WorkTemplateActivity

class CompletedWorkTemplateViewDelegate:BaseCompleteWorkTemplateViewDelegate() {

    /**
     * Set in onTemplateBound from baseData and sent to the parking-fee page as the "taskType"
     * extra; it stays null until a template is bound.
     */
    private var taskCode: String? = null
    /**
     * Copied from appealVo in bindAppealInfo; openAppealPage compares it with APPEALED_STATUS to
     * choose between the appeal detail page and the submit page.
     */
    private var appealStatus: Int? = null
    /**
     * The appeal worksheet id passed to the detail page under "appealId"; it is null whenever
     * appealVo is null.
     */
    private var appealId: String? = null

    /**
     * super runs first, then click listeners go on the two tip views; what each opens depends on
     * the fields above at tap time, not at registration.
     */
    override fun onViewInit() {
        super.onViewInit()
        // 停车费用点击
        getViewBinding().clParkingFeeTips.setOnClickWithTrigger {
            openParkingFeePage()
        }
        // 费用申诉点击
        getViewBinding().tvFeeAppealTips.setOnClickWithTrigger {
            openAppealPage()
        }
    }

    /**
     * onViewInit is called here after the base status-bar setup, so the tip listeners are attached
     * as part of this step.
     */
    override fun initDefaultStatusBar() {
        super.initDefaultStatusBar()
        onViewInit()
    }

    /**
     * The clicked view is ignored; every click routed here opens the order detail page, passing ""
     * for carId or workNo when the params object or that field is null.
     */
    override fun onClick(v: View?) {
        val carId = getWorkTemplateParams()?.carId ?: ""
        val workNo = getWorkTemplateParams()?.workNo ?: ""
        goToOrderDetailPage(carId, workNo)
    }

    /**
     * 绑定申诉详情
     */
    private fun bindAppealInfo(bean: FinishWorkDetailBean) {
        // When appealVo is null both fields become null, so a later tap on the appeal tip takes
        // the submit path.
        appealId = bean.appealVo?.worksheetId
        appealStatus = bean.appealVo?.appealStatus
        // These defaults apply to every status except APPEALED_STATUS; in both branches the short
        // phrase is the ending of the full tip, e.g. "已提交申诉，查看申诉进度" ends with "查看申诉进度".
        var appealStatusDesc = "提交申诉"
        var appealTipsText = "若对款项有异议，提交申诉"
        if (bean.appealVo?.appealStatus == FinishWorkDetailBean.APPEALED_STATUS) {
            appealStatusDesc = "查看申诉进度"
            appealTipsText = "已提交申诉，查看申诉进度"
        }
        getViewBinding().tvFeeAppealTips.setSpecifiedTextColor(appealTipsText, appealStatusDesc, ContextCompat.getColor(context, R.color.c14DB4D))
    }

    /**
     * 绑定停车费信息
     */
    fun bindParkingFeeInfo(bean: ParkingFeeInfoBean?) {
        // A null bean or a false eanble returns before tvParkingFeeTips is touched, so whatever
        // text it already had is kept.
        if (bean==null||!bean.eanble) {
            return
        }
        // Only STATUS_INIT changes the phrase to "去上报"; every other status keeps "查看详情". Any
        // checkStatus matching none of the four ids falls to the last branch and shows the
        // rejected text.
        var checkStatusDesc = "查看详情"
        var parkingFeeTipsText = "若垫付停车费，去上报"
        if (bean.checkStatus==ParkingFeeStatus.STATUS_INIT.statusId) {
            // 未填写
            checkStatusDesc = "去上报"
            parkingFeeTipsText = "若垫付停车费，去上报"
        } else if (bean.checkStatus==ParkingFeeStatus.STATUS_REPORTED.statusId) {
            // 已上报
            parkingFeeTipsText = "停车费用已经上报，查看详情"
        } else if (bean.checkStatus==ParkingFeeStatus.STATUS_ING.statusId) {
            // 审核中
            parkingFeeTipsText = "停车费用审核中，查看详情"
        } else if (bean.checkStatus == ParkingFeeStatus.STATUS_PASSED.statusId) {
            // 审核通过
            parkingFeeTipsText = "停车费用已返，查看详情"
        } else {
            // 审核不通过
            parkingFeeTipsText = "停车费用被驳回，查看详情"
        }
        // Only the text is set here; the container clParkingFeeTips is made visible separately by
        // key 95 in onTemplateBound.
        getViewBinding().tvParkingFeeTips.setSpecifiedTextColor(parkingFeeTipsText, checkStatusDesc, ContextCompat.getColor(context, R.color.c14DB4D))
    }

    /**
     * 绑定页面展示数据
     */
    fun bindFinishWorkDetail(bean: FinishWorkDetailBean?) {
        // A null bean leaves the appeal fields and tip text as they were.
        if (bean == null) {
            return
        }
        // 绑定申诉详情
        bindAppealInfo(bean)
    }

    /**
     * 跳转到停车费页面
     * 上报停车费详情
     */
    private fun openParkingFeePage() {
        // workNo can be null here, and taskCode is null if no template was bound; both are put as
        // extras anyway. Request code 17 keeps this result apart from the appeal page's 16.
        val workNo = getWorkTemplateParams()?.workNo
        val intent = Intent(context, ParkingFeeActivity::class.java).apply {
            putExtra("workNo", workNo)
            putExtra("taskType", taskCode)
        }
        startForResult(intent, 17)
    }

    /**
     * 跳转到申诉页面
     */
    private fun openAppealPage() {
        // An already-appealed work order opens the read-only detail page with startActivity and
        // returns, so no result comes back; otherwise the submit page is started for result with
        // code 16.
        if (appealStatus == FinishWorkDetailBean.APPEALED_STATUS) {
            val rootViewContext = getRootView().context
            // 申诉详情页面
            val bundle = Bundle()
            bundle.putValue("appealId", appealId)
            val intent = Intent((rootViewContext as WorkTemplateActivity), AppealDetailActivity::class.java).apply {
                putExtras(bundle)
            }
            rootViewContext.startActivity(intent)
            return
        }
        val workNo = getWorkTemplateParams()?.workNo
        val intent = Intent(context, AppealActivity::class.java).apply {
            putExtra("workNo", workNo)
        }
        startForResult(intent, 16)
    }


    /**
     * 模板绑定数据回调
     */
    override fun onTemplateBound(bean: WorkTemplateBean?) {
        // taskCode becomes null when bean or baseData is null.
        taskCode = bean?.baseData?.taskCode

        // Walks the container by index so each present key is handled once; keys not listed in the
        // when are ignored. Views are only ever shown here, never hidden, so a view whose key is
        // absent keeps its layout visibility.
        for (index in 0 until getControlDataById().size()) {
            val key = getControlDataById().keyAt(index)
            // data may be null, in which case the texts below are set to null.
            val data = getControlDataById()[key]
            when (key) {
                // Key 6 only reveals the map container; no data from the control is used.
                6 -> {
                    getViewBinding().flMapView.show()
                }
                83 ->{
                    // 工单描述
                    getViewBinding().tvWorkDesc.show()
                    getViewBinding().tvWorkDesc.text = data?.text
                }
                42 -> {
                    // 工单类型图标
                    getViewBinding().ivWorkType.show()
                    ImageLoader.loadRoundedImage(data?.iconUrl,getViewBinding().ivWorkType)
                }
                45 ->{
                    // 工单状态
                    getViewBinding().tvWorkStatus.show()
                    getViewBinding().tvWorkStatus.text = data?.text
                    val workStatusDesc = data?.text
                    // A status text starting with "未" gets cA1216C; any other text, including
                    // null, gets c272828.
                    val color = if (workStatusDesc?.startsWith("未") == true) {
                        R.color.cA1216C
                    } else {
                        R.color.c272828
                    }
                    getViewBinding().tvWorkStatus.setTextColor(ContextCompat.getColor(context,color))
                }
                27 ->{
                    // 收益描述
                    getViewBinding().tvIncomeDesc.show()
                    getViewBinding().tvIncomeDesc.text = data?.text
                }
                76 ->{
                    // 收益
                    getViewBinding().tvIncome.show()
                    // The raw amount text goes through appendYuan before display; the same is done
                    // for keys 88 and 86.
                    getViewBinding().tvIncome.text = appendYuan(data?.text)
                }
                72 ->{
                    // 奖励描述
                    getViewBinding().tvRewardDesc.show()
                    getViewBinding().tvRewardDesc.text = data?.text
                }
                88 ->{
                    // 奖励
                    getViewBinding().tvReward.show()
                    getViewBinding().tvReward.text = appendYuan(data?.text)
                }
                // Keys 20 and 1 both reveal llCarInfo, so either one alone makes the car row
                // visible with only its own field filled.
                20 ->{
                    // 车系
                    getViewBinding().llCarInfo.show()
                    getViewBinding().tvCarType.text = data?.text
                }
                1 ->{
                    // 车牌号
                    getViewBinding().llCarInfo.show()
                    getViewBinding().tvPlateNumber.text = data?.text
                }
                100 -> {
                    getViewBinding().tvWorkTimeout.show()
                    getViewBinding().tvWorkTimeout.text = data?.text
                }
                84 -> {
                    // 使用时长
                    getViewBinding().llUseTime.show()
                    getViewBinding().tvUseTime.text = data?.text
                }
                57 -> {
                    // 使用时长描述
                    getViewBinding().llUseTime.show()
                    getViewBinding().tvUseTimeDesc.text = data?.text
                }
                85 -> {
                    // 里程
                    getViewBinding().llMileage.show()
                    getViewBinding().tvMileage.text = data?.text
                }
                58 -> {
                    // 里程描述
                    getViewBinding().llMileage.show()
                    getViewBinding().tvMileageDesc.text = data?.text
                }
                86 -> {
                    // 超里费用
                    getViewBinding().tvBeyondFee.show()
                    getViewBinding().tvBeyondFee.text = appendYuan(data?.text)
                }
                59 -> {
                    // 超里费用描述
                    getViewBinding().tvBeyondFeeDesc.show()
                    getViewBinding().tvBeyondFeeDesc.text = data?.text
                }
                // Key 60 only makes the appeal tip visible; its text is set by bindAppealInfo.
                60 -> {
                    // 超里费用申诉提示
                    getViewBinding().tvFeeAppealTips.show()
                }
                94 -> {
                    // 超里费用提示
                    getViewBinding().tvBeyondFeeTips.show()
                    getViewBinding().tvBeyondFeeTips.text = data?.text
                }
                // 停车费入口
                95 -> {
                    // 停车费
                    getViewBinding().clParkingFeeTips.show()
                }

                // 救援
                136 -> { // 救援描述
                    // Both rescue keys reveal viewLine1, so the divider appears if either key is
                    // present.
                    getViewBinding().viewLine1.show()
                    getViewBinding().tvRescueDesc.show()
                    getViewBinding().tvRescueDesc.text = data?.text
                }
                137 -> {
                    // 救援状态
                    getViewBinding().viewLine1.show()
                    getViewBinding().tvRescueStatus.show()
                    // The color changes only when the status contains "待支付"; otherwise
                    // tvRescueStatus keeps its current color.
                    val rescueStatusDesc = data?.customData?.rescueStatusDesc
                    getViewBinding().tvRescueStatus.text = rescueStatusDesc
                    if (rescueStatusDesc?.contains("待支付") == true) {
                        getViewBinding().tvRescueStatus.setTextColor(ContextCompat.getColor(context,R.color.cA1216C))
                    }
                    val orderId = data?.customData?.orderId
                    val userId = data?.customData?.dalvivoUserId
                    // The string template writes a null orderId or dalvivoUserId as the literal
                    // "null", e.g. "orderId=null&userId=null&from=crowdsource".
                    val descParams = "orderId=${orderId}&userId=${userId}&from=crowdsource"
                    getViewBinding().tvRescueStatus.tag = descParams
                }
                // 充电状态
                155 -> {
                    getViewBinding().tvChargeStatus.show()
                    getViewBinding().tvChargeStatus.text = data?.customData?.text
                    // The first component of the returned value is skipped; the second is used as
                    // a drawable resource id and the third as a color resource id.
                    val (_, pre, color) = ChargeStatusEnum.getChargeStatusData(data?.customData?.chargeStatus)
                    getViewBinding().tvChargeStatus.setTextColor(
                        ContextCompat.getColor(
                            getViewBinding().tvChargeStatus.context,
                            color
                        )
                    )
                    getViewBinding().tvChargeStatus.setCompoundDrawablesWithIntrinsicBounds(
                        ContextCompat.getDrawable(getViewBinding().tvChargeStatus.context, pre),
                        null, null, null
                    )
                    // 9 dp is converted to pixels for the gap between the left status drawable and
                    // the text.
                    getViewBinding().tvChargeStatus.compoundDrawablePadding =
                        getViewBinding().tvChargeStatus.context.dpToPx(9)
                }
            }
        }
    }
    
}
