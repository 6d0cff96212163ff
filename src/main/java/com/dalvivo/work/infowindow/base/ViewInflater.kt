package com.dalvivo.work.infowindow.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View

abstract class ViewInflater<T>(private val context: Context) {
    private var view: View? = null

    /**
     * Each call inflates a fresh view, replacing the last; getView returns null before the first
     * call.
     */
    fun inflate2(): ViewInflater<T> {
        view = LayoutInflater.from(context).inflate(getLayoutId(), null)
        return this
    }

    abstract fun getLayoutId(): Int

    abstract fun bind(data: T): ViewInflater<T>

    fun getView(): View? = view

}
