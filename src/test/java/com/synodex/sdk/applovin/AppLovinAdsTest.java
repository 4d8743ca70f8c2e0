/*
 * Drives AppLovinAds against the AppLovin stubs, which fill each load before returning and play
 * each show through to its close. Each test checks the exact order of callbacks the game receives
 * and the events reported to the log. It covers banner attach and replacement, interstitial and
 * per-placement rewarded show cycles, destroy, failures and clicks.
 */
package com.synodex.sdk.applovin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinIncentivizedInterstitial;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

public class AppLovinAdsTest extends AdsTestBase {

    AppLovinAds ads;

    @Before
    public void initAppLovin() {
        // The placement is set before initialize, and the banner events later carry "menu" as
        // their placementId.
        FYAdSDK.getInstance().setPlacementId("menu");
        ads = AppLovinAds.getInstance();
        ads.initialize(activity, callback);
    }

    @Test
    public void bannerWaitsForShowAndComesBackAfterRemove() throws Exception {
        // The stub fills the banner at once, so ready arrives before loadBanner returns, but the
        // view has no parent until showBanner is called.
        ads.loadBanner(3);
        assertEquals(List.of("ready BANNER APPLOVIN_BANNER "), calls);
        assertNull(ads.bannerView.getParent());

        ads.showBanner(3);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(content, ads.bannerView.getParent());
        // With no gravity set, the banner uses FYAdSDK's default of Gravity.BOTTOM.
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) ads.bannerView.getLayoutParams()).gravity);
        JSONObject impression = lastEvent();
        assertEquals(1, impression.getInt("impression"));
        // The source field carries the number passed to showBanner, here 3.
        assertEquals(3, impression.getInt("source"));
        assertEquals("menu", impression.getString("placementId"));

        AppLovinAdView first = ads.bannerView;
        calls.clear();
        // removeBanner detaches the old view and puts a new one on screen in its place. The game
        // sees closed, then shown, then ready, in that order.
        ads.removeBanner();
        assertNull(first.getParent());
        assertNotSame(first, ads.bannerView);
        assertSame(content, ads.bannerView.getParent());
        assertEquals(List.of("closed BANNER APPLOVIN_BANNER", "shown BANNER APPLOVIN_BANNER ",
                "ready BANNER APPLOVIN_BANNER "), calls);
    }

    @Test
    public void interstitialShowsClosesAndLoadsTheNext() throws Exception {
        // A show with nothing prepared reports only a close under NOAD, with no shown.
        ads.showInterstitial(0);
        // Prepare fills at once. After the show closes, the next ad is loaded, which gives the
        // final ready line.
        ads.prepareInterstitial(2);
        ads.showInterstitial(2);
        assertEquals(List.of("closed INTERSTITIAL NOAD",
                "ready INTERSTITIAL APPLOVIN_INTERSTITIAL ",
                "shown INTERSTITIAL APPLOVIN_INTERSTITIAL ",
                "closed INTERSTITIAL APPLOVIN_INTERSTITIAL",
                "ready INTERSTITIAL APPLOVIN_INTERSTITIAL "), calls);
        JSONObject impression = lastEvent();
        assertEquals(1, impression.getInt("impression"));
        assertEquals(2, impression.getInt("source"));
    }

    @Test
    public void rewardedShowsOnlyALoadedPlacement() throws Exception {
        // Each placement has its own rewarded ad. Showing "coins" uses up that ad and loads it
        // again, so the reload's ready comes before closed and both placements end up ready.
        ads.loadRewardedVideo(1, "coins");
        ads.loadRewardedVideo(1, "lives");
        calls.clear();
        ads.showRewardedVideo(1, "coins");
        assertEquals(List.of("shown REWARDVIDEO APPLOVIN_REWARDVIDEO coins",
                "rewarded REWARDVIDEO APPLOVIN_REWARDVIDEO 1",
                "ready REWARDVIDEO APPLOVIN_REWARDVIDEO coins",
                "closed REWARDVIDEO APPLOVIN_REWARDVIDEO"), calls);
        assertTrue(events().stream().anyMatch(event -> event.optInt("complete") == 1));
        assertTrue(ads.rewardedAds.get("coins").isAdReadyToDisplay());
        assertTrue(ads.rewardedAds.get("lives").isAdReadyToDisplay());

        calls.clear();
        ShadowLog.clear();
        // A placement that was never loaded gives no callback and no event.
        ads.showRewardedVideo(1, "bonus");
        assertTrue(calls.isEmpty());
        assertTrue(events().isEmpty());
    }

    @Test
    public void destroyLetsGoOfBannerAndInterstitial() {
        ads.loadBanner(0);
        ads.prepareInterstitial(0);
        AppLovinAdView banner = ads.bannerView;
        // destroy drops the banner view and, through the stub's destroy, clears its listeners.
        // After that, refresh and load do nothing, and a show reports only the NOAD close.
        ads.destroy();
        assertNull(ads.bannerView);
        assertNull(banner.adLoadListener);
        calls.clear();
        ads.refreshBanner(0);
        ads.loadInterstitial(0);
        ads.showInterstitial(0);
        assertEquals(List.of("closed INTERSTITIAL NOAD"), calls);

        calls.clear();
        // Preparing again makes interstitials work after destroy. Index 0 holds prepare's ready
        // and index 1 holds the shown.
        ads.prepareInterstitial(0);
        ads.showInterstitial(0);
        assertEquals("shown INTERSTITIAL APPLOVIN_INTERSTITIAL ", calls.get(1));
    }

    @Test
    public void failedLoadsReachTheGameWithTheirCode() {
        ads.loadBanner(0);
        // The failure is fired by hand through the stub's public listener field. Its error code
        // reaches the game as the error string, for example 204 becomes "204".
        ads.bannerView.adLoadListener.failedToReceiveAd(204);
        ads.loadRewardedVideo(0, "coins");
        AppLovinIncentivizedInterstitial rewarded = ads.rewardedAds.get("coins");
        rewarded.loadListener.failedToReceiveAd(-103);
        assertEquals(List.of("ready BANNER APPLOVIN_BANNER ", "failed BANNER APPLOVIN_BANNER 204 ",
                "ready REWARDVIDEO APPLOVIN_REWARDVIDEO coins",
                "failed REWARDVIDEO APPLOVIN_REWARDVIDEO -103 coins"), calls);
    }

    @Test
    public void bannerNotAllowedIsNotAttached() {
        // With banners not allowed, the ready is still reported, but showBanner neither attaches
        // the view nor reports a shown.
        FYAdSDK.getInstance().bannerAllowed = false;
        ads.loadBanner(0);
        ads.showBanner(0);
        assertNull(ads.bannerView.getParent());
        assertEquals(List.of("ready BANNER APPLOVIN_BANNER "), calls);
    }

    @Test
    public void bannerAndRewardedClicksAreReported() throws Exception {
        ads.loadBanner(0);
        // A click fired with a null ad is reported with click 1 and the APPLOVIN_BANNER platform
        // value, which is 2.
        ads.bannerView.adClickListener.adClicked(null);
        JSONObject bannerClick = lastEvent();
        assertEquals(1, bannerClick.getInt("click"));
        assertEquals(FYAdSDK.AdPlatform.APPLOVIN_BANNER.getValue(), bannerClick.getInt("platform"));
        assertEquals("menu", bannerClick.getString("placementId"));

        ads.loadRewardedVideo(0, "coins");
        AppLovinIncentivizedInterstitial rewarded = ads.rewardedAds.get("coins");
        ads.showRewardedVideo(0, "coins");
        // The stub keeps the click listener that was handed to show, so the click can only be
        // fired after the show.
        rewarded.clickListener.adClicked(null);
        JSONObject adClick = lastEvent();
        assertEquals(1, adClick.getInt("click"));
        // APPLOVIN_REWARDVIDEO has the value 4.
        assertEquals(FYAdSDK.AdPlatform.APPLOVIN_REWARDVIDEO.getValue(), adClick.getInt("platform"));
    }
}
