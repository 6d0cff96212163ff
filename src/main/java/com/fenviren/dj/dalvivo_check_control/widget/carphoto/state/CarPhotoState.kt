package com.fenviren.dj.dalvivo_check_control.widget.carphoto.state

import android.view.View
import android.widget.ImageView

/**
 *   状态定义：状态接口 通过实现接口的方式在对应实现类中复写update方法实现自定义状态样式功能
 */
interface CarPhotoState {
    // 核心方法状态应用
    fun apply(context: CarPhotoContext)

    /**
     *  更新当前控件展示状态
     *  @param view 需要改变状态的控件
     */
    fun updateSelection(view: View) {
        // Unselected is the default for any state that doesn't override this; resource id 0 in
        // updateImage likewise clears the image.
        view.setSelected(false)
    }

    /**
     *  更新图片
     *  @param imageView 更新图片的控件
     *  @param url 远程图片链接
     */
    fun updateImage(imageView: ImageView, url: String?) {
        // 清除所有图片效果
        imageView.setImageResource(0)
    }
}
