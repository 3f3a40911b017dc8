/*
 * At process start, logs the app channel. Only when AppGlobalClass.isPush allows it, starts JPush
 * in debug mode and registers the channel number as this device's push alias.
 */
package com.qualatec.goodparent;

import android.app.Application;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.qualatec.util.AppGlobalClass;
import com.qualatec.util.DeviceInfo;

public class ApplicationGoodparent extends Application
{
    private static final String TAG = "ApplicationGoodparent";

    @Override
    public void onCreate()
    {
        Log.d(TAG, "onCreate" + "  channel:" + DeviceInfo.getAppChannel(this));
        super.onCreate();
        if(AppGlobalClass.isPush(this)){
            JPushInterface.setDebugMode(true);
            JPushInterface.init(this);
            JPushInterface.setAlias(this, String.valueOf(DeviceInfo.getAppChannel(this)), null);
        }
    
    }
}
