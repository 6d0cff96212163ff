/*
 * Maps seven member levels, with ids 1 to 7, to a display name, an ARGB color and a pair of
 * drawables. The companion lookups turn a numeric level id into its color or its icons.
 */
package com.dalvivo.center.common

import androidx.annotation.DrawableRes

import com.dalvivo.center.R

/**
 * levelColorResId holds a raw ARGB literal such as 0xFF6E857F rather than a resource id, and it
 * must be a Long because values above 0x7FFFFFFF do not fit in an Int.
 */
enum class MemberLevelEnum(val levelId: Int, val levelDesc: String, val levelColorResId: Long,
                           @DrawableRes val normalResId: Int, @DrawableRes val selectedResId: Int) {
    LEVEL_BRONZE(1,"青铜", 0xFF6E857F,  R.drawable.ic_bronze_solid, R.drawable.ic_bronze_hollow),
    LEVEL_SILVER(2,"白银", 0xFF999999,  R.drawable.ic_silver_solid, R.drawable.ic_silver_hollow),
    LEVEL_GOLD(3,"黄金", 0xFFA97F3F,    R.drawable.ic_gold_solid, R.drawable.ic_gold_hollow),
    LEVEL_PLATINUM(4,"铂金", 0xFF2070B0,    R.drawable.ic_platinum_solid, R.drawable.ic_platinum_hollow),
    LEVEL_DIAMOND(5,"钻石", 0xFF5F6983,     R.drawable.ic_diamond_solid, R.drawable.ic_diamond_hollow),
    LEVEL_STARSHINE(6,"星耀", 0xFF6C4F95,   R.drawable.ic_starshine_solid, R.drawable.ic_starshine_hollow),
    LEVEL_KING(7,"王者", 0xFFB85548,        R.drawable.ic_king_solid, R.drawable.ic_king_hollow);

    companion object {
        // Falls back to the bronze color when no level matches the id
        fun colorResIdOf(levelId: Int): Long{
            // A linear scan over values(): id 9 matches nothing, so the elvis operator returns
            // 0xFF6E857F.
            return values().firstOrNull {
                it.levelId == levelId
            }?.levelColorResId ?: LEVEL_BRONZE.levelColorResId
        }

        // Falls back to the bronze icons when no level matches the id
        fun iconResIdsOf(levelId: Int): Pair<Int, Int>{
            return values().firstOrNull {
                it.levelId == levelId
            }?.run {
                // The pair's first element is the solid drawable and its second the hollow one.
                Pair(normalResId, selectedResId)
            } ?: Pair(LEVEL_BRONZE.normalResId, LEVEL_BRONZE.selectedResId)
        }
    }
}
