/*
 * Lists audio items in a RecyclerView and drives one shared playback panel and player dialog
 * through a single MediaHelper. Each row shows a cover, title, date and size, and tapping it plays
 * that item through playMusic. Only playMusic loads a new track into the player, restarts the
 * progress timer and saves the current track as JSON. Play mode, the saved current track, a
 * one-shot "play next" item and a separate queue are all shared through the "audio_db"
 * preferences, so the completion handler, the previous/next buttons and the dialogs all work from
 * that saved state and not from the tapped row. A java.util.Timer polls the player every 500 ms
 * and posts label and seek bar updates back through a Handler.
 */
package com.midenix.ms.page;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.by.zhangying.adhelper.ADHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.midenix.ms.R;
import com.midenix.ms.ad.util.Logger;
import com.midenix.ms.bus.LiveDataBus;
import com.midenix.ms.po.VideoInfo;
import com.midenix.ms.tools.MediaHelper;
import com.midenix.ms.tools.Utils;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Each holder holds both its own row views and the panel views found in the page view, so all
 * holders point at the same panel widgets. Whichever row was bound last owns the panel's click
 * listeners.
 */
public class AudioAdapter extends RecyclerView.Adapter<AudioAdapter.ViewHolder> {

    /**
     * The constructor stores the caller's list reference, so the removals made here by delete and
     * unfavorite also change the caller's list.
     */
    private List<VideoInfo> mVideoInfoList ;
    /**
     * 列表类型，为1时取消收藏会同步从列表中移除
     * */
    private int ptype = 0;
    /**
     * The Activity serves as the context for Glide, dialogs, Toasts, preferences and the ad calls.
     */
    private Activity context ;
    /**
     * The page view that holds the shared panel. Holders look up their panel controls in it, and
     * its detach from the window cancels the timer.
     */
    private View ctview;
    private String TAG ="zyVideo";
    private Utils utils;
    //定时器 用作进度条
    private Timer timer;
    /**
     * Created in the first onBindViewHolder. The playback methods and the seek listener
     * dereference it, so they rely on at least one row having been bound.
     */
    private MediaHelper mediaHelper;
    /**
     * Keys used in this class are currentKey, "audio_plist_type" (0 random, 1 sequential),
     * "audio_play_next", "audio_plist" and "audio_play_stage".
     */
    private SharedPreferences shared ;
    /**
     * One editor is reused, and every put in this class is followed by commit(), which writes
     * synchronously before the next step reads the value back.
     */
    private SharedPreferences.Editor editor;
    /** 存当前播放音乐的键，收藏列表用自己的键，不改动音频页的当前播放 */
    private String currentKey;

