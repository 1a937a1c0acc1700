package com.b.a.a;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * The obfuscated name of a pinyin helper (b(c): whether a character is a Chinese one; a(c): its
 * pinyin in capitals without tone, the character itself otherwise); hands on to pinyin4j.
 */
public final class a_2 {
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    private a_2() {
    }

    /** isChinese */
    public static boolean b(char c) {
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN && readings(c) != null;
    }

    /** toPinyin */
    public static String a(char c) {
        String[] readings = readings(c);
        return readings == null || readings.length == 0 ? String.valueOf(c) : readings[0];
    }

    private static String[] readings(char c) {
        try {
            return PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            return null;
        }
    }
}
