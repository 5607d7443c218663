// Stand-in for Play Billing's client (a billing service, not rebuilt here). The store answers
// unpaid: it holds no purchase and every purchase flow ends cancelled, unless a test's own call
// (setStorePurchases, setNextFlowPurchase) gives it one. Every answer is posted to the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    public interface SkuType {
        String INAPP = "inapp";
    }

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
    }

    // The purchase screen answers after the time a user spends on it.
    public static final long PURCHASE_SCREEN_MILLIS = 1000;

    private static final List<Purchase> sStorePurchases = new ArrayList<>();
    private static Purchase sNextFlowPurchase;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener mListener;
    private boolean mReady;

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    /**
     * The context is ignored here; Play Billing's builder needs it to reach the store service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener mListener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(mListener);
        }
    }

    /** For tests only: the purchases the store holds from now on. */
    public static void setStorePurchases(List<Purchase> purchases) {
        sStorePurchases.clear();
        sStorePurchases.addAll(purchases);
    }

    /** For tests only: the next purchase flow returns this purchase with OK. */
    public static void setNextFlowPurchase(Purchase purchase) {
        sNextFlowPurchase = purchase;
    }

    public void startConnection(BillingClientStateListener listener) {
        // Always connects with OK and never calls onBillingServiceDisconnected, unlike Play
        // Billing, which can fail or lose the connection.
        mHandler.post(() -> {
            mReady = true;
            listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
        });
    }

    public boolean isReady() {
        return mReady;
    }

    public void endConnection() {
        mReady = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> details = new ArrayList<>();
        try {
            for (String sku : params.mSkusList) {
                // Makes details for every requested id, with no price, and never fails; Play
                // Billing returns only products set up in the store.
                details.add(new SkuDetails(new JSONObject()
                        .put("productId", sku).put("type", params.mSkuType).toString()));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        mHandler.post(() -> listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details));
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        List<Purchase> purchases = new ArrayList<>(sStorePurchases);
        mHandler.post(() -> listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), purchases));
    }

    /**
     * Ignores the activity and params and shows no screen: the outcome depends only on
     * sNextFlowPurchase, whatever product was asked for.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Purchase purchase = sNextFlowPurchase;
        sNextFlowPurchase = null;
        mHandler.postDelayed(() -> {
            if (purchase == null) {
                mListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
            } else {
                sStorePurchases.add(purchase);
                mListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK),
                        Collections.singletonList(purchase));
            }
        }, PURCHASE_SCREEN_MILLIS);
        return new BillingResult(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        sStorePurchases.removeIf(p -> p.getPurchaseToken().equals(params.mPurchaseToken));
        mHandler.post(() -> listener.onConsumeResponse(
                new BillingResult(BillingResponseCode.OK), params.mPurchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    AcknowledgePurchaseResponseListener listener) {
        for (Purchase purchase : sStorePurchases) {
            if (purchase.getPurchaseToken().equals(params.mPurchaseToken)) {
                // Changes the same Purchase objects the tests hold, so isAcknowledged turns true
                // on them; Play Billing's Purchase objects do not change after they are returned.
                purchase.mAcknowledged = true;
            }
        }
        mHandler.post(() -> listener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK)));
    }
}
