/*
 * A singleton marker callback whose invoke ignores the given marker.
 */
package com.dalvivo.work.ui.car.view

import com.amap.api.maps.model.Marker

object OperateCarInfoMarkerAction : Function1<Marker, Unit> {
    override fun invoke(marker: Marker) {
    }
}
