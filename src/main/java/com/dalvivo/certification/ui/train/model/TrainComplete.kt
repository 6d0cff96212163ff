/*
 * One page of completed trainings; list may be null, and lastPage marks the final page.
 */
package com.dalvivo.certification.ui.train.model

data class TrainComplete(
    val lastPage: Boolean,
    val list: List<TrainCompleteBean>?
)
