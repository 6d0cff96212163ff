/*
 * Bundles finish-work arguments in mutable fields, and only workStatus may be null.
 */
package com.dalvivo.work.ui.checkclean.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcelable write and read code from these constructor properties.
 */
@Parcelize
data class FinishWorkParams(var checkWork: Boolean,
                            var workStatus: Int?,
                            var carId: String,
                            var taskNo: String,
                            var workNo: String,
                            var workType: String,
                            var parkingId: String) : Parcelable
