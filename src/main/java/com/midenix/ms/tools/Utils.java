/*
 * Helpers around local media. getVideos reads the media store into VideoInfo lists, and the like
 * methods keep favourites as VideoInfo JSON in one SharedPreferences file per type. The rest cover
 * cover art, bitmap shaping, time formatting, playlist position upkeep and sharing. Instance
 * methods use the context given to newInstance.
 */
package com.midenix.ms.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.midenix.ms.R;
import com.midenix.ms.ad.util.Logger;
import com.midenix.ms.po.VideoInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Utils {
    private Context context;

    private Utils(Context context) {
        this.context = context;
    }

    public static Utils newInstance(Context context) {
        return new Utils(context);
    }

    /**
     * 从媒体库读取设备上的媒体，按添加时间从新到旧
     * @param type 0 视频，1 图片，2 音频
     */
    public List<VideoInfo> getVideos(int type) {
        Uri uri;
        String[] projection;
        String mime;
        // Any type other than 0 or 1 falls through to audio.
        if (type == 0) {
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            // The % wildcard lets the LIKE filter below match every subtype, such as video/mp4 and
            // video/3gpp.
            mime = "video/%";
            // Each projection holds only that type's columns; the row reads below ask for every
            // column and get null or 0 for the absent ones.
            projection = new String[]{"_data", "_display_name", "title", "mime_type", "date_added", "_size", "duration", "resolution"};
        } else if (type == 1) {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            mime = "image/%";
            projection = new String[]{"_data", "_display_name", "title", "mime_type", "date_added", "_size"};
        } else {
            uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            mime = "audio/%";
            projection = new String[]{"_data", "_display_name", "title", "artist", "mime_type", "date_added", "_size", "duration"};
        }
        List<VideoInfo> list = new ArrayList<>();
        // 只取该类型的文件（按 mime_type 过滤）
        Cursor cursor = context.getContentResolver().query(uri, projection, "mime_type LIKE ?", new String[]{mime}, "date_added DESC");
        if (cursor == null) {
            return list;
        }
        if (cursor.moveToFirst()) {
            do {
                VideoInfo info = new VideoInfo();
                info.setData(getString(cursor, "_data"));
                info.setDisplayName(getString(cursor, "_display_name"));
                info.setTitle(getString(cursor, "title"));
                info.setArtist(getString(cursor, "artist"));
                info.setMimeType(getString(cursor, "mime_type"));
                // date_added 是秒
                info.setDateAdded(getLong(cursor, "date_added"));
                info.setSize(getLong(cursor, "_size"));
                info.setDuration(getLong(cursor, "duration"));
                info.setResolution(getString(cursor, "resolution"));
                if (type == 1) {
                    // An image is its own thumbnail, so the path doubles as thumbnailData.
                    info.setThumbnailData(info.getData());
                }
                list.add(info);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /** 没有这一列时（如图片的时长）返回 null */
    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    private static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // Absent columns give 0, which for duration and size cannot be told apart from a real
        // zero.
        return index < 0 ? 0 : cursor.getLong(index);
    }

    /**
     * 资源中的测试媒体：设置路径、名称，文件带时长时设置时长
     */
    public VideoInfo getPlayTime(String path) {
        VideoInfo info = new VideoInfo();
        info.setData(path);
        // The name is the last path segment, such as the file name or the final part of an
        // android.resource URI.
        info.setDisplayName(Uri.parse(path).getLastPathSegment());
        try {
            MediaMetadataRetriever retriever = openRetriever(context, path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Without a duration tag the field stays 0; a parse or open failure is only logged,
            // and the path and name are still returned.
            if (duration != null) {
                info.setDuration(Long.parseLong(duration));
            }
            retriever.release();
        } catch (Exception e) {
            Logger.outPut(null, "getPlayTime: " + e);
        }
        return info;
    }

    private static MediaMetadataRetriever openRetriever(Context context, String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // Resource URIs need the context-and-Uri overload; anything else is treated as a file
        // path.
        if (path.startsWith("android.resource")) {
            retriever.setDataSource(context, Uri.parse(path));
        } else {
            retriever.setDataSource(path);
        }
        return retriever;
    }

    private SharedPreferences likeShared(int type) {
        // One file per type, named like_db_ plus the number, mapping item names to the JSON given
        // to setLike. The numbering here differs from getVideos, where 1 is images and 2 is audio.
        return context.getSharedPreferences("like_db_" + type, Context.MODE_PRIVATE);
    }

    /**
     * @param type 0 视频，1 音频，2 图片
     */
    public boolean isLike(int type, String name) {
        return likeShared(type).contains(name);
    }

    /**
     * @param like 1 收藏，0 取消收藏
     * @param json 收藏项的 VideoInfo JSON
     */
    public void setLike(int like, int type, String name, String json) {
        SharedPreferences.Editor editor = likeShared(type).edit();
        if (like == 1) {
            editor.putString(name, json);
        } else {
            editor.remove(name);
        }
        // commit writes synchronously, so isLike and getAllLikeInfo see the change once this
        // returns.
        editor.commit();
    }

    public List<VideoInfo> getAllLikeInfo(int type) {
        List<VideoInfo> list = new ArrayList<>();
        Gson gson = new Gson();
        // The cast holds because setLike stores only strings; the order follows the preferences
        // map, not the order of liking.
        for (Object json : likeShared(type).getAll().values()) {
            list.add(gson.fromJson((String) json, VideoInfo.class));
        }
        return list;
    }

    /**
     * 文件内嵌的图片，没有时返回 null
     */
    public byte[] getAudioImg(Context context, String path) {
        try {
            MediaMetadataRetriever retriever = openRetriever(context, path);
            byte[] picture = retriever.getEmbeddedPicture();
            retriever.release();
            return picture;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 音频封面，没有内嵌图片时用默认的 audio 图片
     * @param flag 调用处都传 false，未使用
     */
    public Bitmap setArtwork(Context context, String path, boolean flag) {
        byte[] picture = getAudioImg(context, path);
        Bitmap bitmap = picture == null ? null : BitmapFactory.decodeByteArray(picture, 0, picture.length);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.audio);
        }
        return bitmap;
    }

    /**
     * 把图片缩放为 size×size 并裁成圆形
     */
    public static Bitmap circleBitmap(Bitmap bitmap, int size) {
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // An opaque disc of radius size/2, for size 100 centred at (50,50) with radius 50, marks
        // the pixels to keep.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        // SRC_IN draws source pixels only where the disc is, so the corners stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, size, size), paint);
        return output;
    }

    /**
     * 模糊图片：先缩小 radius 倍再平滑放大回原尺寸
     */
    public static Bitmap fastblur(Bitmap bitmap, int radius) {
        // Example: 1080×720 with radius 8 shrinks to 135×90 and scales back; Math.max keeps one
        // pixel when radius exceeds a side.
        int width = Math.max(1, bitmap.getWidth() / radius);
        int height = Math.max(1, bitmap.getHeight() / radius);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, width, height, true);
        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
    }

    /**
     * @param pattern 日期格式，为 null 时用 yyyy-MM-dd HH:mm
     * @param time 毫秒
     */
    public static String UnixToDateTime(String pattern, long time) {
        // The default locale and time zone apply; time goes straight into a Date, so seconds such
        // as dateAdded must be multiplied by 1000 first.
        return new SimpleDateFormat(pattern == null ? "yyyy-MM-dd HH:mm" : pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * 列表删除第 removed 行后，key 下保存的当前播放若在此列表中位于其后，位置减一；只写入 editor，由调用方提交
     */
    public static void shiftCurrent(SharedPreferences shared, SharedPreferences.Editor editor, String key,
                                    List<VideoInfo> list, int removed) {
        // With nothing saved under key, Gson returns null and nothing is written.
        VideoInfo playing = new Gson().fromJson(shared.getString(key, null), VideoInfo.class);
        // Example: the current item was at 5 and row 2 was removed; if it now sits at index 4 of
        // list, its position becomes 4. Removing a later row or that same row leaves it alone, and
        // the indexOf check, by path through VideoInfo.equals, skips an item saved for a different
        // list.
        if (playing != null && playing.getPosition() > removed && list.indexOf(playing) == playing.getPosition() - 1) {
            playing.setPosition(playing.getPosition() - 1);
            editor.putString(key, new Gson().toJson(playing));
        }
    }

    /**
     * 时长（毫秒）转为 mm:ss，一小时以上为 H:mm:ss
     */
    public static String lastTime(long duration) {
        long seconds = duration / 1000;
        if (seconds >= 3600) {
            // Example: 3,725,000 ms is 3725 s, giving 1:02:05, and 125,000 ms gives 02:05;
            // Locale.US keeps the digits ASCII.
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public void showDialog(Dialog dialog) {
        dialog.show();
    }

    /**
     * @param type 0 隐私政策，1 用户协议
     */
    public String getPolice(int type) {
        return context.getString(type == 0 ? R.string.privacy_policy : R.string.user_agreement);
    }

    /**
     * 调起系统分享，Android 7 及以上通过 FileProvider 分享
     */
    public static void shareFile(Context context, File file, String mimeType, String title) {
        Uri uri;
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match the app's declared FileProvider, and the file must lie
            // under one of its configured paths, or getUriForFile throws.
            uri = FileProvider.getUriForFile(context, "com.midenix.ms.fileprovider", file);
            // Lets the receiving app open the content URI without holding storage permission
            // itself.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // Below Android 7 a file URI is passed as is; from 7 on, a file URI in an intent would
            // throw FileUriExposedException.
            uri = Uri.fromFile(file);
        }
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        context.startActivity(Intent.createChooser(intent, title));
    }
}
