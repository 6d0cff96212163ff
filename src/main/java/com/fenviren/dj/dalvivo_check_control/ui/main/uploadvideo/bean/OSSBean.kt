/*
 * Carries the OSS upload settings and temporary STS credentials that OSSWrapper uses to build its
 * client.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.uploadvideo.bean

data class OSSBean(
    val endpoint: String,
    val echoHost: String,
    val bucketName: String,
    val endpointForAndroid: String,   // 上传资源endpoint
    val accessKeySecret: String,      // 上传资源密钥
    val accessKeyId: String,          // 上传资源id
    val securityToken: String,        // 上传资源Token
    val dir: String?
)
