package com.caltevel.ouba.wxapi

import com.umeng.socialize.weixin.view.WXCallbackActivity

/**
 * 微信登录、分享的回调页：交给友盟处理
 */
class WXEntryActivity : WXCallbackActivity()
