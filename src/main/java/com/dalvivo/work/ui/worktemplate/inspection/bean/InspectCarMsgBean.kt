/*
 * Holds inspection messages; the message list may be null, so callers must handle that case.
 */
package com.dalvivo.work.ui.worktemplate.inspection.bean

/**
 * 验车查看留言bean
 */
data class InspectCarMsgBean(
    val dmsSwitch: Boolean,
    val checkTaskInfoResponses: List<InspectCarMsgInfo>?
) {
    data class InspectCarMsgInfo(val createDateStr: String, val msgContent: String, val msgType: String)
}
