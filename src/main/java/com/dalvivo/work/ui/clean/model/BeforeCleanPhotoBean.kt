/*
 * Data holder for three editable before-clean photo strings, before- and after-clean video strings
 * with minimum and maximum seconds, and two optional countdown integers.
 */
package com.dalvivo.work.ui.clean.model

data class BeforeCleanPhotoBean(

    var beforeCleanLeftfront: String?,

    var beforeCleanRightBehind: String?,

    var beforeCleanInCar: String?,

    val beforeCleanVideo: String?,
    val beforeCleanVideoMinSeconds : Int,
    val beforeCleanVideoMaxSeconds : Int,

    val afterCleanVideo : String?,

    val afterCleanVideoMinSeconds : Int,

    val afterCleanVideoMaxSeconds : Int,

    val taskEndCountDown : Int?,

    val orderStartTimeCount : Int?

)
