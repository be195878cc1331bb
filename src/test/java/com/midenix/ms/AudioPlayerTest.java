/*
 * Drives MainActivity's audio tab through the static helpers of AudioTest to check the playlist
 * dialog, the stage adapter and the full-screen player. Each test starts from media added by
 * addAudio and a fresh launch. Every click, dialog and confirm goes through helpers that idle the
 * main looper afterwards, so posted work has run before the assertions read anything. Playback is
 * read from MediaHelper's single player. Timer leaks are checked by counting live thread names
 * before and after a screen or dialog is closed.
 */
package com.midenix.ms;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.midenix.ms.page.AudioStageAdapter;
import com.midenix.ms.po.VideoInfo;
import com.midenix.ms.tools.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static com.midenix.ms.AudioTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Jobs 7 (playlist dialog) and 8 (full-screen audio player). */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {

    // Job 7: 当前播放（N）, mode toggle, tap to play, remove (refused for the playing row).
    @Test
    public void playlistDialog() throws Exception {
        File[] t = addAudio(3);
        View root = launch();
        for (int i = 0; i < 3; i++) {
            // Adds every track to the playlist through its more menu, so the dialog lists three
            // rows in the order they were added.
            click(more(root, i), R.id.audio_more_add);
        }
        click(root, R.id.audio_play_list);
        View d = dialog();
        assertEquals("当前播放（3）", text(d, R.id.audio_more_plist_sname));
        assertEquals("随机播放", text(d, R.id.audio_more_plist_pname));
        // Toggling the mode inside the dialog also changes the tab's count label, so both views
        // must share one mode setting.
        click(d, R.id.audio_more_plist_pname);
        assertEquals("顺序播放", text(d, R.id.audio_more_plist_pname));
        assertEquals("顺序播放 3", text(root, R.id.audio_count));
        RecyclerView list = d.findViewById(R.id.audio_plist);
        assertEquals("2. t1.mp3", text(item(list, 1), R.id.audio_plist_item_sname));
        item(list, 1).performClick();
        Device.idle();
        assertTrue(playing(t[1]));
        assertEquals("t1.mp3", text(root, R.id.audio_sname));
        // Row 1 holds the playing t1, so its remove is refused with a toast and no confirm dialog
        // opens.
        click(item(list, 1), R.id.audio_plist_item_remove);
        assertEquals("播放中无法移除！", ShadowToast.getTextOfLatestToast());
        click(item(list, 0), R.id.audio_plist_item_remove);
        confirm("确定要删除这个文件吗？");
        assertEquals(2, list.getAdapter().getItemCount());
        assertFalse(db("audio_plist").contains(t[0].getName()));
        assertTrue(db("audio_plist").contains(t[2].getName()));
        // Removing from the playlist only edits the stored list, so the file on disk stays.
        assertTrue(t[0].exists());
        // t1, still playing, is now row 0 and is refused (its stored index once stayed behind).
        ShadowToast.reset();
        click(item(list, 0), R.id.audio_plist_item_remove);
        assertEquals("播放中无法移除！", ShadowToast.getTextOfLatestToast());
    }

    // The playlist's twin adapter keeps the playing row when a row above it goes; leaving the
    // screen ends the progress timers of the tab, the playlist and the twin (they kept polling).
    @Test
    public void stageAdapterAndTimers() throws Exception {
        File[] t = addAudio(3);
        long before = timers();
        View root = launch();
        click(more(root, 0), R.id.audio_more_add);
        row(root, 0).performClick();
        click(root, R.id.audio_play_list);
        item(dialog().findViewById(R.id.audio_plist), 0).performClick();
        RecyclerView list = root.findViewById(R.id.audio_list);
        // Swaps in an AudioStageAdapter built from getVideos(2), so its own play and remove
        // handling runs in place of the tab's adapter.
        list.setAdapter(new AudioStageAdapter(Utils.newInstance(Device.app()).getVideos(2),
                (Activity) list.getContext(), root));
        item(list, 1).performClick();
        Device.idle();
        assertTrue(playing(t[1]));
        // Removing row 0 (t0) shifts the playing t1 up to row 0, and the next remove on that row
        // must still be refused.
        click(item(list, 0), R.id.audio_plist_item_remove);
        confirm("确定要删除这个文件吗？");
        click(item(list, 0), R.id.audio_plist_item_remove);
        assertEquals("播放中无法移除！", ShadowToast.getTextOfLatestToast());
        // Destroying the activity must stop every Timer thread started since before was counted.
        screen.destroy();
        assertTimers(before);
    }

    // The favourites' player steps through the favourites, not from the audio tab's stored track;
    // closing it ends its timer.
    @Test
    public void favouritesPlayer() throws Exception {
        addAudio(3);
        View root = launch();
        click(root, R.id.audio_count);
        for (int i = 1; i < 3; i++) {
            click(more(root, i), R.id.audio_more_like);
            confirm("确认收藏？");
        }
        row(root, 2).performClick();
        Device.idle();
        ((TabLayout) root.findViewById(R.id.tablayout)).getTabAt(3).select();
        Device.idle();
        click(root, R.id.setting_like);
        click(dialog(), R.id.setting_like_audio);
        // Counted only now, after the tab's timers are running, so the later check covers just the
        // timer the favourites player starts.
        long before = timers();
        item(dialog().findViewById(R.id.setting_like_re), 0).performClick();
        Device.idle();
        // Next from the first favourite must land on the second liked entry, as read back from
        // getAllLikeInfo(1).
        click(dialog(), R.id.audio_stage_next);
        List<VideoInfo> liked = Utils.newInstance(Device.app()).getAllLikeInfo(1);
        assertTrue(playing(new File(liked.get(1).getData())));
        click(dialog(), R.id.audio_stage_back);
        assertTimers(before);
    }

    /**
     * Counts live threads whose names begin with the default java.util.Timer thread prefix; all
     * other threads are ignored.
     */
    static long timers() {
        return Thread.getAllStackTraces().keySet().stream().filter(th -> th.getName().startsWith("Timer-")).count();
    }

    static void assertTimers(long n) throws InterruptedException {
        // Timer threads end a little after they are cancelled, so this polls up to 100 times at 10
        // ms (about one second) before the exact comparison.
        for (int i = 0; i < 100 && timers() > n; i++) {
            Thread.sleep(10);
        }
        assertEquals(n, timers());
    }

    // Job 8: title and times, seek, start/pause, next/previous, mode toggle, like, share, back.
    @Test
    public void fullScreenPlayer() throws Exception {
        File[] t = addAudio(3);
        View root = launch();
        click(root, R.id.audio_count);
        row(root, 0).performClick();
        Device.idle();
        // Tapping the bottom bar opens the full-screen stage dialog for the loaded t0.
        click(root, R.id.audio_play_bg);
        Dialog stage = ShadowDialog.getLatestDialog();
        View d = dialog();
        assertEquals("t0", text(d, R.id.audio_stage_sname));
        assertNotNull(((ImageView) d.findViewById(R.id.audio_stage_img)).getDrawable());
        assertNotNull(d.findViewById(R.id.audio_stage).getBackground());
        // The times come from the adapter's timer thread; wait (bounded) for its first tick.
        for (int i = 0; i < 500 && !text(d, R.id.audio_stage_atime).equals("01:01"); i++) {
            Thread.sleep(10);
            Device.idle();
        }
        assertEquals("01:01", text(d, R.id.audio_stage_atime));
        drag((SeekBar) d.findViewById(R.id.audio_stage_sb), 50);
        // 50 on the bar's 0..100 scale of a 61000 ms track is 30500 ms.
        assertSeekedTo(30500);
        click(d, R.id.audio_stage_start);
        assertTrue(playing(t[0]));
        click(d, R.id.audio_stage_start);
        assertFalse(player().isPlaying());
        click(d, R.id.audio_stage_next);
        assertTrue(playing(t[1]));
        assertEquals("t1", text(d, R.id.audio_stage_sname));
        // Previous from t1 in sequential mode goes back to t0.
        click(d, R.id.audio_stage_priview);
        assertTrue(playing(t[0]));
        // The stage's mode button flips sequential back to random, and the tab's label follows.
        click(d, R.id.audio_stage_ptype);
        assertEquals("随机播放 3", text(root, R.id.audio_count));
        click(d, R.id.audio_stage_like);
        confirm("确认收藏？");
        assertTrue(liked("t0"));
        click(d, R.id.audio_stage_share);
        confirm("立即分享？");
        assertShared(t[0]);
        click(d, R.id.audio_stage_back);
        assertFalse(stage.isShowing());
    }
}
