/*
 * Holds the remote URLs of an uploaded video and its thumbnail.
 */
package com.dalvivo.work.ui.capture.model

data class UploadVideoBean(
    val videoUrl: String,
    val thumbnailUrl: String
)
