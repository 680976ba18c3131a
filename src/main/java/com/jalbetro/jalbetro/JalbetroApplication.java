package com.jalbetro.jalbetro;

import android.app.Application;

import org.xutils.x;

/**
 * 初始化 xUtils：x.app()、x.http()、x.image() 从第一个界面起就要用到。
 */
public class JalbetroApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
    }
}
