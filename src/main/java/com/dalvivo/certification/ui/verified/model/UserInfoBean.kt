package com.dalvivo.certification.ui.verified.model

/**
 * Only userId, workCityName and the three status Ints are non-null; other fields need a default
 * before use. exceptIncome and accountMoney are in fen, so 1250 means 12.50 yuan.
 */
data class UserInfoBean(
    /**
     * 基本信息
     * 用户id
     */
    val userId: String,
    /**
     * 头像
     */
    val picture: String?,
    /**
     * 姓名
     */
    val name: String?,
    /**
     * 身份证号
     */
    val idCardNum: String?,
    /**
     * 当日完成出单
     */
    val todayComplateTaskNum: Long?,
    /**
     * 预期收入 (分)
     */
    val exceptIncome: Int?,
    /**
     * 工作城市名称
     */
    val workCityName: String,
    /**
     * 账户余额 (分)
     */
    val accountMoney: Int?,
    /**
     * 司机状态，
     * 0 未审核，
     * 1 不通过，
     * 2 审核中，
     * 3 上线, 4 已离职 5 正常离职--> 可再次申请解约
     * 6  非正常离职 --> 不可再次申请解约
     */
    val authIdenty: Int,// 主要状态
    /**
     * 司机身份  0 未认证， 1 试运行，2 审核中， 3 上线  4 已离职  5 解约
     */
    val driverIdenty: Int,
    /**
     * 点米认证状态：0 身份证或驾驶证未通过 1 身份证或驾驶证待审核 2 认证通过3 未认证
     */
    val dianmiAuthenStatus: Int,
    /**
     * 手机号
     */
    val phoneNum: String?,
    /**
     * 手机号绑定状态 0 未绑定 1 绑定
     */
    val phoneBind: Int?,
    /**
     * 业务经理手机号
     */
    val belongBusiness: String?,
    /**
     * belongBusinesStatus： 1 添加成功业务经理信息
     * 否则未添加或未补充
     */
    val belongBusinesStatus: Int?
)
