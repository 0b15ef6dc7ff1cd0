/*
 * Emptiness checks: null and "" both count as empty, and isNullWithTrim also counts text that is
 * only whitespace.
 */
package cn.cyrenia.mcd.util.more;

public class StringUtil {
    public static boolean isNull(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotNull(String str) {
        return !isNull(str);
    }

    public static boolean isNullWithTrim(String str) {
        return str == null || isNull(str.trim());
    }
}
