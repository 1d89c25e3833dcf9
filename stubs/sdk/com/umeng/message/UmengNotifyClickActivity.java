// Stand-in for Umeng push's notification-click activity: the activity a tapped push opens.
package com.umeng.message;

import android.app.Activity;

public class UmengNotifyClickActivity extends Activity {
}
