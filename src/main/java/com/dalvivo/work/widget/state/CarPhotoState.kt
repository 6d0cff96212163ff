/*
 * Contract for one car photo display state: it styles the container view, fills the photo image,
 * and registers itself into a StateContext; StateDefaults holds shared reset steps.
 */
package com.dalvivo.work.widget.state

import android.view.View
import android.widget.ImageView

interface CarPhotoState {

    fun applyToView(view: View)

    fun applyToImage(imageView: ImageView, path: String?)

    fun accept(context: StateContext)

    object StateDefaults {

        fun resetImage(carPhotoState: CarPhotoState, imageView: ImageView, photoPath: String?) {
            imageView.setImageResource(0)
        }

        fun resetView(carPhotoState: CarPhotoState, view: View) {
            view.isSelected = false
        }
    }

}
