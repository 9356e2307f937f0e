/*
 * Turns text into pinyin one character at a time through pinyin4j, using a shared output format
 * set once in the static block. A character with no pinyin reading comes back from pinyinOf as
 * null. getPinyin then copies it as is, and getPinyinInitials treats it as part of a word or as a
 * separator.
 */
package com.dalvilia.widget.sort;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin of Chinese characters (lower case, no tones); other characters pass through unchanged.
 */
public class PinyinUtils {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // ü is written as the letter v, so a reading such as lü comes out as lv.
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * "工商银行" gives "gongshangyinhang", "Bank BCA" gives "Bank BCA".
     */
    public static String getPinyin(String text) {

        StringBuilder builder = new StringBuilder();
        for (char c : text.toCharArray()) {
            String pinyin = pinyinOf(c);
            builder.append(pinyin != null ? pinyin : String.valueOf(c));
        }
        return builder.toString();
    }

    /**
     * The first letter of each Chinese character's pinyin and of each other word: "工商银行" gives
     * "gsyh", "Bank Central Asia" gives "BCA".
     */
    public static String getPinyinInitials(String text) {

        StringBuilder builder = new StringBuilder();
        boolean wordStart = true;
        for (char c : text.toCharArray()) {
            String pinyin = pinyinOf(c);
            if (pinyin != null) {
                // A Chinese character always adds its initial and ends any running Latin word, so
                // "A工" gives "Ag".
                builder.append(pinyin.charAt(0));
                wordStart = true;
            } else if (Character.isLetterOrDigit(c)) {
                if (wordStart) {
                    builder.append(c);
                }
                wordStart = false;
            } else {
                wordStart = true;
            }
        }
        return builder.toString();
    }

    private static String pinyinOf(char c) {

        try {
            String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            // Only the first reading of a character with several readings is used. A null, empty
            // or failing lookup returns null, so the character counts as non-Chinese.
            return pinyins != null && pinyins.length > 0 && pinyins[0].length() > 0 ? pinyins[0] : null;
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            return null;
        }
    }
}
