/*
 * One damage entry: optional comment and a list of image strings, Serializable.
 */
package com.dalvivo.work.ui.carorder.bean

import java.io.Serializable

data class CarDamage(
    var comment:String?,
    var images:MutableList<String>
):Serializable
