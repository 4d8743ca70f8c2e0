/*
 * Wraps the IronSource demand-only API for interstitial and rewarded video ads. Interstitials are
 * keyed by FYAdSDK.interstitialInstanceId and rewarded videos by the id the caller passes. SDK
 * events go to one FYAdSDK.AdCallback, and load, show, click and reward AdEvents go to
 * EventReporter. getInstance creates the singleton and a poller that reports availability through
 * onAdReady once per show. The code expects init first (sets the callback, ad units and consent),
 * then initInterstitial or initRewardedVideo to register listeners and enable polling for each
 * type. Every listener receives an instance id but only uses it for logging.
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
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

import java.util.concurrent.TimeUnit;

public class IronSourceDemandOnlyAds {
    /**
     * Built once in getInstance under the class lock; the poller reads its callback, flags and
     * placement through this field.
     */
    static IronSourceDemandOnlyAds instance;
    /**
     * Shared by every instance and by the poller. It is set false after a ready report and set
     * true again only by a show call, so each loaded ad is reported at most once. Interstitials
     * and rewarded videos each have their own flag.
     */
    static volatile boolean notifyReady = true;
    static volatile boolean notifyRewardedReady = true;
    /**
     * Assigned in init and used by every listener and by the poller without a null check, so init
     * must come before any ad type is enabled.
     */
    FYAdSDK.AdCallback callback;
    IronSourceBannerLayout bannerLayout = null;
    long lastLoadTime = -1;
    static long lastEventTime = -1;
    /**
     * Set true only by initInterstitial. Until then the poller skips interstitials even if the SDK
     * reports one ready.
     */
    boolean interstitialEnabled = false;
    boolean rewardedEnabled = false;
    /**
     * Used by the poller as the rewarded instance id to check. It is empty until initRewardedVideo
     * runs, and the poller still queries the SDK with it because the SDK call is evaluated before
     * rewardedEnabled.
     */
    String rewardedPlacement = "";
    /**
     * Synchronized, so there is a single instance and a single scheduled task. The task starts
     * after 5 seconds and then repeats 8 seconds after each run ends.
     */
    public static synchronized IronSourceDemandOnlyAds getInstance(){
        if(instance==null) {
            instance = new IronSourceDemandOnlyAds();
            // Polls ad availability and reports readiness once until the next show
            FYAdSDK.getInstance().scheduler.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    if (notifyReady) {
                        // Readiness is checked for the shared interstitial instance id, which is
                        // the same one loadInterstitial and showInterstitial use.
                        if (IronSource.isISDemandOnlyInterstitialReady(FYAdSDK.interstitialInstanceId) && instance.interstitialEnabled) {
                            instance.callback.onAdReady(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.IRONSOURCE_INTERSTITIAL, "");
                            notifyReady = false;
                        }
                    }
                    if (notifyRewardedReady) {
                        // Each ad type is reported once before its own reports stop, so a ready
                        // interstitial does not hold back the rewarded video.
                        if (IronSource.isISDemandOnlyRewardedVideoAvailable(instance.rewardedPlacement) && instance.rewardedEnabled) {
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
     * Initializes only the interstitial and rewarded video units in demand-only mode. Consent
     * becomes true for any status other than NON_PERSONALIZED and is left unset when the status is
     * null.
     */
    public void init(Activity activity, FYAdSDK.AdCallback cb){
        this.callback = cb;
        IronSource.initISDemandOnly(activity, FYAdSDK.getInstance().ironSourceAppKey, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO);
        IronSource.shouldTrackNetworkState(activity, true);
        if(ConsentSDK.getInstance().getConsentStatus()!=null){
            IronSource.setConsent(ConsentSDK.getInstance().getConsentStatus()!= ConsentStatus.NON_PERSONALIZED);
        }
    }

    /**
     * Sets the enabled flag, then installs the listener, then loads; the load result is therefore
     * delivered to this listener.
     */
    public void initInterstitial(final int expire) {
        interstitialEnabled = true;
        IronSource.setISDemandOnlyInterstitialListener(new ISDemandOnlyInterstitialListener() {
            @Override
            public void onInterstitialAdReady(String instanceId) {
                // Only logged; the ready callback comes from the poller.
                DebugLog.log(this, instanceId);
            }

            @Override
            public void onInterstitialAdLoadFailed(String instanceId, IronSourceError ironSourceError) {
                callback.onAdFailed(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.IRONSOURCE_INTERSTITIAL,
                        String.valueOf(ironSourceError.getErrorMessage()),"");
            }

            @Override
            public void onInterstitialAdOpened(String instanceId) {
            }

            @Override
            public void onInterstitialAdClosed(String instanceId) {
                callback.onAdClosed(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.IRONSOURCE_INTERSTITIAL);
                // Each close triggers a reload of the same instance id with expire -1, so the next
                // show normally has a fresh ad.
                loadInterstitial(-1);
            }

            public void onInterstitialAdShowSucceeded(String instanceId) {
                // Recorded in FYAdSDK before onAdShown, so the callback sees the show already
                // counted.
                FYAdSDK.getInstance().markInterstitialShown(FYAdSDK.AdPlatform.IRONSOURCE_INTERSTITIAL.getValue());
                callback.onAdShown(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.IRONSOURCE_INTERSTITIAL,"");
            }

            @Override
            public void onInterstitialAdShowFailed(String instanceId, IronSourceError ironSourceError) {
                callback.onAdFailed(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.IRONSOURCE_INTERSTITIAL,
                        String.valueOf(ironSourceError.getErrorMessage()), "");
            }

            @Override
            public void onInterstitialAdClicked(String instanceId) {
                AdEvent ae = new AdEvent();
                ae.network = FYAdSDK.AdPlatform.IRONSOURCE.getValue();
                ae.platform = FYAdSDK.AdPlatform.IRONSOURCE_INTERSTITIAL.getValue();
                ae.sessionId = FYAdSDK.getInstance().getSessionId();
                ae.clicked = 1;
                EventReporter.report(ae);
            }
        });
        // The expire passed by the caller only reaches this first load event; later reloads after
        // a close send -1.
        loadInterstitial(expire);
    }

    /**
     * The loaded event is sent right after the request, before success or failure is known, and
     * without a session id.
     */
    public void loadInterstitial(int expire){
        IronSource.loadISDemandOnlyInterstitial(FYAdSDK.interstitialInstanceId);
        AdEvent ae = new AdEvent();
        ae.network = FYAdSDK.AdPlatform.IRONSOURCE.getValue();
        ae.platform = FYAdSDK.AdPlatform.IRONSOURCE_INTERSTITIAL.getValue();
        ae.loaded = 1;
        ae.expire = expire;
        EventReporter.report(ae);
    }

    /**
     * Shows only when the shared instance is ready and then re-arms the poller; the shown event is
     * reported immediately after the show request.
     */
    public void showInterstitial(int expire){
        if (IronSource.isISDemandOnlyInterstitialReady(FYAdSDK.interstitialInstanceId)) {
            IronSource.showISDemandOnlyInterstitial(FYAdSDK.interstitialInstanceId);
            AdEvent ae = new AdEvent();
            ae.network = FYAdSDK.AdPlatform.IRONSOURCE.getValue();
            ae.platform = FYAdSDK.AdPlatform.IRONSOURCE_INTERSTITIAL.getValue();
            ae.sessionId = FYAdSDK.getInstance().getSessionId();
            ae.shown = 1;
            ae.expire = expire;
            EventReporter.report(ae);
            notifyReady = true;
        }else{
            // NOAD with onAdClosed lets a caller waiting for a close go on when nothing can be
            // shown.
            this.callback.onAdClosed(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.NOAD);
        }
    }

    /**
     * Stores the id for the poller and enables rewarded polling. No load request is made here; the
     * loaded event is reported as soon as the listener is set.
     */
    public void initRewardedVideo(int expire, final String rewardedId){
        this.rewardedPlacement = rewardedId;
        this.rewardedEnabled = true;
        IronSource.setISDemandOnlyRewardedVideoListener(new ISDemandOnlyRewardedVideoListener() {
            @Override
            public void onRewardedVideoAdOpened(String instanceId) {
                // rewardedId is captured from initRewardedVideo, so every callback names that id
                // even if showRewardedVideo was given a different one.
                callback.onAdShown(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.IRONSOURCE_REWARDVIDEO, rewardedId);
                AdEvent ae = new AdEvent();
                ae.network = FYAdSDK.AdPlatform.IRONSOURCE.getValue();
                ae.platform = FYAdSDK.AdPlatform.IRONSOURCE_REWARDVIDEO.getValue();
                ae.sessionId = FYAdSDK.getInstance().getSessionId();
                ae.shown = 1;
                EventReporter.report(ae);
            }

            @Override
            public void onRewardedVideoAdClosed(String instanceId) {
                callback.onAdClosed(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.IRONSOURCE_REWARDVIDEO);
            }

            public void onRewardedVideoAvailabilityChanged(String instanceId, boolean available) {
                // Availability changes are only logged; the poller is what tells the callback.
                DebugLog.log(this, instanceId+" "+available);
            }

            public void onRewardedVideoAdRewarded(String instanceId, Placement placement) {
                // The reward amount is always 1; the Placement argument is not read.
                callback.onAdRewarded(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.IRONSOURCE_REWARDVIDEO, 1);
                AdEvent ae = new AdEvent();
                ae.network = FYAdSDK.AdPlatform.IRONSOURCE.getValue();
                ae.platform = FYAdSDK.AdPlatform.IRONSOURCE_REWARDVIDEO.getValue();
                ae.sessionId = FYAdSDK.getInstance().getSessionId();
                ae.rewarded = 1;
                EventReporter.report(ae);
            }

            @Override
            public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError ironSourceError) {
                callback.onAdFailed(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.IRONSOURCE_REWARDVIDEO,
                        String.valueOf(ironSourceError.getErrorMessage()),rewardedId);
            }

            public void onRewardedVideoAdClicked(String instanceId, Placement placement) {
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
     * notifyRewardedReady is reset and a shown event is reported even when the video is unavailable
     * and nothing is shown. No onAdClosed is sent in that case.
     */
    public void showRewardedVideo(int expire, String rewardedId){
        // Availability is checked with the id passed in, not the stored rewardedPlacement the
        // poller uses. If the two differ, the poller and this method look at different instances.
        if (IronSource.isISDemandOnlyRewardedVideoAvailable(rewardedId)) {
            FYAdSDK.getInstance().markRewardedShown(FYAdSDK.AdPlatform.IRONSOURCE_REWARDVIDEO.getValue());
            IronSource.showISDemandOnlyRewardedVideo(rewardedId);
        }
        // Re-arms the poller even when nothing was shown, so an available video gets reported
        // again on the next run.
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
     * Passes the Activity lifecycle on to the SDK; the host Activity is expected to call this and
     * resume.
     */
    public void pause(Activity activity){
        IronSource.onPause(activity);
    }

    public void resume(Activity activity){
        IronSource.onResume(activity);
    }
}
