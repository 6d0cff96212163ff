// Stand-in for IndexableRecyclerView (me.yokeyword.indexablerv.PinyinUtil), written from the project's callers:
// gives the index letters of a text. A Latin letter stands for itself; a Chinese character gets the initial of
// its pinyin, found with the Chinese collator (which orders characters by pinyin) against the first character
// of each initial; anything else is "#".
package me.yokeyword.indexablerv;

import android.content.Context;

import java.text.Collator;
import java.util.Locale;

public class PinyinUtil {
    private static final String INITIALS = "ABCDEFGHJKLMNOPQRSTWXYZ";
    private static final String FIRST_CHARS = "阿芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝";
    private static final Collator COLLATOR = Collator.getInstance(Locale.CHINA);

    /** Nothing to load: the letters come from the platform's collator. */
    public static void configPinyin(Context context) {
    }

    /** The index letter (A-Z) of one character, or '#'. */
    public static char getInitial(char ch) {
        if (ch >= 'a' && ch <= 'z') {
            return (char) (ch - 'a' + 'A');
        }
        if (ch >= 'A' && ch <= 'Z') {
            return ch;
        }
        if (!isChinese(ch)) {
            return '#';
        }
        int found = -1;
        String text = String.valueOf(ch);
        for (int i = 0; i < FIRST_CHARS.length(); i++) {
            if (COLLATOR.compare(String.valueOf(FIRST_CHARS.charAt(i)), text) <= 0) {
                found = i;
            }
        }
        return found < 0 ? '#' : INITIALS.charAt(found);
    }

    /** The index letters of every character of the text, e.g. "北京" gives "BJ". */
    public static String getPingYin(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            sb.append(getInitial(text.charAt(i)));
        }
        return sb.toString();
    }

    static boolean isChinese(char ch) {
        return ch >= 0x4E00 && ch <= 0x9FA5;
    }
}
