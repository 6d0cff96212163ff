package com.dalvivo.certification.ui.train.model

/**
 * Class: [TrainVideoBean] 视频观看
 */
data class TrainVideoBean(val poster: String?,val url: String?) {
}
