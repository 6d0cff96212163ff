package com.dalvivo.work.ui.main.view

import android.os.Bundle
import com.dalvivo.base.router.RouterHelper

/**
 * 图片轮播点击监听
 */
private val pictureCarouselClickHandler: (String) -> Unit = {
    val bundle = Bundle().also { target -> target.putString("h5Url", it) }
    RouterHelper.navigateWithContext("/work/ProblemGuideH5Activity", bundle)
}
