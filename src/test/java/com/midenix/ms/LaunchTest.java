/*
 * Drives SplashActivity under Robolectric through the first-launch flow: the agreement dialog, the
 * permission request, the three-page guide that leads to MainActivity, and the counting of denials
 * that ends in the app-settings screen. Each step is followed by Device.idle so that posted work
 * and dialogs settle before the shadows are read. State carries over within a test: the agreement
 * accepted in the first part is what lets the second launch skip the dialog.
 */
package com.midenix.ms;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Builds the activity through create, start and resume, then drains the looper, so the dialog
     * or the next activity it posts is already visible to the caller.
     */
    private static SplashActivity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Device.idle();
        return splash;
    }

    // Job 1: first run: switches -> agreement dialog, 同意 -> permission request and the guide,
    // whose third page opens MainActivity; a later run with permissions goes straight on.
    @Test
    public void firstRunAgreementGuideThenLaterRun() {
        SplashActivity splash = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("《隐私协议》《用户协议》", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.findViewById(R.id.tv_agree).performClick();
        Device.idle();
        assertFalse(dialog.isShowing());
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // The splash screen asks with this request code, and deny below answers with the same
        // code.
        assertEquals(1010, request.requestCode);
        assertEquals(5, request.requestedPermissions.length);
        // Taking this started activity off the queue means the assertNull below tests only the
        // click on the first guide page.
        shadowOf(splash).getNextStartedActivity(); // the system's permission screen

        ViewPager2 pager = splash.findViewById(R.id.viewpager2);
        // ViewPager2 keeps its pages in an inner RecyclerView at child 0, and that view's holders
        // give the page views to click.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        // A click on the first guide page starts nothing; only the third page does.
        pages.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Jumping without a smooth scroll and then idling lays out page 2, so its holder exists;
        // before that, findViewHolderForAdapterPosition returns null.
        pager.setCurrentItem(2, false);
        Device.idle();
        pages.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Later run: agreement already given, permissions granted.
        Device.grantAll();
        SplashActivity again = launch();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(again).getLastRequestedPermission());
    }

    // Job 1 rule: the agreement dialog is 80% of the screen width (720 px here).
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void agreementDialogIsEightyPercentOfScreenWidth() {
        launch();
        // 360dp at xhdpi (2 px per dp) is 720 px, and 80% of 720 is 576.
        assertEquals(576, ShadowDialog.getLatestDialog().getWindow().getAttributes().width);
    }

    // Job 1 rule: the settings dialog needs two denials of equal count with a "never ask";
    // a first denial, or one of another count, shows none.
    @Test
    public void secondEqualDenialWithNeverAskOpensSettings() {
        SplashActivity splash = launch();
        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        String phone = Manifest.permission.READ_PHONE_STATE;
        String location = Manifest.permission.ACCESS_COARSE_LOCATION; // never ask again
        // Traced: this first denial has 2 permissions and opens nothing; the next has 1, a count
        // unlike the one before, so again nothing; the third has 1, equal to the one before, so
        // the settings holder activity is started for a result.
        deny(splash, phone, location);
        assertNull(shadowOf(splash).getNextStartedActivity());
        deny(splash, location);
        assertNull(shadowOf(splash).getNextStartedActivity());
        deny(splash, location);
        Intent settings = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(AppSettingsDialogHolderActivity.class.getName(), settings.getComponent().getClassName());
    }

    private static void deny(SplashActivity splash, String... perms) {
        // Every entry is PERMISSION_DENIED, so each call is a full refusal of the listed
        // permissions under the code the splash screen used.
        int[] denied = new int[perms.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        splash.onRequestPermissionsResult(1010, perms, denied);
        Device.idle();
    }
}
