/*
 * Provides a shared callback object that does nothing when invoked.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.view

object NoOpCallback : Function0<Unit> {
    override fun invoke() = Unit
}
