/*
 * Holds four nullable photo file values for a charging report.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.report.model

data class ChargePhotoBean(

    var firstFile: String?,

    var secondFile: String?,

    var threeFile: String?,

    var fourthFile: String?

)
