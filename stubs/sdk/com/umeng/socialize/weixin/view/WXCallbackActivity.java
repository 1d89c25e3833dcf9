// Stand-in for Umeng share's WeChat callback activity, where WeChat returns after a sign-in or a share.
// The share and sign-in stand-ins answer their listeners themselves, so it only closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
