/*
 * Keeps the app's current language in static state and applies it to the JVM default Locale and to
 * Android Resources. applyLocale either adopts the language implied by an incoming Locale or
 * re-applies the current one, depending on whether the LanguageChecker reports initialization.
 * setLanguage changes current, updates Locale.setDefault and, when asked, notifies registered
 * listeners. resolveLanguage and toLocale convert between Locale and the preset items, and the
 * volli flavor decides the fallback language.
 */
package com.ixrarel.mobile.android.lanage;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.app.AppConfig;

import java.util.Locale;
import java.util.Vector;

/**
 * <p/>
 * 语言管理器:语言变化通知,语言列表
 *
 */
public class LanguageManager {
    public LanguageManager() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 是否启用Volli版
     */
    private static boolean volliEnabled = AppConfig.isFlavor("volli");

    /**
     * 当前语言,默认为中文简体.Volli版默认为英文
     */
    private static LanguageItem current = volliEnabled ? PresetLanguages.ENGLISH : PresetLanguages.SIMPLIFIED_CHINESE;

    /**
     * Locale
     */
    private static Locale locale;

    /**
     * 侦听器
     */
    private static Vector<LanguageListener> listeners = new Vector<>(6);

    /**
     * 语言检查,判断数据库是否初始化过
     */
    private static LanguageChecker checker = null;

    /**
     * 应用语言设置:
     * 1.如果有检查器,但是没有初始化,使用传入Locale对应的语言并通知
     * 2.如果有检查器,且已经初始化: 应用Current语言
     * 3.没有检查器,只记录日志
     */
    static void applyLocale(Locale locale) {
        // The incoming Locale is kept so getSystemLanguage can describe it later.
        LanguageManager.locale = locale;
        if (null == checker) {
            Logger.warn("languageSettings  not set LanguageCheckDB listener");
        } else {
            // Before the checker reports initialization, the incoming Locale decides the language
            // and listeners are notified. Afterwards the incoming Locale is ignored and the
            // default Locale is reset to current.
            if (!checker.isInitialized()) {
                /**
                 * 使用传入Locale对应的语言
                 */
                setLanguage(resolveLanguage(locale), true);
            } else {
                /**将Current设置为默认*/
                applyDefault(toLocale(current));
            }
        }
    }

