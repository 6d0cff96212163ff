/*
 * Row model for the calendar list: a MultiItemEntity whose itemType tells a multi-item adapter
 * which layout to use, plus a date, display text and month groupTag. The companion holds type
 * codes and the selection-state codes that spanSize carries. Several codes share numbers, so only
 * the value, not the name, tells them apart.
 */
package com.fenviren.dj.dalvivo_check_control.widget.calendar

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.util.Date

class CalendarItem : MultiItemEntity {

    companion object {
        /**
         * typeTitle equals typeDay (1) and typeGap equals typeBlankLeft (2), so items of either
         * pair report the same itemType.
         */
        private const val typeTitle = 1
        private const val typeGap = 2
        const val typeDay = 1
        private const val typeBlankLeft = 2
        const val typeMonth = 3
        private const val typeBlankRight = 4
        private const val typeWeekEnd = 5

        /**
         * Selection states kept in spanSize by CalendarView; stateNone equals the initial spanSize,
         * and it is the plain (today-style) look in CalendarAdapter.
         */
        const val stateNone = typeBlankRight
        const val stateStart = 1
        const val stateEnd = 2
        const val stateStartEnd = 3
        const val stateRange = 5

        fun getStatusToday() = stateNone

        fun getStatusInRange() = stateRange

        fun getStatusStart() = stateStart

        fun getStatusEnd() = stateEnd

        fun getTypeDay(): Int {
            return typeDay
        }

        fun getTypeWeekEnd(): Int {
            return typeWeekEnd
        }

        fun getTypeBlankLeft(): Int {
            return typeBlankLeft
        }

        fun getTypeBlankRight(): Int {
            return typeBlankRight
        }

        fun getTypeMonth(): Int {
            return typeMonth
        }

        fun getTypeTitle(): Int {
            return typeTitle
        }

        fun getTypeGap(): Int {
            return typeGap
        }
    }

    /**
     * JvmName renames the property getter so that it does not clash with the getItemType override
     * below.
     */
    @get:JvmName("itemTypeValue")
    var itemType: Int = Companion.typeDay

    override fun getItemType(): Int = itemType
    /**
     * Starts at 4, the same value as stateNone.
     */
    var spanSize = Companion.typeBlankRight

    //<<<==================Values
    var date: Date? = null
    var text: String? = null
    var groupTag: // 分组tag
            String? = null
    //==================Values====================
    val kind: Int
        get() = itemType
}
