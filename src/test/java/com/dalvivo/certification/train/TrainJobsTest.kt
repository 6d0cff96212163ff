package com.dalvivo.certification.train

import android.app.Activity
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.center.testing.DJobsBase
import com.dalvivo.center.ui.activity.ActivityH5Activity
import com.dalvivo.center.ui.main.view.CenterMainActivity
import com.dalvivo.certification.R
import com.dalvivo.certification.ui.train.model.ExamResultBean
import com.dalvivo.certification.ui.train.view.EntryTrainActivity
import com.dalvivo.certification.ui.train.view.ExamResultActivity
import com.dalvivo.certification.ui.train.view.OffLineExamActivity
import com.dalvivo.certification.ui.train.view.OnLineExamActivity
import com.dalvivo.certification.ui.train.view.TrainCenterActivity
import com.dalvivo.certification.ui.train.view.TrainMainActivity
import com.dalvivo.certification.ui.train.view.TrainSearchActivity
import com.dalvivo.certification.ui.train.view.TrainTypeListActivity
import com.dalvivo.crowdsource.testing.TestSupport.waitUntil
import com.fenviren.dj.dalvivo.CarTaskContextUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Part D, training: course list, study, online exam, result, centre, lists by type, search, offline sign-up (D-29 ... D-36, E-22). */
@RunWith(RobolectricTestRunner::class)
class TrainJobsTest : DJobsBase("d-train.json") {

    private fun list(a: Activity, v: View = a.window.decorView): RecyclerView? = when (v) {
        is RecyclerView -> v
        is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { list(a, v.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    private fun onScreen(a: Activity, vararg ids: Int) = ids.all { a.findViewById<View>(it).run { isShown && getGlobalVisibleRect(Rect()) } }

    private fun rows(a: Activity, n: Int): RecyclerView {
        assertTrue(waitUntil { (list(a)?.childCount ?: 0) >= n }) // a last page may add a footer row
        return list(a)!!
    }

    /** D-29: in free work the training centre's free-mode card shows and opens the course list; the list shows the type
     *  and its course; "study" on a course opens it with its id and name. */
    @Test
    @Config(qualifiers = "w360dp-h780dp") // the start's phone
    fun courseListOpensCourse() {
        AppPreferences.setWorkModePreferences(CarTaskContextUtils.WorkModeEnum.FREE_WORK.workModeId)
        val centre = start(TrainCenterActivity::class.java, "cityName" to "上海")
        val card = centre.findViewById<View>(R.id.card_free_mode)
        assertTrue(waitUntil { card.isShown && card.getGlobalVisibleRect(Rect()) })
        card.performClick()
        assertEquals(TrainMainActivity::class.java.name, nextClass(centre))
        val a = start(TrainMainActivity::class.java)
        val rows = rows(a, 2)
        assertEquals("安全驾驶", rows.getChildAt(1).findViewById<TextView>(R.id.tv_secondary_training_name).text.toString())
        rows.getChildAt(1).findViewById<View>(R.id.btn_training).performClick()
        val next = nextStarted(a)!!
        assertEquals(EntryTrainActivity::class.java.name, next.component!!.className)
        assertEquals(7 to "安全驾驶", next.getIntExtra("trainId", 0) to next.getStringExtra("trainName"))
    }

    /** E-22: "培训" on a course without its own id opens the car-task training page with the city and token. */
    @Test
    fun carTaskCourseOpensTrainingPage() {
        val a = start(TrainMainActivity::class.java)
        rows(a, 3).getChildAt(2).findViewById<View>(R.id.btn_training).performClick()
        val next = nextStarted(a)!!
        assertEquals("com.fenviren.dj.dalvivo_check_control.ui.main.webview.WebViewActivity", next.component!!.className)
        assertTrue(next.getStringExtra("h5Params")!!.startsWith("https://training-web.example/#/car_service/training?cityCode="))
    }

    /** D-30: a picture course pages through its pictures; the last page of a course without exam reports it finished; back on page 1 上一页 is gone. */
    @Test
    fun studyPicturesToTheEnd() {
        val a = start(EntryTrainActivity::class.java, "trainId" to 7, "trainName" to "安全驾驶", "passExam" to false,
            "trainStepCode" to -1, "trainExamId" to -1, "videoInfo" to false)
        assertTrue(waitUntil { text(a, R.id.tv_page_index) == "1/2" })
        assertEquals("7", sent("/train-proxy/train/trainRest/queryContent")!!.query["trainId"])
        a.findViewById<View>(R.id.tv_next_page).performClick()
        assertEquals("2/2", text(a, R.id.tv_page_index))
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.tv_complete_exam).visibility)
        assertTrue(waitSent("/train-proxy/train/phaseTwo/finishOnlineTrain").body.contains("\"trainId\":7"))
        a.findViewById<View>(R.id.tv_previous_page).performClick()
        assertEquals("1/2", text(a, R.id.tv_page_index))
        assertFalse(a.findViewById<View>(R.id.tv_previous_page).isShown)
    }

    /** D-30: a three-picture course shows 上一页 on pages 2 and 3 (never on page 1), and it goes back a page. */
    @Test
    fun threePicturesPageBack() {
        val a = start(EntryTrainActivity::class.java, "trainId" to 9, "trainName" to "安全驾驶", "passExam" to false,
            "trainStepCode" to -1, "trainExamId" to -1, "videoInfo" to false)
        val previous = a.findViewById<View>(R.id.tv_previous_page)
        assertTrue(waitUntil { text(a, R.id.tv_page_index) == "1/3" })
        assertFalse(previous.isShown)
        for (page in listOf("2/3", "3/3")) {
            a.findViewById<View>(R.id.tv_next_page).performClick()
            assertEquals(page, text(a, R.id.tv_page_index))
            assertTrue(previous.isShown)
        }
        previous.performClick()
        assertEquals("2/3", text(a, R.id.tv_page_index))
        assertTrue(previous.isShown)
        previous.performClick()
        assertEquals("1/3", text(a, R.id.tv_page_index))
        assertFalse(previous.isShown)
    }

    /** D-30: on the start's phone the picture takes the room above the page controls; paging to the last page starts the exam. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    fun studyPicturesThenStartExam() {
        val a = start(EntryTrainActivity::class.java, "trainId" to 7, "trainName" to "安全驾驶", "passExam" to true,
            "trainStepCode" to -1, "trainExamId" to 3, "videoInfo" to false)
        assertTrue(waitUntil { text(a, R.id.tv_page_index) == "1/2" && onScreen(a, R.id.tv_page_index, R.id.tv_next_page) })
        assertTrue(rows(a, 1).getChildAt(0).findViewById<View>(R.id.iv_picture).height > 200)
        a.findViewById<View>(R.id.tv_next_page).performClick()
        assertTrue(waitUntil { onScreen(a, R.id.tv_previous_page, R.id.tv_start_exam) })
        a.findViewById<View>(R.id.tv_start_exam).performClick()
        val next = nextStarted(a)!!
        assertEquals(OnLineExamActivity::class.java.name, next.component!!.className)
        assertEquals(7, next.getIntExtra("trainId", 0))
    }

    /** D-30: a video course plays in the activity H5 page (for result 101); once played, "join exam" is enabled ("start exam" is never shown). */
    @Test
    fun videoCourseThenJoinExam() {
        val a = start(EntryTrainActivity::class.java, "trainId" to 8, "trainName" to "视频课", "passExam" to true,
            "trainStepCode" to -1, "trainExamId" to 3, "videoInfo" to true)
        assertTrue(waitUntil { sent("/train-proxy/train/trainRest/queryTrainVideoInfo")?.query?.get("trainId") == "8" })
        val join = a.findViewById<View>(R.id.btn_join_exam)
        assertEquals(View.VISIBLE, join.visibility)
        assertFalse(join.isEnabled)
        assertFalse(a.findViewById<View>(R.id.tv_start_exam).isShown)
        assertTrue(onScreen(a, R.id.iv_video_play, R.id.btn_join_exam))
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == false }
        a.findViewById<View>(R.id.iv_video_play).performClick()
        val play = shadowOf(a).nextStartedActivityForResult
        assertEquals(ActivityH5Activity::class.java.name to 101, play.intent.component!!.className to play.requestCode)
        assertEquals("https://static.example/v.mp4,https://static.example/p.png,8,true", play.intent.getStringExtra("videoInfo"))
        shadowOf(a).receiveResult(play.intent, Activity.RESULT_OK, null)
        assertTrue(join.isEnabled)
    }

