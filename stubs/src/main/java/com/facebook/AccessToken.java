// Stand-in for the Facebook Login SDK's access token (a sign-in service, not rebuilt here).
package com.facebook;

public class AccessToken {
    private static AccessToken sCurrentAccessToken;
    private final String mToken;

    public AccessToken(String token) {
        mToken = token;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        sCurrentAccessToken = accessToken;
    }

    public String getToken() {
        return mToken;
    }
}
