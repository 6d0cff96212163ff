/*
 * Bundles nullable work-task identifiers, parking ids and flags into one Parcelable value for
 * passing between Android components.
 */
package com.dalvivo.work.ui.worktemplate.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class WorkTemplateParamsBean(var carId: String? = null, var taskNo: String? = null, var workNo: String? = null,
                                  var toParkingId: String? = null, var fromPickCar: Boolean? = null, var recommendType: Int? = null,
                                  var freeReturn: Boolean? = null,var taskType: String? = null, var auditNo: String? = null,
                                  var taskCode: String? = null,var fromParkingId: String? = null,
                                  var isFerry: Boolean = false
) : Parcelable {

    // Only the identifying fields are included
    override fun toString(): String {
        // Nulls print as text, e.g. carId=null//taskNo=T1//workNo=null//fromPickCar=null.
        return "carId=$carId//taskNo=$taskNo//workNo=$workNo//fromPickCar=$fromPickCar"
    }
}
