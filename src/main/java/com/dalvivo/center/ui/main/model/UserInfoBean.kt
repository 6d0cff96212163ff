package com.dalvivo.center.ui.main.model

/**
 * Only userId, workCityName and the three status Ints are non-null; every other field may be null.
 */
data class UserInfoBean (
        // 用户ID
        val userId: String,
        // 头像地址
        val picture: String?,
        // 用户姓名
        val name: String?,
        // 身份证号
        val idCardNum: String?,
        // 今日已完成任务单量
        val todayComplateTaskNum: Long?,
        // 预计收入
        val exceptIncome: Int?,
        val monthExceptIncome: Int?,
        // 工作城市
        val workCityName: String,
        // 账户余额
        val accountMoney: Int?,
        // 个人认证状态 个人身份
        val authIdenty: Int,
        // 司机认证状态 驾证认证
        val driverIdenty: Int,
        // 点米账号认证状态
        val dianmiAuthenStatus: Int,
        // 电话号码
        val phoneNum: String?,
        // 是否绑定电话 1 绑定 3 未绑定
        val phoneBind: Int?,
        // 归属公司名
        val belongBusiness: String?,
        // 挂靠状态: 1,等待运营审核; 2,正常挂靠; 3,已邀请,等待司机决定;0,司机未发起挂靠/司机被拒绝挂靠
        val belongBusinesStatus: Int?,
        // 违章查询开关 用于违章
        val peccancyLimitOpen: Boolean?,
        // 违章开始时间 挂靠时间
        val peccancyTraceStartDate: Long?,
        // dalvivo 颁发的token 用于登录申请加盟
        val dalvivoToken: String?,
        // 当前司机类型：空车模式司机:EMPTY_CAR_WORK 租车司机:RENT_COMPANY_WORK 二手车司机:SECOND_HAND
        val workMode: String?,
        // 租车司机型号：空车模式司机:null 租车司机:1 矩阵 2 OD
        val subWorkMode: String?,
        // 司机元每单金额
        val freeWorkMoney: Int?,
        // 司机软件每日补贴金额
        val dayFreeWorkMoney: Int?,
        // 在线时长 毫秒
        val onWorkTime: Long?,
        // 用户角色名称
        val roleName: String?,
        // 是否显示在线赚元和推广赚钱 true展示
        val showWorkMoney: Boolean?,
        // 头像挂件地址
        val rankImgUrl: String?,
        // 是否显示系统切换入口
        val showSwitchSystem: Boolean?,
        // 体验课完成情况文案
        val trainCountValue: String?
) {

    /**
     * The DM_ codes use negatives for logout states and the COMPANY_ codes start at 0, so the
     * status sets overlap numerically and must not be compared across sets.
     */
    companion object {
        //点米认证状态
        //未认证
        const val DM_INIT_STATUS = 1
        //审核成功
        const val DM_SUCCESS_STATUS = 2
        //审核失败
        const val DM_FAILED_STATUS = 3
        //审核中
        const val DM_ING_STATUS = 4
        //正在注销
        const val DM_LOGOUTING_STATUS = -1
        //未登录
        const val DM_LOGOUT_STATUS = -2

        //0:未认证；1: 未审核 2：已审核
        const val COMPANY_INIT_STATUS = 0

        const val COMPANY_ING_STATUS = 1

        const val COMPANY_SUCCESS_STATUS = 2

        /**
         * Codes 1, 4 and 5 share the text "未认证", so callers that must tell them apart compare
         * status, not desc.
         */
        enum class IdentityStatusEnum(val status: Int, val desc: String) {
            INIT_STATUS(1, "未认证"),
            ING_STATUS(2, "待审核"),
            SUCCESS_STATUS(3, "已认证"),
            FAILED_STATUS(4, "未认证"),
            FAILED_STATUS_YEAR_LIMIT(5, "未认证");

            companion object {
                /**
                 * Any statusId not listed, including 0 or negatives, returns the INIT_STATUS text
                 * rather than failing; for example, 7 gives "未认证".
                 */
                fun getStatusDesc(statusId: Int): String {
                    var desc = INIT_STATUS.desc
                    // Status codes are unique, so stopping at the first match loses nothing.
                    for (statusEnum in values()) {
                        if (statusEnum.status == statusId) {
                            desc = statusEnum.desc
                            break
                        }
                    }
                    return desc
                }
            }
        }
    }
}
