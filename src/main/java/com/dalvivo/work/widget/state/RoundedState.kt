/*
 * Unselected display state that loads the photo with rounded corners of radius 12; a null path
 * reaches the loader as an empty string.
 */
package com.dalvivo.work.widget.state

import android.view.View
import android.widget.ImageView
import com.dalvivo.base.image.ImageLoader

class RoundedState : CarPhotoState {

    override fun applyToView(view: View) {
        CarPhotoState.StateDefaults.resetView(this, view)
    }

    override fun applyToImage(imageView: ImageView, path: String?) {
        ImageLoader.loadRoundedImage(path ?: "", imageView, radius = 12f)
    }

    override fun accept(context: StateContext) {
        context.state = this
    }
}
