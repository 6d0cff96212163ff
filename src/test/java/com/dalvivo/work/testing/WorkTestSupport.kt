package com.dalvivo.work.testing

import com.bumptech.glide.request.target.ViewTarget

/**
 * Robolectric makes a new Application for each test in one JVM, while Glide's static "a view tag was used" flag
 * survives; the app's start (MainApplication's idle handler) then fails on ViewTarget.setTagId once any earlier test
 * loaded an image into a view. Clearing the flag before each test gives every test the fresh process the app assumes.
 */
object WorkTestSupport {
    fun freshGlideTag() {
        ViewTarget::class.java.getDeclaredField("isTagUsedAtLeastOnce").apply { isAccessible = true }.setBoolean(null, false)
    }
}
