/*
 * Stores a lambda, not a result: each invocation calls getWorkCarApiService().getBannerList()
 * again and returns a Deferred BaseBean wrapping a BannerBean list.
 */
package com.dalvivo.work.ui.main.viewmodel

import com.dalvivo.common.base.bean.BaseBean
import com.dalvivo.work.api.getWorkCarApiService
import com.dalvivo.work.ui.main.model.BannerBean
import kotlinx.coroutines.Deferred

private val GetBannerListDeferred: () -> Deferred<BaseBean<List<BannerBean>>> =
    { getWorkCarApiService().getBannerList() }
