/*
 * Bridges Facebook login to native code through a lazily created singleton. Native code calls the
 * static jni methods, which forward to the instance, and each login outcome goes back through
 * nativeOnLoginCompleted as a return code plus a token. init must run first, because it stores the
 * activity and registers the SDK callback on a new CallbackManager. The host activity must then
 * forward its onActivityResult here so that manager can dispatch success, cancel or error. Codes
 * used here are 0 with a token, -1 for cancel, 1 for an SDK error, 2 for success without a token
 * and -2 when no activity is set.
 */
package com.obralix.auth;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

public class FacebookLogin {
    private static FacebookLogin instance = null;

    private Activity activity = null;
    private CallbackManager callbackManager = null;

    public static FacebookLogin getInstance() {
        if (instance == null) {
            instance = new FacebookLogin();
        }
        return instance;
    }

    private FacebookLogin() {

    }

    public void init(Activity activity){
        this.activity = activity;
        // onActivityResult forwards only to this manager, so the callback registered below fires
        // only after the activity passes its results through.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                loginOnSuccess(loginResult);
            }

            @Override
            public void onCancel() {
                loginOnCancel();
            }

            @Override
            public void onError(FacebookException e) {
                e.printStackTrace();
                loginOnError(e);
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void login(String[] permission) {
        if (activity != null) {
            // A cached token is reported at once as code 0 and no dialog is shown. Both the check
            // and the dialog launch run on the UI thread.
            activity.runOnUiThread(() -> {
                String token = getAccessToken();
                if (token != null) {
                    onLoginCompleted(0, token);
                } else {
                    LoginManager.getInstance().logInWithReadPermissions(this.activity, Arrays.asList(permission));
                }
            });
        } else {
            // Without init there is no activity to show the dialog, so the failure is reported
            // right away on the calling thread with an empty message.
            onLoginCompleted(-2, "");
        }

    }

    public void logout() {
        LoginManager.getInstance().logOut();
    }

    public boolean isLoggedIn() {
        return getAccessToken() != null;
    }

    public String getAccessToken() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            return accessToken.getToken();
        } else {
            return null;
        }
    }

    public String getUserId() {
        Profile profile = Profile.getCurrentProfile();
        if (profile != null) {
            return profile.getId();
        }
        // A missing cached profile reaches the native side as an empty string rather than null.
        return "";
    }

    private void loginOnSuccess(LoginResult loginResult) {
        AccessToken accessToken = loginResult.getAccessToken();
        if (accessToken != null) {
            onLoginCompleted(0, accessToken.getToken());
        } else {
            //unexpected error
            onLoginCompleted(2, null);
        }
    }

    private void loginOnCancel() {
        onLoginCompleted(-1, null);
    }

    private void loginOnError(FacebookException e) {
        onLoginCompleted(1, null);
    }

    private void onLoginCompleted(int returnCode, String message) {
        nativeOnLoginCompleted(returnCode, message);
    }

    /**
     * Static entry points looked up by native code; each one only resolves the singleton and
     * delegates.
     */
    private static void jniShowLogin(final String[] permission) {
        getInstance().login(permission);
    }

    private static String jniGetUserId() {
        return getInstance().getUserId();
    }

    private static void jniLogout() {
        getInstance().logout();
    }

    private static boolean jniIsLoggedIn() {
        return getInstance().isLoggedIn();
    }

    private native void nativeOnLoginCompleted(int returnCode, String message);
}
