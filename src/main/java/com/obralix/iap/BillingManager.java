/*
 * Runs Google Play Billing in-app purchases for a fixed product list and reports outcomes to
 * IapHelper as billing response codes. The constructor parses product ids with their types, then
 * connects. Once connected, it caches product details and settles past purchases: those not yet
 * acknowledged, and acknowledged consumables, are consumed or acknowledged through ackPurchase,
 * while other acknowledged purchases are remembered as owned. initiatePurchaseFlow checks those
 * caches before it launches the billing screen. The result arrives in onPurchasesUpdated, or
 * through resume when the activity comes back without it. Every billing request goes through
 * executeServiceRequest, which reconnects first when the service is not connected.
 */
package com.obralix.iap;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.obralix.IapHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class BillingManager implements PurchasesUpdatedListener {

    private static final String TAG = "BillingManager";

    /**
     * Type codes taken from the suffix of each configured product id.
     */
    private static final int CONSUMABLE = 0;
    private static final int NON_CONSUMABLE = 1;

    private final Activity mActivity;
    private final String mLicenseKey;
    private BillingClient mBillingClient;
    private final Map<String, SkuDetails> mSkuDetails = new HashMap<>();
    private final Map<String, Integer> mSkuTypes = new HashMap<>();
    /**
     * Maps a product id to the purchase token of a purchase still waiting to be consumed or
     * acknowledged. An entry leaves only when that call returns OK, so a failed call stays here
     * for a later retry.
     */
    private final Map<String, String> mUnAckPurchases = new HashMap<>();
    /**
     * Filled only at startup from acknowledged purchases; purchases handled later are not added
     * here.
     */
    private final List<String> mAckSkuIds = new ArrayList<>(); // Consumable skus not included
    private final List<String> mSkuIds = new ArrayList<>();

    private boolean mIsServiceConnected;
    /**
     * Set when the billing screen is launched and cleared when a result arrives, which lets resume
     * tell an unfinished purchase from a finished one.
     */
    private String mPurchasingSkuId;

    public BillingManager(Activity activity, String licenseKey, List<String> skuIds) {
        mActivity = activity;
        mLicenseKey = licenseKey;

        mBillingClient = BillingClient.newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases().build();

        for (String id : skuIds) {
            // Each entry has the form "id-type"; for example "gems-0" gives product gems as
            // consumable. Entries that do not split into exactly two parts are skipped, and a
            // non-numeric type makes Integer.valueOf throw.
            String[] arr = id.split("-");
            if (arr.length == 2) {
                mSkuIds.add(arr[0]);
                mSkuTypes.put(arr[0], Integer.valueOf(arr[1]));
                //  0: Consumable
                //  1: Non-Consumable
            }
        }

        startServiceConnection(() -> {
            // querySkuDetails
            querySkuDetails();
            // queryPurchases
            mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (billingResult, list) -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Only the first product id of each purchase is used as its key.
                    for (Purchase purchase : list) {
                        if (!purchase.isAcknowledged()) {
                            // Consume all unclaimed purchases
                            mUnAckPurchases.put(purchase.getSkus().get(0), purchase.getPurchaseToken());
                        } else {
                            Integer type = mSkuTypes.get(purchase.getSkus().get(0));
                            if (type != null && type == CONSUMABLE) {
                                // Remove all consumable purchases
                                mUnAckPurchases.put(purchase.getSkus().get(0), purchase.getPurchaseToken());
                            } else {
                                // Add non-consumable purchase
                                mAckSkuIds.add(purchase.getSkus().get(0));
                            }
                        }
                    }
                    // Each collected token is consumed or acknowledged; ackPurchase removes the
                    // entry asynchronously when the call succeeds.
                    for (String skuId : mUnAckPurchases.keySet()) {
                        ackPurchase(skuId);
                    }
                }
            });
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        Log.d(TAG, "Purchases updated: " + billingResult.getResponseCode());
        // Only a successful result with exactly one purchase is processed. Any other result,
        // including OK with a null list, passes the response code through unchanged.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null && list.size() == 1) {
            handlePurchase(list.get(0));
        } else {
            IapHelper.onPurchaseUpdated(billingResult.getResponseCode());
        }
        // Mark end of purchase
        mPurchasingSkuId = null;
    }

    public void querySkuDetails() {
        // Details are cached after a successful response, and later calls skip the query. A failed
        // response leaves the map empty, so a later call queries again.
        if (mBillingClient == null || mSkuDetails.size() > 0) {
            // Ignore, already call
            return;
        }
        querySkuDetailsAsync(mSkuIds, (billingResult, skuList) -> {
            Log.d(TAG, "SkuDetails response: " + billingResult.getResponseCode());
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuList != null) {
                // Native code receives each product's original JSON in the order returned, or null
                // on failure.
                String[] arr = new String[skuList.size()];
                for (int i = 0, s = arr.length; i < s; i++) {
                    arr[i] = skuList.get(i).getOriginalJson();
                    mSkuDetails.put(skuList.get(i).getSku(), skuList.get(i));
                }
                IapHelper.onSkuDetailsResponse(billingResult.getResponseCode(), arr);
            } else {
                IapHelper.onSkuDetailsResponse(billingResult.getResponseCode(), null);
            }
        });
    }

    public void initiatePurchaseFlow(final String skuId) {
        if (mBillingClient == null) {
            IapHelper.onPurchaseUpdated(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE);
            return;
        }
        // A purchase needs cached details, so it fails until querySkuDetails has succeeded for
        // this id.
        if (!mSkuDetails.containsKey(skuId)) {
            IapHelper.onPurchaseUpdated(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE);
            return;
        }
        // A pending consume or acknowledge blocks a new purchase of the same id: the retry is
        // started and the caller is told the item is unavailable.
        if (mUnAckPurchases.containsKey(skuId)) {
            ackPurchase(skuId); // Try to acknowledge again
            IapHelper.onPurchaseUpdated(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE);
            return;
        }
        // An owned consumable falls through and can be bought again; an owned non-consumable
        // reports code 9.
        if (mAckSkuIds.contains(skuId)) {
            // Already purchased, only available for non-consumable
            Integer type = mSkuTypes.get(skuId);
            if (type != null && type == NON_CONSUMABLE) {
                IapHelper.onPurchaseUpdated(9);
                return;
            }
        }

        // When the service is disconnected, this lambda runs only after a successful reconnect.
        executeServiceRequest(() -> {
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(Objects.requireNonNull(mSkuDetails.get(skuId))).build();
            mBillingClient.launchBillingFlow(mActivity, billingFlowParams);
            // Mark start of purchase, in case we need re-check after pause-resume sequence
            mPurchasingSkuId = skuId;
        });
        // JUST handle when mBillingClient is not ready.
        if (!mIsServiceConnected) {
            // The flag is read right after the request is scheduled, so while a reconnect is in
            // progress the caller is told at once that the item is unavailable.
            IapHelper.onPurchaseUpdated(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE);
        }
    }

    public void resume() {
        // A purchase still marked here got no onPurchasesUpdated, so purchases are queried and an
        // unacknowledged one for that id is handled. Finding none is reported as a user cancel.
        if (mPurchasingSkuId != null) {
            mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (billingResult, list) -> {
                Purchase purchase = null;
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    for (Purchase p : list) {
                        if (p.getSkus().get(0).equals(mPurchasingSkuId) && !p.isAcknowledged()) {
                            purchase = p;
                            break;
                        }
                    }
                }
                if (purchase != null) {
                    handlePurchase(purchase);
                } else {
                    IapHelper.onPurchaseUpdated(BillingClient.BillingResponseCode.USER_CANCELED);
                }
                mPurchasingSkuId = null;
            });
        }
    }

    public void destroy() {
        // Setting the client to null makes querySkuDetails and initiatePurchaseFlow return early
        // from then on; a client that is not ready is left in place.
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }

    private void startServiceConnection(final Runnable executeOnSuccess) {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d(TAG, "Billing setup finished: " + billingResult.getResponseCode());
                // On any other setup result the flag is not set and executeOnSuccess never runs,
                // so the request it carries is dropped.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    mIsServiceConnected = true;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG, "Billing disconnected");
                // Clearing the flag makes the next executeServiceRequest reconnect before it sends
                // anything.
                mIsServiceConnected = false;
            }
        });
    }

    private void querySkuDetailsAsync(final List<String> skuList,
                                      final SkuDetailsResponseListener responseListener) {
        executeServiceRequest(() -> {
            SkuDetailsParams params = SkuDetailsParams.newBuilder()
                    .setSkusList(skuList)
                    .setType(BillingClient.SkuType.INAPP).build();
            mBillingClient.querySkuDetailsAsync(params, responseListener);
        });
    }

    private void consumeAsync(final String purchaseToken,
                              final ConsumeResponseListener listener) {
        executeServiceRequest(() -> {
            ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
            mBillingClient.consumeAsync(consumeParams, listener);
        });
    }

    private void acknowledgePurchase(final String purchaseToken,
                                     final AcknowledgePurchaseResponseListener listener) {
        executeServiceRequest(() -> {
            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchaseToken).build();
            mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
        });
    }

    private void executeServiceRequest(Runnable runnable) {
        if (mIsServiceConnected) {
            runnable.run();
        } else {
            startServiceConnection(runnable);
        }
    }

    private void ackPurchase(final String skuId) {
        Integer type = mSkuTypes.get(skuId);
        String purchaseToken = mUnAckPurchases.get(skuId);

        // Both a type and a stored token are required, so ids outside the configured list are
        // never consumed or acknowledged here.
        if (type == null || purchaseToken == null) {
            return;
        }
        // Consumables are consumed so they can be bought again; all other types are only
        // acknowledged.
        if (type == CONSUMABLE) {
            consumeAsync(purchaseToken, (billingResult, purchaseToken1) -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    mUnAckPurchases.remove(skuId);
                }
            });
        } else {
            acknowledgePurchase(purchaseToken, billingResult -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    mUnAckPurchases.remove(skuId);
                }
            });
        }
    }

    private void handlePurchase(final Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // Grant entitlement to the user.
            //verify signature in client
            if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                // A signature that fails to verify against the license key is reported as
                // DEVELOPER_ERROR, and the purchase is neither recorded nor acknowledged.
                IapHelper.onPurchaseUpdated(BillingClient.BillingResponseCode.DEVELOPER_ERROR);
                return;
            }

            // OK is reported right after the consume or acknowledge is started, without waiting
            // for it to finish.
            if (!purchase.isAcknowledged()) {
                // Grant entitlement to the user.
                mUnAckPurchases.put(purchase.getSkus().get(0), purchase.getPurchaseToken());
                // Acknowledge the purchase
                ackPurchase(purchase.getSkus().get(0));
            }
            IapHelper.onPurchaseUpdated(BillingClient.BillingResponseCode.OK);
        } else {
            // Deferred purchase or unknown state
            IapHelper.onPurchaseUpdated(BillingClient.BillingResponseCode.ERROR);
        }
    }

    private boolean verifyValidSignature(String signedData, String signature) {
        try {
            // An IOException from the check counts as an invalid signature.
            return Security.verifyPurchase(mLicenseKey, signedData, signature);
        } catch (IOException e) {
            Log.e(TAG, "Validate signature exception: " + e);
            return false;
        }
    }
}
