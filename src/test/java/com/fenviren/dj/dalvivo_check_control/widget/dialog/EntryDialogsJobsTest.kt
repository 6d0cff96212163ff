/*
 * Checks the entry dialogs used when a car is finished, returned or cleaned, each shown over a
 * fresh host from DialogTesting. A test sets views directly, taps a button through
 * DialogTesting.tap, then checks either the toast for a refused submit or the values passed to the
 * dialog's callback. Lists inside the dialogs are RecyclerViews, so the main looper is idled after
 * data is given and after row clicks. This lets rows lay out and rebind before getChildAt and the
 * selection checks read them. Where a test checks both a refusal and a success, it uses a separate
 * dialog instance for each.
 */
package com.fenviren.dj.dalvivo_check_control.widget.dialog

import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.bean.PickModel
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.finishwork.model.BusinessTypeBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.finishwork.model.ParkingFloorBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.CleanAbnormalReportBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.CleanCancelReserveBean
import com.fenviren.dj.dalvivo_check_control.widget.dialog.DialogTesting.host
import com.fenviren.dj.dalvivo_check_control.widget.dialog.DialogTesting.tap
import com.fenviren.dj.dalvivo_check_control.widget.dialog.DialogTesting.toastText
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Part C3: the data-entry dialogs of finishing, returning and cleaning a car (C3-15 .. C3-17). */
@RunWith(RobolectricTestRunner::class)
class EntryDialogsJobsTest {

    /** C3-15: the shelf choice reports 2 for "down" and 1 for "up". */
    @Test
    fun upDownChoice() {
        // Each dialog gets one tap, and the list keeps tap order, so down then up gives [2, 1].
        val got = mutableListOf<Int>()
        UpDownTipsNewDialog(host()) { got.add(it) }.apply { show(); tap(R.id.btn_down) }
        UpDownTipsNewDialog(host()) { got.add(it) }.apply { show(); tap(R.id.btn_up) }
        assertEquals(listOf(2, 1), got)
    }

    /**
     * Builds a PickModel tree node, and a node given no children gets an empty list. Below, "1"
     * has the leaves "11" and "12", while "2" is itself a leaf.
     */
    private fun model(code: String, name: String, vararg children: PickModel) =
        PickModel().apply { this.code = code; this.name = name; list = children.toList() }

    /** C3-15: searching the tag tree lists matching leaves; picking one enables submit, which hands it back. */
    @Test
    fun carTagSearchPicksLeaf() {
        var picked: PickModel? = null
        val dialog = PickCarTagDialog(host()) { picked = it }
        dialog.setModels(listOf(model("1", "车损", model("11", "前杠刮擦"), model("12", "后杠刮擦")), model("2", "违章")))
        dialog.show()
        // Setting the search text filters the tree. The idle below lets the result list refresh
        // before its item count is read.
        dialog.findViewById<EditText>(R.id.pick_dialog_input).setText("后杠")
        val list = dialog.findViewById<RecyclerView>(R.id.pick_dialog_search_rec)
        ShadowLooper.idleMainLooper()
        // Only the leaf "后杠刮擦" contains the typed text, so one row is listed, and neither its
        // parent "车损" nor the sibling "前杠刮擦" appears.
        assertEquals(1, list.adapter!!.itemCount)
        // Submit stays disabled until a result row has been clicked, and the callback then
        // receives the picked leaf model itself.
        assertFalse(dialog.findViewById<View>(R.id.pick_dialog_submit).isEnabled)
        list.getChildAt(0).performClick()
        assertTrue(dialog.findViewById<View>(R.id.pick_dialog_submit).isEnabled)
        dialog.tap(R.id.pick_dialog_submit)
        assertEquals("12", picked!!.code)
    }

