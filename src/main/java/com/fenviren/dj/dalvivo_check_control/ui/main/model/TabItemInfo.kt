package com.fenviren.dj.dalvivo_check_control.ui.main.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

/**
 * @param nameResource 用于存储Tab值的string类型id，占位注解，只可加 @StringRes
 * @param iconResource  存储该Tab所需icon的id，占位注解，只可加 @DrawableRes
 */
data class TabItemInfo(
    var fragmentClass: Class<out Fragment>,
    @StringRes var nameResource: Int,
    @DrawableRes var iconResource: Int

)
