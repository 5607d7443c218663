/*
 * Bridges Google Sign-In to native code through a lazily created singleton and reports results
 * through nativeOnLoginCompleted as a return code and an ID token. init must run before the other
 * calls: it keeps the activity and builds a sign-in client that requests an ID token for the web
 * client id resource, plus the email. signin launches the sign-in screen with request code
 * RC_SIGN_IN. The host activity must forward onActivityResult here so the returned intent is
 * turned into an account. Success reports 0 with the ID token; an ApiException reports -1 with
 * null.
 */
package com.obralix.auth;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.pig.rzws.meta.R;

public class GoogleLogin {

    private static GoogleLogin instance = null;
    private Activity mActivity = null;
    private GoogleSignInClient mGoogleSignInClient;

    private static final String TAG = "GoogleSingin";
    /**
     * Request code that ties the sign-in activity result back to onActivityResult; results with
     * any other code are ignored there.
     */
    private static final int RC_SIGN_IN = 9001;

    public static GoogleLogin getInstance() {
        if (instance == null) {
            instance = new GoogleLogin();
        }
        return instance;
    }

    private GoogleLogin() {

    }

    public void init(Activity activity) {
        mActivity = activity;
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(activity.getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);
    }

    public void signin() {
        // startActivityForResult is issued from the UI thread even when native code calls in from
        // another thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                mActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
            }
        });
    }

    public void logout() {
        mGoogleSignInClient.signOut();
    }

    public String getAvatarUrl() {
        if (mActivity != null) {
            // Reads the account cached by the sign-in library, so the URL reflects the last
            // successful sign-in. The result is an empty string when there is no account or it has
            // no photo.
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mActivity);
            if (account != null && account.getPhotoUrl() != null) {
                return account.getPhotoUrl().toString();
            }
        }
        return "";
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult rethrows a sign-in failure as ApiException, which becomes code -1
                // below.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                onLoginCompleted(0, account.getIdToken());
            } catch (ApiException e) {
                Log.w(TAG, "Google sign in failed", e);
                onLoginCompleted(-1, null);
            }
        }
    }

    private void onLoginCompleted(int retCode, String token) {
        nativeOnLoginCompleted(retCode, token);
    }

    private static void jniShowLogin() {
        getInstance().signin();
    }

    private static String jniGetAvatarUrl() {
        return getInstance().getAvatarUrl();
    }

    private static void jniLogout() {
        getInstance().logout();
    }

    private static void logD(final String msg) {
        Log.d("cocos2d-x debug info", msg);
    }


    private native void nativeOnLoginCompleted(int returnCode, String message);
}
