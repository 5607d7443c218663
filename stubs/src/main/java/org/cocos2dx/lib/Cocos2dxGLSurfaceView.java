// Stand-in for the cocos2d-x engine's GL view: no rendering, only its render thread, which runs
// queued events in order.
package org.cocos2dx.lib;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxGLSurfaceView {
    private static Cocos2dxGLSurfaceView mGLSurfaceView;
    private final ExecutorService mRenderThread = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "GLThread");
        thread.setDaemon(true);
        return thread;
    });

    public Cocos2dxGLSurfaceView() {
        mGLSurfaceView = this;
    }

    public static Cocos2dxGLSurfaceView getInstance() {
        return mGLSurfaceView;
    }

    public void queueEvent(Runnable runnable) {
        mRenderThread.execute(runnable);
    }
}
