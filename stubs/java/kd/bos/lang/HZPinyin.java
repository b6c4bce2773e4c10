// Stand-in for the host platform's pinyin helper (see README): hands on to pinyin4j.
package kd.bos.lang;

import java.io.UnsupportedEncodingException;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class HZPinyin {

    /** The pinyin of each Chinese character, without tones, run together; other characters stay. */
    public static String getFullSpell(String text) throws UnsupportedEncodingException {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        try {
            return PinyinHelper.toHanYuPinyinString(text == null ? "" : text, format, "", true);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            throw new UnsupportedEncodingException(e.getMessage());
        }
    }
}
