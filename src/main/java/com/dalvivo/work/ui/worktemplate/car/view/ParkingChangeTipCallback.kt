/*
 * Function object whose every call opens the delegate's parking-change tip dialog with the flag
 * and distance it receives.
 */
package com.dalvivo.work.ui.worktemplate.car.view

internal class ParkingChangeTipCallback(
    private val delegate: OperatingCarTemplateViewDelegate
) : (Boolean, Int) -> Unit {

    override fun invoke(pnChange: Boolean, distance: Int) {
        delegate.parkingChangeTipDialog(pnChange, distance)
    }

}
