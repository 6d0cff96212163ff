/*
 * Car check record: access flag and time, damages, cleaning and confirm codes.
 */
package com.dalvivo.work.ui.carorder.bean

data class CarCheck(
    val access: Boolean?,
    val accessTime: String?,
    val carDamageList: MutableList<CarDamage>,
    val cleanStatus: Int,
    val confirm: Int
)
