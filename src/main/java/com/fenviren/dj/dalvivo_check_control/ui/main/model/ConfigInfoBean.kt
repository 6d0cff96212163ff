package com.fenviren.dj.dalvivo_check_control.ui.main.model

/**
 * 系统配置信息
 *
 */
data class ConfigInfoBean(
    //清洗人员提还车功能 true是开启
    val cleanSendAndPickSwitch: Boolean?,
    //跨网点调度
    val crossGridDispatchSwitch:Boolean?,
    //调度功能
    val enableScheduleMap: Boolean?,
    //清洗作业状态提交 true是开启
    val cleanWorkSwitch: Boolean?,
    //承接多供应商
    val cleanSupplierUser: Boolean?,
    //巡检超多少辆车，url link上才把分配的网点分给巡检人员
    val greaterThanCarLimit: Int?,
    //区域绩效保证金是否显示
    val cityPerformanceBondSwitch:Boolean?,
    //请求我的车辆呢接口
    val maintainSystemVersion: Int?,
    //当maintainSystemVersion = 2 maintainSystemVersion版本走 urlAndTokenBean?.maintainTaskURL?.tenancyUrl + tokenRequest?.tenancyNoReturnUrl?.tenancyNoReturnUrl
    val tenancyNoReturnUrl: String?,
    //显示运营工程师维护参数
    val showAccidentRiskEnter: Boolean?,
    //是否显示服务任务
    val showServiceTask: Boolean?,
){
    /**
     * Known values of maintainSystemVersion, which is a nullable Int: a null or any number other
     * than 1, 2 or 3 matches none of these constants. Only version 2 is tied to tenancyNoReturnUrl
     * above.
     */
    companion object {
        //走1 maintainSystemVersion版本
        const val SYSTEM_VERSION_1 = 1
        //走2 maintainSystemVersion版本
        const val SYSTEM_VERSION_2 = 2
        //走3 maintainSystemVersion版本
        const val SYSTEM_VERSION_3 = 3
    }
}
