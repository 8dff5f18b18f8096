/*
 * Gives the static helpers in Settings, such as getPreferences, their context at process start.
 */
package org.telvivel.sokoban.app;

import android.app.Application;

/**
 * Named in the manifest. Hands Settings the application context before any activity starts.
 */
public class SokobanApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Settings.setContext(getApplicationContext());
    }
}
