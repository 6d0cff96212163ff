/*
 * Adds nothing to BaseViewModel; it is declared open so that other view models can extend it.
 */
package com.fenviren.dj.dalvivo_check_control.common.viewmodel

import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.BaseViewModel

open class CommonViewModel:BaseViewModel() {
}
