/*
 * Process-wide entry point that forwards scene start, load and shutdown to one FpsMonitor, passing
 * load on at most once between shutdowns.
 */
package com.elvano.uapm.internal.fps;

public class Fps {

    private boolean isLoading = false;

    private FpsMonitor mFpsMonitor;

    /**
     * Holder idiom: sInstance is built on the first instance() call, under class-initialization
     * thread safety.
     */
    private static class InstanceHolder {
        private static final Fps sInstance = new Fps();
    }

    public static Fps instance() {
        return Fps.InstanceHolder.sInstance;
    }

    public Fps() {
        mFpsMonitor = new FpsMonitor();
    }

    public void work(String sceneName, String sceneId, int quality) {
        if (mFpsMonitor != null) {
            mFpsMonitor.start(sceneName, sceneId, quality);
        }
    }

    public void load() {
        if (!isLoading && mFpsMonitor != null) {
            mFpsMonitor.load();
            isLoading = true;
        }
    }

    /**
     * 关闭FPS资源
     */
    public void shutdown() {
        if (mFpsMonitor != null) {
            mFpsMonitor.stop();
            isLoading = false;
        }
    }
}
