package com.prisario.base.activity;

import android.app.Application;

/**
 * The maker's base application: sets up the app's modules when the process starts.
 */
public abstract class BApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        initModules(this);
    }

    public void initModules(Application app) {
    }
}
