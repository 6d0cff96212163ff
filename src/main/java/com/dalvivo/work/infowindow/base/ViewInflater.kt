package com.dalvivo.work.infowindow.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View

abstract class ViewInflater<T>(private val context: Context) {
    var mView: View? = null
        private set

    /**
     * Each call inflates a fresh view, replacing the last; mView is null before the first
     * call.
     */
    fun inflate(): ViewInflater<T> {
        mView = LayoutInflater.from(context).inflate(getLayoutId(), null)
        return this
    }

    abstract fun getLayoutId(): Int

    abstract fun bind(data: T): ViewInflater<T>


}
