/*
 * Stand-in for AppLovin's SDK, written from this project's calls; not the real library.
 */
package com.applovin.adview;

import android.app.Activity;
import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import java.util.HashMap;

public class AppLovinIncentivizedInterstitial {

    private AppLovinAd preloadedAd;
    public AppLovinAdLoadListener loadListener;
    public AppLovinAdRewardListener rewardListener;
    public AppLovinAdVideoPlaybackListener playbackListener;
    public AppLovinAdDisplayListener displayListener;
    public AppLovinAdClickListener clickListener;

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial();
    }

    public void preload(AppLovinAdLoadListener listener) {
        loadListener = listener;
        preloadedAd = new AppLovinAd(AppLovinAdSize.INTERSTITIAL);
        // The ad is delivered before preload returns, whereas AppLovin's SDK loads it over the
        // network and calls back later.
        listener.adReceived(preloadedAd);
    }

    public boolean isAdReadyToDisplay() {
        return preloadedAd != null;
    }

    /**
     * Plays the preloaded video in full and closes it; the ad is used up.
     */
    public void show(Activity activity, AppLovinAdRewardListener rewardListener,
                     AppLovinAdVideoPlaybackListener playbackListener,
                     AppLovinAdDisplayListener displayListener, AppLovinAdClickListener clickListener) {
        if (preloadedAd == null) {
            return;
        }
        AppLovinAd ad = preloadedAd;
        preloadedAd = null;
        this.rewardListener = rewardListener;
        this.playbackListener = playbackListener;
        this.displayListener = displayListener;
        this.clickListener = clickListener;
        displayListener.adDisplayed(ad);
        playbackListener.videoPlaybackBegan(ad);
        // The reward is verified at once with an empty response, with no server check behind it.
        rewardListener.userRewardVerified(ad, new HashMap<String, String>());
        playbackListener.videoPlaybackEnded(ad, 1.0, true);
        displayListener.adHidden(ad);
    }
}
