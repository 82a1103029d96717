package com.landano.zhinengtoubao.myapp;

import com.facebook.soloader.SoLoader;

/** The app under Robolectric: Fresco's native loader is put in test mode before MyApp starts Fresco. */
public class TestMyApp extends MyApp {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
