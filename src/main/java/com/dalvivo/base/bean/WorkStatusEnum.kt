/*
 * Each work status carries a statusId, a workStatusId and a display label. The companion lookups
 * turn a label or a workStatusId into the other values. They scan entries in declaration order,
 * return the first match, and use fixed fallbacks when nothing matches.
 */
package com.dalvivo.base.bean

enum class WorkStatusEnum(val statusId : Int, val workStatusId : Int, val statusDesc : String) {

    // workStatusId 0.休息一会 1.个人接单 2.公司接单
    REST(1, 0, "休息一会"),
    PERSON(1, 1, "开始接单"),
    LISTEN_OPEN(1, 1, "开启听单"),
    LISTEN_CLOSE(1, 1, "关闭听单"),
    COMPANY(2, 2, "开始接单");

    companion object {

        fun getStatusDesc(workStatusId: Int?): String {
            // A null or unmatched id, e.g. 5, keeps REST's label. workStatusId 1 yields PERSON's
            // label, since PERSON is the first entry with that id.
            var default = REST.statusDesc
            for (ele in values()) {
                if (workStatusId != null && ele.workStatusId == workStatusId) {
                    default = ele.statusDesc
                    break
                }
            }

            return default
        }

        fun getStatusId(value: String): Int {
            for (ele in values()) {
                if (ele.statusDesc == value) {
                    return ele.statusId
                }

            }
            // An unmatched input gives 1, here and in the next two lookups.
            return 1
        }

        fun getWorkStatusId(value: String): Int {
            for (ele in values()) {
                 if (ele.statusDesc == value) {
                     return ele.workStatusId
                 }
            }
            return 1
        }

        fun getStatusId(workStatusId : Int?): Int{
            for (ele in values()) {
                if (workStatusId != null && ele.workStatusId == workStatusId) {
                    return ele.statusId
                }
            }
            return 1
        }
    }
}
