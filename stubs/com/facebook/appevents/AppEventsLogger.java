package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

/** Stand-in for Facebook's AppEventsLogger: no app events are sent anywhere. */
public class AppEventsLogger {

    public static void activateApp(Application application) {
        Log.d("AppEventsLogger", "activateApp " + application.getPackageName() + ": no events are sent");
    }
}
