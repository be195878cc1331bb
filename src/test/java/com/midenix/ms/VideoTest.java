/*
 * Covers the video tab, the VideoActivity player and Utils.getVideos against a media store filled
 * through Device.addMedia. twoVideos builds the usual fixture of two clips with different dates,
 * so ordering checks can tell newest-first order from insertion order. Tests click row buttons,
 * answer confirm dialogs, and read the started intents, the bus and the Utils like store. The
 * player tests start VideoActivity from the intent that MainActivity produced, so they also check
 * that the row passed the right file, name and position.
 */
package com.midenix.ms;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.midenix.ms.bus.LiveDataBus;
import com.midenix.ms.po.VideoInfo;
import com.midenix.ms.tools.Utils;
import com.midenix.ms.tools.VideoSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    private static final Uri VIDEO = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

    /** Two videos in the store, the 5,500,000-byte one older; the newer is "b.mp4". */
    private File[] twoVideos() throws Exception {
        // Grants first so the video tab reads the store; only a gets a resolution written
        // afterwards.
        Device.grantAll();
        // As the assertions read them, the arguments are file name, mime type, date added in
        // seconds, size in bytes and duration in ms.
        File a = Device.addMedia(VIDEO, "a.mp4", "video/mp4", 1600000000L, 5500000L, 65000);
        setResolution(a, "1920x1080");
        File b = Device.addMedia(VIDEO, "b.mp4", "video/mp4", 1600100000L, 1048576L, 3725000);
        return new File[]{a, b};
    }

    private static void setResolution(File file, String resolution) {
        // Finds the store row whose _data is this file's path, then writes the resolution column
        // through that row's own content URI.
        try (Cursor c = Device.app().getContentResolver().query(VIDEO, new String[]{"_id"}, "_data=?",
                new String[]{file.getPath()}, null)) {
            c.moveToFirst();
            ContentValues values = new ContentValues();
            values.put("resolution", resolution);
            Device.app().getContentResolver().update(ContentUris.withAppendedId(VIDEO, c.getLong(0)), values, null, null);
        }
    }

    private static void click(View view, int id) {
        view.findViewById(id).performClick();
        Device.idle();
    }

    /** Title of the confirm dialog now showing; then presses its 确定. */
    static String confirm() {
        // The title is read first; then sureClick is pressed and the looper drained, so the
        // confirmed action has finished before the caller checks it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        String title = ((TextView) dialog.findViewById(R.id.cconfirm_title)).getText().toString();
        dialog.findViewById(R.id.sureClick).performClick();
        Device.idle();
        return title;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static int icon(View view, int id) {
        // Returns the resource id the ImageView's drawable was created from, so icons compare as
        // R.drawable ids.
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String toastOf(View view, int id) {
        // Resetting first means a null result shows that this click raised no toast.
        ShadowToast.reset();
        click(view, id);
        return ShadowToast.getTextOfLatestToast();
    }

    private static MainActivity main() {
        // Callers grant permissions beforehand, so the video tab can read the store as the
        // activity starts.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.idle();
        return main;
    }

    private static View row(MainActivity main, int position) {
        RecyclerView list = main.findViewById(R.id.video_list);
        // Only positions that have been laid out have a holder; otherwise this throws a
        // NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    // Job 3: rows show the store's videos newest first; play, like, share and delete work.
    @Test
    public void videoTabListsVideosAndRowActions() throws Exception {
        File[] files = twoVideos();
        MainActivity main = main();
        RecyclerView list = main.findViewById(R.id.video_list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("b", text(row(main, 0), R.id.video_title));
        View a = row(main, 1);
        assertEquals("a", text(a, R.id.video_title));
        // date_added is in seconds, so 1600000000 becomes 1600000000000 ms, and the expected text
        // uses the test JVM's default time zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(1600000000000L)), text(a, R.id.video_ctime));
        // 65000 ms is 65 s, shown as 01:05.
        assertEquals("01:05", text(a, R.id.video_time));
        // 5500000 / 1048576 is about 5.245, shown with one decimal as 5.2 MB.
        assertEquals("大小：5.2 MB", text(a, R.id.video_size));
        assertEquals("1920x1080", text(a, R.id.video_dx));
        assertEquals(R.drawable.like_default, icon(a, R.id.video_like));

        click(a, R.id.video_play);
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(files[0].getPath(), play.getStringExtra("videoPlay"));
        assertEquals("a.mp4", play.getStringExtra("videoName"));
        // Position 1 is a's place in the newest-first list.
        assertEquals(1, play.getIntExtra("videoPosition", -1));
        // The list goes on the bus, not in the Intent, which a large library would overflow.
        assertNull(play.getStringExtra("videoList"));
        // The bus holds the list as a JSON string; decoding it shows the same newest-first order,
        // with b first.
        List<VideoInfo> sent = new Gson().fromJson((String) LiveDataBus.get().with("videoList").getValue(), new TypeToken<List<VideoInfo>>() {}.getType());
        assertEquals(files[1].getPath(), sent.get(0).getData());
        assertEquals(2, sent.size());

        click(a, R.id.video_like);
        assertEquals("确认收藏？", confirm());
        assertEquals(R.drawable.like_active, icon(a, R.id.video_like));
        // The like is also recorded in Utils' store under type 0 and the file name.
        assertTrue(Utils.newInstance(main).isLike(0, "a.mp4"));

        click(a, R.id.video_share);
        assertEquals("立即分享？", confirm());
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent, which carries the video's mime type and a
        // stream extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/mp4", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        click(a, R.id.video_delete);
        assertEquals("确定要删除这个文件吗？", confirm());
        // Confirming removes the file from disk and its row from the list, leaving only b.
        assertFalse(files[0].exists());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("b", text(row(main, 0), R.id.video_title));
    }

    // Job 3: with no videos the tab shows the bundled 录屏测试 row.
    @Test
    public void videoTabWithoutVideosShowsPlaceholder() {
        Device.grantAll();
        MainActivity main = main();
        RecyclerView list = main.findViewById(R.id.video_list);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = row(main, 0);
        assertEquals("录屏测试", text(row, R.id.video_title));
        // The bundled row has its own fixed size and resolution, unlike rows read from the store.
        assertEquals("大小：2.0 MB", text(row, R.id.video_size));
        assertEquals("1080x1920", text(row, R.id.video_dx));
    }

    // Job 4: the player started from a row plays, pauses, steps through the list, likes, goes back.
    @Test
    public void videoPlayerPlaysStepsLikesAndGoesBack() throws Exception {
        File[] files = twoVideos();
        MainActivity main = main();
        // Row 0 is b, so the player opens on b.mp4 at index 0.
        click(row(main, 0), R.id.video_play);
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        Device.idle();
        View screen = player.getWindow().getDecorView();
        VideoSurfaceView surface = player.findViewById(R.id.video_sv);
        assertTrue(surface.mediaPlayer.isPlaying());
        assertEquals("b.mp4", text(screen, R.id.video_name));

        // The play button toggles: the first click pauses and shows the play icon, and the second
        // resumes and shows the pause icon.
        click(screen, R.id.video_play_play);
        assertFalse(surface.mediaPlayer.isPlaying());
        assertEquals(R.drawable.video_play, icon(screen, R.id.video_play_play));
        click(screen, R.id.video_play_play);
        assertTrue(surface.mediaPlayer.isPlaying());
        assertEquals(R.drawable.video_paush, icon(screen, R.id.video_play_play));

        // At index 0 there is nothing before, so previous only shows a toast; next moves to a
        // without a toast and loads a's path into the same MediaPlayer.
        assertEquals("没有视频了", toastOf(screen, R.id.video_play_priview));
        assertNull(toastOf(screen, R.id.video_play_next));
        assertEquals("a.mp4", text(screen, R.id.video_name));
        assertEquals(DataSource.toDataSource(files[0].getPath()), shadowOf(surface.mediaPlayer).getDataSource());
        assertTrue(surface.mediaPlayer.isPlaying());
        // a is the last entry, so next refuses too.
        assertEquals("没有视频了", toastOf(screen, R.id.video_play_next));
        assertTrue(files[1].delete());
        // With b's file deleted, previous finds the entry but not the file, shows the
        // missing-video toast and stays on a.
        assertEquals("视频不存在!", toastOf(screen, R.id.video_play_priview));
        assertEquals("a.mp4", text(screen, R.id.video_name));

        // The like stores the video now playing, and a second like takes it back.
        click(screen, R.id.video_play_like);
        assertEquals("确认收藏？", confirm());
        assertEquals(R.drawable.like_active, icon(screen, R.id.video_play_like));
        List<VideoInfo> liked = Utils.newInstance(player).getAllLikeInfo(0);
        assertEquals(1, liked.size());
        // The stored like is the file now playing, a, not b, the row the player was opened from.
        assertEquals(files[0].getPath(), liked.get(0).getData());
        click(screen, R.id.video_play_like);
        assertEquals("取消收藏？", confirm());
        assertEquals(R.drawable.like_default, icon(screen, R.id.video_play_like));
        assertFalse(Utils.newInstance(player).isLike(0, "a.mp4"));

        click(screen, R.id.video_back);
        assertTrue(player.isFinishing());
    }

    // Job 4: a player torn down without back (rotation, the system) stops its timer and player.
    @Test
    public void destroyedPlayerStopsTimerAndPlayer() throws Exception {
        twoVideos();
        MainActivity main = main();
        click(row(main, 0), R.id.video_play);
        // Threads alive before setup are recorded so the player's new thread can be told apart;
        // java.util.Timer names its threads "Timer-" followed by a number.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<VideoActivity> player = Robolectric.buildActivity(VideoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        VideoSurfaceView surface = player.get().findViewById(R.id.video_sv);
        Device.idle();
        Thread timer = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().startsWith("Timer-") && !before.contains(t)).findFirst().get();
        // Tearing down without the back button must still cancel the timer; join waits up to 2 s
        // for its thread to end.
        player.pause().stop().destroy();
        timer.join(2000);
        assertFalse(timer.isAlive());
        // END is the MediaPlayer state after release.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(surface.mediaPlayer).getState());
    }

    // Rule: getVideos gives each type's store rows newest first, and only that type's rows.
    @Test
    public void getVideosReadsEachTypeNewestFirst() throws Exception {
        Device.grantAll();
        // Two videos, the second one newer; two images added in the opposite order to their dates;
        // and one audio file.
        File v1 = Device.addMedia(VIDEO, "v1.mp4", "video/mp4", 1600000000L, 10, 1000);
        File v2 = Device.addMedia(VIDEO, "v2.mp4", "video/mp4", 1600000100L, 20, 2000);
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        File i1 = Device.addMedia(images, "i1.jpg", "image/jpeg", 1600000300L, 30, 0);
        File i2 = Device.addMedia(images, "i2.jpg", "image/jpeg", 1600000200L, 40, 0);
        File s1 = Device.addMedia(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "s1.mp3", "audio/mpeg", 1600000400L, 50, 3000);
        Utils utils = Utils.newInstance(Device.app());

        // Type 0 reads videos, 1 images and 2 audio, each sorted by date added, newest first.
        List<VideoInfo> videos = utils.getVideos(0);
        assertEquals(2, videos.size());
        assertEquals(v2.getPath(), videos.get(0).getData());
        assertEquals(v1.getPath(), videos.get(1).getData());
        // getDateAdded keeps the store's value in seconds, unconverted.
        assertEquals(1600000100L, videos.get(0).getDateAdded());
        assertEquals(20, videos.get(0).getSize());
        assertEquals(2000, videos.get(0).getDuration());
        assertEquals("v2.mp4", videos.get(0).getDisplayName());

        List<VideoInfo> pictures = utils.getVideos(1);
        assertEquals(2, pictures.size());
        // i1 was added first but is newer, so it comes first; an image's thumbnailData is its own
        // path.
        assertEquals(i1.getPath(), pictures.get(0).getData());
        assertEquals(i1.getPath(), pictures.get(0).getThumbnailData());
        assertEquals(i2.getPath(), pictures.get(1).getData());

        List<VideoInfo> audio = utils.getVideos(2);
        assertEquals(1, audio.size());
        assertEquals(s1.getPath(), audio.get(0).getData());
        assertEquals(3000, audio.get(0).getDuration());
    }
}
