/*
 * Wraps the IronSource mediation SDK for interstitial and rewarded video ads. It forwards SDK
 * events to one FYAdSDK.AdCallback and reports load, show, click and reward AdEvents through
 * EventReporter. getInstance builds the singleton and starts a poller that turns SDK availability
 * into onAdReady calls. The code expects this order: getInstance, then init (sets the callback,
 * app key and consent), then initInterstitial or initRewardedVideo, which register listeners and
 * set the enabled flags the poller checks. The show methods reset the notify flags so the poller
 * reports the next loaded ad.
 */
package com.synodex.sdk.applovin;

import android.app.Activity;

import com.synodex.sdk.applovin.event.AdEvent;
import com.synodex.sdk.applovin.report.EventReporter;
import com.google.ads.consent.ConsentStatus;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.concurrent.TimeUnit;

public class IronSourceAds {
    /**
     * Created lazily in getInstance under the class lock, so only one instance and one poller task
     * exist.
     */
    static IronSourceAds instance;
    /**
     * Set false after a ready report and true again only by a show call, so each load is reported
     * to the callback at most once. Interstitials and rewarded videos each have their own flag.
     */
    static volatile boolean notifyReady = true;
    static volatile boolean notifyRewardedReady = true;
    /**
     * Set by init. Every listener method and the poller call it directly, so init has to run
     * before any ad type is enabled or any SDK event arrives.
     */
    FYAdSDK.AdCallback callback;
    IronSourceBannerLayout bannerLayout = null;
    long lastLoadTime = -1;
    static long lastEventTime = -1;
    /**
     * Set true only by initInterstitial; until then the poller ignores interstitial availability.
     */
    boolean interstitialEnabled = false;
    boolean rewardedEnabled = false;
    /**
     * Passed as the last argument of the rewarded onAdReady. It stays empty until
     * initRewardedVideo stores the caller's id.
     */
    String rewardedPlacement = "";
    /**
     * Synchronized so that two first calls racing cannot create two instances or schedule two
     * pollers. The task runs first 5 seconds after creation and then 8 seconds after each run
     * ends.
     */
    public static synchronized IronSourceAds getInstance(){
        if(instance==null) {
            instance = new IronSourceAds();
            // Polls ad availability and reports readiness once until the next show
            FYAdSDK.getInstance().scheduler.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    if (notifyReady) {
                        // The SDK is queried before the enabled flag is checked. Once both hold,
                        // the callback gets one report and the flag blocks further ones until
                        // showInterstitial runs.
                        if (IronSource.isInterstitialReady() && instance.interstitialEnabled) {
                            instance.callback.onAdReady(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.IRONSOURCE_INTERSTITIAL, "");
                            notifyReady = false;
                        }
                    }
                    if (notifyRewardedReady) {
                        // The rewarded check is independent of the interstitial one, so both types
                        // can be reported in the same run.
                        if (IronSource.isRewardedVideoAvailable() && instance.rewardedEnabled) {
                            instance.callback.onAdReady(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.IRONSOURCE_REWARDVIDEO, instance.rewardedPlacement);
                            notifyRewardedReady = false;
                        }
                    }
                }
            }, 5, 8, TimeUnit.SECONDS);
        }
        return instance;
    }

    /**
     * Consent is sent as true for any status other than NON_PERSONALIZED, including UNKNOWN. When
     * the status is null, no consent value is passed to the SDK.
     */
    public void init(Activity activity, FYAdSDK.AdCallback cb){
        this.callback = cb;
        IronSource.init(activity, FYAdSDK.getInstance().ironSourceAppKey);
        IronSource.shouldTrackNetworkState(activity, true);
        if(ConsentSDK.getInstance().getConsentStatus()!=null){
            IronSource.setConsent(ConsentSDK.getInstance().getConsentStatus()!= ConsentStatus.NON_PERSONALIZED);
        }
    }

    /**
     * Registers the listener before the first load so that load results and later show events
     * reach the callback; expire is only copied into the load event.
     */
    public void initInterstitial(final int expire) {
        interstitialEnabled = true;
        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdReady() {
                // Readiness is only logged here; the callback hears of it through the poller
                // instead.
                DebugLog.log(this, "ready");
            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                callback.onAdFailed(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.IRONSOURCE_INTERSTITIAL,
                        String.valueOf(ironSourceError.getErrorMessage()),"");
            }

            @Override
            public void onInterstitialAdOpened() {
            }

            @Override
            public void onInterstitialAdClosed() {
                callback.onAdClosed(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.IRONSOURCE_INTERSTITIAL);
                // Starts loading the next interstitial as soon as one closes. It passes expire -1
                // because no caller value is available here.
                loadInterstitial(-1);
            }

            @Override
            public void onInterstitialAdShowSucceeded() {
                // The show is recorded in FYAdSDK before the callback is told, so code run from
                // onAdShown already sees it.
                FYAdSDK.getInstance().markInterstitialShown(FYAdSDK.AdPlatform.IRONSOURCE_INTERSTITIAL.getValue());
                callback.onAdShown(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.IRONSOURCE_INTERSTITIAL,"");
            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                callback.onAdFailed(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.IRONSOURCE_INTERSTITIAL,
                        String.valueOf(ironSourceError.getErrorMessage()), "");
            }

            @Override
            public void onInterstitialAdClicked() {
                AdEvent ae = new AdEvent();
                ae.network = FYAdSDK.AdPlatform.IRONSOURCE.getValue();
                ae.platform = FYAdSDK.AdPlatform.IRONSOURCE_INTERSTITIAL.getValue();
                ae.sessionId = FYAdSDK.getInstance().getSessionId();
                ae.clicked = 1;
                EventReporter.report(ae);
            }
        });
        loadInterstitial(expire);
    }

    /**
     * The loaded event is reported as soon as the load is requested, before the SDK says whether
     * it succeeded, and it carries no session id.
     */
    public void loadInterstitial(int expire){
        IronSource.loadInterstitial();
        AdEvent ae = new AdEvent();
        ae.network = FYAdSDK.AdPlatform.IRONSOURCE.getValue();
        ae.platform = FYAdSDK.AdPlatform.IRONSOURCE_INTERSTITIAL.getValue();
        ae.loaded = 1;
        ae.expire = expire;
        EventReporter.report(ae);
    }

    /**
     * When no ad is ready, the caller gets onAdClosed with NOAD instead of a failure, so a flow
     * waiting for the ad to close can continue.
     */
    public void showInterstitial(int expire){
        if (IronSource.isInterstitialReady()) {
            IronSource.showInterstitial();
            AdEvent ae = new AdEvent();
            ae.network = FYAdSDK.AdPlatform.IRONSOURCE.getValue();
            ae.platform = FYAdSDK.AdPlatform.IRONSOURCE_INTERSTITIAL.getValue();
            ae.sessionId = FYAdSDK.getInstance().getSessionId();
            ae.shown = 1;
            ae.expire = expire;
            EventReporter.report(ae);
            // Re-arms the poller so that the ad loaded after this one is reported as ready again.
            notifyReady = true;
        }else{
            this.callback.onAdClosed(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.NOAD);
        }
    }

    /**
     * No load is requested here. The loaded event is reported right after the listener is
     * registered, and readiness then comes only from the poller.
     */
    public void initRewardedVideo(int expire, final String rewardedId){
        this.rewardedPlacement = rewardedId;
        this.rewardedEnabled = true;
        IronSource.setRewardedVideoListener(new RewardedVideoListener() {
            @Override
            public void onRewardedVideoAdOpened() {
                // A shown event is reported here on open, and showRewardedVideo also reports one,
                // so a single show can yield two shown events.
                callback.onAdShown(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.IRONSOURCE_REWARDVIDEO, rewardedId);
                AdEvent ae = new AdEvent();
                ae.network = FYAdSDK.AdPlatform.IRONSOURCE.getValue();
                ae.platform = FYAdSDK.AdPlatform.IRONSOURCE_REWARDVIDEO.getValue();
                ae.sessionId = FYAdSDK.getInstance().getSessionId();
                ae.shown = 1;
                EventReporter.report(ae);
            }

            @Override
            public void onRewardedVideoAdClosed() {
                callback.onAdClosed(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.IRONSOURCE_REWARDVIDEO);
            }

            @Override
            public void onRewardedVideoAvailabilityChanged(boolean available) {

            }

            @Override
            public void onRewardedVideoAdStarted() {

            }

            @Override
            public void onRewardedVideoAdEnded() {

            }

            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                // The reward amount is fixed at 1; the Placement argument is not read.
                callback.onAdRewarded(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.IRONSOURCE_REWARDVIDEO, 1);
                AdEvent ae = new AdEvent();
                ae.network = FYAdSDK.AdPlatform.IRONSOURCE.getValue();
                ae.platform = FYAdSDK.AdPlatform.IRONSOURCE_REWARDVIDEO.getValue();
                ae.sessionId = FYAdSDK.getInstance().getSessionId();
                ae.rewarded = 1;
                EventReporter.report(ae);
            }

            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
                callback.onAdFailed(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.IRONSOURCE_REWARDVIDEO,
                        String.valueOf(ironSourceError.getErrorMessage()),rewardedId);
            }

            @Override
            public void onRewardedVideoAdClicked(Placement placement) {
                AdEvent ae = new AdEvent();
                ae.network = FYAdSDK.AdPlatform.IRONSOURCE.getValue();
                ae.platform = FYAdSDK.AdPlatform.IRONSOURCE_REWARDVIDEO.getValue();
                ae.sessionId = FYAdSDK.getInstance().getSessionId();
                ae.clicked = 1;
                EventReporter.report(ae);
            }
        });
        AdEvent ae = new AdEvent();
        ae.network = FYAdSDK.AdPlatform.IRONSOURCE.getValue();
        ae.platform = FYAdSDK.AdPlatform.IRONSOURCE_REWARDVIDEO.getValue();
        ae.sessionId = FYAdSDK.getInstance().getSessionId();
        ae.loaded = 1;
        ae.expire = expire;
        EventReporter.report(ae);
    }

    /**
     * Unlike showInterstitial, the notify flag is reset and a shown event is reported even when no
     * video is available. In that case no onAdClosed is sent.
     */
    public void showRewardedVideo(int expire, String rewardedId){
        if (IronSource.isRewardedVideoAvailable()) {
            FYAdSDK.getInstance().markRewardedShown(FYAdSDK.AdPlatform.IRONSOURCE_REWARDVIDEO.getValue());
            IronSource.showRewardedVideo();
        }
        notifyRewardedReady = true;
        AdEvent ae = new AdEvent();
        ae.network = FYAdSDK.AdPlatform.IRONSOURCE.getValue();
        ae.platform = FYAdSDK.AdPlatform.IRONSOURCE_REWARDVIDEO.getValue();
        ae.sessionId = FYAdSDK.getInstance().getSessionId();
        ae.shown = 1;
        ae.expire = expire;
        EventReporter.report(ae);
    }

    /**
     * Forwards the Activity lifecycle to the SDK; the host calls this and resume from its own
     * onPause and onResume.
     */
    public void pause(Activity activity){
        IronSource.onPause(activity);
    }

    public void resume(Activity activity){
        IronSource.onResume(activity);
    }
}
