/*
 * Keeps a static handle to the running Application and a list of every activity that has been
 * created and not yet destroyed. The list is fed by lifecycle callbacks registered in onCreate, so
 * exit can finish all those activities at once.
 */
package com.example.administrator.bsjcarapp;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class LIMSApplication extends Application {
    private static LIMSApplication instance;
    private final List<Activity> activities = new ArrayList<>();

    /**
     * Null until onCreate has run.
     */
    public static LIMSApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        //记录打开的界面
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    //关闭所有界面
    public void exit() {
        // Loops over a copy, so that removals from the list during the loop can't throw
        // ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }
}
