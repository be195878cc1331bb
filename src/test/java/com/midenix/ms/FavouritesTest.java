/*
 * Checks that likes from the video list, the audio more menu and the image viewer are stored under
 * separate types. It also checks that un-liking the video leaves the other types untouched. Each
 * like goes through the app's confirm dialog via VideoTest.confirm. Results are read back per type
 * from Utils.getAllLikeInfo.
 */
package com.midenix.ms;

import android.provider.MediaStore;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.midenix.ms.po.VideoInfo;
import com.midenix.ms.tools.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    private static View firstRow(MainActivity main, int list) {
        // Relies on the list already being laid out; unlike AudioTest.item, no layout is forced
        // here.
        return ((RecyclerView) main.findViewById(list)).findViewHolderForAdapterPosition(0).itemView;
    }

    private static void assertLiked(int type, File... files) {
        // Compares paths in order, so an extra entry or a different order fails; called with no
        // files, it asserts that the type is empty.
        List<VideoInfo> liked = Utils.newInstance(Device.app()).getAllLikeInfo(type);
        assertEquals(files.length, liked.size());
        for (int i = 0; i < files.length; i++) {
            assertEquals(files[i].getPath(), liked.get(i).getData());
        }
    }

    // Favourites: the like actions of the video row, the audio menu and the image viewer store
    // each item under its own type (0 video, 1 audio, 2 image); un-liking removes only that one.
    @Test
    public void likedItemsAreKeptPerTypeUntilUnliked() throws Exception {
        Device.grantAll();
        // All three files share one date_added, so each tab shows a single item.
        File video = Device.addMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "clip.mp4", "video/mp4", 1620820800L, 100, 1000);
        File audio = Device.addMedia(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "song.mp3", "audio/mpeg", 1620820800L, 100, 1000);
        File image = Device.addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "pic.jpg", "image/jpeg", 1620820800L, 100, 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.idle();
        TabLayout tabs = main.findViewById(R.id.tablayout);

        AudioTest.click(firstRow(main, R.id.video_list), R.id.video_like);
        VideoTest.confirm();
        tabs.getTabAt(1).select();
        Device.idle();
        AudioTest.click(firstRow(main, R.id.audio_list), R.id.audio_more);
        AudioTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.audio_more_like);
        VideoTest.confirm();
        tabs.getTabAt(2).select();
        Device.idle();
        // With one group open, child 1 of the image list is that group's grid, just below its
        // header.
        GridView grid = (GridView) ((ExpandableListView) main.findViewById(R.id.main_image_list)).getChildAt(1);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Device.idle();
        AudioTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.image_play_like);
        VideoTest.confirm();

        assertLiked(0, video);
        assertLiked(1, audio);
        assertLiked(2, image);

        tabs.getTabAt(0).select();
        Device.idle();
        AudioTest.click(firstRow(main, R.id.video_list), R.id.video_like);
        // confirm returns the dialog's title, here the un-like prompt because the video is already
        // liked.
        assertEquals("取消收藏？", VideoTest.confirm());
        assertLiked(0);
        assertLiked(1, audio);
        assertLiked(2, image);
    }
}
