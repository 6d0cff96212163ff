/*
 * Groups a title with a mutable list of strings that holders can change.
 */
package com.dalvivo.work.ui.carorder.bean

class damageListTest(
    val title: String,
    val list: MutableList<String>
)
