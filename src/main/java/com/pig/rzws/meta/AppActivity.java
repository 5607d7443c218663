/*
 * Hosts the Cocos2d-x game and ties the sign-in helpers and billing to the activity lifecycle.
 * onCreate gives this activity to the Facebook and Google login singletons and builds one
 * BillingManager from the licence key and SKU list resources. onActivityResult hands every result
 * to both login helpers without checking the request code. onResume and onDestroy forward to the
 * billing manager.
 */
package com.pig.rzws.meta;

import android.content.Intent;
import android.os.Bundle;

import com.obralix.auth.FacebookLogin;
import com.obralix.auth.GoogleLogin;
import com.obralix.iap.BillingManager;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.util.Arrays;

public class AppActivity extends Cocos2dxActivity {
    /**
     * Set only in onCreate, so onResume and onDestroy rely on onCreate having run; tests read it
     * by reflection under this exact name.
     */
    private BillingManager mBillingManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookLogin.getInstance().init(this);
        GoogleLogin.getInstance().init(this);
        mBillingManager = new BillingManager(this, getString(R.string.billing_license_key),
                Arrays.asList(getResources().getStringArray(R.array.billing_sku_ids)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FacebookLogin.getInstance().onActivityResult(requestCode, resultCode, data);
        GoogleLogin.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mBillingManager.resume();
    }

    @Override
    protected void onDestroy() {
        mBillingManager.destroy();
        super.onDestroy();
    }
}
