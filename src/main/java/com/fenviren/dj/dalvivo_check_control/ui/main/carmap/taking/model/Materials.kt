/*
 * Carries a mutable map from string keys to Boolean values.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model

import androidx.collection.ArrayMap

data class Materials(
    var materialConsistent:ArrayMap<String,Boolean>
) {
}
