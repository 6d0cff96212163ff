package com.dalvivo.center.account

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalvivo.center.R
import com.dalvivo.center.testing.DJobsBase
import com.dalvivo.center.ui.account.companyincome.view.CompanyIncomeActivity
import com.dalvivo.center.ui.account.deposit.view.DepositActivity
import com.dalvivo.center.ui.account.deposit.view.DepositStatusActivity
import com.dalvivo.center.ui.account.model.BankCardBean
import com.dalvivo.center.ui.account.view.AccountActivity
import com.dalvivo.center.ui.account.view.BankCardActivity
import com.dalvivo.center.ui.account.view.BindBankCardActivity
import com.dalvivo.center.ui.account.view.IncomeExpendActivity
import com.dalvivo.center.ui.account.view.WithdrawActivity
import com.dalvivo.center.widget.BankCardEditText
import com.dalvivo.crowdsource.testing.TestSupport.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Part D, the account area: balance, bank card, withdraw, company income, deposit (D-2 ... D-8; CenterJobsTest has D-5's month filter and rows). */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest : DJobsBase("d-account.json") {

    /** D-2: the account shows the balance in yuan and the deposit status; the bank-card link opens BankCard. */
    @Test
    fun accountShowsBalanceAndLinks() {
        val a = start(AccountActivity::class.java)
        assertTrue(waitUntil { text(a, R.id.tv_money) == "123.45" })
        assertEquals("1", sent("/account-proxy/account/accountRest/ownAccountFund")!!.query["accountType"])
        assertEquals("未缴纳", text(a, R.id.tv_deposit_status))
        a.findViewById<View>(R.id.tv_bank_card).performClick()
        assertEquals(BankCardActivity::class.java.name, nextClass(a))
    }

    /** D-3: a bound card shows masked; the right button opens the bind page with the card. */
    @Test
    fun bankCardShowsCardAndOpensBind() {
        val a = start(BankCardActivity::class.java)
        val no = a.findViewById<BankCardEditText>(R.id.et_bank_card_no)
        assertTrue(waitUntil { no.mBankCardText == "***************3445" })
        a.findViewById<View>(R.id.btn_right_done).performClick()
        val next = nextStarted(a)!!
        assertEquals(BindBankCardActivity::class.java.name, next.component!!.className)
        assertEquals("张三", (next.getSerializableExtra("bankCard") as BankCardBean).userName)
    }

    /** D-3: binding refuses a number failing the Luhn check, then PUTs a valid card with bank and city and closes. */
    @Test
    fun bindBankCardChecksLuhnThenConfirms() {
        val a = start(BindBankCardActivity::class.java, "bankCard" to BankCardBean("A1", "", "", "", null, "张三", 2))
        a.findViewById<EditText>(R.id.et_bank_card_no).setText("6222020200112233445")
        a.findViewById<EditText>(R.id.et_bank_card_name).setText("工商银行")
        a.findViewById<EditText>(R.id.et_bank_card_city).setText("上海")
        val button = a.findViewById<View>(R.id.btn_bind_bank_card)
        button.performClick()
        assertTrue(toasted("请正确输入银行卡号"))
        a.findViewById<EditText>(R.id.et_bank_card_no).setText("6222020200112233446")
        button.tapAgain()
        assertTrue(waitUntil { a.isFinishing })
        val body = sent("/account-proxy/account/deposits/confirm-bank-card")!!.body
        assertTrue(body, body.contains("\"cardNo\":\"6222020200112233446\"") && body.contains("工商银行"))
    }

    /** D-3: with no card loaded (none bound yet) the holder can be typed in, so the filled form can be submitted. */
    @Test
    fun bindWithoutLoadedCardTakesTypedHolder() {
        val a = start(BindBankCardActivity::class.java)
        val holder = a.findViewById<EditText>(R.id.et_card_holder)
        assertTrue(holder.requestFocus())
        holder.setText("张三")
        a.findViewById<EditText>(R.id.et_bank_card_no).setText("6222020200112233446")
        a.findViewById<EditText>(R.id.et_bank_card_name).setText("工商银行")
        a.findViewById<EditText>(R.id.et_bank_card_city).setText("上海")
        assertTrue(a.findViewById<View>(R.id.btn_bind_bank_card).isEnabled)
    }

    /** D-3 with D-8: in deposit mode the card goes to bankCard/bind with the holder's name and closes the deposit status too. */
    @Test
    fun depositModeBindsCardAndClosesStatus() {
        val status = start(DepositStatusActivity::class.java, "depositStatus" to 5)
        val a = start(BindBankCardActivity::class.java, "depositBankCard" to true, "bankCard" to BankCardBean("A1", "", "", "", null, "张三", 2))
        a.findViewById<EditText>(R.id.et_bank_card_no).setText("6222020200112233446")
        a.findViewById<EditText>(R.id.et_bank_card_name).setText("工商银行")
        a.findViewById<EditText>(R.id.et_bank_card_city).setText("上海")
        a.findViewById<View>(R.id.btn_bind_bank_card).performClick()
        assertTrue(waitUntil { a.isFinishing && status.isFinishing })
        val body = sent("/account-proxy/account/bankCard/bind")!!.body
        assertTrue(body, body.contains("\"name\":\"张三\"") && body.contains("\"cardNumber\":\"6222020200112233446\""))
    }

    /** D-4: withdraw loads the info for the account, refuses more than the limit, sends the amount in fen, returns OK. */
    @Test
    fun withdrawSendsAmountInFen() {
        val a = start(WithdrawActivity::class.java, "accountId" to "A1")
        assertTrue(waitUntil { text(a, R.id.tv_arrival_bank) == "工商银行(3445)" })
        assertEquals("A1", sent("/account-proxy/account/accountRest/withdrawInfo")!!.query["accountId"])
        a.findViewById<EditText>(R.id.et_withdraw_amount).setText("50.5")
        a.findViewById<View>(R.id.btn_withdraw).performClick()
        assertTrue(toasted("请正确输入提现金额"))
        a.findViewById<EditText>(R.id.et_withdraw_amount).setText("49.99")
        a.findViewById<View>(R.id.btn_withdraw).tapAgain()
        assertTrue(waitUntil { a.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        val body = sent("/account-proxy/account/accountRest/withdraw")!!.body
        assertTrue(body, body.contains("\"amount\":4999") && body.contains("\"businessNo\":\"B1\""))
    }

    /** D-5: the income list of the account asks page 1 of 20 for that account and lists the rows. */
    @Test
    fun incomeListLoadsAccountPages() {
        val a = start(IncomeExpendActivity::class.java, "accountId" to "A1")
        val list = a.findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(waitUntil { (list.adapter as BaseQuickAdapter<*, *>).data.size == 2 })
        val body = sent("/account-proxy/account/accountFundChange/queryPage")!!.body
        assertTrue(body, body.contains("\"accountId\":\"A1\"") && body.contains("\"pageSize\":20") && body.contains("\"currentPage\":1"))
    }

    /** D-6: company income asks for the current fiscal month first and shows the total, the month and the rows. */
    @Test
    fun companyIncomeShowsTotalAndRows() {
        val a = start(CompanyIncomeActivity::class.java)
        assertTrue(waitUntil { text(a, R.id.tv_total_amount) == "合计：15.0" })
        val body = sent("/account-proxy/account/accountFundChange/queryFreeMode")!!.body
        assertTrue(body, body.contains("\"currentFiscalMonth\":true") && body.contains("\"pageSize\":20"))
        val list = a.findViewById<View>(R.id.refresh_view).findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(waitUntil { list.adapter!!.itemCount == 2 })
        assertEquals("2026年11月", text(a, R.id.tv_filter_time))
    }

    /** D-7: an unpaid deposit (status 2) enables pay and disables return, and shows the rule. */
    @Test
    fun unpaidDepositCanBePaid() {
        val a = start(DepositActivity::class.java)
        assertTrue(waitUntil { text(a, R.id.tv_deposit_value) == "99.0" && text(a, R.id.tv_deposit_rule_desc) == "押金规则" })
        assertTrue(a.findViewById<View>(R.id.btn_done).isEnabled)
        assertFalse(a.findViewById<View>(R.id.btn_done_return).isEnabled)
    }

    /** D-8: status 2 shows "returning" without cancel; a failed status shows cancel, which PUTs and closes. */
    @Test
    fun depositStatusTextsAndCancel() {
        val returning = start(DepositStatusActivity::class.java, "depositStatus" to 2)
        assertEquals(returning.getString(R.string.center_return_deposit_ing), text(returning, R.id.tv_deposit_status))
        assertTrue(returning.findViewById<View>(R.id.tv_deposit_status_desc).isShown)
        assertEquals(View.GONE, returning.findViewById<View>(R.id.group_cancel_return_deposit).visibility)
        val failed = start(DepositStatusActivity::class.java, "depositStatus" to 4)
        assertEquals(failed.getString(R.string.center_return_deposit_failed), text(failed, R.id.tv_deposit_status))
        failed.findViewById<View>(R.id.btn_cancel_return_deposit).performClick()
        assertTrue(waitUntil { failed.isFinishing })
        assertEquals("PUT", sent("/account-proxy/account/deposits/withdraw-return-request")!!.method)
    }

    /** D-8: a refund that failed on the card (5) shows the service number; tapping it and "拨打" opens the dialer. */
    @Test
    fun depositRefundToCardFailedDialsService() {
        val a = start(DepositStatusActivity::class.java, "depositStatus" to 5)
        val phone = a.getString(R.string.center_customer_phone)
        assertTrue(text(a, R.id.tv_deposit_status_desc).contains(phone))
        assertTrue(a.findViewById<View>(R.id.tv_deposit_status_desc).isShown)
        a.findViewById<View>(R.id.tv_deposit_status_desc).performClick()
        val sure = ShadowDialog.getLatestDialog().findViewById<android.widget.Button>(com.dalvivo.common.R.id.btn_sure)
        assertTrue(sure.isShown && androidx.core.graphics.ColorUtils.calculateContrast(sure.currentTextColor,
            sure.backgroundTintList!!.getColorForState(sure.drawableState, 0)) >= 4.5)
        sure.performClick()
        val dial = nextStarted(a)!!
        assertEquals(Intent.ACTION_DIAL to "tel:$phone", dial.action to dial.dataString)
    }
}
