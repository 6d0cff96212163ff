/*
 * Collects the DMS radio choices and the inspection description, then checks them when the next
 * button is tapped. Valid input goes to msgCallback, together with taskNo and bizNo taken from the
 * activity's params. dmsSwitch is set only by updateDmsVisibility, so until that call it stays
 * null and the DMS checks are skipped. initDefaultStatusBar calls onViewInit, which installs the
 * listeners.
 */
package com.dalvivo.work.ui.worktemplate.inspection.view

import com.dalvivo.base.ext.getTrimmedText
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.newcommon.util.setVisible
import com.dalvivo.work.R
import com.dalvivo.work.base.TitleBarDelegate
import com.dalvivo.work.databinding.FragmentInspectCarDetailBinding

class InspectCarDetailViewDelegate : TitleBarDelegate<FragmentInspectCarDetailBinding>() {

    /**
     * These hold the tag text of the checked radio button. They stay null until a choice is made,
     * or when that button has no tag.
     */
    private var networkStatus: String? = null
    private var lightStatus: String? = null
    private var dmsSwitch: Boolean? = null
    private var msgCallback: ((taskNo: String?, bizNo: String?, networkStatus: String?, lightStatus: String?, msgContent: String) -> Unit)? =
        null

    override fun onViewInit() {
        super.onViewInit()
        viewBinding.run {
            // Any checked id other than the "on" button maps to the off button's tag. Example:
            // checking rb_dms_network_on stores rbDmsNetworkOn's tag text.
            rgDmsNetworkChoice.setOnCheckedChangeListener { _, checkedId ->
                networkStatus =
                    if (checkedId == R.id.rb_dms_network_on) rbDmsNetworkOn.tag?.toString() else rbDmsNetworkOff.tag?.toString()
            }
            rgDmsLightChoice.setOnCheckedChangeListener { _, checkedId ->
                lightStatus =
                    if (checkedId == R.id.rb_dms_light_on) rbDmsLightOn.tag?.toString() else rbDmsLightOff.tag?.toString()
            }

            btnNext.setOnClickWithTrigger {
                // These checks run only when dmsSwitch is exactly true. Null or false skips them,
                // so null statuses can reach the callback. Network is checked before light, so
                // each tap shows at most one tip.
                if (dmsSwitch == true && networkStatus == null) {
                    showTips("请选择DMS设备是否播报“4G网络连接成功”")
                    return@setOnClickWithTrigger
                } else if (dmsSwitch == true && lightStatus == null) {
                    showTips("请选择DMS设备指示灯状态是否4颗蓝色常亮")
                    return@setOnClickWithTrigger
                }
                // Text that is only whitespace trims to empty and is rejected. This check runs
                // after the DMS checks.
                val trimmed = getTrimmedText(etMsg)
                val taskDesc = if (trimmed.isEmpty()) {
                    showTips("请填写完成巡检的描述")
                    return@setOnClickWithTrigger
                } else trimmed
                // Params may be null, and then taskNo and bizNo are passed as null.
                val params = (rootView.context as InspectCarActivity).getInspectParams()
                msgCallback?.invoke(params?.taskNo, params?.bizNo, networkStatus, lightStatus, taskDesc)
            }
        }
    }

    override fun initDefaultStatusBar() {
        super.initDefaultStatusBar()
        onViewInit()
    }

    /**
     * A null params or null dmsSwitch counts as off: the DMS group is hidden and the tip text is
     * shown.
     */
    fun updateDmsVisibility() {
        dmsSwitch = (rootView.context as InspectCarActivity).getInspectParams()?.dmsSwitch
        viewBinding.groupDms.setVisible(dmsSwitch == true)
        viewBinding.tvMsgTips.setVisible(dmsSwitch != true)
    }

    fun openDmsPage() {
        (rootView.context as InspectCarActivity).switchFragment(3)
    }

    fun setMsgCallback(sendMsgCallback: (taskNo: String?, bizNo: String?, networkStatus: String?, lightStatus: String?, msgContent: String) -> Unit) {
        this.msgCallback = sendMsgCallback
    }
}
