/*
 * Runs InitializationContext.init with this application when the process starts, before any
 * activity is created.
 */
package com.vellenex.visonicalerts.ui;

import android.app.Application;

import com.vellenex.visonicalerts.utils.InitializationContext;

public class VellenexApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        InitializationContext.init(this);
    }
}
