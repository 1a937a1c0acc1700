/*
 * Converts face codes of the form "/fs:N/" (one or two digits) in message text into image spans or
 * readable names, using FaceTable to map the number to an entry. buildFaceSpannable and applyFaces
 * find codes with FACE_PATTERN and attach spans from createFaceSpan, which loads drawables through
 * loadFaceDrawable. replaceWithNames swaps codes for bracketed names instead. Loaded drawables
 * live in a static cache keyed by the code string, so every span for the same code shares one
 * Drawable instance across calls and contexts.
 */
package com.ixrarel.android.uiframwork.face;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.ixrarel.android.uiframwork.R;
import com.ixrarel.android.uiframwork.span.CallbackGifDrawable;
import com.ixrarel.android.uiframwork.span.DrawableImageSpan;
import com.ixrarel.android.uiframwork.span.KeyedCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FaceManager {
    private static Pattern FACE_PATTERN = Pattern.compile("/fs:[0-9]{1,2}/");
    private static HashMap<String, Drawable> drawableCache = new HashMap<String, Drawable>();
    private static FaceManager instance;

    private FaceManager() {
    }

    public static FaceManager getInstance() {
        if (instance == null) {
            synchronized (FaceManager.class) {
                if (instance == null) {
                    instance = new FaceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Each replacement passes through Matcher.appendReplacement, which gives backslash and dollar
     * signs special meaning. After the pass, every "\/" in the result becomes "/".
     */
    public String replaceWithNames(Context context, String content) {
        Matcher m = FACE_PATTERN.matcher(content);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, faceToText(context, m.group()));
        }
        m.appendTail(sb);
        content = sb.toString();
        content = content.replace("\\/", "/");
        return content;
    }

    public SpannableStringBuilder buildFaceSpannable(String text, Context context, KeyedCallback callback) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        Matcher matcher = FACE_PATTERN.matcher(text);
        List<int[]> faceRanges = new ArrayList<>();
        List<String> faces = new ArrayList<>();
        // All matches are collected before any edit, since changing the text while the matcher
        // runs would invalidate its positions.
        while (matcher.find()) {
            String face = matcher.group();
            int[] range = new int[2];
            range[0] = matcher.start();
            range[1] = matcher.end();
            faceRanges.add(range);
            faces.add(face);
        }
        if (faceRanges.size() > 0) {
            // Walks backwards because replacing an unknown code with the default string can change
            // the length. With codes at 0-6 and 10-16, editing 10-16 first leaves the 0-6 offsets
            // valid.
            for (int i = faceRanges.size() - 1; i >= 0; i--) {
                int[] range = faceRanges.get(i);
                if (range == null || range.length != 2 || faces.size() <= i) {
                    continue;
                }
                String facestr = faces.get(i);
                // Strips the "/fs:" prefix and the trailing slash: "/fs:12/" gives "12", which
                // parses to 12.
                String targetstr = facestr.substring(4, facestr.length() - 1);
                int id = Integer.parseInt(targetstr);
                FaceTable.FaceEntry fn = (FaceTable.FaceEntry) FaceTable.getInstance().getEntry(id);
                if (fn == null) {
                    ssb.replace(range[0], range[1], context.getString(R.string.IDS_MESSAGE_FACE_DEFAULT));

                } else {
                    DrawableImageSpan span = getInstance().createFaceSpan(facestr, context, callback);
                    ssb.setSpan(span, range[0], range[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        faceRanges.clear();
        faces.clear();
        return ssb;
    }

    public DrawableImageSpan createFaceSpan(String faceCode, Context context, KeyedCallback callback) {
        Drawable d = loadFaceDrawable(faceCode, context);
        // Bounds are a third of the intrinsic size, 2 pixels narrower: a 120 by 120 drawable
        // becomes 38 by 40. Because the drawable is cached and shared, this also resets the bounds
        // for every span already using it.
        d.setBounds(0, 0, d.getIntrinsicWidth() / 3 - 2, d.getIntrinsicHeight() / 3);
        // A CallbackGifDrawable collects several callbacks, but a plain Drawable holds only one,
        // so for a shared non-GIF drawable the most recent caller's callback wins.
        if (callback != null) {
            if (d instanceof CallbackGifDrawable) {
                ((CallbackGifDrawable) d).addCallback(callback);
            } else {
                d.setCallback(callback);
            }
        }
        return new DrawableImageSpan(d, faceCode, 0);
    }

    public Drawable loadFaceDrawable(String faceCode, Context context) {
        Resources resources = context.getResources();
        Drawable d = drawableCache.get(faceCode);
        String targetstr = faceCode.substring(4, faceCode.length() - 1);
        int idx = Integer.parseInt(targetstr);
        FaceTable.FaceEntry f = (FaceTable.FaceEntry) FaceTable.getInstance().getEntry(idx);
        // An unknown id leaves f null, so f.resIndex throws inside the try. That error, and any
        // failure of CallbackGifDrawable.create, is caught and falls through to the static
        // fallback below.
        if (d == null) {
            try {
                d = CallbackGifDrawable.create(resources, FaceTable.drawableIds[f.resIndex]);
                drawableCache.put(faceCode, d);
            } catch (Exception e) {
                d = null;
            }
        }
        // Unknown ids get the face0 image and known ones get the plain resource. Either result is
        // cached, so later calls skip the animated attempt for this code.
        if (d == null) {
            if (f == null) {
                d = context.getResources().getDrawable(R.drawable.face0);
            } else {
                d = context.getResources().getDrawable(FaceTable.drawableIds[f.resIndex]);
            }
            drawableCache.put(faceCode, d);
        }
        return d;
    }

    private String faceToText(Context context, String face) {
        String targetstr = face.substring(4, face.length() - 1);
        int id = Integer.parseInt(targetstr);
        FaceTable.FaceEntry f = (FaceTable.FaceEntry) FaceTable.getInstance().getEntry(id);
        String text;
        if (f == null) {
            text = context.getString(R.string.IDS_MESSAGE_FACE_DEFAULT);
        } else {
            // A known entry with an empty name makes the code vanish from the text.
            if (!TextUtils.isEmpty(f.name)) {
                text = '[' + f.name + ']';
            } else {
                text = "";
            }
        }
        return text;
    }

    /**
     * Sets spans directly on src and attaches no callback. Unknown codes still get a span showing
     * face0, rather than the default text that buildFaceSpannable uses.
     */
    public Spannable applyFaces(Context context, Spannable src) {
        Matcher m = FACE_PATTERN.matcher(src);
        while (m.find()) {
            int startPos = m.start();
            int endPos = m.end();
            String face = m.group();
            DrawableImageSpan span = FaceManager.getInstance().createFaceSpan(face, context, null);
            src.setSpan(span, startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return src;
    }
}
