/*
 * Selected state with no photo: sets the view's selected flag, clears the image with resource 0,
 * and stores itself in the context on apply.
 */
package com.fenviren.dj.dalvivo_check_control.widget.carphoto.state

import android.view.View
import android.widget.ImageView

/**
 *   已选择空状态：选中且不展示图片
 */
class SelectedEmptyState :CarPhotoState {
    override fun updateImage(imageView: ImageView, url: String?) {
        // 清除所有图片效果
        imageView.setImageResource(0)
    }

    override fun updateSelection(view: View) {
        view.isSelected = true
    }

    override fun apply(context: CarPhotoContext) {
        context.setState(this);
    }
}
