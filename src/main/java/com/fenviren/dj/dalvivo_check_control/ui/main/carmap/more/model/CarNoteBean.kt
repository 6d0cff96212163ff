/*
 * Holds one page of car notes together with the total count, page count, page size, page number
 * and whether this page is the last.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.more.model

data class CarNoteBean(
    var total: Int,
    var pages: Int,
    var pageSize:Int,
    var pageNum:Int,
    var lastPage:Boolean,
    var list: MutableList<NoteInfo>
) {

    /**
     * One note, tied to a car by its id and plate number.
     */
    data class NoteInfo(
        var id: Int,
        var carId: String,
        var plateNum: String,
        var notes: String,
        var createUser: String,
        var createUserName: String,
        var createTime: String,
        var createTimeDesc: String
    )
}
