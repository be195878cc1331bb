/*
 * Tests the audio tab and its more menu, and holds the static helpers the other audio tests
 * import. addAudio seeds the media store. launch builds MainActivity and keeps its controller in
 * screen so tests can destroy it. The click, drag and confirm helpers each idle the main looper,
 * so posted work has run before anything is read. Playback state comes from the shadow of
 * MediaHelper's single MediaPlayer: loaded compares its data source with a file's path, and
 * playing also requires isPlaying.
 */
package com.midenix.ms;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.provider.MediaStore;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.midenix.ms.tools.MediaHelper;
import com.midenix.ms.tools.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5 (audio tab) and 6 (its "more" menu), run from MainActivity's audio tab. */
@RunWith(RobolectricTestRunner.class)
public class AudioTest {
    /**
     * The date_added of t0 in seconds; each later track is set 1000 s older, which fixes the row
     * order.
     */
    static final long DATE = 1600000000L;

    /** n tracks t0..t(n-1), 1,600,000 bytes, 61 s each; t0 is the newest, so row i holds track i. */
    static File[] addAudio(int n) throws Exception {
        // Permissions and the trampoline io scheduler must be in place before an activity loads
        // the store.
        Device.grantAll();
        File[] files = new File[n];
        for (int i = 0; i < n; i++) {
            // Track i is dated DATE - i*1000, so t0 is the newest and list row i holds ti.
            files[i] = Device.addMedia(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "t" + i + ".mp3",
                    "audio/mpeg", DATE - i * 1000, 1600000, 61000);
        }
        return files;
    }

    /**
     * Overwritten by every launch; earlier activities are not destroyed here.
     */
    static ActivityController<MainActivity> screen;

    /** Opens MainActivity on the audio tab (kept in screen); returns the tab's view. */
    static View launch() {
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = screen.get();
        Device.idle();
        ((TabLayout) a.findViewById(R.id.tablayout)).getTabAt(1).select();
        Device.idle();
        // Returns the window's root view, so the header, list and tab bar ids can all be found
        // from it.
        return a.findViewById(R.id.audio_list).getRootView();
    }

    static View row(View root, int i) {
        return item(root.findViewById(R.id.audio_list), i);
    }

