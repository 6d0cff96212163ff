/*
 * Base for loaders that put one fragment into R.id.fl_content. Subclasses only say how to build a
 * fresh fragment. showFragment decides whether to build one or reuse what the FragmentManager
 * already holds under tag plus index. The chosen fragment replaces whatever the container showed,
 * with slide animations, and the transaction runs at once.
 */
package com.dalvivo.work.ui.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.dalvivo.base.track
import com.dalvivo.work.R

abstract class TemplateFragmentLoader {
    /**
     * 抽象方法：创建Fragment实例
     *
     * @return Fragment
     */
    abstract fun createFragment(): Fragment

    /**
     * 显示Fragment的方法
     *
     * @param fragmentManager FragmentManager对象
     * @param index           Fragment索引
     * @param tag             Fragment标签
     * @return Fragment
     */
    fun showFragment(fragmentManager: FragmentManager, index: Int, tag: String): Fragment {
        // 拼接标签
        val tagName = tag + index.toString()
        // 定义Fragment对象
        val targetFragment: Fragment
        // 判断是否已经存在Fragment
        if (fragmentManager.findFragmentByTag(tagName) == null) {
            // Nothing is registered under tagName yet, so the subclass builds a new instance.
            track("init fragment")
            // 创建Fragment对象
            targetFragment = createFragment()
        } else {
            // This branch runs when the manager still holds a fragment under tagName, for example
            // when the same index is shown again while it is on screen.
            track("tag fragment")
            // 通过标签获取Fragment对象
            targetFragment = fragmentManager.findFragmentByTag(tagName)!!
        }
        // 显示Fragment
        fragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.slide_in_right,
                R.anim.slide_out_left,
                R.anim.slide_in_left,
                R.anim.slide_out_right
            )
            .replace(R.id.fl_content, targetFragment, tagName)
            .commitNow()
        // commitNow has already executed the transaction, so the returned fragment is attached. It
        // throws IllegalStateException if the activity state was already saved.
        return targetFragment
    }
}
