/*
 * Lists audio tracks in a RecyclerView, one row per VideoInfo, and drives one player panel
 * (ctview) that every row shares. Tapping a row starts that track through the MediaHelper
 * singleton and saves it as JSON under "audio_current" in the "audio_db" preferences. It then
 * starts a 500 ms Timer that posts the current time, duration and seek-bar progress back to the
 * panel. The trash icon asks for confirmation in a dialog, then removes the row, rewrites
 * "audio_plist" and updates the stored current track, but it refuses the row whose index matches
 * the playing record. The adapter keeps one Timer: each new track cancels the previous one, and
 * detaching ctview from the window cancels it as well.
 */
package com.midenix.ms.page;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.by.zhangying.adhelper.ADHelper;
import com.google.gson.Gson;
import com.midenix.ms.R;
import com.midenix.ms.ad.util.Logger;
import com.midenix.ms.po.VideoInfo;
import com.midenix.ms.tools.MediaHelper;
import com.midenix.ms.tools.Utils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AudioPlistAdapter extends RecyclerView.Adapter<AudioPlistAdapter.ViewHolder> {
    private String TAG = "zyVideo";
    private List<VideoInfo> mVideoInfoList;
    private Activity context;
    private View ctview;
    /**
     * Created on the thread that builds the adapter, so it posts to that thread's looper. Timer
     * ticks run on the Timer's own thread and hand their view updates over through this handler.
     */
    private Handler handler = new Handler();
    /**
     * Holds at most one live timer per adapter. initTimer replaces it, and the detach listener
     * cancels it.
     */
    private Timer timer;
    /**
     * Fetched on the first bind, then shared by every row and by the timer task.
     */
    private MediaHelper mediaHelper;
    private SharedPreferences shared;
    private Utils utils;
    /**
     * This long-lived editor is used only by playMusic for the play-stage flag. Removal and the
     * current-track record use fresh editors.
     */
    private SharedPreferences.Editor editor;

    /**
     * Mixes two scopes: the first four views come from this row's layout and the rest from ctview.
     * Every holder therefore points at the same player-panel widgets, and a tap on any row can
     * update the panel.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView audio_plist_item_playing, audio_priview, audio_start, audio_next, audio_play_bg, audio_plist_item_remove;
        TextView audio_plist_item_sname, audio_sname, audio_aname, audio_ntime, audio_alltime;
        RelativeLayout audio_plist_item;
        SeekBar audio_sb;

        public ViewHolder(View view, View ctview) {
            super(view);
            audio_plist_item_sname = view.findViewById(R.id.audio_plist_item_sname);
            audio_plist_item_playing = view.findViewById(R.id.audio_plist_item_playing);
            audio_plist_item_remove = view.findViewById(R.id.audio_plist_item_remove);
            audio_plist_item = view.findViewById(R.id.audio_plist_item);
            audio_play_bg = ctview.findViewById(R.id.audio_play_bg);
            audio_priview = ctview.findViewById(R.id.audio_priview);
            audio_start = ctview.findViewById(R.id.audio_start);
            audio_next = ctview.findViewById(R.id.audio_next);
            audio_sname = ctview.findViewById(R.id.audio_sname);
            audio_aname = ctview.findViewById(R.id.audio_aname);
            audio_ntime = ctview.findViewById(R.id.audio_ntime);
            audio_alltime = ctview.findViewById(R.id.audio_alltime);
            audio_sb = ctview.findViewById(R.id.audio_sb);
        }
    }

    public AudioPlistAdapter(List<VideoInfo> mVideoInfoList, Activity context, View ctview) {
        this.mVideoInfoList = mVideoInfoList;
        this.context = context;
        this.utils = Utils.newInstance(context);
        this.shared = context.getSharedPreferences("audio_db", Context.MODE_PRIVATE);
        this.ctview = ctview;
        editor = shared.edit();
        // 页面离开（视图脱离窗口）时停止进度定时器
        ctview.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Null until a track is first played, so a detach before any play does nothing.
                if (timer != null) {
                    timer.cancel();
                }
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_main_audio_plist_item, parent, false);
        ViewHolder holder = new ViewHolder(view, ctview);
        return holder;
    }

    @Override
    public long getItemId(int position) {
        // Keeps the default RecyclerView behaviour, which returns RecyclerView.NO_ID.
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // The listeners below capture this bind-time position as final, so they act on the index
        // the row had when it was bound.
        final VideoInfo videoInfo = mVideoInfoList.get(position);
        if (mediaHelper == null) {
            mediaHelper = MediaHelper.getInstance(context);
        }
        // Numbers rows from one, e.g. position 0 shows "1. " before the name.
        holder.audio_plist_item_sname.setText((position + 1) + ". " + videoInfo.getDisplayName());
        // Forces the row to fill the list width, whatever width the inflated layout set.
        ViewGroup.LayoutParams linearParam = holder.audio_plist_item.getLayoutParams();
        linearParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
        holder.audio_plist_item.setLayoutParams(linearParam);
        holder.audio_plist_item_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.outPut(null, "audio_more_trash: ");
                // Reads the playing track. When nothing is stored, this row's own VideoInfo
                // serialised to JSON is the default, so the position already on that object
                // decides.
                String playAudio = shared.getString("audio_current", new Gson().toJson(mVideoInfoList.get(position)));
                VideoInfo cVideo = new Gson().fromJson(playAudio, VideoInfo.class);
                // Compares list indices, not identity: the record holds the index set in
                // playMusic, so only the row at that index is refused.
                if (cVideo.getPosition() == position) {
                    Toast.makeText(context, "播放中无法移除！", Toast.LENGTH_SHORT).show();
                    return;
                }
                final View cofView = LayoutInflater.from(context)
                        .inflate(R.layout.activity_confirm, null, false);
                final AlertDialog.Builder normalDialog = new AlertDialog.Builder(context, R.style.Confirm);
                normalDialog.setView(cofView);
                final AlertDialog ddialog = normalDialog.create();
                ddialog.setContentView(cofView);
                TextView cconfirm_title = cofView.findViewById(R.id.cconfirm_title);
                cconfirm_title.setText("确定要删除这个文件吗？");
                FrameLayout frame_ad = cofView.findViewById(R.id.frame_ad);
                // Shows the ad only when the confirm layout contains the frame.
                if (frame_ad != null) {
                    ADHelper.getInstance().showInfoAD(context, frame_ad, 40);
                }
                cofView.findViewById(R.id.cancelClick).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.outPut(null, "onContextClick: 点击取消");
                        ddialog.dismiss();
                    }
                });
                cofView.findViewById(R.id.sureClick).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.outPut(null, "onContextClick: 点击确定");
                        ddialog.dismiss();
                        // Removes by the captured bind-time index. The list is the object passed
                        // to the constructor, so its holder sees the removal too.
                        mVideoInfoList.remove(position);
                        //通知列表控件已经变动数据
                        notifyItemRemoved(position);
                        // Passes the new size as a payload for row 0. notifyDataSetChanged then
                        // rebinds every row, so row numbers and the positions captured by
                        // listeners match the shorter list.
                        notifyItemChanged(0, mVideoInfoList.size());
                        notifyDataSetChanged();
                        // Saves the remaining list as JSON in the same editor as the current-track
                        // update, so one commit writes both.
                        String tmpList = new Gson().toJson(mVideoInfoList);
                        SharedPreferences.Editor editor = shared.edit();
                        editor.putString("audio_plist", tmpList);
                        // A row above the playing track moves its stored index up by one.
                        Utils.shiftCurrent(shared, editor, "audio_current", mVideoInfoList, position);
                        editor.commit();
                    }
                });
                utils.showDialog(ddialog);
            }
        });
        holder.audio_plist_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.outPut(null, "audio_play onClick: " + position);
                // Resets the shared seek bar before the first tick. The ticks leave it at 0 until
                // the player reports progress above 0.
                holder.audio_sb.setProgress(0);
                playMusic(holder, videoInfo, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mVideoInfoList.size();
    }

    //播放音乐
    private void playMusic(ViewHolder holder, VideoInfo videoInfo, int position) {
        // Sets audio_play_stage to 1 with the adapter's long-lived editor and commits it
        // synchronously.
        editor.putInt("audio_play_stage", 1);
        editor.commit();
        // Loads the track's artwork and draws it cropped to a circle in the panel background.
        Bitmap bm = Utils.newInstance(context).setArtwork(context, videoInfo.getData(), false);
        holder.audio_play_bg.setImageBitmap(Utils.circleBitmap(bm, 190));
        holder.audio_sname.setText(videoInfo.getDisplayName());
        holder.audio_aname.setText(videoInfo.getArtist());
        // The duration is in milliseconds and shown as minutes and seconds, so 185000 shows as
        // "03:05", and from an hour up with the hours, so 3725000 shows as "1:02:05".
        long alltime = videoInfo.getDuration();
        holder.audio_alltime.setText(Utils.lastTime(alltime));
        holder.audio_ntime.setText("00:00");
        // The path is set before the timer starts, so the first tick, which fires with no delay,
        // polls the player after the switch.
        mediaHelper.setPath(videoInfo.getData());
        initTimer(holder.audio_ntime, holder.audio_alltime, holder.audio_sb);
        // Switches the start button to the audio_paush drawable while a track is playing.
        holder.audio_start.setImageResource(R.drawable.audio_paush);
        // Stores the list index on the VideoInfo before serialising. This way audio_current
        // carries the index the remove check compares against, and the list's own object keeps it
        // too.
        videoInfo.setPosition(position);
        Logger.outPut(null, "playMusic: " + videoInfo.getPosition());
        SharedPreferences.Editor edit = shared.edit();
        edit.putString("audio_current", new Gson().toJson(videoInfo));
        edit.commit();
    }

    //定时器显示信息
    private void initTimer(final TextView audio_ntime, final TextView audio_alltime, final SeekBar audio_sb) {

        // Cancels the previous track's timer first. A cancelled Timer cannot be scheduled again,
        // which is why a new instance follows.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Reads the player on the timer thread and posts only the results to the handler's
                // thread, where the views are changed.
                final String currentTime = mediaHelper.getCurrentTime();
                final String duration = mediaHelper.getDuration();
                final int progress = mediaHelper.getProgress();
                Logger.outPut(null, mediaHelper.isPlaying() + "run: currentTime-->" + currentTime + "--->duration" + duration + "--->progress" + progress);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Skips zero or negative progress so the seek bar keeps the 0 set on tap.
                        if (progress > 0) {
                            audio_sb.setProgress(progress);
                        }
                        // Only strings longer than three characters replace the text. For example,
                        // "03:05" (five characters) is shown, while a shorter value keeps what
                        // playMusic wrote.
                        if (duration.length() > 3) {
                            audio_alltime.setText(duration);
                        }
                        if (currentTime.length() > 3) {
                            audio_ntime.setText(currentTime);
                        }
                    }
                });
            }
        }, 0, 500);
    }
}
