package app.jw.cn.widget;

import android.media.MediaPlayer;

/**
 * The one MediaPlayer that the video rows and the full-screen player share.
 */
public class MediaHelp {

    private static MediaPlayer mPlayer;

    public static MediaPlayer getInstance() {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        }
        return mPlayer;
    }

    public static void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
