/*
 * Drives a repeating per-frame render request on the Android Choreographer: start() raises the
 * running flag and posts the ticker, each doFrame asks the listener to render and reposts itself,
 * and stop() clears the flag and removes any pending callback.
 */
package com.obsatro.online.sdk.map;

import android.view.Choreographer;

import timber.log.Timber;

class ChoreographerRenderLoop {

    private boolean mRunning = false;
    private FrameTicker mFrameCallback;

    private Choreographer mChoreographer;

    private RenderListener mListener;

    class FrameTicker implements Choreographer.FrameCallback {
        @Override
        public void doFrame(long frameTimeNs) {
            // A frame already dispatched when stop() runs sees the flag cleared and neither
            // renders nor reposts.
            if (!mRunning) return;
            mListener.onRenderRequested();
            mChoreographer.postFrameCallback(this);
        }
    }

    interface RenderListener {
        void onRenderRequested();
    }

    ChoreographerRenderLoop(final RenderListener listener) {
        mFrameCallback = new FrameTicker();
        mListener = listener;
        mChoreographer = Choreographer.getInstance();
    }


    void start() {
        Timber.d("start() %s", this);
        mRunning = true;
        mChoreographer.postFrameCallback(mFrameCallback);
    }

    void stop() {
        Timber.d("stop %s", this);
        mRunning = false;
        mChoreographer.removeFrameCallback(mFrameCallback);
    }
}
