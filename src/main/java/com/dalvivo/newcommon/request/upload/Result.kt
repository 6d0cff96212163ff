package com.dalvivo.newcommon.request.upload

/**
 * Upload outcomes delivered through LiveData; callers match on the four subtypes.
 */
sealed class Result {

    /**
     * 上传结果
     * @param localPathList 本地文件地址(原图)
     * @param extraPaths    服务器地址
     */
    class Success(val localPathList: List<String>, val extraPaths: List<String>?) : Result()

    /**
     * 文件为空
     */
    object Empty : Result()

    /**
     * 上传失败
     */
    class Error(msg: String, code: String) : Result()

    /**
     * 上传中
     */
    class Status(val text: String?, val flag: Boolean?) : Result()
}
