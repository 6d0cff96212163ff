/*
 * Idle slot state that uses the IState defaults and only registers itself with a holder.
 */
package com.dalvivo.certification.widget.state

class DefaultState : IState {
    override fun attachTo(holder: StateHolder) {
        holder.state = this
    }
}
