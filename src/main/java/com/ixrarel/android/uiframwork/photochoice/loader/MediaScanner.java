/*
 * Builds the photo picker's album list from image file paths. scanAlbums asks MediaStore for
 * paths, newest first. If that yields nothing, it walks external storage for .jpg and .png files.
 * buildAlbums then makes one all-photos album and one album per parent directory. Each album is a
 * map with "path" (the cover), "photoPrentDirName", "photoDir", "isOriginal", a "photoList" of
 * PhotoItem and "photoCount" as a String, which is the shape PhotoFolderAdapter reads.
 */
package com.ixrarel.android.uiframwork.photochoice.loader;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.R;
import com.ixrarel.android.uiframwork.photochoice.model.PhotoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaScanner {

    /**
     * Label for the all-photos album, loaded from resources on the first scan and reused by every
     * later scan.
     */
    static String allPhotosName;

    static String externalPath = Environment.getExternalStorageDirectory().getPath();

    /**
     * Suffixes are matched case-sensitively, so names ending in .JPG or .PNG are missed by the
     * file walk.
     */
    static String[] imageSuffixes = new String[] {".jpg", ".png"};
    /**
     * Column index 1 of this projection is DATA, the file path that queryMediaPaths reads.
     */
    private static final String[] projection = new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED};

    public MediaScanner() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static List<Map<String, Object>> scanAlbums(Context ctx, boolean isOriginal) {
        if (TextUtils.isEmpty(allPhotosName)) {
            allPhotosName = ctx.getResources().getString(R.string.IDS_PHOTO_104);
        }

        List<String> paths = queryMediaPaths(ctx);

        if (paths == null || paths.size() == 0) {
            paths = new ArrayList<>();
            for (int i = 0; i < imageSuffixes.length; i++) {
                // Each pass appends into the same list, so .jpg paths come first, then .png paths.
                collectFiles(paths, externalPath, imageSuffixes[i]).size();
            }
        }

        if (paths == null || paths.size() == 0) {
            return new ArrayList<>();
        } else {
            return buildAlbums(paths, isOriginal);
        }
    }

    private static List<Map<String, Object>> buildAlbums(List<String> paths, boolean isOriginal) {
        List<Map<String, Object>> albums = new ArrayList<>();
        if (paths == null || paths.size() == 0) {
            return albums;
        }
        // The all-photos album holds at most the first 100 paths; the per-directory albums below
        // get every path.
        int dirSize = paths.size() > 100 ? 100 : paths.size();

        Map<String, Object> allPhotos = new HashMap<String, Object>();
        allPhotos.put("photoPrentDirName", "" + allPhotosName);
        allPhotos.put("isOriginal", isOriginal);
        // The cover is the first path, which is the newest one when the list came from MediaStore.
        allPhotos.put("path", paths.get(0));
        allPhotos.put("photoDir", Environment.getExternalStorageDirectory().getPath());
        List<PhotoItem> rencentPathList = new ArrayList<>();
        Map<String, Object> dir = new HashMap<String, Object>();
        for (int i = 0; i < dirSize; i++) {
            String path = paths.get(i);
            addToAlbum(path, allPhotos);
        }
        albums.add(allPhotos);

        // Every path is also added to its directory's album. findAlbum matches on photoDir, so a
        // new map is created only for the first photo seen from each directory.
        for (int i = 0; i < paths.size(); i++) {
            String path = paths.get(i);
            String dirPath = parentPath(path);
            dir = findAlbum(dirPath, albums);

            if (dir == null) {
                dir = new HashMap<String, Object>();
                albums.add(dir);
            }

            // These keys are rewritten for every photo, so a directory's cover ends up as its last
            // path in list order.
            dir.put("path", path);
            dir.put("isOriginal", isOriginal);
            dir.put("photoPrentDirName", parentDirName(path));
            dir.put("photoDir", dirPath);
            addToAlbum(path, dir);
        }
        return albums;
    }

    private static Map<String, Object> addToAlbum(String path, Map<String, Object> album) {
        if (!album.containsKey("photoList")) {
            album.put("photoList", new ArrayList<PhotoItem>());
        }
        List<PhotoItem> pictures = (List<PhotoItem>) album.get("photoList");
        // 注意， isOriginal代表是否已点击原图url，不要在这里修改。
        PhotoItem item = new PhotoItem();
        item.setPath(path);
        pictures.add(item);
        // The count is stored as a String because the adapter casts it to String.
        album.put("photoCount", "" + pictures.size());
        return album;
    }

    private static Map<String, Object> findAlbum(String dirPath, List<Map<String, Object>> albums) {
        if (albums.size() == 0) {
            return null;
        }
        for (int i = 0; i < albums.size(); i++) {
            if (dirPath.equals(albums.get(i).get("photoDir"))) {
                return albums.get(i);
            }
        }
        return null;
    }

    private static String parentPath(String path) {
        String dirName = fileName(path);
        // Removes the file name but keeps the trailing slash; for example,
        // /storage/emulated/0/DCIM/Camera/a.jpg gives /storage/emulated/0/DCIM/Camera/.
        int nameIndex = path.length() - dirName.length();
        return path.substring(0, nameIndex);
    }

    /**
     * 文件遍历查找，比较耗时
     * 
     */
    private static List<String> collectFiles(List<String> paths, String dir, String type) {
        if (paths == null) {
            paths = new ArrayList<String>();
        }
        File files = new File(dir);

        File[] array = files.listFiles();
        if (array == null) {
            if (paths == null) {
                paths = new ArrayList<String>();
            }
            return paths;
        }

        for (int i = 0; i < array.length; i++) {
            File file = array[i];
            if (file.isFile()) {
                if (file.getPath().substring(file.getPath().length() - type.length()).equals(type)) {
                    paths.add(file.getPath());
                }
            } else if (file.isDirectory()) {// 下面可能还有
                // Skips any directory whose path contains a segment starting with a dot, such as
                // hidden folders.
                if (!file.getPath().contains("/.")) {
                    collectFiles(paths, file.getPath(), type);
                }
            }// 文件夹
        }
        return paths;
    }

    private static String fileName(String path) {
        String[] splites = path.split("\\/");
        if (splites.length == 0) {
            return "";
        }
        return splites[splites.length - 1];
    }

    private static String parentDirName(String picPath) {
        String[] splites = picPath.split("\\/");
        if (splites.length == 0) {
            return "";
        }
        // Splitting /storage/emulated/0/DCIM/Camera/a.jpg gives 7 parts, the first one empty, so
        // Camera is returned. Paths with 4 or fewer parts, such as /mnt/sdcard/a.jpg, are labelled
        // SDCard.
        if (splites.length > 4) {
            return splites[splites.length - 2];
        } else if (splites.length == 4) {
            return "SDCard";
        } else if (splites.length < 4) {
            return "SDCard";
        }
        return "";
    }

    /**
     * 利用系统查询功能得到图片路径
     */

    private static List<String> queryMediaPaths(Context context) {
        List<String> paths = new ArrayList<String>();

        Cursor cursor = null;
        try {
            // Results are sorted by DATE_MODIFIED descending. Any failure, such as a null cursor
            // or denied access, is caught and whatever was collected so far is returned, which can
            // send scanAlbums to the file walk.
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            while (cursor.moveToNext()) {
                String path = cursor.getString(1);
                if (path != null) {
                    paths.add(path.trim());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return paths;
    }
}
