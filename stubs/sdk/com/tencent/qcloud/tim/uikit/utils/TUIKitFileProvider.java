// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit): its file provider, a plain FileProvider.
package com.tencent.qcloud.tim.uikit.utils;

import androidx.core.content.FileProvider;

public class TUIKitFileProvider extends FileProvider {
}
