/*
 * Holds one shared OSS client built from an OSSBean's STS credentials. initialize() stores the
 * credentials and starts a coroutine that builds the client on an IO thread, and getOssClient()
 * returns null until that Job completes. release() clears everything so the next initialize()
 * rebuilds it.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.uploadvideo.oss

import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.fenviren.dj.dalvivo_check_control.common.extra.appContext
import com.fenviren.dj.dalvivo_check_control.ui.main.uploadvideo.bean.OSSBean
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class OSSWrapper {
    companion object {
        private var ossJob: Job? = null
        private var credentialProvider: OSSStsTokenCredentialProvider? = null
        private var ossClient: OSSClient? = null

        // oss 凭证初始化
        private fun ensureCredentials(bean: OSSBean?) {
            if (credentialProvider == null)
                // Set only once: a later bean's keys are ignored until release() clears the
                // provider.
                credentialProvider = OSSStsTokenCredentialProvider(bean?.accessKeyId, bean?.accessKeySecret, bean?.securityToken)
        }

        fun initialize(bean: OSSBean?): Job? {
            // A null bean starts nothing and returns null.
            bean ?: return null
            ensureCredentials(bean)
            return launchInitClient(bean)
        }

        // oss 释放
        fun release() {
            credentialProvider = null
            ossClient = null
            ossJob?.cancel()
            ossJob = null
        }

        fun getOssClient(): OSSClient? = ossClient

        // 客户端初始化
        private fun launchInitClient(bean: OSSBean): Job? {
            bean.endpointForAndroid ?: return null
            // Only the newest initialization job stays active.
            ossJob?.cancel()
            ossJob = GlobalScope.launch(Dispatchers.Main) {
                // An existing client is reused, so calling initialize() twice builds it once.
                if (ossClient == null) {
                    // Construction runs on IO, and the result is assigned back on Main.
                    ossClient = GlobalScope.async(context = Dispatchers.IO, start = CoroutineStart.LAZY) {
                        OSSClient(appContext(), bean.endpointForAndroid, credentialProvider)
                    }.await()
                }
            }
            return ossJob
        }
    }
}
