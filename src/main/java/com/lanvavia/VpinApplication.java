/*
 * Starts xUtils once per process so x.http() requests work from every screen.
 */
package com.lanvavia;

import android.app.Application;

import org.xutils.x;

/**
 * 应用启动：初始化 xUtils（所有网络请求用 x.http()）
 */
public class VpinApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
    }
}
