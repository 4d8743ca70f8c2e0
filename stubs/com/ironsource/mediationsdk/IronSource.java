/*
 * Stand-in for IronSource's mediation SDK, written from this project's calls; not the real library.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;

import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.HashSet;
import java.util.Set;

/**
 * Every load fills at once and every show plays through to its close. What the app told the SDK,
 * and the listeners it set, are kept in public fields.
 */
public class IronSource {

    public enum AD_UNIT {
        INTERSTITIAL, REWARDED_VIDEO
    }

    public static String appKey;
    public static Boolean trackNetworkState;
    public static Boolean consent;
    public static Activity pausedActivity;
    public static Activity resumedActivity;
    public static InterstitialListener interstitialListener;
    public static RewardedVideoListener rewardedVideoListener;
    public static ISDemandOnlyInterstitialListener demandOnlyInterstitialListener;
    public static ISDemandOnlyRewardedVideoListener demandOnlyRewardedVideoListener;

    public static boolean interstitialReady;
    /**
     * The network preloads rewarded videos once the SDK is initialised, and keeps one ready.
     */
    public static boolean rewardedVideoAvailable;
    public static final Set<String> readyInterstitialInstances = new HashSet<>();

    /**
     * Rewarded video becomes available at once, whereas the real SDK reports availability later,
     * after loading.
     */
    public static void init(Activity activity, String key) {
        appKey = key;
        rewardedVideoAvailable = true;
    }

    public static void initISDemandOnly(Activity activity, String key, AD_UNIT... adUnits) {
        appKey = key;
        rewardedVideoAvailable = true;
    }

    public static void shouldTrackNetworkState(Context context, boolean track) {
        trackNetworkState = track;
    }

    public static void setConsent(boolean granted) {
        consent = granted;
    }

    public static void onPause(Activity activity) {
        pausedActivity = activity;
    }

    public static void onResume(Activity activity) {
        resumedActivity = activity;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    /**
     * The ad is ready before this returns, whereas the real SDK calls onInterstitialAdReady later.
     */
    public static void loadInterstitial() {
        interstitialReady = true;
        interstitialListener.onInterstitialAdReady();
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        interstitialReady = false;
        interstitialListener.onInterstitialAdOpened();
        interstitialListener.onInterstitialAdShowSucceeded();
        interstitialListener.onInterstitialAdClosed();
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    /**
     * All five callbacks fire before this returns, and availability stays true, so the same video
     * can be shown again without a load.
     */
    public static void showRewardedVideo() {
        rewardedVideoListener.onRewardedVideoAdOpened();
        rewardedVideoListener.onRewardedVideoAdStarted();
        rewardedVideoListener.onRewardedVideoAdEnded();
        rewardedVideoListener.onRewardedVideoAdRewarded(new Placement());
        rewardedVideoListener.onRewardedVideoAdClosed();
    }

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        demandOnlyInterstitialListener = listener;
    }

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        demandOnlyRewardedVideoListener = listener;
    }

    public static void loadISDemandOnlyInterstitial(String instanceId) {
        readyInterstitialInstances.add(instanceId);
        demandOnlyInterstitialListener.onInterstitialAdReady(instanceId);
    }

    public static boolean isISDemandOnlyInterstitialReady(String instanceId) {
        return readyInterstitialInstances.contains(instanceId);
    }

    public static void showISDemandOnlyInterstitial(String instanceId) {
        readyInterstitialInstances.remove(instanceId);
        demandOnlyInterstitialListener.onInterstitialAdOpened(instanceId);
        demandOnlyInterstitialListener.onInterstitialAdShowSucceeded(instanceId);
        demandOnlyInterstitialListener.onInterstitialAdClosed(instanceId);
    }

    /**
     * The instance id is ignored, so one flag answers for every instance, even one that was never
     * loaded.
     */
    public static boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) {
        return rewardedVideoAvailable;
    }

    public static void showISDemandOnlyRewardedVideo(String instanceId) {
        demandOnlyRewardedVideoListener.onRewardedVideoAdOpened(instanceId);
        demandOnlyRewardedVideoListener.onRewardedVideoAdRewarded(instanceId, new Placement());
        demandOnlyRewardedVideoListener.onRewardedVideoAdClosed(instanceId);
    }
}
