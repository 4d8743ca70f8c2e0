/*
 * Stand-in for AppLovin's SDK, written from this project's calls; not the real library.
 */
package com.applovin.sdk;

public class AppLovinAdService {

    public AppLovinAdLoadListener loadListener;

    /**
     * Fills at once with a new ad of the asked size.
     */
    public void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener) {
        loadListener = listener;
        listener.adReceived(new AppLovinAd(size));
    }
}