    /**
     * 应用到资源
     */
    public static void applyToResources(Resources resources, LanguageItem item) {
        Configuration config = resources.getConfiguration();
        Locale locale = toLocale(item);
        Logger.debug("lanage", " config locale language = " + locale);
        /**
         * 更新语言信息到配置
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // setLocale exists from API 17 (JELLY_BEAN_MR1); older releases need the public locale
            // field.
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }
        // updateConfiguration makes these Resources resolve strings for the new locale.
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * 应用默认:将指定的语言设置为默认
     */
    private static void applyDefault(Locale locale) {
        Locale.setDefault(locale);
    }

    /**
     * 返回 Language code,示例 zh_TW,zh_CN,en_US等
     */
    public static String getLanguageCode() {
        return current.getLanguage();
    }

    /**
     * Get UA String
     */
    public static String getUaStr() {
        return current.getUaStr();
    }


    public static LanguageItem getSystemLanguage() {
        // locale is null until applyLocale or setLanguage has run, so calling this earlier throws
        // NullPointerException.
        String lang = locale.getLanguage();
        String country = locale.getCountry();
        String lanageStr = String.format("%s_%s", lang, country);
        String shortStr = String.format("%s-%s", lang.toLowerCase(), country.toLowerCase());
        // Arguments follow the constructor order (id, language, shortStr, uaStr), so for en_US
        // this yields language "en_US", shortStr "US" and uaStr "en-us". Integer.MAX_VALUE keeps
        // the id apart from the preset ids 0 to 3.
        return new LanguageItem(Integer.MAX_VALUE, lanageStr, country, shortStr);
    }

    /**
     * 返回短语言,eg：en
     */
    public static String getShortStr() {
        return current.getShortStr();
    }

    /**
     * 设置语言
     *
     * @param item 语言Item
     */
    public static void setLanguage(LanguageItem item, boolean notify) {
        if (null != item) {
            current = item;
            // locale records the default Locale as it was before this change is applied.
            locale = Locale.getDefault();
            applyDefault(toLocale(item));
            if (notify) {
                /**
                 * 通知侦听器
                 */
                notifyChange(item);
            }
        }
    }

    /**
     * 根据languge item 的id,查找到对于的语言对象,找不到时返回当前语言
     *
     * @param id 语言对象的id
     * @return 语言对象
     */
    public static LanguageItem findById(int id) {
        // Ids 1, 2 and 3 map to the presets; 0 (NONE) or any other id returns current rather than
        // null.
        if (id == PresetLanguages.ENGLISH.getId()) {
            return PresetLanguages.ENGLISH;
        } else if (id == PresetLanguages.SIMPLIFIED_CHINESE.getId()) {
            return PresetLanguages.SIMPLIFIED_CHINESE;
        } else if (id == PresetLanguages.TRADITIONAL_CHINESE.getId()) {
            return PresetLanguages.TRADITIONAL_CHINESE;
        } else {
            return current;
        }
    }

    /**
     * 将 Android Locale 转换成 LanguageItem
     *
     * @param locale 语言系统对象
     * @return LanguageItem
     */
    public static LanguageItem resolveLanguage(Locale locale) {
        // A null locale keeps current. So does a Chinese locale outside HK, TW and CN, such as
        // zh_SG.
        LanguageItem target = current;
        if (null == locale) {
            return target;
        }

        String language = locale.getLanguage();
        String country = locale.getCountry();
        Logger.info("lanage getCountry = " + locale.getCountry() + " language = " + language);
        /**
         * 判断是否为中文
         */
        if ("zh".equalsIgnoreCase(language)) {
            /**
             * 中文
             */
            if ("HK".equalsIgnoreCase(country) || "TW".equalsIgnoreCase(country)) {
                /**
                 * 台湾和香港,使用繁体中文支持
                 */
                target = PresetLanguages.TRADITIONAL_CHINESE;
                Logger.info("lanage change = " + target);
            } else if ("CN".equalsIgnoreCase(country)) {
                target = PresetLanguages.SIMPLIFIED_CHINESE;
                Logger.info("lanage change = " + target);
            }
        } else {
            /**
             * 非中文:Volli版使用英文,否则使用中文简体
             */
            target = volliEnabled ? PresetLanguages.ENGLISH : PresetLanguages.SIMPLIFIED_CHINESE;
            Logger.info("lanage change = " + target);
        }

        // Examples: zh_HK gives TRADITIONAL_CHINESE and zh_CN gives SIMPLIFIED_CHINESE. fr_FR
        // gives ENGLISH under volli and SIMPLIFIED_CHINESE otherwise.
        return target;
    }

    /**
     * 将LanageItem 转换成Locale
     */
    public static Locale toLocale(LanguageItem languageItem) {
        Locale ret = Locale.SIMPLIFIED_CHINESE;
        // Matching is by identity with the presets. Any other item, such as NONE or
        // getSystemLanguage's result, becomes US under volli and simplified Chinese otherwise.
        if (languageItem == PresetLanguages.ENGLISH) {
            ret = Locale.US;
        } else if (languageItem == PresetLanguages.TRADITIONAL_CHINESE) {
            ret = Locale.TRADITIONAL_CHINESE;
        } else if (languageItem == PresetLanguages.SIMPLIFIED_CHINESE) {
            ret = Locale.SIMPLIFIED_CHINESE;
        } else if (AppConfig.isFlavor("volli")) {
            ret = Locale.US;
        }
        return ret;
    }

    /**
     * 返回当前语言
     */
    public static LanguageItem getCurrent() {
        return current;
    }

    /**
     * 预设语言
     */
    public static class PresetLanguages {
        /**
         * 空语言,未定义值
         */
        public static final LanguageItem NONE = new LanguageItem(0, "", "", "");

        /**
         * 简体中文
         */
        public static final LanguageItem SIMPLIFIED_CHINESE = new LanguageItem(1, "zh_CN", "chs", "zh-cn");

        /**
         * 繁体中文,台湾,港澳
         */
        public static final LanguageItem TRADITIONAL_CHINESE = new LanguageItem(2, "zh_TW", "cht", "zh-tw");

        /**
         * 英文
         */
        public static final LanguageItem ENGLISH = new LanguageItem(3, "en_US", "en", "en-us");

        public PresetLanguages() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * 添加一个语言变更侦听器
     */
    public static void addListener(LanguageListener listener) {
        // Vector synchronizes add and remove; a listener added twice is notified twice, and remove
        // drops one occurrence.
        listeners.add(listener);
    }

    /**
     * 移除一个语言变更侦听器
     */
    public static void removeListener(LanguageListener listener) {
        listeners.remove(listener);
    }

    /**
     * 设置语言检查器
     */
    public static void setChecker(LanguageChecker checker) {
        LanguageManager.checker = checker;
    }

    /**
     * 通知侦听器,语言发生了变化
     */
    private static void notifyChange(LanguageItem item) {
        Logger.debug("lanage", " language change notify " + item);
        for (LanguageListener l : listeners) {
            try {
                // A listener that throws is logged by class name and skipped, so the remaining
                // listeners still receive the change.
                l.onItemClick2(item);
            } catch (Exception ignore) {
                Logger.error("lanage", " notify error at [" + l.getClass().getName() + "]");
            }
        }
    }

    /**
     * 语言监听器
     */
    public interface LanguageListener {
        /**
         * 语言发生变化时,该方法被回调
         */
        void onItemClick2(LanguageItem item);
    }

    /**
     * 语言检查器
     */
    public interface LanguageChecker {
        /**
         * 检查是否已经初始化
         *
         * @return true 已经初始化,false 没有初始化
         */
        boolean isInitialized();
    }
}
