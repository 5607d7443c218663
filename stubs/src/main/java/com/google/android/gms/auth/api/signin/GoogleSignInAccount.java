// Stand-in for Google Sign-In's account (a sign-in service, not rebuilt here).
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {
    private final String mIdToken;
    private final Uri mPhotoUrl;

    GoogleSignInAccount(String idToken, Uri photoUrl) {
        mIdToken = idToken;
        mPhotoUrl = photoUrl;
    }

    public String getIdToken() {
        return mIdToken;
    }

    public Uri getPhotoUrl() {
        return mPhotoUrl;
    }
}
