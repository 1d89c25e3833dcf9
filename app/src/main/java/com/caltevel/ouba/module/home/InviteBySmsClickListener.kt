/*
 * Opens the device's SMS composer prefilled with the member's phone and an invitation naming the
 * current user, taking realName and falling back to nickname. When BrandUtil.isBrandVivo() is
 * true, it uses ACTION_VIEW with an address extra and the mms-sms MIME type. Otherwise it uses
 * ACTION_SENDTO with a smsto: URI. Both branches send the same body.
 */
package com.caltevel.ouba.module.home

import android.content.Intent
import android.net.Uri
import android.view.View
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.data.FamilyMemberBean
import com.caltevel.ouba.module.push.BrandUtil

class InviteBySmsClickListener(private val adapter: FamilyMemberAdapter, private val item: FamilyMemberBean) : View.OnClickListener {

    override fun onClick(v: View) {
        if (BrandUtil.isBrandVivo()) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.putExtra("address", item.relPhone)

            // If userInfo is null, or both of its names are null, the concatenation inserts the
            // text null into the message.
            intent.putExtra(
                "sms_body", "您的亲友" +
                        (OuBaApplication.instance.userInfo?.realName
                            ?: OuBaApplication.instance.userInfo?.nickname) + "正在邀请您加入她/他的偶爸亲友团，赶紧进入偶爸家族圈建立属于自己的亲友团吧 https://a.app.qq.com/o/simple.jsp?pkgname=com.caltevel.ouba"
            )
            intent.type = "vnd.android-dir/mms-sms"
            adapter.fragment.startActivity(intent)
        } else {
            adapter.fragment.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + item.relPhone))
                .putExtra(
                    "sms_body", "您的亲友" +
                            (OuBaApplication.instance.userInfo?.realName
                                ?: OuBaApplication.instance.userInfo?.nickname) + "正在邀请您加入她/他的偶爸亲友团，赶紧进入偶爸家族圈建立属于自己的亲友团吧 https://a.app.qq.com/o/simple.jsp?pkgname=com.caltevel.ouba"
                ))
        }
    }
}
