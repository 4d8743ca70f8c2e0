/*
 * Stand-in for AppLovin's SDK, written from this project's calls; not the real library.
 */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {

    private static AppLovinSdk instance;
    private final AppLovinAdService adService = new AppLovinAdService();

    public static void initializeSdk(Context context) {
        getInstance(context);
    }

    /**
     * One SDK per process.
     */
    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }
}
