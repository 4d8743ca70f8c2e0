/*
 * Wraps the AppLovin SDK in one shared instance that loads and shows banner, interstitial and
 * rewarded-video ads. Each lifecycle step goes to the FYAdSDK.AdCallback set in initialize, and
 * request, fill, impression, click and completion counts go to EventReporter. Banner and
 * interstitial work must follow an order: loadBanner has to run before refreshBanner does
 * anything, and prepareInterstitial before loadInterstitial, because each sets the flag the other
 * checks. Loaded ads are held in fields (bannerView, interstitialAd, and rewardedAds keyed by
 * placement) that the show methods read. View work is posted to the activity's UI thread, while
 * flags change on the caller's thread, and destroy clears both flags so the sequence can start
 * again.
 */
package com.synodex.sdk.applovin;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinAdViewDisplayErrorCode;
import com.applovin.adview.AppLovinAdViewEventListener;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.synodex.sdk.applovin.event.AdEvent;
import com.synodex.sdk.applovin.report.EventReporter;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;

public class AppLovinAds {

    /**
     * Created lazily by getInstance under the class lock and never reset, so the same object stays
     * in use after destroy.
     */
    static AppLovinAds instance;
    /**
     * Receives every ready, failed, shown, closed and rewarded notification; it is only assigned
     * in initialize, so initialize must run before any load whose listener may fire.
     */
    FYAdSDK.AdCallback adListener;
    AppLovinAdView bannerView;
    /**
     * Wall-clock milliseconds of the last banner display, or -1 if there has been none since
     * creation or the last destroy.
     */
    long bannerShowTime = -1;
    /**
     * The last interstitial received; loadInterstitial clears it before each request, so
     * showInterstitial only renders an ad whose load has completed.
     */
    AppLovinAd interstitialAd;
    AppLovinInterstitialAdDialog interstitialDialog;
    /**
     * One rewarded ad per placement string; loading a placement again replaces its earlier entry.
     */
    Map<String, AppLovinIncentivizedInterstitial> rewardedAds = new HashMap<>();
    ScheduledFuture refreshTask = null;
    boolean bannerEnabled = false;

    /**
     * Set once the interstitial dialog has been prepared; interstitial loads are skipped before that.
     */
    boolean interstitialInitialized = false;

    /**
     * Synchronized so two threads calling at the same moment cannot create two instances.
     */
    public synchronized static AppLovinAds getInstance() {
        if (instance == null) {
            instance = new AppLovinAds();
        }
        return instance;
    }

    /**
     * The callback is stored before the SDK starts, so listeners created later always find it set.
     */
    public void initialize(Activity activity, FYAdSDK.AdCallback callback) {
        adListener = callback;
        AppLovinSdk.initializeSdk(activity);
    }

