/*
 * Robolectric tests for the income month filter dialog and the income row adapter, each run in a
 * fresh blank activity from host. The filter test collects both callback results in one list, so
 * their order is checked too.
 */
package com.dalvivo.center

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalvivo.center.adapter.IncomeExpendAdapter
import com.dalvivo.center.ui.account.model.IncomeExpendBean.IncomeExpendInfo
import com.dalvivo.center.widget.dialog.IncomeTimeChooseDialog
import com.dalvivo.crowdsource.testing.TestSupport.waitUntil
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Part D: the account's income list (D-5): its month filter and its rows. */
@RunWith(RobolectricTestRunner::class)
class CenterJobsTest {

    /**
     * Each call builds, starts and shows a new blank activity to host a dialog or a list.
     */
    private fun host() = Robolectric.buildActivity(AppCompatActivity::class.java).setup().visible().get()

    /** D-5: the month filter reports ("所有","") by default and ("YYYY年3月","YYYY-03") for a chosen month. */
    @Test
    fun incomeMonthFilterReportsAllOrMonth() {
        // The expected month strings use the current year.
        val year = Calendar.getInstance().get(Calendar.YEAR)
        val picked = mutableListOf<Pair<String, String>>()
        // Each pair records the label and the value the dialog reports.
        val all = IncomeTimeChooseDialog(host()) { a, b -> picked.add(a to b) }
        all.show()
        // Confirming with nothing chosen should report ("所有", "").
        all.findViewById<AppCompatButton>(R.id.btn_sure).performClick()
        // Confirm also closes the dialog.
        assertFalse(all.isShowing)

        val month = IncomeTimeChooseDialog(host()) { a, b -> picked.add(a to b) }
        month.show()
        // The date is set after show(), once the dialog's views exist.
        month.setSelectedDate("$year-03")
        month.findViewById<AppCompatButton>(R.id.btn_sure).performClick()
        assertEquals(listOf("所有" to "", "${year}年3月" to "$year-03"), picked)
    }

    /** D-5: a row shows the amount in yuan, with "+" for income and the minus sign for spending. */
    @Test
    fun incomeRowsShowSignedYuan() {
        val activity = host()
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        activity.setContentView(list)
        // Amounts are given in fen: 1250 should show as "+12.5" and −300 as "-3.0".
        list.adapter = IncomeExpendAdapter(activity, listOf(
            IncomeExpendInfo(1250, "订单收入", 0L), IncomeExpendInfo(-300, "提现", 0L)))
        // The test waits until layout has bound both rows before reading their views.
        waitUntil { list.childCount == 2 }
        assertEquals("+12.5", list.getChildAt(0).findViewById<TextView>(R.id.tv_amount).text.toString())
        assertEquals("-3.0", list.getChildAt(1).findViewById<TextView>(R.id.tv_amount).text.toString())
        assertEquals("提现", list.getChildAt(1).findViewById<TextView>(R.id.tv_desc).text.toString())
    }
}
