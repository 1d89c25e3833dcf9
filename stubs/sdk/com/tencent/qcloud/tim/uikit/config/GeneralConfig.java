// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit): general options (none are used here).
package com.tencent.qcloud.tim.uikit.config;

public class GeneralConfig {
}
