/*
 * Shows a family-group invitation passed in through intent extras and sends the user's acceptance
 * or refusal to the presenter. The boolean "agree" extra picks the mode. Accept mode keeps four
 * privacy flags, which a secret-settings screen can edit and return through onActivityResult.
 * Refuse mode collects a free-text reason instead. Either button fills the shared map with the
 * invitation id and version before calling agreeAdd, and agreeSuccess closes the screen.
 */
package com.caltevel.ouba.module.family

import android.content.Intent
import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.caltevel.ouba.R
import com.caltevel.ouba.base.MVPActivity

import kotlinx.android.synthetic.main.activity_family_invitation.*

import java.util.HashMap

class FamilyDealInvitationActivity : MVPActivity<FamilyDealInvitationContract.Presenter>(), FamilyDealInvitationContract.View {


    override fun createPresenter(): FamilyDealInvitationContract.Presenter = FamilyDealInvitationPresenter(this)

    override fun layoutContentId() = R.layout.activity_family_invitation

    /**
     * Privacy flags sent with an acceptance; they are assigned only in accept mode, which is also
     * the only mode that reads them.
     */
    private lateinit var cartStatus: String
    private lateinit var concernStatus: String
    private lateinit var historyStatus: String
    private lateinit var momentStatus: String


    override fun initView() {
        titleBar.setTitle("邀请信息")

        Glide.with(this@FamilyDealInvitationActivity)
                .load("https://img.example/" + intent.getStringExtra("relAvatar"))
                .placeholder(R.mipmap.icon_userhead_default)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .into(iv_head)

        tv_name.text = intent.getStringExtra("relName")
        tv_role.text = intent.getStringExtra("relRoleDesc")
        tv_phone.text = intent.getStringExtra("relPhone")



        // A missing "agree" extra defaults to accept mode.
        val agree = intent.getBooleanExtra("agree", true)

        if (agree) {
            // Every flag starts as "1" until the secret-settings screen returns other values.
            cartStatus = "1"
            concernStatus = "1"
            historyStatus = "1"
            momentStatus = "1"
            btn_next.text = "同意加入Ta的亲友团"
            ll_secrets.visibility = View.VISIBLE

            ll_secrets.setOnClickListener {
                // Request code 200 ties this launch to the check in onActivityResult, and the
                // current flags are sent so that screen starts from them.
                startActivityForResult(Intent(this@FamilyDealInvitationActivity, FamilySecretActivity::class.java)
                        .putExtra("cartStatus", cartStatus)
                        .putExtra("concernStatus", concernStatus)
                        .putExtra("historyStatus", historyStatus)
                        .putExtra("momentStatus", momentStatus)
                , 200)
            }


            btn_next.setOnClickListener {
                // Entries are rewritten on every press, so a repeated tap sends the latest flags.
                map["id"] = intent.getStringExtra("id")
                map["version"] = intent.getStringExtra("version")
                map["cartStatus"] = cartStatus
                map["concernStatus"] = concernStatus
                map["historyStatus"] = historyStatus
                map["momentStatus"] = momentStatus
                mPresenter.agreeAdd(map, true)
            }
        } else {
            ll_content.visibility = View.VISIBLE
            btn_next.text = "拒绝加入Ta的亲友团"
            btn_next.setOnClickListener {
                map["id"] = intent.getStringExtra("id")
                map["version"] = intent.getStringExtra("version")
                map["refuseReason"] = et_content.text.toString()
                mPresenter.agreeAdd(map, false)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Both the request and result codes must be 200; any other result, such as backing out,
        // leaves the flags unchanged.
        if (requestCode == 200 && resultCode == 200) {
            cartStatus = data!!.getStringExtra("cartStatus")
            concernStatus = data!!.getStringExtra("concernStatus")
            historyStatus = data!!.getStringExtra("historyStatus")
            momentStatus = data!!.getStringExtra("momentStatus")
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Request map shared by both button handlers; as a field, its entries persist between taps.
     */
    private var map = HashMap<String, String>()


    override fun agreeSuccess() {
        finish()
    }


}
