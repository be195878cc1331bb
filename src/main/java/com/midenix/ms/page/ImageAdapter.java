/*
 * Shows groups of images as an expandable list. Each group title comes from plist, and each group
 * has one child: a grid of that group's VideoInfo thumbnails, taken from resource at the same
 * index. Tapping a thumbnail opens a viewer dialog with the full image, a like toggle, a share
 * action and a delete action. Each action is confirmed in a second dialog that also hosts an info
 * ad. Like state is read and written through Utils with type 2, keyed by display name. When ptype
 * is 1, unliking removes the item, and a delete also posts the group index on the "image_modify"
 * bus.
 */
package com.midenix.ms.page;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.by.zhangying.adhelper.ADHelper;
import com.google.gson.Gson;
import com.midenix.ms.R;
import com.midenix.ms.ad.util.Logger;
import com.midenix.ms.bus.LiveDataBus;
import com.midenix.ms.po.VideoInfo;
import com.midenix.ms.tools.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自定义适配器
 */
public class ImageAdapter extends BaseExpandableListAdapter {
    private String TAG = "zyVideo";

    /**
     * Outer list is indexed by group position, parallel to plist. The inner lists are the very
     * objects the grid adapters wrap, so a removal here also changes what the grid shows once it
     * is notified.
     */
    private List<List<VideoInfo>> resource;
    private Activity context;
    private Utils utils;
    private SharedPreferences shared;
    private SharedPreferences.Editor editor;
    private Handler handler = new Handler();

    /**
     * Keyed by the group index as a decimal string, with an empty value. A group's entry is put
     * each time its child view is built.
     */
    private Map<String, String> mGroupPosition = new HashMap<>();
    private List<String> plist = new ArrayList<>();
    /**
     * Value 1 selects the mode where an unliked item leaves the list and a delete is broadcast.
     * Any other value keeps items on unlike and skips the broadcast.
     */
    private int ptype;

    /**
     * 构造函数
     *
     * @param resource 数据源
     * @param context
     */
    public ImageAdapter(List<String> plist, List<List<VideoInfo>> resource, Activity context, int ptype) {
        this.resource = resource;
        this.context = context;
        utils = Utils.newInstance(this.context);
        shared = context.getSharedPreferences("image_db", Context.MODE_PRIVATE);
        editor = shared.edit();
        // plist and resource are matched by index. getGroupCount counts plist, but child views
        // read resource, so resource needs an entry for every plist entry.
        this.plist = plist;
        this.ptype = ptype;
    }

