// Stand-in for the IM SDK (com.tencent.imsdk): SDK init options (none are used here).
package com.tencent.imsdk.v2;

public class V2TIMSDKConfig {
}
