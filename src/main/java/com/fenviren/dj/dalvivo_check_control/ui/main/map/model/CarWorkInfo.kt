/*
 * Mutable holder for a work entry: shown flag, resource id, description, score text, id.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.map.model

data class CarWorkInfo(
        var workShow: Boolean,
        var workResId: Int,
        var workDesc: String,
        var workScore: String,
        var workId: Int
)