    /** Row i of a list, laid out first (a removal leaves it unlaid until the next frame). */
    static View item(RecyclerView list, int i) {
        // Measuring and laying out at a fixed 1000 by 2000 size binds the view holders. Without
        // it, findViewHolderForAdapterPosition gives null for an unlaid row and this line throws a
        // NullPointerException.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    static int rows(View root) {
        return ((RecyclerView) root.findViewById(R.id.audio_list)).getAdapter().getItemCount();
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        Device.idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static MediaPlayer player() {
        return MediaHelper.getInstance(Device.app()).mMediaPlayer;
    }

    static boolean loaded(File f) {
        // Compares only the data source, so a file stays loaded when paused or stopped at the end.
        return DataSource.toDataSource(f.getPath()).equals(shadowOf(player()).getDataSource());
    }

    static boolean playing(File f) {
        return loaded(f) && player().isPlaying();
    }

    static void complete() {
        // Fires the completion listener as if the track had played out, then idles so the
        // auto-next work runs.
        shadowOf(player()).invokeCompletionListener();
        Device.idle();
    }

    /** A user drag of a seek bar to progress. */
    static void drag(SeekBar bar, int progress) {
        // Calls the listener directly with fromUser true, in the order a real touch gives, so code
        // that seeks only on user changes or on stop still runs.
        SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(bar);
        l.onProgressChanged(bar, progress, true);
        l.onStopTrackingTouch(bar);
        Device.idle();
    }

    /** The player stands at ms after a seek there; playing, it may have gone on a few frames since. */
    static void assertSeekedTo(int ms) {
        int at = player().getCurrentPosition();
        // Allows up to 100 ms past the target, because a playing shadow player moves on with the
        // clock between the seek and this read.
        assertTrue(at + " after a seek to " + ms, at >= ms && at < ms + 100);
    }

    static View dialog() {
        // Only the most recent dialog is reachable here, so a helper must finish with one dialog
        // before another opens.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Checks the latest confirm dialog's title and taps its confirm button. */
    static void confirm(String title) {
        View d = dialog();
        assertEquals(title, text(d, R.id.cconfirm_title));
        click(d, R.id.sureClick);
    }

    static View more(View root, int i) {
        // Opens row i's more menu and returns that menu dialog's view.
        row(root, i).findViewById(R.id.audio_more).performClick();
        Device.idle();
        return dialog();
    }

    static boolean liked(String title) {
        // Type 1 holds audio likes, looked up by the title without its extension.
        return Utils.newInstance(Device.app()).isLike(1, title);
    }

    static String db(String key) {
        // Reads the app's audio_db preferences; an absent key gives an empty string, so contains
        // checks on it are false.
        return Device.app().getSharedPreferences("audio_db", Context.MODE_PRIVATE).getString(key, "");
    }

    static void assertShared(File f) {
        Intent chooser = shadowOf(Device.app()).getNextStartedActivity();
        // The share goes through a chooser whose wrapped ACTION_SEND intent carries the type and
        // the stream.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/mpeg", send.getType());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(f.getName()));
    }

    // Job 5: rows, header, mode label, start/pause, tap to play, next/previous, auto-next, seek,
    // and the current track kept for the next launch.
    @Test
    public void audioTab() throws Exception {
        File[] t = addAudio(3);
        View root = launch();
        assertEquals(3, rows(root));
        View r0 = row(root, 0);
        assertEquals("t0", text(r0, R.id.audio_name));
        // DATE is in seconds and Date takes milliseconds; the default locale and zone are used as
        // the app would use them.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(DATE * 1000)),
                text(r0, R.id.audio_ctime));
        // 1600000 bytes shows as 1.6 MB, a decimal megabyte.
        assertEquals("1.6 MB", text(r0, R.id.audio_size));
        assertEquals("t0.mp3", text(root, R.id.audio_sname));
        assertEquals("01:01", text(root, R.id.audio_alltime));
        assertEquals("随机播放 3", text(root, R.id.audio_count));
        click(root, R.id.audio_count);
        assertEquals("顺序播放 3", text(root, R.id.audio_count));
        // Start with nothing loaded plays the header's track; then pause and resume.
        click(root, R.id.audio_start);
        assertTrue(playing(t[0]));
        click(root, R.id.audio_start);
        assertFalse(player().isPlaying());
        click(root, R.id.audio_start);
        assertTrue(playing(t[0]));
        row(root, 1).performClick();
        Device.idle();
        assertTrue(playing(t[1]));
        assertEquals("t1", text(root, R.id.audio_sname));
        click(root, R.id.audio_next);
        assertTrue(playing(t[2]));
        click(root, R.id.audio_priview);
        assertTrue(playing(t[1]));
        complete();
        assertTrue(playing(t[2]));
        drag(root.findViewById(R.id.audio_sb), 50);
        assertSeekedTo(30500);
        // Relaunching must restore the last track and the mode from storage.
        root = launch();
        assertEquals("t2.mp3", text(root, R.id.audio_sname));
        assertEquals("顺序播放 3", text(root, R.id.audio_count));
    }

    // Job 6: like toggle, delete (refused for the playing track), share, play next, add to playlist.
    @Test
    public void moreMenu() throws Exception {
        File[] t = addAudio(3);
        View root = launch();
        row(root, 0).performClick();
        Device.idle();
        View menu = more(root, 0);
        assertEquals("t0", text(menu, R.id.audio_more_sname));
        click(menu, R.id.audio_more_like);
        confirm("确认收藏？");
        assertTrue(liked("t0"));
        click(menu, R.id.audio_more_like);
        confirm("取消收藏？");
        assertFalse(liked("t0"));
        click(menu, R.id.audio_more_trash);
        assertEquals("播放中无法删除！", ShadowToast.getTextOfLatestToast());
        assertTrue(t[0].exists());
        // Deleting t2, which is not playing, removes both its file and its row.
        click(more(root, 2), R.id.audio_more_trash);
        confirm("确定要删除这个文件吗？");
        assertFalse(t[2].exists());
        assertEquals(2, rows(root));
        click(more(root, 1), R.id.audio_more_share);
        confirm("立即分享？");
        assertShared(t[1]);
        click(more(root, 1), R.id.audio_more_next);
        assertTrue(db("audio_play_next").contains(t[1].getName()));
        assertTrue(playing(t[0]));
        click(more(root, 1), R.id.audio_more_add);
        click(more(root, 1), R.id.audio_more_add);
        // Splitting on the name with limit -1 counts its occurrences, so adding the same track
        // twice must store it once.
        assertEquals(1, db("audio_plist").split(t[1].getName(), -1).length - 1);
        // Deleting the row above the playing track keeps that track marked as playing (its stored
        // index once stayed behind, so it could be deleted).
        row(root, 1).performClick();
        Device.idle();
        // Row 0 (t0) goes while t1 plays, so t1 moves up to row 0.
        click(more(root, 0), R.id.audio_more_trash);
        confirm("确定要删除这个文件吗？");
        ShadowToast.reset();
        click(more(root, 0), R.id.audio_more_trash);
        assertEquals("播放中无法删除！", ShadowToast.getTextOfLatestToast());
    }
}
