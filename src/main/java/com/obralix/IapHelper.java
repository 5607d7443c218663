package com.obralix;

/**
 * Hands BillingManager's results to native code.
 */
public class IapHelper {

    public static void onPurchaseUpdated(int responseCode) {
        nativeOnPurchaseUpdated(responseCode);
    }

    /**
     * skuDetails holds each product's JSON, or is null when the query failed.
     */
    public static void onSkuDetailsResponse(int responseCode, String[] skuDetails) {
        // Both values pass on unchanged, so a failed query reaches native code with skuDetails
        // still null.
        nativeOnSkuDetailsResponse(responseCode, skuDetails);
    }

    private static native void nativeOnPurchaseUpdated(int responseCode);

    private static native void nativeOnSkuDetailsResponse(int responseCode, String[] skuDetails);
}
