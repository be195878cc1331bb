/*
 * Feeds a grid with one thumbnail per VideoInfo in the list it wraps. The list is held by
 * reference, so items the caller removes vanish from the grid once notifyDataSetChanged runs.
 */
package com.midenix.ms.page;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.midenix.ms.R;
import com.midenix.ms.po.VideoInfo;

import java.util.List;

public class MyGridViewAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The caller's list, not a copy; positions in it match grid positions.
     */
    private List<VideoInfo> itemGridList;

    public MyGridViewAdapter(Context mContext, List<VideoInfo> itemGridList) {
        super();
        this.mContext = mContext;
        this.itemGridList = itemGridList;
    }

    @Override
    public int getCount() {
        return itemGridList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemGridList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused, and a new one is inflated from the child layout only when
        // none is given.
        convertView = convertView == null ? View.inflate(mContext, R.layout.activity_main_image_child, null) : convertView;
        VideoInfo videoInfo = itemGridList.get(position);
        ImageView image_item_child_img = convertView.findViewById(R.id.image_item_child_img);
        // The image is forced visible on each bind, whatever state the recycled view was in.
        image_item_child_img.setVisibility(View.VISIBLE);
        // Local android.resource URIs are set directly, and other thumbnail paths load through
        // Glide.
        if (videoInfo.getThumbnailData().startsWith("android.resource")) {
            image_item_child_img.setImageURI(Uri.parse(videoInfo.getThumbnailData()));
        } else {
            Glide.with(mContext).load(videoInfo.getThumbnailData())
                    .into(image_item_child_img);
        }
        // The ImageView itself is returned. On reuse it comes back as convertView, and
        // findViewById matches the view's own id, so the lookup still finds it.
        return image_item_child_img;
    }
}
