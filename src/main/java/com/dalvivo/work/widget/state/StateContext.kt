/*
 * Holds whichever state last called accept; null until one does.
 */
package com.dalvivo.work.widget.state

class StateContext {

    var state: CarPhotoState? = null
}
