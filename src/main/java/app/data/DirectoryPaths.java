/*
 * Builds storage directory paths and pulls a file name out of a URL. The per-account methods nest
 * each folder under AppUtils.baseDir, the owner name from GlobalConfig.account and a worklog
 * folder, so an account with an owner must be set first. The shared methods use only baseDir or
 * AppUtils. Every path method calls StringUtils.ensureDir on its path before returning it, and
 * each path built here ends with a slash. The static fields are process-wide state and fixed
 * tables.
 */
package app.data;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.config.AppUtils;

import java.io.File;
import java.util.HashMap;

public class DirectoryPaths {

    public static ChannelGroup userInfo = null;
    /**
     * Starts null, so code that reads it must create it or check it first.
     */
    public static HashMap<Integer, StringListHolder> listCache = null;
    public static final int[] codes = {118, 105, 3000, 126};
    public static final String[] tableOne = {"203.1468236079207", "133.1468234275457", "126.1468236144801", "125.1468234355459", "116.1468235603456", "103.1468234660588", "108.1468236212501", "117.1468234696318", "105.1468234090165", "118.1468235950470", "106.1468235882211", "119.1468235518438", "113.1468235734517", "112.1468236282382", "115.1468236426475", "3000.1468236353166", "1000.1468236494554"};
    public static final String[] tableTwo = {"203.1468236079394", "133.1468234275575", "126.1468236144917", "125.1468234355522", "116.1468235603593", "103.1468234660689", "108.1468236212598", "117.1468234696404", "105.1468234090273", "118.1468235950611", "106.1468235882279", "119.1468235518528", "113.1468235734884", "112.1468236282510", "115.1468236426553", "3000.1468236353263", "1000.1468236494749"};
    public static final String[] tableThree = {"203.1468236079552", "133.1468234275679", "126.1468236145016", "125.1468234355577", "116.1468235603686", "103.1468234660777", "108.1468236212708", "117.1468234696506", "105.1468234090417", "118.1468235950709", "106.1468235882335", "119.1468235518639", "113.1468235734949", "112.1468236282610", "115.1468236426654", "3000.1468236353376", "1000.1468236494814"};
    public static final String[] tableFour = {"203.1468236079676", "133.1468234275768", "126.1468236145102", "125.1468234355645", "116.1468235603794", "103.1468234660840", "108.1468236212807", "117.1468234696613", "105.1468234090522", "118.1468235950795", "106.1468235882411", "119.1468235518729", "113.1468235734998", "112.1468236282731", "115.1468236426748", "3000.1468236353448", "1000.1468236494867"};

    public DirectoryPaths() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * With baseDir "/data/app", owner name "u1" and a "/" separator, this returns
     * "/data/app/u1/worklog/Temp/". A null account or owner throws NullPointerException before
     * ensureDir is reached.
     */
    public static String getTempDir() {
        StringBuilder buff = new StringBuilder();
        buff.append(AppUtils.baseDir).append(File.separator);
        buff.append(GlobalConfig.account.owner.ownerName).append("/worklog").append("/Temp/");
        StringUtils.ensureDir(buff.toString());
        return buff.toString();
    }

    public static String getHeadBgImageDir() {
        StringBuilder buff = new StringBuilder();
        buff.append(AppUtils.baseDir).append(File.separator);
        buff.append(GlobalConfig.account.owner.ownerName).append("/worklog").append("/HeadBGImage/");
        StringUtils.ensureDir(buff.toString());
        return buff.toString();
    }

    /**
     * The argument becomes one more folder level. A null suffix is appended as the text "null",
     * and an empty one gives a double slash, as in ".../File//".
     */
    public static String getFileDir(String suffix) {
        StringBuilder buff = new StringBuilder();
        buff.append(AppUtils.baseDir).append(File.separator);
        buff.append(GlobalConfig.account.owner.ownerName).append("/worklog").append("/File/").append(suffix).append("/");
        StringUtils.ensureDir(buff.toString());
        return buff.toString();
    }

    public static String getImageDir(String extra) {
        StringBuilder buff = new StringBuilder();
        buff.append(AppUtils.baseDir).append(File.separator);
        buff.append(GlobalConfig.account.owner.ownerName).append("/worklog").append("/Image/").append(extra).append("/");
        StringUtils.ensureDir(buff.toString());
        return buff.toString();
    }

    public static String getSendFileDir(String name) {
        StringBuilder buff = new StringBuilder();
        buff.append(AppUtils.baseDir).append(File.separator);
        buff.append(GlobalConfig.account.owner.ownerName).append("/worklog").append("/SendFile/").append(name).append("/");
        StringUtils.ensureDir(buff.toString());
        return buff.toString();
    }

    public static String getThumbnailDir(String name) {
        StringBuilder buff = new StringBuilder();
        buff.append(AppUtils.baseDir).append(File.separator);
        buff.append(GlobalConfig.account.owner.ownerName).append("/worklog").append("/Thumbnail/").append(name).append("/");
        StringUtils.ensureDir(buff.toString());
        return buff.toString();
    }

    public static String getAudioDir(String extra) {
        StringBuilder buff = new StringBuilder();
        buff.append(AppUtils.baseDir).append(File.separator);
        buff.append(GlobalConfig.account.owner.ownerName).append("/worklog").append("/Audio/").append(extra).append("/");
        StringUtils.ensureDir(buff.toString());
        return buff.toString();
    }

    public static String getUserPhotoDir() {
        // Shared by all accounts: it depends only on baseDir, not on GlobalConfig.account, and
        // joins with "/" rather than File.separator.
        String baseDir = AppUtils.baseDir + "/MGTPub/UserPhoto/";
        StringUtils.ensureDir(baseDir);
        return baseDir;
    }

    public static String getAdvertDir() {
        String baseDir = AppUtils.baseDir + "/advert/";
        StringUtils.ensureDir(baseDir);
        return baseDir;
    }

    public static String getCacheDir() {
        // The path is returned exactly as AppUtils gives it, so whether it ends in a slash depends
        // on that method.
        String path = AppUtils.getWapChannelImagesDir();
        StringUtils.ensureDir(path);
        return path;
    }

    public static String extractFileName(String url) {
        String fileName = null;
        if (url != null && !url.equals("")) {
            int index = url.lastIndexOf("?");
            int index2 = url.lastIndexOf("/");
            if (index < 0) {
                index = url.length();
            }
            fileName = url.substring(index2 + 1, index);
        }
        return fileName;
    }
}
