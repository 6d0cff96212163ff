/*
 * Display state that sets the container's selected flag but clears the photo image, so only the
 * selection styling shows.
 */
package com.dalvivo.work.widget.state

import android.view.View
import android.widget.ImageView

class SelectedState : CarPhotoState {


    override fun applyToView(view: View) {
        view.isSelected = true
    }

    override fun applyToImage(imageView: ImageView, path: String?) {
        CarPhotoState.StateDefaults.resetImage(this, imageView, path)
    }

    override fun accept(context: StateContext) {
        context.state = this
    }
}
