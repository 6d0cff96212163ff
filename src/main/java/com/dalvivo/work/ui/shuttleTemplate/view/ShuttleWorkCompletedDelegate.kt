/*
 * Drives the completed-work screen for a shuttle job. It binds the title bar and back handling,
 * fills the money fields, and shows the done button only when the settle order detail says payment
 * is due. Callers register callbacks through the setters. bindOrderDetail stores the extra pay
 * amount, and a later tap on the done button hands that amount to onPayClick. On back, the handler
 * reports whether the done button is showing.
 */
package com.dalvivo.work.ui.shuttleTemplate.view

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.work.base.TitleBarDelegate
import com.dalvivo.work.databinding.ActivityShuttleWorkCompletedBinding
import com.dalvivo.work.ui.shuttleTemplate.bean.ShuttleBean

class ShuttleWorkCompletedDelegate : TitleBarDelegate<ActivityShuttleWorkCompletedBinding>() {
    private var onPayClick: ((extra: String?) -> Unit)? = null
    /**
     * Assigned only when a bound detail has pay true, so a later bind without pay leaves the
     * earlier amount in place.
     */
    private var extraPayAmount: String? = null
    private var onPayRequired: (() -> Unit)? = null
    private var onDoneVisibilityChanged: ((visible: Boolean) -> Unit)? = null

    override fun initListener() {
        super.initListener()
        getViewBinding().run {
            btnDone.setOnClickWithTrigger {
                onPayClick?.invoke(extraPayAmount)
            }
        }
    }

    override fun initView() {
        super.initView()
        getViewBinding().run {
            bindTitleBinding(titleBar)
            setBackClickListener(rootView.getContext() as AppCompatActivity) {
                // Reads the visibility when back is pressed, so it reflects the most recent
                // bindOrderDetail call.
                onDoneVisibilityChanged?.invoke(getViewBinding().btnDone.visibility == View.VISIBLE)
                false
            }
        }
        initListener()
    }

    fun isDoneButtonVisible() = getViewBinding().btnDone.visibility == View.VISIBLE

    fun setOnPayRequired(callBack: () -> Unit) {
        this.onPayRequired = callBack
    }

    fun setOnDoneVisibilityChanged(callBack: (visible: Boolean) -> Unit) {
        this.onDoneVisibilityChanged = callBack
    }

    fun setOnPayClick(callBack: (String?) -> Unit) {
        this.onPayClick = callBack
    }

    fun bindOrderDetail(detail: ShuttleBean.SettleOrderDetail?) {
        if (detail != null && detail.pay) {
            getViewBinding().btnDone.visibility = View.VISIBLE
            // Fires on every bind where pay is true, so binding twice calls it twice; it runs
            // before extraPayAmount is updated.
            onPayRequired?.invoke()
            extraPayAmount = detail.extraPayAmount
        } else {
            getViewBinding().btnDone.visibility = View.GONE
        }

        // A null detail or null overTimeCost hides the overtime group, and tvActiveMoneyDesc then
        // shows "-".
        if (detail?.overTimeCost != null) {
            getViewBinding().groupOvertimeMoney.visibility = View.VISIBLE
        } else {
            getViewBinding().groupOvertimeMoney.visibility = View.GONE
        }

        getViewBinding().tvMoneyDesc.text = detail?.taskAmount
        getViewBinding().tvActiveMoneyDesc.text = detail?.overTimeCost ?: "-"
        getViewBinding().tvAllMoney.text = detail?.orderAmount
    }
}
