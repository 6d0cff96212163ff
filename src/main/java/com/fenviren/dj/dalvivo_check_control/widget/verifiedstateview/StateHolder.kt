/*
 * Carries the state chosen during one CredentialsView.updateState call.
 */
package com.fenviren.dj.dalvivo_check_control.widget.verifiedstateview

class StateHolder {
    var state: IState? = null
}
