/*
 * Initial state: clears the selected flag and the photo (resource 0), and stores itself in the
 * context when applied.
 */
package com.fenviren.dj.dalvivo_check_control.widget.carphoto.state

import android.view.View
import android.widget.ImageView

/**
 *   空状态：初始状态
 */
class EmptyPhotoState : CarPhotoState {
    override fun updateSelection(view: View) {
        view.isSelected = false
    }

    override fun updateImage(imageView: ImageView, url: String?) {
        // 清除所有图片效果
        imageView.setImageResource(0)
    }

    override fun apply(context: CarPhotoContext) {
        context.setState(this);
    }
}
