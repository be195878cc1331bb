/*
 * Checks the playback rules the audio screens depend on. These are the MediaHelper singleton
 * before and after a track is set, next and previous in sequential and random mode, the one-shot
 * play-next entry, and previous after the media store has shrunk. Each test seeds tracks with
 * addAudio and drives the tab through AudioTest's helpers. Tracks are ended by firing the shadow
 * player's completion listener.
 */
package com.midenix.ms;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.midenix.ms.tools.MediaHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.midenix.ms.AudioTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules that jobs 5-8 rest on: the player helper, next/previous and 下一首播放. */
@RunWith(RobolectricTestRunner.class)
public class AudioRulesTest {

    // MediaHelper: "nothing loaded" before a track; progress and seek agree.
    @Test
    public void mediaHelperLoadedAndSeek() throws Exception {
        File[] t = addAudio(1);
        MediaHelper m = MediaHelper.getInstance(Device.app());
        // With no path set, the position is negative and both time strings are at most three
        // characters, which is how callers can tell that nothing is loaded.
        assertTrue(m.getCurrentPosition() < 0);
        assertTrue(m.getCurrentTime().length() <= 3 && m.getDuration().length() <= 3);
        assertEquals(0, m.getProgress());
        m.setPath(t[0].getPath());
        assertEquals("01:01", m.getDuration());
        // Paused first so the position stays exactly where the seek puts it.
        m.pause();
        // seekTo takes a 0..100 progress: 50 of 61000 ms is 30500 ms, and getProgress maps that
        // back to 50.
        m.seekTo(50);
        Device.idle();
        assertEquals(30500, m.getCurrentPosition());
        assertEquals(50, m.getProgress());
    }

    // Sequential mode stops at either end with a toast, for the buttons and for auto-next.
    @Test
    public void sequentialStopsAtEnds() throws Exception {
        File[] t = addAudio(2);
        View root = launch();
        // Switches the default random mode to sequential.
        click(root, R.id.audio_count);
        row(root, 0).performClick();
        Device.idle();
        click(root, R.id.audio_priview);
        assertEquals("没有音乐了", ShadowToast.getTextOfLatestToast());
        assertTrue(playing(t[0]));
        click(root, R.id.audio_next);
        assertTrue(playing(t[1]));
        click(root, R.id.audio_next);
        assertEquals("没有音乐了", ShadowToast.getTextOfLatestToast());
        assertTrue(playing(t[1]));
        // Auto-next at the last track leaves t1 loaded and shows the end-of-list toast instead of
        // wrapping round to t0.
        complete();
        assertEquals("列表音乐播放完毕", ShadowToast.getTextOfLatestToast());
        assertTrue(loaded(t[1]));
    }

    // Random mode picks within the list and, with two tracks, reaches both (it once picked only
    // the first), for next and for previous alike.
    @Test
    public void randomReachesEveryTrack() throws Exception {
        File[] t = addAudio(2);
        View root = launch();
        row(root, 0).performClick();
        Device.idle();
        for (int button : new int[]{R.id.audio_next, R.id.audio_priview}) {
            boolean[] seen = new boolean[2];
            // Up to 100 clicks per button; each random pick must stay inside the list, and the
            // loop ends once both tracks have been loaded.
            for (int i = 0; i < 100 && !(seen[0] && seen[1]); i++) {
                click(root, button);
                assertTrue(playing(t[0]) || playing(t[1]));
                seen[loaded(t[0]) ? 0 : 1] = true;
            }
            assertTrue(seen[0] && seen[1]);
        }
        // Random mode must show no end-of-list toast for either button.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    // 下一首播放 plays once when the current track ends; after it the mode chooses again (it once
    // kept replaying the chosen track).
    @Test
    public void playNextOnce() throws Exception {
        File[] t = addAudio(3);
        View root = launch();
        click(root, R.id.audio_count);
        row(root, 1).performClick();
        Device.idle();
        // Queues t0 as the next track while t1 plays; queuing must not interrupt the current
        // track.
        click(more(root, 0), R.id.audio_more_next);
        assertTrue(playing(t[1]));
        complete();
        assertTrue(playing(t[0]));
        // After the queued t0, sequential order goes on from t0, so t1 and then t2 follow.
        complete();
        assertTrue(playing(t[1]));
        complete();
        assertTrue(playing(t[2]));
    }

    // Previous, in sequential mode, from a stored track past the end of a list that has shrunk
    // since (tracks gone from the device) stops with a toast (it once crashed).
    @Test
    public void previousAfterListShrank() throws Exception {
        addAudio(3);
        View root = launch();
        click(root, R.id.audio_count);
        row(root, 2).performClick();
        Device.idle();
        ContentResolver store = Device.app().getContentResolver();
        Uri table = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // Deletes every store row except t2, so the relaunch lists only t2 while the track stored
        // from the first launch sat at index 2.
        try (Cursor c = store.query(table, new String[]{"_id"}, "_display_name != ?", new String[]{"t2.mp3"}, null)) {
            while (c.moveToNext()) {
                store.delete(ContentUris.withAppendedId(table, c.getLong(0)), null, null);
            }
        }
        root = launch();
        assertEquals("t2", text(row(root, 0), R.id.audio_name));
        // Previous from that stale index must toast rather than reach outside the one-row list.
        click(root, R.id.audio_priview);
        assertEquals("没有音乐了", ShadowToast.getTextOfLatestToast());
    }
}
