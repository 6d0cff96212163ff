/*
 * Attaches a UI-less GrabWorkFragment to a FragmentManager and forwards caller parameters to it.
 * The constructor picks the manager from the Context type, then creates or reuses the fragment by
 * tag. submitParams binds the map and returns the LiveData of GrabWorkState from createViewModel.
 */
package com.dalvivo.work.ui.event

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import com.dalvivo.base.track
import com.dalvivo.work.ui.grabwork.view.GrabWorkFragment

/**
 * 类描述：专业接单能力对外暴露接口
 */
class GrabWorkProvider(context: Context) {

    /**
     * Null when the Context type is unsupported; submitParams then returns null.
     */
    private var fragment: GrabWorkFragment? = null

    init {
        val fragmentManager = when (context) {
            is AppCompatActivity -> {
                context.supportFragmentManager
            }
            is Fragment -> {
                context.childFragmentManager
            }
            else -> {
                // Unsupported Context: only reported via track, so fragment stays null.
                track("not support Context")
                null
            }
        }
        fragmentManager?.let {
            fragment = obtainFragment(it)
        }
    }

    private fun obtainFragment(fragmentManager: FragmentManager): GrabWorkFragment =
        fragment ?: synchronized(this) {
            fragment ?: when {
                fragmentManager.findFragmentByTag("GRABWORK_FRAGMENT") == null -> {
                    val newFragment = GrabWorkFragment()
                    fragmentManager.beginTransaction()
                            .add(newFragment, "GRABWORK_FRAGMENT")
                            .commitNowAllowingStateLoss()
                    newFragment
                }
                else -> {
                    fragmentManager.findFragmentByTag("GRABWORK_FRAGMENT") as GrabWorkFragment
                }
            }
        }

    /**
     * 外部使用方调用入口
     * 第一步绑定参数 fragment.bindTaskParams(value)
     * 第二步 fragment.createViewModel() 返回值监听结果状态
     *
     */
    fun submitParams(value: Map<String, Any?>): LiveData<GrabWorkState>? {
        // Both calls are skipped when fragment is null, so null is returned.
        fragment?.bindTaskParams(value)
        return fragment?.createViewModel()
    }

    companion object {

    }

}
