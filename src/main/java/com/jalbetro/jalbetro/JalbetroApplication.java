/*
 * Runs x.Ext.init in Application.onCreate, so xUtils is set up once per process before any
 * component starts.
 */
package com.jalbetro.jalbetro;

import android.app.Application;

import org.xutils.x;

/**
 * 程序入口：初始化xUtils（x.app()、x.http()、x.image() 都需要先初始化）
 */
public class JalbetroApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
    }
}
