/*
 * Shows a general-purpose tip dialog whose cancel, confirm and single-confirm buttons route their
 * presses according to an integer type that callers set with setType before the user taps. Callers
 * fill the text with showContent, showTips or one of the listener setters, pick a button layout
 * with showButtons or showSingleButton, and can attach a selectable parking list. The type decides
 * whether a press goes to the parking, charging or bonus listener or to the constructor's tapSure.
 * The list's item-click handler is attached only if initAdapter has already created the adapter
 * when bindListeners runs. That handler shares selectedParkingId with the confirm button.
 */
package com.fenviren.dj.dalvivo_check_control.widget.dialog

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.AssignTransferWorkAdapter
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.getTextValue
import com.fenviren.dj.dalvivo_check_control.common.extra.setButtonText
import com.fenviren.dj.dalvivo_check_control.common.extra.setTextDefaults
import com.fenviren.dj.dalvivo_check_control.ui.main.map.model.AssignTransferWorkInfo
import com.fenviren.dj.dalvivo_check_control.widget.dialog.base.BaseDialog
import kotlinx.android.synthetic.main.cartask_dialog_tip_popup.*

/**
 * 各种普通通用提示弹框(如有布局不同的地方可以新写一个个性化的弹框)
 */
class TipPopupDialog(
    context: Context,
    val tapSure: (Boolean, Int) -> Unit
) : BaseDialog(context) {

    // Stays 0 until setType is called, so until then every two-button press goes to tapSure.
    private var type: Int = 0
    private var adapter: AssignTransferWorkAdapter? = null
    // Set by showParkingList and cleared by showContent, so a reused dialog drops the earlier list
    // callback.
    private var parkingTapListener: ((String) -> Unit)? = null
    private var chargingListener: ((String) -> Unit)? = null
    private var bonusListener: ((String) -> Unit)? = null

    // 记录用户选择的网点
    private var selectedParkingId: String? = null

    override fun getLayoutId(): Int = R.layout.cartask_dialog_tip_popup

    override fun bindListeners() {
        // Types 17 and 18 pass an empty string to their listeners, and type 9 sends nothing. If a
        // listener was never set, the press just closes the dialog.
        btn_cancel.clickWithTrigger {
            when (type) {
                // 充电
                17 -> {
                    chargingListener?.invoke("")
                }
                // 奖励调度
                18 -> {
                    bonusListener?.invoke("")
                }
                // 选择网点
                9 -> {

                }
                else -> {
                    tapSure(true, type)
                }
            }
            // Runs after every branch, so each cancel press closes the dialog even when nothing
            // was invoked.
            dismiss()
        }
        // 确定按钮具体功能点击回调
        btn_sure.clickWithTrigger {
            when (type) {
                9 -> {
                    // If no row was tapped, the listener gets an empty string rather than null.
                    parkingTapListener?.invoke(selectedParkingId ?: "")
                }
                17 -> {
                    chargingListener?.invoke("stopCharging/scanner")
                }
                18 -> {
                    bonusListener?.invoke("rewardParking")
                }
                else -> {
                    // tapSure's Boolean tells the two buttons apart: false here, true from cancel.
                    tapSure(false, type)
                }
            }
            dismiss()
        }
        // 仅有一个确定按钮点击回调
        btn_sure_single.clickWithTrigger {
            when (type) {
                // Type 35 reports the press but leaves the dialog open. Every other type only
                // dismisses, with no callback.
                35 -> tapSure(false, type)
                else -> dismiss()

            }
        }
        // adapter item button点击回调
        adapter?.setOnItemChildClickListener { adapter, _, position ->
            if (adapter.data.size == 0) return@setOnItemChildClickListener
            // Inside this lambda the parameter shadows the field, so this.adapter is needed to
            // reach the dialog's own adapter.
            this.adapter?.setSelectable(false)
            // Clearing every row first keeps the selection to a single row. The casts assume every
            // item is an AssignTransferWorkInfo.
            adapter.data.forEach {
                (it as AssignTransferWorkInfo).checked = false
            }
            (adapter.data[position] as AssignTransferWorkInfo).let {
                // For example, tapping position 2 stores that row's parkingId, which the confirm
                // button later forwards.
                selectedParkingId = it.parkingId
                it.checked = true
            }
            // A full refresh is needed so the row that was checked before also redraws unchecked.
            adapter.notifyDataSetChanged()
        }
    }


    override fun initAdapter() {
        // Starts with no data. Rows arrive only through showParkingList.
        adapter = AssignTransferWorkAdapter(context, null)
    }

    /**
     * 弹框内容
     */
    fun showTips(tips: String) {
        tv_tips_desc.text = tips
        tv_tips_desc.visibility = View.VISIBLE
    }

    /**
     * 显示网点列表弹框
     */
    fun showParkingList(dataList: List<AssignTransferWorkInfo>, tapBtn: (selectedId: String) -> Unit) {
        parkingTapListener = tapBtn
        recycler_view_parking.visibility = View.VISIBLE
        recycler_view_parking.layoutManager = LinearLayoutManager(context)
        // If the adapter was never created, the list is shown but stays empty.
        adapter?.let {
            recycler_view_parking.adapter = it
            it.replaceData(dataList)
        }
    }

    /**
     * 显示确定按钮
     */
    fun showSingleButton(strSure: String? = "") {
        // A null or empty label keeps the text from the layout.
        if (!strSure.isNullOrEmpty()) btn_sure_single.text = strSure
        btn_sure_single.visibility = View.VISIBLE
        btn_sure.visibility = View.GONE
        btn_cancel.visibility = View.GONE
    }

    fun setType(newType: Int = 0) {
        type = newType
    }

    fun setChargingListener(chargingBtn: (selectedId: String) -> Unit) {
        chargingListener = chargingBtn
        // Reads tv_tips_content, so showContent must run first. The description switches on
        // whether the content mentions a charging failure.
        tv_tips_desc.text =
            if (tv_tips_content.getTextValue().contains("充电失败")) "当前车辆充电失败，已停止充电，如需继续充电请重新扫码" else "当前车辆正在充电中，如需充电其他车辆请先停止本次充电，是否停止"
        tv_tips_desc.visibility = View.VISIBLE
    }

    /**
     * 有动作按钮弹框
     */
    fun showButtons(strCancel: String = "", strSure: String = "") {
        // Empty labels keep the current button text.
        if (strCancel.isNotEmpty()) setButtonText(btn_cancel, strCancel)
        if (strSure.isNotEmpty()) setButtonText(btn_sure, strSure)
        btn_sure_single.visibility = View.GONE
        btn_sure.visibility = View.VISIBLE
        btn_cancel.visibility = View.VISIBLE
    }

    /**
     * 弹框内容
     */
    fun showContent(tips: String) {
        tv_tips_content.text = tips
        tv_tips_content.setTextDefaults()
        // Hides the description and the list and clears the selection, so an earlier parking
        // choice is not sent again.
        tv_tips_desc.visibility = View.GONE
        recycler_view_parking.visibility = View.GONE
        parkingTapListener = null // 重置listener
        selectedParkingId = null
    }

    fun setBonusListener(bonusDispatch: (selectedId: String) -> Unit) {
        bonusListener = bonusDispatch
        // Replaces any earlier description with fixed text.
        tv_tips_desc.text = "还车到需求网点即可完成分时段调度，获得工分。"
        tv_tips_desc.setTextDefaults()
        tv_tips_desc.visibility = View.VISIBLE
    }

    companion object
}
