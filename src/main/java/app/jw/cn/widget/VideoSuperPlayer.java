/*
 * Shows video from a MediaPlayer handed in by the caller on this view's own surface, with a close
 * and a full-screen button. The surface callback keeps mHolder current and attaches the player
 * whenever the surface appears, so loading may come before or after the surface exists.
 * loadAndPlay resets the player, sets source and display, and prepares asynchronously; playback
 * starts from the seek point once prepared. Close, full-screen and end of video are reported
 * through the callback, and close stops the player without releasing it.
 */
package app.jw.cn.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import app.jw.cn.R;

/**
 * Plays a video url on a given MediaPlayer on its own surface, with a close and a full-screen
 * control.
 */
public class VideoSuperPlayer extends FrameLayout {

    /**
     * Player of the current video; null before any load, after a failed load and after close.
     */
    private MediaPlayer mPlayer;
    /**
     * Null until the surface exists and after it is destroyed; loadAndPlay attaches the display
     * only when it is set.
     */
    private SurfaceHolder mHolder;
    private VideoPlayCallbackImpl mVideoPlayCallback;

    public interface VideoPlayCallbackImpl {
        void onCloseVideo();

        void onSwitchPageType();

        void onPlayFinish();
    }

    public VideoSuperPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.video_super_player, this);
        SurfaceView surface = (SurfaceView) findViewById(R.id.video_surface);
        surface.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Covers loadAndPlay running before the surface existed: the player gets the
                // display as soon as it is created.
                mHolder = holder;
                if (mPlayer != null) {
                    mPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Clearing it keeps later loads from attaching a destroyed surface.
                mHolder = null;
            }
        });
        findViewById(R.id.video_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoPlayCallback != null) {
                    mVideoPlayCallback.onCloseVideo();
                }
            }
        });
        findViewById(R.id.video_full).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoPlayCallback != null) {
                    mVideoPlayCallback.onSwitchPageType();
                }
            }
        });
    }

    /**
     * Plays url on player from seekTime (ms); the end of the video calls onPlayFinish.
     */
    public void loadAndPlay(MediaPlayer player, String url, final int seekTime, boolean isFull) {
        mPlayer = player;
        // In full-screen mode the full-screen button is hidden.
        findViewById(R.id.video_full).setVisibility(isFull ? View.GONE : View.VISIBLE);
        try {
            // reset returns the player to its idle state, which setDataSource requires even if it
            // was playing another url.
            player.reset();
            player.setDataSource(url);
            if (mHolder != null) {
                player.setDisplay(mHolder);
            }
            // Listeners are set on every load, replacing any set on the same player before, so end
            // of playback reports to this view's callback.
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Seeking waits until prepared, since seekTo is not allowed earlier; seekTime
                    // 15000 starts 15 s in.
                    mp.seekTo(seekTime);
                    mp.start();
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mVideoPlayCallback != null) {
                        mVideoPlayCallback.onPlayFinish();
                    }
                }
            });
            // Returns at once; playback begins in onPrepared.
            player.prepareAsync();
        } catch (Exception e) {
            Log.e("VideoSuperPlayer", "cannot play " + url, e);
            // After a failure the view holds no player, so getCurrentPosition gives 0 and close
            // only hides.
            mPlayer = null;
        }
    }

    public int getCurrentPosition() {
        // Milliseconds, 0 without a player; passed back as seekTime it resumes at the same point.
        return mPlayer == null ? 0 : mPlayer.getCurrentPosition();
    }

    /** Stops this view's video and hides it. */
    public void close() {
        if (mPlayer != null) {
            try {
                // Stopped rather than released, so a later loadAndPlay can reset and reuse the
                // same player.
                mPlayer.stop();
            } catch (IllegalStateException e) {
                // the shared player was already released for another row
            }
            mPlayer = null;
        }
        // Hides the view whether or not a player was held.
        setVisibility(View.GONE);
    }

    public void setVideoPlayCallback(VideoPlayCallbackImpl callback) {
        mVideoPlayCallback = callback;
    }
}