    /**
     * Shared sample with three parking entries, two of them floors B1 and B2. The first test
     * derives a variant through data-class copy(carSpace = false), and in that variant the space
     * input is hidden.
     */
    private val floors = ParkingFloorBean(true, false, true, listOf(ParkingFloorBean.ParkingInfo("P1", "B1", "1"),
        ParkingFloorBean.ParkingInfo("P1", "B2", "1"), ParkingFloorBean.ParkingInfo("P1", "A区", "2")))

    /** C3-15: the floor dialog asks for each required field and returns floor and space as JSON. */
    @Test
    fun parkingFloorRequiredFields() {
        val got = mutableListOf<String>()
        val empty = ParkingFloorDialog(host()) { got.add(it) }
        empty.show()
        empty.bind(floors.copy(carSpace = false))
        assertFalse(empty.findViewById<View>(R.id.et_parking_num).isShown)
        // Nothing is chosen, so the floor check is the first to fail and its toast is the one
        // shown.
        empty.tap(R.id.btn_finish_work)
        assertEquals("请选择停放楼层", toastText())
        val dialog = ParkingFloorDialog(host()) { got.add(it) }
        dialog.show()
        dialog.bind(floors)
        val floor = dialog.findViewById<RadioGroup>(R.id.rg_floor)
        assertTrue(floor.isShown && floor.orientation == RadioGroup.HORIZONTAL && dialog.findViewById<EditText>(R.id.et_parking_num).isShown)
        assertTrue(dialog.findViewById<android.view.ViewGroup>(R.id.ll_close).getChildAt(0).isShown)
        (floor.getChildAt(1) as RadioButton).isChecked = true
        dialog.findViewById<EditText>(R.id.et_parking_num).setText("A-12")
        dialog.tap(R.id.btn_finish_work)
        assertEquals(1, got.size)
        // contains checks leave key order and any other keys in the JSON free, and got[0] is the
        // failure message.
        assertTrue(got[0], got[0].contains("\"floor\":\"B2\"") && got[0].contains("\"parkingNum\":\"A-12\""))
    }

    /** C3-15: car condition needs cleanliness, exterior and (when offered) a business type. */
    @Test
    fun carConditionNeedsAllChoices() {
        // The third argument is copied with toList so the Triple compares by content against
        // listOf(3).
        var got: Triple<String, String, List<Int>>? = null
        val partial = CarConditionDialog(host()) { c, e, t -> got = Triple(c, e, t.toList()) }
        partial.show()
        partial.findViewById<RadioButton>(R.id.rb_cleanliness_2).isChecked = true
        // With only cleanliness chosen, the dialog refuses and the toast names the exterior choice
        // as the missing one.
        partial.tap(R.id.btn_sure)
        assertEquals("请选择车外观情况", toastText())
        val dialog = CarConditionDialog(host()) { c, e, t -> got = Triple(c, e, t.toList()) }
        dialog.show()
        // Giving business types adds a row under ll_business_type whose checkbox is ticked below.
        // The radio ids map to the values "2" and "1", and the checked type contributes its id 3.
        dialog.setBusinessTypes(listOf(BusinessTypeBean(3, "分时租赁")))
        dialog.findViewById<RadioButton>(R.id.rb_cleanliness_2).isChecked = true
        dialog.findViewById<RadioButton>(R.id.rb_exterior_1).isChecked = true
        dialog.findViewById<View>(R.id.ll_business_type).findViewById<CheckBox>(R.id.cb_business_type).isChecked = true
        dialog.tap(R.id.btn_sure)
        assertEquals(Triple("2", "1", listOf(3)), got)
        assertFalse(dialog.isShowing)
    }

