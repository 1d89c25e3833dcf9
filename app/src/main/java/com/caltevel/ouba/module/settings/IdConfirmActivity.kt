/*
 * Second step of identity verification. The recognised ID card details arrive as the "idCardInfo"
 * extra and fill the editable fields. On submit the edited values are copied back into the same
 * object, serialised to JSON and sent through the presenter. With the "isEdit" extra the map also
 * carries the "id" extra and goes to edit() instead of submit(). The presenter reports back
 * through submitSuccess(), which toasts the review result and closes the page.
 */
package com.caltevel.ouba.module.settings

import android.widget.Button
import android.widget.EditText
import com.caltevel.ouba.R
import com.caltevel.ouba.base.MVPActivity
import com.caltevel.ouba.data.IDCertification
import com.caltevel.ouba.data.IdCardInfo
import com.caltevel.ouba.utils.ToastUtils
import com.google.gson.Gson

/**
 * 实名认证第二步：核对识别出的身份证信息后提交（isEdit 时修改 id 对应的认证）
 */
class IdConfirmActivity : MVPActivity<IdConfirmContract.Presenter>(), IdConfirmContract.View {

    private lateinit var info: IdCardInfo

    override fun layoutContentId() = R.layout.activity_id_confirm

    override fun createPresenter(): IdConfirmContract.Presenter = IdConfirmPresenter(this)

    override fun initView() {
        titleBar.setTitle("实名认证")
        // A missing or wrongly typed extra falls back to an empty IdCardInfo, so info is always
        // set before submit() writes to it.
        info = intent.getSerializableExtra("idCardInfo") as? IdCardInfo ?: IdCardInfo()
        field(R.id.et_name).setText(info.name)
        field(R.id.et_sex).setText(info.sex)
        field(R.id.et_nation).setText(info.nationality)
        field(R.id.et_birth).setText(info.birth)
        field(R.id.et_address).setText(info.address)
        field(R.id.et_num).setText(info.num)
        field(R.id.et_issue).setText(info.issue)
        field(R.id.et_start).setText(info.startDate)
        field(R.id.et_end).setText(info.endDate)
        findViewById<Button>(R.id.btn_submit).setOnClickListener { submit() }
    }

    private fun field(id: Int) = findViewById<EditText>(id)

    private fun text(id: Int) = field(id).text.toString().trim()

    private fun submit() {
        // Only name and number are required and the other fields may be sent blank; the check uses
        // trimmed text, so spaces alone count as empty.
        if (text(R.id.et_name).isEmpty() || text(R.id.et_num).isEmpty()) {
            ToastUtils.show("请填写姓名和身份证号")
            return
        }
        info.name = text(R.id.et_name)
        info.sex = text(R.id.et_sex)
        info.nationality = text(R.id.et_nation)
        info.birth = text(R.id.et_birth)
        info.address = text(R.id.et_address)
        info.num = text(R.id.et_num)
        info.issue = text(R.id.et_issue)
        info.startDate = text(R.id.et_start)
        info.endDate = text(R.id.et_end)
        val map = HashMap<String, Any>()
        map["type"] = "01"
        map["content"] = Gson().toJson(info)
        if (intent.getBooleanExtra("isEdit", false)) {
            map["id"] = intent.getStringExtra("id") ?: ""
            mPresenter.edit(map)
        } else {
            mPresenter.submit(map)
        }
    }

    override fun submitSuccess(idCertification: IDCertification) {
        when (idCertification.reviewStatus) {
            "1" -> ToastUtils.show("认证成功")
            "2" -> ToastUtils.show("认证失败：" + idCertification.reviewComments)
            else -> ToastUtils.show("已提交，请等待审核")
        }
        // The page closes whatever the review status is, including the pending case.
        finish()
    }
}
