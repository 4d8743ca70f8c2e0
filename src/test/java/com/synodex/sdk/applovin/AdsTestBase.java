/*
 * Base for the ad wrapper tests. Before each test it resets every singleton and static flag that
 * the wrappers and the IronSource stub keep, builds a Robolectric activity, swaps the SDK's
 * scheduler for one that only captures the poller, and inits FYAdSDK. Subclasses then drive a
 * wrapper and check two things: the strings that the shared callback appends to calls, and the
 * JSON events read back from the log.
 */
package com.synodex.sdk.applovin;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Sets the game up as the README does, on a fresh activity and fresh singletons, and records what
 * reaches its callback.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AdsTestBase {

    Activity activity;
    ManualScheduler scheduler;
    final List<String> calls = new ArrayList<>();
    final FYAdSDK.AdCallback callback = new FYAdSDK.AdCallback() {
        @Override
        public void onAdReady(FYAdSDK.AdType type, FYAdSDK.AdPlatform platform, String placement) {
            // Each callback writes its arguments joined by spaces, so an empty placement leaves a
            // trailing space, as in "ready BANNER APPLOVIN_BANNER ".
            calls.add("ready " + type + " " + platform + " " + placement);
        }

        @Override
        public void onAdFailed(FYAdSDK.AdType type, FYAdSDK.AdPlatform platform, String error, String placement) {
            calls.add("failed " + type + " " + platform + " " + error + " " + placement);
        }

        @Override
        public void onAdShown(FYAdSDK.AdType type, FYAdSDK.AdPlatform platform, String placement) {
            calls.add("shown " + type + " " + platform + " " + placement);
        }

        @Override
        public void onAdClosed(FYAdSDK.AdType type, FYAdSDK.AdPlatform platform) {
            calls.add("closed " + type + " " + platform);
        }

        @Override
        public void onAdRewarded(FYAdSDK.AdType type, FYAdSDK.AdPlatform platform, int amount) {
            calls.add("rewarded " + type + " " + platform + " " + amount);
        }
    };

    /**
     * Keeps the poller that a wrapper schedules, for the test to run, instead of running it.
     */
    static class ManualScheduler extends ScheduledThreadPoolExecutor {
        /**
         * Only the last command scheduled is kept, so a second schedule call replaces the first.
         */
        Runnable poller;

        ManualScheduler() {
            super(1);
        }

        @Override
        public ScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit) {
            poller = command;
            return null;
        }
    }

    @Before
    public void setUpGame() {
        // These statics outlive a test in the same JVM, so each one is put back to the state every
        // test assumes at start.
        AppLovinAds.instance = null;
        IronSourceAds.instance = null;
        IronSourceAds.notifyReady = true;
        IronSourceAds.notifyRewardedReady = true;
        IronSourceDemandOnlyAds.instance = null;
        IronSourceDemandOnlyAds.notifyReady = true;
        IronSourceDemandOnlyAds.notifyRewardedReady = true;
        ConsentSDK.instance = null;
        FYAdSDK.instance = null;
        FYAdSDK.interstitialInstanceId = "0";
        // The IronSource stub keeps the consent, readiness and instances from the previous test;
        // consentIsPassedOnlyOnceKnown relies on consent starting at null.
        IronSource.consent = null;
        IronSource.interstitialReady = false;
        IronSource.readyInterstitialInstances.clear();
        ShadowLog.clear();

        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FYAdSDK sdk = FYAdSDK.getInstance();
        // The fresh FYAdSDK created its own single-thread executor, which is stopped here before
        // the manual one takes its place.
        sdk.scheduler.shutdownNow();
        sdk.scheduler = scheduler = new ManualScheduler();
        // The app key and the scheduler are set before any wrapper inits, because the wrappers
        // read them at init.
        sdk.ironSourceAppKey = "app-key";
        sdk.init(activity);
    }

    @After
    public void shutDownScheduler() {
        // Nothing runs on this executor because scheduling is overridden; shutting it down only
        // frees its pool.
        scheduler.shutdownNow();
    }

    List<JSONObject> events() throws Exception {
        List<JSONObject> events = new ArrayList<>();
        // Each logged line is parsed as JSON, so a line that is not JSON throws and fails the
        // test.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventReporter")) {
            events.add(new JSONObject(item.msg));
        }
        return events;
    }

    JSONObject lastEvent() throws Exception {
        List<JSONObject> events = events();
        // Throws IndexOutOfBoundsException when nothing was reported, for example after
        // ShadowLog.clear with no event since.
        return events.get(events.size() - 1);
    }
}
