/*
 * Shows an about page whose version text comes from the installed package's versionName. Setup
 * runs through the SetTitleBarActivity base in a fixed order: layout, then its onCreate, then a
 * title bar reading 关于我们, then this activity as the click handler. The title bar's left button and
 * the hardware back key both end in goBack, which closes the page with a slide-right transition.
 * Resume and pause are reported to the Umeng analytics agent.
 */
package com.qualatec.goodparent;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

/**
 * 关于我们页面
 * 
 * @Description: 关于我们页面,版本号取自安装包信息
 * @File: AboutUsActivity.java
 * @Package com.qualatec.goodparent
 */
public class AboutUsActivity extends SetTitleBarActivity implements SetTitleBarActivity.AddTitleBarClick
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.initContent(R.layout.layout_about_us);
        super.onCreate(savedInstanceState);
        super.initTitleBar(false, "关于我们", 0);
        super.setClick(this);

        // 设置版本号
        TextView tvVersion = (TextView) findViewById(R.id.about_us_version);
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo;
        try
        {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            String version = packInfo.versionName;
            tvVersion.setText(version);
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void leftListener()
    {
        this.goBack();
    }

    /**
     * Empty: the right title-bar button has no action on this page.
     */
    @Override
    public void rightListener()
    {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean status = false;

        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            this.goBack();
            status = true;
        } else
        {
            status = super.onKeyDown(keyCode, event);
        }
        return status;
    }

    public void goBack()
    {
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
