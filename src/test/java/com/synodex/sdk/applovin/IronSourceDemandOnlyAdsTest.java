/*
 * Runs the same show cycles as IronSourceAdsTest against IronSourceDemandOnlyAds, which works by
 * instance id. It checks that the interstitial is loaded and shown under
 * FYAdSDK.interstitialInstanceId, and that ready reaches the game once per show.
 */
package com.synodex.sdk.applovin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;

import org.junit.Test;

import java.util.List;

public class IronSourceDemandOnlyAdsTest extends AdsTestBase {

    @Test
    public void showsByInstanceAndReportsReadyOncePerShow() {
        // The instance id must be set before initInterstitial, because the load uses it.
        FYAdSDK.interstitialInstanceId = "7";
        IronSourceDemandOnlyAds ads = IronSourceDemandOnlyAds.getInstance();
        ads.init(activity, callback);
        assertEquals("app-key", IronSource.appKey);
        ads.initInterstitial(30);
        // Only instance "7" was loaded; the default "0" stays not ready.
        assertTrue(IronSource.isISDemandOnlyInterstitialReady("7"));
        assertFalse(IronSource.isISDemandOnlyInterstitialReady("0"));
        // As in the mediation wrapper, two polls give a single ready line.
        scheduler.poller.run();
        scheduler.poller.run();
        assertEquals(List.of("ready INTERSTITIAL IRONSOURCE_INTERSTITIAL "), calls);

        calls.clear();
        ads.showInterstitial(30);
        scheduler.poller.run();
        assertEquals(List.of("shown INTERSTITIAL IRONSOURCE_INTERSTITIAL ",
                "closed INTERSTITIAL IRONSOURCE_INTERSTITIAL",
                "ready INTERSTITIAL IRONSOURCE_INTERSTITIAL "), calls);

        calls.clear();
        // The stub reports every demand-only rewarded instance as available from init, so one poll
        // gives the ready line.
        ads.initRewardedVideo(30, "level_end");
        scheduler.poller.run();
        ads.showRewardedVideo(30, "level_end");
        assertEquals(List.of("ready REWARDVIDEO IRONSOURCE_REWARDVIDEO level_end",
                "shown REWARDVIDEO IRONSOURCE_REWARDVIDEO level_end",
                "rewarded REWARDVIDEO IRONSOURCE_REWARDVIDEO 1",
                "closed REWARDVIDEO IRONSOURCE_REWARDVIDEO"), calls);

        ads.pause(activity);
        ads.resume(activity);
        assertSame(activity, IronSource.pausedActivity);
        assertSame(activity, IronSource.resumedActivity);
    }

    @Test
    public void failedLoadReachesTheGameWithItsMessage() {
        IronSourceDemandOnlyAds ads = IronSourceDemandOnlyAds.getInstance();
        ads.init(activity, callback);
        ads.initInterstitial(0);
        // The demand-only listener gets the instance id as well, but only the error's message
        // reaches the game.
        IronSource.demandOnlyInterstitialListener.onInterstitialAdLoadFailed("0", new IronSourceError(509, "No ads to show"));
        assertEquals(List.of("failed INTERSTITIAL IRONSOURCE_INTERSTITIAL No ads to show "), calls);
    }
}
