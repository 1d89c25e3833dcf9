/*
 * Declares an app-package subclass of TUIKitFileProvider that adds no members.
 */
package com.caltevel.ouba.utils

class TUIKitFileProvider : com.tencent.qcloud.tim.uikit.utils.TUIKitFileProvider()
