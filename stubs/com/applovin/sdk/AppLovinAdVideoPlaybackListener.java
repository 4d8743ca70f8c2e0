/*
 * Stand-in for AppLovin's SDK, written from this project's calls; not the real library.
 */
package com.applovin.sdk;

public interface AppLovinAdVideoPlaybackListener {
    void videoPlaybackBegan(AppLovinAd ad);

    void videoPlaybackEnded(AppLovinAd ad, double fractionViewed, boolean fullyWatched);
}
