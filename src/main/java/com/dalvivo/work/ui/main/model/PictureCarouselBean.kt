/*
 * One carousel entry with an image, a title and an H5 link, each possibly null.
 */
package com.dalvivo.work.ui.main.model

data class PictureCarouselBean(
    val h5JumpUrl: String?,//h5跳转链接
    val rotationPicture: String?,//轮播图
    val title: String?//标题
)