    @Override
    public int getGroupCount() {
        return plist.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return plist.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child, the grid holding all of the group's items. getChild
        // with child 0 therefore returns the group's first VideoInfo rather than the grid; for
        // example, getChild(2, 0) gives resource.get(2).get(0).
        return 1;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return resource.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids here are plain positions, which shift when items are removed, so they are reported
        // as unstable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        // The layout is inflated only when no recycled view is supplied. The title is rebound on
        // every call, so a reused row never keeps an old group's text.
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            convertView = layoutInflater.inflate(R.layout.activity_main_image_group, null);
        }
        Logger.outPut(null, groupPosition + "<-ImageAdapter-getGroupView: -->" + resource.size());
        TextView image_item_group_title = convertView.findViewById(R.id.image_item_group_title);
        image_item_group_title.setText(this.plist.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        Logger.outPut(null, groupPosition + "<-ImageAdapter-getChildView: -->" + childPosition + "------" + resource.size());
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            convertView = layoutInflater.inflate(R.layout.activity_main_image_item, null);
        }
        mGroupPosition.containsKey("" + groupPosition);
        mGroupPosition.put("" + groupPosition, "");
        // The root of activity_main_image_item must be a GridView, or this cast throws
        // ClassCastException.
        GridView grid_view = (GridView) convertView;
        // A fresh grid adapter is made on every bind, wrapping the group's live inner list rather
        // than a copy.
        MyGridViewAdapter adapter = new MyGridViewAdapter(context, resource.get(groupPosition));
        grid_view.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        Logger.outPut(null, groupPosition + "<--getChildView: -->" + childPosition + "------" + resource.size());
        // The listener is replaced on every bind. It captures this bind's groupPosition and
        // adapter, and the nested dialogs below use both.
        grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                View play_view = LayoutInflater.from(context).inflate(R.layout.activity_main_image_play, null, false);
                // The grid position indexes the group's inner list directly. The nested handlers
                // keep this index, so later removals use the position as it was when the thumbnail
                // was tapped.
                VideoInfo videoInfo = resource.get(groupPosition).get(position);
                ImageView play_img = play_view.findViewById(R.id.image_play_img);
                TextView name = play_view.findViewById(R.id.image_name);
                name.setText(videoInfo.getCtime());
                // A prefix test on the data string splits the two loaders: android.resource URIs
                // go straight to the ImageView, and anything else, such as a file path, is loaded
                // by Glide.
                if (videoInfo.getData().startsWith("android.resource")) {
                    play_img.setImageURI(Uri.parse(videoInfo.getData()));
                } else {
                    Glide.with(context).load(videoInfo.getData())
                            .into(play_img);
                }
                LinearLayout image_like = play_view.findViewById(R.id.image_like);
                ImageView like_img = image_like.findViewById(R.id.image_play_like);
                // The starting icon reflects the stored like state, looked up with type 2 and the
                // item's display name.
                if (utils.isLike(2, videoInfo.getDisplayName())) {
                    like_img.setImageResource(R.drawable.like_active);
                } else {
                    like_img.setImageResource(R.drawable.like_default);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialog);
                builder.setView(play_view);
                final AlertDialog dialog = builder.create();
                dialog.setContentView(play_view);
                utils.showDialog(dialog);
                play_view.findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                play_view.findViewById(R.id.image_share).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        View remove = LayoutInflater.from(context).inflate(R.layout.activity_confirm, null, false);
                        AlertDialog.Builder ddbuilder = new AlertDialog.Builder(context, R.style.Confirm);
                        ddbuilder.setView(remove);
                        final AlertDialog share_dialog = ddbuilder.create();
                        share_dialog.setContentView(remove);
                        TextView title = remove.findViewById(R.id.cconfirm_title);
                        title.setText("立即分享？");
                        // The ad slot is optional in the confirm layout. The ad is shown only when
                        // the frame exists.
                        FrameLayout layout = remove.findViewById(R.id.frame_ad);
                        if (layout != null) {
                            ADHelper.getInstance().showInfoAD(context, layout, 40);
                        }
                        remove.findViewById(R.id.cancelClick).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Logger.outPut(null, "onContextClick: 点击取消");
                                share_dialog.dismiss();
                            }
                        });
                        remove.findViewById(R.id.sureClick).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                share_dialog.dismiss();
                                Logger.outPut(null, "onContextClick: 点击确定");
                                // The file at the item's data path is shared with the item's own
                                // MIME type, after the confirm dialog has been closed.
                                Utils.shareFile(context, new File(videoInfo.getData()), videoInfo.getMimeType(), "分享");
                            }
                        });
                        utils.showDialog(share_dialog);
                    }
                });
                like_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageView like = (ImageView) v;
                        String title = "确认收藏？";
                        // The prompt is chosen from the like state at tap time, so it matches the
                        // icon even after earlier toggles.
                        if (utils.isLike(2, videoInfo.getDisplayName())) {
                            title = "取消收藏？";
                        }
                        View ditem_layout = LayoutInflater.from(context).inflate(R.layout.activity_confirm, null, false);
                        AlertDialog.Builder ddbuilder = new AlertDialog.Builder(context, R.style.Confirm);
                        ddbuilder.setView(ditem_layout);
                        final AlertDialog dddialog = ddbuilder.create();
                        dddialog.setContentView(ditem_layout);
                        TextView title_confirm = ditem_layout.findViewById(R.id.cconfirm_title);
                        title_confirm.setText(title);
                        FrameLayout layout = ditem_layout.findViewById(R.id.frame_ad);
                        if (layout != null) {
                            ADHelper.getInstance().showInfoAD(context, layout, 40);
                        }
                        ditem_layout.findViewById(R.id.cancelClick).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Logger.outPut(null, "onContextClick: 点击取消");
                                dddialog.dismiss();
                            }
                        });
                        ditem_layout.findViewById(R.id.sureClick).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Logger.outPut(null, "onContextClick: 点击确定");
                                // The like state is read again at confirm time, rather than
                                // reusing the choice that set the prompt title.
                                if (utils.isLike(2, videoInfo.getDisplayName())) {
                                    // On the unlike path, setLike gets 0 and the icon returns to
                                    // default. On the like path below it gets 1. Both calls pass
                                    // the item serialized to JSON with Gson.
                                    utils.setLike(0, 2, videoInfo.getDisplayName(), new Gson().toJson(videoInfo));
                                    like.setImageResource(R.drawable.like_default);
                                    if (ptype == 1) {
                                        Logger.outPut(null, "onClick: 点击确定" + position + "----" + videoInfo.getPosition());
                                        // Removal is by the tapped index, so later items shift
                                        // down by one; removing position 1 from [a, b, c] leaves
                                        // [a, c]. Both this adapter and the grid adapter are then
                                        // notified, because the grid wraps this same list.
                                        resource.get(groupPosition).remove(position);
                                        notifyDataSetChanged();
                                        adapter.notifyDataSetChanged();
                                        dialog.dismiss();
                                    }
                                } else {
                                    utils.setLike(1, 2, videoInfo.getDisplayName(), new Gson().toJson(videoInfo));
                                    like.setImageResource(R.drawable.like_active);
                                }
                                dddialog.dismiss();
                            }
                        });
                        utils.showDialog(dddialog);
                    }
                });
                play_view.findViewById(R.id.image_remove).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        View remove = LayoutInflater.from(context).inflate(R.layout.activity_confirm, null, false);
                        AlertDialog.Builder ddbuilder = new AlertDialog.Builder(context, R.style.Confirm);
                        ddbuilder.setView(remove);
                        final AlertDialog ddialog = ddbuilder.create();
                        ddialog.setContentView(remove);
                        // Unlike the share and like prompts, this confirm dialog is shown before
                        // its title and ad are filled in.
                        utils.showDialog(ddialog);
                        TextView title = remove.findViewById(R.id.cconfirm_title);
                        title.setText("确定要删除这个文件吗？");
                        FrameLayout layout = remove.findViewById(R.id.frame_ad);
                        if (layout != null) {
                            ADHelper.getInstance().showInfoAD(context, layout, 40);
                        }
                        remove.findViewById(R.id.cancelClick).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ddialog.dismiss();
                            }
                        });
                        remove.findViewById(R.id.sureClick).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Both the confirm dialog and the viewer are closed whether or not
                                // the delete succeeds.
                                ddialog.dismiss();
                                dialog.dismiss();
                                File file = new File(videoInfo.getData());
                                // isFile is false for directories and for missing paths. The list
                                // entry is removed only when the file is actually deleted; if
                                // delete fails, the list and grid stay as they were.
                                if (file.isFile() && file.delete()) {
                                    resource.get(groupPosition).remove(position);
                                    notifyDataSetChanged();
                                    adapter.notifyDataSetChanged();
                                    //通知一下获取最新的数据列表
                                    if (ptype == 1) {
                                        LiveDataBus.get().with("image_modify").setValue(groupPosition);
                                    }
                                }
                            }
                        });
                    }
                });
                // Logs the data path once the viewer and all its handlers are set up.
                Logger.outPut(null, "展示图片-->" + videoInfo.getData());
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
