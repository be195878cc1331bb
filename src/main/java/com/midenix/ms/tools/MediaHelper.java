/*
 * Shares one MediaPlayer through a singleton: setPath resets, loads, prepares synchronously and
 * starts a file path or resource Uri. The loaded flag, set only after a successful start, gates
 * every time and progress read. The static progress and seek helpers also serve VideoSurfaceView,
 * so both map the 0-100 bar alike.
 */
package com.midenix.ms.tools;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.midenix.ms.ad.util.Logger;

/**
 * 所有音频列表共用的一个播放器。进度条的取值为 0-100，即已播放时长占总时长的百分比。
 */
public class MediaHelper {
    private static MediaHelper instance;
    private Context context;
    public MediaPlayer mMediaPlayer;
    /** 已成功载入音频，未载入时不向播放器读取时间 */
    private boolean loaded;

    private MediaHelper(Context context) {
        this.context = context.getApplicationContext();
        mMediaPlayer = new MediaPlayer();
    }

    /**
     * 同一个应用（Application）内共用一个播放器
     */
    public static synchronized MediaHelper getInstance(Context context) {
        // Every context of one app yields the same application context object, so the instance is
        // rebuilt only when that object differs.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new MediaHelper(context);
        }
        return instance;
    }

    /**
     * 载入并播放文件，android.resource 开头的按 Uri 载入
     */
    public void setPath(String path) {
        if (path.startsWith("android.resource")) {
            setPath(Uri.parse(path));
            return;
        }
        try {
            // reset puts the player back in the idle state, the only one that accepts
            // setDataSource, so a new file can replace a playing one.
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(path);
            prepareAndStart();
        } catch (Exception e) {
            loaded = false;
            Logger.outPut(null, "setPath: " + e);
        }
    }

    public void setPath(Uri uri) {
        try {
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(context, uri);
            prepareAndStart();
        } catch (Exception e) {
            loaded = false;
            Logger.outPut(null, "setPath: " + e);
        }
    }

    private void prepareAndStart() throws Exception {
        // prepare blocks the calling thread until the source is ready to play.
        mMediaPlayer.prepare();
        mMediaPlayer.start();
        loaded = true;
    }

    public void start() {
        mMediaPlayer.start();
    }

    public void pause() {
        mMediaPlayer.pause();
    }

    public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }

    /**
     * 当前播放位置（毫秒），未载入音频时为 -1
     */
    public int getCurrentPosition() {
        return loaded ? mMediaPlayer.getCurrentPosition() : -1;
    }

    /**
     * 总时长（毫秒），未载入音频时为 0
     */
    public int getDurationVal() {
        return loaded ? mMediaPlayer.getDuration() : 0;
    }

    /** mm:ss，一小时以上为 H:mm:ss（同 Utils.lastTime），未载入时为空字符串 */
    public String getCurrentTime() {
        return loaded ? Utils.lastTime(mMediaPlayer.getCurrentPosition()) : "";
    }

    public String getDuration() {
        return loaded ? Utils.lastTime(mMediaPlayer.getDuration()) : "";
    }

    /** 进度 0-100 */
    public int getProgress() {
        return progress(loaded, mMediaPlayer);
    }

    /** 跳到进度 progress（0-100）处 */
    public void seekTo(int progress) {
        seek(loaded, mMediaPlayer, progress);
    }

    static int progress(boolean loaded, MediaPlayer player) {
        if (!loaded || player.getDuration() <= 0) {
            return 0;
        }
        // 100L keeps the product in long: 45,000 ms of 180,000 gives 4,500,000 / 180,000 = 25,
        // while an int product would overflow past about 21,474,836 ms.
        return (int) (100L * player.getCurrentPosition() / player.getDuration());
    }

    static void seek(boolean loaded, MediaPlayer player, int progress) {
        if (loaded) {
            // Example: progress 25 on a 180,000 ms file seeks to 45,000 ms; nothing happens before
            // a source is loaded.
            player.seekTo((int) ((long) progress * player.getDuration() / 100));
        }
    }
}
