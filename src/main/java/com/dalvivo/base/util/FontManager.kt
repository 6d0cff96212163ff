/*
 * Loads three typefaces from the app's assets into lateinit fields. Reading a field before
 * loadFonts throws UninitializedPropertyAccessException, and a missing asset makes createFromAsset
 * throw at load time.
 */
package com.dalvivo.base.util

import android.content.Context
import android.graphics.Typeface

/**
 * 字体管理
 *
 */
object FontManager {

    lateinit var fzlChjwTypeface: Typeface
    lateinit var fzlHjwTypeface: Typeface
    lateinit var MARKBLACK_ITALIC: Typeface

    fun loadFonts(context: Context ) {
        fzlChjwTypeface =
            Typeface.createFromAsset(context.assets, "fonts/FZLTCHJW_GB1_0.TTF")
        fzlHjwTypeface =
            Typeface.createFromAsset(context.assets, "fonts/FZLTHJW_GB1_0.TTF")
        MARKBLACK_ITALIC =
            Typeface.createFromAsset(context.assets, "fonts/MarkBlack-Italic.otf")

    }


}
