/*
 * Drives FacebookLogin and GoogleLogin through their private jni* entries with Native.call, as the
 * game's native code would, answers the sign-in screen each starts through Robolectric's
 * ShadowActivity, and checks what the Native shadows record for nativeOnLoginCompleted. Results
 * travel from receiveResult through AppActivity.onActivityResult to both helpers.
 */
package com.obralix.auth;

import static com.pig.rzws.meta.Native.call;
import static com.pig.rzws.meta.Native.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.pig.rzws.meta.AppActivity;
import com.pig.rzws.meta.Native;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Native.ShadowFacebookLogin.class, Native.ShadowGoogleLogin.class,
        Native.ShadowIapHelper.class})
public class LoginTest {
    private ShadowActivity mActivity;

    @Before
    public void setUp() {
        // Clears any Facebook session left by an earlier test, so each test starts logged out.
        LoginManager.getInstance().logOut();
        mActivity = shadowOf(Robolectric.buildActivity(AppActivity.class).setup().get());
        // Starting the activity may itself record callbacks, so the list is cleared after setup
        // and each test sees only its own.
        received.clear();
    }

    private void answerFacebookLogin(int resultCode, Intent data) throws Exception {
        // The cast keeps the String[] as one argument; otherwise varargs would spread its elements
        // as separate arguments.
        call(FacebookLogin.class, "jniShowLogin", (Object) new String[]{"public_profile"});
        // Answers the screen this call just started; if no screen was started,
        // getNextStartedActivityForResult gives null and this line fails.
        mActivity.receiveResult(mActivity.getNextStartedActivityForResult().intent, resultCode, data);
    }

    @Test
    public void facebookLoginReachesNativeAndKeepsTheSession() throws Exception {
        answerFacebookLogin(Activity.RESULT_OK, new Intent()
                .putExtra(LoginManager.EXTRA_TOKEN, "fb-token").putExtra(LoginManager.EXTRA_USER_ID, "1001"));
        // Success reaches native as code 0 with the token as the message; the user id is read from
        // the same result.
        assertEquals(Arrays.asList("facebook:[0, fb-token]"), received);
        assertEquals(true, call(FacebookLogin.class, "jniIsLoggedIn"));
        assertEquals("1001", call(FacebookLogin.class, "jniGetUserId"));

        call(FacebookLogin.class, "jniShowLogin", (Object) new String[]{"public_profile"});
        // While a session is held, no new screen starts, and native is told again at once with the
        // same code and token.
        assertNull(mActivity.getNextStartedActivityForResult());
        assertEquals(Arrays.asList("facebook:[0, fb-token]", "facebook:[0, fb-token]"), received);

        call(FacebookLogin.class, "jniLogout");
        assertEquals(false, call(FacebookLogin.class, "jniIsLoggedIn"));
    }

    @Test
    public void facebookLoginFailuresReachNativeWithTheirCodes() throws Exception {
        // Three failures, each with a null message: cancel gives -1, an error extra gives 1, and
        // OK without a token gives 2.
        answerFacebookLogin(Activity.RESULT_CANCELED, null);
        answerFacebookLogin(Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_ERROR, "network"));
        answerFacebookLogin(Activity.RESULT_OK, new Intent());
        assertEquals(Arrays.asList("facebook:[-1, null]", "facebook:[1, null]", "facebook:[2, null]"), received);
        assertEquals(false, call(FacebookLogin.class, "jniIsLoggedIn"));

        received.clear();
        Field instance = FacebookLogin.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the private static instance puts FacebookLogin back in its state before init.
        instance.set(null, null);
        call(FacebookLogin.class, "jniShowLogin", (Object) new String[]{"public_profile"});
        // Showing login with no instance reports -2 with an empty message.
        assertEquals(Arrays.asList("facebook:[-2, ]"), received);
    }

    @Test
    public void googleSignInReachesNativeAndLogoutForgetsTheAccount() throws Exception {
        call(GoogleLogin.class, "jniShowLogin");
        ShadowActivity.IntentForResult screen = mActivity.getNextStartedActivityForResult();
        // The test fixes Google's sign-in request code at 9001.
        assertEquals(9001, screen.requestCode);
        mActivity.receiveResult(screen.intent, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "google-id-token")
                .putExtra(GoogleSignIn.EXTRA_PHOTO_URL, "https://example.com/avatar.png"));
        assertEquals(Arrays.asList("google:[0, google-id-token]"), received);
        assertEquals("https://example.com/avatar.png", call(GoogleLogin.class, "jniGetAvatarUrl"));

        call(GoogleLogin.class, "jniLogout");
        assertEquals("", call(GoogleLogin.class, "jniGetAvatarUrl"));

        call(GoogleLogin.class, "jniShowLogin");
        mActivity.receiveResult(mActivity.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // Index 1, because index 0 still holds the earlier successful sign-in; a cancel gives -1
        // with no message.
        assertEquals("google:[-1, null]", received.get(1));
    }
}
