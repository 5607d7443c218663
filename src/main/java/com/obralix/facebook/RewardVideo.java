/*
 * Wraps one Audience Network rewarded video placement and tells native code whether a load
 * succeeded and whether a shown video was watched to the end. _status goes from NOT_LOADED to
 * LOADING in loadAds and to LOADED on a successful load. It returns to NOT_LOADED on an error or
 * when the video closes, and a new load starts only from NOT_LOADED. Load results are posted to
 * the UI thread; the watch result is queued on the GL thread.
 */
package com.obralix.facebook;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class RewardVideo implements RewardedVideoAdListener {

    public static final int STATUS_NOT_LOADED = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_LOADED = 2;

    private RewardedVideoAd rewardedVideoAd;
    private boolean watchFinished = false;
    private String placementId;
    private Cocos2dxActivity cocosActivity;
    private int _status = STATUS_NOT_LOADED;

    RewardVideo(String placementId) {
        this.placementId = placementId;
        cocosActivity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
    }

    public void loadAds() {
        if (_status == STATUS_NOT_LOADED) {
            _status = STATUS_LOADING;
            // Cleared for each new ad so a completion from an earlier video cannot mark this one
            // as watched.
            watchFinished = false;
            // Any previous ad object is destroyed and replaced. The listener compares identities
            // to ignore callbacks from ad objects other than the current one.
            if (rewardedVideoAd != null) {
                rewardedVideoAd.destroy();
                rewardedVideoAd = null;
            }
            rewardedVideoAd = new RewardedVideoAd(cocosActivity, placementId);
            rewardedVideoAd.loadAd(
                    rewardedVideoAd.buildLoadAdConfig()
                            .withAdListener(this)
                            .build());
        }
    }

    public void showRewardVideo() {
        if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
            rewardedVideoAd.show();
        }
    }

    private void onLoadVideoCallback(final boolean ok, final String msg) {
        cocosActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nativeLoadVideoResponse(ok, msg);
            }
        });
    }

    private void onShowVideoCallback(final boolean isWatchFinished) {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                nativeWatchVideoResponse(isWatchFinished);
            }
        });
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // The status is reset even for a stale ad so loadAds can start again; only the current
        // ad's error reaches native code.
        _status = STATUS_NOT_LOADED;
        if (ad == rewardedVideoAd) {
            onLoadVideoCallback(false, adError.getErrorMessage());
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        if (ad == rewardedVideoAd) {
            _status = STATUS_LOADED;
            onLoadVideoCallback(true,"");
        } else {
            _status = STATUS_NOT_LOADED;
        }
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onRewardedVideoCompleted() {
        watchFinished = true;
    }

    @Override
    public void onRewardedVideoClosed() {
        // watchFinished is true only if onRewardedVideoCompleted came before the close, so closing
        // early reports false. The status then returns to NOT_LOADED, so a new load is needed
        // before the next show.
        onShowVideoCallback(watchFinished);
        _status = STATUS_NOT_LOADED;
    }

    private native void nativeLoadVideoResponse(boolean ok, String msg);
    private native void nativeWatchVideoResponse(boolean watchFinished);
}
