/*
 * Shows a would-be friend's profile from intent extras and lets the user either send a friend
 * request or, when a non-empty "version" extra is present, approve or delete an incoming one. The
 * submit button checks the remark and, if it was changed, pushes it to the Tencent IM friendship
 * manager. It then calls submit(), which fills a shared map and hands it to the presenter's
 * addFriend or agreeAdd. The presenter reports back through addSuccess or agreeAddSuccess, and
 * both close the screen. Deleting a request skips the presenter and calls the API directly from a
 * confirmation dialog.
 */
package com.caltevel.ouba.module.friend

import android.app.Dialog
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.base.MVPActivity
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.utils.CommonDialog
import com.caltevel.ouba.utils.ToastUtils
import com.caltevel.ouba.widget.MediumBoldTextView
import com.orhanobut.logger.Logger
import com.suke.widget.SwitchButton
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMFriendAddApplication
import com.tencent.imsdk.v2.V2TIMFriendInfo
import com.tencent.imsdk.v2.V2TIMFriendOperationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class NewFriendDetailActivity : MVPActivity<NewFriendDetailContract.Presenter>(), NewFriendDetailContract.View {


    override fun createPresenter(): NewFriendDetailContract.Presenter {
        return NewFriendDetailPresenter(this)
    }


    override fun layoutContentId(): Int {
        return R.layout.activity_new_friend_detail
    }

    override fun initView() {
        titleBar.setTitle("新好友验证")
        // The avatar extra is appended to a fixed image host; the placeholder shows while the
        // image loads, and CircleCrop draws the result as a circle.
        Glide.with(this).load("https://img.app.example/" + intent.getStringExtra("avatar"))
            .placeholder(R.mipmap.icon_userhead_default)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .into(findViewById<ImageView>(R.id.iv_head))
        findViewById<MediumBoldTextView>(R.id.tv_name).text = intent.getStringExtra("nickname")
        // "1" or "男" loads the man icon and "2" or "女" loads the women icon; any other value,
        // including a missing extra, leaves iv_sex as the layout set it.
        when (intent.getStringExtra("sex")) {
            "1", "男" -> Glide.with(this).load(R.mipmap.icon_friend_man).into(findViewById<ImageView>(R.id.iv_sex))
            "2", "女" -> Glide.with(this).load(R.mipmap.icon_friend_women).into(findViewById<ImageView>(R.id.iv_sex))
        }
        findViewById<TextView>(R.id.tv_realFlag).text = intent.getStringExtra("realName")
        // The remark field starts out as the nickname, so an untouched field counts as unchanged
        // in the click handler below.
        findViewById<AppCompatEditText>(R.id.tv_remarks).setText(intent.getStringExtra("nickname"))
        findViewById<MediumBoldTextView>(R.id.btn_submit).setOnClickListener {
            // Only an empty field is rejected; text made only of whitespace passes this check,
            // though setRemark trims it before sending it to IM.
            if (findViewById<AppCompatEditText>(R.id.tv_remarks).text.isNullOrEmpty()) {
                ToastUtils.show("备注不可为空")
                return@setOnClickListener
            }
            // Trace: with nickname "Ann", a remark of "Ann" goes straight to submit(), while
            // "Annie" goes through setRemark(). Every callback path in setRemark ends in submit(),
            // so the server request is sent in both cases.
            if (findViewById<AppCompatEditText>(R.id.tv_remarks).text.toString() != intent.getStringExtra("nickname")) {
                setRemark()
            } else {
                submit()
            }
        }

        // A non-empty "version" marks an incoming request: the sender's notes are shown read-only,
        // the button becomes the approve action, and a delete action appears in the title bar.
        if (!intent.getStringExtra("version").isNullOrEmpty()) {
            findViewById<AppCompatEditText>(R.id.tv_friAddNotes).setText(intent.getStringExtra("friAddNotes"))
            findViewById<AppCompatEditText>(R.id.tv_friAddNotes).isEnabled = false
            findViewById<MediumBoldTextView>(R.id.btn_submit).text = "通过验证";
            titleBar.setRightText("删除")
            titleBar.setRightLayoutClickListener {
                CommonDialog.Builder(this)
                    .setTitle("删除好友验证")
                    .setContent("确定要删除本条好友验证吗？")
                    .setOnConfirmListener(object : CommonDialog.OnConfirmListener {
                        override fun onClick(dialog: Dialog) {
                            // Deletion needs the request id, its version and the login token; each
                            // !! throws if its value is null.
                            Api.getInstance().service.delNewFriend(
                                intent.getStringExtra("id")!!,
                                intent.getStringExtra("version")!!,
                                OuBaApplication.getInstance().tokenInfo.jwtToken!!
                            ).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread()).subscribe({
                                    // On success the dialog is dismissed and the screen closes; on
                                    // a server-side failure the dialog stays open and shows the
                                    // server's message.
                                    if (it.success) {
                                        ToastUtils.show("删除成功")
                                        dialog.dismiss()
                                        finish()
                                    } else {
                                        ToastUtils.show(it.message)
                                    }
                                }, {
                                    // Transport errors are only logged, so the user sees no
                                    // feedback and the dialog stays open.
                                    it.message?.let { it1 -> Logger.i(it1) }
                                })
                        }
                    })
                    .setOnCancelListener(object : CommonDialog.OnCancelListener {
                        override fun onClick(dialog: Dialog) {
                            dialog.dismiss()
                        }
                    }).create().show()
            }
        }
    }

    /**
     * Called by the presenter once the add request succeeds.
     */
    override fun addSuccess() {
        ToastUtils.show("好友申请已发送")
        finish()
    }

    override fun agreeAddSuccess() {
        ToastUtils.show("申请已通过")
        finish()
    }

    /**
     * Reused by every call to submit(); it is cleared first so that keys from the other branch or
     * from an earlier click are not sent again.
     */
    private val map = HashMap<String, Any>()
    private fun submit() {
        // This is the same "version" test as in initView, so the button approves the request
        // whenever the screen was opened for an incoming one.
        if (!intent.getStringExtra("version").isNullOrEmpty())   //通过申请
        {
            map.clear()
            // Here "id" is the request's own id; the add branch sends the same extra as
            // friendUserId.
            map["id"] = intent.getStringExtra("id")
            // Each switch is sent as 1 when checked and 0 otherwise.
            map["friShieldViewHimStatus"] =
                if (findViewById<SwitchButton>(R.id.sb_friShieldViewHimStatus).isChecked) 1 else 0
            map["friShieldViewMeStatus"] =
                if (findViewById<SwitchButton>(R.id.sb_friShieldViewMeStatus).isChecked) 1 else 0
            map["version"] = intent.getStringExtra("version")
            map["remarks"] = findViewById<AppCompatEditText>(R.id.tv_remarks).text.toString()
            mPresenter.agreeAdd(map)
        } else  //添加好友
        {
            map.clear()
            // The notes are trimmed, but the remark below is sent exactly as typed.
            map["friAddNotes"] = findViewById<AppCompatEditText>(R.id.tv_friAddNotes).text.toString().trim()
            map["friShieldViewHimStatus"] =
                if (findViewById<SwitchButton>(R.id.sb_friShieldViewHimStatus).isChecked) 1 else 0
            map["friShieldViewMeStatus"] =
                if (findViewById<SwitchButton>(R.id.sb_friShieldViewMeStatus).isChecked) 1 else 0
            map["friendUserId"] = intent.getStringExtra("id")
            map["remarks"] = findViewById<AppCompatEditText>(R.id.tv_remarks).text.toString()
            mPresenter.addFriend(map)
        }
    }

    /**
     * Runs only when the remark differs from the nickname. IM receives the trimmed remark, but
     * submit() later reads the field again and sends it untrimmed to the server.
     */
    private fun setRemark() {
        // The IM user ID: "relId" when approving a request (whose "id" is the request's), else "id".
        val v2TIMFriendInfo = V2TIMFriendAddApplication(intent.getStringExtra("relId") ?: intent.getStringExtra("id"))
        v2TIMFriendInfo.addType = 1
        v2TIMFriendInfo.friendRemark = findViewById<AppCompatEditText>(R.id.tv_remarks).text.toString().trim()
        V2TIMManager.getFriendshipManager().addFriend(v2TIMFriendInfo, object : V2TIMValueCallback<V2TIMFriendOperationResult?> {
            override fun onSuccess(v2TIMFriendOperationResult: V2TIMFriendOperationResult?) {
                submit()
            }

            // Adding failed, so update the remark of the existing friend instead
            override fun onError(code: Int, desc: String?) {
                val v2TIMFriendInfo = V2TIMFriendInfo()
                v2TIMFriendInfo.userID = intent.getStringExtra("relId") ?: intent.getStringExtra("id")
                v2TIMFriendInfo.friendRemark = findViewById<AppCompatEditText>(R.id.tv_remarks).text.toString().trim()
                V2TIMManager.getFriendshipManager().setFriendInfo(v2TIMFriendInfo, object : V2TIMCallback {
                    override fun onSuccess() {
                        submit()
                    }

                    // A failed remark update is not reported to the user; the server request still
                    // goes out.
                    override fun onError(code: Int, desc: String?) {
                        submit()
                    }
                })
            }
        })
    }
}
