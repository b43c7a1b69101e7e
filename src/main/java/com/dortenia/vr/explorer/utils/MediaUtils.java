/*
 * Gathers media listings. Videos and images come from MediaStore queries on external storage, apk
 * files come from an ApkSearchUtils directory walk, and a path's MediaType is guessed from its
 * suffix. Each query builds a new list of model objects in ascending _ID order and closes its
 * cursor in a finally block, so the cursor is released even when reading a row throws. All methods
 * are static and keep no state between calls.
 */
package com.dortenia.vr.explorer.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;

import com.dortenia.vr.explorer.model.APKInfo;
import com.dortenia.vr.explorer.model.MediaType;
import com.dortenia.vr.explorer.model.PicInfo;
import com.dortenia.vr.explorer.model.VideoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaUtils {
    private static final String TAG = "MediaUtils";

    public static List<VideoInfo> getVideoFiles(Context context) {
        List<VideoInfo> videos = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        String[] PROJECT = new String[]{
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.BOOKMARK,
                MediaStore.Video.Media.DATA
        };
        // Keeps rows with a non-empty id, a MIME type that does not start with "audio", and a
        // duration above zero. In SQL a NULL duration fails the "> 0" test, so those rows are
        // dropped too.
        StringBuilder selection = new StringBuilder();
        selection.append(MediaStore.Video.Media._ID + " != \'\'");
        selection.append(" AND " + MediaStore.Video.Media.MIME_TYPE + " NOT LIKE 'audio%'");
        selection.append(" AND " + MediaStore.Video.Media.DURATION + " > 0");

        Cursor cursor = null;
        try {
            cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECT, selection.toString(),
                    null, MediaStore.Video.Media._ID);
            // A null cursor or one with no rows leaves the list empty.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    VideoInfo video = new VideoInfo();
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                    video.setId(id);
                    // getColumnIndexOrThrow throws IllegalArgumentException if a column is
                    // missing, and the finally block still closes the cursor.
                    video.setPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
                    video.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE)));
                    video.setDisplayName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)));
                    video.setDuration(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)));
                    video.setSize(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)));
                    videos.add(video);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return videos;
    }

    public static List<PicInfo> getPicFiles(Context context) {
        List<PicInfo> pics = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        String[] PROJECT = new String[]{
                MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.TITLE,
                MediaStore.Images.ImageColumns.DISPLAY_NAME,
                MediaStore.Images.ImageColumns.MIME_TYPE,
                MediaStore.Images.ImageColumns.SIZE,
                MediaStore.Images.ImageColumns.DATA
        };
        StringBuilder selection = new StringBuilder();
        // Unlike the video filter, there is no duration condition here.
        selection.append(MediaStore.Images.ImageColumns._ID + " != \'\'");
        selection.append(" AND " + MediaStore.Images.ImageColumns.MIME_TYPE + " NOT LIKE 'audio%'");

        Cursor cursor = null;
        try {
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECT, selection.toString(),
                    null, MediaStore.Images.ImageColumns._ID);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    PicInfo pic = new PicInfo();
                    long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                    pic.setId(id);
                    pic.setPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA)));
                    pic.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.TITLE)));
                    pic.setDisplayName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DISPLAY_NAME)));
                    pic.setSize(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.SIZE)));
                    pics.add(pic);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return pics;
    }
    /**
     * Each call uses a new searcher, so results from earlier calls never carry over. The returned
     * list is the searcher's own list.
     */
    public static List<APKInfo> getAPKFiles(Context context,File pathfile) {
        ApkSearchUtils mApkUtils=new ApkSearchUtils(context);
        mApkUtils.findAllAPKFile(pathfile);
        return mApkUtils.getMyFiles();
    }
    /**
     * 获取apk图标
     * */
    public static Drawable getApkIcon(Context context, String apkPath) {
        // Returns null for an archive that cannot be parsed, and otherwise returns the package's
        // icon.
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = pm.getPackageArchiveInfo(apkPath,PackageManager.GET_ACTIVITIES);
        // unparsable archive
        if (packageInfo == null) {
            return null;
        }
        ApplicationInfo appInfo = packageInfo.applicationInfo;
        // Both source paths must point at the archive, so loadIcon can read the resources of a
        // package that is not installed.
        appInfo.sourceDir = apkPath;
        appInfo.publicSourceDir = apkPath;
        return appInfo.loadIcon(pm); // apk图标
    }
    /**
     * Only the text after the last dot counts, ignoring case. "Movie.MP4" is VIDEO, "a.tar.gz"
     * yields "gz" and is FILE, and a path with no dot is FILE.
     */
    public static MediaType getTypeFromSuffix(String file_path){
        MediaType type;
        final int index = file_path.lastIndexOf(".");
        if (-1 == index) {
            type = MediaType.FILE;
        }else{
            // A dot inside a directory name is still taken, so "dir.v2/file" yields "v2/file" and
            // is classed as FILE.
            String  suffix = file_path.substring(index + 1, file_path.length()).toLowerCase();
            if(suffix.equals("apk")){
                type = MediaType.APK;
            }else if(suffix.equals("jpg")||suffix.equals("png")){
                type = MediaType.PIC;
            }else if(suffix.equals("mp4")||suffix.endsWith("rmvb")||suffix.endsWith("avi")){
                type = MediaType.VIDEO;
            }else{
                type = MediaType.FILE;
            }
        }
        return type;
    }
}
