/*
 * Tests the settings tab, the fourth main tab, and the favourites list it shares with the video
 * tab. Each test grants permissions, builds MainActivity and selects tabs by clicking them.
 * Dialogs are read through ShadowDialog's latest dialog, so each helper must open a dialog before
 * reading it. Likes are stored through Utils, which the test also reads directly to confirm that
 * the store changed, not just the screen.
 */
package com.midenix.ms;

import android.app.Dialog;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.midenix.ms.tools.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private ActivityController<MainActivity> controller;

    /**
     * Grants first so the pages load data instead of asking for permissions, and sets controller
     * for tearDown.
     */
    private MainActivity settingsTab() {
        Device.grantAll();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        Device.idle();
        return controller.get();
    }

    private static void select(MainActivity main, int tab) {
        ((TabLayout) main.findViewById(R.id.tablayout)).getTabAt(tab).view.performClick();
        Device.idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns the latest dialog whatever opened it, so a click that opens none would give back the
     * previous dialog.
     */
    private static Dialog click(View root, int id) {
        root.findViewById(id).performClick();
        Device.idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Confirms the like / unlike dialog of the first row of a video list. */
    private static void toggleLike(RecyclerView list) {
        // Row 0 must already be laid out, or the holder lookup returns null.
        Dialog confirm = click(list.findViewHolderForAdapterPosition(0).itemView, R.id.video_like);
        confirm.findViewById(R.id.sureClick).performClick();
        Device.idle();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    // Job 10: version name, privacy policy and user agreement texts, feedback toasts.
    @Test
    public void versionPoliciesAndFeedback() {
        MainActivity main = settingsTab();
        select(main, 3);
        assertEquals("1.1", text(main.getWindow().getDecorView(), R.id.setting_vs_name));

        Dialog privacy = click(main.getWindow().getDecorView(), R.id.setting_yszc);
        assertEquals("隐私政策", text(privacy.getWindow().getDecorView(), R.id.tv_title));
        // Index 0 gives the privacy text and index 1 the user agreement; both are compared with
        // what Utils returns rather than with fixed strings.
        assertEquals(Utils.newInstance(main).getPolice(0), text(privacy.getWindow().getDecorView(), R.id.tv_content));
        Dialog terms = click(main.getWindow().getDecorView(), R.id.setting_yhxy);
        assertEquals("用户协议", text(terms.getWindow().getDecorView(), R.id.tv_title));
        assertEquals(Utils.newInstance(main).getPolice(1), text(terms.getWindow().getDecorView(), R.id.tv_content));

        View ask = click(main.getWindow().getDecorView(), R.id.setting_ask).getWindow().getDecorView();
        // Submitting with the field empty must be refused with a toast; only after text is set
        // does the submit confirm.
        ask.findViewById(R.id.setting_ask_submit).performClick();
        assertEquals("反馈意见为空，请填写后重试！", ShadowToast.getTextOfLatestToast());
        ((EditText) ask.findViewById(R.id.main_setting_ask_con)).setText("好用");
        ask.findViewById(R.id.setting_ask_submit).performClick();
        assertEquals("您的意见已提交", ShadowToast.getTextOfLatestToast());
    }

    // Job 10: favourites start empty, list a video liked on the video tab, and un-liking there removes it.
    @Test
    public void favouritesListLikedVideoAndUnlikeRemovesIt() throws Exception {
        // One clip, 3 MB in size with a 5000 ms duration, is placed in the media store before
        // launch so that the video tab lists it.
        Device.addMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "clip.mp4", "video/mp4",
                1600000000L, 3 * 1024 * 1024, 5000);
        MainActivity main = settingsTab();
        select(main, 3);
        // Before any like, the empty view shows and the list is gone.
        View like = click(main.getWindow().getDecorView(), R.id.setting_like).getWindow().getDecorView();
        assertEquals(View.VISIBLE, like.findViewById(R.id.setting_like_empty).getVisibility());
        assertEquals(View.GONE, like.findViewById(R.id.setting_like_re).getVisibility());

        select(main, 0);
        toggleLike(main.findViewById(R.id.video_list));
        select(main, 3);
        // The dialog is opened again so that it reads the like made on the video tab.
        like = click(main.getWindow().getDecorView(), R.id.setting_like).getWindow().getDecorView();
        RecyclerView list = like.findViewById(R.id.setting_like_re);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());
        // The title is the file name without its extension.
        assertEquals("clip", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.video_title));

        toggleLike(list);
        // Unliking in the favourites list updates that same adapter, and the store confirms the
        // removal.
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(Utils.newInstance(main).getAllLikeInfo(0).isEmpty());
    }
}
