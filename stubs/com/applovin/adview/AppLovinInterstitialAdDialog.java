/*
 * Stand-in for AppLovin's SDK, written from this project's calls; not the real library.
 */
package com.applovin.adview;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

public class AppLovinInterstitialAdDialog {

    public AppLovinAdDisplayListener adDisplayListener;

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        adDisplayListener = listener;
    }

    /**
     * Plays the ad through to its close.
     */
    public void showAndRender(AppLovinAd ad) {
        adDisplayListener.adDisplayed(ad);
        adDisplayListener.adHidden(ad);
    }
}
