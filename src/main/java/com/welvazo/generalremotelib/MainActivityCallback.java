/*
 * Contract the host activity implements to give the controller a weak activity reference, integer
 * app and ad identifiers, and a restart hook.
 */
package com.welvazo.generalremotelib;

import android.app.Activity;

import java.lang.ref.WeakReference;

public interface MainActivityCallback {

   WeakReference<Activity> getActivity();
   int getAppShortName();
   int getAppName();
   int getAppId();
   int getInterId();
   int getBannerId();

   void restartApp();
}
