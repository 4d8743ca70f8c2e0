package com.synodex.sdk.applovin;

import android.app.Activity;
import android.view.Gravity;

import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * The game's entry point: holds its activity, session and settings, and the types that the ad
 * wrappers report through.
 */
public class FYAdSDK {

    /**
     * Package-private so tests can drop it; interstitialInstanceId is static and outlives that
     * reset.
     */
    static FYAdSDK instance;

    /**
     * Read by IronSourceAds and IronSourceDemandOnlyAds when they init; the game sets it first.
     */
    public String ironSourceAppKey;
    /**
     * The demand-only interstitial instance that IronSourceDemandOnlyAds loads and shows.
     */
    public static String interstitialInstanceId = "0";
    /**
     * AppLovinAds.showBanner puts nothing on screen while this is false.
     */
    public boolean bannerAllowed = true;
    /**
     * Runs the IronSource pollers.
     */
    public ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    /**
     * Null until init; getActivity returns null before then.
     */
    Activity activity;
    /**
     * A fresh UUID each init, so calling init again starts a new session; null before the first,
     * which events carry as JSON null.
     */
    String sessionId;
    String placementId = "";
    /**
     * Gravity.BOTTOM unless the game sets another; the AppLovin banner is laid out with it.
     */
    int bannerGravity = Gravity.BOTTOM;
    /**
     * Stored as AdPlatform numbers; NOAD, 0, means none.
     */
    int currentPlatform = AdPlatform.NOAD.getValue();
    int interstitialPlatform = AdPlatform.NOAD.getValue();
    int rewardedPlatform = AdPlatform.NOAD.getValue();

    public enum AdType {
        BANNER, INTERSTITIAL, REWARDVIDEO
    }

    /**
     * Events carry these numbers, not ordinals, in their platform field, so renumbering changes
     * reports while reordering does not.
     */
    public enum AdPlatform {
        NOAD(0),
        APPLOVIN(1),
        APPLOVIN_BANNER(2),
        APPLOVIN_INTERSTITIAL(3),
        APPLOVIN_REWARDVIDEO(4),
        IRONSOURCE(5),
        IRONSOURCE_INTERSTITIAL(6),
        IRONSOURCE_REWARDVIDEO(7);

        private final int value;

        AdPlatform(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Implemented by the game and handed to each wrapper's init.
     */
    public interface AdCallback {
        void onAdReady(AdType type, AdPlatform platform, String placement);

        void onAdFailed(AdType type, AdPlatform platform, String error, String placement);

        void onAdShown(AdType type, AdPlatform platform, String placement);

        void onAdClosed(AdType type, AdPlatform platform);

        void onAdRewarded(AdType type, AdPlatform platform, int amount);
    }

    /**
     * Lazy and synchronized, so concurrent first calls still share one instance.
     */
    public synchronized static FYAdSDK getInstance() {
        if (instance == null) {
            instance = new FYAdSDK();
        }
        return instance;
    }

    /**
     * Keeps the game's activity and starts a new session.
     */
    public void init(Activity activity) {
        this.activity = activity;
        sessionId = UUID.randomUUID().toString();
    }

    public Activity getActivity() {
        return activity;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public int getBannerGravity() {
        return bannerGravity;
    }

    public void setBannerGravity(int bannerGravity) {
        this.bannerGravity = bannerGravity;
    }

    /**
     * Records the platform whose banner is on screen; a banner of that platform that loads later
     * goes on screen by itself.
     */
    public void markBannerShown(int platform) {
        currentPlatform = platform;
    }

    public int getCurrentPlatform() {
        return currentPlatform;
    }

    public void markInterstitialShown(int platform) {
        interstitialPlatform = platform;
    }

    public void markRewardedShown(int platform) {
        rewardedPlatform = platform;
    }
}
