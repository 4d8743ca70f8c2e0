/*
 * Stand-in for AppLovin's SDK, written from this project's calls; not the real library.
 */
package com.applovin.adview;

import android.content.Context;
import android.view.View;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;

public class AppLovinAdView extends View {

    private final AppLovinAdSize size;
    public AppLovinAdLoadListener adLoadListener;
    /**
     * Listeners are kept in public fields so tests can fire clicks and failures by hand;
     * AppLovin's real view exposes no such fields.
     */
    public AppLovinAdClickListener adClickListener;
    public AppLovinAdViewEventListener adViewEventListener;

    public AppLovinAdView(AppLovinAdSize size, Context context) {
        super(context);
        this.size = size;
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        adLoadListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        adClickListener = listener;
    }

    public void setAdViewEventListener(AppLovinAdViewEventListener listener) {
        adViewEventListener = listener;
    }

    /**
     * Fills at once with a new ad of this view's size.
     */
    public void loadNextAd() {
        if (adLoadListener != null) {
            adLoadListener.adReceived(new AppLovinAd(size));
        }
    }

    public void destroy() {
        adLoadListener = null;
        adClickListener = null;
        adViewEventListener = null;
    }
}
