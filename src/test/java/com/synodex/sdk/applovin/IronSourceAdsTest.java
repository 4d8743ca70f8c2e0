/*
 * Drives IronSourceAds against the IronSource stub, which fills each load at once and plays each
 * show to its close. Polls are run by hand through the captured poller, so each test can check
 * that ready reaches the game only once per show. The tests also cover how failures, clicks,
 * consent and pause/resume are passed on.
 */
package com.synodex.sdk.applovin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.google.ads.consent.ConsentStatus;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

public class IronSourceAdsTest extends AdsTestBase {

    @Test
    public void showsAndReportsReadyOncePerShow() throws Exception {
        IronSourceAds ads = IronSourceAds.getInstance();
        ads.init(activity, callback);
        // The app key comes from FYAdSDK.ironSourceAppKey, which AdsTestBase set before init.
        assertEquals("app-key", IronSource.appKey);
        ads.initInterstitial(30);
        // Two polls with the interstitial still ready give one ready line, not two.
        scheduler.poller.run();
        scheduler.poller.run();
        assertEquals(List.of("ready INTERSTITIAL IRONSOURCE_INTERSTITIAL "), calls);

        calls.clear();
        // The stub's show opens and closes at once. One more poll after it reports the next ad as
        // ready.
        ads.showInterstitial(30);
        scheduler.poller.run();
        assertEquals(List.of("shown INTERSTITIAL IRONSOURCE_INTERSTITIAL ",
                "closed INTERSTITIAL IRONSOURCE_INTERSTITIAL",
                "ready INTERSTITIAL IRONSOURCE_INTERSTITIAL "), calls);

        calls.clear();
        // The stub marks rewarded video available from init, so the first poll reports it ready
        // with the "level_end" placement.
        ads.initRewardedVideo(30, "level_end");
        scheduler.poller.run();
        ads.showRewardedVideo(30, "level_end");
        assertEquals(List.of("ready REWARDVIDEO IRONSOURCE_REWARDVIDEO level_end",
                "shown REWARDVIDEO IRONSOURCE_REWARDVIDEO level_end",
                "rewarded REWARDVIDEO IRONSOURCE_REWARDVIDEO 1",
                "closed REWARDVIDEO IRONSOURCE_REWARDVIDEO"), calls);
        JSONObject shown = lastEvent();
        assertEquals(1, shown.getInt("shown"));
        // Events carry the session id that FYAdSDK.init generated for this test.
        assertEquals(FYAdSDK.getInstance().getSessionId(), shown.getString("sessionId"));

        // pause and resume pass the same activity on to the SDK.
        ads.pause(activity);
        ads.resume(activity);
        assertSame(activity, IronSource.pausedActivity);
        assertSame(activity, IronSource.resumedActivity);
    }

    @Test
    public void failedLoadReachesTheGameWithItsMessage() {
        IronSourceAds ads = IronSourceAds.getInstance();
        ads.init(activity, callback);
        ads.initInterstitial(0);
        // The error's message, not its code 509, reaches the game as the error string.
        IronSource.interstitialListener.onInterstitialAdLoadFailed(new IronSourceError(509, "No ads to show"));
        assertEquals(List.of("failed INTERSTITIAL IRONSOURCE_INTERSTITIAL No ads to show "), calls);
    }

    @Test
    public void interstitialClickIsReported() throws Exception {
        IronSourceAds ads = IronSourceAds.getInstance();
        ads.init(activity, callback);
        ads.initInterstitial(0);
        IronSource.interstitialListener.onInterstitialAdClicked();
        JSONObject click = lastEvent();
        // IronSource clicks are counted in "clicked", not in "click" as AppLovin's are, under the
        // platform value 6.
        assertEquals(1, click.getInt("clicked"));
        assertEquals(FYAdSDK.AdPlatform.IRONSOURCE_INTERSTITIAL.getValue(), click.getInt("platform"));
    }

    @Test
    public void consentIsPassedOnlyOnceKnown() {
        IronSourceAds ads = IronSourceAds.getInstance();
        ads.init(activity, callback);
        // While ConsentSDK holds no status, init does not touch the SDK's consent.
        assertNull(IronSource.consent);
        ConsentSDK.getInstance().setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        // Each init passes the current status again: NON_PERSONALIZED gives false and PERSONALIZED
        // gives true.
        ads.init(activity, callback);
        assertEquals(Boolean.FALSE, IronSource.consent);
        ConsentSDK.getInstance().setConsentStatus(ConsentStatus.PERSONALIZED);
        ads.init(activity, callback);
        assertEquals(Boolean.TRUE, IronSource.consent);
    }
}
