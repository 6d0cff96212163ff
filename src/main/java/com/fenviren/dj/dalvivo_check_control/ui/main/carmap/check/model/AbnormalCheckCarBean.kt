package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.check.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * @Description 异常图标文案
 */
data class AbnormalCheckCarBean(val id:Int,@DrawableRes val imgResId:Int,@StringRes val descResId:Int)
