/*
 * Checks FacebookAds' reward video path through its jni* entries, recording load and watch results
 * through ShadowRewardVideo. Watch results also record the name of the thread that delivered them.
 * ShadowIapHelper is needed because the activity's billing manager reaches IapHelper's native
 * methods at start.
 */
package com.obralix.facebook;

import static com.pig.rzws.meta.Native.call;
import static com.pig.rzws.meta.Native.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pig.rzws.meta.AppActivity;
import com.pig.rzws.meta.Native;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Native.ShadowRewardVideo.class, Native.ShadowIapHelper.class})
public class FacebookAdsTest {

    @Before
    public void setUp() {
        Robolectric.buildActivity(AppActivity.class).setup();
        received.clear();
    }

    private static void jni(String name, Object... args) throws Exception {
        call(FacebookAds.class, name, args);
        // Runs everything the bridge posted to the main looper, so posted callbacks land before
        // the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void awaitRenderThread() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // GLSurfaceView runs queued events in order, so when this countdown runs, every event
        // queued before it has run too; the 5 s limit fails the test instead of hanging.
        Cocos2dxGLSurfaceView.getInstance().queueEvent(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void rewardVideoLoadsAndIsWatchedOnTheRenderThread() throws Exception {
        jni("jniInit", "video-placement", "banner-placement", "interstitial-placement");
        jni("jniLoadRewardVideo");
        assertEquals(Arrays.asList("load:[true, ]"), received);

        jni("jniShowRewardVideo");
        awaitRenderThread();
        // The watch result arrives on the thread named GLThread, the render thread, not on main.
        assertEquals("watch:[true, GLThread]", received.get(1));

        jni("jniLoadRewardVideo");
        assertEquals("load:[true, ]", received.get(2));
    }

    @Test
    public void loadAndCloseRules() throws Exception {
        jni("jniInit", "video-placement", "", "");
        // This load is not run to completion before the next one, and only one load result
        // follows: a load asked for while another is pending gets no answer of its own.
        call(FacebookAds.class, "jniLoadRewardVideo");
        jni("jniLoadRewardVideo");
        assertEquals(Arrays.asList("load:[true, ]"), received);

        RewardVideo rewardVideo = (RewardVideo) Native.field(FacebookAds.getInstance(), "rewardVideo");
        // Closing the video without a reward is reported as an unfinished watch, also on the
        // render thread.
        rewardVideo.onRewardedVideoClosed();
        awaitRenderThread();
        assertEquals("watch:[false, GLThread]", received.get(1));

        received.clear();
        jni("jniInit", "", "", "");
        jni("jniLoadRewardVideo");
        jni("jniLoadRewardVideo");
        // With an empty placement, every load fails on its own; repeated failures are not merged.
        assertEquals(Arrays.asList("load:[false, Invalid placement id]",
                "load:[false, Invalid placement id]"), received);
    }
}
