/*
 * Creates the fragment with the page address stored under KEY_URL, which the base fragment loads
 * once its view exists.
 */
package com.dalvivo.crowdsource.webview

import android.os.Bundle
import com.dalvivo.crowdsource.webview.basefragment.BaseWebViewFragment

/**
 * The common H5 page fragment.
 */
class CommonWebFragment : BaseWebViewFragment() {

    companion object {
        fun newInstance(url: String): CommonWebFragment {
            return CommonWebFragment().apply {
                arguments = Bundle().apply { putString(KEY_URL, url) }
            }
        }

        /**
         * params (a query string) is appended to url.
         */
        fun newInstanceWithParams(url: String, params: String): CommonWebFragment {
            // For example, "a?x=1" with "y=2" gives "a?x=1&y=2", and "a" with "y=2" gives "a?y=2".
            val separator = if (url.contains("?")) "&" else "?"
            return newInstance(url + separator + params)
        }
    }
}
