// Stand-in for the Audience Network SDK's rewarded video (an ad service, not rebuilt here): no ad
// is fetched or shown; each answer is posted to the main looper, and a shown video plays to its end.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardedVideoAd implements Ad {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Context mContext;
    private final String mPlacementId;
    private RewardedVideoAdListener mListener;
    private boolean mLoaded;
    private boolean mDestroyed;

    public RewardedVideoAd(Context context, String placementId) {
        mContext = context;
        mPlacementId = placementId;
    }

    public class LoadAdConfig {
        public LoadAdConfig withAdListener(RewardedVideoAdListener listener) {
            mListener = listener;
            return this;
        }

        public LoadAdConfig build() {
            return this;
        }
    }

    public LoadAdConfig buildLoadAdConfig() {
        return new LoadAdConfig();
    }

    public void loadAd(LoadAdConfig config) {
        post(() -> {
            if (!AudienceNetworkAds.isInitialized(mContext)) {
                mListener.onError(this, new AdError("Audience Network SDK is not initialized"));
            } else if (mPlacementId == null || mPlacementId.isEmpty()) {
                mListener.onError(this, new AdError("Invalid placement id"));
            } else {
                mLoaded = true;
                mListener.onAdLoaded(this);
            }
        });
    }

    public boolean isAdLoaded() {
        return mLoaded;
    }

    /**
     * Returns nothing here, unlike the Audience Network SDK, where show() returns a boolean; no
     * video plays, and impression, completion and close all come in one posted step.
     */
    public void show() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        post(() -> {
            mListener.onLoggingImpression(this);
            mListener.onRewardedVideoCompleted();
            mListener.onRewardedVideoClosed();
        });
    }

    public void destroy() {
        mDestroyed = true;
        mLoaded = false;
    }

    private void post(Runnable answer) {
        mHandler.post(() -> {
            if (!mDestroyed) {
                answer.run();
            }
        });
    }
}
