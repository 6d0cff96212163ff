/*
 * Inflates the layout resource with no parent; every getView call returns a newly inflated View.
 */
package com.dalvivo.common.amap

import android.content.Context
import android.view.LayoutInflater
import android.view.View

abstract class MarkerViewBase(private val context: Context, private val layoutRes: Int) {

    private fun inflateView(): View {
        return LayoutInflater.from(context).inflate(layoutRes, null)
    }

    fun getView(): View = inflateView()
}
