package com.dalvivo.network.api

/**
 * 对外提供接口
 *
 */
interface INetworkRequiredInfo {

    /**
     * 当前应用环境
     *
     * @return 应用环境
     */
    fun isDebug(): Boolean
}
