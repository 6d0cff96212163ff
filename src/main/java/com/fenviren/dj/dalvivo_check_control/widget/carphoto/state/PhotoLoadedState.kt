/*
 * Unselected state that shows the remote photo; apply stores it in the context.
 */
package com.fenviren.dj.dalvivo_check_control.widget.carphoto.state

import android.view.View
import android.widget.ImageView
import com.fenviren.dj.dalvivo_check_control.common.glide.image.loadPhotoWithCornerRadius

/**
 *   图片已加载状态：未选中并展示图片
 */
class PhotoLoadedState: CarPhotoState {
    override fun updateSelection(view: View) {
        view.isSelected = false
    }

    // 核心方法状态应用
    override fun apply(context: CarPhotoContext) {
        context.setState(this);
    }

    /**
     * A null url becomes an empty string, so the loader runs even without a link.
     */
    override fun updateImage(imageView: ImageView, url: String?) {
        // 加载对应链接的图片并展示
        imageView.loadPhotoWithCornerRadius(url ?: "", 12f)
    }
}
