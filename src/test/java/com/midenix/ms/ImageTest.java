/*
 * Tests the image tab. Dated images are grouped by month, newest first, with one group open at a
 * time. The viewer dialog likes, shares and deletes the tapped image. An image without a usable
 * date gets no group. Each test seeds the store through Device, opens MainActivity on tab 2 and
 * finds the open grid among the expandable list's children.
 */
package com.midenix.ms;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.midenix.ms.tools.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageTest {
    private static final Uri IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    // Noon UTC on 2021-03-10, 2021-03-12 and 2021-05-12: the month is the same in every time zone.
    private static final long MARCH_10 = 1615377600L, MARCH_12 = 1615550400L, MAY_12 = 1620820800L;

    /**
     * Builds a fresh MainActivity on each call and returns its image list after selecting tab 2.
     */
    private static ExpandableListView imageTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.idle();
        ((TabLayout) main.findViewById(R.id.tablayout)).getTabAt(2).select();
        Device.idle();
        return main.findViewById(R.id.main_image_list);
    }

    private static GridView openGrid(ExpandableListView list) {
        // Only an expanded group has a grid child, so the first GridView found is the open one;
        // null means no group is open.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof GridView) {
                return (GridView) list.getChildAt(i);
            }
        }
        return null;
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        Device.idle();
    }

    // Job 9: month groups newest first, one open at a time; the viewer likes, shares and deletes.
    @Test
    public void imageTabGroupsByMonthAndViewerActions() throws Exception {
        Device.grantAll();
        // The two March images share a group; the May image forms the newer group, so it comes
        // first and is the one open by default.
        File older = Device.addMedia(IMAGES, "x1.jpg", "image/jpeg", MARCH_10, 100, 0);
        File newer = Device.addMedia(IMAGES, "x2.jpg", "image/jpeg", MARCH_12, 100, 0);
        Device.addMedia(IMAGES, "y.jpg", "image/jpeg", MAY_12, 100, 0);
        ExpandableListView list = imageTab();
        ExpandableListAdapter groups = list.getExpandableListAdapter();
        assertEquals(2, groups.getGroupCount());
        assertEquals("2021年05月", groups.getGroup(0));
        assertEquals("2021年03月", groups.getGroup(1));
        assertTrue(list.isGroupExpanded(0));
        assertFalse(list.isGroupExpanded(1));

        // Tap the March header (flat position 2, after May's header and grid).
        list.performItemClick(list.getChildAt(2), 2, 1);
        Device.idle();
        assertTrue(list.isGroupExpanded(1));
        assertFalse(list.isGroupExpanded(0));
        GridView grid = openGrid(list);
        assertEquals(2, grid.getAdapter().getCount());
        // The open grid lays out its cells with a height, also before their images have loaded.
        View cell = grid.getChildAt(0);
        assertTrue(grid.getHeight() > 0 && cell != null && cell.getHeight() > 0);

        // Cell 0 is x2, the newer March image, as the like checks by name below confirm.
        grid.performItemClick(cell, 0, 0);
        Device.idle();
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer.isShowing());
        // The viewer title shows the image's month, not its file name.
        assertEquals("2021年03月", ((TextView) viewer.findViewById(R.id.image_name)).getText().toString());

        click(viewer, R.id.image_play_like);
        assertEquals("确认收藏？", VideoTest.confirm());
        // icon reads the like button's drawable resource, which flips with each confirmed toggle.
        assertEquals(R.drawable.like_active, VideoTest.icon(viewer.getWindow().getDecorView(), R.id.image_play_like));
        assertTrue(Utils.newInstance(Device.app()).isLike(2, "x2.jpg"));
        click(viewer, R.id.image_play_like);
        assertEquals("取消收藏？", VideoTest.confirm());
        assertEquals(R.drawable.like_default, VideoTest.icon(viewer.getWindow().getDecorView(), R.id.image_play_like));
        assertFalse(Utils.newInstance(Device.app()).isLike(2, "x2.jpg"));

        click(viewer, R.id.image_share);
        assertEquals("立即分享？", VideoTest.confirm());
        Intent chooser = shadowOf(Device.app()).getNextStartedActivity();
        // Share wraps an ACTION_SEND intent with the image type and a stream Uri inside a chooser.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        click(viewer, R.id.image_remove);
        assertEquals("确定要删除这个文件吗？", VideoTest.confirm());
        // Confirming the delete closes the viewer, removes only the shown file and drops one cell
        // from the open grid.
        assertFalse(viewer.isShowing());
        assertFalse(newer.exists());
        assertTrue(older.exists());
        assertEquals(1, grid.getAdapter().getCount());
    }

    // Rule: an image whose date is not in the 20xx years (date_added 0) gets no month group.
    @Test
    public void undatedImageIsLeftOut() throws Exception {
        Device.grantAll();
        Device.addMedia(IMAGES, "old.jpg", "image/jpeg", 0L, 100, 0);
        Device.addMedia(IMAGES, "y.jpg", "image/jpeg", MAY_12, 100, 0);
        ExpandableListView list = imageTab();
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals("2021年05月", list.getExpandableListAdapter().getGroup(0));
        // The only group's grid holds just y.jpg, so the undated image does not appear anywhere.
        assertEquals(1, openGrid(list).getAdapter().getCount());
    }
}
