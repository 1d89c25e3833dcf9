package com.caltevel.ouba.module.webview

import com.umeng.socialize.media.UMWeb
import com.caltevel.ouba.module.webview.showLouPanShare as showLouPanShareDialog
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/**
 * The share dialogs that JsApi's bridge methods open on the page's lifecycle scope.
 */
fun showShareCoroutine(api: JsApi, shareParams: JSONObject, reqData: JSONObject) {
    api.showShare(shareParams, reqData)
}

fun shareBBSCoroutine(api: JsApi, web: UMWeb) {
    ShareBbsBlock(api, web).show()
}

fun showHelpShareCoroutine(api: JsApi, url: String, title: String, reqData: JSONObject, desc: String) {
    HelpShareBlock(api, ref(url), ref(title), ref(reqData), ref(desc)).show()
}

/** The extension in LouPanShare.kt, which JsApi's member of the same name hides. */
fun showLouPanShareCoroutine(api: JsApi, data: Any) {
    api.showLouPanShareDialog(data)
}

private fun <T> ref(value: T) = Ref.ObjectRef<T>().apply { element = value }
