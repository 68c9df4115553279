package app.jw.cn.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import app.jw.cn.R;
import app.jw.cn.app.BaseActivity;
import app.jw.cn.entity.NewsListBean;
import app.jw.cn.widget.MediaHelp;
import app.jw.cn.widget.VideoSuperPlayer;

/**
 * Plays the video of the extra "bean" full screen in landscape from the extra "position" (ms).
 * Closing it, switching back or the end of the video finishes it. It only stops the shared
 * player: the list row that opened it still holds that player and releases it itself.
 */
public class FullVideoActivity extends BaseActivity {

    private VideoSuperPlayer mVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.full_video_layout);
        setTitleBarHide();
        NewsListBean bean = (NewsListBean) getIntent().getSerializableExtra("bean");
        mVideo = (VideoSuperPlayer) findViewById(R.id.video);
        mVideo.setVideoPlayCallback(new VideoSuperPlayer.VideoPlayCallbackImpl() {
            @Override
            public void onCloseVideo() {
                finish();
            }

            @Override
            public void onSwitchPageType() {
                finish();
            }

            @Override
            public void onPlayFinish() {
                finish();
            }
        });
        mVideo.loadAndPlay(MediaHelp.getInstance(), bean.getVideo(),
                getIntent().getIntExtra("position", 0), true);
    }

    @Override
    protected void onDestroy() {
        mVideo.close();
        super.onDestroy();
    }
}
