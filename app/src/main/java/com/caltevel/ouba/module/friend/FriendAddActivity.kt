/*
 * Screen for finding another user by a typed key or a scanned code. A typed key goes to the
 * presenter; a non-empty id coming back opens that user's detail page, and an empty result shows
 * the empty-state group instead. The scan entry starts a ZXing scan with a custom capture
 * activity, and its outcome comes back through onActivityResult. A third entry opens the user's
 * own card screen.
 */
package com.caltevel.ouba.module.friend

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.google.zxing.integration.android.IntentIntegrator
import com.caltevel.ouba.R
import com.caltevel.ouba.base.MVPActivity
import com.caltevel.ouba.module.family.OtherUserDetailActivity
import com.caltevel.ouba.module.home.CustomCaptureActivity
import com.caltevel.ouba.module.settings.Mine2VCardActivity
import com.caltevel.ouba.utils.StringUtils
import com.caltevel.ouba.utils.ToastUtils

class FriendAddActivity : MVPActivity<FriendAddContract.Presenter>(), FriendAddContract.View {

    override fun layoutContentId(): Int = R.layout.activity_friend_add

    override fun createPresenter(): FriendAddContract.Presenter = FriendAddPresenter(this)



    override fun initView() {
        titleBar.setTitle("添加好友")

        findViewById<TextView>(R.id.tv_add).setOnClickListener {
            val searchKey = findViewById<EditText>(R.id.et_search).text.toString()
            // Blank or whitespace-only input stops here with a prompt, so the presenter never
            // receives an empty key; for example "  " trims to "" and sends nothing.
            if (searchKey.trim().isEmpty()) {
                ToastUtils.show("请输入手机号或偶爸账号搜索")
                return@setOnClickListener
            }
            mPresenter.search(findViewById<EditText>(R.id.et_search).text.toString().trim())
        }

        findViewById<LinearLayout>(R.id.ll_scan).setOnClickListener {
            IntentIntegrator(this).setCaptureActivity(CustomCaptureActivity::class.java)
                .setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES).setCameraId(0)
                .setBeepEnabled(true).initiateScan()
        }

        findViewById<LinearLayout>(R.id.ll_mine).setOnClickListener {
            startActivity(Intent(this, Mine2VCardActivity::class.java))
        }
    }

    /**
     * Called by the presenter only when the server reports success; null or "" data means no
     * match, and the user stays on this page.
     */
    override fun searchSuccess(string: String?) {
        if (string.isNullOrEmpty()) {
            findViewById<Group>(R.id.group_empty).visibility = View.VISIBLE
            return
        }
        findViewById<Group>(R.id.group_empty).visibility = View.GONE
        startActivity(Intent(this, OtherUserDetailActivity::class.java).putExtra("id",string))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // parseActivityResult returns null for request codes that are not a scan, so other results
        // skip the let block; a null contents means the scan was cancelled.
        val scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        scanResult?.let {
            if (it.contents == null) {
                ToastUtils.show("扫码取消")
            } else {
                StringUtils.scanResult(this,it.contents)
            }
        }
    }
}
