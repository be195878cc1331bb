/*
 * Sets up the device state the Robolectric tests need: permissions, a synchronous io scheduler,
 * media-store rows backed by real empty files with a known playback duration, and a way to run
 * queued main-thread work. The audio, image and favourites tests call grantAll and then addMedia
 * before building MainActivity. They call idle after each action.
 */
package com.midenix.ms;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper that plays the device's part: granted permissions, files in the media store with
 * what the media player knows of them, and a main thread that runs what was posted to it.
 */
public final class Device {

    private Device() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Grants what getPermissions() asks for, and runs the app's io work in place. */
    public static void grantAll() {
        // Replaces the io scheduler with trampoline, so work the app subscribes on io runs on the
        // calling thread before subscribe returns; the handler stays set until RxJavaPlugins is
        // reset.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Adds a file to the media store table (e.g. MediaStore.Video.Media.EXTERNAL_CONTENT_URI),
     * creates it on disk and tells the media player its duration. Returns the file.
     */
    public static File addMedia(Uri table, String displayName, String mimeType, long dateAddedSeconds,
                                long size, int durationMs) throws Exception {
        ContentValues values = new ContentValues();
        values.put("_display_name", displayName);
        values.put("mime_type", mimeType);
        values.put("_size", size);
        values.put("duration", durationMs);
        // The insert returns the new row's Uri, which is used below to update and query just that
        // row.
        Uri row = app().getContentResolver().insert(table, values);
        // The store sets date_added itself on insert.
        ContentValues date = new ContentValues();
        date.put("date_added", dateAddedSeconds);
        app().getContentResolver().update(row, date, null, null);
        File file;
        // The store picks the file path, so it is read back from _data and the file is created
        // where the app will look for it.
        try (Cursor cursor = app().getContentResolver().query(row, new String[]{"_data"}, null, null, null)) {
            cursor.moveToFirst();
            file = new File(cursor.getString(0));
        }
        file.getParentFile().mkdirs();
        file.createNewFile();
        // Registers the duration for this exact path, so a player loaded from it reports
        // durationMs.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
                new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        return file;
    }

    /** Runs everything posted to the main thread. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
