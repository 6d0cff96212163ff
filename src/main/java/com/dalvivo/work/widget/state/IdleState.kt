/*
 * Idle display state: clears the container's selected flag and the photo image through the
 * StateDefaults helpers, and makes itself the context's current state.
 */
package com.dalvivo.work.widget.state

import android.view.View
import android.widget.ImageView

class IdleState : CarPhotoState {

    override fun applyToView(view: View) {
        return CarPhotoState.StateDefaults.resetView(this, view)
    }

    override fun applyToImage(imageView: ImageView, path: String?) {
        CarPhotoState.StateDefaults.resetImage(this, imageView, path)
    }


    override fun accept(context: StateContext) {
        context.state = this
    }
}
