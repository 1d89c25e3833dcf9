// Stand-in for HMS push's init provider, which Android creates as the app's process starts (before
// the Application's onCreate): when the manifest's meta-data push_kit_auto_init_enabled is true it
// turns automatic initialization on, so the device token reaches the app's HmsMessageService.
package com.huawei.hms.aaid;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hms.push.HmsMessaging;

public class InitProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        Context context = getContext();
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (meta != null && meta.getBoolean("push_kit_auto_init_enabled")) {
                HmsMessaging.getInstance(context).setAutoInitEnabled(true);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("InitProvider", "no application info", e);
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