    /**
     * Replaces any existing banner view with a new one wired to load, click and event listeners,
     * then requests an ad through refreshBanner, passing source on to the request event.
     */
    public void loadBanner(int source) {
        // Enables refreshBanner; it stays true after removeBanner, and destroy clears it.
        bannerEnabled = true;
        if (bannerView != null) {
            // The earlier view is destroyed before the field is pointed at the new one.
            bannerView.destroy();
        }
        bannerView = new AppLovinAdView(AppLovinAdSize.BANNER, FYAdSDK.getInstance().getActivity());
        bannerView.setAdLoadListener(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                AdEvent adEvent = new AdEvent();
                adEvent.network = FYAdSDK.AdPlatform.APPLOVIN.getValue();
                adEvent.platform = FYAdSDK.AdPlatform.APPLOVIN_BANNER.getValue();
                adEvent.fill = 1;
                EventReporter.report(adEvent);
                // A received ad is shown at once only when FYAdSDK's current platform is the
                // AppLovin banner, with -1 as the source. Otherwise it stays loaded in bannerView
                // for a later showBanner call, and onAdReady fires in both cases.
                int currentBanner = FYAdSDK.getInstance().getCurrentPlatform();
                if (currentBanner == FYAdSDK.AdPlatform.APPLOVIN_BANNER.getValue()) {
                    showBanner(-1);
                }
                adListener.onAdReady(FYAdSDK.AdType.BANNER, FYAdSDK.AdPlatform.APPLOVIN_BANNER, "");
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                // The numeric SDK error code reaches the callback as its decimal string, so 204
                // becomes "204", and the placement is an empty string.
                adListener.onAdFailed(FYAdSDK.AdType.BANNER, FYAdSDK.AdPlatform.APPLOVIN_BANNER, String.valueOf(errorCode), "");
            }
        });
        bannerView.setAdClickListener(new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd appLovinAd) {
                AdEvent adEvent = new AdEvent();
                adEvent.network = FYAdSDK.AdPlatform.APPLOVIN.getValue();
                adEvent.platform = FYAdSDK.AdPlatform.APPLOVIN_BANNER.getValue();
                // Click events carry the placement id, but the fill event above does not.
                adEvent.placementId = FYAdSDK.getInstance().getPlacementId();
                adEvent.click = 1;
                EventReporter.report(adEvent);
            }
        });
        bannerView.setAdViewEventListener(new AppLovinAdViewEventListener() {
            @Override
            public void adOpenedFullscreen(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView) {
                DebugLog.log(this, appLovinAd + " " + appLovinAdView);
            }

            @Override
            public void adClosedFullscreen(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView) {
                DebugLog.log(this, appLovinAd + " " + appLovinAdView);
            }

            @Override
            public void adLeftApplication(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView) {
                // Leaving the app through the banner triggers a new ad request with source -1
                // before the log line.
                refreshBanner(-1);
                DebugLog.log(this, appLovinAd + " " + appLovinAdView);
            }

            @Override
            public void adFailedToDisplay(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView, AppLovinAdViewDisplayErrorCode appLovinAdViewDisplayErrorCode) {
                DebugLog.log(this, appLovinAd + " " + appLovinAdView);
            }
        });
        refreshBanner(source);
    }

    /**
     * Takes an attached banner off the screen, fires onAdClosed and starts a replacement load.
     * Nothing happens when no view exists or when the view has no parent.
     */
    public void removeBanner() {
        try {
            if (bannerView == null) {
                return;
            }
            FYAdSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ViewGroup parent = (ViewGroup) bannerView.getParent();
                        if (parent != null) {
                            parent.removeView(bannerView);
                            DebugLog.log(this, "Applovin remove banner " + bannerView);
                            bannerView.destroy();
                            adListener.onAdClosed(FYAdSDK.AdType.BANNER, FYAdSDK.AdPlatform.APPLOVIN_BANNER);
                            // loadBanner builds a new view and requests an ad, so removing an
                            // attached banner always leads straight into a fresh load.
                            loadBanner(-1);
                        }
                    } catch (Exception error) {
                        error.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches bannerView to the activity content with FYAdSDK's gravity, then records the
     * display. It returns without a callback when there is no view or when FYAdSDK.bannerAllowed
     * is false.
     */
    public void showBanner(final int source) {
        if (bannerView == null || !FYAdSDK.getInstance().bannerAllowed) {
            return;
        }
        FYAdSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Detaching first lets the same view be shown again; Android rejects adding a
                // child that already has a parent.
                ViewGroup parent = (ViewGroup) bannerView.getParent();
                if (parent != null) {
                    parent.removeView(bannerView);
                }
                // Full width, with the banner's own height, placed by the gravity set on the next
                // line.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = FYAdSDK.getInstance().getBannerGravity();
                FYAdSDK.getInstance().getActivity().addContentView(bannerView, layoutParams);
                // Shown state and bannerShowTime are updated before the impression event, so both
                // reflect this display when the callback fires.
                FYAdSDK.getInstance().markBannerShown(FYAdSDK.AdPlatform.APPLOVIN_BANNER.getValue());
                bannerShowTime = System.currentTimeMillis();
                AdEvent adEvent = new AdEvent();
                adEvent.network = FYAdSDK.AdPlatform.APPLOVIN.getValue();
                adEvent.platform = FYAdSDK.AdPlatform.APPLOVIN_BANNER.getValue();
                adEvent.placementId = FYAdSDK.getInstance().getPlacementId();
                adEvent.impression = 1;
                adEvent.source = source;
                EventReporter.report(adEvent);
                adListener.onAdShown(FYAdSDK.AdType.BANNER, FYAdSDK.AdPlatform.APPLOVIN_BANNER, "");
            }
        });
    }

    /**
     * Posts loadNextAd for the current view to the UI thread and reports a request event tagged
     * with source.
     */
    public void refreshBanner(final int source) {
        // Refresh is ignored until loadBanner has run, and again after destroy, which also
        // guarantees bannerView exists for loadNextAd.
        if (!bannerEnabled) {
            return;
        }
        FYAdSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bannerView.loadNextAd();
            }
        });
        // Reported on the calling thread right after posting, so the request is counted before the
        // load actually starts on the UI thread.
        AdEvent adEvent = new AdEvent();
        adEvent.network = FYAdSDK.AdPlatform.APPLOVIN.getValue();
        adEvent.platform = FYAdSDK.AdPlatform.APPLOVIN_BANNER.getValue();
        adEvent.request = 1;
        adEvent.source = source;
        EventReporter.report(adEvent);
    }

    public void prepareInterstitial(int source) {
        // This runs once per instance until destroy; later calls neither rebuild the dialog nor
        // start another load, and reloads go through loadInterstitial.
        if (interstitialInitialized) {
            return;
        }
        interstitialInitialized = true;
        // The dialog is built only when absent; after destroy nulls it, the next
        // prepareInterstitial builds a new one with fresh listeners.
        if (interstitialDialog == null) {
            interstitialDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(FYAdSDK.getInstance().getActivity()),
                    FYAdSDK.getInstance().getActivity());
            interstitialDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd appLovinAd) {
                    // The display is marked in FYAdSDK before the shown callback runs.
                    FYAdSDK.getInstance().markInterstitialShown(FYAdSDK.AdPlatform.APPLOVIN_INTERSTITIAL.getValue());
                    adListener.onAdShown(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.APPLOVIN_INTERSTITIAL, "");
                }

                @Override
                public void adHidden(AppLovinAd appLovinAd) {
                    adListener.onAdClosed(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.APPLOVIN_INTERSTITIAL);
                    // Each close of an interstitial requests the next one with source -1, so a new
                    // ad is on the way right after every display.
                    loadInterstitial(-1);
                }
            });
        }
        loadInterstitial(source);
    }

    /**
     * Requests the next interstitial from the SDK's ad service and counts the request. It does
     * nothing until prepareInterstitial has set interstitialInitialized.
     */
    public void loadInterstitial(int source) {
        if (!interstitialInitialized) {
            return;
        }
        // Cleared before the request so a failed load leaves nothing for showInterstitial to
        // render.
        interstitialAd = null;
        AppLovinSdk.getInstance(FYAdSDK.getInstance().getActivity()).
                getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                // Only this success path fills the field; failures just notify the callback with
                // the error code.
                interstitialAd = appLovinAd;
                AdEvent adEvent = new AdEvent();
                adEvent.network = FYAdSDK.AdPlatform.APPLOVIN.getValue();
                adEvent.platform = FYAdSDK.AdPlatform.APPLOVIN_INTERSTITIAL.getValue();
                adEvent.fill = 1;
                EventReporter.report(adEvent);
                adListener.onAdReady(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.APPLOVIN_INTERSTITIAL, "");
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                adListener.onAdFailed(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.APPLOVIN_INTERSTITIAL, String.valueOf(errorCode), "");
            }
        });
        // The request event carries the placement id and source, unlike the fill event reported on
        // success.
        AdEvent adEvent = new AdEvent();
        adEvent.network = FYAdSDK.AdPlatform.APPLOVIN.getValue();
        adEvent.platform = FYAdSDK.AdPlatform.APPLOVIN_INTERSTITIAL.getValue();
        adEvent.placementId = FYAdSDK.getInstance().getPlacementId();
        adEvent.request = 1;
        adEvent.source = source;
        EventReporter.report(adEvent);
    }

    /**
     * Renders the cached interstitial and counts an impression. Without a cached ad it reports a
     * close with platform NOAD, so the caller still hears back.
     */
    public void showInterstitial(int source) {
        if (null != interstitialAd) {
            // The cached ad is not cleared here; it is replaced only when adHidden triggers
            // loadInterstitial.
            interstitialDialog.showAndRender(interstitialAd);
            AdEvent adEvent = new AdEvent();
            adEvent.network = FYAdSDK.AdPlatform.APPLOVIN.getValue();
            adEvent.platform = FYAdSDK.AdPlatform.APPLOVIN_INTERSTITIAL.getValue();
            adEvent.placementId = FYAdSDK.getInstance().getPlacementId();
            adEvent.impression = 1;
            adEvent.source = source;
            EventReporter.report(adEvent);
        } else {
            adListener.onAdClosed(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.NOAD);
        }
    }

    /**
     * Creates a new rewarded ad for the placement, starts preloading it, and stores it in the map
     * at once, before adReceived arrives. showRewardedVideo checks isAdReadyToDisplay to cover
     * that gap.
     */
    public void loadRewardedVideo(final int source, final String placement) {
        AppLovinIncentivizedInterstitial rewardedAd = AppLovinIncentivizedInterstitial.create(FYAdSDK.getInstance().getActivity());
        rewardedAd.preload(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                // The placement is passed back in both the ready and failed callbacks, so the
                // caller can tell which slot changed.
                adListener.onAdReady(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.APPLOVIN_REWARDVIDEO, placement);
                AdEvent adEvent = new AdEvent();
                adEvent.network = FYAdSDK.AdPlatform.APPLOVIN.getValue();
                adEvent.platform = FYAdSDK.AdPlatform.APPLOVIN_REWARDVIDEO.getValue();
                adEvent.placementId = FYAdSDK.getInstance().getPlacementId();
                adEvent.fill = 1;

                EventReporter.report(adEvent);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                adListener.onAdFailed(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.APPLOVIN_REWARDVIDEO, String.valueOf(errorCode), placement);
            }
        });
        rewardedAds.put(placement, rewardedAd);
        AdEvent adEvent = new AdEvent();
        adEvent.network = FYAdSDK.AdPlatform.APPLOVIN.getValue();
        adEvent.platform = FYAdSDK.AdPlatform.APPLOVIN_REWARDVIDEO.getValue();
        adEvent.placementId = FYAdSDK.getInstance().getPlacementId();
        adEvent.request = 1;
        adEvent.source = source;
        EventReporter.report(adEvent);
    }

    /**
     * Shows the stored ad for the placement only when it exists and reports ready; otherwise it
     * returns with no callback and no event.
     */
    public void showRewardedVideo(final int source, final String placement) {
        AppLovinIncentivizedInterstitial rewardedAd = rewardedAds.get(placement);
        if (rewardedAd != null && rewardedAd.isAdReadyToDisplay()) {
            // The display is marked in FYAdSDK before show is called, not when playback begins.
            FYAdSDK.getInstance().markRewardedShown(FYAdSDK.AdPlatform.APPLOVIN_REWARDVIDEO.getValue());
            rewardedAd.show(FYAdSDK.getInstance().getActivity(), new AppLovinAdRewardListener() {
                @Override
                public void userRewardVerified(AppLovinAd appLovinAd, Map<String, String> map) {
                    // The reward amount is always 1, whatever the verification map contains.
                    adListener.onAdRewarded(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.APPLOVIN_REWARDVIDEO, 1);
                }

                // Over-quota, rejected, validation-failed and declined outcomes produce no
                // callback and no event.
                @Override
                public void userOverQuota(AppLovinAd appLovinAd, Map<String, String> map) {
                }

                @Override
                public void userRewardRejected(AppLovinAd appLovinAd, Map<String, String> map) {
                }

                @Override
                public void validationRequestFailed(AppLovinAd appLovinAd, int errorCode) {
                }

                @Override
                public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
                }
            }, new AppLovinAdVideoPlaybackListener() {
                @Override
                public void videoPlaybackBegan(AppLovinAd appLovinAd) {
                    // This impression event has no source; the impression reported after show
                    // returns carries the source.
                    adListener.onAdShown(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.APPLOVIN_REWARDVIDEO, placement);
                    AdEvent adEvent = new AdEvent();
                    adEvent.network = FYAdSDK.AdPlatform.APPLOVIN.getValue();
                    adEvent.platform = FYAdSDK.AdPlatform.APPLOVIN_REWARDVIDEO.getValue();
                    adEvent.placementId = FYAdSDK.getInstance().getPlacementId();
                    adEvent.impression = 1;
                    EventReporter.report(adEvent);
                }

                @Override
                public void videoPlaybackEnded(AppLovinAd appLovinAd, double fractionViewed, boolean fullyWatched) {
                    // Completion is counted only when the fraction is exactly 1.0, so 0.99 records
                    // nothing; fullyWatched is not consulted.
                    if (fractionViewed == 1.0) {
                        AdEvent adEvent = new AdEvent();
                        adEvent.network = FYAdSDK.AdPlatform.APPLOVIN.getValue();
                        adEvent.platform = FYAdSDK.AdPlatform.APPLOVIN_REWARDVIDEO.getValue();
                        adEvent.placementId = FYAdSDK.getInstance().getPlacementId();
                        adEvent.complete = 1;
                        EventReporter.report(adEvent);
                    }
                    // Every playback end, finished or not, preloads a replacement for the same
                    // placement and overwrites its map entry.
                    loadRewardedVideo(source, placement);
                }
            }, new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd appLovinAd) {

                }

                @Override
                public void adHidden(AppLovinAd appLovinAd) {
                    // The close callback does not include the placement, so the caller cannot tell
                    // which rewarded slot closed from this call alone.
                    adListener.onAdClosed(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.APPLOVIN_REWARDVIDEO);
                }
            }, new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd appLovinAd) {
                    AdEvent adEvent = new AdEvent();
                    adEvent.network = FYAdSDK.AdPlatform.APPLOVIN.getValue();
                    adEvent.platform = FYAdSDK.AdPlatform.APPLOVIN_REWARDVIDEO.getValue();
                    adEvent.placementId = FYAdSDK.getInstance().getPlacementId();
                    adEvent.click = 1;
                    EventReporter.report(adEvent);
                }
            });
            AdEvent adEvent = new AdEvent();
            adEvent.network = FYAdSDK.AdPlatform.APPLOVIN.getValue();
            adEvent.platform = FYAdSDK.AdPlatform.APPLOVIN_REWARDVIDEO.getValue();
            adEvent.placementId = FYAdSDK.getInstance().getPlacementId();
            adEvent.impression = 1;
            adEvent.source = source;
            EventReporter.report(adEvent);
        }
    }

    /**
     * Static, so it is shared by every instance; destroy resets it to -1.
     */
    static long lastDisplayTime = -1;

    public void destroy() {
        // Views are released on the UI thread, while the flags and timestamps below are reset at
        // once on the calling thread, so refreshBanner and loadInterstitial stop until loadBanner
        // and prepareInterstitial run again.
        FYAdSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Checked because destroy can run before loadBanner ever created a view.
                    if (bannerView != null) {
                        bannerView.destroy();
                    }
                    bannerView = null;

                    interstitialAd = null;
                    interstitialDialog = null;
                    if (rewardedAds != null) {
                        rewardedAds.clear();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // These resets run before the posted runnable, so a refreshBanner or loadInterstitial call
        // in between returns early even while the old objects still exist.
        bannerEnabled = false;
        interstitialInitialized = false;
        lastDisplayTime = -1;
        bannerShowTime = -1;
    }
}
