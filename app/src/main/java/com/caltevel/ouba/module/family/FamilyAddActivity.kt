/*
 * Lets the user link a family account by picking their own role and the relative's role from a
 * list the presenter fetches, and by entering an 11-digit phone number. The submit button is
 * enabled only once all three are present. onCreate asks the presenter for the roles, and
 * getFamilyRolesSuccess then wires both role fields to showPick, which stores the chosen codes.
 * Submitting puts the two role codes and the phone into map and hands it to the presenter.
 * submitSuccess then returns the phone from that same map, plus the relative's role name, to the
 * calling activity and closes.
 */
package com.caltevel.ouba.module.family

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import android.view.inputmethod.InputMethodManager

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.caltevel.ouba.R
import com.caltevel.ouba.base.MVPActivity
import com.caltevel.ouba.data.CodeClassInfo
import com.caltevel.ouba.utils.CheckInputUtil
import com.caltevel.ouba.utils.ToastUtils

import kotlinx.android.synthetic.main.activity_family_add.*

class FamilyAddActivity : MVPActivity<FamilyAddContract.Presenter>(), FamilyAddContract.View {

    // Reused request payload; it is kept after submit so submitSuccess can read relPhone back from
    // it.
    private val map = HashMap<String, String>()

    // Role codes stay uninitialized until picked, so the isInitialized checks tell whether each
    // picker has been used; reading them earlier would throw.
    private lateinit var myRole:String
    private lateinit var relRole:String
    // Display text of the relative's role, returned to the caller on success.
    private var roleName = ""

    // Result code passed to setResult when the family account is added.
    private var codeResultAdd = 200

    override fun createPresenter(): FamilyAddContract.Presenter {
        return FamilyAddPresenter(this)
    }

    override fun initView() {
        titleBar.setTitle("开通家族账号")
        tv_phone.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // Same enable rule as after a picker selection: for example, 10 digits or an
                // unpicked role keeps the button disabled.
                btn_submit.setEnabled(s.toString().length == 11 && this@FamilyAddActivity::myRole.isInitialized && this@FamilyAddActivity::relRole.isInitialized)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        // A phone passed in by the caller prefills the field; setting the text also fires the
        // watcher above.
        if (intent.getStringExtra("phone") != null) {
            tv_phone.setText(intent.getStringExtra("phone"))
            // Submitting needs both roles, which are only set through the pickers
            btn_submit.setEnabled(this::myRole.isInitialized && this::relRole.isInitialized)
        }

        btn_submit.setOnClickListener {
            // Length alone enables the button, so the phone is checked again here; when checkPhone
            // returns false nothing is sent.
            if(CheckInputUtil.checkPhone(tv_phone.text.toString())){
                // Cleared first so a repeated submit sends only the current values.
                map.clear()
                map.put("myRole",myRole)
                map.put("relRole",relRole)
                map.put("relPhone",tv_phone.text.toString())
                getMPresenter().submit(map)
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The role fields receive their click handlers only when this request succeeds, so taps
        // before that do nothing.
        getMPresenter().getFamilyRoles()
    }

    override fun getFamilyRolesSuccess(list: List<CodeClassInfo>) {
        tv_my_role.setOnClickListener(View.OnClickListener {
            showPick(list,tv_my_role)
        })
        tv_role.setOnClickListener(View.OnClickListener {
            showPick(list,tv_role)
        })
    }

    override fun submitSuccess() {
        ToastUtils.show("添加成功")
        setResult(codeResultAdd,Intent().putExtra("phone",map["relPhone"]).putExtra("role",roleName))
        finish()
    }

    override fun layoutContentId() = R.layout.activity_family_add

    private fun showPick(list: List<CodeClassInfo>,textView: TextView) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Closes the keyboard opened for the phone field so it does not cover the picker.
        imm.hideSoftInputFromWindow(window.decorView.windowToken, 0)
        //条件选择器初始化
        val pvNoLinkOptions: OptionsPickerView<CodeClassInfo> = OptionsPickerBuilder(this, object : OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View?) {
                //返回的分别是三个级别的选中位置
                textView.text = list.get(options1).codeDesc
                // The tapped view's id decides which role to set; for example, choosing index 2
                // from tv_role stores list[2].code as relRole and its codeDesc as roleName, while
                // tv_my_role keeps only the code.
                when(textView.id){
                    R.id.tv_my_role -> myRole = list.get(options1).code
                    R.id.tv_role ->{
                        relRole = list.get(options1).code
                        roleName = list.get(options1).codeDesc
                    }
                }
                btn_submit.setEnabled(tv_phone.text.toString().length == 11 && this@FamilyAddActivity::myRole.isInitialized && this@FamilyAddActivity::relRole.isInitialized)
            }
        }).setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setContentTextSize(21)//滚轮文字大小
                .setSubCalSize(14)//确定和取消文字大小
                .setSubmitColor(resources.getColor(R.color.colorStart))
                .setCancelColor(resources.getColor(R.color.text_light_grey))
                .setTitleBgColor(-0x1)
                .setDividerColor(resources.getColor(R.color.colorDivider2))
                .setTextColorCenter(resources.getColor(R.color.text_black))//设置选中项文字颜色
                .build()

        // A new picker is built on each tap, showing the whole role list as a single wheel.
        pvNoLinkOptions.setPicker(list)
        pvNoLinkOptions.show()
    }

}