    /** D-31: the exam needs every question answered (提交 shows on the start's phone, a chosen option is marked); the
     *  answers go to endExam and the result page opens. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    fun onlineExamNeedsAllAnswers() {
        val a = start(OnLineExamActivity::class.java, "trainId" to 7, "trainStepCode" to -1, "trainName" to "安全驾驶")
        val rows = rows(a, 2)
        assertEquals("7", sent("/train-proxy/train/trainExamRest/startExam")!!.query["trainId"])
        assertTrue(waitUntil { onScreen(a, R.id.btn_submit) })
        rows.getChildAt(0).findViewById<View>(R.id.tv_first_option).performClick()
        assertTrue(waitUntil { (rows.getChildAt(0).findViewById<View>(R.id.tv_first_option).background?.current as? ColorDrawable)
            ?.color == a.getColor(R.color.c02D644) })
        a.findViewById<View>(R.id.btn_submit).performClick()
        assertTrue(toasted("有未答完的题目"))
        rows.getChildAt(1).findViewById<View>(R.id.tv_second_option).performClick()
        a.findViewById<View>(R.id.btn_submit).tapAgain()
        val body = waitSent("/train-proxy/train/trainExamRest/endExam").body
        assertTrue(body, body.contains("\"trainLastExamRecordId\":99") && body.contains("[\"A\"]") && body.contains("[\"B\"]"))
        assertTrue(waitUntil { a.isFinishing })
        val next = nextStarted(a)!!
        assertEquals(ExamResultActivity::class.java.name, next.component!!.className)
        assertEquals(2, (next.getSerializableExtra("examResult") as ExamResultBean).correctQuestionNumber)
    }

    /** D-32: a passed exam shows the counts; leaving it closes the user centre through the bus (closeCenterPage). */
    @Test
    fun passedExamClosesCentre() {
        val centre = start(CenterMainActivity::class.java)
        val result = ExamResultBean(7, "", "", 2, 1, true, null, null, null, null)
        val a = start(ExamResultActivity::class.java, "examResult" to result)
        assertEquals("2" to "1", text(a, R.id.tv_pass_count) to text(a, R.id.tv_not_pass_count))
        val labels = arrayListOf<View>().apply {
            a.window.decorView.findViewsWithText(this, "答对题数", View.FIND_VIEWS_WITH_TEXT)
            a.window.decorView.findViewsWithText(this, "答错题数", View.FIND_VIEWS_WITH_TEXT)
        }
        assertTrue(labels.size == 2 && labels.all { it.isShown })
        assertEquals(a.getString(R.string.train_back_to_main), text(a, R.id.btn_done))
        a.findViewById<View>(R.id.btn_done).performClick()
        assertTrue(waitUntil { a.isFinishing && centre.isFinishing })
    }

