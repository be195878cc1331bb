/*
 * Shows VideoInfo records as rows with thumbnail, title, added date, duration, size in MB,
 * resolution, like icon, and an ad in even rows. Play opens VideoActivity with the row index and
 * posts the whole list as JSON on the bus, while delete, like and share each first show a confirm
 * dialog with its own ad slot. The constructor's list is held by reference, so delete and unlike
 * change the caller's list before notifying. ptype 1 adds steps: deleted indexes go out on the bus
 * and unliking drops the row. The first play tap subscribes, with the fragment as owner, to index
 * updates that refresh rows.
 */
package com.midenix.ms.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.by.zhangying.adhelper.ADHelper;
import com.google.gson.Gson;
import com.midenix.ms.R;
import com.midenix.ms.VideoActivity;
import com.midenix.ms.ad.util.Logger;
import com.midenix.ms.bus.LiveDataBus;
import com.midenix.ms.po.VideoInfo;
import com.midenix.ms.tools.Utils;

import java.io.File;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {

    private String TAG = "zyVideo";
    private List<VideoInfo> mVideoInfoList;
    /**
     * Used to inflate the dialog layouts, build the dialogs, load thumbnails with Glide and create
     * the play and share intents.
     */
    private Context context;
    /**
     * Host activity; it starts VideoActivity and is handed to ADHelper for every ad slot, in rows
     * and in dialogs.
     */
    private Activity activity;
    /**
     * Created from the activity; it reads and stores like state keyed by display name and shows
     * the confirm dialogs.
     */
    private Utils utils;
    /**
     * Mode flag from the caller; only the value 1 is checked, to post deletions on video_modify
     * and to remove rows on unlike.
     */
    private int ptype;
    /**
     * Owner passed when the modifyVideo observer is registered, so that observer is tied to the
     * fragment rather than to this adapter.
     */
    private Fragment fragment;
    /**
     * False until the first play tap registers the modifyVideo observer; it is never reset, so at
     * most one observer is added per adapter.
     */
    private boolean observing;

    /**
     * Looks up the row's views once when the layout is inflated, so binding a recycled row only
     * sets values; mADLayout is the row's ad container, filled or cleared at the end of every
     * bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        //ad
        private FrameLayout mADLayout;
        //广告布局

        private ImageView video_bg;
        private ImageView video_play;
        private ImageView video_like;
        private ImageView video_share;
        private ImageView video_delete;
        private TextView video_title;

        private TextView video_ctime;
        private TextView video_time;
        private TextView video_size;
        private TextView video_dx;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            //ad
            mADLayout=itemView.findViewById(R.id.frame_ad);
            //广告布局

            video_bg = itemView.findViewById(R.id.video_bg);
            video_play = itemView.findViewById(R.id.video_play);
            video_like = itemView.findViewById(R.id.video_like);
            video_share = itemView.findViewById(R.id.video_share);
            video_delete = itemView.findViewById(R.id.video_delete);
            video_title = itemView.findViewById(R.id.video_title);
            video_ctime = itemView.findViewById(R.id.video_ctime);
            video_time = itemView.findViewById(R.id.video_time);
            video_size = itemView.findViewById(R.id.video_size);
            video_dx = itemView.findViewById(R.id.video_dx);
        }
    }

    /**
     * Keeps the given list object itself rather than a copy, so the caller and this adapter see
     * the same removals; mType becomes ptype.
     */
    public VideoAdapter(List<VideoInfo> videoInfoList, Context mContext, Activity mActivity, int mType, Fragment fragment) {
        this.mVideoInfoList = videoInfoList;
        this.context = mContext;
        this.utils = Utils.newInstance(mActivity);
        this.activity = mActivity;
        this.ptype = mType;
        this.fragment = fragment;
    }

    @NonNull
    @Override
    public VideoAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView adds the row view to the parent
        // itself; passing the parent still lets the item's layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_main_video_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoAdapter.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Bind time is measured from here and logged at the end, with the ad request included.
        long startTime = System.currentTimeMillis();
        // Each row's data comes straight from mVideoInfoList at this index, so the list and the
        // notify calls must stay in step.
        final VideoInfo videoInfo = mVideoInfoList.get(position);

        setToImg(videoInfo.getData(), holder.video_bg);
        holder.video_title.setText(videoInfo.getTitle());
        // The added date is multiplied by 1000 before formatting; the long literal keeps the
        // product in long arithmetic, since a value such as 1,700,000,000 times 1000 would
        // overflow an int.
        holder.video_ctime.setText(Utils.UnixToDateTime(null,videoInfo.getDateAdded()*1000L));
        holder.video_time.setText(Utils.lastTime(videoInfo.getDuration()));
        // Bytes are divided as a double, and the text keeps one decimal. For example, 5,500,000
        // bytes is 5.245… MB, which gives "5.2 MB".
        String veSize = (double) videoInfo.getSize() / 1024L / 1024L + "";
        holder.video_size.setText("大小："+veSize.substring(0,veSize.indexOf(".")+2)+" MB");
        holder.video_dx.setText(videoInfo.getResolution());

        // The like icon is set in both branches on every bind because a recycled holder may still
        // show the previous row's state; the lookup uses first argument 0 and the display name.
        if (utils.isLike(0,videoInfo.getDisplayName())){
            holder.video_like.setImageResource(R.drawable.like_active);
        }else {
            holder.video_like.setImageResource(R.drawable.like_default);
        }

        //播放
        holder.video_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position and videoInfo are captured when the row is bound, so a tap acts on the
                // row as it was at bind time.
                Logger.outPut(null,"PlayVideo onClick: "+videoInfo.getData());
                LayoutInflater.from(context).inflate(R.layout.activity_confirm, null, false);
                Intent intent = new Intent(context, VideoActivity.class);
                intent.putExtra("videoPlay",videoInfo.getData());//视频路径
                intent.putExtra("videoName",videoInfo.getDisplayName());//视频名称
                // The player gets the current index, and the whole list as JSON on the bus (too
                // large for the Intent with many videos), so it can move between videos without
                // this adapter.
                intent.putExtra("videoPosition",position);//当前视频位置
                LiveDataBus.get().with("videoList").setValue(new Gson().toJson(mVideoInfoList));//视频列表
                activity.startActivity(intent);

                //更新布局
                // One observer per adapter; later taps reuse it.
                if (observing) {
                    return;
                }
                observing = true;
                // The observer receives an index, notifies that item and then the whole data set,
                // so every visible row is rebound either way.
                LiveDataBus.get().with("modifyVideo",Integer.class).observe(fragment, new Observer<Integer>() {
                    @Override
                    public void onChanged(Integer integer) {
                        Logger.outPut(null,"LiveDataBus onChanged: "+integer);
                        notifyItemChanged(integer);
                        notifyDataSetChanged();
                    }
                });
            }
        });
        //删除
        holder.video_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.outPut(null,"DeleteVideo onClick: "+videoInfo.getData());
                // Like the like and share dialogs, this one inflates activity_confirm, sets its
                // own title, and wires cancelClick and sureClick to the two outcomes.
                View contentView = LayoutInflater.from(context).inflate(R.layout.activity_confirm, null, false);
                final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Confirm);
                builder.setView(contentView);
                final AlertDialog dialog = builder.create();
                dialog.setContentView(contentView);
                final TextView textView = contentView.findViewById(R.id.cconfirm_title);
                textView.setText("确定要删除这个文件吗？");
                FrameLayout frameLayout = contentView.findViewById(R.id.frame_ad);
                // An ad is requested only if the inflated layout actually contains a frame_ad
                // view.
                if (frameLayout!=null) {
                    ADHelper.getInstance().showInfoAD(activity, frameLayout,40);
                }
                contentView.findViewById(R.id.cancelClick).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.outPut(null,"onContextClick: 点击取消");
                        dialog.dismiss();
                    }
                });
                contentView.findViewById(R.id.sureClick).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.outPut(null,"onContextClick: 点击确定");
                        File file = new File(videoInfo.getData());
                        // The list entry and row are removed only when File.delete returns true;
                        // if the file cannot be deleted, the dialog just closes and the row stays.
                        if(file.delete()) {
                            // remove(int) works by index, here the position captured at bind time.
                            mVideoInfoList.remove(position);
                            notifyItemRemoved(position);
                            notifyItemChanged(0,mVideoInfoList.size());
                            notifyDataSetChanged();
                            // With ptype 1 the removed index is also posted on video_modify for
                            // other listeners.
                            if (ptype==1) {
                                LiveDataBus.get().with("video_modify").setValue(position);
                            }
                        }
                        dialog.dismiss();
                    }
                });
                utils.showDialog(dialog);
            }
        });
        //收藏
        holder.video_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.outPut(null,"LikeVideo onClick: "+videoInfo.getData());
                final ImageView like = (ImageView) v;

                // The prompt is picked from the like state at tap time: asking to unlike if the
                // video is already liked, otherwise to like it.
                String likeText = null;
                if (utils.isLike(0,videoInfo.getDisplayName()))
                {
                    likeText = "取消收藏？";
                }
                else {
                    likeText = "确认收藏？";
                }

                View contentView = LayoutInflater.from(context).inflate(R.layout.activity_confirm, null, false);
                final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Confirm);
                builder.setView(contentView);
                final AlertDialog dialog = builder.create();
                dialog.setContentView(contentView);
                final TextView textView = contentView.findViewById(R.id.cconfirm_title);
                textView.setText(likeText);
                FrameLayout frameLayout = contentView.findViewById(R.id.frame_ad);
                if (frameLayout!=null) {
                    ADHelper.getInstance().showInfoAD(activity, frameLayout,40);
                }
                contentView.findViewById(R.id.cancelClick).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.outPut(null,"onContextClick: 点击取消");
                        dialog.dismiss();
                    }
                });
                contentView.findViewById(R.id.sureClick).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.outPut(null,"onContextClick: 点击确定");
                        // The like state is read again at confirm time; first argument 0 goes with
                        // the default icon and 1 with the active icon, and the record is stored as
                        // JSON alongside the name.
                        if (utils.isLike(0,videoInfo.getDisplayName())) {
                           utils.setLike(0,0,videoInfo.getDisplayName(),new Gson().toJson(videoInfo));

                            like.setImageResource(R.drawable.like_default);
                            // With ptype 1, unliking also takes the entry out of the list; it is
                            // removed by object here, while the notify call uses the bound
                            // position.
                            if (ptype==1){
                                Logger.outPut(null,"onClick: 点击确定"+position+"----"+videoInfo.getPosition());
                                mVideoInfoList.remove(videoInfo);
                                notifyItemRemoved(position);
                                notifyItemChanged(0,mVideoInfoList.size());
                                notifyDataSetChanged();
                            }
                        }else {
                            utils.setLike(1,0,videoInfo.getDisplayName(),new Gson().toJson(videoInfo));
                            like.setImageResource(R.drawable.like_active);
                        }
                        dialog.dismiss();
                    }
                });
                utils.showDialog(dialog);
            }
        });
        //分享
        holder.video_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.outPut(null,"ShareVideo onClick: 2131165336");
                View contentView = LayoutInflater.from(context).inflate(R.layout.activity_confirm, null, false);
                final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Confirm);
                builder.setView(contentView);
                final AlertDialog share_dialog = builder.create();
                share_dialog.setContentView(contentView);
                final TextView textView = contentView.findViewById(R.id.cconfirm_title);
                textView.setText("立即分享？");
                FrameLayout frameLayout = contentView.findViewById(R.id.frame_ad);
                if (frameLayout!=null) {
                    ADHelper.getInstance().showInfoAD(activity, frameLayout,40);
                }
                contentView.findViewById(R.id.cancelClick).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.outPut(null,"onContextClick: 点击取消");
                        share_dialog.dismiss();
                    }
                });
                contentView.findViewById(R.id.sureClick).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is closed first, then the file is handed to Utils.shareFile
                        // with the row's MIME type.
                        share_dialog.dismiss();
                        Logger.outPut(null,"onContextClick: 点击确定");
                        Utils.shareFile(context,new File(videoInfo.getData()),videoInfo.getMimeType(),"分享");
                    }
                });
                utils.showDialog(share_dialog);
            }
        });

        // Ads go only into rows 0, 2, 4 and so on. Odd rows clear what a recycled holder showed.
        if (position%2==0){
            ADHelper.getInstance().showInfoAD(activity, holder.mADLayout,10);
        }else {
            holder.mADLayout.removeAllViews();
        }
        long endTime = System.currentTimeMillis();
        Logger.outPut(null,"onBindViewHolder: Video LastTime-->"+(endTime - startTime));
    }

    @Override
    public int getItemCount() {
        // Reads the live list size, so removals made by delete or unlike show once the notify
        // calls run.
        return mVideoInfoList.size();
    }


    private void setToImg(final String videoPath, final ImageView imageView) {
        // A null or empty path returns at once, leaving whatever image the recycled ImageView last
        // showed.
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        // Paths starting with android.resource get the bundled video_temp drawable instead of a
        // file load.
        if (videoPath.startsWith("android.resource")) {
            imageView.setImageResource(R.drawable.video_temp);
        }else {
            // If the file is missing, the image is left unchanged; otherwise Glide loads the file
            // into the view.
            if (new File(videoPath).exists()) {
                Glide.with(context).load(videoPath).into(imageView);
            }

        }
        if (new File(videoPath).exists()) {
            Glide.with(context).load(videoPath).into(imageView);
        }
    }
}
