package com.caltevel.ouba.module.family

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.caltevel.ouba.R
import com.caltevel.ouba.TestApp
import com.caltevel.ouba.module.friend.logIn
import com.caltevel.ouba.module.friend.relation
import com.caltevel.ouba.module.home.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Job: family. Invite a relative by phone; the relative accepts from the family tab. */
@RunWith(RobolectricTestRunner::class)
class FamilyJobTest {
    private fun views(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    private fun pick(screen: FamilyAddActivity, field: Int, index: Int) {
        screen.findViewById<View>(field).performClick()
        val all = views(ShadowDialog.getLatestDialog().window!!.decorView)
        all.filterIsInstance<NumberPicker>().first().value = index
        all.filterIsInstance<TextView>().first { it.text == "确定" }.performClick()
    }

    @Test
    fun inviteThenAccept() {
        logIn("13800000005")
        val add = TestApp.launch(FamilyAddActivity::class.java)
        TestApp.settle()
        pick(add, R.id.tv_my_role, 0)
        pick(add, R.id.tv_role, 1)
        add.findViewById<EditText>(R.id.tv_phone).setText("13800000005")
        add.findViewById<View>(R.id.btn_submit).performClick()
        TestApp.settle()
        assertEquals("不能添加自己为亲友", ShadowToast.getTextOfLatestToast())
        add.findViewById<EditText>(R.id.tv_phone).setText("13800000003")
        add.findViewById<View>(R.id.btn_submit).performClick()
        TestApp.settle()
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast())
        assertEquals("1", relation("1005", "1003")!!["relAddStatus"].asString)

        logIn("13800000003")
        val main = TestApp.launch(MainActivity::class.java)
        TestApp.settle()
        main.findViewById<RadioButton>(R.id.rb_family).performClick()
        TestApp.settle(600, 100)
        val rv = main.findViewById<RecyclerView>(R.id.rv_member)
        val row = (0 until rv.childCount).map { rv.getChildAt(it) }.first { TestApp.texts(it).contains("赵强") }
        views(row).filterIsInstance<TextView>().first { it.text == "接受" }.performClick()
        val deal = TestApp.follow(main) as FamilyDealInvitationActivity
        deal.findViewById<View>(R.id.btn_next).performClick()
        TestApp.settle()
        assertEquals("6", relation("1003", "1005")!!["relAddStatus"].asString)
        assertEquals("6", relation("1005", "1003")!!["relAddStatus"].asString)
    }
}
