/*
 * A state that only registers itself with the holder and keeps IState's default behaviour.
 */
package com.fenviren.dj.dalvivo_check_control.widget.verifiedstateview

class DefaultState : IState {
    override fun attach(context: StateHolder) {
        context.state = this
    }
}
