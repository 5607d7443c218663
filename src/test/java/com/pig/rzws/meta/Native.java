/*
 * Shared helpers for the Robolectric tests. call and field reach private members by reflection.
 * The shadows replace each bridge's native methods, so their arguments are appended to received
 * instead of going to a native library. Tests clear received in setup and compare it whole or by
 * index.
 */
package com.pig.rzws.meta;

import com.obralix.IapHelper;
import com.obralix.auth.FacebookLogin;
import com.obralix.auth.GoogleLogin;
import com.obralix.facebook.RewardVideo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The game's native side in tests: calls a bridge's private static jni* entry by name, as native
 * code does, and records what each bridge's native* methods receive, as "method:arguments".
 */
public final class Native {
    /**
     * Synchronized because watch results are added on the GL thread while tests read the list on
     * the main thread.
     */
    public static final List<String> received = Collections.synchronizedList(new ArrayList<>());

    public static Object call(Class<?> bridge, String name, Object... args) throws Exception {
        // The first declared method with this name wins and parameter types are not checked, so
        // overloaded names are ambiguous.
        for (Method method : bridge.getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                // The receiver is null, so only static methods can be called; exceptions thrown
                // inside come back wrapped in InvocationTargetException.
                return method.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    public static Object field(Object owner, String name) throws Exception {
        // Looks only at the runtime class itself, so a field declared in a superclass is not
        // found.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static void receive(String method, Object... args) {
        // deepToString prints String[] arguments element by element and null as "null"; an empty
        // string leaves nothing between the comma and bracket, as in "load:[true, ]".
        received.add(method + ":" + Arrays.deepToString(args));
    }

    @Implements(FacebookLogin.class)
    public static class ShadowFacebookLogin {
        @Implementation
        protected void nativeOnLoginCompleted(int returnCode, String message) {
            receive("facebook", returnCode, message);
        }
    }

    @Implements(GoogleLogin.class)
    public static class ShadowGoogleLogin {
        @Implementation
        protected void nativeOnLoginCompleted(int returnCode, String message) {
            receive("google", returnCode, message);
        }
    }

    @Implements(RewardVideo.class)
    public static class ShadowRewardVideo {
        @Implementation
        protected void nativeLoadVideoResponse(boolean ok, String msg) {
            receive("load", ok, msg);
        }

        @Implementation
        protected void nativeWatchVideoResponse(boolean watchFinished) {
            // Records the delivering thread's name, so tests can check which thread delivered the
            // result.
            receive("watch", watchFinished, Thread.currentThread().getName());
        }
    }

    @Implements(IapHelper.class)
    public static class ShadowIapHelper {
        /**
         * Static, matching IapHelper's static native methods; the other shadows replace instance
         * methods.
         */
        @Implementation
        protected static void nativeOnPurchaseUpdated(int responseCode) {
            receive("purchase", responseCode);
        }

        @Implementation
        protected static void nativeOnSkuDetailsResponse(int responseCode, String[] skuDetails) {
            receive("skus", responseCode, skuDetails);
        }
    }
}
