/*
 * Inflates a fixed layout resource into a View. Subclasses only choose the resource. Each
 * createView call builds a new instance that has no parent, because it is inflated with a null
 * root.
 */
package com.fenviren.dj.dalvivo_check_control.common.map.marker

import android.content.Context
import android.view.LayoutInflater
import android.view.View

abstract class MarkerView constructor(private val context: Context, private val layoutRes: Int) {
    private fun inflateView(): View {
        val view: View =
            LayoutInflater.from(context).inflate(layoutRes, null)
        return view
    }


    fun createView(): View {
        return inflateView()
    }



}
