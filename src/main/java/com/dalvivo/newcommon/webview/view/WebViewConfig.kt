/*
 * Keeps process-wide WebView settings in a companion object: a provider registered from outside
 * and the last stored H5 params string. Both feed H5UrlResolver when a source key is turned into a
 * URL. The source key alone decides title-bar visibility and feedback query parameters.
 */
package com.dalvivo.newcommon.webview.view

import android.net.Uri
import com.dalvivo.newcommon.cache.CacheStore
import com.dalvivo.newcommon.provider.webview.IWebViewRequired
import com.dalvivo.newcommon.webview.view.url.H5UrlResolver

class WebViewConfig {
    companion object {

        // H5参数
        private var h5Params: String? = null

        // H5要求
        private lateinit var mIWebViewRequired: IWebViewRequired

        /**
         * 由外部注册H5页面需要的参数提供器
         */
        fun registerWebViewRequired(required: IWebViewRequired) {
            mIWebViewRequired = required
        }

        /**
         * registerWebViewRequired must run first, because reading the lateinit provider before
         * then throws UninitializedPropertyAccessException; null params reach the resolver as an
         * empty string.
         */
        fun buildH5Source(h5Source: String): String {
            return H5UrlResolver().resolveUrl(
                h5Source = h5Source,
                h5Params = h5Params ?: "",
                required = mIWebViewRequired
            )
        }

        fun setH5ParamsFromSource(h5ParamsFlag: String) {
            h5Params = h5ParamsFlag
        }

        fun shouldShowTitleBar(h5Source: String): Boolean {
            return h5Source != "h5Help" && h5Source != "h5DriverScore"
        }

        fun getFeedbackParams(h5Source: String): String {
            return when (h5Source) {
                "h5SourceFeedback" -> {
                    // Only h5SourceFeedback yields a query; the name and phone are URL-encoded, so
                    // an & or = in them cannot split the query.
                    val phone =
                        CacheStore.get("userPhone", "", 2)
                    "nickname=${Uri.encode(CacheStore.get("userName", "", 2))}" +
                            "&avatar=https://tucao.qq.com/static/desktop/img/products/def-product-logo.png" +
                            "&openid=${Uri.encode(phone)}"
                }

                else -> ""
            }
        }
    }
}