    /**用于在定时器中更新界面*/
    private Handler handler = new Handler();
    /**
     * ptype 1 marks a favorites list. It switches the current-track key, makes unfavoriting remove
     * rows, and makes closing the player stop playback.
     */
    public AudioAdapter(List<VideoInfo> mVideoInfoList,Activity context,View view,int ptype){
        this.mVideoInfoList = mVideoInfoList;
        this.context = context;
        utils = Utils.newInstance(context);
        shared = context.getSharedPreferences("audio_db",Context.MODE_PRIVATE);
        editor = shared.edit();
        ctview = view;
        this.ptype = ptype;
        // Any ptype other than 1 uses the shared "audio_current" key.
        currentKey = ptype == 1 ? "audio_like_current" : "audio_current";
        // 页面离开（视图脱离窗口）时停止进度定时器
        ctview.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }
            @Override
            public void onViewDetachedFromWindow(View v) {
                // The timer only exists once initTimer has run, so a page that never played
                // anything has nothing to cancel.
                if (timer != null) {
                    timer.cancel();
                }
            }
        });
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_main_audio_item,parent,false);
        // Passing the page view lets the holder find the panel controls that live outside the row
        // layout.
        final ViewHolder holder = new ViewHolder(view,ctview);
        return holder;
    }

    /**
     * Binding fills the row and then reinstalls every listener on the shared panel and the player.
     * Those listeners capture this holder and position, so after a scroll the panel buttons use
     * the position of the row bound most recently, and that position is only a fallback when no
     * current track is stored.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        VideoInfo info = mVideoInfoList.get(position);
        /**音频媒体播放帮助类*/
        if (mediaHelper == null){
            mediaHelper = MediaHelper.getInstance(context);
        }
        //获取音频封面
        byte[] images = utils.getAudioImg(context,info.getData());
        if(images !=null){
            Glide.with(context).load(images).into(holder.audio_bg);
        }else{
            Glide.with(context).load(R.drawable.audio).into(holder.audio_bg);
        }
        //设置音名称
        holder.audio_name.setText(info.getTitle());
        //设置音频创建时间
        String ctime = Utils.UnixToDateTime(null,info.getDateAdded()*1000L);
        holder.audio_ctime.setText(ctime);
        // Bytes become megabytes by dividing by 1024 twice. For example, 3,000,000 bytes gives
        // about 2.861.
        double size = (double) info.getSize()/1024/1024;
        String sizem = size+"";
        // The double is rounded up to one decimal place, so any fraction goes up. 2.861 becomes
        // 2.9, and 2.0 stays 2.0.
        BigDecimal bd = new BigDecimal(Double.parseDouble(sizem));
        bd = bd.setScale(1, RoundingMode.UP);
        sizem = bd.doubleValue()+"";
        // The substring keeps the digits up to one place after the point, so "2.9" is shown as
        // "2.9 MB".
        holder.audio_size.setText(sizem.substring(0,sizem.indexOf(".")+2)+" MB");
        //播放完毕后播放下一首
        mediaHelper.mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            // A single MediaPlayer is shared by all rows, so each bind overwrites this listener;
            // only the closure from the latest bind runs. The next track comes from the stored
            // current-track entry, not from the captured position. The captured row is used only
            // as the fallback when nothing is stored yet.
            @Override
            public void onCompletion(MediaPlayer mp) {
                Logger.outPut(null,"onCompletion: 音乐播放完毕");
                // A track chosen with 下一首播放 plays once, before the mode chooses again.
                String play_next = shared.getString("audio_play_next",null);
                if(play_next != null){
                    editor.remove("audio_play_next");
                    editor.commit();
                    // The queued item carries the index stamped when "下一首播放" was chosen, so
                    // playMusic saves that index as the new current position.
                    VideoInfo nextInfo = new Gson().fromJson(play_next,VideoInfo.class);
                    playMusic(holder,nextInfo,nextInfo.getPosition());
                    return;
                }
                int currentPosition = mediaHelper.getCurrentPosition();
                int durationVal = mediaHelper.getDurationVal();
                // The stored current track is preferred. The JSON of the row at the captured
                // position is only the default, and it is built eagerly, so that position must
                // still be a valid index.
                String audio_current = shared.getString(currentKey,new Gson().toJson(mVideoInfoList.get(position)));
                VideoInfo audio_info = new Gson().fromJson(audio_current,VideoInfo.class) ;
                int play_stage = shared.getInt("audio_play_stage",0);
                // This local shadows the list-type field. Here it is the play mode read from
                // preferences: 0 is random and anything else is sequential.
                int ptype = shared.getInt("audio_plist_type",0);
                // In sequential mode the next index is the stored index plus one. For example,
                // with 5 items a stored 3 gives 4, which plays, and a stored 4 gives 5, which ends
                // the list.
                int next_audio_key = audio_info.getPosition()+1;
                //随机播放
                if(ptype == 0){
                    // In random mode with fewer than two items, size ends up 0 and the sequential
                    // index above is kept. nextInt(size + 1) returns 0 to count-1. With 5 items
                    // that is 0 to 4.
                    int size = mVideoInfoList.size()-1;
                    if(size < 0){
                        size = 0;
                    }
                    if(size > 0){
                        next_audio_key = new Random().nextInt(size + 1);
                    }
                }
                // For an empty list every path ends here, since even random mode keeps the
                // sequential index, which is at least 0.
                if(next_audio_key >= mVideoInfoList.size()){
                    Toast.makeText(context,"列表音乐播放完毕",Toast.LENGTH_LONG).show();
                    return ;
                }
                VideoInfo nextV = mVideoInfoList.get(next_audio_key);
                // This catches only null entries in the list. A missing file is checked separately
                // below.
                if(nextV == null){
                    Toast.makeText(context,"播放列表无音乐",Toast.LENGTH_LONG).show();
                    return;
                }
                // When the file is gone, the Toast is shown and nothing new is started, so
                // playback simply stops.
                File file = new File(nextV.getData());
                if(file.exists()) {
                    // The position is written into the item before playMusic, so the
                    // current-track entry saved there points back into this list.
                    nextV.setPosition(next_audio_key);
                    playMusic( holder, nextV,nextV.getPosition());
                }else{
                    Toast.makeText(context, "音乐不存在!", Toast.LENGTH_LONG).show();
                }
            }
        });
        //显示播放列表
        holder.audio_play_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.outPut(null,"audio_play_list onClick: "+position);
                // When the key is absent the default is an empty string, which Gson parses to
                // null, so the null check below turns it into an empty list.
                String audio_plist = shared.getString("audio_plist",""); // 读取播放列表
                // This local shadows the list-type field and holds the play mode.
                int ptype = shared.getInt("audio_plist_type",0);
                Gson gson = new Gson();
                List<VideoInfo> plist_infos = gson.fromJson(audio_plist, new TypeToken<List<VideoInfo>>() {}.getType());
                if(plist_infos ==null){
                    plist_infos  = new ArrayList<>();
                }
                View dialogView = LayoutInflater.from(context).inflate(R.layout.activity_main_audio_plist,null,false);
                AlertDialog.Builder dibuilder = new AlertDialog.Builder(context,R.style.Confirm);
                dibuilder.setView(dialogView);
                AlertDialog rddialog = dibuilder.create();
                // The content view is set on the created dialog as well as on the builder.
                rddialog.setContentView(dialogView);
                RecyclerView plist_view = dialogView.findViewById(R.id.audio_plist);
                TextView plist_sname = dialogView.findViewById(R.id.audio_more_plist_sname);
                TextView plist_pname = dialogView.findViewById(R.id.audio_more_plist_pname);
                ImageView plist_ptype = dialogView.findViewById(R.id.audio_more_plist_ptype);
                LinearLayoutManager linearLayoutManager=new LinearLayoutManager(context);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                plist_view.setLayoutManager(linearLayoutManager);
                AudioPlistAdapter plistAdapter = new AudioPlistAdapter(plist_infos,context,ctview);
                plist_view.setAdapter(plistAdapter);
                // The view cache is sized to the queue length, so rows scrolled off screen are
                // kept rather than rebound.
                plist_view.setItemViewCacheSize(plist_infos.size());//预加载
                // This listener only logs scroll state and offsets.
                plist_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        Logger.outPut(null,"onScrollStateChanged: "+newState);
                    }
                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        Logger.outPut(null,"onScrolled: "+dx+"-->"+dy);
                        super.onScrolled(recyclerView, dx, dy);
                    }
                });
                plist_sname.setText("当前播放（"+plist_infos.size()+"）");

                // A stored 0, which is also the default, shows random mode. Any other value shows
                // sequential.
                if(ptype == 0){
                    plist_pname.setText("随机播放");
                    plist_ptype.setImageResource(R.drawable.audio_play_random);
                }else{
                    plist_pname.setText("顺序播放");
                    plist_ptype.setImageResource(R.drawable.audio_play_list);
                }
                // Tapping the mode label toggles the mode from its current text, not from
                // preferences. It writes the new mode and also updates the panel's count text and
                // icon so both places match.
                plist_pname.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.outPut(null,"audio_more_plist_pname onClick: ");
                        if(plist_pname.getText().toString().contains("顺序")){
                            plist_pname.setText("随机播放");
                            plist_ptype.setImageResource(R.drawable.audio_play_random);
                            editor.putInt("audio_plist_type",0);
                            holder.audio_count.setText("随机播放 "+mVideoInfoList.size());
                            holder.audio_play_list_type.setImageResource(R.drawable.audio_play_random);
                        }else{
                            plist_pname.setText("顺序播放");
                            plist_ptype.setImageResource(R.drawable.audio_play_list);
                            editor.putInt("audio_plist_type",1);
                            holder.audio_count.setText("顺序播放 "+mVideoInfoList.size());
                            holder.audio_play_list_type.setImageResource(R.drawable.audio_play_list);
                        }
                        editor.commit();
                    }
                });
                // Tapping the mode icon does exactly what tapping the label does, so either target
                // toggles between random and sequential.
                plist_ptype.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.outPut(null,"audio_more_plist_ptype onClick: ");
                        if(plist_pname.getText().toString().contains("顺序")){
                            plist_pname.setText("随机播放");
                            plist_ptype.setImageResource(R.drawable.audio_play_random);
                            editor.putInt("audio_plist_type",0);
                            holder.audio_count.setText("随机播放 "+mVideoInfoList.size());
                            holder.audio_play_list_type.setImageResource(R.drawable.audio_play_random);
                        }else{
                            plist_pname.setText("顺序播放");
                            plist_ptype.setImageResource(R.drawable.audio_play_list);
                            editor.putInt("audio_plist_type",1);
                            holder.audio_count.setText("顺序播放 "+mVideoInfoList.size());
                            holder.audio_play_list_type.setImageResource(R.drawable.audio_play_list);
                        }
                        editor.commit();
                    }
                });

                // The dialog is shown through Utils, and tapping outside or pressing back closes
                // it.
                utils.showDialog(rddialog);
                rddialog.setCancelable(true);
            }
        });
        //显示播放类型
        if(shared.getInt("audio_plist_type",0) == 0){
            holder.audio_count.setText("随机播放 "+mVideoInfoList.size());
            holder.audio_play_list_type.setImageResource(R.drawable.audio_play_random);
        }else{
            holder.audio_count.setText("顺序播放 "+mVideoInfoList.size());
            holder.audio_play_list_type.setImageResource(R.drawable.audio_play_list);
        }
        //播放类型按钮切换事件
        holder.audio_play_list_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.outPut(null,"audio_play_list_type onClick: ");
                if(holder.audio_count.getText().toString().contains("顺序")){
                    holder.audio_count.setText("随机播放 "+mVideoInfoList.size());
                    holder.audio_play_list_type.setImageResource(R.drawable.audio_play_random);
                    editor.putInt("audio_plist_type",0);
                }else{
                    holder.audio_count.setText("顺序播放 "+mVideoInfoList.size());
                    holder.audio_play_list_type.setImageResource(R.drawable.audio_play_list);
                    editor.putInt("audio_plist_type",1);
                }
                editor.commit();
            }
        });
        // The count text acts as a second toggle with the same logic as the icon.
        holder.audio_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.outPut(null,"audio_play_list_type onClick: ");
                if(holder.audio_count.getText().toString().contains("顺序")){
                    holder.audio_count.setText("随机播放 "+mVideoInfoList.size());
                    holder.audio_play_list_type.setImageResource(R.drawable.audio_play_random);
                    editor.putInt("audio_plist_type",0);
                }else{
                    holder.audio_count.setText("顺序播放 "+mVideoInfoList.size());
                    holder.audio_play_list_type.setImageResource(R.drawable.audio_play_list);
                    editor.putInt("audio_plist_type",1);
                }
                editor.commit();
            }
        });
        //音频进度条监控
        holder.audio_sb.setOnSeekBarChangeListener(onSeekBarChangeListener);
        //点击封面打开播放界面
        holder.audio_play_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.outPut(null,"audio_play_bg onClick: " +position);
                audio_stage_play(v,holder,info,position);
            }
        });
        //播放/暂停按钮事件事件
        holder.audio_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audio_start(holder,null,position);
            }
        });
        //更多按钮点击事件事件
        holder.audio_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.outPut(null,"audio_more onClick: "+position);
                //音频选项解析
                View dialogview = LayoutInflater.from(context).inflate(R.layout.activity_main_audio_more,null,false);
                ImageView like = dialogview.findViewById(R.id.imageView8);
                // Favorite state is queried with type 1 and the title, both when the menu opens
                // and again when the choice is confirmed.
                if(utils.isLike(1,info.getTitle())){
                    like.setImageResource(R.drawable.audio_stage_like_act);
                }else{
                    like.setImageResource(R.drawable.audio_like);
                }
                AlertDialog.Builder dibuilder = new AlertDialog.Builder(context,R.style.Confirm);
                dibuilder.setView(dialogview);
                AlertDialog mdialog = dibuilder.create();
                mdialog.setContentView(dialogview);
                utils.showDialog(mdialog);
                TextView sname = dialogview.findViewById(R.id.audio_more_sname);
                sname.setText(info.getTitle());
                //添加喜爱
                dialogview.findViewById(R.id.audio_more_like).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.outPut(null,"audio_more_like: ");
                        String title = "确认收藏？";
                        if(utils.isLike(1,info.getTitle())){
                            title = "取消收藏？";
                        }
                        View sureView = LayoutInflater.from(context).inflate(R.layout.activity_confirm,null,false);
                        AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.Confirm);
                        builder.setView(sureView);
                        AlertDialog dialog1 = builder.create();
                        dialog1.setContentView(sureView);
                        TextView cconfirm_title = sureView.findViewById(R.id.cconfirm_title);
                        cconfirm_title.setText(title);
                        FrameLayout frameLayout = sureView.findViewById(R.id.frame_ad);
                        if (frameLayout != null) {
                            ADHelper.getInstance().showInfoAD(context,frameLayout, 40);
                        }
                        sureView.findViewById(R.id.cancelClick).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Logger.outPut(null,"onContextClick: 点击取消");
                                dialog1.dismiss();
                            }
                        });

                        sureView.findViewById(R.id.sureClick).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Logger.outPut(null,"onContextClick: 点击确定");
                                // The state is checked again at confirm time because it may have
                                // changed since the menu was opened.
                                if(utils.isLike(1,info.getTitle())){
                                    like.setImageResource(R.drawable.audio_like);
                                    utils.setLike(0,1,info.getTitle(),new Gson().toJson(info));
                                    //判断是播放列表则删除
                                    if(ptype == 1){
                                        Logger.outPut(null,"onClick: 点击确定"+position+"----"+info.getPosition());
                                        mVideoInfoList.remove(info);
                                        notifyItemRemoved(position);
                                        notifyItemChanged(0,mVideoInfoList.size());
                                        // A full rebind follows the removal because each row's
                                        // listeners captured its position at bind time. Without
                                        // it, rows below the removed one would keep stale indices.
                                        notifyDataSetChanged();
                                        mdialog.dismiss();
                                    }

                                }else{
                                    like.setImageResource(R.drawable.audio_stage_like_act);
                                    utils.setLike(1,1,info.getTitle(),new Gson().toJson(info));
                                }
                                dialog1.dismiss();
                            }
                        });
                        utils.showDialog(dialog1);
                    }
                });
                //删除
                dialogview.findViewById(R.id.audio_more_trash).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.outPut(null,"audio_more_trash: ");
                        //获取当前播放的音乐
                        String audio_current = shared.getString(currentKey,new Gson().toJson(mVideoInfoList.get(position)));
                        VideoInfo current_audio = new Gson().fromJson(audio_current,VideoInfo.class);
                        //如果播放的是当前音乐则不能删除
                        if(current_audio.getPosition() == position){
                            Toast.makeText(context,"播放中无法删除！",Toast.LENGTH_SHORT).show();
                            return;
                        }

                        View sureView = LayoutInflater.from(context).inflate(R.layout.activity_confirm,null,false);
                        AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.Confirm);
                        builder.setView(sureView);
                        AlertDialog rddialog = builder.create();
                        rddialog.setContentView(sureView);
                        utils.showDialog(rddialog);
                        TextView cconfirm_title = sureView.findViewById(R.id.cconfirm_title);
                        cconfirm_title.setText("确定要删除这个文件吗？");
                        FrameLayout frameLayout = sureView.findViewById(R.id.frame_ad);
                        if (frameLayout != null) {
                            ADHelper.getInstance().showInfoAD(context,frameLayout, 40);
                        }
                        sureView.findViewById(R.id.cancelClick).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Logger.outPut(null,"onContextClick: 点击取消");
                                rddialog.dismiss();
                            }
                        });
                        sureView.findViewById(R.id.sureClick).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Logger.outPut(null,"onContextClick: 点击确定");
                                rddialog.dismiss();
                                mdialog.dismiss();
                                File afile =new File(info.getData());
                                // Because of the short-circuit, delete is only tried on a regular
                                // file, and the list changes only when delete returns true.
                                if(afile.isFile() && afile.delete()){
                                    mVideoInfoList.remove(position);
                                    // A row above the playing track moves its stored index up by one.
                                    Utils.shiftCurrent(shared,editor,currentKey,mVideoInfoList,position);
                                    // This commit persists whatever shiftCurrent wrote through the
                                    // shared editor.
                                    editor.commit();
                                    notifyItemRemoved(position);
                                    // 刷新其余条目，避免ViewHolder复用导致的Item数据显示错乱
                                    notifyItemChanged(0,mVideoInfoList.size());
                                    notifyDataSetChanged();//刷新列表
                                    // A favorites list publishes the removed position on the
                                    // "audio_modify" LiveData channel. setValue requires the main
                                    // thread, which a click handler runs on.
                                    if (ptype == 1){
                                        LiveDataBus.get().with("audio_modify").setValue(position);
                                    }
                                    Logger.outPut(null,"onClick: 删除成功--->"+info.getData());
                                }else{
                                    Logger.outPut(null,"onClick: 删除失败--->"+info.getData()+"--"+afile.delete());
                                    Toast.makeText(context,"操作失败！系统文件，无法删除！",Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });
                //分享
                dialogview.findViewById(R.id.audio_more_share).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.outPut(null,"audio_more_share: ");
                        View sureView = LayoutInflater.from(context).inflate(R.layout.activity_confirm,null,false);
                        AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.Confirm);
                        builder.setView(sureView);
                        AlertDialog share_dialog = builder.create();
                        share_dialog.setContentView(sureView);
                        TextView cconfirm_title = sureView.findViewById(R.id.cconfirm_title);
                        cconfirm_title.setText("立即分享？");
                        FrameLayout frameLayout = sureView.findViewById(R.id.frame_ad);
                        if (frameLayout != null) {
                            ADHelper.getInstance().showInfoAD(context,frameLayout, 40);
                        }
                        sureView.findViewById(R.id.cancelClick).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Logger.outPut(null,"onContextClick: 点击取消");
                                share_dialog.dismiss();
                            }
                        });

                        sureView.findViewById(R.id.sureClick).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                share_dialog.dismiss();

                                Logger.outPut(null,"onContextClick: 点击确定");
                                // The file is shared with its stored MIME type through
                                // Utils.shareFile, using "分享" as the chooser title.
                                Utils.shareFile(context,new File(info.getData()),info.getMimeType(),"分享");
                            }
                        });
                        utils.showDialog(share_dialog);
                    }
                });

                //下一首播放
                dialogview.findViewById(R.id.audio_more_next).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.outPut(null,"audio_more_next: ");
                        mdialog.dismiss();
                        // This only stores the item under "audio_play_next" and does not change
                        // the current playback; it plays when the current track ends.
                        info.setPosition(position);
                        String json = new Gson().toJson(info);
                        editor.putString("audio_play_next",json);
                        editor.commit();
                    }
                });
                //添加到当前播放列表
                dialogview.findViewById(R.id.audio_more_add).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.outPut(null,"audio_more_add: ");
                        // The local list declared just below shadows the adapter's field, so this
                        // handler only edits the stored queue. An item is appended only when
                        // contains finds no equal entry.
                        String audio_plist = shared.getString("audio_plist",""); // 读取播放列表
                        Gson gson = new Gson();
                        List<VideoInfo> mVideoInfoList = gson.fromJson(audio_plist, new TypeToken<List<VideoInfo>>() {}.getType());
                        if(mVideoInfoList ==null){
                            mVideoInfoList  = new ArrayList<>();
                        }
                        if(!mVideoInfoList.contains(info)) {
                            mVideoInfoList.add(info);
                            String json = new Gson().toJson(mVideoInfoList);
                            editor.putString("audio_plist", json);
                            editor.commit();
                        }
                        mdialog.dismiss();
                    }
                });
            }
        });
        //播放
        holder.audio_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.outPut(null,"audio_play onClick: "+ position);
                    // This is the list-type field. A normal list resets the panel bar and plays
                    // the row directly. A favorites list opens the player first and any other
                    // value does nothing.
                    if(ptype == 0){
                        holder.audio_sb.setProgress(0);
                        editor.putInt("audio_play_stage",0);
                        editor.commit();
                        playMusic(holder,mVideoInfoList.get(position),position);
                    }else if(ptype == 1){
                        editor.putInt("audio_play_stage",2);
                        editor.commit();
                        // The dialog is opened before playMusic because opening it sets stageView.
                        // playMusic then overwrites the dialog, which was built from the
                        // previously stored track, with this row's track.
                        audio_stage_play(v,holder,info,position);
                        playMusic(holder,info,position);

                    }
                }

            }
        );

        //上一首
        holder.audio_priview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The captured position is used only as the fallback when no current track is
                // stored.
                audio_priview(holder,position);
            }
        });

        //下一首
        holder.audio_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audio_next(holder,position);
            }
        });
    }

    /**
     * 开始/暂停
     * @param holder view holder
     * @param img 播放的按钮，暂停显示暂停的图片，
     * @param position 音频所在列表位置
     * */
    private void audio_start(ViewHolder holder,ImageView img,int position) {
        Logger.outPut(null, "audio_start onClick: " + position);
        if (mediaHelper.isPlaying()) {
            ADHelper.getInstance().showScreenAD(context);
            mediaHelper.pause();
            holder.audio_start.setImageResource(R.drawable.audio_start);
            if(img !=null)img.setImageResource(R.drawable.audio_stage_paush);
        } else {
            // A negative position from MediaHelper sends the stored current track, or this row,
            // through playMusic instead of resuming.
            if (mediaHelper.getCurrentPosition() < 0) {
                String audio_current = shared.getString(currentKey, new Gson().toJson(mVideoInfoList.get(position)));
                VideoInfo audio_info = new Gson().fromJson(audio_current, VideoInfo.class);
                if (audio_info == null) {
                    // If the stored JSON parses to null, the first item in the list is played.
                    audio_info = mVideoInfoList.get(0);
                }
                playMusic(holder, audio_info, audio_info.getPosition());
            } else {
                mediaHelper.start();
            }
            if (img != null) img.setImageResource(R.drawable.audio_stage_playing);
            holder.audio_start.setImageResource(R.drawable.audio_paush);
        }
    }
    /**
     * 下一首
     * @param holder view holder
     * @param position 音频所在列表位置
     * */
    private void audio_next(ViewHolder holder,int position){
        // This local copy is the same object as the field.
        SharedPreferences shared = this.shared;
        int play_stage = shared.getInt("audio_play_stage",0);
        int ptype = shared.getInt("audio_plist_type",0);
        holder.audio_sb.setProgress(0);
        String audio_current = shared.getString(currentKey,new Gson().toJson(mVideoInfoList.get(position)));
        VideoInfo audio_info = new Gson().fromJson(audio_current,VideoInfo.class) ;
        // A stored track steps forward from its saved index. Only when the JSON parses to null
        // does the step start from index 0.
        int next_audio_key = 0;
        if(audio_info != null ) {
            next_audio_key = audio_info.getPosition() + 1;
        }
        //随机播放
        if(ptype == 0){
            int size = mVideoInfoList.size()-1;
            if(size < 0){
                size = 0;
            }
            if(size > 0){
                // Random mode picks uniformly from the whole list, so it can choose the track that
                // is already playing.
                next_audio_key = new Random().nextInt(size + 1);
            }
        }
        Logger.outPut(null,"onClick:下一首 "+audio_info.getPosition()+"--->"+next_audio_key);
        // In sequential mode, stepping past the end shows "没有音乐了". For example, 3 items with a
        // stored index of 2 gives 3, which is out of range.
        if(next_audio_key >= mVideoInfoList.size()){
            Toast.makeText(context,"没有音乐了",Toast.LENGTH_LONG).show();
            return ;
        }
        VideoInfo nextV = mVideoInfoList.get(next_audio_key);
        // A missing file stops the step with a Toast, and the current playback continues.
        if(nextV == null || !new File(nextV.getData()).exists()){
            Toast.makeText(context, "音乐不存在!", Toast.LENGTH_LONG).show();
            return;
        }
        nextV.setPosition(next_audio_key);
        playMusic( holder, nextV,next_audio_key);
    }
    /**
     * 上一首
     * @param holder view holder
     * @param position 音频所在列表位置
     * */
    private void audio_priview(ViewHolder holder,int position){
        // "Previous" goes to the stored position minus one. Random mode picks from the same 0 to
        // count-1 range as "next".
        holder.audio_sb.setProgress(0);
        // The index stays 0 only when the stored JSON parses to null.
        int next_audio_key = 0;
        String audio_current = shared.getString(currentKey,new Gson().toJson(mVideoInfoList.get(position)));
        VideoInfo audio_info = new Gson().fromJson(audio_current,VideoInfo.class) ;
        int ptype = shared.getInt("audio_plist_type",0);
        if(audio_info != null ) {
            // For example, a stored index of 3 steps back to 2.
            next_audio_key = audio_info.getPosition() - 1;
        }
        //随机播放
        if(ptype == 0){
            int size = mVideoInfoList.size()-1;
            if(size < 0){
                size = 0;
            }
            if(size > 0){
                next_audio_key = new Random().nextInt(size + 1);
            }
        }
        Logger.outPut(null,"onClick:上一首 "+audio_info.getPosition()+"--->"+next_audio_key+"-->"+audio_current);
        // Going back from the first item, or from a stored index past the end of this list, stops
        // with a toast.
        if(next_audio_key < 0 || next_audio_key >= mVideoInfoList.size()){
            Toast.makeText(context,"没有音乐了",Toast.LENGTH_LONG).show();
            return;
        }
        VideoInfo nextV = mVideoInfoList.get(next_audio_key);
        if(nextV == null || !new File(nextV.getData()).exists()){
            Toast.makeText(context, "音乐不存在!", Toast.LENGTH_LONG).show();
            return;
        }
        nextV.setPosition(next_audio_key);
        playMusic( holder, nextV,next_audio_key);
    }
    /**
     * @param view 点击的view对象
     * @param holder ViewHolder
     * @param info 当前播要播放的信息
     * @param position 当前播要播放音视频位置
     * */
    public void audio_stage_play(View view, ViewHolder holder,VideoInfo info, int position){
        Logger.outPut(null,"audio_play_bg onClick: " +position);
        String audio_plist = shared.getString("audio_plist",""); // 读取播放列表
        int plist_type = shared.getInt("audio_plist_type",0);
        // The default again builds JSON from mVideoInfoList.get(position) eagerly, so position
        // must be in range.
        String audio_current = shared.getString(currentKey,new Gson().toJson(mVideoInfoList.get(position)));
        VideoInfo nextV = new Gson().fromJson(audio_current,VideoInfo.class);
        if(nextV != null){
            info =nextV;
        }
        Gson gson = new Gson();
        List<VideoInfo> mVideoInfoList1 = gson.fromJson(audio_plist, new TypeToken<List<VideoInfo>>() {}.getType());
        if(mVideoInfoList1 ==null){
            mVideoInfoList1  = new ArrayList<>();
        }
        //播放弹框
        View rddialogview = LayoutInflater.from(context).inflate(R.layout.activity_main_audio_play,null,true);
        // stageView keeps the most recently opened player layout. playMusic refreshes it whenever
        // it is non-null, including after the dialog has been closed.
        stageView = rddialogview;
        AlertDialog.Builder dibuilder = new AlertDialog.Builder(context,R.style.MyDialog);
        dibuilder.setView(rddialogview);
        AlertDialog rddialog = dibuilder.create();
        rddialog.setContentView(rddialogview);
        // ptype here is the list-type field. In a favorites list, closing the player in any way
        // stops playback and its progress timer.
        rddialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(ptype == 1){
                    mediaHelper.mMediaPlayer.stop();
                    // The timer is non-null here because initTimer runs before the dialog is
                    // shown.
                    timer.cancel();
                }
            }
        });
        final  RelativeLayout audio_stage= rddialogview.findViewById(R.id.audio_stage);
        final ImageView audio_stage_img= rddialogview.findViewById(R.id.audio_stage_img);
        // The cover bitmap is shown as-is, and a copy passed to Utils.fastblur with 90 becomes the
        // dialog background.
        Bitmap bitmap = Utils.newInstance(context).setArtwork(context,info.getData(),false);
        audio_stage_img.setImageBitmap(bitmap);
        audio_stage.setBackground(new BitmapDrawable(Utils.fastblur(bitmap,90)));

        final SeekBar audio_stage_sb= rddialogview.findViewById(R.id.audio_stage_sb);
        audio_stage_sb.setOnSeekBarChangeListener(onSeekBarChangeListener);
        final TextView audio_stage_ntime= rddialogview.findViewById(R.id.audio_stage_ntime);
        final TextView audio_stage_atime= rddialogview.findViewById(R.id.audio_stage_atime);
        final TextView audio_stage_sname= rddialogview.findViewById(R.id.audio_stage_sname);
        final ImageView audio_stage_like= rddialogview.findViewById(R.id.audio_stage_like);
        // Restarting the shared timer with the dialog's views makes one task update both the panel
        // and this dialog. Views from any earlier dialog stop being updated.
        initTimer(holder, audio_stage_ntime, audio_stage_atime, audio_stage_sb);

        audio_stage_sname.setText(info.getTitle());

        if(utils.isLike(1,info.getTitle())){
            audio_stage_like.setImageResource(R.drawable.audio_stage_like_act);
        }else{
            audio_stage_like.setImageResource(R.drawable.audio_stage_like_default);
        }

        //关闭播放框
        rddialogview.findViewById(R.id.audio_stage_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dismiss() runs the dismiss listener, which stops playback in a favorites list.
                    rddialog.dismiss();
                }
            }
        );

        // A final copy is needed because info was reassigned above and the anonymous listener can
        // only capture an effectively final value.
        final VideoInfo c_videoInfo = info;
        rddialogview.findViewById(R.id.audio_stage_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View sureView = LayoutInflater.from(context).inflate(R.layout.activity_confirm,null,false);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.Confirm);
                    builder.setView(sureView);
                    AlertDialog share_dialog = builder.create();
                    share_dialog.setContentView(sureView);
                    TextView cconfirm_title = sureView.findViewById(R.id.cconfirm_title);
                    cconfirm_title.setText("立即分享？");
                    FrameLayout frameLayout = sureView.findViewById(R.id.frame_ad);
                    if (frameLayout != null) {
                        ADHelper.getInstance().showInfoAD(context,frameLayout, 40);
                    }
                    sureView.findViewById(R.id.cancelClick).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Logger.outPut(null,"onContextClick: 点击取消");
                            share_dialog.dismiss();
                        }
                    });

                    sureView.findViewById(R.id.sureClick).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            share_dialog.dismiss();
                            Logger.outPut(null,"onContextClick: 点击确定");
                            Utils.shareFile(context,new File(c_videoInfo.getData()),c_videoInfo.getMimeType(),"分享");
                        }
                    });
                    utils.showDialog(share_dialog);
                }
            }
        );

        final ImageView audio_stage_ptype= rddialogview.findViewById(R.id.audio_stage_ptype);
        audio_stage_ptype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the panel toggles, this one reads the mode from preferences. The local
                // shadows the list-type field, and a stored 1 flips to random (0).
                int ptype = shared.getInt("audio_plist_type",0);
                ImageView img = (ImageView) v;
                if(ptype == 1){
                    img.setImageResource(R.drawable.audio_play_random);
                    holder.audio_count.setText("随机播放 "+mVideoInfoList.size());
                    holder.audio_play_list_type.setImageResource(R.drawable.audio_play_random);
                    editor.putInt("audio_plist_type",0);
                }else{
                    img.setImageResource(R.drawable.audio_play_list);
                    holder.audio_count.setText("顺序播放 "+mVideoInfoList.size());
                    holder.audio_play_list_type.setImageResource(R.drawable.audio_play_list);
                    editor.putInt("audio_plist_type",1);
                }
                editor.commit();
            }
        });
        //上一首
        rddialogview.findViewById(R.id.audio_stage_priview).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog bar is reset before audio_priview resets the panel bar and loads
                    // the new track.
                    audio_stage_sb.setProgress(0);
                    audio_priview(holder,position);
                }
            }
        );
        //开始/暂停
        rddialogview.findViewById(R.id.audio_stage_start).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.outPut(null,"audio_play onClick: "+ position);
                    ImageView img = (ImageView) v;
                    // Passing the dialog button lets audio_start update its icon together with the
                    // panel icon.
                    audio_start(holder,img,position);
                }
            }
        );
        //下一首
        rddialogview.findViewById(R.id.audio_stage_next).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog bar is reset before stepping, and playMusic then refreshes the
                    // dialog through stageView.
                    audio_stage_sb.setProgress(0);
                    audio_next(holder,position);
                }
            }
        );
        //喜爱按钮
        audio_stage_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView like = (ImageView) v;
                // The target is the stored current track read at click time, not the track the
                // dialog opened with, so it follows any previous or next steps taken since.
                String audio_current = shared.getString(currentKey,new Gson().toJson(mVideoInfoList.get(position)));
                VideoInfo curr_videoInfo = new Gson().fromJson(audio_current,VideoInfo.class);
                String title = "确认收藏？";
                if(utils.isLike(1,curr_videoInfo.getTitle())){
                    title = "取消收藏？";
                }
                View sureView = LayoutInflater.from(context).inflate(R.layout.activity_confirm,null,false);
                AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.Confirm);
                builder.setView(sureView);
                AlertDialog dialog1 = builder.create();
                dialog1.setContentView(sureView);
                TextView cconfirm_title = sureView.findViewById(R.id.cconfirm_title);
                cconfirm_title.setText(title);
                FrameLayout frameLayout = sureView.findViewById(R.id.frame_ad);
                if (frameLayout != null) {
                    ADHelper.getInstance().showInfoAD(context,frameLayout, 40);
                }
                sureView.findViewById(R.id.cancelClick).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.outPut(null,"onContextClick: 点击取消");
                        dialog1.dismiss();
                    }
                });

                sureView.findViewById(R.id.sureClick).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.outPut(null,"onContextClick: c-->"+ptype);
                        if(utils.isLike(1,curr_videoInfo.getTitle())){
                            utils.setLike(0,1,curr_videoInfo.getTitle(),new Gson().toJson(curr_videoInfo));
                            like.setImageResource(R.drawable.audio_stage_like_default );
                            //判断是播放列表则删除
                            if(ptype == 1){
                                Logger.outPut(null,"onClick: 点击确定"+position+"----"+curr_videoInfo.getPosition());
                                mVideoInfoList.remove(curr_videoInfo);
                                notifyItemRemoved(position);
                                notifyItemChanged(0,mVideoInfoList.size());
                                notifyDataSetChanged();
                            }
                        }else{
                            utils.setLike(1,1,curr_videoInfo.getTitle(),new Gson().toJson(curr_videoInfo));
                            like.setImageResource(R.drawable.audio_stage_like_act);
                        }
                        dialog1.dismiss();
                    }
                });
                utils.showDialog(dialog1);

            }
        });
        //显示播放类型
        if(plist_type == 0){
            audio_stage_ptype.setImageResource(R.drawable.audio_play_random);
        }else{
            audio_stage_ptype.setImageResource(R.drawable.audio_play_list);
        }
        utils.showDialog(rddialog);
    }

    /**
     * The row count follows the adapter list, which shrinks when delete or unfavorite removes
     * entries.
     */
    @Override
    public int getItemCount() {
        return mVideoInfoList.size();
    }
    /**
     * Loads the image at the given URI into the view through Glide.
     */
    private void setToImg(Uri uri, ImageView iview){
        Glide.with(context).load(uri).into(iview);
    }

    /**
     * 播放音乐
     * @param holder ViewHolder
     * @param info 要播放的音乐信息
     * @param keyid 播放音乐所在集合列表位置
     * */
    private void playMusic(ViewHolder holder, VideoInfo info,int keyid){
                // Updates the panel to the new track, loads it into MediaHelper, refreshes any
                // open player layout, restarts the timer, and finally saves the track with its
                // index under currentKey.
                holder.audio_sb.setProgress(0);
                RecyclerView audio_list = ctview.findViewById(R.id.audio_list);
                Bitmap bitmap =utils.setArtwork(context,info.getData(),false);
                // The artwork is cropped into a circle by Utils.circleBitmap with 190 before it
                // goes into the panel cover.
                holder.audio_play_bg.setImageBitmap(Utils.circleBitmap(bitmap,190));
                holder.audio_sname.setText(info.getTitle());
                holder.audio_aname.setText(info.getArtist());
                long duration = info.getDuration();
                // The duration in milliseconds is shown as "mm:ss", or "h:mm:ss" from an hour up.
                // For example, 245,000 ms shows "04:05" and 3,725,000 ms shows "1:02:05".
                holder.audio_alltime.setText(Utils.lastTime(duration));

                holder.audio_ntime.setText("00:00");

                //音频全路径Audio.Media.DATA
                if(info.getData().startsWith("android.resource")){
                    mediaHelper.setPath(Uri.parse(info.getData()));
                }else{
                    mediaHelper.setPath(info.getData());
                }
                SeekBar audio_stage_sb = null;
                TextView audio_stage_ntime = null;
                TextView audio_stage_alltime = null;
                // When no player layout has been opened yet, the three stage views stay null and
                // initTimer only drives the panel.
                if(stageView != null){
                    audio_stage_sb= stageView.findViewById(R.id.audio_stage_sb);
                    audio_stage_sb.setProgress(0);
                    audio_stage_ntime= stageView.findViewById(R.id.audio_stage_ntime);
                    audio_stage_alltime= stageView.findViewById(R.id.audio_stage_atime);
                    ImageView audio_stage_like= stageView.findViewById(R.id.audio_stage_like);
                    RelativeLayout audio_stage= stageView.findViewById(R.id.audio_stage);
                    final ImageView audio_stage_img= stageView.findViewById(R.id.audio_stage_img);
                    TextView audio_stage_sname= stageView.findViewById(R.id.audio_stage_sname);
                    if(utils.isLike(1,info.getTitle())){
                        audio_stage_like.setImageResource(R.drawable.audio_stage_like_act);
                    }else{
                        audio_stage_like.setImageResource(R.drawable.audio_stage_like_default);
                    }
                    Bitmap stage_bitmap = Utils.newInstance(context).setArtwork(context,info.getData(),false);
                    audio_stage_img.setImageBitmap(stage_bitmap);
                    audio_stage.setBackground(new BitmapDrawable(Utils.fastblur(stage_bitmap,90)));
                    audio_stage_sname.setText(info.getTitle());
                }
                // The timer restarts after setPath, so its first poll already reads the new track.
                initTimer(holder, audio_stage_ntime, audio_stage_alltime, audio_stage_sb);
                holder.audio_start.setImageResource(R.drawable.audio_paush);
                // The position is set before saving, so the stored current track records the index
                // that next and previous step from.
                info.setPosition(keyid);
                Logger.outPut(null,"playMusic: "+info.getPosition());
                // A favorites list saves its current track under its own key, so the audio tab's
                // stored current track keeps its value.
                editor.putString(currentKey,new Gson().toJson(info));
                editor.commit();

    }
    /**
     * Null until audio_stage_play first runs. It is never cleared in this class, so later tracks
     * keep updating the last opened layout.
     */
    private View stageView;
    /**
     * 音乐播放过程中，自动计算播放时间,进度条时间
     * @param holder ViewHolder 对象，从这里获取holder.audio_ntime时单元数据
     * @param audio_stage_ntime 音乐播放框对象
     * @param audio_stage_alltime 音乐播放框总时间对象
     * @param audio_stage_sb 音乐播放时间线条
     * */
    private void initTimer(ViewHolder holder, TextView audio_stage_ntime, TextView audio_stage_alltime, SeekBar audio_stage_sb) {
        //播放当前音乐进度条时
        TextView audio_alltime = null;
        TextView audio_ntime = null;
        SeekBar audio_sb = null;
        if(holder != null){
            audio_alltime = holder.audio_alltime;
            audio_ntime = holder.audio_ntime;
            audio_sb = holder.audio_sb;
        }
        // Cancelling first keeps only one task posting updates. Otherwise older tasks would keep
        // writing to stale views.
        if (timer != null) {
            timer.cancel();
        }
        //创建定时器
        SeekBar finalAudio_sb = audio_sb;
        TextView finalAudio_alltime = audio_alltime;
        TextView finalAudio_ntime = audio_ntime;
        timer = new Timer();
        //运行定时器 计划任务
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                //播放时间
                final String currentTime = mediaHelper.getCurrentTime();
                final String duration = mediaHelper.getDuration();
                //进度条
                final int progress = mediaHelper.getProgress();
                Logger.outPut(null,mediaHelper.isPlaying()+"run: currentTime-->"+currentTime+"--->duration"+duration+"--->progress"+progress);
                // The Handler was created on the thread that built the adapter, and views are only
                // touched inside the posted Runnable.
                handler.post(new Runnable() {//因要在线程中更改UI,所以借助Handler
                    @Override
                    public void run() {
                        // Only positive progress is written, so a bar reset to 0 by playMusic
                        // stays at 0 until the player reports progress.
                        if (progress > 0) {
                            if (finalAudio_sb != null)
                                finalAudio_sb.setProgress(progress);
                            if (audio_stage_sb != null)
                                audio_stage_sb.setProgress(progress);
                        }
                        // Time strings of three characters or fewer, such as an empty string,
                        // leave the labels unchanged, while a value like "00:00" is shown.
                        if (duration.length() > 3) {
                            if (finalAudio_alltime != null){
                                finalAudio_alltime.setText(duration);
                            }
                            if (audio_stage_alltime !=null){
                                audio_stage_alltime.setText(duration);
                            }
                        }
                        if (currentTime.length() > 3 ) {
                            if (finalAudio_ntime != null){
                                finalAudio_ntime.setText(currentTime);
                            }
                            if (audio_stage_ntime !=null){
                                audio_stage_ntime.setText(currentTime);
                            }
                        }
                    }
                });
            }

        }, 0, 500);    //0为此任务无延时，500为每500ms运行一次
    }

    //播放条进度监听
    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        // Holds the last value the user dragged to, and onStopTrackingTouch seeks there. Progress
        // set by the timer is not recorded because it arrives with fromUser false.
        private int myprogress = 0;
        /**
         * @param progress 当前进度条位置
         * @param fromUser 是不是从用户点开始
         * */
        @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Logger.outPut(null,"onProgressChanged: "+progress+"----"+seekBar.getMax());
                //保存滑动到哪的位置
                if(fromUser){
                    myprogress = progress;
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Logger.outPut(null,"onStartTrackingTouch: ");
                // Pausing during the drag keeps the timer from moving the bar under the user's
                // finger.
                if (mediaHelper.isPlaying()) {
                    mediaHelper.pause();
                }
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Logger.outPut(null,"onStopTrackingTouch: ");
                // The seek bar value is passed to MediaHelper.seekTo unchanged.
                mediaHelper.seekTo(myprogress);
            }
        };
    //ViewHolder 对象
    static class ViewHolder extends RecyclerView.ViewHolder{
        ImageView audio_bg;
        /**
         * The row container, which is the tap target that plays this row.
         */
        LinearLayout audio_play;
        TextView audio_name;
        ImageView audio_playing;
        TextView audio_size;
        TextView audio_ctime;
        ImageView audio_more;
        ImageView audio_play_bg;
        ImageView audio_priview;
        RelativeLayout audio_control;
        ImageView audio_start;
        ImageView audio_next;
        TextView audio_sname;
        TextView audio_aname;
        TextView audio_ntime;
        TextView audio_alltime;
        SeekBar audio_sb;
        /**
         * The fields from here on are panel controls that are shared across all holders.
         */
        ImageView audio_play_list_type;
        ImageView audio_play_list;
        TextView audio_count;
        private String TAG ="zyVideo";
        /**
         * Row views come from the item view and panel views come from c. When c is null the panel
         * fields stay null, and the click setup in onBindViewHolder dereferences them.
         */
        public ViewHolder(View view,View c){
            super(view);
            audio_bg = view.findViewById(R.id.audio_bg);
            audio_play = view.findViewById(R.id.audio_item);
            audio_name = view.findViewById(R.id.audio_name);
            audio_playing = view.findViewById(R.id.audio_playing);
            audio_size = view.findViewById(R.id.audio_size);
            audio_ctime = view.findViewById(R.id.audio_ctime);
            audio_more = view.findViewById(R.id.audio_more);
            if(c != null){
                audio_play_list_type = c.findViewById(R.id.audio_play_list_type);
                audio_play_list = c.findViewById(R.id.audio_play_list);
                audio_count = c.findViewById(R.id.audio_count);
                audio_play_bg = c.findViewById(R.id.audio_play_bg);
                audio_priview = c.findViewById(R.id.audio_priview);
                audio_start= c.findViewById(R.id.audio_start);
                audio_next = c.findViewById(R.id.audio_next);
                audio_sname = c.findViewById(R.id.audio_sname);
                audio_aname = c.findViewById(R.id.audio_aname);
                audio_ntime = c.findViewById(R.id.audio_ntime);
                audio_alltime = c.findViewById(R.id.audio_alltime);
                audio_sb = c.findViewById(R.id.audio_sb);
            }
        }
    }
}
