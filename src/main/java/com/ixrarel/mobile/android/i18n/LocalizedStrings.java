/*
 * Process-wide entry point for localized text that forwards each lookup to one replaceable
 * StringProvider. Until setProvider receives a non-null provider, translate and format return an
 * empty string instead of failing.
 */
package com.ixrarel.mobile.android.i18n;

import cn.dalderel.nuwa.Hack;

/**
 * 本地化字符资源
 */
public class LocalizedStrings {

    /**
     * Created lazily on the first getInstance call.
     */
    private static LocalizedStrings instance = null;

    private StringProvider provider = null;

    private LocalizedStrings() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static LocalizedStrings getInstance() {
        if (instance == null) {
            instance = new LocalizedStrings();
        }
        return instance;
    }

    public void setProvider(StringProvider provider) {
        this.provider = provider;
    }

    /**
     * 国际化，翻译key值
     *
     * @param key
     * @return
     */
    public String translate(String key) {
        return provider == null ? "" : provider.translate(key);
    }

    /**
     * 根据key对应的资源格式化，然后替换其中的变量
     *
     * @param key
     * @param args
     * @return
     */
    public String format(String key, Object... args) {
        return provider == null ? "" : provider.format(key, args);
    }
}
