/*
 * Collects the integer status codes the networking layer compares against: local ones for success,
 * login, server, parse and network failures, plus server business codes. Every entry is a var, so
 * any caller can change a value at runtime.
 */
package com.dalvivo.base.net

import kotlin.jvm.JvmField

object ErrorCodes {
    /** 本地定义：所有接口业务调用成功 */
    @JvmField
    var success: Int = 200

    /** 本地定义：所有接口业务都要登陆 */
    var loginRequired: Int = 1000

    /** 本地定义：服务器异常 */
    @JvmField
    var serverError: Int = 1002

    /** 本地定义：解析异常 */
    @JvmField
    var parseError: Int = 1003

    /** 本地定义：网络连接异常 */
    @JvmField
    var networkError: Int = 1004

    /** Token无效 */
    var tokenInvalid: Int = 1306

    /** 操作过于频繁，请稍后重试 */
    var requestLimited: Int = 1100

    /** 请勿重复请求，请稍后重试 */
    var requestRejected: Int = 1126

    /** 获取下单数据为null,没有 */
    var dataNotFound: Int = 1101

    /** 状态未取消（取消订单报错） */
    var statusPending: Int = 1105

    /** 请升级到最新版本 */
    var versionOutdated: Int = 1315

    /** 请求票据失效 */
    var ticketExpired: Int = 1124

    /** 登录方式为空 */
    var noneCode: Int = 1407

    /** 未知的订单状态 */
    var unknownStatus: Int = 1215

    /** 订单已取消 */
    var cancelled: Int = 1210

    /** 司机端请求参数有未设置默认值字段 */
    var notSet: Int = 1314

    /** 实付金额与提交金额不一致 */
    var priceChanged: Int = 1401

    /** 用户无此接口权限 */
    var accessDenied: Int = 1016

    /** 请求数据格式或数据类型异常 */
    var badRequest: Int = 4000


    /** 您的登录状态失效，请退出后重新登录 */
    var sessionExpired: Int = 1322


    var verifyRequired: Int = 1324
    var retryLater: Int = 5004
    var serviceDown: Int = 5006
    var cancelled1 = 1011
    /**
     * These negative entries sit outside the positive range used by every other code here.
     */
    var notSetValue = -11
    var unknownValue = -1

}