    /** D-33: the training centre shows the user's stats and the must-train count in one line; company training needs a company; required training opens type 3. */
    @Test
    fun trainingCentreShowsStatsAndLinks() {
        val a = start(TrainCenterActivity::class.java, "cityName" to "上海", "companyBind" to false)
        assertTrue(waitUntil { text(a, R.id.tv_name) == "张三" })
        assertEquals("上海" to "2", text(a, R.id.tv_city) to text(a, R.id.tv_must_train_count))
        // 您有 2 门必修培训未完成: one line, in reading order
        val words = listOf(R.id.tv_must_train_tips, R.id.tv_must_train_count, R.id.tv_must_train_tips_two).map { a.findViewById<View>(it) }
        assertTrue(waitUntil { words.all { it.isShown } && words.zipWithNext().all { (l, r) -> l.top == r.top && l.right <= r.left } })
        assertTrue(waitUntil { sent("/train-proxy/train/phaseTwo/skill")?.query?.get("pageNumber") == "1" })
        a.findViewById<View>(R.id.tv_company_train).performClick()
        assertTrue(toasted(a.getString(R.string.train_company_not_bind)))
        a.findViewById<View>(R.id.card_must_train).performClick()
        val next = nextStarted(a)!!
        assertEquals(TrainTypeListActivity::class.java.name, next.component!!.className)
        assertEquals(3, next.getIntExtra("trainType", -1))
    }

    /** D-34: the required list (type 3) loads mustPassed page 1; an offline course opens the offline page. */
    @Test
    fun requiredListOpensOfflineCourse() {
        val a = start(TrainTypeListActivity::class.java, "trainType" to 3)
        val rows = rows(a, 2)
        assertEquals("1", sent("/train-proxy/train/phaseTwo/mustPassed")!!.query["pageNumber"])
        rows.getChildAt(0).performClick()
        val next = nextStarted(a)!!
        assertEquals(OffLineExamActivity::class.java.name, next.component!!.className)
        assertEquals(5, next.getIntExtra("trainId", 0))
    }

    /** D-35: search sends the keywords for page 1 and lists the hits; a hit opens its course. */
    @Test
    fun searchListsAndOpens() {
        val a = start(TrainSearchActivity::class.java)
        a.findViewById<EditText>(com.dalvivo.newcommon.R.id.et_search).setText("安全")
        a.findViewById<View>(com.dalvivo.newcommon.R.id.tv_search).performClick()
        val rows = rows(a, 1)
        val q = sent("/train-proxy/train/phaseTwo/search")!!.query
        assertEquals("安全" to "1", q["keywords"] to q["pageNumber"])
        rows.getChildAt(0).performClick()
        assertEquals(OffLineExamActivity::class.java.name, nextClass(a))
    }

    /** D-36: the offline detail shows without opening the exam; signing up joins, then the button opens the offline exam. */
    @Test
    fun offlineSignUpThenExam() {
        val a = start(OffLineExamActivity::class.java, "trainId" to 5, "trainName" to "线下安全培训")
        assertTrue(waitUntil { text(a, R.id.tv_train_name) == "线下安全培训" })
        assertEquals("5", sent("/train-proxy/train/phaseTwo/detail")!!.query["id"])
        assertNull(nextStarted(a))
        a.findViewById<View>(R.id.btn_down).performClick()
        assertTrue(waitSent("/train-proxy/train/phaseTwo/joinTraining").body.contains("\"trainId\":5"))
        assertTrue(waitUntil { text(a, R.id.btn_down) == "去考试" })
        a.findViewById<View>(R.id.btn_down).tapAgain()
        val next = nextStarted(a)!!
        assertEquals(OnLineExamActivity::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra("trainOffline", false))
    }
}
