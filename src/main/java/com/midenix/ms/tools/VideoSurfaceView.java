/*
 * Video view that owns its MediaPlayer. The SurfaceHolder callbacks attach and detach the player's
 * display as the surface comes and goes, setDataPath loads, prepares and starts a source, and
 * detaching from the window releases the player. The loaded flag, set only after a successful
 * start, gates time and progress reads, and the progress math is shared with MediaHelper.
 */
package com.midenix.ms.tools;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.midenix.ms.ad.util.Logger;

/**
 * 在自己的 Surface 上播放视频。进度条的取值为 0-100，即已播放时长占总时长的百分比。
 */
public class VideoSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    public MediaPlayer mediaPlayer;
    /** 已成功载入视频，未载入时不向播放器读取时间 */
    private boolean loaded;

    public VideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mediaPlayer = new MediaPlayer();
        // Without this registration surfaceCreated would never run and the player would have no
        // display.
        getHolder().addCallback(this);
    }

    /**
     * 载入并播放视频文件，切换上一个/下一个时再次调用
     */
    public void setDataPath(String path) {
        try {
            // Resetting first lets a new file replace the current one, since setDataSource is only
            // allowed in the idle state.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            prepareAndStart();
        } catch (Exception e) {
            loaded = false;
            Logger.outPut(null, "setDataPath: " + e);
        }
    }

    public void setDataPath(Uri uri) {
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(getContext(), uri);
            prepareAndStart();
        } catch (Exception e) {
            loaded = false;
            Logger.outPut(null, "setDataPath: " + e);
        }
    }

    private void prepareAndStart() throws Exception {
        mediaPlayer.prepare();
        mediaPlayer.start();
        loaded = true;
    }

    /** mm:ss，一小时以上为 H:mm:ss（同 Utils.lastTime），未载入时为空字符串 */
    public String getCurrentTime() {
        return loaded ? Utils.lastTime(mediaPlayer.getCurrentPosition()) : "";
    }

    public String getDuration() {
        return loaded ? Utils.lastTime(mediaPlayer.getDuration()) : "";
    }

    /** 进度 0-100 */
    public int getProgress() {
        return MediaHelper.progress(loaded, mediaPlayer);
    }

    /** 跳到进度 progress（0-100）处 */
    public void seekTo(int progress) {
        MediaHelper.seek(loaded, mediaPlayer, progress);
    }

    /**
     * 播放中则暂停，否则继续播放
     * @return 现在是否在播放
     */
    public boolean playOrNo() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        } else if (loaded) {
            mediaPlayer.start();
        }
        return mediaPlayer.isPlaying();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The surface is gone, so the player must stop drawing to it.
        mediaPlayer.setDisplay(null);
    }

    /**
     * 页面关闭时释放播放器，声音随之停止
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cleared before release, so getCurrentTime and getProgress return an empty string and 0
        // instead of querying a released player.
        loaded = false;
        mediaPlayer.release();
    }
}
