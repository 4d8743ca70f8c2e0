package com.synodex.sdk.applovin;

import android.util.Log;

public class DebugLog {

    /**
     * A debug line tagged with the caller's class name.
     */
    public static void log(Object caller, String message) {
        // The tag is the runtime class name; a null caller throws.
        Log.d(caller.getClass().getName(), message);
    }
}
