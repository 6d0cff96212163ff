/*
 * Holds the CarPhotoState set by the last apply call, for CarPhotoView to read back.
 */
package com.fenviren.dj.dalvivo_check_control.widget.carphoto.state

class CarPhotoContext {
    // 用于存储当前状态
    private var state: CarPhotoState? = null;

    // 提供设置状态的方法
    fun setState(state: CarPhotoState?) {
        this.state = state;
    }

    // 提供获取当前状态的方法
    fun getState(): CarPhotoState? {
        return state;
    }
}
