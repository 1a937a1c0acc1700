/*
 * Static helpers shared across the app: building a management-page URL from session data, checking
 * external storage, installing an APK, producing avatar images, controlling the soft keyboard,
 * launching chat, profile, share and file-transfer screens, splitting account strings and copying
 * files. Text avatars flow through getUserAvatarBitmap to getShortInitials, then
 * createAvatarBitmap, then createTextAvatar, which renders a rounded square with centred text and
 * caches it as a PNG under a per-user folder. Several launchers hand objects to the target screen
 * through static fields on that screen and set them before startActivity. The helpers read shared
 * global state from UserSession, AppUtils, LanguageManager and AppState but keep no state of their
 * own.
 */
package com.ixrarel.mobile.android.pub.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.teldalin.campo.WebUrlUtils;
import com.ixrarel.android.uiframwork.JVIEWAtoEditText;
import com.ixrarel.android.uiframwork.fileuri.FileUris;
import com.ixrarel.android.uiframwork.recorder.util.DensityUtil;
import com.ixrarel.android.uiframwork.rounddrawable.RoundBitmapBuilder;
import com.ixrarel.c.a.model.DiskItem;
import com.ixrarel.core.NetDiskManager;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.UrlConfigManager;
import com.ixrarel.mobile.android.json.JsonHelper;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.lanage.LanguageItem;
import com.ixrarel.mobile.android.lanage.LanguageManager;
import com.ixrarel.mobile.android.mgt.channel.JMOChannel;
import com.ixrarel.mobile.android.model.AbstractEntry;
import com.ixrarel.mobile.android.model.BaseBean;
import com.ixrarel.mobile.android.model.ChatMessageBase;
import com.ixrarel.mobile.android.model.CompanyInfo;
import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.model.FileInfo;
import com.ixrarel.mobile.android.model.ImContactDetail;
import com.ixrarel.mobile.android.model.ImEntity;
import com.ixrarel.mobile.android.model.ImRecord;
import com.ixrarel.mobile.android.model.ImSettings;
import com.ixrarel.mobile.android.model.ImUserEntity;
import com.ixrarel.mobile.android.model.LocationInfo;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.model.OrgTreeNode;
import com.ixrarel.mobile.android.patch.AppHelper;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.mobile.android.ui.im.activity.ChatActivity;
import com.ixrarel.mobile.android.ui.im.activity.FileTransferImDetailActivity;
import com.ixrarel.mobile.android.ui.share.ShareActivity;
import com.ixrarel.mobile.android.ui.share.ShareContent;
import com.ixrarel.mobile.android.ui.vcard.activity.MyVcardInfoActivity;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.android.util.FileSizeFormatter;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.util.IoUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CommonUtils {

    public CommonUtils() {
    }

    /**
     * No URL encoding is applied, so a value containing '&' or '=' goes into the query as is; a
     * null value becomes the text "null" through String.format, giving "key=null".
     */
    public static String joinKeyValue(String key, String value) {
        return String.format("%s=%s", key, value);
    }

    /**
     * When no jid is logged in, uid and cid stay null and are sent as "uid=null" and "cid=null".
     * If appendParams or getImSettings() fails (for example a null ImSettings), the exception is
     * logged and the unmodified input url is returned.
     */
    public static String buildMgtUrl(String url, int auth) {
        String lang = LanguageManager.getLanguageCode();
        String uid = null, cid = null;
        String mgtUrl = url;
        if (!TextUtils.isEmpty(UserSession.getInstance().getJid())) {
            String[] ss = StringUtils.splitJid(UserSession.getInstance().getJid());
            uid = ss[0];
            cid = ss[1];
        }
        ImSettings imSettings = UserSession.getInstance().getImSettings();
        try {
            mgtUrl = WebUrlUtils.appendParams(mgtUrl,
                    joinKeyValue("lang", lang),
                    joinKeyValue("token", app.data.GlobalConfig.account != null ? app.data.GlobalConfig.account.token : ""),
                    joinKeyValue("auth", String.valueOf(auth)),
                    joinKeyValue("appver", AppUtils.emptyText),
                    joinKeyValue("client", "mga"),
                    joinKeyValue("uid", uid),
                    joinKeyValue("cid", cid),
                    joinKeyValue("puse", "mga"),
                    joinKeyValue("ed", String.valueOf(imSettings.getEdition())));
            Logger.debug("mgtUrl = %s", mgtUrl);
        } catch (Exception e) {
            Logger.warn(e);
        }
        return mgtUrl;
    }

    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Both factors are longs, so the product cannot overflow for large volumes; for example,
     * 1000000 blocks of 4096 bytes gives 4096000000 bytes.
     */
    public static long getAvailableStorageBytes() {
        StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = fs.getBlockSize();
        long avaliableBlocks = fs.getAvailableBlocks();
        return avaliableBlocks * blockSize;
    }

    /**
     * 可用空间不超过 m MB 时返回 true
     */
    public static boolean isStorageLow(int m) {
        long size = getAvailableStorageBytes();
        // The threshold is computed in int arithmetic, so m must stay below 2048 for it to remain
        // a positive byte count; for example, m = 50 compares against 52428800 bytes.
        if (size <= 1024 * 1024 * m) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A null file does nothing. FLAG_ACTIVITY_NEW_TASK is added so the install screen can be
     * started from a non-Activity context such as a service or the application.
     */
    public static void installApkFile(Context context, File file) {
        if (file != null) {
            Intent install = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                Uri path = FileUris.getUri(context, file);
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                install.setDataAndType(path, "application/vnd.android.package-archive");
            }else{
                install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(install);
        }
    }

    /**
     * Returns whatever BitmapHelper.decodeResource yields, or the rounded offline Bitmap, so
     * callers receive an Object. kind 2 always gets the normal picture. A nonzero count picks a
     * status icon by major: under major 1, 20-23 give the offline-status icon, 30-31 the busy
     * icon, 10 gives null, and any other count the phone icon; major 2 gives the phone icon and
     * major 3 the web icon. Any other major, or a null argument, returns null. A zero count falls
     * back to flags.
     */
    public static Object getUserAvatar(Context context, MessageBase imth) {
        Object drawable = null;
        if (imth != null) {
            int mode = imth.count;
            int main_mode = imth.major;
            if (imth.kind == 2) {
                drawable = BitmapHelper.decodeResource(context, R.drawable.pic_nomorl, 1);
            } else {
                if (mode != 0) {
                    switch (main_mode) {
                        case 1:
                            switch (mode) {
                                case 10:
                                    break;
                                case 20:
                                case 21:
                                case 22:
                                case 23:
                                    drawable = BitmapHelper.decodeResource(context, R.drawable.ic_messge_list_online_offline, 1);
                                    break;
                                case 30:
                                case 31:
                                    drawable = BitmapHelper.decodeResource(context, R.drawable.ic_messge_list_online_busy, 1);
                                    break;
                                default:
                                    drawable = BitmapHelper.decodeResource(context, R.drawable.ic_messge_list_online_phoneicon, 1);
                                    break;
                            }
                            break;
                        case 2:
                            drawable = BitmapHelper.decodeResource(context, R.drawable.ic_messge_list_online_phoneicon, 1);
                            break;
                        case 3:
                            drawable = BitmapHelper.decodeResource(context, R.drawable.ic_messge_list_online_web, 1);
                            break;
                    }
                } else {
                    if (imth.flags == 1) {
                        drawable = BitmapHelper.decodeResource(context, R.drawable.ic_messge_list_offline_phoneicon, 1);
                    } else {
                        drawable = getOfflineAvatar(context);
                    }
                }
            }
        }
        return drawable;
    }

    /**
     * Alpha 200 of 255 draws the offline picture at about 78% opacity inside its rounded frame.
     */
    private static Bitmap getOfflineAvatar(Context context) {
        RoundBitmapBuilder rbd = (RoundBitmapBuilder) RoundBitmapBuilder.fromDrawable(context.getResources().getDrawable(R.drawable.push_offline));
        rbd.setAlpha(200);
        return RoundBitmapBuilder.toBitmap(rbd);
    }

    /**
     * 返回成员的名称列表 和 ID列表
     *
     * @param context
     * @param memberList
     * @return
     */
    public static String[] getMemberNamesAndIds(Context context, ArrayList<Object> memberList) {
        String[] members = null;

        if (null != memberList && memberList.size() > 0) {
            StringBuilder memberNames = new StringBuilder();
            StringBuilder memberIds = new StringBuilder();
            int size = memberList.size();
            for (int i = 0; i < size; i++) {
                AbstractEntry entry = (AbstractEntry) memberList.get(i);
                String name = entry.name;
                if (entry instanceof CompanyInfo) {
                    name = context.getResources().getString(R.string.IDS_OTHER_00059);

                    memberIds.append(entry.code);
                }
                memberNames.append(name);
                if (entry instanceof MessageBase) {
                    memberIds.append(entry.code);
                }
                // The separator is appended to both builders together, so names and ids keep the
                // same number of comma-separated positions.
                if (i != size - 1) {
                    memberNames.append(",");
                    memberIds.append(",");
                }
            }
            members = new String[]{memberNames.toString(), memberIds.toString()};
        }
        return members;
    }

    /**
     * 超过6个字符的部分显示为 ...
     *
     * @param name
     * @return
     */
    public static String abbreviateName(String name) {
        if (name == null) {
            return null;
        } else if (name.length() > 6) {
            // For example, "Alexander" becomes "Alexan...". Names of six characters or fewer are
            // returned unchanged.
            name = name.substring(0, 6) + "...";
        }
        return name;
    }

    /**
     * Keeps size - 1 characters before the ellipsis, so size must be at least 1. For example,
     * ("Hello world", 5) gives "Hell...". Null or empty text returns "" rather than null.
     */
    public static String truncateText(String text, int size) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        if (text.length() > size) {
            return text.substring(0, size - 1) + "...";
        }

        return text;
    }

    public static String getChannelDisplayName(JMOChannel channel) {
        if (channel == null) {
            return "";
        }

        LanguageItem language = LanguageManager.getCurrent();
        if (language == LanguageManager.PresetLanguages.SIMPLIFIED_CHINESE) {
            return channel.nameCn;
        } else if (language == LanguageManager.PresetLanguages.TRADITIONAL_CHINESE) {
            return channel.nameTw;
        } else {
            // Only the English name is capitalised; the Chinese names are returned as stored, and
            // capitalizeFirst turns an empty English name into null.
            return capitalizeFirst(channel.nameEn);
        }
    }

    /**
     * Only the first char is changed, and only when it is lowercase; for example, "news" becomes
     * "News" and "2nd" is unchanged. Null or empty input returns null, not the input.
     */
    public static String capitalizeFirst(String str) {
        if (!TextUtils.isEmpty(str)) {
            char[] chars = str.toCharArray();
            if (Character.isLowerCase(chars[0])) {
                chars[0] = Character.toUpperCase(chars[0]);
            }
            return String.valueOf(chars);
        }

        return null;
    }

    /**
     * Does nothing when no view in the activity has focus, because a window token is needed to
     * hide the keyboard.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * The net result is that the keyboard ends up shown: if it was visible it is hidden and shown
     * again, otherwise focus is requested and toggleSoftInput brings it up.
     */
    public static void toggleKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            //当前输入法状态未知，hideSoftInputFromWindow将隐藏输入法，然后对再调用一次showSoftInput即可。
            if (!hideThenShowKeyboard(imm, view)) {
                //This happens when keyboard is hidden, call toggleSoftInput to show keyboard.
                view.requestFocus();
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * hideSoftInputFromWindow reports true only when it actually hid the keyboard, so a true
     * result here means it was visible. Callers use false to learn that the keyboard was hidden to
     * begin with.
     */
    public static boolean hideThenShowKeyboard(InputMethodManager imm, View view) {
        if (imm.hideSoftInputFromWindow(view.getWindowToken(), 0)) {
            //输入法原本处于显示状态，隐藏后再显示一次
            imm.showSoftInput(view, 0);
            return true;
        }
        return false;
    }

    /**
     * Scales bitmap to dst_w by dst_h and clips it to a rectangle with corner radius r. The input
     * bitmap is recycled before returning, so the caller must not draw or reuse it afterwards.
     */
    public static Bitmap makeRoundBitmap(int dst_w, int dst_h, Bitmap bitmap, float r) {
        Drawable mDrawable = new BitmapDrawable(bitmap);

        Bitmap output = Bitmap.createBitmap(dst_w, dst_h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        // The mask colour is irrelevant to the output: SRC_IN keeps only the source pixels
        // wherever the mask is opaque, so only the mask's shape matters.
        int color = 0xffff0000;
        RectF rectF = new RectF(0, 0, dst_w, dst_h);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, r, r, paint);


        //设置Xfermode 为SRC_IN，只在圆角区域内显示原始图片
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        mDrawable.setBounds(0, 0, dst_w, dst_h);
        // The drawable is painted into a separate layer, and restore() composites that layer onto
        // the mask with the paint's SRC_IN mode. Drawing straight onto the canvas would skip the
        // clipping.
        canvas.saveLayer(rectF, paint, Canvas.ALL_SAVE_FLAG);
        mDrawable.draw(canvas);
        canvas.restore();
        bitmap.recycle();
        return output;
    }

    /**
     * 生成圆角的文字头像
     *
     * @param dst_w
     * @param dst_h
     * @param text
     * @param textSize
     * @param textColor   字体颜色
     * @param bgColor     背景颜色
     * @param round_scale
     * @return
     */
    public static Bitmap createTextAvatar(int dst_w, int dst_h, String text, int textSize, int textColor,
                                          int bgColor, float round_scale) {
        // Null text is treated as empty, so both the file name and the drawn text become "".
        if (text == null) {
            text = "";
        }
        // The number passed to StringBuffer is only an initial capacity. The cache name is
        // "<text>_<dst_w>x<dst_h>_<bgColor>.png", so a file cached at one size is only reused
        // for that same size.
        StringBuffer filename = new StringBuffer(dst_w);
        filename.append(text).append("_").append(dst_w).append("x").append(dst_h).append("_").append(bgColor).append(".png");
        // Without a logged-in jid, every avatar is cached under the shared "f" folder instead of a
        // per-user directory.
        String uid = "f";
        if (!TextUtils.isEmpty(UserSession.getInstance().getJid())) {
            uid = UserSession.getInstance().getLoginUser().dirName;
        }
        String path = AppUtils.baseDir + "/" + uid + "/UserPhotos/";
        String fullpath = path + filename;
        Bitmap bitmap = null;
        File tmpfile = new File(fullpath);
        // A cached file of nonzero length is decoded and returned without redrawing, so changing
        // textSize, textColor or round_scale has no effect while an old file with the same name
        // exists.
        if (tmpfile.exists() && tmpfile.length() > 0) {
            bitmap = BitmapFactory.decodeFile(fullpath);
        } else {
            bitmap = Bitmap.createBitmap(dst_w, dst_h, Bitmap.Config.ARGB_4444);
            bitmap.eraseColor(Color.TRANSPARENT);
            Canvas canvas = new Canvas(bitmap);

            RectF rectF = new RectF(0, 0, dst_w, dst_h);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(bgColor);
            canvas.drawRoundRect(rectF, round_scale, round_scale, paint);
            // The text layer is composited with SRC_ATOP on restore, so text pixels appear only
            // where the rounded background is already drawn and are cut off at the rounded
            // corners.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

            canvas.saveLayer(rectF, paint, Canvas.ALL_SAVE_FLAG);


            Paint paint_txt = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
            paint_txt.setColor(textColor);
            paint_txt.setTextSize(textSize);
            paint_txt.setTypeface(Typeface.DEFAULT_BOLD);
            paint_txt.setTextAlign(Paint.Align.CENTER);
            Rect textRect = new Rect();
            paint_txt.getTextBounds(text, 0, text.length(), textRect);
            Paint.FontMetricsInt fontMetrics = paint_txt.getFontMetricsInt();
            // Computes the baseline that vertically centres the font's top-to-bottom box. For
            // example, with a height of 120, top = -30 and bottom = 8: (120 - 8 - 30) / 2 = 41,
            // and 41 + 30 gives a baseline at 71.
            int margin = ((int) rectF.height() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
            canvas.drawText(text, rectF.centerX(), margin, paint_txt);

            canvas.restore();

            // Write failures are only logged; the freshly drawn bitmap is still returned, so the
            // avatar shows but is redrawn on the next call.
            FileOutputStream out = null;
            try {
                try {
                    File file = new File(fullpath);
                    if (!file.exists()) {
                        File parent = file.getParentFile();
                        if (!parent.exists()) {
                            parent.mkdirs();
                        }
                        file.createNewFile();
                    }
                } catch (Exception e) {
                    Logger.error(e);
                }

                out = new FileOutputStream(fullpath);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(out);
            }
        }
        return bitmap;
    }

    /**
     * 头像取姓名的2个字符展现（中文名取后两位，其他取前两位），一个字符则展示一个字符。
     *
     * @param text
     * @return
     */
    public static String getShortInitials(String text) {
        String shortText = text;
        if (!TextUtils.isEmpty(text)) {
            shortText = text.trim();
            int length = shortText.length();
            int byteLen = shortText.getBytes().length;
            if (length > 1) {
                if (byteLen % 3 == 0 && byteLen / 3 == length) {
                    //Chinese Name  至多显示后两位
                    shortText = shortText.substring(length - 2);
                } else {
                    shortText = shortText.substring(0, shortText.length() > 1 ? 2 : shortText.length());
                }
            }
        }
        return shortText;
    }

    /**
     * 根据昵称生成头像Bitmap
     *
     * @param text 昵称
     * @param size 图片高宽
     * @param pick 背景颜色
     * @return
     */
    public static Bitmap createAvatarBitmap(String text, final int size, int pick) {
        // Sizes are defined against a 40dp reference. For example, a size of 80dp in pixels gives
        // a scale of 2, so a single-character avatar uses 40dp text and a 4dp corner radius.
        float scale = (float) size / DensityUtil.dpToPx(40.0F);
        String nickname = text;
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(nickname)) {
            // One character is drawn at 20dp; longer text, usually two initials, at 15dp so that
            // both fit; empty text uses 16dp.
            if (nickname.length() <= 1) {
                bitmap = createTextAvatar(size, size, nickname, (int) (DensityUtil.dpToPx(20.0F) * scale), Color.WHITE,
                        pick, DensityUtil.dpToPx(2.0F) * scale);
            } else {
                bitmap = createTextAvatar(size, size, nickname, (int) (DensityUtil.dpToPx(15.0F) * scale), Color.WHITE,
                        pick, DensityUtil.dpToPx(2.0F) * scale);
            }
        } else {
            bitmap = createTextAvatar(size, size, nickname, (int) (DensityUtil.dpToPx(16.0F) * scale), Color.WHITE,
                    pick, DensityUtil.dpToPx(2.0F) * scale);
        }
        return bitmap;
    }

    /**
     * 获取用户的文字头像
     *
     * @param imth
     * @param size
     * @return
     */
    public static Bitmap getUserAvatarBitmap(MessageBase imth, int size) {
        // The background colour is derived from imth.code through BitmapCache.pickColor, so the
        // same code always yields the same colour. imth must not be null.
        return createAvatarBitmap(getShortInitials(imth.name), size, BitmapCache.pickColor(imth.code));
    }

    /**
     * 生成Drawable 类型头像
     *
     * @param context
     * @param nickname
     * @param pick
     * @param kind
     * @return
     */
    public static Drawable getAvatarDrawable(Context context, String nickname, final int pick, int kind) {
        // Resources come from AppHelper's context; the context argument is not read. An empty
        // nickname returns the default picture without drawing any text.
        Drawable avatar = null;
        Resources res = AppHelper.getContext().getResources();
        if (TextUtils.isEmpty(nickname)) {
            avatar = res.getDrawable(com.prilaria.R.drawable.ic_me_pic_normol);
        } else {
            int dp;
            // kind only selects the pixel size: 4 gives 44dp, 5 gives 80dp, 1 gives 36dp, 2 gives
            // 42dp, and any other value gives 40dp.
            switch (kind) {
                case 4:
                    dp = 44;
                    break;
                case 5:
                    dp = 80;
                    break;
                case 1:
                    dp = 36;
                    break;
                case 2:
                    dp = 42;
                    break;
                default:
                    dp = 40;
                    break;
            }
            Bitmap bitmap = createAvatarBitmap(nickname, DensityUtil.dpToPx(dp), pick);
            avatar = new BitmapDrawable(res, bitmap);
        }
        return avatar;
    }

    public static Drawable getFileImageDrawable(Context context, String url, boolean isGif, int r) {
        BitmapDrawable mDrawable = null;
        if (url != null) {
            File imgFile = new File(url);
            // The file is loaded scaled to about 40dp square. When loading yields null, for
            // example for an unreadable file, the method returns null.
            final Bitmap bitmap = BitmapHelper.loadScaledFile(DensityUtil.dpToPx(40.0F), DensityUtil.dpToPx(40.0F), imgFile, context);
            if (bitmap != null) {
                // Only the isGif path is rounded; makeRoundBitmap then recycles the loaded bitmap,
                // which is why the drawable wraps the new output instead.
                if (isGif) {
                    Bitmap round = makeRoundBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap, r);
                    mDrawable = new BitmapDrawable(round);
                } else {
                    mDrawable = new BitmapDrawable(bitmap);
                }
            }
        }
        return mDrawable;
    }

    /**
     * Returns null for a drawable without an intrinsic size, such as one reporting -1. Opaque
     * drawables use RGB_565, which has no alpha channel and half the memory; all others use
     * ARGB_8888.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = width > 0 && height > 0 ? Bitmap.createBitmap(width, height,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565) : null;
        if (bitmap != null) {
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }
        return bitmap;
    }

    /**
     * Rounding always produces a 40dp square whatever the input size, and the input is recycled in
     * that case; when isGif is false the same bitmap is returned untouched.
     */
    public static Bitmap roundBitmap(Context context, Bitmap bitmap, boolean isGif, int r) {
        Bitmap dst_bitmap = bitmap;
        if (bitmap == null) {
            dst_bitmap = null;
        } else {
            if (isGif) {
                dst_bitmap = makeRoundBitmap(DensityUtil.dpToPx(40.0F), DensityUtil.dpToPx(40.0F), bitmap, r);
            }
        }
        return dst_bitmap;
    }

    /**
     * Same sizing and recycling rule as roundBitmap, but wrapped in a BitmapDrawable; a null
     * bitmap gives null.
     */
    public static Drawable bitmapToDrawable(Context context, Bitmap bitmap, boolean isGif, int r) {
        BitmapDrawable mDrawable = null;
        if (bitmap == null) {
            mDrawable = null;
        } else {
            if (isGif) {
                Bitmap round = makeRoundBitmap(DensityUtil.dpToPx(40.0F), DensityUtil.dpToPx(40.0F), bitmap, r);
                mDrawable = new BitmapDrawable(round);
            } else {
                mDrawable = new BitmapDrawable(bitmap);
            }
        }
        return mDrawable;
    }

    /**
     * Returns null for a missing file or for any exception raised while loading, and always asks
     * for the rounded form with a 2dp radius.
     */
    public static Drawable getSafeImageDrawable(Context context, String url) {
        Drawable mDrawable = null;
        if (url != null && new File(url).exists()) {
            try {
                mDrawable = getFileImageDrawable(context, url, true, DensityUtil.dpToPx(2.0F));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mDrawable;
    }

    public static void openUserInfo(Context context, MessageBase imth) {
        openUserInfoWithExtras(context, imth, null);
    }

    /**
     * Each entry of params becomes a string extra added after the fixed ones, so a key "USERINFO"
     * or "COMPANYINFO" in params overwrites that value.
     */
    public static void openUserInfoWithExtras(Context context, MessageBase node, Map<String, String> params) {
        Intent intent = new Intent(context, MyVcardInfoActivity.class);
        intent.putExtra("USERINFO", node.title);
        if (node.sender != null) {
            intent.putExtra("COMPANYINFO", node.sender.code);
        }
        if (params != null && !params.isEmpty()) {
            Set<Map.Entry<String, String>> paramsSet = params.entrySet();
            for (Map.Entry<String, String> entry : paramsSet) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        context.startActivity(intent);
    }

    public static void openChat(Context context, MessageBase imth) {
        Intent intent = new Intent();
        intent.setClass(context, ChatActivity.class);
        intent.putExtra("JID", imth.title);
        intent.putExtra("CHAT", "SUC");
        // The chat target is handed over through a static field in addition to the JID extra and
        // must be set before startActivity.
        ChatActivity.currentChatTarget = imth;
        context.startActivity(intent);
    }

    public static void openGroupChat(Context context, OrgTreeNode node) {
        Intent intent = new Intent();
        intent.setClass(context, ChatActivity.class);
        intent.putExtra("ROOMID", node.title);
        intent.putExtra("CHAT", "MUC");
        context.startActivity(intent);
    }

    /**
     * mode decides which field of the share message gets filled from object; an object of an
     * unexpected type leaves that field empty, but the share screen is still opened. kind,
     * structData and mid are copied unchanged.
     */
    public static void shareContent(Context context, byte kind, byte mode, Object object, Object structData, String mid) {
        ShareContent message = new ShareContent();
        switch (mode) {
            case 0:
                if (object instanceof ChatMessageBase) {
                    ChatMessageBase base = (ChatMessageBase) object;

                    message.content = base.content;
                    message.type = base.mode;
                    // For base.mode 1 the escaped sequence "\/" in the content is turned back into
                    // "/".
                    if (base.mode == 1) {
                        message.content = base.content.replace("\\/", "/");
                    }
                }
                break;
            case 1:
                if (object instanceof ImEntity) {
                    ImEntity entity = (ImEntity) object;
                    message.fileInfo = entity.detail;
                    if (object instanceof ImUserEntity) {
                        ImUserEntity entity2 = (ImUserEntity) object;
                        // A plain ImEntity is marked with count 1; an ImUserEntity gets 2 when its
                        // width is 2 and 3 otherwise.
                        if (entity2.width == 2) {
                            message.count = 2;
                        } else {
                            message.count = 3;
                        }
                    } else {
                        message.count = 1;
                    }
                } else if (object instanceof String) {
                    String path = (String) object;
                    ImContactDetail fileInfo = new ImContactDetail();
                    // For a missing or non-regular file only name is set to the path; jid and
                    // email stay at their defaults.
                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        if (file.exists() && file.isFile()) {
                            fileInfo.jid = file.getName();
                            fileInfo.email = FileSizeFormatter.getFileType(path);
                        }
                    }
                    fileInfo.name = path;
                    message.fileInfo = fileInfo;
                }
                break;
            case 2:
                if (object instanceof LocationInfo) {
                    message.imageInfo = (LocationInfo) object;
                }
                break;
            case 3:
                if (object instanceof FileInfo) {
                    message.linkInfo = (FileInfo) object;
                }
                break;
            case 4:
                if (object instanceof ImEntity) {
                    message.userInfo = (ImEntity) object;
                }
                break;
        }

        message.mode = mode;
        message.state = kind;
        message.extra = structData;
        message.messageId = mid;
        // The message is passed through a static field on ShareActivity rather than as an intent
        // extra.
        ShareActivity.shareContent = message;
        Intent intent = new Intent();
        intent.setClass(context, ShareActivity.class);
        intent.putExtra("ShareType", ShareActivity.TYPE_WEB);
        context.startActivity(intent);
    }

    public static void openFileTransferDetail(Activity context, ChatMessageBase dto, BaseBean imth) {
        FileTransferImDetailActivity.TransferOpParams opParams = new FileTransferImDetailActivity.TransferOpParams();
        opParams.fileInfo = dto;
        opParams.chatInfo = imth;
        String fileName;
        // imth must be a MessageBase, OrgTreeNode or ContactGroup, giving opType 0, 1 or 2; any
        // other type fails the ContactGroup cast.
        if (imth instanceof MessageBase) {
            fileName = ((MessageBase) imth).title;
            opParams.opType = 0;
        } else if (imth instanceof OrgTreeNode) {
            fileName = ((OrgTreeNode) imth).title;
            opParams.opType = 1;
        } else {
            fileName = ((ContactGroup) imth).jid;
            opParams.opType = 2;
        }

        FileTransferImDetailActivity.pendingParams = opParams;

        Intent intent = new Intent(context, FileTransferImDetailActivity.class);
        intent.putExtra("taskIdWhat", dto.handler.id);
        intent.putExtra("chatIdWhat", fileName);
        intent.putExtra("msgIdWhat", dto.roomId);
        // The result comes back to the caller's onActivityResult with request code 201.
        context.startActivityForResult(intent, 201);
    }

    /**
     * The fields are reused: createTime holds the file length in bytes, updateTime the
     * last-modified millis, and email the type derived from the path.
     */
    public static ImContactDetail buildFileInfo(File mFile) {
        ImContactDetail fileInfo = new ImContactDetail();
        fileInfo.jid = mFile.getName();
        fileInfo.name = mFile.getPath();

        fileInfo.createTime = mFile.length();
        fileInfo.updateTime = mFile.lastModified();
        fileInfo.email = StringUtils.getFileType(fileInfo.name);

        return fileInfo;
    }

    /**
     * Returns 1 and shows a message for the first failing check, in order, or 0 when both AppUtils
     * values are nonzero; the sizeUnit message wins when both are zero.
     */
    public static int checkGroupState(BaseActivity baseActivity) {
        int state = 1;
        if (AppUtils.sizeUnit == 0) {
            baseActivity.showMessage(R.string.IDS_JGGROUP_0021);
        } else if (AppUtils.gravity == 0) {
            baseActivity.showMessage(R.string.IDS_JGGROUP_0022);
        } else {
            state = 0;
        }
        return state;
    }

    /**
     * A zero puse is always allowed; otherwise the result depends on StringUtils.getBit at index
     * 2.
     */
    public static boolean isAllowedFlag(int puse) {
        return puse == 0 || StringUtils.getBit(puse, 2) == 1;
    }

    /**
     * 发送 disk  统计信息
     *
     * @param application
     * @param imEntity
     * @param mode
     */
    public static void reportEvent(Application application, ImEntity imEntity, int mode) {
        // init runs even when imEntity is null. imEntity.detail and its jid must be non-null.
        AnalyticsHelper.init();
        if (imEntity != null) {
            DiskItem diskItem = new DiskItem();
            diskItem.name = imEntity.id;
            diskItem.parentId = imEntity.name;
            diskItem.owner = imEntity.detail.jid;
            String[] owners = imEntity.detail.jid.split("\\.");
            // remark is the last dot-separated segment of detail.jid; for example
            // "report.final.pdf" gives "pdf", and a jid without dots gives the whole jid.
            diskItem.remark = owners[owners.length - 1];
            diskItem.title = imEntity.detail.name;
            // The long createTime is narrowed to int, so values above Integer.MAX_VALUE wrap.
            diskItem.type = (int) imEntity.detail.createTime;
            diskItem.createUser = imEntity.createUser;
            diskItem.modifyUser = imEntity.modifyUser;
            NetDiskManager.getExistingInstance().saveLocalFile(diskItem);
        }
    }

    public static void saveUrlConfigFile(Context context) {
        String urlConfigStr = JsonHelper.getMapper().toJson(UrlConfigManager.getInstance().getUrlConfig());
        // Each call overwrites the same file in the app's private files directory; the JSON is
        // encoded with the platform default charset.
        FileSizeFormatter.saveToFile(new ByteArrayInputStream(urlConfigStr.getBytes()), context.getFilesDir().getAbsolutePath(), "IxrarelMUrlConfigValueFile.json");
    }

    /**
     * 获取账号(jid)的用户ID
     */
    public static String getAccountUserId(String account) {
        String jid = null;
        if (account != null) {
            String[] jids = account.split("@");
            if (jids.length > 1) {
                jid = jids[0];
            }
        }
        return jid;
    }

    /**
     * 确定其账号(jid)的域名
     */
    public static String getAccountDomain(String account) {
        String domain = null;
        if (account != null) {
            String[] jids = account.split("@");
            if (jids.length > 1) {
                domain = jids[1];
            }
        }
        return domain;
    }

    /**
     * 拆分一个账号（jid）到一个jid字符串数组中，第一个是用户号，第二个
     * 是账号（jid）的域名。
     *
     * @param account
     * @param jid
     * @return
     */
    public static boolean splitAccountParts(String account, String[] jid) {
        boolean ok = false;
        if (!TextUtils.isEmpty(account)) {
            if (jid.length >= 2) {
                int delim = account.indexOf('@');
                if (delim >= 1 && delim != account.length() - 1) {
                    ok = true;
                    jid[0] = account.substring(0, delim);
                    jid[1] = account.substring(delim + 1);
                }
            }
        }
        return ok;
    }

    /**
     * Returns false when the source is missing or any step throws. An existing destination is
     * overwritten, and a failure midway can leave a partial file. The streams are closed again in
     * finally, so an early exception still releases them.
     */
    public static boolean copyFile(String srcFilePath, String dstFilePath) {
        boolean result = false;
        int byteread = 0;
        File srcfile = null;
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            srcfile = new File(srcFilePath);
            if (srcfile.exists()) {
                File dstfile = new File(dstFilePath);
                inputStream = new FileInputStream(srcfile);
                outputStream = new FileOutputStream(dstfile);
                byte[] buffer = new byte[1024];

                while ((byteread = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, byteread);
                }
                inputStream.close();
                outputStream.flush();
                outputStream.close();
                result = true;
            }
        } catch (Exception e) {
            Logger.error("拷贝文件失败: " + srcFilePath + "  ->" + dstFilePath);
        } finally {
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(outputStream);
        }
        return result;
    }

    public static boolean isSingleType(int chat) {
        return chat == 1;
    }

    /**
     * Returns null for a null or empty list. Only mentions whose value is a MessageBase produce
     * records, so the result can be empty. end holds the mention length, not an end index. flag is
     * 3 when the title matches jid ignoring case, otherwise 0. jid must be non-null whenever such
     * a mention exists.
     */
    public static List<ImRecord> buildContactList(String jid, List<JVIEWAtoEditText.MentionData> list) {
        List<ImRecord> contactList = null;
        if (list != null && list.size() != 0) {
            contactList = new ArrayList<>(list.size());
            for (JVIEWAtoEditText.MentionData mentionData : list) {
                Object object = mentionData.value;
                if (object == null) {
                    continue;
                }
                ImRecord imRecord = new ImRecord();
                if (object instanceof MessageBase) {
                    MessageBase imth = (MessageBase) object;

                    imRecord.name = imth.title;
                    imRecord.start = mentionData.startIndex;
                    imRecord.end = mentionData.length;
                    imRecord.flag = 0;
                    if (jid.equalsIgnoreCase(imth.title)) {
                        imRecord.flag = 3;
                    }
                    contactList.add(imRecord);
                }
            }
        }
        return contactList;
    }

    public static boolean isChineseLocale() {
        LanguageItem language = LanguageManager.getCurrent();
        return language == LanguageManager.PresetLanguages.SIMPLIFIED_CHINESE
                || language == LanguageManager.PresetLanguages.TRADITIONAL_CHINESE;
    }

    public static boolean isSessionExpired(ChatMessageBase imm) {
        // Expired when the local clock plus the AppUtils.timestamp offset is more than getSize_RSS()
        // seconds past lastActive, or whenever getMode() is 0. For example, a limit of 300 means
        // 300000 ms.
        return (System.currentTimeMillis() + AppUtils.timestamp - imm.lastActive) > AppUtils.getSize_RSS() * 1000 || AppUtils.getMode() == 0;
    }

    public static String getChannelCode() {
        return StringUtils.getChannelCode();
    }

    public static boolean isSpecialVersion() {

        // Either condition alone is enough to return true.
        return ConnectionState.pendingOp == 1 || AppState.connectState == 3;
    }
}
