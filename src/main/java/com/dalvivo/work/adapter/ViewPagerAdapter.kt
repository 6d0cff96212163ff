/*
 * Pages a list of prebuilt views in a ViewPager. setViews replaces the list. instantiateItem adds
 * the view for a position to the pager and returns that view as the page key. destroyItem removes
 * it, and isViewFromObject matches views by identity.
 */
package com.dalvivo.work.adapter

import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

class ViewPagerAdapter : PagerAdapter() {

    private val views = mutableListOf<View>()

    fun setViews(viewList: List<View>) {
        views.clear()
        views.addAll(viewList)
        notifyDataSetChanged()
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        val vp = container as ViewPager
        vp.removeView(obj as View)
    }


    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // Identity matching works because instantiateItem returns the View itself as the key.
        return view === obj
    }

    override fun getCount(): Int {
        return views.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val vp = container as ViewPager
        // A view can have only one parent, so destroyItem must remove it before the same page is
        // instantiated again.
        vp.addView(views[position], 0)
        return views[position]
    }
}