    /** C3-15: a reserve-end reason takes only CJK letters and digits (spaces are dropped). */
    @Test
    fun reserveReasonRules() {
        val got = mutableListOf<String>()
        val bad = ReserveReasonDialog(host()) { got.add(it) }
        bad.show()
        bad.findViewById<EditText>(R.id.et_reason).setText("车辆故障!")
        // The "!" makes the text fail the letters-and-digits rule, so the toast is shown and
        // nothing reaches got.
        bad.tap(R.id.btn_sure)
        assertEquals("结束原因只能填写中英文、数字", toastText())
        val good = ReserveReasonDialog(host()) { got.add(it) }
        good.show()
        good.findViewById<EditText>(R.id.et_reason).setText("车辆 故障 2")
        good.tap(R.id.btn_sure)
        // Spaces are stripped before the callback, so "车辆 故障 2" arrives as "车辆故障2".
        assertEquals(listOf("车辆故障2"), got)
    }

    /** C3-16: the charge notice cannot be closed during its 3 s countdown. */
    @Test
    fun chargeNoticeHoldsThreeSeconds() {
        val early = ChargeNoticeDialog(host())
        early.show()
        early.showDesc("请确认充电枪已插好")
        // idleMainLooper runs only tasks due now without moving the clock, so the countdown is
        // still running when the tap is ignored.
        ShadowLooper.idleMainLooper()
        early.tap(R.id.btn_sure)
        assertTrue(early.isShowing)
        val late = ChargeNoticeDialog(host())
        late.show()
        late.showDesc("请确认充电枪已插好")
        // Advancing the clock four seconds passes the three-second countdown with a margin, after
        // which the tap closes the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        late.tap(R.id.btn_sure)
        assertFalse(late.isShowing)
    }

    /** C3-16: an abnormal report needs a reason; the chosen one, marked, comes back with the typed text when it asks for it. */
    @Test
    fun cleanAbnormalReportNeedsReason() {
        val got = mutableListOf<Pair<String, String>>()
        // A lambda rather than a list, so each dialog receives its own bean instances and one
        // dialog's clicks cannot touch the other's data.
        val reasons = { listOf(CleanAbnormalReportBean("车内太脏", "1", "脏", false, false),
            CleanAbnormalReportBean("其他", "9", "其他", true, false)) }
        val none = CleanAbnormalReportDialog(host()) { t, r -> got.add(t to r) }
        none.show()
        none.setReasons(reasons())
        // Submitting with no reason selected is refused with a toast and no callback.
        none.tap(R.id.btn_submit)
        assertEquals("请选择异常报备原因", toastText())
        val dialog = CleanAbnormalReportDialog(host()) { t, r -> got.add(t to r) }
        dialog.show()
        dialog.setReasons(reasons())
        val list = dialog.findViewById<RecyclerView>(R.id.recycler_view_reason)
        ShadowLooper.idleMainLooper()
        // Clicking a row's content selects it, and the idle after it lets the adapter rebind so
        // the selected state and input show.
        list.getChildAt(1).findViewById<View>(R.id.tv_reason_content).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(list.getChildAt(1).isShown && dialog.findViewById<View>(R.id.btn_submit).isShown)
        val (chosen, other) = listOf(1, 0).map { list.getChildAt(it).findViewById<View>(R.id.tv_reason_content) }
        // Comparing background.current checks that the chosen row draws a different state drawable
        // from the unchosen one, not just that isSelected differs.
        assertTrue(chosen.isSelected && !other.isSelected && chosen.background?.current != other.background?.current)
        list.getChildAt(1).findViewById<EditText>(R.id.et_content).apply { requestFocus(); setText("座椅破损") }
        dialog.tap(R.id.btn_submit)
        // The result pairs the chosen reason's code "9" with the typed text.
        assertEquals(listOf("9" to "座椅破损"), got)
    }

