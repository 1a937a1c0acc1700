/*
 * Maps a file name's extension to an icon drawable, in a compact list style or a large style.
 * Loaded drawables are kept per path behind soft references, so memory pressure can reclaim them.
 * getFileIcon reduces the suffix to its lowercase extension, picks a resource id and passes it
 * with a fallback id to loadDrawable, which consults and fills the path-keyed map. The shared
 * instance is created lazily from the first context given and keeps only the application context.
 * The static knownType flag reports whether the last lookup recognised the extension, so it must
 * be read right after getFileIcon and is shared by every caller.
 */
package com.prilaria.transfer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.prilaria.R;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class FileIconCache {

    /**
     * Keyed by path, not by extension: a cached drawable is reused for that path even when a later
     * call asks for a different icon id.
     */
    private HashMap<String, SoftReference<Drawable>> iconMap = null;

    private Context appContext = null;

    static FileIconCache instance = null;

    public static boolean knownType = true;

    public FileIconCache(Context context) {
        // Only the application context is kept, so the cache does not hold on to the caller's
        // activity.
        appContext = context.getApplicationContext();
        iconMap = new HashMap<String, SoftReference<Drawable>>();
    }

    /**
     * Once the instance exists, the context passed on later calls is ignored.
     */
    public static FileIconCache getInstance(Context context) {
        if ( instance == null ) {
            instance = new FileIconCache(context);
        }
        return instance;
    }

    // Mode 1 picks the list icons, any other mode the large ones; only mode 2 falls back to the large unknown icon.
    @SuppressLint("DefaultLocale")
    public Drawable getFileIcon(int mode, String path, String suffix) {
        // Reset on every call; set false below for an unrecognised or missing suffix.
        knownType = true;

        int defIcon = R.drawable.ico_list_unknown;
        // For mode 3, a .pdf gets the large pdf icon, but an unknown extension gets the list
        // unknown icon, since only mode 2 changes defIcon.
        if ( mode == 2 ) {
            defIcon = R.drawable.ico_bg_unknown;
        } else {
            defIcon = R.drawable.ico_list_unknown;
        }

        Drawable drawable = null;

        if ( suffix != null && !suffix.equals("") ) {
            // Keeps the text after the last dot, so "Report.PDF" becomes "pdf" after the next line
            // and "a.tar.gz" gives "gz"; with no dot, lastIndexOf returns -1 and the whole suffix
            // is used.
            suffix = suffix.substring(suffix.lastIndexOf(".") + 1, suffix.length());
            suffix = suffix.toLowerCase();
            if ( suffix.equals("avi") ) {
                int id = R.drawable.ico_list_video;
                if ( mode != 1 )
                    id = R.drawable.ico_bg_video;
                drawable = loadDrawable(path, id, defIcon);
            } else if ( suffix.equals("doc") || suffix.equals("docx") || suffix.equals("docm") ) {
                int id = R.drawable.ico_list_doc;
                if ( mode != 1 )
                    id = R.drawable.ico_bg_doc;
                drawable = loadDrawable(path, id, defIcon);
            } else if ( suffix.equals("html") || suffix.equals("htm") || suffix.equals("mhtml")) {
                int id = R.drawable.ico_list_html;
                if ( mode != 1 )
                    id = R.drawable.ico_bg_html;
                drawable = loadDrawable(path, id, defIcon);
            } else if ( suffix.equals("java") || suffix.equals("jad") || suffix.equals("jar") ) {
                int id = R.drawable.ico_list_java;
                if ( mode != 1 )
                    id = R.drawable.ico_bg_java;
                drawable = loadDrawable(path, id, defIcon);
            } else if ( suffix.equals("jpg") || suffix.equals("jpeg") || suffix.equals("gif") ||
                    suffix.equals("png") || suffix.equals("psd") || suffix.equals("bmp") ||
                    suffix.equals("ai") || suffix.equals("tif") || suffix.equals("tiff") ||
                    suffix.equals("wbmp") || suffix.equals("jpe")) {
                int id = R.drawable.ico_list_picture;
                if ( mode != 1 )
                    id = R.drawable.ico_bg_picture;
                drawable = loadDrawable(path, id, defIcon);
            } else if ( suffix.equals("mov") || suffix.equals("qt") || suffix.equals("mp4") ) {
                int id = R.drawable.ico_list_video;
                if ( mode != 1 )
                    id = R.drawable.ico_bg_video;
                drawable = loadDrawable(path, id, defIcon);
            } else if ( suffix.equals("mp3") || suffix.equals("wav") ) {
                int id = R.drawable.ico_list_music;
                if ( mode != 1 )
                    id = R.drawable.ico_bg_music;
                drawable = loadDrawable(path, id, defIcon);
            } else if ( suffix.equals("pdf") ) {
                int id = R.drawable.ico_list_pdf;
                if ( mode != 1 )
                    id = R.drawable.ico_bg_pdf;
                drawable = loadDrawable(path, id, defIcon);
            } else if ( suffix.equals("ppt") || suffix.equals("pptx") || suffix.equals("pps") ) {
                int id = R.drawable.ico_list_ppt;
                if ( mode != 1 )
                    id = R.drawable.ico_bg_ppt;
                drawable = loadDrawable(path, id, defIcon);
            } else if ( suffix.equals("rar") || suffix.equals("zip") || suffix.equals("7z") ) {
                int id = R.drawable.ico_list_rar;
                if ( mode != 1 )
                    id = R.drawable.ico_bg_rar;
                drawable = loadDrawable(path, id, defIcon);
            } else if ( suffix.equals("txt") ) {
                int id = R.drawable.ico_list_txt;
                if ( mode != 1 )
                    id = R.drawable.ico_bg_txt;
                drawable = loadDrawable(path, id, defIcon);
            } else if ( suffix.equals("xls") || suffix.equals("xlsx") ) {
                int id = R.drawable.ico_list_xls;
                if ( mode != 1 )
                    id = R.drawable.ico_bg_xls;
                drawable = loadDrawable(path, id, defIcon);
            }else
            if(suffix.equals("amr")){
                // amr is matched here with the video icons, not the music ones.
                int id = R.drawable.ico_list_video;
                if ( mode != 1 )
                    id = R.drawable.ico_bg_video;
                drawable = loadDrawable(path, id, defIcon);
            }else if ( suffix.equals("apk") ) {
                int id = R.drawable.ico_list_apk;
                if ( mode != 1 )
                    id = R.drawable.ico_bg_apk;
                drawable = loadDrawable(path, id, defIcon);
            } else {
                // Unrecognised extensions, including the empty one left by a trailing dot as in
                // "file.", use defIcon both as the icon and as its fallback.
                knownType = false;
                drawable = loadDrawable(path, defIcon, defIcon);
            }
        } else {
            knownType = false;
            // A null or empty suffix always asks for the list unknown icon, so mode 2 gets the
            // list icon here, not the large one.
            drawable = loadDrawable(path, R.drawable.ico_list_unknown, defIcon);
        }

        return drawable;
    }

    /**
     * With a null path the drawable is loaded directly and never cached. Otherwise a missing entry
     * loads id and caches it under path, falling back to defIconId when that load gives null. A
     * cleared soft reference reloads id but does not put it back in the map.
     */
    public Drawable loadDrawable(String path, int id, int defIconId) {
        Drawable drawable = null;
        if ( path == null ) {
            drawable = appContext.getResources().getDrawable(id);
        } else {
            SoftReference<Drawable> ref = iconMap.get(path);
            if ( ref == null ) {
                drawable = appContext.getResources().getDrawable(id);
                if ( drawable != null ) {
                    iconMap.put(path, new SoftReference<Drawable>(drawable));
                } else {
                    drawable = appContext.getResources().getDrawable(defIconId);
                }

            } else {
                // Null once the collector has cleared the soft reference.
                drawable = ref.get();
                if ( drawable == null ) {
                    drawable = appContext.getResources().getDrawable(id);
                }
            }
        }

        return drawable;
    }

}
