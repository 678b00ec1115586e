// Stand-in for the video view of ijkplayer's sample app (tv.danmaku.ijk.media.sample.widget.media.IjkVideoView),
// which no package registry serves. It decodes nothing and shows only a dark background: it keeps the
// player state (path, prepared, playing, position) and calls the listeners as a player would. After
// setVideoPath the prepared listener is called from the main looper; a prepared video lasts DURATION
// milliseconds, its position runs with the clock while playing, and the completion listener is called
// when the position reaches the end.
package tv.danmaku.ijk.media.sample.widget.media;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IjkVideoView extends FrameLayout {

    /** Length in milliseconds of every prepared video. */
    public static final int DURATION = 15000;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /** The player handed to the listeners; starting it starts this view. */
    private final IMediaPlayer player = new IMediaPlayer() {
        @Override
        public void start() {
            IjkVideoView.this.start();
        }
    };

    private final Runnable prepare = new Runnable() {
        @Override
        public void run() {
            IMediaPlayer.OnPreparedListener listener;
            synchronized (IjkVideoView.this) {
                prepared = true;
                listener = preparedListener;
            }
            if (listener != null) {
                listener.onPrepared(player);
            }
        }
    };

    private final Runnable complete = new Runnable() {
        @Override
        public void run() {
            IMediaPlayer.OnCompletionListener listener;
            synchronized (IjkVideoView.this) {
                playing = false;
                position = DURATION;
                listener = completionListener;
            }
            if (listener != null) {
                listener.onCompletion(player);
            }
        }
    };

    private String path;
    private IMediaController mediaController;
    private IMediaPlayer.OnPreparedListener preparedListener;
    private IMediaPlayer.OnCompletionListener completionListener;
    private boolean prepared;
    private boolean playing;
    /** Position in milliseconds when playback last started or paused. */
    private int position;
    /** Clock time (SystemClock.uptimeMillis) when playback last started. */
    private long startedAt;

    public IjkVideoView(Context context) {
        super(context);
        init();
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackgroundColor(Color.rgb(0x10, 0x10, 0x10));
    }

    /**
     * Opens the video: the prepared listener is called once the main looper gets to it.
     */
    public void setVideoPath(String path) {
        release(false);
        synchronized (this) {
            this.path = path;
        }
        handler.post(prepare);
    }

    public void setMediaController(IMediaController controller) {
        // The controller is only kept here. IjkVideoView attaches it to the player and shows or
        // hides it when the view is touched.
        mediaController = controller;
    }

    public synchronized void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public synchronized void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    /**
     * Starts or resumes playback of a prepared video; a finished video starts again from the
     * beginning. Does nothing before the video is prepared.
     */
    public void start() {
        int remaining;
        synchronized (this) {
            // A start before the video is prepared is dropped here. IjkVideoView instead remembers
            // it as the target state and plays once prepared.
            if (!prepared || playing) {
                return;
            }
            if (position >= DURATION) {
                position = 0;
            }
            playing = true;
            startedAt = SystemClock.uptimeMillis();
            remaining = DURATION - position;
        }
        handler.postDelayed(complete, remaining);
    }

    public void pause() {
        synchronized (this) {
            if (!playing) {
                return;
            }
            position = getCurrentPosition();
            playing = false;
        }
        handler.removeCallbacks(complete);
    }

    public synchronized boolean isPlaying() {
        return playing;
    }

    /** Length of the video in milliseconds, or -1 before it is prepared. */
    public synchronized int getDuration() {
        return prepared ? DURATION : -1;
    }

    /** Playback position in milliseconds. */
    public synchronized int getCurrentPosition() {
        if (!prepared) {
            return 0;
        }
        if (!playing) {
            return position;
        }
        return (int) Math.min(DURATION, position + (SystemClock.uptimeMillis() - startedAt));
    }

    /** Nothing is streamed, so a prepared video counts as fully buffered. */
    public synchronized int getBufferPercentage() {
        return prepared ? 100 : 0;
    }

    /** Stops playback and closes the video. */
    public void stopPlayback() {
        release(true);
        synchronized (this) {
            path = null;
        }
    }

    /**
     * Drops the player: nothing is prepared or playing afterwards and no pending listener call is
     * made. The stand-in keeps no target state, so the flag changes nothing.
     */
    public void release(boolean clearTargetState) {
        handler.removeCallbacks(prepare);
        handler.removeCallbacks(complete);
        synchronized (this) {
            prepared = false;
            playing = false;
            position = 0;
        }
    }

    /** There is no background player to stop in the stand-in. */
    public void stopBackgroundPlay() {
    }
}
