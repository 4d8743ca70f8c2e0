/*
 * Turns one AdEvent into a JSON object with one key per field and writes it as a single info-level
 * log line under the EventReporter tag. The tests read these lines back from the log and parse
 * each one, so every call must log exactly one JSON object.
 */
package com.synodex.sdk.applovin.report;

import android.util.Log;

import com.synodex.sdk.applovin.event.AdEvent;

import org.json.JSONException;
import org.json.JSONObject;

public class EventReporter {

    static final String TAG = "EventReporter";

    /**
     * Reports the event as one log line holding it as a JSON object.
     */
    public static void report(AdEvent event) {
        try {
            JSONObject json = new JSONObject();
            json.put("network", event.network);
            json.put("platform", event.platform);
            // JSONObject.put with a null value removes the key, so a missing placement or session
            // is written as JSON null and the key stays in the output.
            json.put("placementId", event.placementId == null ? JSONObject.NULL : event.placementId);
            json.put("sessionId", event.sessionId == null ? JSONObject.NULL : event.sessionId);
            json.put("request", event.request);
            json.put("fill", event.fill);
            json.put("loaded", event.loaded);
            json.put("impression", event.impression);
            json.put("shown", event.shown);
            json.put("click", event.click);
            json.put("clicked", event.clicked);
            json.put("complete", event.complete);
            json.put("rewarded", event.rewarded);
            json.put("source", event.source);
            json.put("expire", event.expire);
            // AdsTestBase.events parses every line logged under this tag, so anything else logged
            // here would break those tests.
            Log.i(TAG, json.toString());
        } catch (JSONException e) {
            // If building the object fails, the stack trace is printed and no line is logged, so
            // the event is lost without the caller knowing.
            e.printStackTrace();
        }
    }
}
