/*
 * Ties one content item, given by type and URL, to a training id; only countDown may be null.
 */
package com.dalvivo.certification.ui.train.model

data class TrainPictureBean (
        val trainId: Int,
        val contentType: Int,
        val contentUrl: String,
        val countDown: Int?
)
