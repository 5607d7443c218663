// Stand-in for the Facebook Login SDK's user profile (a sign-in service, not rebuilt here).
package com.facebook;

public class Profile {
    private static Profile sCurrentProfile;
    private final String mId;

    public Profile(String id) {
        mId = id;
    }

    public static Profile getCurrentProfile() {
        return sCurrentProfile;
    }

    public static void setCurrentProfile(Profile profile) {
        sCurrentProfile = profile;
    }

    public String getId() {
        return mId;
    }
}
