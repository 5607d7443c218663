/*
 * Runs an AReuseTimer built with 3 on Robolectric's paused main looper and checks that timeEnd
 * fires exactly once, at 3000 ms: not at 2999 ms, once after one more millisecond, and not again
 * over a further 10 s.
 */
package com.evrimex.inter.a;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AReuseTimerTest {

    @Test
    public void timeEndIsCalledOnceAfterItsSeconds() {
        // A one-element array, because the anonymous subclass can only capture effectively final
        // locals.
        int[] ends = {0};
        new AReuseTimer(3) {
            @Override
            public void timeEnd() {
                ends[0]++;
            }
        }.start();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idleFor(Duration.ofMillis(2999));
        assertEquals(0, ends[0]);
        looper.idleFor(Duration.ofMillis(1));
        assertEquals(1, ends[0]);
        looper.idleFor(Duration.ofSeconds(10));
        assertEquals(1, ends[0]);
    }
}
