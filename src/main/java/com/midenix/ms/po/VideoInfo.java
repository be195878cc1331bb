/*
 * Mutable bean for one media item, filled by Utils from the media store or from a resource path
 * and moved through JSON with Gson. Identity rests only on the data path; position and every other
 * field never affect equals or hashCode.
 */
package com.midenix.ms.po;

import java.util.Objects;

/**
 * 一条媒体信息（视频、音频或图片），列表、Gson 和收藏都用它传递。
 * 两条 data 相同的信息视为同一条，所以从 JSON 还原的对象也能在列表中找到和移除。
 */
public class VideoInfo {
    /** 文件路径或 android.resource URI */
    private String data;
    private String displayName;
    private String title;
    /**
     * Filled only by audio queries; video and image items keep null.
     */
    private String artist;
    private String mimeType;
    /**
     * Utils.getVideos sets it to the file path for images only.
     */
    private String thumbnailData;
    /** 添加时间，单位秒 */
    private long dateAdded;
    /** 大小，单位字节 */
    private long size;
    /** 时长，单位毫秒 */
    private long duration;
    /**
     * Read only in video queries; null otherwise.
     */
    private String resolution;
    /** 所属月份，如 2021年01月 */
    private String ctime;
    /** 在列表中的位置 */
    private int position;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getThumbnailData() {
        return thumbnailData;
    }

    public void setThumbnailData(String thumbnailData) {
        this.thumbnailData = thumbnailData;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof VideoInfo)) return false;
        // Example: a copy rebuilt from saved JSON with the same path but another position equals
        // the list item, so indexOf and remove find it; two items with null paths are equal too.
        return Objects.equals(data, ((VideoInfo) o).data);
    }

    @Override
    public int hashCode() {
        // Uses the same field as equals, so equal items share a hash; a null path hashes to 0.
        return Objects.hashCode(data);
    }
}