    /** C3-16: a cancel reason is picked (and marked) from its group and returned as "group：reason". */
    @Test
    fun cleanCancelReasonFromGroup() {
        val got = mutableListOf<String>()
        val dialog = CleanCancelReserveDialog(host()) { got.add(it) }
        dialog.show()
        dialog.setReasonData(listOf(CleanCancelReserveBean("用户原因",
            listOf(CleanCancelReserveBean.SubReasonBean("用户不在", "11"), CleanCancelReserveBean.SubReasonBean("用户改约", "12")))))
        val list = dialog.findViewById<RecyclerView>(R.id.recycler_view_reason)
        ShadowLooper.idleMainLooper()
        // One group with two sub-reasons gives three rows: the group header followed by each
        // sub-reason.
        assertEquals(3, list.adapter!!.itemCount)
        val last = list.getChildAt(2).findViewById<TextView>(R.id.tv_reason_content)
        // The list must take more than half the screen width, and the submit button must stay
        // visible below it.
        assertTrue(last.isShown && list.width * 2 > list.resources.displayMetrics.widthPixels && dialog.findViewById<View>(R.id.btn_submit).isShown)
        last.performClick()
        ShadowLooper.idleMainLooper()
        // Row 2 is "用户改约", the clicked one, and row 1 is the other sub-reason, which must stay
        // unselected.
        val (chosen, other) = listOf(2, 1).map { list.getChildAt(it).findViewById<View>(R.id.tv_reason_content) }
        assertTrue(chosen.isShown && chosen.isSelected && !other.isSelected && chosen.background?.current != other.background?.current)
        dialog.tap(R.id.btn_submit)
        // The group name and the sub-reason are joined by a full-width colon.
        assertEquals(listOf("用户原因：用户改约"), got)
    }

    /** C3-16: "其他原因" opens a full-width input that says what to type; the typed text is returned as "group：text". */
    @Test
    fun cleanCancelOtherReasonTyped() {
        val got = mutableListOf<String>()
        val dialog = CleanCancelReserveDialog(host()) { got.add(it) }
        dialog.show()
        dialog.setReasonData(listOf(CleanCancelReserveBean("车辆原因",
            listOf(CleanCancelReserveBean.SubReasonBean("车辆故障", "21"), CleanCancelReserveBean.SubReasonBean("其他原因", "29")))))
        val list = dialog.findViewById<RecyclerView>(R.id.recycler_view_reason)
        ShadowLooper.idleMainLooper()
        // Row 2 is the "其他原因" sub-reason, and clicking it shows a text input in that row.
        list.getChildAt(2).findViewById<View>(R.id.tv_reason_content).performClick()
        ShadowLooper.idleMainLooper()
        val input = list.getChildAt(2).findViewById<EditText>(R.id.et_content)
        // The input needs a non-empty hint and must be wider than half the list, which is the
        // full-width layout.
        assertTrue(input.isShown && !input.hint.isNullOrEmpty() && input.width * 2 > list.width)
        input.apply { requestFocus(); setText("车主临时用车") }
        dialog.tap(R.id.btn_submit)
        // The typed text takes the place of the sub-reason name after the group and the colon.
        assertEquals(listOf("车辆原因：车主临时用车"), got)
    }

    /** C3-17: a dispatch cancel needs one reason and returns its tag; cancelling returns "". */
    @Test
    fun cancelDispatchReason() {
        val got = mutableListOf<String>()
        val none = CancelSendCarReasonDialog(host()) { got.add(it) }
        none.show()
        none.tap(R.id.btn_sure)
        // With no reason tapped, confirm is refused, and this instance adds nothing to got.
        assertEquals("请选择取消原因", toastText())
        val dialog = CancelSendCarReasonDialog(host()) { got.add(it) }
        dialog.show()
        dialog.tap(R.id.tv_car_reason)
        val car = dialog.findViewById<View>(R.id.tv_car_reason)
        // The tapped reason must draw a different background state from the untapped owner reason.
        assertTrue(car.isShown && car.background.current != dialog.findViewById<View>(R.id.tv_owner_reason).background.current)
        dialog.tap(R.id.btn_sure)
        // A third instance is cancelled and reports "", so got holds the tag and then the empty
        // string in order.
        CancelSendCarReasonDialog(host()) { got.add(it) }.apply { show(); tap(R.id.btn_cancel) }
        assertEquals(listOf("车辆原因", ""), got)
    }
}
