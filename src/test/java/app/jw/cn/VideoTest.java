/*
 * Plays videos in the video tab of CultureAtivity and follows playback into FullVideoActivity and
 * back. MediaHelp.getInstance() holds the player shared by the list rows and the full screen, so
 * the checks cover which row shows the player, whether it plays, and that position and data source
 * carry over the switch. Every row's video source is registered with ShadowMediaPlayer before the
 * first play, and the idle calls after each click give preparation and playback time to run.
 */
package app.jw.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import app.jw.cn.entity.NewsListBean;
import app.jw.cn.ui.FullVideoActivity;
import app.jw.cn.view.CultureAtivity;
import app.jw.cn.widget.MediaHelp;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class VideoTest extends AppTestCase {

    private ListView videos;

    private View row(int position) {
        // Turns an adapter position into a child index: headers come first among the children and
        // the list may be scrolled, so with one header and first visible position 0, position 1 is
        // child 2.
        return videos.getChildAt(videos.getHeaderViewsCount() + position - videos.getFirstVisiblePosition());
    }

    private int playerVisibility(int position) {
        return row(position).findViewById(R.id.video).getVisibility();
    }

    @Test
    public void videoTabPlaysInOneRowAndSwitchesToFullScreen() {
        CultureAtivity culture = Robolectric.setupActivity(CultureAtivity.class);
        ((RadioButton) culture.findViewById(R.id.tab1)).setChecked(true);
        videos = ((PullToRefreshListView) culture.findViewById(R.id.listView)).getRefreshableView();
        ListAdapter rows = waitForRows(videos, 10);
        for (int i = 0; i < rows.getCount(); i++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(((NewsListBean) rows.getItem(i)).getVideo()),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        idle(100);
        row(0).findViewById(R.id.play_btn).performClick();
        idle(1500);
        assertEquals(View.VISIBLE, playerVisibility(0));
        assertEquals(View.GONE, playerVisibility(1));
        assertTrue(MediaHelp.getInstance().isPlaying());

        // Playing another row moves the player out of row 0, so only one row shows it at a time.
        row(1).findViewById(R.id.play_btn).performClick();
        idle(1500);
        assertEquals(View.GONE, playerVisibility(0));
        assertEquals(View.VISIBLE, playerVisibility(1));
        row(1).findViewById(R.id.video_close).performClick();
        idle(100);
        assertEquals(View.GONE, playerVisibility(1));

        row(0).findViewById(R.id.play_btn).performClick();
        // Switches the shadow to react to calls made in a wrong player state the way a real player
        // does, before the full-screen switch that follows.
        shadowOf(MediaHelp.getInstance()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        idle(1500);
        row(0).findViewById(R.id.video_full).performClick();
        Intent full = shadowOf(culture).getNextStartedActivity();
        NewsListBean bean = (NewsListBean) full.getSerializableExtra("bean");
        assertEquals(((NewsListBean) rows.getItem(0)).getVideo(), bean.getVideo());
        // The -1 default makes a missing extra fail position > 0; the extra must equal the
        // player's current position so full screen resumes there.
        int position = full.getIntExtra("position", -1);
        assertTrue(position > 0);
        assertEquals(MediaHelp.getInstance().getCurrentPosition(), position);

        ActivityController<FullVideoActivity> fullScreen = Robolectric.buildActivity(FullVideoActivity.class, full).setup();
        idle(100);
        MediaPlayer player = MediaHelp.getInstance();
        assertTrue(player.isPlaying());
        // Playback continues from the handed-over position, so the reported position can only be
        // at or past it.
        assertTrue(player.getCurrentPosition() >= position);
        assertEquals(DataSource.toDataSource(bean.getVideo()), shadowOf(player).getDataSource());
        fullScreen.get().findViewById(R.id.video_close).performClick();
        assertTrue(fullScreen.get().isFinishing());
        // The full-screen activity runs its whole teardown before the list is checked again.
        fullScreen.pause().stop().destroy();

        // Back on the list, the same row switches to full screen again and still closes.
        assertEquals(View.VISIBLE, playerVisibility(0));
        row(0).findViewById(R.id.video_full).performClick();
        full = shadowOf(culture).getNextStartedActivity();
        fullScreen = Robolectric.buildActivity(FullVideoActivity.class, full).setup();
        idle(100);
        assertTrue(MediaHelp.getInstance().isPlaying());
        fullScreen.get().findViewById(R.id.video_close).performClick();
        fullScreen.pause().stop().destroy();
        row(0).findViewById(R.id.video_close).performClick();
        idle(100);
        assertEquals(View.GONE, playerVisibility(0));
        row(1).findViewById(R.id.play_btn).performClick();
        idle(1500);
        assertEquals(View.VISIBLE, playerVisibility(1));
        assertTrue(MediaHelp.getInstance().isPlaying());
    }
}
