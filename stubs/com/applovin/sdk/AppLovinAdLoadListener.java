/*
 * Stand-in for AppLovin's SDK, written from this project's calls; not the real library.
 */
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
