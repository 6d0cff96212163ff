/*
 * A stateless singleton that returns the Deferred from the work API service's getPictureCarousel
 * call, typed as a BaseBean wrapping a list of PictureCarouselBean.
 */
package com.dalvivo.work.ui.main.viewmodel

import com.dalvivo.common.base.bean.BaseBean
import com.dalvivo.work.api.getWorkCarApiService
import com.dalvivo.work.ui.main.model.PictureCarouselBean
import kotlinx.coroutines.Deferred

private object GetPictureCarouselData : Function0<Deferred<BaseBean<List<PictureCarouselBean>>>> {

    /**
     * getWorkCarApiService is called on each invocation, because this object holds no reference of
     * its own.
     */
    override operator fun invoke(): Deferred<BaseBean<List<PictureCarouselBean>>> =
        getWorkCarApiService().getPictureCarousel()
}
