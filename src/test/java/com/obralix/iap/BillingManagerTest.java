/*
 * Exercises BillingManager against the stub BillingClient, whose store state is static and whose
 * answers are posted to the main looper. ShadowIapHelper records the manager's native calls as
 * "skus:" and "purchase:" strings. Each test seeds the store, calls start to build the activity
 * and collect what native got at startup, then calls buy to run one purchase flow to its answer.
 */
package com.obralix.iap;

import static com.pig.rzws.meta.Native.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.pig.rzws.meta.AppActivity;
import com.pig.rzws.meta.Native;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.security.KeyStore;
import java.security.PublicKey;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Native.ShadowIapHelper.class)
public class BillingManagerTest {
    private final ShadowLooper mLooper = shadowOf(Looper.getMainLooper());
    private ActivityController<AppActivity> mController;
    private BillingManager mManager;

    @Before
    public void setUp() {
        // The stub's store and next-flow purchase are static, so without this reset they would
        // carry over between tests.
        BillingClient.setStorePurchases(Collections.emptyList());
        BillingClient.setNextFlowPurchase(null);
    }

    /** Starts the app and answers what the native side received at start. */
    private String start() throws Exception {
        received.clear();
        mController = Robolectric.buildActivity(AppActivity.class).setup();
        // Runs the stub's posted connection, product query and purchase query answers, so startup
        // messages are all in received before they are read.
        mLooper.idle();
        mManager = (BillingManager) Native.field(mController.get(), "mBillingManager");
        String atStart = String.join("\n", received);
        received.clear();
        return atStart;
    }

    private void buy(String skuId) {
        mManager.initiatePurchaseFlow(skuId);
        // Advances exactly the delay launchBillingFlow posts its answer with; a shorter idle would
        // leave the answer pending.
        mLooper.idleFor(Duration.ofMillis(BillingClient.PURCHASE_SCREEN_MILLIS));
    }

    private static Purchase purchase(String sku, String token, int state, boolean acknowledged)
            throws Exception {
        // Builds purchase JSON with exactly the fields the stub Purchase reads: productId,
        // purchaseToken, purchaseState and acknowledged.
        return new Purchase("{\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + token
                + "\",\"purchaseState\":" + state + ",\"acknowledged\":" + acknowledged + "}", "c2lnbmF0dXJl");
    }

    @Test
    public void startReportsProductDetailsAndUnpaidPurchasesAreCancelled() throws Exception {
        // Startup reports code 0 and each configured product's JSON, which in the stub holds only
        // the id and type.
        assertEquals("skus:[0, [{\"productId\":\"gem_pack\",\"type\":\"inapp\"}, "
                + "{\"productId\":\"remove_ads\",\"type\":\"inapp\"}]]", start());
        buy("gem_pack");
        buy("unknown");
        // With no next-flow purchase set, the stub cancels gem_pack, giving 1; an id outside the
        // queried list gives 4.
        assertEquals(Arrays.asList("purchase:[1]", "purchase:[4]"), received);
    }

    @Test
    public void purchasesAreCheckedBeforeTheyAreGranted() throws Exception {
        start();
        Purchase paid = purchase("gem_pack", "token-1", Purchase.PurchaseState.PURCHASED, false);
        BillingClient.setNextFlowPurchase(paid);
        buy("gem_pack");
        BillingClient.setNextFlowPurchase(purchase("remove_ads", "token-2", Purchase.PurchaseState.PENDING, false));
        buy("remove_ads");
        // A paid purchase from a flow is reported as 5 and left unacknowledged; a pending one
        // gives 6.
        assertEquals(Arrays.asList("purchase:[5]", "purchase:[6]"), received);
        assertFalse(paid.isAcknowledged());
    }

    @Test
    public void unclaimedPurchasesAreRestoredAtStart() throws Exception {
        Purchase nonConsumable = purchase("remove_ads", "token-2", Purchase.PurchaseState.PURCHASED, false);
        BillingClient.setStorePurchases(Arrays.asList(
                purchase("gem_pack", "token-1", Purchase.PurchaseState.PURCHASED, false), nonConsumable));
        start();
        // Restoring at start acknowledges the remove_ads purchase already held in the store.
        assertTrue(nonConsumable.isAcknowledged());
        buy("gem_pack");
        assertEquals(Arrays.asList("purchase:[1]"), received);

        // The second start reads the same static store, which still holds the now acknowledged
        // remove_ads.
        start();
        buy("remove_ads");
        buy("gem_pack");
        assertEquals(Arrays.asList("purchase:[9]", "purchase:[1]"), received);
    }

    @Test
    public void resumeEndsAnOpenFlowAndDestroyEndsBilling() throws Exception {
        start();
        mManager.initiatePurchaseFlow("gem_pack");
        mController.pause().resume();
        // idle runs only tasks already due, not the stub's answer delayed by
        // PURCHASE_SCREEN_MILLIS, so the 1 here comes from resume ending the open flow.
        mLooper.idle();
        assertEquals(Arrays.asList("purchase:[1]"), received);

        mController.pause().stop().destroy();
        mManager.initiatePurchaseFlow("gem_pack");
        // After destroy, a new flow reports 4 at once, without any looper advance.
        assertEquals(Arrays.asList("purchase:[1]", "purchase:[4]"), received);
    }

    @Test
    public void securityRefusesWhatItCannotVerify() throws Exception {
        assertFalse(Security.verifyPurchase("", "{}", "c2ln"));
        assertFalse(Security.verifyPurchase("a2V5", "", "c2ln"));
        assertFalse(Security.verifyPurchase("a2V5", "{}", ""));
        // This key string does not parse as an X.509 RSA key, so Security throws rather than
        // answering false.
        assertThrows(java.io.IOException.class, () -> Security.verifyPurchase("bm90IGEga2V5", "{}", "c2ln"));

        // A CA's public key from the JDK's trust store: a real RSA key that signed nothing here.
        KeyStore trustStore = KeyStore.getInstance(
                new File(System.getProperty("java.home"), "lib/security/cacerts"), (char[]) null);
        String rsaKey = null;
        // Keeps the last RSA key found; any RSA key serves, since none of them signed this data.
        for (String alias : Collections.list(trustStore.aliases())) {
            PublicKey key = trustStore.getCertificate(alias).getPublicKey();
            if (key.getAlgorithm().equals("RSA")) {
                rsaKey = Base64.getEncoder().encodeToString(key.getEncoded());
            }
        }
        assertNotNull(rsaKey);
        assertFalse(Security.verifyPurchase(rsaKey, "{\"productId\":\"gem_pack\"}", "c2lnbmF0dXJl"));
        // A signature that is not base64 text also answers false instead of throwing.
        assertFalse(Security.verifyPurchase(rsaKey, "{\"productId\":\"gem_pack\"}", "%%%"));
    }
}
