/*
 * Display state that sets the container's selected flag and loads the photo with rounded corners
 * of radius 12; a null path becomes an empty string.
 */
package com.dalvivo.work.widget.state

import android.view.View
import android.widget.ImageView
import com.dalvivo.base.image.ImageLoader

class SelectedRoundedState : CarPhotoState {

    override fun applyToView(view: View) {
        view.isSelected = true
    }

    override fun applyToImage(imageView: ImageView, path: String?) {
        ImageLoader.loadRoundedImage(path ?: "", imageView, radius = 12f)
    }

    override fun accept(context: StateContext) {
        context.state = this
    }
}
