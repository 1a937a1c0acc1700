/*
 * Draws and caches letter avatars, and turns drawables into Base64 PNG text or bitmaps.
 * getDefaultAvatar passes a name to createLetterBitmap, which scales the text size to the image
 * size and calls loadOrCreateAvatar. That method either decodes a PNG cached under a per-user
 * directory, or draws the text centred on a solid square and writes it there. The file name
 * combines size, text and colour, so the same three values always map to the same file.
 * getAvatarColor picks the background from a user id, and toBase64 and toBitmap do not depend on
 * the rest.
 */
package com.ixrarel.android.uiframwork.avatar;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.R;
import com.ixrarel.android.uiframwork.recorder.util.DensityUtil;
import com.ixrarel.mobile.android.ac.codec.Base64Codec;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.patch.AppHelper;
import com.ixrarel.mobile.util.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class AvatarUtils {
    /**
     * Ten background colours, one per final digit 0 to 9 of a user id; entry 0 is also the
     * default.
     */
    private static int[] avatarColors =
            new int[] {Color.parseColor(""), Color.parseColor(""), Color.parseColor(""),
                    Color.parseColor(""), Color.parseColor(""), Color.parseColor(""),
                    Color.parseColor(""), Color.parseColor(""), Color.parseColor(""),
                    Color.parseColor("")};

    public AvatarUtils() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Takes the first element returned by StringUtils.split and parses its last character as the
     * palette index, so an element ending in 7 gives avatarColors[7]. An empty id or a last
     * character that is not a digit returns avatarColors[0].
     */
    public static int getAvatarColor(String userId) {
        int defaultColor = avatarColors[0];
        if (TextUtils.isEmpty(userId)) return defaultColor;
        String[] split = StringUtils.split(userId);
        int colorIndex = defaultColor;
        String lastIdStr = split[0].substring(split[0].length() - 1);//取私有ID末位
        try {
            colorIndex = Integer.parseInt(lastIdStr);
        } catch (Exception ex) {
            return defaultColor;
        }
        if (colorIndex > 9 || colorIndex < 0) {
            colorIndex = 0;
        }
        return avatarColors[colorIndex];
    }

    /**
     * 获取头像上单字符头像字符串
     *
     * @param name 原始名称，指参会人姓名或个人头像时的原姓名
     */
    public static String getInitials(String name) {
        // Null or empty names are returned unchanged, and a name that is one character after
        // trimming is kept whole.
        if (!TextUtils.isEmpty(name)) {
            name = name.trim();
            int len = name.length();
            // Byte length in the platform charset, which is UTF-8 on Android; the next check
            // compares it with the character count.
            int bytelen = name.getBytes().length;
            if (len != 1) {
                // When every character takes exactly three bytes, as CJK characters do in UTF-8,
                // the last two characters are kept: a three-character name of 9 bytes gives 9 / 3
                // == 3 == len. Otherwise the first two are kept, so "Alice" becomes "Al".
                if (bytelen % 3 == 0 && (bytelen / 3) == len) {
                    name = name.substring(name.length() - 2);
                } else {
                    len = name.length() > 1 ? 2 : name.length();
                    name = name.substring(0, len);
                }
            }
        }
        return name;
    }

    /**
     * 获取默认头像
     *
     * @param name 原始名称，指参会人姓名或个人头像时的原姓名
     * @param bg   名字头像颜色
     */
    public static Drawable getDefaultAvatar(String name, int bg, int dpSize) {
        Drawable drawable = null;
        Resources resources = Resources.getSystem();
        if (TextUtils.isEmpty(name)) {
            // An empty name gets the bundled default picture, so bg and dpSize play no part.
            drawable = AppHelper.getResources().getDrawable(R.drawable.ic_me_pic_normol);
        } else {
            Bitmap b = createLetterBitmap(name, DensityUtil.dpToPx(dpSize), bg);
            drawable = new BitmapDrawable(resources, b);
        }
        return drawable;
    }

    /**
     * Text size is the image size divided by a 40dp reference, times 20dp for one character, 15dp
     * for longer text or 16dp for empty text. For a 42dp image the ratio is about 1.05, so two
     * letters are drawn at about 15.75dp.
     */
    private static Bitmap createLetterBitmap(String letter, int imageSize, int bg) {
        float basedSize = DensityUtil.dpToPx(40.0F);
        float size = ((float) imageSize) / basedSize;
        Bitmap b;
        if (!TextUtils.isEmpty(letter)) {
            if (letter.length() <= 1) {
                b = loadOrCreateAvatar(imageSize, imageSize, letter,
                        (int) (size * DensityUtil.dpToPx(20.0F)), Color.WHITE, bg);
            } else {
                b = loadOrCreateAvatar(imageSize, imageSize, letter,
                        (int) (size * DensityUtil.dpToPx(15.0F)), Color.WHITE, bg);
            }
        } else {
            b = loadOrCreateAvatar(imageSize, imageSize, letter,
                    (int) (size * DensityUtil.dpToPx(16.0F)), Color.WHITE, bg);
        }
        return b;
    }

    /**
     * drawable to base64
     */
    public static String toBase64(Drawable drawable) {
        String base64 = null;
        // A null drawable, or one without a positive intrinsic size, yields null because no bitmap
        // of that size could be made.
        if (drawable != null && drawable.getIntrinsicWidth() > 0
                && drawable.getIntrinsicHeight() > 0) {
            Bitmap bitmap;
            // A BitmapDrawable's own bitmap is compressed directly. Other drawables are drawn into
            // a new bitmap, which is ARGB_8888 when the drawable is not opaque so alpha survives,
            // and RGB_565 otherwise.
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight(),
                        drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                : Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight());
                drawable.draw(canvas);
            }
            // This is only the buffer's starting capacity, estimated at 4 bytes per pixel when not
            // opaque and 2 when opaque. An opaque 84 x 84 drawable reserves 14112 bytes, and the
            // stream grows if the PNG needs more.
            int bytes = bitmap.getWidth() * bitmap.getHeight();
            bytes *= drawable.getOpacity() != PixelFormat.OPAQUE ? 4 : 2;
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream(bytes);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            base64 = Base64Codec.encode(outputStream.toByteArray(), 0);
        }

        return base64;
    }

    private static Bitmap loadOrCreateAvatar(int width, int height, String strLetter,
            int letterSize, int letterColor, int bg) {
        if (TextUtils.isEmpty(strLetter)) strLetter = "";
        // For example, width 126, text "AB" and colour -16777216 give "126_AB_-16777216.png";
        // changing any of the three draws and writes a new file.
        String filename =
                new StringBuilder().append(width).append("_").append(strLetter).append("_").append(bg).append(".png").toString();

        String userId = TextUtils.isEmpty(UserSession.getInstance().getUserId()) ? ""
                : UserSession.getInstance().getUserId();
        String imagesPath = AppUtils.baseDir + "/" + userId + "/UserPhotos/";//默认头像路径
        String savePath = imagesPath + filename;
        File fileImgPath = new File(savePath);//默认头像
        Bitmap bitmap;
        // A zero-length file counts as missing, so it is drawn again and overwritten.
        if (fileImgPath.exists() && fileImgPath.length() > 0) {
            bitmap = BitmapFactory.decodeFile(savePath);
        } else {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            bitmap.eraseColor(Color.TRANSPARENT);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(bg);

            Paint textPaint =
                    new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
            textPaint.setColor(letterColor);
            textPaint.setTextSize(letterSize);
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            textPaint.setTextAlign(Paint.Align.CENTER);

            Rect bounds = new Rect();
            textPaint.getTextBounds(strLetter, 0, strLetter.length(), bounds);

            Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
            // The baseline y = (height - bottom + top) / 2 - top centres the font's line box
            // vertically. With height 100, top -30 and bottom 8, y is 31 + 30 = 61, so the box
            // spans 31 to 69 around the middle at 50.
            canvas.drawText(strLetter, width*0.5f, (height - fm.bottom + fm.top) / 2 - (fm.top), textPaint);

            FileOutputStream outputStream = null;
            // If the file cannot be opened, for example because the directory does not exist, the
            // error is only printed. The drawn bitmap is still returned uncached, and the next
            // call draws it again.
            try {
                outputStream = new FileOutputStream(savePath);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(outputStream);
            }
        }
        return bitmap;
    }

    /**
     * Converts a BitmapDrawable or NinePatchDrawable to a Bitmap; other drawables yield null
     */
    public static Bitmap toBitmap(Drawable drawable) {

        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof NinePatchDrawable) {
            // Draws the nine-patch at its intrinsic size, which must be positive or createBitmap
            // throws.
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                            : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);
        }

        return bitmap;
    }
}
