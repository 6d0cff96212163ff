package com.fenviren.dj.dalvivo_check_control.db

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Part C3: the car-task local database (C3-6): push messages and clean-video uploads. */
@RunWith(RobolectricTestRunner::class)
class DbJobsTest {

    private val db get() = AppDatabase.getInstance()

    /** C3-6: messages page 20 at a time, newest first; reading one lowers the unread count; the same id replaces. */
    @Test
    fun messagesPageAndTrackRead() {
        val dao = db.msgDao
        dao.deleteAll()
        repeat(21) { dao.insert(Msg("标题$it", "内容", "2026-12-17 08:%02d:00".format(it), "{}", "m$it")) }
        assertEquals(21, dao.countUnread())
        dao.updateReaded("m3")
        assertEquals(20, dao.countUnread())
        assertEquals(20, dao.queryPage(1).size)
        assertEquals("m20", dao.queryPage(1).first().id)
        assertEquals(listOf("m0"), dao.queryPage(2).map { it.id })
        dao.insert(Msg("新标题", "内容", "2026-12-17 09:00:00", "{}", "m0"))
        assertEquals(21, dao.count())
        assertEquals("新标题", dao.queryPage(1).first().title)
    }

    private fun video(path: String, completed: Boolean) =
        VideoEntity(path, "T1", "C1", "沪A12345", "1", 1000L, path, "$path.jpg", true, false, completed, false, 0, "")

    /** C3-6: clean videos: mark a task's videos uploading, store progress, find them by state and delete by path. */
    @Test
    fun videoUploadProgress() {
        val dao = db.videoDao
        dao.getVideosList(true).forEach { dao.deleteVideoByLocalPath(it.localPath) }
        dao.getVideosList(false).forEach { dao.deleteVideoByLocalPath(it.localPath) }
        dao.insert(video("/v/a.mp4", true))
        dao.insert(video("/v/b.mp4", false))
        dao.setUploading("T1", true)
        assertEquals(2, dao.queryVideosByUploading(true).size)
        dao.updateVideo("50%", false, "/v/a.mp4", true)
        assertEquals("50%", dao.queryVideosByLocalPath("/v/a.mp4").single().content)
        assertEquals(listOf("/v/a.mp4"), dao.queryVideosByState(true, true).map { it.localPath })
        assertEquals(1, dao.deleteVideoByLocalPath("/v/a.mp4"))
        assertEquals(listOf("/v/b.mp4"), dao.getVideosByTaskNo("T1").map { it.localPath })
    }
}
