package com.ixrarel.mobile.android.i18n;

/**
 * 字符资源提供者
 *
 */
public interface StringProvider {

    /**
     * 格式化指定key对应的字符资源
     *
     * @param format
     * @param args
     * @return
     */
    String format(String format, Object... args);

    /**
     * 字符资源是否可用
     *
     * @return
     */
    boolean isReady();

    /**
     * 指定的 key 是否有资源
     *
     * @param key
     * @return
     */
    boolean hasKey(String key);

    /**
     * 翻译字符
     *
     * @param name
     * @return
     */
    String translate(String name);
}
