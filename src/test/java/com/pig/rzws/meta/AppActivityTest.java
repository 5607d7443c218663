/*
 * Starts AppActivity under Robolectric and checks that the Cocos2d-x context is this activity, a
 * GL surface view exists and onCreate set mBillingManager. ShadowIapHelper is needed because the
 * billing manager reaches native code at start.
 */
package com.pig.rzws.meta;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Native.ShadowIapHelper.class)
public class AppActivityTest {

    @Test
    public void appStarts() throws Exception {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertSame(activity, Cocos2dxActivity.getContext());
        assertNotNull(Cocos2dxGLSurfaceView.getInstance());
        assertNotNull(Native.field(activity, "mBillingManager"));
    }
}
