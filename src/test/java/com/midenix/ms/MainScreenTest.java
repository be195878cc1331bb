/*
 * Exercises MainActivity's bottom tabs, the permission prompt they raise, the back-to-exit flow,
 * how PageFragment follows its own view, and the LiveDataBus that links these parts. Each test
 * starts the activity through start(), which makes Rx io work run on the calling thread so that
 * results arrive before Device.idle returns. tearDown always destroys the activity, because bus
 * observers bound to a living activity would carry over into the next test. Tests that need data
 * grant permissions first; the others run without them on purpose.
 */
package com.midenix.ms;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.midenix.ms.bus.LiveDataBus;
import com.midenix.ms.page.PageFragment;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The colour filter that a highlighted tab icon carries; lit compares against it with equals,
     * which PorterDuffColorFilter decides by colour and mode.
     */
    private static final PorterDuffColorFilter ON =
            new PorterDuffColorFilter(Color.rgb(108, 153, 255), PorterDuff.Mode.SRC_ATOP);

    /**
     * Set by start and read by tearDown, so every test must call start before it ends.
     */
    private ActivityController<MainActivity> controller;

    private MainActivity start() {
        // The pages' io work runs in place (as after Device.grantAll), whatever ran before.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        Device.idle();
        return controller.get();
    }

    @After
    public void tearDown() {
        // The bus is static: a living activity would still observe "requestPers".
        controller.pause().stop().destroy();
    }

    private static boolean lit(TabLayout tabs, int i) {
        // Each tab's custom view is an ImageView; a tab that is not highlighted has some other
        // filter or none.
        return ON.equals(((ImageView) tabs.getTabAt(i).getCustomView()).getColorFilter());
    }

    // Job 2: the four tabs switch the pages and only the selected one is highlighted.
    @Test
    public void tabsSwitchPagesAndHighlight() {
        Device.grantAll();
        MainActivity main = start();
        TabLayout tabs = main.findViewById(R.id.tablayout);
        ViewPager2 pager = main.findViewById(R.id.viewpager2_main);
        assertEquals(4, tabs.getTabCount());
        assertEquals(4, pager.getAdapter().getItemCount());
        assertTrue(lit(tabs, 0));
        // The order ends on tab 0 again, so both leaving the last tab and returning to the first
        // are checked.
        for (int i : new int[]{1, 2, 3, 0}) {
            tabs.getTabAt(i).view.performClick();
            Device.idle();
            assertEquals(i, pager.getCurrentItem());
            for (int j = 0; j < 4; j++) {
                assertEquals("tab " + j + " after " + i, i == j, lit(tabs, j));
            }
        }
    }

    // Job 2 rule: a tab 0-2 click without permissions asks with 1212; only a full grant rebuilds the pages.
    @Test
    public void tabAsksPermissionsAndFullGrantRebuildsPages() {
        // There is no grantAll here, so clicking a tab that needs permissions has to raise the
        // request.
        MainActivity main = start();
        TabLayout tabs = main.findViewById(R.id.tablayout);
        ViewPager2 pager = main.findViewById(R.id.viewpager2_main);
        RecyclerView.Adapter<?> first = pager.getAdapter();
        tabs.getTabAt(1).view.performClick();
        Device.idle();
        assertEquals(1212, shadowOf(main).getLastRequestedPermission().requestCode);
        String[] perms = main.getPermissions();
        // A new int array is all zeros, which is PERMISSION_GRANTED; denying only index 0 shows
        // that a single refusal is enough to keep the old adapter.
        int[] results = new int[perms.length];
        results[0] = PackageManager.PERMISSION_DENIED;
        main.onRequestPermissionsResult(1212, perms, results);
        // assertSame checks for the very same adapter instance, so any rebuild, even one with
        // equal contents, would fail here.
        assertSame(first, pager.getAdapter());
        results[0] = PackageManager.PERMISSION_GRANTED;
        main.onRequestPermissionsResult(1212, perms, results);
        Device.idle();
        assertNotSame(first, pager.getAdapter());
    }

    // Job 2 rule: back shows a toast; a second back at once (within 2 s) the exit dialog, whose cancel hides it.
    @Test
    public void backTwiceWithinTwoSecondsAsksToExit() {
        MainActivity main = start();
        pressBack(main);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowDialog.getLatestDialog());
        pressBack(main);
        // The count staying at 1 shows that the second back press raises no toast, only the
        // dialog.
        assertEquals(1, ShadowToast.shownToastCount());
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals("确定要退出吗？", ((TextView) exit.findViewById(R.id.cconfirm_title)).getText().toString());
        exit.findViewById(R.id.cancelClick).performClick();
        assertFalse(exit.isShowing());
        // Cancel only dismisses the dialog; the activity keeps running.
        assertFalse(main.isFinishing());
    }

    // The pages rest on their own view: its bus observers outlive another page that goes away, and
    // a page that leaves before its media query answers gets no answer.
    @Test
    public void pageFollowsItsOwnView() {
        Device.grantAll();
        FragmentManager fragments = start().getSupportFragmentManager();
        PageFragment video = PageFragment.newInstance(0);
        PageFragment later = PageFragment.newInstance(3);
        // Both pages are added over the activity's content in one committed transaction, so both
        // observe the bus before one of them is removed.
        fragments.beginTransaction().add(android.R.id.content, video).add(android.R.id.content, later).commitNow();
        fragments.beginTransaction().remove(later).commitNow();
        Device.idle();
        RecyclerView list = video.getView().findViewById(R.id.video_list);
        RecyclerView.Adapter<?> before = list.getAdapter();
        // Posting under the video page's key must still reach it after the other page's observers
        // are gone; a fresh adapter is the sign that it reloaded.
        LiveDataBus.get().with("video_modify").setValue(1);
        Device.idle();
        assertNotSame(before, list.getAdapter());

        // An answer after the page has left would end the app through Rx's error handler.
        List<Throwable> errors = new ArrayList<>();
        // Collecting errors, rather than letting the default handler throw, turns a late answer
        // into a visible assertion failure.
        RxJavaPlugins.setErrorHandler(errors::add);
        PageFragment left = PageFragment.newInstance(0);
        fragments.beginTransaction().add(android.R.id.content, left).commitNow();
        fragments.beginTransaction().remove(left).commitNow();
        Device.idle();
        // Resetting to null restores Rx's default error handling for later tests.
        RxJavaPlugins.setErrorHandler(null);
        assertEquals(List.of(), errors);
    }

    private static void pressBack(MainActivity main) {
        // Both down and up are sent, as with a real key press, and idling then lets the toast or
        // dialog appear.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Device.idle();
    }

    // The tabs rely on LiveDataBus: a value set under a key reaches that key's observers through
    // with(key) and with(key, Class) alike, not other keys', and not observers added after it.
    @Test
    public void busDeliversToObserversOfTheKey() {
        MainActivity main = start();
        List<Object> typed = new ArrayList<>();
        List<Object> plain = new ArrayList<>();
        List<Object> other = new ArrayList<>();
        // With the resumed activity as owner, LiveData delivers each setValue to these observers
        // at once.
        LiveDataBus.get().with("bus_test", Integer.class).observe(main, typed::add);
        LiveDataBus.get().with("bus_test").observe(main, plain::add);
        LiveDataBus.get().with("bus_test_other").observe(main, other::add);
        LiveDataBus.get().with("bus_test").setValue(7);
        MutableLiveData<Integer> data = LiveDataBus.get().with("bus_test", Integer.class);
        data.setValue(8);
        List<Object> late = new ArrayList<>();
        // Plain LiveData would replay 8 to this new observer; the assertion on late requires the
        // bus not to.
        LiveDataBus.get().with("bus_test").observe(main, late::add);
        assertEquals(List.of(7, 8), typed);
        assertEquals(List.of(7, 8), plain);
        assertTrue(other.isEmpty());
        assertTrue(late.isEmpty());
    }
}
