package com.fenviren.dj.dalvivo_check_control.bean

import java.io.Serializable

/**
 * One node of the car tag / down-reason tree: a node with no sub-list is a leaf that can be
 * picked.
 */
data class PickModel(
    var code: String? = null,
    var name: String? = null,
    var list: List<PickModel>? = null,
) : Serializable
