package com.fenviren.dj.dalvivo_check_control.bean.base

/**
 * 对应http接口返回基本类
 * */
data class BaseBean<T>(var code: Int, var message: String, var result: T)
