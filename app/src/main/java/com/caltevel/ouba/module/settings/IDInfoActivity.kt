/*
 * Shows the user's real-name verification details, read from a JSON string passed in the "content"
 * intent extra. The name and ID number are masked with asterisks before display, and dashes are
 * inserted into the end date. The avatar is drawn as a circle, and only when the user is logged
 * in.
 */
package com.caltevel.ouba.module.settings

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.base.BaseActivity
import org.json.JSONObject

class IDInfoActivity : BaseActivity() {
    override fun initView() {
        titleBar.setTitle("实名认证")
        if (OuBaApplication.getInstance().isLogin) {
            Glide.with(this@IDInfoActivity)
                .load("https://img.app.example/" + OuBaApplication.getInstance().userInfo?.defaultAvatar)
                .placeholder(R.mipmap.icon_userhead_default)
                .apply(
                    RequestOptions.bitmapTransform(CircleCrop())
                )
                .into(findViewById<ImageView>(R.id.iv_head))
        }
        // Without the extra, only the title and avatar are set. With it, a string that is not
        // valid JSON or lacks any key read below makes the JSONObject calls throw.
        val content = intent.getStringExtra("content")
        if (null != content) {
            val ref = JSONObject(content)
            val nameJson = ref.getString("name")
            val nameSb = StringBuilder()
            // Every character from index 1 through the last is masked, so only the first stays:
            // "ABC" becomes "A**", and a one-character name is shown unchanged.
            for (i in 0 until nameJson.length) {
                val start = 1
                val end = nameJson.length - 1
                if (start <= i && end >= i) {
                    nameSb.append("*")
                } else {
                    nameSb.append(nameJson[i])
                }
            }
            findViewById<TextView>(R.id.tv_nickname).text = nameSb
            val num = ref.getString("num")
            val numSb = StringBuffer()
            // Here the end check is strict, so the first three characters and the last one stay
            // visible: "1234567" becomes "123***7", and four characters or fewer are shown
            // unmasked.
            for (i in 0 until num.length) {
                val start = 3
                val end = num.length - 1
                if (start <= i && end > i) {
                    numSb.append("*")
                } else {
                    numSb.append(num[i])
                }
            }
            findViewById<TextView>(R.id.tv_idNo).text = numSb
            findViewById<TextView>(R.id.tv_sex).text = ref.getString("sex")
            findViewById<TextView>(R.id.tv_nation).text = ref.getString("nationality")
            val endDate = ref.getString("endDate")
            val selectedDate = StringBuffer()
            for (i in 0 until endDate.length) {
                // A dash goes before index 4 and before index 6, so "12345678" becomes
                // "1234-56-78"; a shorter string gets only the dashes its length reaches.
                if (i == 4 || i == 6) {
                    selectedDate.append("-")
                }
                selectedDate.append(endDate[i])
            }
            findViewById<TextView>(R.id.tv_endTime).text = selectedDate
        }

    }

    override fun layoutContentId(): Int {
        return R.layout.activity_id_info
    }
}
