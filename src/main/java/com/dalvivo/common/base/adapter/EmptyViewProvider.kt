/*
 * Shared contract by which the adapters display an empty-list view.
 */
package com.dalvivo.common.base.adapter

import android.content.Context
import android.view.View

interface EmptyViewProvider {
    fun showEmptyView(context: Context?, emptyView: View? = null, emptyRes: Int? = null)
}
