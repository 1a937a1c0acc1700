/*
 * Chooses a list icon for a file from its lowercase extension, and sets the static isKnownType to
 * show whether the extension matched. loadDrawable then loads the chosen resource and caches it in
 * a soft reference under the source string. isLocal does not affect the result, because both
 * branches of every case pick the same drawable. Since the flag is static and overwritten on each
 * call, a caller must read it straight after getFileIcon returns.
 */
package com.ixrarel.android.uiframwork.filebrowser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ixrarel.android.uiframwork.R;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class FileIconLoader {

    private Context context = null;
    /**
     * Keyed by the source string, not by the resource id, so a hit returns whatever was first
     * cached for that source; soft references let the garbage collector free entries under memory
     * pressure.
     */
    private HashMap<String, SoftReference<Drawable>> drawableCache = null;
    /**
     * Shared by every instance and reset at the start of each getFileIcon call.
     */
    public static  boolean isKnownType = true;

    public FileIconLoader(Context context1) {
        this.context = context1;
        this.drawableCache = new HashMap();
    }

    @SuppressLint("DefaultLocale")
    public Drawable getFileIcon(int isLocal, String fileSourceUrl, String fileName) {
        Drawable drawableIcon = null;
        // Passed to loadDrawable as its second-choice resource; every path sets it to the unknown
        // icon.
        int drawableId = R.drawable.ico_list_unknown;
        isKnownType = true;
        if(isLocal==2){
            drawableId = R.drawable.ico_list_unknown;
        }else{
            drawableId = R.drawable.ico_list_unknown;
        }
        // A null or empty name gets the unknown icon and marks the type as unknown.
        if (fileName == null || fileName.equals("")) {
            isKnownType = false;
            drawableIcon = loadDrawable(fileSourceUrl, R.drawable.ico_list_unknown, drawableId);
            return drawableIcon;
        }
        // The text after the last dot, lowercased: "Report.Final.DOCX" has its last dot at index
        // 12, which gives "docx". A name without a dot gives lastIndexOf -1, so the whole name is
        // used ("Makefile" becomes "makefile", which falls to the default case). A trailing dot
        // gives "", which also falls to the default case.
        String ext = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
        switch (ext) {
            case "doc":
            case "docx":
            case "docm":
                // word文件
                if(isLocal==1){
                    drawableIcon = loadDrawable(fileSourceUrl, R.drawable.ico_list_doc, drawableId);
                }else{
                    drawableIcon = loadDrawable(fileSourceUrl, R.drawable.ico_list_doc, drawableId);
                }
                break;
            case "html":
            case "htm":
            case "mhtml":
                // html
                if(isLocal==1){
                    drawableIcon = loadDrawable(fileSourceUrl, R.drawable.ico_list_html, drawableId);
                }else{
                    drawableIcon = loadDrawable(fileSourceUrl, R.drawable.ico_list_html, drawableId);
                }
                break;

            case "jpg":
            case "jpeg":
            case "gif":
            case "png":
            case "psd":
            case "bmp":
            case "ai":
            case "tif":
            case "tiff":
            case "wbmp":
            case "jpe":
                // 图片
                if(isLocal==1){
                    drawableIcon = loadDrawable(fileSourceUrl, R.drawable.ico_list_picture, drawableId);
                }else{
                    drawableIcon = loadDrawable(fileSourceUrl, R.drawable.ico_list_picture, drawableId);
                }
                break;
            case "avi":
            case "mov":
            case "qt":
            case "mp4":
                // 视频
                if(isLocal==1){
                    drawableIcon = loadDrawable(fileSourceUrl, R.drawable.ico_list_video, drawableId);
                }else{
                    drawableIcon = loadDrawable(fileSourceUrl, R.drawable.ico_list_video, drawableId);
                }
                break;
            case "mp3":
            case "wav":
                // 音频
                if(isLocal==1){
                    drawableIcon = loadDrawable(fileSourceUrl, R.drawable.ico_list_music, drawableId);
                }else{
                    drawableIcon = loadDrawable(fileSourceUrl, R.drawable.ico_list_music, drawableId);
                }
                break;
            // amr maps to the video icon, not the music icon.
            case "amr":
                // 视频
                if(isLocal==1){
                    drawableIcon = loadDrawable(fileSourceUrl, R.drawable.ico_list_video, drawableId);
                }else{
                    drawableIcon = loadDrawable(fileSourceUrl, R.drawable.ico_list_video, drawableId);
                }
                break;
            case "ppt":
            case "pptx":
            case "pps":
                // ppt
                if(isLocal==1){
                    drawableIcon = loadDrawable(fileSourceUrl, R.drawable.ico_list_ppt, drawableId);
                }else{
                    drawableIcon = loadDrawable(fileSourceUrl, R.drawable.ico_list_ppt, drawableId);
                }
                break;
            case "xls":
            case "xlsx":
                // execl
                if(isLocal==1){
                    drawableIcon = loadDrawable(fileSourceUrl, R.drawable.ico_list_xls, drawableId);
                }else{
                    drawableIcon = loadDrawable(fileSourceUrl, R.drawable.ico_list_xls, drawableId);
                }
                break;
            case "txt":
                // 记事本
                if(isLocal==1){
                    drawableIcon = loadDrawable(fileSourceUrl, R.drawable.ico_list_txt, drawableId);
                }else{
                    drawableIcon = loadDrawable(fileSourceUrl, R.drawable.ico_list_txt, drawableId);
                }
                break;
            case "pdf":
                // pdf
                if(isLocal==1){
                    drawableIcon = loadDrawable(fileSourceUrl, R.drawable.ico_list_pdf, drawableId);
                }else{
                    drawableIcon = loadDrawable(fileSourceUrl, R.drawable.ico_list_pdf, drawableId);
                }
                break;
            case "apk":
                // apk
                if(isLocal==1){
                    drawableIcon = loadDrawable(fileSourceUrl, R.drawable.ico_list_apk, drawableId);
                }else{
                    drawableIcon = loadDrawable(fileSourceUrl, R.drawable.ico_list_apk, drawableId);
                }
                break;
            case "jad":
            case "jar":
            case "java":
                // java
                if(isLocal==1){
                    drawableIcon = loadDrawable(fileSourceUrl, R.drawable.ico_list_java, drawableId);
                }else{
                    drawableIcon = loadDrawable(fileSourceUrl, R.drawable.ico_list_java, drawableId);
                }
                break;
            case "rar":
            case "zip":
            case "7z":
                // 7Z
                if(isLocal==1){
                    drawableIcon = loadDrawable(fileSourceUrl, R.drawable.ico_list_rar, drawableId);
                }else{
                    drawableIcon = loadDrawable(fileSourceUrl, R.drawable.ico_list_rar, drawableId);
                }
                break;
            // Any extension not listed gets the unknown icon and clears the flag, so callers keep
            // the full name as the title.
            default:
                isKnownType = false;
                drawableIcon = loadDrawable(fileSourceUrl, R.drawable.ico_list_unknown, drawableId);
                break;
        }
        return drawableIcon;
    }


    /**
     * With a null source, resId is loaded and nothing is cached. On a miss, resId is loaded and
     * cached; if that returns null, resId2 is loaded without caching. On a hit, the cached
     * drawable is returned, but if the collector has cleared it, resId is reloaded and the entry
     * is not refreshed.
     */
    public Drawable loadDrawable(String source, int resId, int resId2) {
        Drawable drawable = null;
        if (source == null) {
            drawable = context.getResources().getDrawable(resId);
            return drawable;
        }

        // Only the source is compared, so resId is ignored whenever an entry already exists.
        SoftReference<Drawable> softReference = drawableCache.get(source);

        if (softReference == null) {
            drawable = context.getResources().getDrawable(resId);
            if (drawable != null) {
                drawableCache.put(source, new SoftReference<Drawable>(drawable));
            } else {
                drawable = context.getResources().getDrawable(resId2);
            }
        } else {
            drawable = softReference.get();
            if (drawable == null) {
                drawable = context.getResources().getDrawable(resId);
            }
        }

        return drawable;
    }
}
