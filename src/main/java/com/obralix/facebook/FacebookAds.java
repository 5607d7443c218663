/*
 * Lazily created singleton that native code drives through the static jni methods to load and show
 * rewarded videos. init takes the current Cocos2dx activity, initializes the Audience Network SDK
 * if it is not already initialized, and creates a RewardVideo for the video placement id. Load and
 * show calls do nothing until init has created that object; after that they are posted to the UI
 * thread.
 */
package com.obralix.facebook;

import com.facebook.ads.AudienceNetworkAds;

import org.cocos2dx.lib.Cocos2dxActivity;

public class FacebookAds {
    private static FacebookAds instance = null;
    private RewardVideo rewardVideo = null;
    Cocos2dxActivity _cocosActivity = null;
    private FacebookAds() {
    }

    public static FacebookAds getInstance() {
        if (instance == null) {
            instance = new FacebookAds();
        }
        return instance;
    }

    public void init(String videoPlacementId, String bannerPlacementId, String interstitialPlacementId) {
        _cocosActivity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
        if (!AudienceNetworkAds.isInitialized(_cocosActivity)) {
            AudienceNetworkAds.initialize(_cocosActivity);
        }
        rewardVideo = new RewardVideo(videoPlacementId);
    }

    /**
     * Showing before a load has finished does nothing, because RewardVideo checks that an ad is
     * loaded.
     */
    public void showRewardVideo() {
        if (rewardVideo != null) {
            _cocosActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rewardVideo.showRewardVideo();
                }
            });
        }
    }

    public void loadRewardVideo() {
        if (rewardVideo != null) {
            _cocosActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rewardVideo.loadAds();
                }
            });
        }
    }

    private static void jniInit(String videoPlacementId, String bannerPlacementId, String interstitialPlacementId) {
        getInstance().init(videoPlacementId, bannerPlacementId, interstitialPlacementId);
    }

    private static void jniShowRewardVideo() {
        getInstance().showRewardVideo();
    }

    private static void jniLoadRewardVideo() {
        getInstance().loadRewardVideo();
    }
}
