/*
 * Plays one video from a path or resource URI given in the intent. The list of neighbouring videos
 * is read as JSON from the "videoList" channel of LiveDataBus. initView binds the custom surface
 * view and wires the controls: a like toggle behind a confirm dialog that also posts the position
 * on "modifyVideo", previous and next buttons inside the list, a seek bar, and play/pause. It then
 * starts a Timer that polls the view every 100 ms and posts the readings to the main thread.
 * Switching videos reruns initView, which rewires everything and restarts the timer.
 * changeVideoSize scales the surface to the video's aspect ratio inside its first measured size.
 */
package com.midenix.ms;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.by.zhangying.adhelper.ADHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.midenix.ms.ad.util.Logger;
import com.midenix.ms.bus.LiveDataBus;
import com.midenix.ms.po.Fruit;
import com.midenix.ms.po.VideoInfo;
import com.midenix.ms.tools.Utils;
import com.midenix.ms.tools.VideoSurfaceView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VideoActivity extends AppCompatActivity {

    /**
     * Custom view that owns the MediaPlayer and reports the position, duration and progress that
     * the timer shows.
     */
    private VideoSurfaceView mySurfaceView;
    private TextView teNowTiem,    //现在播放时间
            teAllTiem;     //全部时间
    private SeekBar sb;            //进度条
    private Timer timer;
    private ImageView butPlay;   //播放和暂停按钮
    /**
     * Created with the activity on the main thread, so its posted runnables update views there
     * while the Timer runs on its own thread.
     */
    private Handler handler=new Handler();
    private Intent intent;
    private List<Fruit> fruitList=new ArrayList<>();
    private String videoPlay=null,videoName;
    private List<VideoInfo> videoList;
    /**
     * Index of the current video in videoList; prev and next change it, and the like dialog reads
     * it when clicked.
     */
    private int videoPosition=0;
    private String TAG="zyVideo";
    /**
     * Stay 0 until the first video-size change records the surface's measured size.
     */
    private int surfaceWidth=0;
    private int surfaceHeight=0;
    private Activity activity;
    private Utils utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_video_play);
        activity = this;
        utils = Utils.newInstance(this);
        intent=getIntent();
        videoPlay=intent.getStringExtra("videoPlay");
        videoName=intent.getStringExtra("videoName");
        videoPosition=intent.getIntExtra("videoPosition",0);
        String listInfo = (String) LiveDataBus.get().with("videoList").getValue();
        // videoPosition indexes this list, which the row put on the bus before starting the player.
        videoList=new Gson().fromJson(listInfo, new TypeToken<List<VideoInfo>>(){}.getType());

        initView(videoPlay);
    }

    /**
     * Posts the current index on the "modifyVideo" channel after either button in the like dialog,
     * so the list side can refresh that row.
     */
    private void modifyVideo(int position) {
        LiveDataBus
                .get()
                .with("modifyVideo")
                .setValue(position);
    }
    /**
     * 初始化一个Timer时间辅助类
     */
    private void initTimer(){
        // initView runs again for each prev or next, so the old timer is cancelled first;
        // otherwise several timers would keep polling together.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // Reads the player on the timer thread every 100 ms, starting at once, and hands the
        // values to the handler for the UI.
        timer.schedule(new TimerTask() {
            public void run() {
                final String currentTime=mySurfaceView.getCurrentTime(), duration=mySurfaceView.getDuration();
                final int progress=mySurfaceView.getProgress();
                handler.post(new Runnable() {
                    public void run() {
                        // A progress of 0 does not overwrite the bar.
                        if (progress>0){
                            sb.setProgress(progress);
                        }
                        // Only strings longer than 3 characters replace the labels, so empty or
                        // short readings keep the previous text.
                        if (duration.length()>3){
                            teAllTiem.setText(duration);
                        }
                        if(currentTime.length()>3){
                            teNowTiem.setText(currentTime);
                        }
                    }
                });
            }
        }, 0, 100);
    }

    /**
     * 绑定控件
     */
    private void initView(String videoPlay){
        mySurfaceView = findViewById(R.id.video_sv);

        // Strings starting with "android.resource" are parsed into a Uri; anything else is passed
        // on as a file path.
        if (videoPlay.startsWith("android.resource")){
            Uri uri = Uri.parse(videoPlay);
            mySurfaceView.setDataPath(uri);
        }else{
            mySurfaceView.setDataPath(videoPlay);
        }

        teNowTiem = findViewById(R.id.te_nowTiem);
        sb = findViewById(R.id.sb);
        teAllTiem = findViewById(R.id.te_allTiem);
        butPlay = findViewById(R.id.video_play_play);

        ImageView btnLike=findViewById(R.id.video_play_like);
        Logger.outPut(null, "videoName: "+videoName );
        // The like state is looked up by videoName with type 0, both for this icon and in the
        // dialog below.
        if (utils.isLike(0, videoName)) {
            btnLike.setImageResource(R.drawable.like_active);
        }else{
            btnLike.setImageResource(R.drawable.like_default);
        }
        btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageView image1 = (ImageView) view;
                String msgText = "确认收藏？";
                // The state is checked again at click time, since the dialog itself can change it.
                if (utils.isLike(0, videoName)){
                    msgText = "取消收藏？";
                }
                View cview = LayoutInflater.from(activity).inflate(R.layout.activity_confirm, null,false);
                AlertDialog.Builder dialog = new AlertDialog.Builder(activity, R.style.Confirm);
                dialog.setView(cview);
                AlertDialog dialog1 = dialog.create();
                dialog1.setContentView(cview);
                TextView cTitle = cview.findViewById(R.id.cconfirm_title);
                cTitle.setText(msgText);

                FrameLayout frameADInfo = cview.findViewById(R.id.frame_ad);
                if (frameADInfo!=null) {
                    ADHelper.getInstance().showInfoAD(activity, frameADInfo, 40);
                }
                cview.findViewById(R.id.cancelClick).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Logger.outPut(null, "onContextClick: 点击取消");
                        dialog1.dismiss();
                        modifyVideo(videoPosition);
                    }
                });
                cview.findViewById(R.id.sureClick).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Logger.outPut(null, "onContextClick: 点击确定");
                        // If the video is already liked, setLike gets 0 and the icon turns
                        // default; otherwise it gets 1 and the icon turns active. Both pass the
                        // JSON of the list entry at videoPosition.
                        if (utils.isLike(0, videoName)){
                            utils.setLike(0,0,videoName,new Gson().toJson(
                                    videoList.get(videoPosition)
                            ));
                            image1.setImageResource(R.drawable.like_default);
                        }else{

                            utils.setLike(1,0,videoName,new Gson().toJson(
                                    videoList.get(videoPosition)
                            ));
                            image1.setImageResource(R.drawable.like_active);

                        }
                        modifyVideo(videoPosition);
                        dialog1.dismiss();
                    }
                });
                utils.showDialog(dialog1);
            }
        });


        findViewById(R.id.video_play_priview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At the first video p becomes -1 and only the toast is shown.
                int p = videoPosition - 1;
                if(p<0){
                    Toast.makeText(activity,"没有视频了",Toast.LENGTH_LONG).show();
                    return;
                }
                if(videoList.get(p)!=null&& new File(videoList.get(p).getData()).exists()){
                    videoName = videoList.get(p).getDisplayName();
                    // videoName is set first so the rerun shows the new title and like icon.
                    // videoPosition changes only after the file check passes.
                    initView(videoList.get(p).getData());
                    videoPosition = p;
                }else{
                    Toast.makeText(activity,"视频不存在!",Toast.LENGTH_LONG).show();
                    return;
                }
            }
        });
        findViewById(R.id.video_play_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int n = videoPosition + 1;
                // For example, with 5 videos at position 4, n is 5, which is greater than 4, so
                // the toast is shown.
                if(n > videoList.size()-1) {
                    Toast.makeText(activity, "没有视频了", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(videoList.get(n)!=null&&new File(videoList.get(n).getData()).exists()){
                    videoName = videoList.get(n).getDisplayName();
                    initView(videoList.get(n).getData());
                    videoPosition = n;
                }else{
                    Toast.makeText(activity,"视频不存在!",Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        });
        // When playback ends with a position past 0, the play icon is restored.
        mySurfaceView.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                final long currentTime = mySurfaceView.mediaPlayer.getCurrentPosition(), duration = mySurfaceView.mediaPlayer.getDuration();
                if (currentTime>0) {
                    butPlay.setImageResource(R.drawable.video_play);
                }

            }
        });

        // Each new video size from the player resizes the surface through changeVideoSize.
        mySurfaceView.mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                changeVideoSize(width,height);
            }
        });

        findViewById(R.id.video_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is stopped before leaving so it stops posting to this activity's
                // views.
                timer.cancel();
                finish();
            }
        });

        TextView textView=findViewById(R.id.video_name);
        textView.setText(videoName);

        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Holds the last value the user set by dragging; the timer's setProgress calls are not
            // from the user, so they do not change it. It starts at 0.
            int myprogress;
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                if (fromUser){
                    myprogress=progress;
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                Logger.outPut(null, "onStartTrackingTouch: " );
                // Pausing while the thumb is held stops playback from moving on during the drag.
                if (mySurfaceView.mediaPlayer.isPlaying()) {
                    mySurfaceView.mediaPlayer.pause();
                }        //设置为暂停状态
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                Logger.outPut(null, "onStopTrackingTouch: " );
                // Sends the last user-set bar value to the view's own seekTo.
                mySurfaceView.seekTo(myprogress);   //滚动到指定位置
            }
        });

        butPlay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The icon follows the boolean returned by playOrNo; the false branch also shows a
                // full-screen ad.
                if (mySurfaceView.playOrNo()) {
                    butPlay.setImageResource(R.drawable.video_paush);
                } else {
                    butPlay.setImageResource(R.drawable.video_play);
                    ADHelper.getInstance().showScreenAD(activity);
                }
            }
        });
        // The timer starts last because its task reads sb and both labels, which are bound above.
        initTimer();

    }


    /**
     * Fits the video inside the surface's first measured box by dividing both sides by the larger
     * ratio. For example, in portrait with a 1080x1920 surface and a 1920x1080 video, max is
     * 1920/1080 ≈ 1.778, giving 1080 x ceil(607.5) = 608. In landscape the two surface sides swap
     * places in the ratios.
     */
    public  void changeVideoSize(int videoWidth,int videoHeight) {
        // A width below 1 means the size is not known yet, so the layout is left alone.
        if (videoWidth < 1)
            return;
        // The box is read only once. After setLayoutParams the view's own size equals the fitted
        // video, and reading it again would fit later videos into an ever smaller box.
        if (surfaceWidth < 1) {
            surfaceWidth = mySurfaceView.getWidth();
            surfaceHeight = mySurfaceView.getHeight();
        }
        float max;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏模式，让视频尺寸等比满屏(始终保持视频全部显示在视图内,可能有黑边但不会显示不全)
            max = Math.max((float) videoWidth / (float) surfaceWidth, (float) videoHeight / (float) surfaceHeight);
        } else {
            // 横屏模式，让视频尺寸等比满屏
            max = Math.max((float) videoWidth / (float) surfaceHeight, (float) videoHeight / (float) surfaceWidth);
        }
        // 计算出新的视频尺寸
        int width = (int) Math.ceil(videoWidth / max);
        int height = (int) Math.ceil(videoHeight / max);
        if (width > 0 && height > 0) {
            // 设置surfaceView的布局参数
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
            // 设置居中
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mySurfaceView.setLayoutParams(layoutParams);
        }
    }
    public boolean dispatchKeyEvent(KeyEvent event) {
        if ((event.getKeyCode()) == KeyEvent.KEYCODE_BACK) {
            // Both the key-down and key-up events of back reach this point.
            timer.cancel();
            finish();
            return false;
        }
        return super.dispatchKeyEvent(event)  ;
    }

    /**
     * Also torn down without back (rotation, the system): the timer stops, and the surface view
     * releases the player when it is detached.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Timer.cancel may be called more than once, so this is harmless after back has already
        // cancelled it.
        timer.cancel();
    }
}
