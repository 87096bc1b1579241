/*
 * Logs the ON_START and ON_STOP events of the lifecycle it is registered with, and raises a shared
 * foreground flag on start.
 */
package com.seldatra.sharemoneybook.observer;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.seldatra.sharemoneybook.common.GlobalApplication;
import com.seldatra.sharemoneybook.util.Utils;

public class AppLifecycleObserver implements LifecycleObserver {

    final String TAG = AppLifecycleObserver.class.getName();

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onEnterForeground() {
        // Handle when app enters foreground
        Utils.gonggaLog(TAG + ": onEnterForeground");

        // This class only ever sets the flag to true; the ON_STOP handler below leaves it
        // unchanged.
        Utils.gonggaLog(TAG + ": onEnterForeground: set justEnteredForeground to true");
        GlobalApplication.justEnteredForeground = true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onEnterBackground() {
        // Handle when app enters background
        Utils.gonggaLog(TAG + ": onEnterBackground");
    }
}
