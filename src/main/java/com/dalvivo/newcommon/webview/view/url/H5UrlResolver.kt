package com.dalvivo.newcommon.webview.view.url

import com.dalvivo.newcommon.provider.webview.IWebViewRequired
import com.fenviren.dj.dalvivo.CarTaskContextUtils

/**
 * Builds a page URL from an h5Source: the H5 site that belongs to the chosen server
 * (CarTaskContextUtils.resolveBaseUrl), the source as the page route, and h5Params as its query.
 */
class H5UrlResolver {

    fun resolveUrl(h5Source: String, h5Params: String, required: IWebViewRequired): String {
        val site = CarTaskContextUtils.resolveBaseUrl(required.getServerUrl())
        return if (h5Params.isEmpty()) "$site#/$h5Source" else "$site#/$h5Source?$h5Params"
    }
}
