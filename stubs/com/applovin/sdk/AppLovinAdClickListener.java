/*
 * Stand-in for AppLovin's SDK, written from this project's calls; not the real library.
 */
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
