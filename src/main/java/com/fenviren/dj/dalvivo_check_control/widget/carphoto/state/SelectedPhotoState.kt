/*
 * Selected state with a photo, and the fallback for any unknown code in setPhotoState: sets the
 * selected flag and loads the url.
 */
package com.fenviren.dj.dalvivo_check_control.widget.carphoto.state

import android.view.View
import android.widget.ImageView
import com.fenviren.dj.dalvivo_check_control.common.glide.image.loadPhotoWithCornerRadius

/**
 *   已选择+有图片状态：选中并展示图片
 */
class SelectedPhotoState : CarPhotoState {
    // 核心方法状态应用
    override fun apply(context: CarPhotoContext) {
        context.setState(this);
    }

    /**
     * A null url becomes an empty string before loading.
     */
    override fun updateImage(imageView: ImageView, url: String?) {
        // 加载对应链接的图片并展示
        imageView.loadPhotoWithCornerRadius(url ?: "", 12f)
    }

    override fun updateSelection(view: View) {
        view.setSelected(true)
    }
}
