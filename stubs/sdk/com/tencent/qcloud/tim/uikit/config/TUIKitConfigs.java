// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit): the option set handed to TUIKit.init. Its
// getters are what lets the app's Kotlin set the options as properties.
package com.tencent.qcloud.tim.uikit.config;

import com.tencent.imsdk.v2.V2TIMSDKConfig;

public class TUIKitConfigs {
    private V2TIMSDKConfig sdkConfig;
    private CustomFaceConfig customFaceConfig;
    private GeneralConfig generalConfig;

    public V2TIMSDKConfig getSdkConfig() { return sdkConfig; }

    public void setSdkConfig(V2TIMSDKConfig sdkConfig) { this.sdkConfig = sdkConfig; }

    public CustomFaceConfig getCustomFaceConfig() { return customFaceConfig; }

    public void setCustomFaceConfig(CustomFaceConfig customFaceConfig) { this.customFaceConfig = customFaceConfig; }

    public GeneralConfig getGeneralConfig() { return generalConfig; }

    public void setGeneralConfig(GeneralConfig generalConfig) { this.generalConfig = generalConfig; }
}
