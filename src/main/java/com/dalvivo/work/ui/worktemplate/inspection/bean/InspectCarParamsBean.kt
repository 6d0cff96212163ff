/*
 * Parcelable inspection parameters. Every field may be null, and only dmsSwitch is mutable,
 * defaulting to null.
 */
package com.dalvivo.work.ui.worktemplate.inspection.bean

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class InspectCarParamsBean(
    val carId: String?,
    val taskNo: String?,
    val workNo: String?,
    val bizNo: String?,
    val plateNum: String?,
    var dmsSwitch: Boolean? = null
) : Parcelable {
}
