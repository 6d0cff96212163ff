/*
 * Mutable slot that an IState fills with itself through attachTo.
 */
package com.dalvivo.certification.widget.state

class StateHolder {
    var state: IState? = null
}
