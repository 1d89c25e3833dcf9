/*
 * Shares an invitation link to WeChat through the UMeng ShareAction, started from the fragment's
 * host activity. The shared item is a UMWeb page with a fixed title, the launcher icon as
 * thumbnail and a description naming the current user (realName, else nickname). It takes no
 * member, so the shared content is the same whoever triggers it.
 */
package com.caltevel.ouba.module.home

import android.view.View
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

class ShareWeChatClickListener(private val adapter: FamilyMemberAdapter) : View.OnClickListener {

    override fun onClick(v: View) {
        val web = UMWeb("https://a.app.qq.com/o/simple.jsp?pkgname=com.caltevel.ouba")
        web.title = "偶爸家族圈"//标题
        web.thumb = UMImage(adapter.fragment.activity, R.mipmap.ic_launcher)  //缩略图
        web.description =
            "您的亲友" + (OuBaApplication.instance.userInfo?.realName
                ?: OuBaApplication.instance.userInfo?.nickname) + "正在邀请您加入她/他的偶爸亲友团，赶紧进入偶爸家族圈建立属于自己的亲友团吧"
        ShareAction(adapter.fragment.activity)
            .setPlatform(SHARE_MEDIA.WEIXIN)
            .withMedia(web)
            .share()
    }
}
