// Stand-in for Play Billing's purchase (a billing service, not rebuilt here), read from its JSON:
// productId, purchaseToken, purchaseState (a PurchaseState value) and acknowledged.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

public class Purchase {
    public interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    private final String mOriginalJson;
    private final String mSignature;
    private final JSONObject mParsedJson;
    /**
     * Unlike Play Billing's Purchase, which reads acknowledged only from its JSON, the stub
     * client's acknowledgePurchase can set this flag later.
     */
    boolean mAcknowledged;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
        mParsedJson = new JSONObject(jsonPurchaseInfo);
        mAcknowledged = mParsedJson.optBoolean("acknowledged");
    }

    public List<String> getSkus() {
        return Collections.singletonList(mParsedJson.optString("productId"));
    }

    public String getPurchaseToken() {
        return mParsedJson.optString("purchaseToken");
    }

    public boolean isAcknowledged() {
        return mAcknowledged;
    }

    public int getPurchaseState() {
        return mParsedJson.optInt("purchaseState", PurchaseState.UNSPECIFIED_STATE);
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }
}
